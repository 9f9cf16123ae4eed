/*
 * Opens the database file test_DB at version 1 and creates the personinfo and weibotoken tables
 * the first time it is opened. On a version change, a step of exactly one calls alterTable. A
 * decrease, or a step of more than one, drops both tables and recreates them, so their rows are
 * lost. getDBPath is a separate static helper that builds a file path for a database name, either
 * on external storage or in the app's own database directory.
 */
package com.jaldevex.bolimenhu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class RYSqlite extends SQLiteOpenHelper{
	
	protected static String FILE_SAVE_ROOT = "/wise/";//保存根目录文件夹   以及数据库的根绝路径
	protected static String DB_NAME = "main.db";
	
	public RYSqlite(Context context) {
		// The file name opened is the one passed here, not DB_NAME.
		this(context, "test_DB", null, 1);
	}

	public RYSqlite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public static String personInfo_Table = "CREATE TABLE personinfo (_id integer primary key autoincrement,name varchar(30),password varchar(30),memberid varchar(30),"
			+ "\tmembership varchar(30),updata varchar(30))";
	
	
	/**
	 * userid is the column that DBOpreate.update matches on when it replaces a row.
	 */
	public static String weiboToken_Table = "CREATE TABLE weibotoken (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid varchar(30), accesstoken varchar(30),weiboType varchar(30),updata varchar(30))";

	@Override
	public void onCreate(SQLiteDatabase db) {
		initTable(db);
		initData(db);
	}

	@SuppressWarnings("unused")
	private SQLiteDatabase openOrCreateDatabase(String roadDB, int modePrivate,
			Object listener) {
		return null;
	}

	/**
	 * 删除数据表   版本不一致时在此删除  然后重新ONCREATE数据库
	 * @param db
	 */
	private void cleanUpDatabase(SQLiteDatabase db) {
		// These names must match the tables created in initTable, so that onCreate can run again
		// without a table-exists error.
		db.execSQL("DROP TABLE if exists personinfo");
		db.execSQL("DROP TABLE if exists weibotoken");
	}

	
	
	/**
	 * 数据库中的初始数据存储
	 * @param db
	 */
	private void initData(SQLiteDatabase db) {
	}

	/**
	 * 初始化数据表   放在此处的创建数据表的语句  仅执行一次   如果需要更新数据表格 可以去别的地方 此处不能更新数据表中的数据
	 * @param db
	 */
	private void initTable(SQLiteDatabase db) {
		//初始化个人信息表
		db.execSQL(personInfo_Table);
		db.execSQL(weiboToken_Table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int from, int to) {
		// For example, 1 to 2 gives 1 and calls alterTable, 1 to 3 gives 2 and rebuilds, and 2 to
		// 1 gives -1 and also rebuilds.
		int versionDiff = to - from;
		if (versionDiff == 0) {
			return;
		}
		if (versionDiff < 0 || versionDiff > 1) {
			cleanUpDatabase(db);
			onCreate(db);
		} else if (versionDiff == 1) {
			alterTable(db);
		}
	}
	
	private void alterTable(SQLiteDatabase db) {

	}
	/**
	 * Below FROYO, dbname is returned unchanged. With mounted external storage and isInside false,
	 * the result is the external storage root plus FILE_SAVE_ROOT plus "databases/" plus dbname,
	 * creating that folder if needed, or null if the folder cannot be made. In every other case
	 * the result is the app's own database path.
	 */
	public static String getDBPath(Context context, boolean isInside,String dbname) {
		String path = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			return dbname;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (!isInside) {
				String saveDirDBPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_SAVE_ROOT + "databases" + "/";
				File saveDirDB = new File(saveDirDBPath);
				if (!saveDirDB.exists()) {
					if (!saveDirDB.mkdirs()) {
						return path;
					}
				}

				dbname = saveDirDBPath + dbname;
			} else {
				dbname = context.getDatabasePath(dbname).getAbsolutePath();
			}
		}else {
			dbname = context.getDatabasePath(dbname).getAbsolutePath();
		}
		return dbname;
	}
}
