/*
 * Formats and converts times for display. Shared SimpleDateFormat constants back the relative
 * formatters. getFormatDate picks a pattern by distance from local midnight. The getRelativeDate
 * family formats both now and the given time with one pattern and compares the text before the
 * first space to detect the same day. Other helpers turn numeric strings into Timestamp text,
 * seconds into clock strings, and the local clock into server time using a stored difference.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期格式操作工具类
 */

public final class DateUtils {

    /**
     * Private constructor; everything here is static.
     */
    private DateUtils() {
    }

    /**
     * The L suffix keeps the chained products in long arithmetic; ONE_DAY is 86,400,000 ms.
     */
    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * A month is approximated as 30 days.
     */
    public static final long ONE_MONTH = 30 * ONE_DAY;

    public static final long ONE_SECOND = 1000L;
    public static final long ONE_WEEK = ONE_DAY * 7L;
    /**
     * A year is approximated as 360 days, i.e. 31,104,000,000 ms.
     */
    public static final long ONE_YEAR = 360 * ONE_DAY;

    private static final String EMPTY = "";

    // 昨天
    public static final SimpleDateFormat YESTERDAY = new SimpleDateFormat(
            AndroidUtils.s(R.string.yesterday), Locale.getDefault());

    // 时:分
    public static final SimpleDateFormat HH_MM = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static final SimpleDateFormat HH_MM_SS = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat EEEE = new SimpleDateFormat("EEEE", Locale.getDefault());

    public static final SimpleDateFormat MM_DD = new SimpleDateFormat("MM-dd", Locale.getDefault());

    public static final SimpleDateFormat YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final SimpleDateFormat YYYY_MM_DD_2 = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * Allows unpadded month, day and hour, so hour 9 and minute 7 print as "9:07".
     */
    public static final SimpleDateFormat YY_M_D_H_MM = new SimpleDateFormat("yy-M-d H:mm", Locale.getDefault());

    /**
     * 年月日时分
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
            .getDefault());

    /**
     * Pattern comes from a string resource. The getRelativeDate methods need its output to have a
     * date, a space, then a time whose last three characters are dropped.
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS_1 = new SimpleDateFormat(
            AndroidUtils.s(R.string.date_format_1), Locale.getDefault());

    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS_SSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault());

    /**
     * 将yyyy-MM-dd HH:mm:ss格式的时间转化为相对当前日期的显示格式
     *
     * @param time yyyy-MM-dd HH:mm:ss格式的时间
     * @return
     */
    public static String parseToFormatDate(String time) {
        // Empty input, or text that does not parse as yyyy-MM-dd HH:mm:ss, returns "".
        String mTime = "";
        try {
            if (TextUtils.isEmpty(time)) {
                return mTime;
            }
            Date mDate = DateUtils.YYYY_MM_DD_HH_MM_SS.parse(time);
            mTime = DateUtils.getFormatDate(mDate.getTime());
        } catch (Exception e) {
            return mTime;
        }
        return mTime;
    }

    public static String getFormatDate(final long time) {
        // The millisecond value is passed straight to format, which accepts a Number.
        SimpleDateFormat sdf = getDatePattern(time);
        return sdf.format(time);
    }

    /**
     * Buckets by distance from today's local midnight T: from T on within a day gives HH:mm, from
     * T minus one day gives the yesterday pattern, and from T minus six days gives the weekday
     * name. Times from T plus one day on give yyyy-MM-dd. Any other time in this year gives MM-dd,
     * and older times give yyyy-MM-dd. For example,
     * T minus 3 days shows a weekday and T minus 8 days shows MM-dd.
     */
    private static SimpleDateFormat getDatePattern(long time) {
        Calendar calendar = Calendar.getInstance();
        // Both bounds come from the same Calendar snapshot, so they agree on the current day.
        long todaybegin = getTodayBegin(calendar);
        long yearbegin = getYearBegin(calendar);
        return time >= todaybegin + ONE_DAY ? YYYY_MM_DD : time >= todaybegin ? HH_MM : time >= todaybegin - ONE_DAY
                ? YESTERDAY : time >= todaybegin - (ONE_DAY * 6) ? EEEE : time >= yearbegin ?
                MM_DD : YYYY_MM_DD;
    }

    private static long getTodayBegin(Calendar calendar) {
        // The three-argument constructor gives local midnight of that date, dropping the time of
        // day.
        return new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
    }

    private static long getYearBegin(Calendar calendar) {
        // Month 0 is January, so this is local midnight on the first day of the year.
        return new GregorianCalendar(calendar.get(Calendar.YEAR), 0, 1, 0, 0).getTimeInMillis();
    }

    /**
     * 根据日期, 返回相对于系统当前日期的相对时间
     *
     * @param oldTime
     * @return 当天，返回今天加时分，其它同年内日期，去掉年份和秒，非同年内，去掉秒
     */
    public static String getRelativeDate(Date oldTime) {
        String data;
        try {
            Date dt = new Date();
            // 当前时间
            String currentTime = YYYY_MM_DD_HH_MM_SS_1.format(dt);
            // 传递过来的时间
            String time = YYYY_MM_DD_HH_MM_SS_1.format(oldTime);

            // Same day means equal text before the first space. The today branch drops the last
            // three characters of the time part, e.g. "14:05:09" becomes "14:05".
            if (((String[]) currentTime.split(" ").clone())[0]
                    .equals(((String[]) time.split(" ").clone())[0])) {
                // 当天
                data = AndroidUtils.s(R.string.today) + ((String[]) time.split(" ").clone())[1]
                        .substring(0, ((String[]) time.split(" ").clone())[1].length() - 3);
            } else if (currentTime.substring(0, 4).equals(time.substring(0, 4))) {
                // 不是当天，但是是同一年
                data = time.substring(5, time.length() - 3);
            } else {
                // 非当天，非同一年
                data = time.substring(0, time.length() - 3);
            }
        } catch (Exception e) {
            // Any failure, such as a null date or output without a space, returns this string
            // resource.
            data = AndroidUtils.s(R.string.ext_188);
        }
        return data;
    }

