package com.galvonex.accessibilitysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;
import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityTask;

/**
 * 辅助功能自动开启权限的入口（守护进程）：保存应用上下文，监听 Home 键——用户按 Home 离开设置界面时停止正在执行的任务
 */
public class AccessibilityManager {

    private static volatile AccessibilityManager sInstance;
    private Context mAppContext;
    private boolean mHomeKeyRegistered;

    public static AccessibilityManager getInstance() {
        if (sInstance == null) {
            synchronized (AccessibilityManager.class) {
                if (sInstance == null) {
                    sInstance = new AccessibilityManager();
                }
            }
        }
        return sInstance;
    }

    public void setAppContext(Context context) {
        mAppContext = context.getApplicationContext();
        AccessibilityDirector.getInstance().setContext(mAppContext);
    }

    public void registerHomeKeyReceiver() {
        if (mHomeKeyRegistered) {
            return;
        }
        mHomeKeyRegistered = true;
        mAppContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    AccessibilityTask task = AccessibilityDirector.getInstance().getTopAccessibilityTask();
                    if (task != null) {
                        task.startTask = false;
                    }
                }
            }
        }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
