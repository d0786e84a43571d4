/*
 * Sets the translucent status bar flag on an activity's window so content draws beneath the status
 * bar, on Android 4.4 and later only.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下方（4.4 起）
 */
public class StatusBarCompat {

    public static void compat(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
