/*
 * Classifies dialable numbers by regular expression, strips spaces before checking a mobile, and
 * picks a carrier code from the first three digits. It also groups mobiles as 3-4-4 and reads the
 * SIM's own number. Every method is static and shares only the fixed prefix tables, which are
 * searched unicom first.
 */
package com.prirenia.mobile.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;

/**
 * 号码工具：校验、分段显示、运营商
 */
public class PhoneUtil {

	/** 手机号：1开头11位 */
	private static final String MOBILE = "^1[3-9]\\d{9}$";
	/** 固话：0开头区号加7-8位号码 */
	private static final String LOCAL = "^0\\d{2,3}\\d{7,8}$";

	private static final String[] CU = {"130", "131", "132", "145", "155", "156", "166", "175", "176", "185", "186"};
	private static final String[] CT = {"133", "149", "153", "173", "177", "180", "181", "189", "191", "199"};

	public static boolean isMobilePhone(String phone) {
		// matches needs the whole string to fit, so 13800138000 passes but +8613800138000 or a
		// spaced number does not.
		return phone != null && phone.matches(MOBILE);
	}

	public static boolean isLocalPhone(String phone) {
		// Area code plus number gives 10 to 12 digits in all, for example 01012345678.
		return phone != null && phone.matches(LOCAL);
	}

	/**
	 * 可以拨打的号码：手机号或固话
	 */
	public static boolean checkPhone(String phone) {
		return isMobilePhone(phone) || isLocalPhone(phone);
	}

	/**
	 * 手机号去掉空格后合法则返回该号码，否则返回null
	 */
	public static String isMobile(String phone) {
		if (phone == null) {
			return null;
		}
		String num = phone.replaceAll(" ", "");
		// Only plain spaces are removed, so "138 0013 8000" becomes the valid 13800138000, while a
		// dash still makes it fail.
		return isMobilePhone(num) ? num : null;
	}

	/**
	 * 运营商：cu 联通，ct 电信，其余为 cmcc 移动
	 *
	 * @param first3 号码前三位
	 */
	public static String checkISP(String first3) {
		for (String s : CU) {
			if (s.equals(first3)) return "cu";
		}
		for (String s : CT) {
			if (s.equals(first3)) return "ct";
		}
		// Any prefix in neither table, null included, falls through to cmcc.
		return "cmcc";
	}

	/**
	 * 分段显示：手机号 3-4-4（如 138 0013 8000），其余原样
	 */
	public static String phoneSubsection(String phone) {
		if (TextUtils.isEmpty(phone) || !phone.startsWith("1")) {
			return phone;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phone.length(); i++) {
			// Spaces go before indexes 3 and 7, so 13800138000 becomes 138 0013 8000. Any string
			// starting with 1 is split this way whatever its length.
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(phone.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 本机号码，取不到时为空串
	 */
	public static String getDevicePhone() {
		try {
			TelephonyManager tm = (TelephonyManager) AppConfigure.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			String phone = tm.getLine1Number();
			if (phone == null) {
				return "";
			}
			// Only the +86 prefix is stripped. A SecurityException from the telephony call also
			// yields the empty string.
			return phone.replace("+86", "");
		} catch (SecurityException e) {
			return "";
		}
	}
}
