/*
 * Download helpers. getFileFromServer saves a remote file as update.apk in the public Downloads
 * folder while a progress dialog follows the bytes. copy is the shared stream loop that BitmapUtil
 * also uses.
 */
package com.jaldevex.bolimenhu.utilty;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * Downloads the file at path into the download folder, moving the dialog's progress along
	 * (its maximum is the file's length).
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// Any status other than 200 throws before a file is created, so an error page is never
		// saved as the package.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
		}
		// getContentLength is -1 when the server sends no length, which leaves the dialog without
		// a usable maximum.
		pd.setMax(conn.getContentLength());
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// The name is fixed, so each download overwrites the previous one.
		File file = new File(dir, "update.apk");
		InputStream is = conn.getInputStream();
		OutputStream os = new FileOutputStream(file);
		try {
			copy(is, os, pd);
		} finally {
			is.close();
			os.close();
			conn.disconnect();
		}
		return file;
	}

	/** Copies in to out; a dialog, when given, shows the bytes copied. */
	static void copy(InputStream in, OutputStream out, ProgressDialog pd) throws IOException {
		byte[] buffer = new byte[8192];
		int total = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			// total is the running byte count, in the same unit as the maximum set from the
			// content length.
			total += len;
			if (pd != null) {
				pd.setProgress(total);
			}
		}
	}
}
