package com.brivivia.edutrain.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	private final static Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null and for text that is only blanks.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * True for an 11-digit mainland mobile number (1, then 3-9, then nine digits).
	 */
	public static boolean isMobile(String input) {
		return input != null && MOBILE.matcher(input.trim()).matches();
	}
}
