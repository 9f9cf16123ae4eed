/*
 * Keeps at most one signed-in account per weibo type in the weibotoken table, shared by both weibo
 * helpers. Every access opens the database through DBOpreate first.
 */
package com.jaldevex.bolimenhu.utilty;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jaldevex.bolimenhu.db.DBOpreate;
import com.jaldevex.bolimenhu.db.dao.WeiboTokenDao;
import com.jaldevex.bolimenhu.domain.WeiboToken;

/**
 * 已授权的微博账号：weibotoken 表中每种微博（weiboType）一行，userid 列存昵称。
 */
final class WeiboAccountStore {

	private static final String TABLE = "weibotoken";

	private WeiboAccountStore() {
	}

	/** The stored account of this type, or null while none is signed in. */
	static WeiboToken find(Context context, String weiboType) {
		// initDB runs before the DAO so the database is open even when this is the first access.
		DBOpreate.initDB(context.getApplicationContext());
		WeiboToken token = new WeiboTokenDao(context).findToken(weiboType);
		// A row with an empty name counts as no account.
		return token == null || TextUtils.isEmpty(token.userid) ? null : token;
	}

	/** Replaces the account of this type; true when stored. */
	static boolean save(Context context, String weiboType, String userName, String accessToken) {
		// Deleting first keeps one row per type, and remove also calls initDB, which the insert
		// below relies on.
		remove(context, weiboType);
		ContentValues values = new ContentValues();
		values.put("userid", userName);
		values.put("accesstoken", accessToken);
		values.put("weiboType", weiboType);
		values.put("updata", String.valueOf(System.currentTimeMillis()));
		// insert returns -1 when the row could not be written.
		return DBOpreate.getDB(true).insert(TABLE, null, values) != -1;
	}

	static void remove(Context context, String weiboType) {
		DBOpreate.initDB(context.getApplicationContext());
		DBOpreate.getDB(true).delete(TABLE, "weiboType = ?", new String[] { weiboType });
	}
}
