/*
 * Validates phone input with one anchored regular expression; a null input gives false instead of
 * throwing.
 */
package com.prinerio.myedutohome.utils;

/**
 * 手机号码工具
 */
public class PhoneUtil {

	/**
	 * 是否是11位的中国大陆手机号码（1开头，第二位3-9）
	 */
	public static boolean isMobileNumber(String number) {
		return number != null && number.matches("^1[3-9]\\d{9}$");
	}
}
