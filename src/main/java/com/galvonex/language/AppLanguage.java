/*
 * Lists the selectable app languages, each with a display label and a Locale. FOLLOW_SYSTEM
 * carries a null locale, which AppLanguageManager resolves to the captured system locale.
 */
package com.galvonex.language;

import java.util.Locale;

/**
 * 应用可选语言，顺序即设置页列表顺序
 */
public enum AppLanguage {
    /**
     * AppLanguageManager saves constant names, so renaming one makes old saved choices fall back
     * to FOLLOW_SYSTEM.
     */
    FOLLOW_SYSTEM("跟随系统 / System", null),
    CHINESE("简体中文", Locale.SIMPLIFIED_CHINESE),
    ENGLISH("English", Locale.ENGLISH);

    private final String desc;
    private final Locale locale;

    AppLanguage(String desc, Locale locale) {
        this.desc = desc;
        this.locale = locale;
    }

    public String desc() {
        return desc;
    }

    /** null 表示跟随系统 */
    public Locale locale() {
        return locale;
    }
}
