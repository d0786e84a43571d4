/*
 * Defines the common shape of a light app web view wrapper, generic over the view type Wv, its
 * client T and its chrome client V, so callers can drive it through the same calls whatever
 * concrete types a subclass uses. Subclasses supply the view and its behaviour through the
 * abstract methods and the protected fields. The base class itself only stores the activity,
 * builds a user agent string, and forwards activity results to webviewClient, which is why T must
 * implement IActivityResult.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.ActivityJSBridgeImpl;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;
import com.galvonex.utils.DeviceIDManager;

public abstract class IWebView<Wv, T extends IActivityResult, V> implements IActivityResult {

    protected Wv webView;

    protected T webviewClient;

    protected V webviewChromeClient;

    protected LightAppActivity mActivity;

    /**
     * Assembled once per instance, when the field initialiser runs, from the OS release, brand,
     * model and the device ID, as semicolon-separated segments, most of them in key:value form.
     */
    protected String userAgent = "Qing/0.9.31;Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL
            + ";deviceId:" + DeviceIDManager.getInstance().getDeviceId() + ";deviceName:" + Build.BRAND + " "
            + Build.MODEL + ";clientId:" + 10213 + ";;os:Android " + Build.VERSION.RELEASE
            + ";brand:" + Build.BRAND + ";model:"
            + Build.MODEL + ";";

    /**
     * Only the activity is stored here; webView and both clients stay null until a subclass
     * assigns them.
     */
    public IWebView(LightAppActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Passes the result on unchanged, so webviewClient must be assigned before any result arrives,
     * or this throws NullPointerException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        webviewClient.onActivityResult(requestCode, resultCode, data);
    }

    public abstract boolean onCreate(int appId, LightAppActivity lightAppActivity);

    public abstract void onDestroy();

    public abstract void loadUrl(String url);

    public abstract String getUrl();

    public abstract boolean hasValueCallback();

    public abstract void onReceiveValue(Uri uri, Uri[] uris);

    public abstract void reload();

    public abstract boolean canGoBack();

    public abstract boolean canGoForward();

    public abstract void goBack();

    public abstract void goForward();

    public abstract void setOnLongClickListener(View.OnLongClickListener listener);

    public abstract boolean onWebChromClientBack();

    public abstract void setOnTouchListener(View.OnTouchListener onTouchListener);

    public abstract void setOnKeyBackFlag(boolean b);

    public abstract void setReceiveErrorListener(IReceiveError iReceiveError);

    public abstract void setLightAppListener(LightAppListener listener);

    public abstract T getWebViewClient();

    public abstract V getWebViewChromeClient();

    public abstract String getWebTitle();

    public abstract Wv getWebView();

    public abstract void setActivityJsBridge(ActivityJSBridgeImpl activityJSBridge);

    public abstract void asynloadResult(LightAppNativeRequest request, LightAppNativeResponse response, boolean cacheDisable);

    public abstract void disableUseWideViewPort();

}
