/*
 * Static checks that decide whether the device can use the SDK's automatic, accessibility-based
 * permission flow or its manual permission flows, plus getters that pass through the activity
 * targets for those flows. The automatic path needs a default locale of exactly zh_CN, SDK level
 * 16 or higher, and a ROM config reported by the AccessibilityDirector singleton. Each manual path
 * asks the PermissionDirector singleton about one ROM config. Methods that take a Context set it
 * on the relevant director before querying it, while the no-argument getters query the directors
 * without setting one. Four static flags cache positive answers for the life of the process.
 */
package com.galvonex.accessibilitysdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;
import com.galvonex.accessibilitysdk.permissionManager.PermissionDirector;

import java.util.Locale;

public class AccessibilityUtil {

    // SDK 16 及以上才使用辅助功能
    private static final int ACCESSIBILITY_ENABLE_SDK_VERSION = 16;
    /**
     * Service class name that is matched against the system's enabled-services list, after being
     * joined to the app's own package name in isAccessibilitySettingsOn.
     */
    private static final String ACCESSIBILITY_SERVICE = "com.melvenix.android.service.permission.PermissionAccessibilityService";
    private static final String LANGUAGE_ZHCN = "zh_CN";
    /**
     * Value of Settings.Secure.ACCESSIBILITY_ENABLED that means accessibility is switched on.
     */
    private static final int ACCESSIBILITY_ENABLED = 1;

    /**
     * Caches for the four isAllow...Permission checks: each flag only ever moves from false to
     * true, so a false answer is recomputed on every call and a true one is kept until the process
     * ends.
     */
    private static boolean mIsAllowAutoOpenPermission = false;
    private static boolean mIsAllowManualOpenStartupPermission = false;
    private static boolean mIsAllowManualOpenNotificationPermission = false;
    private static boolean mIsAllowManualOpenScreenLockPermission = false;

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAccelerateEnable(Context context) {

        // Both parts must hold, so for example a zh_CN device on SDK 15 returns false.
        return isLanguageZhCH(context) && !isSdkUnder16();
    }

    public static boolean isSdkUnder16() {

        return getSdkVersion() < ACCESSIBILITY_ENABLE_SDK_VERSION;
    }

    private static Locale getPhoneLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * 当前是否是中文
     *
     * @return 默认语言国际化信息为 zh_CN 时返回 true，其余返回 false
     */
    public static boolean isLanguageZhCH(Context context) {
        boolean isLanguageZHCN = false;
        Locale systemLocale;
        systemLocale = Locale.getDefault();
        // Falls back to the locale in the resource configuration only when no default locale is
        // available.
        if (systemLocale == null) {
            systemLocale = getPhoneLocale(context);
        }
        if (systemLocale != null) {
            // Locale.toString joins language and country with an underscore, so only an exact
            // zh_CN matches; zh, zh_TW, or a string with script or variant suffixes all give
            // false.
            String language = systemLocale.toString();
            if (language != null && language.equals(LANGUAGE_ZHCN)) {
                isLanguageZHCN = true;
            }
        }
        return isLanguageZHCN;
    }

    /**
     * 辅助功能是否已开启，且本应用的辅助服务在已启用的服务列表中
     *
     * @param context
     * @return
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        if(context==null){
            return false;
        }
        int accessibilityEnabled = 0;
        // Builds the flattened component name that the settings list uses: the package name, a
        // slash, then ACCESSIBILITY_SERVICE. For example, package a.b gives a.b/ followed by that
        // class name.
        final String service = context.getPackageName()
                + "/"
                + ACCESSIBILITY_SERVICE;

        try {
            // A missing setting throws SettingNotFoundException, which is logged and treated as
            // accessibility being off.
            accessibilityEnabled = Settings.Secure.getInt(context
                            .getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The service list is consulted only when the global switch reads 1; any other value
        // returns false.
        if (accessibilityEnabled == ACCESSIBILITY_ENABLED) {

            String settingValue = Settings.Secure.getString(context
                            .getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue != null) {

                // Enabled services are stored as one colon-separated string, so it is split on ':'
                // and each entry is compared case-insensitively with the built name; a null list
                // gives false.
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(
                        ':');

                splitter.setString(settingValue);

                while (splitter.hasNext()) {

                    String accessabilityService = splitter.next();

                    if (accessabilityService
                            .equalsIgnoreCase(service)) {

                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 手机是否有对应的 ROM 配置
     */
    public static boolean isAllowAutoStartupRom() {
        // Queries the same hasRomConfig as isAllowAutoPermissionRom, with no locale or SDK check,
        // no caching and no context set first.
        return AccessibilityDirector.getInstance().hasRomConfig();
    }

