/*
 * Static helpers around one shared RYSqlite helper. initDB must run first with a non-null Context;
 * after that, getDB hands out a readable or writable database, and closeDB drops the helper so the
 * next initDB builds a new one. Callers pass raw SQL fragments, and key is appended verbatim after
 * "where". Failures are printed and returned as false, 0 or null rather than thrown.
 */
package com.jaldevex.bolimenhu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBOpreate {

	public static final String _ID = "_id";

	private static RYSqlite databaseHelper;
	private static Context context;

	public static boolean clear(String tableName, String key) {
		boolean flag = true;
		// A null key leaves out the where clause, so clear(table, null) deletes every row.
		String delSql = "delete from " + tableName
				+ (key != null ? " where " + key : "");
		try {
			getDB(true).execSQL(delSql);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	public static void closeDB() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	public static int getCount(String tableName, String key) {
		// When tableName is null, key is run as a complete query, and the int in the first column
		// of its first row is returned. Any failure returns 0, including a query with no rows.
		String sql = tableName != null ? "select count(1) from " + tableName
				+ (key != null ? " where " + key : "") : key;
		Cursor mcursor = null;
		try {
			mcursor = getDB(false).rawQuery(sql, null);
			mcursor.moveToFirst();
			return mcursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (mcursor != null) {
				mcursor.close();
			}
		}
	}

	/**
	 * This returns null before initDB or after closeDB, and the callers here then fail on their
	 * next call to it.
	 */
	public static SQLiteDatabase getDB(boolean isWritableDB) {
		if (databaseHelper == null) {
			return null;
		} else {
			return isWritableDB ? databaseHelper.getWritableDatabase()
					: databaseHelper.getReadableDatabase();
		}
	}

	public synchronized static boolean initDB(Context context) {
		if (context == null) {
			return false;
		}
		// A later call with a different Context keeps the first helper and its Context.
		if (databaseHelper == null && context != null) {
			DBOpreate.context = context;
			databaseHelper = new RYSqlite(DBOpreate.context);
		}
		return true;
	}

	public static Cursor selectdata(String tableName, String key) {
		String sql = "SELECT * FROM " + tableName
				+ (key != null ? " where " + key : "");
		try {
			// The caller owns the returned cursor and must close it.
			return getDB(true).rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Replace by user id: if exactly one row has userid equal to key, it is deleted, then value, a
	 * parenthesised VALUES list, is inserted. With zero or two matching rows nothing is deleted
	 * before the insert. The table must have a userid column.
	 */
	public static boolean update(String tableName, String value, String key) {
		boolean flag = true;
		String insertSql = " INSERT INTO  " + tableName + " VALUES " + value;
		try {
			if (key != null) {
				String[] userArgs = new String[] { key };
				int count = 0;
				Cursor mcursor = null;
				try {
					mcursor = getDB(false).rawQuery("select count(1) from "
							+ tableName + " where userid == ?", userArgs);
					mcursor.moveToFirst();
					count = mcursor.getInt(0);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					if (mcursor != null) {
						mcursor.close();
					}
				}
				if (count == 1) {
					try {
						getDB(true).delete(tableName, "userid == ?", userArgs);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			}
			getDB(true).execSQL(insertSql);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

}
