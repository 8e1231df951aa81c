/*
 * Records statistics events only as debug log lines under the UEManager tag, each prefixed with
 * its kind (http, end or click) and followed by any extra value after a space.
 */
package com.prirenia.mobile.app;

import com.prirenia.mobile.util.LogUtils;

/**
 * 统计事件：只写日志
 */
public class UEManager {
	private static final String TAG = "UEManager";

	/** 网络请求开始 */
	public static void onHttpEvent(String event) {
		LogUtils.d(TAG, "http: " + event);
	}

	/** 网络请求结束 */
	public static void onEventEnd(String event, int code) {
		LogUtils.d(TAG, "end: " + event + " " + code);
	}

	public static void onEventEnd(String event, String result) {
		LogUtils.d(TAG, "end: " + event + " " + result);
	}

	/** 点击 */
	public static void onClickEvent(String event) {
		LogUtils.d(TAG, "click: " + event);
	}

	/**
	 * The flag prints as true or false, e.g. click: x true.
	 */
	public static void onClickEvent(String event, boolean on) {
		LogUtils.d(TAG, "click: " + event + " " + on);
	}

	public static void onClickEvent(String event, String value) {
		LogUtils.d(TAG, "click: " + event + " " + value);
	}
}
