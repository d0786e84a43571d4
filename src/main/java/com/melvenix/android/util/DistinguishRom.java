/*
 * Maps the device manufacturer to a vendor system label by lowercase substring tests; the first
 * match wins.
 */
package com.melvenix.android.util;

import android.os.Build;

/**
 * The vendor system of the phone: "miui", "emui", "flyme", "coloros", "funtouch" or "android".
 */
public class DistinguishRom {
    public static String getRomInfo() {
        // A null manufacturer becomes the empty string, which matches no test and yields
        // "android", the same fallback as any unlisted manufacturer.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (m.contains("xiaomi")) {
            return "miui";
        } else if (m.contains("huawei") || m.contains("honor")) {
            return "emui";
        } else if (m.contains("meizu")) {
            return "flyme";
        } else if (m.contains("oppo")) {
            return "coloros";
        } else if (m.contains("vivo")) {
            return "funtouch";
        }
        return "android";
    }
}
