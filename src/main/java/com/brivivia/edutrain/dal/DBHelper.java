/*
 * Defines the name and version of the app's SQLite database and the helper that creates its table.
 */
package com.brivivia.edutrain.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper {

	private static final String DATABASE_NAME = "edutrain.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Opens edutrain.db, which holds the search history table SearchInfo.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; every column except id is text,
			// so counts and times are stored as strings.
			db.execSQL("create table if not exists SearchInfo (id integer primary key autoincrement,SearchID varchar(50),SearchName varchar(200),SearchType varchar(20),SearchCount varchar(20),SearchOther varchar(200),CreateTime varchar(30))");
		}

		/**
		 * Called only when DATABASE_VERSION rises above the stored version; it does nothing, so
		 * raising the version alone leaves the existing table as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
