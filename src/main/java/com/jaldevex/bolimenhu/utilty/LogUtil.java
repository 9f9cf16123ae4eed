/*
 * Writes debug text through Log.d in fixed-size slices, only while RYDebug.DEBUG is on.
 */
package com.jaldevex.bolimenhu.utilty;

import android.util.Log;

/**
 * Logs the service's replies, which may run past logcat's line length, in pieces.
 */
public class LogUtil {

	private static final int MAX_LENGTH = 3000;

	public static void d(String tag, String msg) {
		if (!RYDebug.DEBUG) {
			return;
		}
		String text = String.valueOf(msg);
		// Pieces are MAX_LENGTH characters: 7000 characters log as 0-3000, 3000-6000 and
		// 6000-7000. The start == 0 clause still logs one empty line for an empty message.
		for (int start = 0; start < text.length() || start == 0; start += MAX_LENGTH) {
			Log.d(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
		}
	}
}
