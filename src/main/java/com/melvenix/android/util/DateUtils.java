/*
 * Formats and parses date strings for display: most methods parse "yyyy-MM-dd HH:mm" text, turn it
 * into shorter, relative or localized labels, and return the input unchanged when it cannot be
 * parsed. The friendly-day chain runs from getFormatMyChDayStr, which tries the today, yesterday
 * and day-before labels, to getFormatChDayStr, which spells out month and day. isSameDay reduces
 * both inputs to their day part through getFormatDayStr. Each call builds its own
 * SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间相关的工具类
 * 
 */
public class DateUtils {
	/**
	 * The pattern fields are public and not final, so assigning to one changes the output of every
	 * method that reads it.
	 */
	public static String DATE_FORMAT_EEE = "EEE MMM dd HH:mm:ss.SSS z yyyy";
	public static String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	public static String TIME_FORMAT = "mm:ss";
	public static String DATE_FORMAT_DAY = "yyyy-MM-dd";
	public static String DATE_FORMAT_MdHm = "MM-dd HH:mm";
	public static String DATE_FORMAT_Hm = "HH:mm";
	public static String DATE_FORMAT_ISO8601 = "yyyy-MM-dd HH:mm:ss Z";
	public static String DATE_FORMAT_NORMAL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 获取自定义格式的今天结束时间
	 * 
	 * @param format
	 *            格式
	 */
	public static String getEndTimeOfToday(String format) {
		Calendar cal = Calendar.getInstance();
		// Only year through second are set; the milliseconds stay at the current instant's value,
		// so the default EEE pattern's SSS shows them.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		Date date = cal.getTime();
		SimpleDateFormat sf = new SimpleDateFormat(format, Locale.ENGLISH);
		return sf.format(date);
	}

	/**
	 * 获取今天结束时间
	 */
	public static String getEndTimeOfToday() {
		return getEndTimeOfToday(DATE_FORMAT_EEE);
	}

