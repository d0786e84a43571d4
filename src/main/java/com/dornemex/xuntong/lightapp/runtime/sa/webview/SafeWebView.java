/*
 * Platform WebView that implements the shared web view contract. initWebView configures the
 * settings, sets a download handler, then builds a chrome client and a page client from its loose
 * arguments. Until it runs, activity results are dropped and back presses use only the view's own
 * history. Afterwards destroy, back and result calls reach the page client first, and scroll
 * changes go to an optional status listener taken from the same arguments.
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
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.client.ChromeClient;
import com.dornemex.xuntong.lightapp.runtime.sa.client.WebViewClient;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewProgress;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewStatusListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewWideViewPort;

import java.io.File;

/**
 * 带进度条 本地支持Debug调试
 *
 */

public class SafeWebView extends WebView implements IWebView {

    private WebViewClient mWebViewClient;

    private IWebViewStatusListener mWebViewStatusListener;
    private ChromeClient mWebChromeClient;

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The chrome client has to be built before the page client, because it is appended to the page
     * client's arguments.
     */
    @Override
    public void initWebView(Activity activity, Object... args) {
        this.setBackgroundColor(getResources().getColor(R.color.backgroud_1));
        WebSettings webSettings = this.getSettings();
        // Only above API level 10 are the zoom buttons hidden and the three named JavaScript
        // objects removed from the page.
        if (Build.VERSION.SDK_INT > 10) {
            webSettings.setDisplayZoomControls(false);
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT > 16) {
            // A build lacking this method is tolerated, and playback then keeps the engine
            // default.
            try {
                webSettings.setMediaPlaybackRequiresUserGesture(true);
            } catch (NoSuchMethodError exception) {
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // The debugging flag is process-wide, so it is set in both directions on every init
            // rather than only when the preference is on.
            if (TeamPrefs.isOpenWebViewRemoteDebug()) {
                this.setWebContentsDebuggingEnabled(true);
            } else {
                this.setWebContentsDebuggingEnabled(false);
            }
        }
        setupWebSettings();
        setDownloadListener(getDownloadListener());
        // args must not be null. The last progress and last listener found are kept, and an object
        // of both types counts only as progress.
        IWebViewProgress progress = null;
        for (Object arg : args) {
            if (arg instanceof IWebViewProgress) {
                progress = (IWebViewProgress) arg;
            } else if (arg instanceof IWebViewStatusListener) {
                mWebViewStatusListener = (IWebViewStatusListener) arg;
            }
        }
        mWebChromeClient = new ChromeClient(progress);
        setWebChromeClient(mWebChromeClient);
        // The page client gets the original arguments, then the wide-viewport hook, then the
        // chrome client: [p, s] becomes [p, s, mWideViewPort, mWebChromeClient].
        mWebViewClient = new WebViewClient(activity, addArg(mWebChromeClient, addArg(mWideViewPort, args)));
        setWebViewClient(mWebViewClient);
    }

    /**
     * Returns a new array one slot longer with newArg last; the input is not changed, and an empty
     * input gives a one-element array.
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
        // The prefix is put before whatever agent is current, so a second call would add it twice.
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
        // The cache sits in the private lightapp app directory under a subfolder named by openId;
        // a null openId leaves the path ending in a separator.
        String appCachePath = this.getContext().getDir("lightapp", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath + File.separator + (Me.get().openId != null ? Me.get().openId : ""));
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // The geolocation database folder sits beside the openId subfolders, so all of them share
        // it.
        final String databasePath = appCachePath + File.separator + "database";
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initWebView are dropped.
        if (mWebViewClient != null)
            mWebViewClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Teardown order: notify the client, detach from the parent, load a blank page and stop,
        // drop both clients, then destroy; the view must not be used afterwards.
        if (mWebViewClient != null)
            mWebViewClient.onDestroy();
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
        // The page client decides first; only if it declines does the view step back through its
        // own history, and false means nothing handled the key.
        boolean bBack = false;
        if (mWebViewClient != null)
            bBack = mWebViewClient.onBackPress();
        if (bBack == false && this.canGoBack()) {
            this.goBack();
            bBack = true;
        }
        return bBack;
    }


    /**
     * Protected so a subclass can supply another handler. Each download URL goes to any app that
     * can view it, in a new task because the view's context need not be an Activity; with no such
     * app the error is only printed.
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
     * Handed to the page client so it can turn off the wide viewport that setupWebSettings turns
     * on.
     */
    private IWebViewWideViewPort mWideViewPort = new IWebViewWideViewPort() {
        @Override
        public void disableUseWideViewPort() {
            SafeWebView.this.getSettings().setUseWideViewPort(false);
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports the vertical scroll offset in pixels, read after the base class has handled the
        // change.
        if (mWebViewStatusListener != null) {
            mWebViewStatusListener.onScrollChanged(getScrollY());
        }
    }
}
