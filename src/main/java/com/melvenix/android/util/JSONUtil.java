package com.melvenix.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the legacy API's JSON values.
 */
public class JSONUtil {
    /** @return the date in the given pattern (English month and day names), or null */
    public static Date parseDate(String value, String format) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
