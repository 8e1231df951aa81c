/*
 * Turns a millisecond timestamp into a short list label by comparing calendar fields with the
 * current time in the default time zone.
 */
package com.prirenia.mobile.util;

import android.content.Context;

import com.prirenia.yiyi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具
 */
public class YXTimeUtil {

	/**
	 * 列表时间：今天显示 HH:mm，昨天显示“昨天”，今年显示 MM-dd，更早显示 yyyy-MM-dd
	 *
	 * @param time 毫秒
	 */
	public static CharSequence getChatTime(Context context, long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Date date = new Date(time);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		}
		// This is the day-of-year difference within one year; day 100 now and day 99 then gives 1,
		// shown as yesterday. Across a new year the year check above wins, so 31 Dec seen on 1 Jan
		// shows the full date.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		} else if (days == 1) {
			return context.getString(R.string.yesterday);
		}
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
	}
}
