package com.renrito.third.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The text form in which step queries pass dates to the step provider.
 */
public final class DateUtil {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /** The date written in PATTERN, or null when the text is not in that form. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(PATTERN).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
