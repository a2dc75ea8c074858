/*
 * Formats the current moment with a pattern supplied by the caller, using the default locale and
 * time zone.
 */
package com.yaojianwechat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeRender {

	/**
	 * 当前时间按pattern格式化，如"yyyy-MM-dd"
	 */
	public static String getDate(String pattern) {
		// A new SimpleDateFormat is built on each call, so calls share no formatter state; an
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
