package com.peldanex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * ts is epoch seconds as text, formatted with pattern in the default time zone. Blank or
	 * non-numeric text gives "".
	 */
	public static String timestamp2Date(String ts, String pattern) {
		Date date = toDate(ts);
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 星期一 to 星期日 for epoch seconds ts; blank or non-numeric text gives "".
	 */
	public static String getWeekOfDate(String ts) {
		Date date = toDate(ts);
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static Date toDate(String ts) {
		if (ts == null || ts.trim().length() == 0) {
			return null;
		}
		try {
			return new Date(Long.parseLong(ts.trim()) * 1000);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
