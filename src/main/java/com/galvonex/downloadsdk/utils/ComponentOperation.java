/*
 * Starts an Activity from the SDK's stored application context.
 */
package com.galvonex.downloadsdk.utils;

import android.content.Intent;

import com.galvonex.downloadsdk.DownloadManager;

/**
 * 在下载 SDK 内启动界面（从应用上下文启动，需 NEW_TASK）
 */
public class ComponentOperation {

    public static void startActivity(Intent intent) {
        // A non-Activity context needs NEW_TASK, or startActivity throws. The flag is added to the
        // caller's Intent itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Requires DownloadManager.setApplicationContext to have run first; otherwise the context
        // is null.
        DownloadManager.getInstance().getApplicationContext().startActivity(intent);
    }
}
