/*
 * Declares what each web view wrapper here must support: setup with an Activity and loose extra
 * arguments, settings, URL loading, forwarding of Activity results and lifecycle calls, back-key
 * handling, timers, reload and the current URL.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.galvonex.utils.DeviceIDManager;

/**
 * 应用WEBVIEW基类
 *
 */

public interface IWebView {

    /**
     * As an interface field this is static and final, built once when the interface is first
     * initialised, so the build values and device ID are read only then; implementations put it in
     * front of the engine's own agent string.
     */
    String userAgent = "Qing/0.9.31;Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL
            + ";deviceId:" + DeviceIDManager.getInstance().getDeviceId() + ";deviceName:" + Build.BRAND + " " + Build.MODEL
            + ";clientId:10213" + ";" + ";os:Android " + Build.VERSION.RELEASE + ";brand:" + Build.BRAND + ";model:"
            + Build.MODEL + ";";

    /**
     * 初始化WEBVIEW
     *
     * @param activity
     */
    void initWebView(Activity activity, Object... args);

    /**
     * 设置配置
     */
    void setupWebSettings();

    /**
     * 加载地址
     *
     * @param url
     */
    void loadUrl(String url);

    /**
     * 处理Activity返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 处理页面销毁
     */
    void onDestroy();

    /**
     * 处理返回键, 处理true返回, 处理失败返回false
     *
     * @return
     */
    boolean onBackPress();

    void pauseTimers();

    void onPause();

    void resumeTimers();

    void onResume();

    void reload();

    String getUrl();
}
