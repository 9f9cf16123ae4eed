/*
 * Reads one personinfo row by name through the shared DBOpreate helper, which the constructor
 * initialises.
 */
package com.jaldevex.bolimenhu.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevex.bolimenhu.db.DBOpreate;
import com.jaldevex.bolimenhu.domain.Person;

public class PersonDao {
	public PersonDao(Context context){
		DBOpreate.initDB(context);
	}
	public Person findPerson(String name){
		SQLiteDatabase db = DBOpreate.getDB(false);
		// String.valueOf turns a null name into the text "null", so a null name matches rows named
		// "null".
		Cursor cursor = db.rawQuery("select *  from personinfo where name = ? ", new String[]{String.valueOf(name)});
		if(cursor != null){
			Person person = new Person();
			// If several rows match, each overwrites the fields and the last one wins. With no
			// match, an empty Person with default fields is returned, not null.
			while (cursor.moveToNext()) {
				 person._id = cursor.getInt(cursor.getColumnIndex("_id"));
				 person.name = cursor.getString(cursor.getColumnIndex("name"));
				 person.password = cursor.getString(cursor.getColumnIndex("password"));
				 // The memberid column is stored in the userid field.
				 person.userid = cursor.getString(cursor.getColumnIndex("memberid"));
				 person.membership = cursor.getString(cursor.getColumnIndex("membership"));
				 person.updata = cursor.getString(cursor.getColumnIndex("updata"));
			}
		cursor.close();//关闭游标
		// This closes the database object shared through DBOpreate, so other code holding it sees
		// a closed database.
		db.close();//关闭数据库
		return person;
		}
		return null;
		
	}
}
