/*
 * Formats Unix seconds as "yyyy-MM-dd HH:mm:ss" in the default time zone, synchronized because the
 * shared SimpleDateFormat is not thread-safe.
 */
package com.peldanex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static synchronized String formatTimeFromSecond(long secondTime) {

		String result = "";
		long millis = secondTime * 1000;
		result = sdf.format(new Date(millis));
		return result;
	}
}
