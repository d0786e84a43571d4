/*
 * init only writes one info log line and does no analytics setup.
 */
package com.galvonex.track;

import android.app.Application;

import com.galvonex.utils.YZJLog;

/**
 * 统计初始化。事件由 TrackUtil 直接记到 Countly；本构建不配置上报服务器。
 */
public class CountlyUtil {

    public static void init(Application application) {
        YZJLog.i("CountlyUtil", "analytics server not configured in this build");
    }
}
