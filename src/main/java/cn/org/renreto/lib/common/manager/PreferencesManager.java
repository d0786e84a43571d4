/*
 * Wraps one private SharedPreferences file in a single shared instance. The file is opened with
 * the application context, so the instance never holds on to an activity. Writes use apply, so
 * they return at once and reach disk asynchronously.
 */
package cn.org.renreto.lib.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the education part (e.g. the user's role in class).
 */
public class PreferencesManager {

    private static PreferencesManager instance;
    private final SharedPreferences mSp;

    private PreferencesManager(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("zlz_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns def when the key has never been written.
     */
    public int get(String key, int def) {
        return mSp.getInt(key, def);
    }
}
