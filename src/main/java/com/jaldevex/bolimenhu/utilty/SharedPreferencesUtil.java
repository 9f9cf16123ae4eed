/*
 * Wraps one private preferences file for string and int values, with a batched way to save and an
 * immediate one.
 */
package com.jaldevex.bolimenhu.utilty;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file: values added with addSaveStringValue are written together by commit,
 * saveStringValue writes at once.
 */
public class SharedPreferencesUtil {

	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SharedPreferencesUtil(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void addSaveStringValue(String key, String value) {
		// One editor collects all pending values until commit, so several keys land in a single
		// write.
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putString(key, value);
	}

	public boolean commit() {
		if (editor == null) {
			// With nothing pending, commit returns false; after a commit, the next
			// addSaveStringValue opens a new editor.
			return false;
		}
		boolean saved = editor.commit();
		editor = null;
		return saved;
	}

	public boolean saveStringValue(String key, String value) {
		// Uses its own editor, separate from any batch still pending.
		return preferences.edit().putString(key, value).commit();
	}

	/** The saved value, "" when there is none. */
	public String getStringValue(String key) {
		return preferences.getString(key, "");
	}

	public int getIntValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}
