/*
 * Lazily loads and caches the phone-specific permission configuration in a process-wide singleton.
 * setContext must run first to store the application context. The first has*RomConfig call then
 * runs initManualPermissionBean, which asks PermissionParse for a bean. The has* methods report
 * whether both package and class names are present for a screen, and the get* methods return the
 * cached values, or empty strings when nothing was loaded.
 */
package com.galvonex.accessibilitysdk.permissionManager;

import android.content.Context;
import android.text.TextUtils;

/**
 * @desc: 解析代理类
 */
public class PermissionDirector {

    private Context mAppContext = null;
    private PermissionBean permissionBean = null;

    private static PermissionDirector instance = null;

    private PermissionDirector() {
    }

    public static PermissionDirector getInstance() {
        if (instance == null) {
            synchronized (PermissionDirector.class) {
                if (instance == null) {
                    instance = new PermissionDirector();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold on to an Activity; context must be non-null.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Loads on demand, then returns true only when both startup names are non-empty. For example,
     * a package name with an empty class name gives false.
     */
    public boolean hasStartupRomConfig() {
        if (permissionBean == null) {
            initManualPermissionBean();
        }
        return permissionBean != null
                && !TextUtils.isEmpty(permissionBean.startupPackageName)
                && !TextUtils.isEmpty(permissionBean.startupClassName);
    }

    public boolean hasNotificationRomConfig() {
        if (permissionBean == null) {
            initManualPermissionBean();
        }
        return permissionBean != null
                && !TextUtils.isEmpty(permissionBean.notificationPackageName)
                && !TextUtils.isEmpty(permissionBean.notificationClassName);
    }

    public boolean hasScreenLockRomConfig(){
        if(permissionBean == null){
            initManualPermissionBean();
        }
        return permissionBean != null && !TextUtils.isEmpty(permissionBean.screenLockPackageName) && !TextUtils.isEmpty(permissionBean.screenLockClassName);
    }

    /**
     * Unlike the has* methods, the getters never trigger loading, so they return empty strings
     * until a has* call or initManualPermissionBean has run.
     */
    public String getRomClass() {
        return permissionBean != null ? permissionBean.romClass : "";
    }

    public String getRomConfig() {
        return permissionBean != null ? permissionBean.romConfig : "";
    }

    public String getPhoneName() {
        return permissionBean != null ? permissionBean.phoneName : "";
    }

    public String getStartupPackageName() {
        return permissionBean != null ? permissionBean.startupPackageName : "";
    }

    public String getStartupClassName() {
        return permissionBean != null ? permissionBean.startupClassName : "";
    }

    public String getNotificationPackageName() {
        return permissionBean != null ? permissionBean.notificationPackageName : "";
    }

    public String getNotificationClassName() {
        return permissionBean != null ? permissionBean.notificationClassName : "";
    }

    public String getScreenLockPackageName() {
        return permissionBean != null ? permissionBean.screenLockPackageName : "";
    }

    public String getScreenLockClassName() {
        return permissionBean != null ? permissionBean.screenLockClassName : "";
    }

    /**
     * Static and set before any work, so the lookup is tried once per process. If it runs while
     * mAppContext is null or no rule matches, later calls return without trying again.
     */
    private static boolean hasCheck = false;

    public void initManualPermissionBean() {
        if(!hasCheck){
            hasCheck = true;
            if (permissionBean == null) {
                if (mAppContext != null) {
                    permissionBean = null;
                    PermissionParse ruleParse = new PermissionParse(mAppContext);
                    PermissionBean bean = ruleParse.getManualParseBean();
                    if (bean != null) {
                        permissionBean = bean;
                    }
                }
            }
        }
    }
}
