package com.dornemex.eas.eclite.ui.utils;

import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time relative to today: within today and yesterday the pattern is used with "#"
 * replaced by the day's name (e.g. "# HH:mm" gives "Yesterday 14:05"); older dates use the full
 * pattern.
 */
public class PrettyDateFormat {

	private final String pattern;
	private final String fullPattern;

	public PrettyDateFormat(String pattern, String fullPattern) {
		this.pattern = pattern;
		this.fullPattern = fullPattern;
	}

	public String format(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		int days = dayIndex(today) - dayIndex(day);
		if (days == 0 || days == 1) {
			String name = AndroidUtils.s(days == 0 ? R.string.dx_today : R.string.dx_yesterday);
			String rest = pattern.replace("#", "").trim();
			String time = new SimpleDateFormat(rest, Locale.getDefault()).format(date);
			return pattern.trim().startsWith("#") && days == 0 ? time : name + " " + time;
		}
		return new SimpleDateFormat(fullPattern, Locale.getDefault()).format(date);
	}

	private static int dayIndex(Calendar c) {
		return (int) ((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L);
	}
}
