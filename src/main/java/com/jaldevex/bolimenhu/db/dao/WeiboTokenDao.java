/*
 * Reads one weibotoken row by weiboType through the shared DBOpreate helper, which the constructor
 * initialises.
 */
package com.jaldevex.bolimenhu.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevex.bolimenhu.db.DBOpreate;
import com.jaldevex.bolimenhu.domain.WeiboToken;

public class WeiboTokenDao {
	public WeiboTokenDao(Context context){
		DBOpreate.initDB(context);
	}
	public WeiboToken findToken(String weiboType){
		SQLiteDatabase db = DBOpreate.getDB(false);
		// A null weiboType becomes the text "null" through String.valueOf.
		Cursor cursor = db.rawQuery("select *  from weibotoken where weiboType = ? ", new String[]{String.valueOf(weiboType)});
		if(cursor != null){
			WeiboToken weiboToken = new WeiboToken();
			// The last matching row wins. With no match, an empty WeiboToken is returned, not
			// null.
			while (cursor.moveToNext()) {
				weiboToken._id = cursor.getInt(cursor.getColumnIndex("_id"));
				weiboToken.userid = cursor.getString(cursor.getColumnIndex("userid"));
				weiboToken.accesstoken = cursor.getString(cursor.getColumnIndex("accesstoken"));
				weiboToken.weiboType = cursor.getString(cursor.getColumnIndex("weiboType"));
				weiboToken.updata = cursor.getString(cursor.getColumnIndex("updata"));
			}
		cursor.close();//关闭游标
		// This closes the database shared through DBOpreate, which other code holding that same
		// object also sees.
		db.close();//关闭数据库
		return weiboToken;
		}
		return null;
		
	}
}
