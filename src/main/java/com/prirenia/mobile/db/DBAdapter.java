/*
 * Opens and tracks one SQLite database through the nested DatabaseHelper. The helper creates three
 * tables and, when upgrading from a version below 5, rebuilds the two friend tables. open forces
 * the database to be created or upgraded and sets a flag. close releases the helper and clears
 * that flag, so isOpen reports what this adapter last did, not the live state of the connection.
 */
package com.prirenia.mobile.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {

	public final static String TAG = "DBAdapter";

	private DatabaseHelper databaseHelper;
	private boolean opened;

	public DBAdapter(Context context) {
		opened = false;
		databaseHelper = new DatabaseHelper(context);
	}

	public DBAdapter open() throws SQLException {
		// Getting the writable database is what makes SQLiteOpenHelper run onCreate or onUpgrade.
		// The returned handle itself is not kept.
		databaseHelper.getWritableDatabase();
		// Set only after getWritableDatabase returns, so if it throws, the flag stays false.
		opened = true;
		return this;
	}

	public void close() {
		databaseHelper.close();
		opened = false;
	}

	public boolean isOpen() {
		return opened;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * IF NOT EXISTS lets these statements run in both onCreate and onUpgrade without failing
		 * on a table that is already there.
		 */
		private static final String TABLE_FRIENDS_CREATE = "CREATE TABLE IF NOT EXISTS friends (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,"
				+ "act TEXT,uid TEXT);";
		private static final String TABLE_FRIENDINFO_CREATE = "CREATE TABLE IF NOT EXISTS friendinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,imid TEXT,uid TEXT,name TEXT,"
				+ "head TEXT" + ");";
		private static final String TABLE_SERVERMSGS_CREATE = "CREATE TABLE IF NOT EXISTS servermsgs (id INTEGER PRIMARY KEY AUTOINCREMENT,accountid INTEGER,type INTEGER,"
				+ "title TEXT,describe TEXT,imgurl TEXT,actionurl TEXT,read INTEGER,date INTEGER,date2 INTEGER,data TEXT,data1 TEXT);";

		/**
		 * A device holding a lower version number triggers onUpgrade the next time the database is
		 * opened.
		 */
		private static final int DATABASE_VERSION = 5;

		DatabaseHelper(Context ctx) {
			super(ctx, "com.prirenia.yiyi.db", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_FRIENDS_CREATE);
			db.execSQL(TABLE_FRIENDINFO_CREATE);
			db.execSQL(TABLE_SERVERMSGS_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any old version below 5, for example 3 to 5, drops and recreates friends and
			// friendinfo, losing their rows. servermsgs is left alone. Upgrades starting at 5 or
			// higher change nothing here.
			if (oldVersion < 5) {
				// 重建好友相关表
				db.execSQL("DROP TABLE IF EXISTS friends");
				db.execSQL("DROP TABLE IF EXISTS friendinfo");
				db.execSQL(TABLE_FRIENDS_CREATE);
				db.execSQL(TABLE_FRIENDINFO_CREATE);
			}
		}
	}

}
