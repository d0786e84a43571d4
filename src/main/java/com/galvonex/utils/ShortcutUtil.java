/*
 * Adds launcher shortcuts by broadcasting the launcher INSTALL_SHORTCUT and UNINSTALL_SHORTCUT
 * intents from the application context. Each create method builds the intent the shortcut should
 * start, removes any shortcut with the same name and intent, then installs a new one with its
 * icon. The broadcasts return nothing, so callers get no confirmation that a launcher acted on
 * them.
 */
package com.galvonex.utils;

import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.AndroidUtils;
import com.wang.avi.R;
import com.galvonex.checkin.activity.MobileCheckInActivity;

public final class ShortcutUtil
{

    @RequiresPermission(allOf = {"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"})
    public static void createMainShortcut()
    {
        // ACTION_MAIN with the launcher category makes the shortcut start the app the way its
        // launcher icon does; NEW_TASK is needed because the launcher starts it from outside any
        // task of the app.
        Intent intent = new Intent(MelvenixApplication.getContext(), StartActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String shortcutName = AndroidUtils.s(R.string.app_name);

        // 创建前先卸载之前的快捷方式
        removeShortcut(shortcutName, intent);

        // Installs the same name and intent just removed, with the app icon.
        createShortcut(shortcutName, com.melvenix.client.R.drawable.app_icon, intent);
    }

    @RequiresPermission(allOf = {"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"})
    public static void createCheckInShortcut()
    {
        Intent intent = new Intent();
        intent.setClass(MelvenixApplication.getContext(), MobileCheckInActivity.class);
        // Tells MobileCheckInActivity that it was opened from the shortcut.
        intent.putExtra("mobileCheckInFrom", "fromShortCut");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String shortcutName = AndroidUtils.s(com.melvenix.client.R.string.mobilesign_checkin);

        // Removing first with the same name and intent keeps repeated calls from stacking
        // shortcuts.
        removeShortcut(shortcutName, intent);

        createShortcut(shortcutName, com.melvenix.client.R.drawable.ic_checkin_shortcut, intent);
    }

    /**
     * 创建桌面快捷方式
     *
     * @param shortcutName    桌面快捷方式名称
     * @param shortcutIconRes 桌面快捷方式图标资源
     * @param intent          快捷方式执行的意图
     */
    @RequiresPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
    public static void createShortcut(@NonNull String shortcutName, @DrawableRes int shortcutIconRes, @NonNull Intent intent)
    {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        // 是否允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        // The launcher stores this intent and fires it when the shortcut is tapped.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // Records the app's package and the icon resource for the launcher to load.
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(MelvenixApplication.getContext(), shortcutIconRes);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        MelvenixApplication.getContext().sendBroadcast(shortcutIntent);
    }

    @RequiresPermission("com.android.launcher.permission.UNINSTALL_SHORTCUT")
    public static void removeShortcut(@NonNull String shortcutName, @NonNull Intent intent)
    {
        // The name and intent must match those used at install time for the launcher to find the
        // shortcut.
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        shortcutIntent.putExtra("duplicate", true);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        MelvenixApplication.getContext().sendBroadcast(shortcutIntent);
    }
}
