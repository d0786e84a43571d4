/*
 * Reads an Android system property by reflection on android.os.SystemProperties, and returns the
 * given default when the class or method is missing or the call throws.
 */
package com.galvonex.accessibilitysdk.utils;

import java.lang.reflect.Method;

/**
 * 读取系统属性（android.os.SystemProperties，隐藏 API，经反射调用）
 */
public class SystemProperties {

    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
