/*
 * Crash-report setup that only writes one info line under the tag BuglyUtil.
 */
package com.galvonex.utils;

import android.content.Context;

/**
 * 崩溃上报初始化。本构建未集成 Bugly SDK，只记录日志。
 */
public class BuglyUtil {

    public static void initBugly(Context context) {
        YZJLog.i("BuglyUtil", "crash report not integrated in this build");
    }
}
