/*
 * Holds one application Context in a static field and offers small helpers on top of it: resource
 * strings and colours, package and version lookups, the device id, free internal storage, network
 * state, clipboard text, view sizing and screen metrics. regAppContext must run before any helper
 * that reads the stored context, such as s(), getColor(), hasPackage(), the version getters,
 * getAndroidId() and Screen. Until then those helpers throw NullPointerException. Helpers that
 * take a Context argument don't need the stored one.
 */
package com.melvenix.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Application context and small device helpers.
 */
public class AndroidUtils {
    /**
     * Shared by every static helper here and by the nested Screen class; null until regAppContext
     * is called.
     */
    private static Context appContext;

    public static void regAppContext(Context context) {
        // Keeps the application context when there is one, so a passed Activity is not held for
        // the life of the process. It falls back to the given context only when
        // getApplicationContext() returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context appCtx() {
        return appContext;
    }

    /**
     * Both overloads resolve against the stored application context, so they follow its
     * configuration, not that of any one Activity.
     */
    public static String s(int resId) {
        return appContext.getString(resId);
    }

    public static String s(int resId, Object... formatArgs) {
        return appContext.getString(resId, formatArgs);
    }

    public static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return appContext.getResources().getColor(resId);
    }

    /**
     * Asking with flags 0 only tests that the package is installed; a NameNotFoundException is the
     * "not installed" answer.
     */
    public static boolean hasPackage(String packageName) {
        try {
            appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Looks up this app's own package; returns null when the lookup fails, which the two version
     * getters turn into 0 and "".
     */
    private static PackageInfo packageInfo() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes are available blocks times block size, for example 1,000 blocks of 4,096
        // bytes gives 4,096,000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when the active network is Wi-Fi and connected; a connected mobile network
        // returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String pasteText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns "" when there is no clipboard service, no primary clip, or a clip with no items.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Reads only the first item, turning non-text content such as a URI into text where the
        // platform can.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /** Sets the view's width and/or height; a value of 0 or less keeps that side. */
    public static void setLayoutParamOfView(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no layout params yet, for example one not added to a parent, is left
        // unchanged.
        if (lp == null) {
            return;
        }
        if (width > 0) {
            lp.width = width;
        }
        if (height > 0) {
            lp.height = height;
        }
        // Setting the params again makes the view lay itself out with the new size.
        view.setLayoutParams(lp);
    }

    /** App banners are 3:1 over the screen width. */
    public static int getAppBannerHeightByScreen(Context context) {
        // The banner height is the screen width divided by 3 with integer division, for example
        // 1080 px wide gives 360 px.
        return context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    public static class Screen {
        public static DisplayMetrics getMetrics() {
            return appContext.getResources().getDisplayMetrics();
        }

        /** @return {width, height} in pixels */
        public static int[] getDisplay() {
            DisplayMetrics dm = getMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }

        public static int dp2pix(float dp) {
            // Adds 0.5 before truncating to round to the nearest pixel, for example 10 dp at
            // density 2.75 gives 27.5 + 0.5 = 28.
            return (int) (dp * getMetrics().density + 0.5f);
        }
    }
}
