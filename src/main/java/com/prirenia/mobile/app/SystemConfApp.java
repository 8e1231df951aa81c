/*
 * Returns the request signing key and the password decryption key, each read from a string
 * resource of the given context.
 */
package com.prirenia.mobile.app;

import android.content.Context;

import com.prirenia.yiyi.R;

/**
 * 系统配置：密钥
 */
public class SystemConfApp {

	/** 请求签名密钥 */
	public static String getSignKey(Context context) {
		return context.getString(R.string.sign_key);
	}

	/** 找回账号密码的解密密钥 */
	public static String getPwdKey(Context context) {
		return context.getString(R.string.pwd_key);
	}
}
