/*
 * Opens permission-related system screens either by hand, by just launching a settings page, or
 * automatically, by first preparing the shared AccessibilityManager, AccessibilityBridge and
 * AccessibilityDirector and starting the director's top task, then opening the accessibility
 * settings screen. Instances come from Builder, and every launch adds FLAG_ACTIVITY_NEW_TASK and
 * catches launch errors. The permission type only feeds the debug log lines.
 */
package com.galvonex.accessibilitysdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galvonex.accessibilitysdk.AccessibilityManager;
import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;
import com.galvonex.accessibilitysdk.utils.AccessibilityUtil;

/**
 * 权限开启入口：自动模式把权限任务交给 AccessibilityManager，由 AccessibilityBridge 按步骤点击；手动模式直接打开对应设置界面
 */
public class AccessibilityClient {

    private static final String TAG = "AccessibilityClient";
    /**
     * Holds the application context, not the caller's Activity, which is why every launch adds
     * FLAG_ACTIVITY_NEW_TASK; Android rejects a plain activity start from a non-Activity context.
     */
    private final Context mContext;
    private final int mPermissionType;
    private final boolean mIsDebug;

    private AccessibilityClient(Builder builder) {
        mContext = builder.context.getApplicationContext();
        mPermissionType = builder.permissionType;
        mIsDebug = builder.isDebug;
    }

    /** 辅助功能未开启：打开系统辅助功能设置，由用户手动开启 */
    public void startManualAccessibility() {
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    /** 自动开启权限：启动任务队列队首任务并打开其设置界面 */
    public void startAutoPermission() {
        // The manager gets the context and the home-key receiver before the support check, so both
        // happen even when auto mode is refused and the method returns early.
        AccessibilityManager.getInstance().setAppContext(mContext);
        AccessibilityManager.getInstance().registerHomeKeyReceiver();
        if (!AccessibilityUtil.isAllowAutoOpenPermission(mContext)) {
            log("auto permission not supported, type=" + mPermissionType);
            return;
        }
        // The finish listener is installed before the director starts its top task and before the
        // settings screen opens. When the bridge reports the end, the listener logs it and hands
        // the event on to the director.
        AccessibilityBridge.getInstance().setEventListener(new IAccessibilityEventListener() {
            @Override
            public void onEventFinish() {
                log("auto permission finished, type=" + mPermissionType);
                AccessibilityDirector.getInstance().onEventFinish();
            }
        });
        AccessibilityDirector.getInstance().startTopAccessibilityTask();
        startActivity(AccessibilityUtil.getAccessibilityPackageName(), AccessibilityUtil.getAccessibilityClassName());
    }

    public void startManualStartup() {
        if (AccessibilityUtil.isAllowManualOpenStartupPermission(mContext)) {
            startActivity(AccessibilityUtil.getManualStartupPackageName(), AccessibilityUtil.getManualStartupClassName());
        }
    }

    public void startManualNotification() {
        if (AccessibilityUtil.isAllowManualOpenNotificationPermission(mContext)) {
            startActivity(AccessibilityUtil.getmanualNotificationPackageName(), AccessibilityUtil.getManualNotificationClassName());
        }
    }

    public void startManualScreenLock() {
        if (AccessibilityUtil.isAllowManualOpenScreenLockPermission(mContext)) {
            startActivity(AccessibilityUtil.getManualScreenLockPackageName(), AccessibilityUtil.getManualScreenLockClassName());
        }
    }

    /**
     * Returns false without trying when either name is null or empty, and false when startActivity
     * throws, for example when the component isn't installed or exported. It returns true only
     * after a start call that didn't throw.
     */
    static boolean startActivity(Context context, String packageName, String className) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return false;
        }
        Intent intent = new Intent().setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "start " + packageName + "/" + className + " failed", e);
            return false;
        }
    }

    private void startActivity(String packageName, String className) {
        log("open " + packageName + "/" + className + ", type=" + mPermissionType);
        // The boolean result is dropped here, so a failed launch only shows as a warning in the
        // log.
        startActivity(mContext, packageName, className);
    }

    private void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "start " + intent + " failed", e);
        }
    }

    private void log(String msg) {
        if (mIsDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Unset fields keep Java defaults: permission type 0 and debug off. A context must be set
     * before build, because the constructor calls getApplicationContext on it.
     */
    public static class Builder {
        private Context context;
        private int permissionType;
        private boolean isDebug;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPermissionType(int permissionType) {
            this.permissionType = permissionType;
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public AccessibilityClient build() {
            return new AccessibilityClient(this);
        }
    }
}
