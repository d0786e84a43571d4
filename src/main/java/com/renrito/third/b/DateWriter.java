package com.renrito.third.b;

import com.renrito.third.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a date in the form that DateUtil.parseDate reads.
 */
public final class DateWriter {

    private DateWriter() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat(DateUtil.PATTERN).format(date);
    }
}
