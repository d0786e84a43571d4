/*
 * Wraps one private SharedPreferences file, either the default one or a named one. The typed
 * getters' one-argument forms default to "", false or 0, and each putter commits its single value
 * at once. The file is opened from AndroidUtils.appCtx(), so that context must be available before
 * a helper is built.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreferences wrapper used by the prefs classes.
 */
public class SharedPrefsHelper {
    private static final String DEFAULT_PREFS_NAME = "melvenix_default";
    private final SharedPreferences sp;

    public SharedPrefsHelper() {
        this(DEFAULT_PREFS_NAME);
    }

    public SharedPrefsHelper(String name) {
        // Helpers built with the same name read and write the same preferences file.
        sp = AndroidUtils.appCtx().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSp() {
        return sp;
    }

    public SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, and its changes are saved only after commit or apply.
        return sp.edit();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public String getStringValue(String key) {
        return getStringValue(key, "");
    }

    public String getStringValue(String key, String def) {
        return sp.getString(key, def);
    }

    public void putStringValue(String key, String value) {
        // commit writes synchronously on the calling thread, and its success result is dropped;
        // the other putters do the same.
        sp.edit().putString(key, value).commit();
    }

    public boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean def) {
        // A key stored with another type makes the getter throw ClassCastException.
        return sp.getBoolean(key, def);
    }

    public void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public int getIntValue(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putIntValue(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public long getLongValue(String key) {
        return getLongValue(key, 0);
    }

    public long getLongValue(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLongValue(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        // The returned set should not be modified; save changes through putStringSet.
        return sp.getStringSet(key, def);
    }

    public void putStringSet(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).commit();
    }
}
