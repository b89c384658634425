/*
 * Converts between Calendar or Date and yyyy-MM-dd strings, and builds lists of days. A new
 * non-lenient SimpleDateFormat is made on each call, so no formatter instance is shared between
 * calls or threads.
 */
package com.mirovex.app.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类，日期格式为yyyy-MM-dd
 */
public class DateUtils {

	private static SimpleDateFormat dateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing rejects out-of-range fields, so month 13 fails instead of rolling
		// over into the next year.
		format.setLenient(false);
		return format;
	}

	public static String calendarToStringWithoutTime(Calendar calendar) {
		return dateFormat().format(calendar.getTime());
	}

	/**
	 * 无法解析时返回null
	 */
	public static Date toDateWithoutTime(String date) {
		try {
			// Trims surrounding spaces first. A null argument throws inside the try, so it also
			// yields null.
			return dateFormat().parse(date.trim());
		} catch (Exception e) {
			MLog.loge("zxxdate", ">>>>>>e=" + e);
			return null;
		}
	}

	/**
	 * 星期几：1为周日，7为周六；无法解析时为0
	 */
	public static int getDayOfWeek(String date) {
		Date mDate = toDateWithoutTime(date);
		if (mDate == null) {
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mDate);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 从开始日期到结束日期（含）的每一天；日期无法解析时为空
	 */
	public static ArrayList<String> getCalendarViewPagerData(String startDay, String endDay) {
		ArrayList<String> days = new ArrayList<String>();
		Date start = toDateWithoutTime(startDay);
		Date end = toDateWithoutTime(endDay);
		if (start == null || end == null) {
			return days;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		// End is inclusive: an end before start gives an empty list, and equal dates give a single
		// entry.
		while (!calendar.getTime().after(end)) {
			days.add(calendarToStringWithoutTime(calendar));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}
}
