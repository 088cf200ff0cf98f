package com.brivivia.edutrain.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具。Times are text as "yyyy-MM-dd HH:mm:ss", so they sort as text.
 */
public class DateUtil {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDate() {
		return new SimpleDateFormat(FULL).format(new Date());
	}

	/**
	 * Shows a "yyyy-MM-dd HH:mm:ss" time as "yyyy年MM月dd日 HH:mm"; other text is returned as it is.
	 */
	public static String FormatDate(String date) {
		try {
			Date d = new SimpleDateFormat(FULL).parse(date);
			return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(d);
		} catch (ParseException e) {
			return date;
		}
	}
}
