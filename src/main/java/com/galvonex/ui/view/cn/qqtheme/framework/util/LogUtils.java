/*
 * Sends a throwable's message and stack to YZJLog under a fixed tag.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.util;

import com.galvonex.utils.YZJLog;

/**
 * 选择器组件的日志
 */
public class LogUtils {

    private static final String TAG = "qqtheme";

    public static void error(Throwable e) {
        YZJLog.e(TAG, e.getMessage(), e);
    }
}
