/*
 * Declares one public string constant and has no behaviour.
 */
package com.melvenix.android.util;

/**
 * 修改区域
 * 记录修改的方法和其他的修改点
 */

public class Modification {
    public static final String GLIDE = "glide";
}
