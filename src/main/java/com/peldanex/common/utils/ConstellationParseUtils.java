/*
 * Maps a '-'-separated year-month-day birth date to a zodiac sign name, returning "" for null or
 * empty input.
 */
package com.peldanex.common.utils;

public class ConstellationParseUtils {

	private static int[] constellationTimes = {0, 21, 20, 21, 21, 21, 21, 23, 23, 23, 23, 23, 23};
	private static String[] constenllationName = {"", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天枰座", "天蝎座", "射手座", "摩羯座"};
	
	public static String parseConstellation(String birthDay) {
		String name = "";
		if (null != birthDay && !birthDay.isEmpty()) {
			String []timeString = birthDay.split("-");
			String month = timeString[1];
			String day = timeString[2];
			
			int m = Integer.parseInt(month);
			int d = Integer.parseInt(day);
			int firstDay = constellationTimes[m];
	    	// Days before constellationTimes[m] belong to the previous month's sign: day 15 of
	    	// month 1 is below 21, so m wraps to 12.
	    	if (d < firstDay) {
	    		m = m == 1? 12: m-1;
	    	}
	    	
	    	name = constenllationName[m];
		}
    	
    	return name;
	}
}
