/*
 * Formats counts for display and checks the shape of an e-mail address with a regular expression.
 */
package cn.org.renreto.lib.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Text helpers of the education screens.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A count for display: 12345 -> "1.2万". */
    public static String getNum(long num) {
        // Below 10000 the count is printed as is; above that it shows ten-thousands with one
        // decimal, e.g. 123456 gives "12.3万".
        if (num < 10000) return String.valueOf(num);
        return String.format(java.util.Locale.CHINA, "%.1f万", num / 10000f);
    }

    public static boolean isEmail(String s) {
        return !TextUtils.isEmpty(s) && EMAIL.matcher(s).matches();
    }
}
