/*
 * Finds an X5 SDK WebView in a LightAppActivity layout, configures it, and exposes navigation,
 * file-chooser and teardown through the IWebView contract. onCreate must run first, because it
 * assigns webView, webviewClient and webviewChromeClient, and most other methods use them without
 * null checks. The chrome client built in onCreate stores the page's file-chooser callback in one
 * of two public fields. onReceiveValue later delivers the picked result to that callback and
 * clears it. onDestroy stops, detaches and destroys the view, then lets the client clean up.
 */
package com.dornemex.xuntong.lightapp.runtime.x5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.ActivityJSBridgeImpl;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * The three type arguments bind the base class's view, page client and chrome client types to
 * their X5 variants.
 */
public class WebViewX5Impl extends IWebView<WebView, LightAppWebViewClientX5, LightAppWebViewChromeClientX5> {

    /**
     * Stays null until onCreate assigns it.
     */
    private WebView webView;

    public WebViewX5Impl(LightAppActivity context) {
        super(context);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean onCreate(int id, LightAppActivity context) {
        // findViewById gives null when the layout has no view with this id, which leads to the
        // exception below; a view of another class fails the cast instead.
        webView = (WebView) context.findViewById(id);
        if (webView == null) {
            throw new IllegalArgumentException("webview can not inited, null....");
        } else {
            // 调试
            if (Build.VERSION.SDK_INT >= 19) {
                // Runs only on API 19 and above, and follows the team preference each time; the
                // call is static, so it is not tied to this view instance.
                if(TeamPrefs.isOpenWebViewRemoteDebug()){
                    WebView.setWebContentsDebuggingEnabled(true);
                }else{
                    WebView.setWebContentsDebuggingEnabled(false);
                }
            }
            /**
             * 定义webView客户端
             */
            webviewClient = new LightAppWebViewClientX5(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(webviewClient);
            // add our user-agent info
            userAgent = userAgent + webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(userAgent);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSavePassword(false);
            webView.setBackgroundColor(mActivity.getResources().getColor(R.color.backgroud_1));
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            if (Build.VERSION.SDK_INT > 10) {
                webView.getSettings().setDisplayZoomControls(false);
                // Takes these named JavaScript interfaces out of the page's reach; this step only
                // runs above API 10.
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }


            if (Build.VERSION.SDK_INT > 16) {
                try {
                    // A runtime without this setter throws NoSuchMethodError, which is swallowed
                    // so setup continues with the default.
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                } catch (java.lang.NoSuchMethodError e) {

                }

            }
            if (Build.VERSION.SDK_INT >= 21) {
                // 兼容模式下允许http与https混合内容
                webView.getSettings().setMixedContentMode(2);
            }
            /**
             * 字体大小设置
             */
            int mMinimumFontSize = 8;
            // Sizes below the minimums are raised to them; the defaults apply where the page sets
            // no size.
            int mMinimumLogicalFontSize = 8;
            int mDefaultFontSize = 16;
            int mDefaultFixedFontSize = 13;

            WebSettings webSettings = webView.getSettings();
            // WebSetting defalut
            // 用于设置合法的字体大小最小值,如果设置的字体大小比该值小，则会按该值处理.
            webSettings.setMinimumFontSize(mMinimumFontSize);
            // 用于设置合法的字体大小最小值,如果设置的字体大小比该值小，则会按该值处理，这里是针对启用了DOM schema的值的转换
            webSettings.setMinimumLogicalFontSize(mMinimumLogicalFontSize);

            webSettings.setDefaultFontSize(mDefaultFontSize);
            webSettings.setDefaultFixedFontSize(mDefaultFixedFontSize);
            webSettings.setDomStorageEnabled(true);
            // Configures the size limit used by the WebAppCache API.
            webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
            String appCacheDirPath = mActivity.getApplicationContext()
                    .getDir("lightapp", Context.MODE_PRIVATE).getPath();
            // Builds a per-user folder under the app-private "lightapp" directory, for example
            // <dir>/lightapp/<openId>; when openId is null no per-user path is built.
            String appCachePath = "";
            if (Me.get().openId != null) {
                appCachePath = appCacheDirPath + File.separator + Me.get().openId;
            }
            // Sets the path to the Application Cache files
            webSettings.setAppCachePath(appCachePath);
            // Enables or disables the application cache
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDatabaseEnabled(true);
            // Unlike the app cache, this path has no per-user part and sits beside the per-user
            // folders.
            String databasePath = appCacheDirPath + File.separator
                    + "database";
            // Enables or disables Geolocation API.
            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath(databasePath);
            // WebSetting end
            // Sets a client to receive notifications of download events.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {
                    // The URL is handed to whichever activity handles ACTION_VIEW; any failure,
                    // such as no matching activity, is printed and the download is dropped.
                    try {
                        // 交给外部应用处理下载链接
                        Uri dlUri = Uri.parse(url);
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, dlUri);
                        mActivity.startActivity(downloadIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 定义WebChormClient
             */
            this.webviewChromeClient = new LightAppWebViewChromeClientX5(context) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Passes the progress on to the activity so it can update its own indicator.
                    context.onProgressChanged(newProgress);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadFileCallBack = uploadMsg;
                    if (acceptType.equals("file/*")) {
                        context.selectPicFileAndLocalFile();
                    } else {
                        context.selectPicFile();
                    }
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // A still-pending earlier request is answered with null first, so the page is
                    // not left waiting, and is then replaced.
                    if (mUploadFileCallBack_v500 != null) {
                        mUploadFileCallBack_v500.onReceiveValue(null);
                    }
                    mUploadFileCallBack_v500 = filePathCallback;
                    if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                        if (fileChooserParams.getAcceptTypes()[0].equals("file/*")) {
                            context.selectPicFileAndLocalFile();
                        } else {
                            context.selectPicFile();
                        }
                    } else {
                        context.selectPicFile();
                    }
                    // Returning true tells the WebView the app will answer filePathCallback
                    // itself.
                    return true;
                }
            };
            webView.setWebChromeClient(webviewChromeClient);

            // Whether the X5 extension is present is written to a process-wide flag that other
            // code can read.
            if (webView.getX5WebViewExtension() != null) {
                RuntimeConfig.isWebViewX5 = true;
            } else {
                RuntimeConfig.isWebViewX5 = false;
            }
        }
        return true;
    }

