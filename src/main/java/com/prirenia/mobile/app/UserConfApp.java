/*
 * Keeps the account's uid, phone, password, login flag and an IM id in the private preferences
 * file user_conf; every saver commits at once, and getters return an empty string or false when a
 * key was never written.
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户账号配置
 */
public class UserConfApp {
	private static final String PREFS_NAME = "user_conf";

	private static final String UID = "uid";
	private static final String PHONE = "phone";
	private static final String PWD = "pwd";
	private static final String ACCOUNT_VALID = "account_valid";
	private static final String IMID = "imid";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 保存账号 */
	public static void saveAccount(Context context, String uid, String phone, String pwd) {
		// One editor carries all three puts, so a single commit stores uid, phone and password
		// together.
		sp(context).edit().putString(UID, uid).putString(PHONE, phone).putString(PWD, pwd).commit();
	}

	/** 是否有保存的账号 */
	public static boolean hasAccount(Context context) {
		// Phone is not checked; an account needs both a non-empty uid and a non-empty password.
		return !TextUtils.isEmpty(getUid(context)) && !TextUtils.isEmpty(getPwd(context));
	}

	public static String getUid(Context context) {
		return sp(context).getString(UID, "");
	}

	public static String getPhone(Context context) {
		return sp(context).getString(PHONE, "");
	}

	public static void savePhone(Context context, String phone) {
		sp(context).edit().putString(PHONE, phone).commit();
	}

	public static String getPwd(Context context) {
		return sp(context).getString(PWD, "");
	}

	/** 账号是否有效（已登录） */
	public static boolean getAccountValid(Context context) {
		// Kept apart from the credentials: saveAccount leaves this flag unchanged.
		return sp(context).getBoolean(ACCOUNT_VALID, false);
	}

	public static void setAccountValid(Context context, boolean valid) {
		sp(context).edit().putBoolean(ACCOUNT_VALID, valid).commit();
	}

	public static void setImid(Context context, String imid) {
		sp(context).edit().putString(IMID, imid).commit();
	}
}
