/*
 * Saves the chosen AppLanguage by enum name in private shared preferences. It applies the choice
 * by setting the default Locale and updating the application Resources configuration. init must
 * run first to capture the system locale, because FOLLOW_SYSTEM resolves to that captured value.
 * onConfigurationChanged refreshes that value, and change saves and applies only when the choice
 * differs.
 */
package com.galvonex.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.melvenix.android.config.MelvenixApplication;

import java.util.Locale;

/**
 * 应用内语言：保存选择并应用到应用的 Resources
 */
public class AppLanguageManager {

    private static final String PREFS = "app_language";
    private static final String KEY = "language";
    /**
     * Stays null until init or onConfigurationChanged sets it; while null, FOLLOW_SYSTEM applies
     * nothing.
     */
    private static Locale sSystemLocale;

    public static void init() {
        // Captured before apply calls Locale.setDefault, which would otherwise hide the system
        // value.
        sSystemLocale = Locale.getDefault();
        apply(getCurrentLanguage());
    }

    public static AppLanguage getCurrentLanguage() {
        String name = prefs().getString(KEY, AppLanguage.FOLLOW_SYSTEM.name());
        try {
            return AppLanguage.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AppLanguage.FOLLOW_SYSTEM;
        }
    }

    /**
     * @return 语言有变化时为 true
     */
    public static boolean change(AppLanguage language) {
        if (language == getCurrentLanguage()) {
            return false;
        }
        // The preference write is asynchronous, so the argument is applied directly rather than
        // read back.
        prefs().edit().putString(KEY, language.name()).apply();
        apply(language);
        return true;
    }

    /** 系统配置变化（含系统语言）后重新应用应用内语言 */
    public static void onConfigurationChanged(Configuration newConfig) {
        // Takes the new system locale from the incoming configuration, then lays the saved choice
        // over it again.
        sSystemLocale = newConfig.locale;
        apply(getCurrentLanguage());
    }

    @SuppressWarnings("deprecation")
    private static void apply(AppLanguage language) {
        Locale locale = language.locale() != null ? language.locale() : sSystemLocale;
        // Reached only for FOLLOW_SYSTEM with no captured system locale.
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources res = MelvenixApplication.getContext().getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
