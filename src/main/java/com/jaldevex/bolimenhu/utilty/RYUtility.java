/*
 * Collects small helpers used across screens: unit conversion, network and time queries, a stable
 * device id, phone-number checks and the theme background. The theme picture is decoded once into
 * a static field shared by every caller of setThemeBg until clearBitMap empties it.
 */
package com.jaldevex.bolimenhu.utilty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class RYUtility {

	/** 手机号码：1开头的11位数字 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
	/** 页面背景的默认颜色，主题图片还没有下载时使用 */
	private static final int DEFAULT_THEME_COLOR = 0xFFF2F2F2;

	/** the theme picture, read once from its file until clearBitMap */
	private static Bitmap themeBitmap;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Whether a network is connected. */
	public static boolean getNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getCurrentTime() {
		// A new formatter is built per call, so callers on different threads never share one.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** This device's id: its ANDROID_ID, or an id made once and kept where there is none. */
	public static String getUUID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		// The fallback id is saved under "uuid" in the "device" preferences so later calls return
		// the same value; commit writes before returning.
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = sp.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}

	public static boolean checkPhoneNumber(String number) {
		// Example: "13800000000" passes, while a second digit of 2 or a length other than 11
		// fails.
		return number != null && PHONE_NUMBER.matcher(number).matches();
	}

	/**
	 * The theme picture that GetStyleThemeBgTask downloaded becomes the view's background; a plain
	 * one while there is none.
	 */
	public static void setThemeBg(Context context, View view) {
		if (view == null) {
			return;
		}
		if (themeBitmap == null) {
			// This is the file BitmapUtil.getBitmap writes when given "style" and "stylebg". A
			// file that fails to decode leaves themeBitmap null, so the plain colour is used and
			// decoding is tried again on the next call.
			File file = BitmapUtil.getBitmapFile(context, "style", "stylebg");
			if (file.exists()) {
				themeBitmap = BitmapFactory.decodeFile(file.getPath());
			}
		}
		if (themeBitmap != null) {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), themeBitmap));
		} else {
			view.setBackgroundColor(DEFAULT_THEME_COLOR);
		}
	}

	/** Forgets the theme picture read, so the next setThemeBg reads its file again. */
	public static void clearBitMap() {
		// Only the reference is dropped; a view already showing the old picture keeps it.
		themeBitmap = null;
	}
}