    /**
     * 判断是否支持自动开启权限，结果为 true 时缓存
     *
     * @return true 支持，false 不支持
     */
    public static boolean isAllowAutoOpenPermission(Context context) {
        // Only a cached true short-circuits here; a false result falls through and is recomputed.
        if (mIsAllowAutoOpenPermission) {
            return mIsAllowAutoOpenPermission;
        }
        // Sets the context on the director before the ROM-config query below.
        AccessibilityDirector.getInstance().setContext(context);
        // The && short-circuits, so hasRomConfig is not called when the locale or SDK check fails;
        // the result is cached only if it is true.
        mIsAllowAutoOpenPermission = isAccelerateEnable(context)
                && isAllowAutoPermissionRom();
        return mIsAllowAutoOpenPermission;
    }

    public static boolean isAllowManualOpenStartupPermission(Context context) {
        if (mIsAllowManualOpenStartupPermission) {
            return mIsAllowManualOpenStartupPermission;
        }
        // Same caching pattern as isAllowAutoOpenPermission, but with no locale or SDK gate: the
        // answer depends only on the PermissionDirector startup config.
        PermissionDirector.getInstance().setContext(context);
        mIsAllowManualOpenStartupPermission = isAllowManualStartupRom();
        return mIsAllowManualOpenStartupPermission;
    }

    public static boolean isAllowManualOpenNotificationPermission(Context context) {
        if (mIsAllowManualOpenNotificationPermission) {
            return mIsAllowManualOpenNotificationPermission;
        }
        PermissionDirector.getInstance().setContext(context);
        mIsAllowManualOpenNotificationPermission = isAllowManualNotificationRom();
        return mIsAllowManualOpenNotificationPermission;
    }

    public static boolean isAllowManualOpenScreenLockPermission(Context context) {
        if (mIsAllowManualOpenScreenLockPermission) {
            return mIsAllowManualOpenScreenLockPermission;
        }
        PermissionDirector.getInstance().setContext(context);
        mIsAllowManualOpenScreenLockPermission = isAllowManualScreenLockRom();
        return mIsAllowManualOpenScreenLockPermission;
    }

    /**
     * Uncached, ROM-only part of isAllowAutoOpenPermission; it sets no context before querying.
     */
    public static boolean isAllowAutoPermissionRom() {
        return AccessibilityDirector.getInstance().hasRomConfig();
    }

    public static boolean isAllowManualStartupRom() {
        return PermissionDirector.getInstance().hasStartupRomConfig();
    }

    public static boolean isAllowManualNotificationRom() {
        return PermissionDirector.getInstance().hasNotificationRomConfig();
    }

    public static boolean isAllowManualScreenLockRom() {
        return PermissionDirector.getInstance().hasScreenLockRomConfig();
    }

    /**
     * Unlike the methods that take a Context, these getters set no context on the director before
     * querying it.
     */
    public static String getManualStartupPackageName() {
        return PermissionDirector.getInstance().getStartupPackageName();
    }

    public static String getManualStartupClassName() {
        return PermissionDirector.getInstance().getStartupClassName();
    }

    public static String getmanualNotificationPackageName() {
        return PermissionDirector.getInstance().getNotificationPackageName();
    }

    public static String getManualNotificationClassName() {
        return PermissionDirector.getInstance().getNotificationClassName();
    }

    public static String getManualScreenLockPackageName() {
        return PermissionDirector.getInstance().getScreenLockPackageName();
    }

    public static String getManualScreenLockClassName() {
        return PermissionDirector.getInstance().getScreenLockClassName();
    }

    public static String getAccessibilityPackageName() {
        return AccessibilityDirector.getInstance().getIntentPackageName();
    }

    public static String getAccessibilityClassName() {
        return AccessibilityDirector.getInstance().getIntentActivityName();
    }

    /**
     * Sets the context on every call, then returns the ROM phone name from the automatic-flow
     * director.
     */
    public static String getAccessibilityPhoneNameFromAuto(Context context) {
        AccessibilityDirector.getInstance().setContext(context);
        return AccessibilityDirector.getInstance().getRomPhoneName();
    }

    /**
     * Manual-flow counterpart of getAccessibilityPhoneNameFromAuto; it also sets the context on
     * every call.
     */
    public static String getAccessibilityPhoneNameFromManual(Context context) {
        PermissionDirector.getInstance().setContext(context);
        return PermissionDirector.getInstance().getPhoneName();
    }
}
