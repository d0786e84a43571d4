/*
 * Tracks live activities through the application lifecycle callbacks. Once register has hooked the
 * singleton into the Application, each created activity is added to a list under its simple class
 * name and each destroyed one is removed. A name is dropped when its list becomes empty. The map
 * is static, so every caller of getActivityStack sees the same live state.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录当前存活的 Activity，按类名（getSimpleName）分组。
 */
public class ActivityStackUtils implements Application.ActivityLifecycleCallbacks {

    private static ActivityStackUtils sInstance;
    /**
     * Keys stay in the order names were first added, and a name removed and added again goes to
     * the end. Classes in different packages that share a simple name share one list.
     */
    private static final Map<String, List<Activity>> sStack = new LinkedHashMap<>();

    public static synchronized ActivityStackUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStackUtils();
        }
        return sInstance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /** 类名 -> 该类存活的实例；没有实例的类不在表中 */
    public static Map<String, List<Activity>> getActivityStack() {
        // Returns the map itself, so changes made later show through to the caller.
        return sStack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String key = activity.getClass().getSimpleName();
        List<Activity> list = sStack.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sStack.put(key, list);
        }
        list.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String key = activity.getClass().getSimpleName();
        List<Activity> list = sStack.get(key);
        if (list != null) {
            list.remove(activity);
            if (list.isEmpty()) {
                sStack.remove(key);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
