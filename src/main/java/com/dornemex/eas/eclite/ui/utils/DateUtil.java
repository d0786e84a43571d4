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

	/**
	 * A Unix time (seconds, or milliseconds when the value is that large) as
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	public static String fromUnixTime(Long time) {
		return time == null ? null : dateTime2String(new Date(toMillis(time)));
	}

	/**
	 * As fromUnixTime, without the seconds: "yyyy-MM-dd HH:mm".
	 */
	public static String fromUnixTimeMin(long time) {
		return date2String(new Date(toMillis(time)), "yyyy-MM-dd HH:mm");
	}

	private static long toMillis(long time) {
		return time < 100000000000L ? time * 1000 : time;
	}

	public static Date string2DateTime(String text, String pattern) {
		return string2Date(text, pattern);
	}
}
