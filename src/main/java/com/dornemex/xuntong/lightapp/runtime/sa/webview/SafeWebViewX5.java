/*
 * WebView from the imported smtt SDK implementing the shared web view contract. initWebView
 * configures the SDK settings, sets a download handler and builds the SDK chrome and page clients
 * from its loose arguments. It ends by writing a global runtime flag that records whether the SDK
 * returned an extension object. Until initWebView runs, activity results are dropped and back
 * presses use only the view's own history; scroll changes go to an optional listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.client.ChromeClientX5;
import com.dornemex.xuntong.lightapp.runtime.sa.client.WebViewClientX5;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewProgress;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewStatusListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewWideViewPort;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Map;

/**
 * 带进度条 本地支持Debug调试
 *
 */

public class SafeWebViewX5 extends WebView implements IWebView {

    private WebViewClientX5 mWebViewClientX5;

    private IWebViewStatusListener mWebViewStatusListener;
    private ChromeClientX5 mWebChromeClientX5;

    public SafeWebViewX5(Context context) {
        super(context);
    }

    public SafeWebViewX5(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SafeWebViewX5(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public SafeWebViewX5(Context context, AttributeSet attributeSet, int defStyle, boolean privateBrowsing) {
        super(context, attributeSet, defStyle, privateBrowsing);
    }

    public SafeWebViewX5(Context context, AttributeSet attributeSet, int defStyle, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attributeSet, defStyle, javaScriptInterfaces, privateBrowsing);
    }

    /**
     * Settings and the download handler come first; the chrome client must exist before the page
     * client, which receives it as an argument.
     */
    @Override
    public void initWebView(Activity activity, Object... args) {
        this.setBackgroundColor(getResources().getColor(R.color.backgroud_1));
        WebSettings webSettings = this.getSettings();
        // Only above API level 10: hide the zoom buttons and remove the three named JavaScript
        // objects from the page.
        if (Build.VERSION.SDK_INT > 10) {
            webSettings.setDisplayZoomControls(false);
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT > 16) {
            // Wrapped so that a build lacking this method does not crash; playback then keeps the
            // SDK default.
            try {
                webSettings.setMediaPlaybackRequiresUserGesture(true);
            } catch (NoSuchMethodError exception) {
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(2);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // Set in both directions on every init, so the preference as read at the latest init
            // is what applies.
            if (TeamPrefs.isOpenWebViewRemoteDebug()) {
                this.setWebContentsDebuggingEnabled(true);
            } else {
                this.setWebContentsDebuggingEnabled(false);
            }
        }
        setupWebSettings();
        setDownloadListener(getDownloadListener());
        IWebViewProgress progress = null;
        // A null args array throws here. The last progress and listener found are kept, and an
        // object of both types is taken only as progress.
        for (Object arg : args) {
            if (arg instanceof IWebViewProgress) {
                progress = (IWebViewProgress) arg;
            } else if (arg instanceof IWebViewStatusListener) {
                mWebViewStatusListener = (IWebViewStatusListener) arg;
            }
        }
        mWebChromeClientX5 = new ChromeClientX5(progress);
        setWebChromeClient(mWebChromeClientX5);
        // Page client argument order is the original args, then the wide-viewport hook, then the
        // chrome client: [p, s] becomes [p, s, mWideViewPort, mWebChromeClientX5].
        mWebViewClientX5 = new WebViewClientX5(activity, addArg(mWebChromeClientX5, addArg(mWideViewPort, args)));
        setWebViewClient(mWebViewClientX5);
        // The flag is global and rewritten by each init, so the most recently initialised view
        // sets it; it is true only when getX5WebViewExtension returns non-null.
        if (this.getX5WebViewExtension() != null) {
            RuntimeConfig.isWebViewX5 = true;
        } else
            RuntimeConfig.isWebViewX5 = false;
    }

    /**
     * Copies args into an array one slot longer with newArg last, leaving the input unchanged; an
     * empty input gives a one-element array.
     */
    private Object[] addArg(Object newArg, Object... args) {
        Object[] newArgs = new Object[args.length + 1];
        for (int i = 0; i < args.length; i++) {
            newArgs[i] = args[i];
        }
        newArgs[args.length] = newArg;
        return newArgs;
    }

    @Override
    public void setupWebSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JAVASCRIPT
        // The prefix goes before the current agent string, so calling this twice would repeat the
        // prefix.
        webSettings.setUserAgentString(userAgent + webSettings.getUserAgentString());
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        // HTML5 API flags
        webSettings.setDomStorageEnabled(true);

        // HTML5 configuration parameters
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        // The cache is capped at 10485760 bytes (1024*1024*10) and kept in the private lightapp
        // directory under an openId subfolder; a null openId leaves the path ending in a
        // separator.
        String appCachePath = this.getContext().getDir("lightapp", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath + File.separator + (Me.get().openId != null ? Me.get().openId : ""));
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // The database folder sits beside the openId subfolders and is shared by all of them.
        final String databasePath = appCachePath + File.separator + "database";
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dropped when initWebView has not run.
        if (mWebViewClientX5 != null)
            mWebViewClientX5.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Order: tell the client, detach from the parent, load a blank page and stop, unhook both
        // clients, destroy. The view must not be used afterwards.
        if (mWebViewClientX5 != null)
            mWebViewClientX5.onDestroy();
        ViewGroup parentViewGroup = (ViewGroup) getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(this);
        }
        this.loadUrl("about:blank");
        this.stopLoading();
        this.setWebChromeClient(null);
        this.setWebViewClient(null);
        this.destroy();
    }

    @Override
    public boolean onBackPress() {
        // The page client handles the key first; the view's history is used only when it declines,
        // and false reports that neither handled it.
        boolean bBack = false;
        if (mWebViewClientX5 != null)
            bBack = mWebViewClientX5.onBackPress();
        if (bBack == false && this.canGoBack()) {
            this.goBack();
            bBack = true;
        }
        return bBack;
    }


    /**
     * Overridable. Opens each download URL with a view intent in a new task, since the context may
     * not be an Activity; if no app can open it, the exception is only printed.
     */
    protected DownloadListener getDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Passed to the page client so it can switch off the wide viewport enabled in
     * setupWebSettings.
     */
    private IWebViewWideViewPort mWideViewPort = new IWebViewWideViewPort() {
        @Override
        public void disableUseWideViewPort() {
            SafeWebViewX5.this.getSettings().setUseWideViewPort(false);
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Sends the SDK's getWebScrollY value once the base class has processed the scroll.
        if (mWebViewStatusListener != null) {
            mWebViewStatusListener.onScrollChanged(getWebScrollY());
        }
    }
}
