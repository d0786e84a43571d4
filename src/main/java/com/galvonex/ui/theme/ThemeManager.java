/*
 * Keeps one process-wide list of theme-change listeners, adding each listener at most once and
 * removing it on request.
 */
package com.galvonex.ui.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用主题：界面登记监听，主题切换时重建
 */
public class ThemeManager {

    public interface OnThemeChangeListener {
        void onThemeChanged();
    }

    /**
     * Static list: registered listeners stay referenced until they are unregistered.
     */
    private static final List<OnThemeChangeListener> sListeners = new ArrayList<>();

    public static void registerThemeChangeListener(OnThemeChangeListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterThemeChangeListener(OnThemeChangeListener listener) {
        sListeners.remove(listener);
    }
}
