/*
 * Central debug switch: DEBUG is a public static flag that also gates LogUtil, and a null message
 * prints as "null".
 */
package com.jaldevex.bolimenhu.utilty;

import android.util.Log;

/**
 * Debug output, written only while debugging is on.
 */
public class RYDebug {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
