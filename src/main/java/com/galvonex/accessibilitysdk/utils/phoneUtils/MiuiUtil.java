/*
 * Detects the ROM by reading the ro.miui.ui.version.name system property once, when the class
 * loads, and derives fixed version flags from it. isMiui(String) additionally matches a prefix of
 * the incremental build version, which it reads on every call.
 */
package com.galvonex.accessibilitysdk.utils.phoneUtils;

import android.text.TextUtils;

import com.galvonex.accessibilitysdk.utils.SystemProperties;

public class MiuiUtil {
    public static String VERSION_8010 = "v8.0.1.0";
    public static String VERSION_8020 = "v8.0.2.0";
    public static String VERSION_8030 = "v8.0.3.0";
    /**
     * Defaults to null, so when the property is absent or empty, IS_MIUI_ROM and every version
     * flag are false.
     */
    private static final String MIUI_VERSION_STR = SystemProperties.get("ro.miui.ui.version.name", null);

    private static final boolean IS_MIUI_ROM = !TextUtils.isEmpty(MIUI_VERSION_STR);
    private static final boolean IS_MIUI_V5 = "V5".equals(MIUI_VERSION_STR);
    private static final boolean IS_MIUI_V6 = "V6".equals(MIUI_VERSION_STR);
    private static final boolean IS_MIUI_V7 = "V7".equals(MIUI_VERSION_STR);
    private static final boolean IS_MIUI_V8 = "V8".equals(MIUI_VERSION_STR);

    public static boolean isMiui() {
        return IS_MIUI_ROM;
    }

    public static boolean isMiuiV5() {
        return IS_MIUI_V5;
    }

    public static boolean isMiuiV6() {
        return IS_MIUI_V6;
    }

    public static boolean isMiuiV7() {
        return IS_MIUI_V7;
    }

    public static boolean isMiuiV8() {
        return IS_MIUI_V8;
    }

    /**
     * True only for V7 or V8, the same result as isAboveMiuiV7; any other version name gives
     * false.
     */
    public static boolean isMiuiV7AndAbove() {
        return MiuiUtil.isMiuiV7() || MiuiUtil.isMiuiV8();
    }

    public static String getMiuiVersion() {
        return MIUI_VERSION_STR;
    }

    public static boolean isAboveMiuiV7() {

        return isMiuiV7() || isMiuiV8();
    }

    public static boolean isMiui(String version) {
        boolean result = false;
        if (MiuiUtil.isMiui()) {
            String incremental = SystemProperties.get("ro.build.version.incremental", null);
            if (!TextUtils.isEmpty(incremental) && incremental.toLowerCase().startsWith(version)) {
                result = true;
            }
        }
        return result;
    }
}
