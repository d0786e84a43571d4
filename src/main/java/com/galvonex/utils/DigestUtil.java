/*
 * Gives the MD5 of a string through MD5.toMD5, treating null as an empty string.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.ui.utils.MD5;

/**
 * 摘要工具
 */
public class DigestUtil {

    /** 32 位小写 MD5；null 按空串处理 */
    public static String MD5(String text) {
        return MD5.toMD5(text == null ? "" : text);
    }
}
