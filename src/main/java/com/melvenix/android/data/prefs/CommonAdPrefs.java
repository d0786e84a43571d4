/*
 * Keeps one "never show again" flag per common ad in its own preferences file. The file is opened
 * lazily on first use and shared by all calls. Each ad key is stored under a "neverShow_" prefix,
 * and clear() wipes every flag at once.
 */
package com.melvenix.android.data.prefs;

import com.melvenix.android.util.SharedPrefsHelper;

/**
 * Which common ads the user closed for good.
 */
public class CommonAdPrefs {
    private final static String COMMON_AD_PREFS_NAME = "melvenix_common_ad";
    private static SharedPrefsHelper mPrefs;

    /**
     * Created on first call, so nothing opens the file until an ad is checked or marked.
     */
    private static SharedPrefsHelper getInstance() {
        if (mPrefs == null) {
            mPrefs = new SharedPrefsHelper(COMMON_AD_PREFS_NAME);
        }
        return mPrefs;
    }

    public static boolean getIfCommonAdNeverShow(String key) {
        // An ad with key "a7" is stored as "neverShow_a7". An ad never marked reads false, so it
        // is shown.
        return getInstance().getBooleanValue("neverShow_" + key, false);
    }

    public static void setIfCommonAdNeverShow(String key, boolean neverShow) {
        getInstance().putBooleanValue("neverShow_" + key, neverShow);
    }

    public static void clear() {
        getInstance().getEditor().clear().commit();
    }
}
