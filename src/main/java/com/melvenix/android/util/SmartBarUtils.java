package com.melvenix.android.util;

import android.view.View;

/**
 * Hides the on-screen navigation (smart) bar of a window.
 */
public class SmartBarUtils {
    public static void hide(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
