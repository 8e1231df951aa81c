package com.prirenia.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时长格式化
 */
public class DateUtil {

	/**
	 * 通话时长，如 75 秒为 00:01:15
	 *
	 * @param seconds 秒
	 */
	public static String formatDuration(long seconds) {
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * 记录时间 yyyy-MM-dd HH:mm
	 *
	 * @param time 毫秒
	 */
	public static String dfCallLog(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
