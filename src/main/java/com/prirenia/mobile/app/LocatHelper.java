/*
 * Looks up the home area of a phone number. The number is first reduced to its digits, and a
 * leading 86 is dropped when the number is longer than 11 digits. Numbers starting with 1 are
 * looked up in LocatDao by their first 7 digits. Numbers starting with 0 are looked up in AreaDao
 * by a 3-digit area code, then a 4-digit one. Every lookup queries the DAOs; the singleton only
 * holds them.
 */
package com.prirenia.mobile.app;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.mobile.data.AreaData;
import com.prirenia.mobile.data.LocatData;
import com.prirenia.mobile.db.AreaDao;
import com.prirenia.mobile.db.LocatDao;

/**
 * 归属地查询：手机号按前7位查 locat 表，固话按区号查 area 表（数据来自 raw/city3_db）
 */
public class LocatHelper {

	private static LocatHelper instance;

	private AreaDao mAreaDao;
	private LocatDao mLocatDao;

	/**
	 * Lazy singleton; synchronized so that concurrent first calls build a single instance.
	 */
	public static synchronized LocatHelper getInstance() {
		if (instance == null) {
			instance = new LocatHelper();
		}
		return instance;
	}

	private LocatHelper() {
		mAreaDao = new AreaDao(AppConfigure.getAppContext());
		mLocatDao = new LocatDao(AppConfigure.getAppContext());
	}

	/**
	 * 归属地“省 市”，查不到时为空串
	 */
	public String getArea(String phone) {
		String num = digits(phone);
		// Numbers starting with any other digit, and empty input, fall through to "".
		if (num.startsWith("1")) {
			LocatData locat = findMobile(num);
			if (locat != null) {
				return locat.province + " " + locat.city;
			}
		} else if (num.startsWith("0")) {
			AreaData area = findLocal(num);
			if (area != null) {
				return area.province + " " + area.city;
			}
		}
		return "";
	}

	/**
	 * 手机号所在地的区号，如 0755，查不到时为空串
	 */
	public String queryCodeForMobile(String phone) {
		LocatData locat = findMobile(digits(phone));
		return locat == null ? "" : locat.code;
	}

	private LocatData findMobile(String num) {
		if (num.length() < 7) {
			return null;
		}
		// The first 7 digits form the prefix key, for example "13912345678" gives "1391234".
		// Shorter numbers return null.
		return mLocatDao.getLocal("prefix", num.substring(0, 7));
	}

	private AreaData findLocal(String num) {
		// 区号3位(如010)或4位(如0755)
		AreaData area = null;
		// The 3-digit code is tried first. For "0755..." the lookup tries "075" and uses "0755"
		// only if "075" finds nothing.
		if (num.length() >= 3) {
			area = mAreaDao.getArea("code", num.substring(0, 3));
		}
		if (area == null && num.length() >= 4) {
			area = mAreaDao.getArea("code", num.substring(0, 4));
		}
		return area;
	}

	/**
	 * 只留数字，去掉国家码86
	 */
	private static String digits(String phone) {
		String num = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		// "+86 139 1234 5678" becomes "8613912345678" (13 digits) and then "13912345678". An
		// 11-digit number that starts with 86 is kept as it is.
		if (num.startsWith("86") && num.length() > 11) {
			num = num.substring(2);
		}
		return num;
	}
}
