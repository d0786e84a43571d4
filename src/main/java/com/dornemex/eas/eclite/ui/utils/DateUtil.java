package com.dornemex.eas.eclite.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String date2String(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String dateTime2String(Date date) {
		return date2String(date, DEFAULT_DATETIME_FORMAT);
	}

	public static String getCurrentDateAsString() {
		return dateTime2String(new Date());
	}

	/**
	 * Text that does not match the pattern gives null.
	 */
	public static Date string2Date(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date string2DateTime(String text, String pattern) {
		return string2Date(text, pattern);
	}
}
