/*
 * Lazily created shared SQLiteOpenHelper for a database with one search-history table at version
 * 1. The constructor reads the static context that init stores, so init must run before the first
 * getInstance or the first constructor call. onCreate builds the table when the file is first
 * created, and onUpgrade does nothing.
 */
package com.prirenia.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class DBHelper extends SQLiteOpenHelper {

	private static Context APPLICATION_CONTEXT;
	/**数据库名 */
	public static final String DATABASE_NAME = "yx_data.db";
	/** 数据库版本号*/
	private static final int DATABASE_VERSION = 1 ;

	/** 搜索记录表*/
	public static final String TB_SEARCH_HISTORY = "tb_search_history";
	/**
	 * 创建搜索历史表
	 */
	private static final String CREATE_TB_SEARCH_HISTORY = "create table "
			+ TB_SEARCH_HISTORY
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name varchar(200)"
			+ ");";

	private static DBHelper helper;

	/**
	 * Must be called before getInstance. Otherwise the constructor passes a null context to
	 * SQLiteOpenHelper.
	 */
	public static void init(Context context) {
		APPLICATION_CONTEXT = context;
    }

	public DBHelper() {
		super(APPLICATION_CONTEXT, DATABASE_NAME, null, DATABASE_VERSION);
    }

	/**
	 * Creates the helper on the first call and returns the same instance afterward. The null check
	 * is not synchronized.
	 */
	public static DBHelper getInstance() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist. CREATE without IF NOT EXISTS is
		// safe here because the table cannot exist at that point.
		db.execSQL(CREATE_TB_SEARCH_HISTORY);
	}

	/**
	 * Left empty, so raising DATABASE_VERSION would change no schema by itself.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