	public static String getFormatTime(Date date) {
		// Only minute and second are printed, so the hour is dropped.
		SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);
		return sf.format(date);
	}

	public static String getFormatTime() {
		return getFormatTime(new Date());
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 *            yyyy-MM-dd HH:mm
	 */
	public static String getFormatDateTime(String date, String format) {
		if (date == null) {
			return null;
		} else {
			// A null format returns the input unchanged.
			if (format != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
				try {
					// Parse failure is swallowed and the original string is returned; the target
					// format uses the default locale.
					Date d = sdf.parse(date);
					SimpleDateFormat sdf1 = new SimpleDateFormat(format);
					date = sdf1.format(d);
				} catch (ParseException e) {
				}
				return date;
			} else {
				return date;
			}
		}
	}

	public static String getTimelineFormatDate(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		PrettyDateFormat prettyDateFormat = new PrettyDateFormat("# HH:mm", AndroidUtils.s(R.string.m_month_d_day));
		Date date;
		try {
			// Blank or unparseable input yields an empty string instead of null.
			if (!StringUtils.isBlank(time)) {
				date = simpleDateFormat.parse(time);
				return prettyDateFormat.format(date);
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getFormatDateTime(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
		return sf.format(date);
	}

	public static String getFormatDateNormalTime(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT_NORMAL, Locale.ENGLISH);
		return sf.format(date);
	}

	/**
	 * Takes milliseconds since the epoch.
	 */
	public static String getFormatDateNormalTime(long time) {
		Date date = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT_NORMAL, Locale.ENGLISH);
		return sf.format(date);
	}

	public static String getFormatMdHmStr(String date) {
		return getFormatDateTime(date, DATE_FORMAT_MdHm);
	}

	public static String getFormatHmStr(String date) {
		return getFormatDateTime(date, DATE_FORMAT_Hm);
	}

	/**
	 * 获取时间的友好显示：如今天 昨天 前天 日
	 * 
	 * @param d
	 *            yyyy-MM-dd HH:mm
	 */
	public static String getFormatMyChDayStr(String d) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			Date dt = sdf.parse(d);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);

			Calendar curC = Calendar.getInstance();

			// Comparing day-only strings ignores the time of day, so any time on the same calendar
			// day matches.
			SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US);
			String curDate = sdf1.format(curC.getTime());
			String date = sdf1.format(calendar.getTime());
			// 今天
			if (curDate.equals(date)) {
				return MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
			}
			// 昨天
			curC.setTimeInMillis(curC.getTimeInMillis() - 1000L * 60 * 60 * 24);
			if (sdf1.format(curC.getTime()).equals(date)) {
				return AndroidUtils.s(R.string.search_label_upload_yesterday);
			}
			// 前天
			curC.setTimeInMillis(curC.getTimeInMillis() - 1000L * 60 * 60 * 24);
			if (sdf1.format(curC.getTime()).equals(date)) {
				return AndroidUtils.s(R.string.the_day_before);
			}
		} catch (ParseException e) {
		}
		// Reached when no relative label matched or the parse failed.
		return getFormatChDayStr(d);

	}

	/**
	 * 对于任务动态的时间显示 作友好处理
	 * 
	 * @param date
	 *            yyyy-MM-dd HH:mm
	 */
	public static String getFormatChDayStr(String date) {
		if (date == null) {
			return null;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			try {
				Date d = sdf.parse(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d);

				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so one is added; month 2 becomes 3 and prints as
				// 3, the month label, 7, the day label.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);

				int curYear = Calendar.getInstance().get(Calendar.YEAR);

				// The year is prepended only when it differs from the current year.
				if (curYear == year) {
					date = month + AndroidUtils.s(R.string.contact_month) + day + AndroidUtils.s(R.string.day);
				} else {
					date = year + AndroidUtils.s(R.string.contact_year) + month
							+ AndroidUtils.s(R.string.contact_month) + day + AndroidUtils.s(R.string.day);
				}
			} catch (ParseException e) {
			}
			return date;
		}
	}

	public static String getFormatDayStr(String date) {
		if (date == null) {
			return null;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US);
			try {
				// DateFormat.parse reads from the start of the text, so a trailing time is ignored
				// and the reformat keeps only yyyy-MM-dd.
				Date d = sdf.parse(date);
				date = sdf.format(d);
			} catch (ParseException e) {
			}
			return date;
		}
	}

	/**
	 * Returns false if either argument is null; unparseable inputs are compared as given.
	 */
	public static boolean isSameDay(String date1, String date2) {
		boolean flag = false;
		if (date1 == null || date2 == null) {
			return false;
		}
		String f1 = getFormatDayStr(date1);
		String f2 = getFormatDayStr(date2);
		if (f1 != null && f2 != null) {
			flag = f1.equals(f2);
		}
		return flag;
	}

	/**
	 * Reads fixed character positions: year 0-4, month 5-7, day 8-10, hour 11-13, minute 14-16,
	 * second 17-19, millisecond 20-23, so input shorter than 23 characters throws
	 * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
	 */
	public static Date utcToFormatDate(String utcTime) {
		String year = utcTime.substring(0, 4);
		String month = utcTime.substring(5, 7);
		String day = utcTime.substring(8, 10);
		String hour = utcTime.substring(11, 13);
		String minute = utcTime.substring(14, 16);
		String second = utcTime.substring(17, 19);
		int millisecond = Integer.valueOf(utcTime.substring(20, 23));
		Calendar result = new GregorianCalendar(Integer.valueOf(year).intValue(),
				Integer.valueOf(month).intValue() - 1, Integer.valueOf(day).intValue(),
				Integer.valueOf(hour).intValue(), Integer.valueOf(minute).intValue(),
				Integer.valueOf(second).intValue());
		result.set(Calendar.MILLISECOND, millisecond);
		// The zone is set while the fields are still uncomputed, so getTimeInMillis reads the
		// parsed fields as UTC wall time.
		result.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

		return new Date(result.getTimeInMillis());
	}

	public static String getISO8601FormatDateStr() {
		// Z prints the default zone's offset in the +HHmm form.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_ISO8601, Locale.US);
		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 取得日期：是周几
	 * 
	 * @param date
	 */
	public static String getWeek(Date date) {
		// The default is kept only if DAY_OF_WEEK matches no case.
		String week = AndroidUtils.s(R.string.identify);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		int wk = calendar.get(Calendar.DAY_OF_WEEK);

		switch (wk) {
		case Calendar.MONDAY:
			week = AndroidUtils.s(R.string.monday);
			break;
		case Calendar.TUESDAY:
			week = AndroidUtils.s(R.string.tuesuday);
			break;
		case Calendar.WEDNESDAY:
			week = AndroidUtils.s(R.string.mobile_check_in_list_tv_week_text);
			break;
		case Calendar.THURSDAY:
			week = AndroidUtils.s(R.string.popupwindow_animation_tv_week_text);
			break;
		case Calendar.FRIDAY:
			week = AndroidUtils.s(R.string.friday);
			break;
		case Calendar.SATURDAY:
			week = AndroidUtils.s(R.string.statusday);
			break;
		case Calendar.SUNDAY:
			week = AndroidUtils.s(R.string.sunday);
			break;
		default:
			break;
		}
		return week;
	}
	/**
	 * 中文表示的周几
	 * @param time
	 */
	public static String getZWeek(long time) {
		// Same mapping as getWeek but from epoch milliseconds and with a separate set of string
		// resources.
		String week = AndroidUtils.s(R.string.identify);

		Calendar calendar = Calendar.getInstance();
		Date date = new Date(time);
		calendar.setTime(date);

		int wk = calendar.get(Calendar.DAY_OF_WEEK);

		switch (wk) {
		case Calendar.MONDAY:
			week = AndroidUtils.s(R.string.mobile_checkin_repeat_textView1_text);
			break;
		case Calendar.TUESDAY:
			week = AndroidUtils.s(R.string.checkin_remind_tuesday);
			break;
		case Calendar.WEDNESDAY:
			week = AndroidUtils.s(R.string.mobile_checkin_repeat_148902877893387639_text);
			break;
		case Calendar.THURSDAY:
			week = AndroidUtils.s(R.string.checkin_remind_thursday);
			break;
		case Calendar.FRIDAY:
			week = AndroidUtils.s(R.string.mobile_checkin_repeat_148902877893335180_text);
			break;
		case Calendar.SATURDAY:
			week = AndroidUtils.s(R.string.mobile_checkin_repeat_148902877893313507_text);
			break;
		case Calendar.SUNDAY:
			week = AndroidUtils.s(R.string.mobile_checkin_repeat_148902877893375363_text);
			break;
		default:
			break;
		}
		return week;
	}

}
