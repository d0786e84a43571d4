/*
 * Turns millisecond timestamps into date and time texts in fixed patterns and parses two day
 * formats back. It also classifies times against the current clock: today, yesterday, class status
 * and relative "ago" texts. Formatting and parsing go through fmt and parse, which build a new
 * SimpleDateFormat on each call; the public static formatters are separate shared instances. Day
 * comparisons use the default time zone through Calendar.
 */
package cn.org.renreto.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the education screens.
 */
public class TimeUtils {

    /** 2024-05-03 */
    public static final SimpleDateFormat s_format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** 2024年05月03日 */
    public static final SimpleDateFormat s_format_cn = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /** 2024年05月03日 14:30 */
    public static final SimpleDateFormat s_time_format_cn = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    /** 2024/05/03 */
    public static final SimpleDateFormat g_format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    /**
     * Formats with the given pattern and the Chinese locale; the formatter is created per call, so
     * no state carries over between calls.
     */
    private static String fmt(String pattern, long ts) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ts));
    }

    private static long parse(String pattern, String s) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(s).getTime();
        } catch (ParseException e) {
            // Unparsable text yields 0, the epoch, instead of an exception, so callers have to
            // treat 0 as a failure.
            return 0;
        }
    }

    /** 2024/05/03 */
    public static String g_long_2_str(long ts) {
        return fmt("yyyy/MM/dd", ts);
    }

    /** "2024/5/3" -> time of that day's start */
    public static long g_str_2_long(String s) {
        // Single-letter M and d accept both "2024/5/3" and "2024/05/03".
        return parse("yyyy/M/d", s);
    }

    /** 14:30 */
    public static String chat_long_2_str(long ts) {
        return fmt("HH:mm", ts);
    }

    /** 05月03日 14:30 */
    public static String f_long_4_str(long ts) {
        return fmt("MM月dd日 HH:mm", ts);
    }

    /** 2024-05-03 14:30 */
    public static String a_long_3_str(long ts) {
        return fmt("yyyy-MM-dd HH:mm", ts);
    }

    /** 2024.05.03 */
    public static String getTimeDay3(long ts) {
        return fmt("yyyy.MM.dd", ts);
    }

    /** 2024-05-03 */
    public static String getTimeDay4(long ts) {
        return fmt("yyyy-MM-dd", ts);
    }

    /** 20240503 */
    public static String s2_long_2_str(long ts) {
        return fmt("yyyyMMdd", ts);
    }

    /** "20240503" (a calendar day's text) -> time of that day's start */
    public static long s2_str_2_long(String s) {
        return parse("yyyyMMdd", s);
    }

    /** 05-03 */
    public static String ss_long_2_str(long ts) {
        return fmt("MM-dd", ts);
    }

    /** A length in milliseconds as 01:02:03, or 02:03 under an hour. */
    public static String getHourMinuteSecondStr(long ms) {
        // Integer division drops the sub-second part. For example, 3723000 ms gives h=1, m=2, s=3,
        // so "01:02:03", while 123000 ms gives "02:03".
        long s = ms / 1000;
        long h = s / 3600;
        long m = (s % 3600) / 60;
        s = s % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /** A voice length in seconds as 1'05". */
    public static String formatTime(long seconds) {
        // For example, 65 seconds gives 1'05". Minutes are not capped, so 3600 gives 60'00".
        return String.format(Locale.CHINA, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    /**
     * Compares year and day of year in the default time zone, so two times on the same calendar
     * date match whatever their hours.
     */
    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long ts) {
        return sameDay(ts, System.currentTimeMillis());
    }

    /** A class held today is a live class; others are recordings. */
    public static boolean isLiveClass(long courseDate) {
        return isToday(courseDate);
    }

    /** 星期一 .. 星期日 */
    public static String getWeekOfDate(long ts) {
        String[] days = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ts);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting one indexes the array,
        // which starts with Sunday.
        return days[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Status of a class by its day: 0 a later day (not open yet), 2 today, 3 an earlier day. */
    public static int getClassStatus(long ts) {
        if (isToday(ts)) return 2;
        // When the time is not today, any later time returns 0 and any earlier time returns 3;
        // this method never returns 1.
        return ts > System.currentTimeMillis() ? 0 : 3;
    }

    /** Status of a class by its hours: 0 not started, 2 in class, 3 over. */
    public static int getClassStatusV2(long begin, long end) {
        long now = System.currentTimeMillis();
        if (now < begin) return 0;
        // end is inclusive: a now equal to end still counts as in class.
        return now <= end ? 2 : 3;
    }

    /** 刚刚 / 5分钟前 / 3小时前 / 昨天 14:30 / 05-03 14:30 / 2023-05-03 */
    public static String wechat_comment_str(long ts) {
        long now = System.currentTimeMillis();
        long diff = now - ts;
        // A timestamp in the future gives a negative diff and also lands here.
        if (diff < 60 * 1000L) return "刚刚";
        if (diff < 3600 * 1000L) return (diff / 60000) + "分钟前";
        // Reached only after at least an hour has passed. Integer division floors the hours, so
        // 2.5 hours gives "2小时前".
        if (isToday(ts)) return (diff / 3600000) + "小时前";
        // Yesterday is the calendar day that contains the instant 24 hours before now.
        if (sameDay(ts, now - 24 * 3600 * 1000L)) return "昨天 " + chat_long_2_str(ts);
        Calendar c = Calendar.getInstance();
        // The current year is read before c is moved to ts, and is then compared with the year of
        // ts.
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(ts);
        return c.get(Calendar.YEAR) == year ? fmt("MM-dd HH:mm", ts) : fmt("yyyy-MM-dd", ts);
    }
}
