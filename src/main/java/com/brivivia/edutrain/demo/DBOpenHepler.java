/*
 * Opens the downloadlist.db database with a single downloadlist table keyed by the pair vid and
 * bitrate, so the same video can be stored once per bitrate. onCreate builds the table, and
 * onUpgrade from version 1 drops and rebuilds it, which discards any stored rows.
 */
package com.brivivia.edutrain.demo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivivia.edutrain.utils.DebugLog;

public class DBOpenHepler extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "downloadlist.db";
	private static final int DB_VERSION = 2;

	/**
	 * Opens downloadlist.db at DB_VERSION, which is 2, with the default cursor factory.
	 */
	public DBOpenHepler(Context context, int version) {
		super(context, DATABASE_NAME, null, DB_VERSION);
	}
	public DBOpenHepler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists downloadlist (cid varchar(20),vid varchar(20),title varchar(100),duration varchar(20),filesize int,bitrate int,coursename varchar(100),pic varchar(200),teacher varcher(50),info varchar(200),percent int default 0,primary key (vid, bitrate))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.e(oldVersion + "");
		// Only an old version of 1 is handled. The drop has to run before onCreate so that the new
		// schema replaces the old table.
		switch (oldVersion) {
		case 1:
			DropTable(db);
			onCreate(db);
			break;
		}
	}

	private void DropTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS downloadlist;");
		db.execSQL(sb.toString());
	}
}
