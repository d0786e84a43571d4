/*
 * Closes a Closeable without throwing, for use in finally blocks.
 */
package com.galvonex.euterpelib.utils;

import java.io.Closeable;

/**
 * 流工具
 */
public class IoUtil {

    /** 关闭流，忽略 null 与关闭时的异常 */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any Exception thrown by close is swallowed, so a failed close cannot hide an
                // earlier error.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
