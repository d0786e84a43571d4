/*
 * Finds the app's launcher activity and broadcasts the count with its package and class name, so
 * the launcher knows which icon to mark. When the package has no launch intent, or the intent
 * names no component, nothing is sent.
 */
package com.melvenix.android.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the unread count on the launcher icon (launchers that take the BADGE_COUNT_UPDATE
 * broadcast).
 */
public class ShortcutBadger {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Context mContext;

    private ShortcutBadger(Context context) {
        mContext = context;
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    public void count(int badgeCount) {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // A negative count is sent as 0, so -3 becomes 0.
        intent.putExtra("badge_count", Math.max(0, badgeCount));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        mContext.sendBroadcast(intent);
    }
}
