/*
 * Holds two mutable static settings: a debug switch that starts off, and the tag string used with
 * it.
 */
package com.galvonex.ui.view.cn.qqtheme.framework;

public class AppConfig {
    public static boolean DEBUG_ENABLE = false;

    public static String DEBUG_TAG = "yzj_qqtheme";
}
