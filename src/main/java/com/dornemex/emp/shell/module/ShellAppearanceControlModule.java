package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Branding settings of this build, read from the manifest meta-data by load(): the default
 * customer number is the company that a login without one belongs to ("" when the build has
 * none).
 */
public class ShellAppearanceControlModule {

    private static ShellAppearanceControlModule instance = null;

    private Context context;

    private String defaultCustomerNumber = "";

    public static ShellAppearanceControlModule getInstance() {
        if (instance == null) {
            instance = new ShellAppearanceControlModule();
        }
        return instance;
    }

    public ShellAppearanceControlModule initContext(Context context) {
        this.context = context;
        return this;
    }

    public boolean load() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("DefaultCustomerNumber") != null) {
                defaultCustomerNumber = String.valueOf(info.metaData.get("DefaultCustomerNumber"));
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getDefaultCustomerNumber() {
        return defaultCustomerNumber;
    }
}
