/*
 * Passes the number straight to the shared LocatHelper instance and returns the area text it
 * gives.
 */
package com.prirenia.mobile.util;

import android.content.Context;

import com.prirenia.mobile.app.LocatHelper;

/**
 * 号码归属地查找
 */
public class VsLocalNameFinder {

	/**
	 * 号码归属地，如“广东 深圳”，查不到时为空串
	 *
	 * @param number 手机号(至少前7位)或带区号的固话
	 */
	public static String findLocalName(String number, boolean isShort, Context context) {
		return LocatHelper.getInstance().getArea(number);
	}
}
