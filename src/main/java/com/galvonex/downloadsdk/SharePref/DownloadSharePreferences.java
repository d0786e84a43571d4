/*
 * Static facade over a single SharePrefHelper that stores typed values in the download preferences
 * file. init must run before anything else: until then every put and set does nothing and every
 * get returns "", 0 or false. Writes go through edit() and commit(), so each one is saved before
 * the method returns. The accessibility version and location keys hold the state that the config
 * download code reads and writes between requests.
 */
package com.galvonex.downloadsdk.SharePref;

public class DownloadSharePreferences {
    private static final String ACCESSIBILITY_VERSION = "accessibility_version";
    private static final String ACCESSIBILITY_LOCATION = "accessibility_location";

    /**
     * Builds the helper at most once; later calls keep the first instance. The helper gets its
     * Context from DownloadManager, so that manager must already have an application context.
     */
    public static void init() {
        if (downloadSharePref == null) {
            downloadSharePref = new SharePrefHelper();
        }
    }

    public static void putLong(String keyString, long object) {
        if (downloadSharePref != null) {
            downloadSharePref.edit().putLong(keyString, object).commit();
        }
    }

    /**
     * The Boolean is unboxed when it is stored, so a null argument throws NullPointerException.
     * putInt behaves the same way.
     */
    public static void putBoolean(String keyString, Boolean object) {
        if (downloadSharePref != null) {
            downloadSharePref.edit().putBoolean(keyString, object).commit();
        }
    }

    public static void putInt(String keyString, Integer object) {
        if (downloadSharePref != null) {
            downloadSharePref.edit().putInt(keyString, object).commit();
        }
    }

    public static void putString(String keyString, String object) {
        if (downloadSharePref != null) {
            downloadSharePref.edit().putString(keyString, object).commit();
        }
    }

    public static String getString(String keyString) {
        // A missing key and an uninitialized facade both give "", so a caller cannot tell them
        // apart.
        return downloadSharePref == null ? "" : downloadSharePref.getString(keyString, "");
    }

    public static int getInt(String keyString) {
        return downloadSharePref != null ? downloadSharePref.getInt(keyString, 0) : 0;
    }

    public static void setInt(String keyString, int value) {
        if (downloadSharePref != null) {
            downloadSharePref.edit().putInt(keyString, value).commit();
        }
    }

    public static long getLong(String keyString) {
        return downloadSharePref != null ? downloadSharePref.getLong(keyString, 0) : 0;

    }

    public static void setLong(String keyString, long value) {
        if (downloadSharePref != null) {
            downloadSharePref.edit().putLong(keyString, value).commit();
        }
    }

    public static boolean getBoolean(String keyString) {
        return downloadSharePref != null ? downloadSharePref.getBoolean(keyString, false) : false;
    }

    public static void setBoolean(String keyString, boolean value) {
        if (downloadSharePref != null) {
            downloadSharePref.edit().putBoolean(keyString, value).commit();
        }
    }

    /**
     * Stays null until init runs; every accessor tests it before use.
     */
    private static SharePrefHelper downloadSharePref = null;

    /**
     * The version saved here is the one the download code compares with the server's version to
     * decide whether to fetch again.
     */
    public static void setAccessibilityVersion(String version) {
        putString(ACCESSIBILITY_VERSION, version);
    }

    public static String getAccessibilityVersion() {
        return getString(ACCESSIBILITY_VERSION);
    }

    public static void setAccessibilityLocation(String location) {
        putString(ACCESSIBILITY_LOCATION, location);
    }

    public static String getAccessibilityLocation() {
        return getString(ACCESSIBILITY_LOCATION);
    }
}
