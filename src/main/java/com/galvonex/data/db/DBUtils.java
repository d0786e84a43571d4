/*
 * Reports whether the device's Build brand and model both match the one pair for which database
 * encryption is skipped.
 */
package com.galvonex.data.db;

import android.os.Build;

public final class DBUtils {

    /**
     * 是否忽略数据库加密功能
     */
    public static boolean needIgnoreDBEncryption(){
        return "intel".equals(Build.BRAND) && "V891_DUAL_OS".equals(Build.MODEL);
    }
}
