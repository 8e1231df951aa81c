/*
 * Stores and reads strings in one private preferences file, fetched again on every call from the
 * given context.
 */
package com.prirenia.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单键值存储
 */
public class SpUtil {
	private static final String PREFS_NAME = "sp_util";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously, so the caller waits until the file is saved.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}
}
