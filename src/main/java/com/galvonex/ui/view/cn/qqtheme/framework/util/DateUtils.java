/*
 * Parses a date string with a pattern and the default locale, logging and returning null when
 * parsing fails.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（选择器组件）
 */
public class DateUtils {

    /** 按 pattern 解析；解析失败返回 null */
    public static Date parseDate(String dateStr, String pattern) {
        try {
            // A fresh formatter on each call means no SimpleDateFormat instance is shared, since
            // that class is not thread-safe. The default locale affects month and day names in the
            // pattern.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            LogUtils.error(e);
            return null;
        }
    }
}