    @Override
    public void setLightAppListener(LightAppListener listener) {
        webviewClient.setLightAppListener(listener);
    }

    @Override
    public LightAppWebViewClientX5 getWebViewClient() {
        return webviewClient;
    }

    @Override
    public LightAppWebViewChromeClientX5 getWebViewChromeClient() {
        return webviewChromeClient;
    }

    @Override
    public void disableUseWideViewPort() {
        // Reverses the wide-viewport setting made in onCreate; does nothing before onCreate.
        if (webView != null) {
            webView.getSettings().setUseWideViewPort(false);
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean canGoForward() {
        // From here on, calls use webView directly and throw NullPointerException if onCreate has
        // not run.
        return webView.canGoForward();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }


    @Override
    public void loadUrl(String perfectURL) {
        webView.loadUrl(perfectURL);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getWebTitle() {
        return webView.getTitle();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        webView.setOnTouchListener(l);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        webView.setOnLongClickListener(l);
    }

    @Override
    public boolean onWebChromClientBack() {
        // While the chrome client holds a video view, back hides it and returns true to consume
        // the key; otherwise returns false.
        if (webviewChromeClient != null && webviewChromeClient.getVideoView() != null) {
            webviewChromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void setOnKeyBackFlag(boolean flag) {
        if (webviewClient != null) {
            webviewClient.setOnKeyBackFlag(flag);
        }
    }

    @Override
    public void setActivityJsBridge(ActivityJSBridgeImpl jsBridge) {
        webviewClient.setActivityJsBridge(jsBridge);
    }

    /**
     * Public and set by the chrome client; non-null means a page is waiting for a file choice.
     */
    public ValueCallback<Uri> mUploadFileCallBack;
    public ValueCallback<Uri[]> mUploadFileCallBack_v500;

    @Override
    public void onReceiveValue(Uri uri, Uri[] uris) {
        // Each pending callback receives its own argument once and is then cleared; calling with
        // (null, null) cancels both.
        if (mUploadFileCallBack != null) {
            mUploadFileCallBack.onReceiveValue(uri);
            mUploadFileCallBack = null;
        }
        if (mUploadFileCallBack_v500 != null) {
            mUploadFileCallBack_v500.onReceiveValue(uris);
            mUploadFileCallBack_v500 = null;
        }
    }

    @Override
    public boolean hasValueCallback() {
        // Lets the activity tell whether a file-choice result still has somewhere to go.
        return (mUploadFileCallBack != null || mUploadFileCallBack_v500 != null);
    }

    @Override
    public void asynloadResult(LightAppNativeRequest request, LightAppNativeResponse response, boolean mLoadUrl) {
        // Passes the native request and response to the page client, which holds the JS bridge.
        webviewClient.AsynloadResult(request, response, mLoadUrl);
    }

    @Override
    public void onDestroy() {

        try {
            // Loading stops and the view is removed from its parent before destroy; if any step
            // throws, the rest, including the client's onDestroy, are skipped and the error is
            // printed.
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.clearHistory();
            webView.destroy();
            webviewClient.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setReceiveErrorListener(IReceiveError mReceiveError) {
        // Errors are routed through the page client, so this must follow onCreate.
        webviewClient.setMReceiveError(mReceiveError);
    }
}