    /**
     * 按传入的格式格式化时间
     *
     * @param oldTime
     * @param format
     * @return 格式化后的时间
     */
    public static String getDateByFormat(Date oldTime, String format) {
        // Builds a new format on each call, so an invalid pattern throws IllegalArgumentException
        // here uncaught, as does a null date.
        return new SimpleDateFormat(format).format(oldTime);
    }

    /**
     * Like getRelativeDate but with no same-year case: any other day drops the first five and last
     * three characters.
     */
    public static String getRelativeDateUnYear(Date oldTime) {
        String data;
        try {
            Date dt = new Date();
            // 当前时间
            String currentTime = YYYY_MM_DD_HH_MM_SS_1.format(dt);
            // 传递过来的时间
            String time = YYYY_MM_DD_HH_MM_SS_1.format(oldTime);

            if (((String[]) currentTime.split(" ").clone())[0]
                    .equals(((String[]) time.split(" ").clone())[0])) {
                // 当天
                data = AndroidUtils.s(R.string.today) + ((String[]) time.split(" ").clone())[1]
                        .substring(0, ((String[]) time.split(" ").clone())[1].length() - 3);
            } else {
                // 非当天，去掉年份和秒
                data = time.substring(5, time.length() - 3);
            }
        } catch (Exception e) {
            data = AndroidUtils.s(R.string.unknow);
        }
        return data;
    }

    /**
     * 根据传入的时间和相应的格式，任意时间相对时间显示
     *
     * @param oldTime
     * @param format
     * @return 当天，返回今天加时间，其它日期，去掉前5位和后3位
     */
    public static String getRelativeDateUnYearByFormat(Date oldTime, String format) {
        String data;
        try {
            Date dt = new Date();
            // 当前时间
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            String currentTime = sdf.format(dt);
            // 传递过来的时间
            String time = sdf.format(oldTime);

            if (((String[]) currentTime.split(" ").clone())[0]
                    .equals(((String[]) time.split(" ").clone())[0])) {
                // 当天
                data = AndroidUtils.s(R.string.today) + ((String[]) time.split(" ").clone())[1]
                        .substring(0, ((String[]) time.split(" ").clone())[1].length() - 3);
            } else {
                // 非当天，去掉前5位和后3位
                data = time.substring(5, time.length() - 3);
            }
        } catch (Exception e) {
            data = AndroidUtils.s(R.string.unknow);
        }
        return data;
    }

    public static String changeToTimeStamp(String dateStr) {
        if (StringUtils.isStickBlank(dateStr)) {
            return "";
        }
        // Text already in timestamp form is returned unchanged.
        if (valiDateTimeWithLongFormat(dateStr)) {
            return dateStr;
        }
        try {
            // Numeric input is read as epoch milliseconds and printed by Timestamp.toString.
            // Non-numeric input is returned as it came.
            Long dateLong = Long.parseLong(dateStr);
            Timestamp stamp = new Timestamp(dateLong);
            return stamp.toString();
        } catch (Exception e) {
            return dateStr;
        }
    }

    // 验证时间是否合法
    private static boolean valiDateTimeWithLongFormat(String dateTime) {
        // Accepts years 1900 to 2099, months 1 to 12 and days 1 to 31, optionally zero-padded, and
        // hours 0 to 23. Minutes and seconds need two digits. The dot before the fraction matches
        // any character, followed by one to three digits.
        String format =
                "((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9].([0-9][0-9][0-9]|[0-9][0-9]|[0-9])";

        Pattern pattern = Pattern.compile(format);
        Matcher matcher = pattern.matcher(dateTime);
        return matcher.matches();
    }

    public static long getServerClockTime() {
        // The stored difference is subtracted, so a difference of 5000 gives a time five seconds
        // behind the local clock.
        long basedTime = AppPrefs.getDiffTimeFromServer();
        return new Date().getTime() - basedTime;
    }

    /**
     * format second to timeStr
     *
     * @param second
     * @return timeStr
     */
    public static String secToTime(int second) {
        String timeStr;
        // Zero or negative seconds give "00:00".
        if (second <= 0) {
            timeStr = "00:00";
        } else {
            // Under an hour gives mm:ss, e.g. 125 gives minute 2 and second 5, printed "02:05".
            int minute = second / 60;
            if (minute < 60) {
                second = second % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                // Example: 3725 gives minute 62, hour 1, then minute 2 and second 3725 - 3600 -
                // 120 = 5, so "01:02:05". From 360,000 seconds (100 hours) on, the fixed cap is
                // returned.
                int hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = second - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String retStr;
        // Pads only 0 to 9, e.g. 7 gives "07". Negatives and values of 10 or more are printed as
        // they are, e.g. 123 gives "123".
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
}
