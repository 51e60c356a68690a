/*
 * Produces a numeric file name from the current epoch seconds plus a random 1 to 100000, summed
 * rather than concatenated.
 */
package com.peldanex.common.utils;

import java.util.Date;

public class FileUtils {

	/******
	 * 根据当前的时间信息生成随机文件名
	 */
	public static String generateRandomFileName() {
		Date currentDate = new Date();
		long timestamp = currentDate.getTime() / 1000;
		int randomInt = (int) (1 + Math.random() * 100000);
		String fullname = String.valueOf(timestamp + randomInt);
		return fullname;
	}

}
