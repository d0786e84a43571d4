/*
 * Shorthand toast helpers: each overload forwards its text or string-resource id to ToastUtils,
 * showShort using the normal length and showLong the long one.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

import com.melvenix.android.util.ToastUtils;

public class T {
    public static void showShort(Context context, CharSequence message) {
        ToastUtils.showMessage(context, message);
    }
    public static void showShort(Context context, int message) {
        ToastUtils.showMessage(context, message);
    }
    public static void showLong(Context context, CharSequence message) {
        ToastUtils.showMessageLong(context, message);
    }
    public static void showLong(Context context, int message) {
        ToastUtils.showMessageLong(context, message);
    }
}
