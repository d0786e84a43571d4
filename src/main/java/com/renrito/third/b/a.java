package com.renrito.third.b;

import com.renrito.third.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a date in the form that DateUtil.parseDate reads.
 */
public final class a {

    private a() {
    }

    public static String a(Date date) {
        return new SimpleDateFormat(DateUtil.PATTERN).format(date);
    }
}
