/*
 * Fetches a picture over HTTP into a file under the app's private files directory and decodes it.
 * getBitmapFile sets the dir/name layout that readers such as RYUtility.setThemeBg use to find the
 * same file.
 */
package com.jaldevex.bolimenhu.utilty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads pictures and keeps them in the app's files, under a folder and a name.
 */
public class BitmapUtil {

	/** The file a picture is kept in. */
	public static File getBitmapFile(Context context, String dir, String name) {
		return new File(new File(context.getFilesDir(), dir), name);
	}

	/**
	 * Downloads the picture at url into dir/name and returns it; null when it can't be had.
	 */
	public static Bitmap getBitmap(String url, Context context, String dir, String name) {
		File file = getBitmapFile(context, dir, name);
		// The download goes to a ".part" file beside the target and is renamed only after it
		// decodes, so a failed or partial download never replaces the final file.
		File part = new File(file.getPath() + ".part");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(part);
			try {
				// Util.copy gets no dialog here, so it copies without reporting progress.
				Util.copy(is, os, null);
			} finally {
				is.close();
				os.close();
				conn.disconnect();
			}
			Bitmap bitmap = BitmapFactory.decodeFile(part.getPath());
			// A reply that does not decode as an image and a failed rename both discard the part
			// file and return null.
			if (bitmap == null || !part.renameTo(file)) {
				part.delete();
				return null;
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return null;
		}
	}
}
