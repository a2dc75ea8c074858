/*
 * Builds timestamped file names for saved files and images, and reformats compact server time
 * strings into a readable date and time.
 */
package com.prinerio.myedutohome.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
	/**
	 * One shared formatter used by both file-name methods, giving digits down to milliseconds.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyyMMddhhmmssSSS");

	public static String getFormatFileName(Date date) {

		return sdf.format(date) + ".wkx";
	}

	public static String getFormatImgName(Date date) {
		return sdf.format(date) + ".png";
	}

	/**
	 * 将从服务器端查询到的时间字符串，转换为标准日期格式的时间字符串
	 * 
	 * @param str
	 *            服务器返回时间
	 * @return 年-月-日 时:分
	 */
	public static String getFormatDateString(String str) {
		// Reads characters 0-3, 4-5, 6-7, 8-9 and 10-11 as year, month, day, hour and minute,
		// joined by dashes, four spaces and a colon. Characters after the twelfth are ignored.
		// Input that is null or shorter than 12 characters throws inside the try, so null is
		// returned.
		String dateStr = null;
		try {
			String substring = str.substring(0, 4)
					+ "-";
			String substring2 = str.substring(4, 6)
					+ "-";
			String substring3 = str.substring(6, 8)
					+ "    ";
			String substring4 = str.substring(8, 10)
					+ ":";
		     dateStr =substring	+substring2+substring3+substring4+ str.substring(10, 12);
		} catch (Exception e) {
		}
		return dateStr;
	}

}
