/*
 * Adapts an Android WebView found in the light-app activity's layout to the IWebView contract.
 * onCreate configures the view once and then every other method delegates navigation, listener and
 * lifecycle calls to it. onCreate must run before any other method, since it assigns webView,
 * webviewClient and webviewChromeClient, which most methods use without a null check. File-chooser
 * requests from the page are parked in the two callback fields while the activity is asked to pick
 * files; onReceiveValue later hands the chosen URIs back and clears whichever callback was
 * waiting.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;

import java.io.File;

public class WebViewImpl extends
        IWebView<WebView, LightAppWebViewClient, LightAppWebViewChromeClient> {

    // <--- file
    public ValueCallback<Uri> mUploadFileCallBack;

    /**
     * Pending multi-URI callback from onShowFileChooser on API 21 and later; the single-URI field
     * above serves the older openFileChooser overloads. Each is cleared once onReceiveValue
     * answers it, so through that path a callback is answered at most once.
     */
    public ValueCallback<Uri[]> mUploadFileCallBack_v500;

    // ---->

    public WebViewImpl(LightAppActivity context) {
        super(context);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * 初始化webview
     *
     * @param webViewId webview的id
     * @param context   lightApp的上下文，侧重于操作webview
     * @return 是否init成功
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public boolean onCreate(int webViewId, final LightAppActivity context) {
        // Throws IllegalArgumentException when the id is not in the activity's layout; a view of
        // another type with that id would instead fail this cast.
        webView = (WebView) context.findViewById(webViewId);

        if (webView == null) {
            throw new IllegalArgumentException(
                    "webview can not inited, null....");
        }

        // Remote debugging of page contents follows a team preference; the API exists only from
        // KitKat, so older devices keep the platform default. The setting is static and applies to
        // every WebView in the process, not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (TeamPrefs.isOpenWebViewRemoteDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            } else {
                WebView.setWebContentsDebuggingEnabled(false);
            }

        }

        webviewClient = new LightAppWebViewClient(context);

        // 设置支持javascript
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(webviewClient);
        // Appends the platform default user agent to whatever prefix userAgent already holds, then
        // applies the combined string.
        userAgent += webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent);

        // 启用支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置缩放控制器
        webView.getSettings().setBuiltInZoomControls(true);
        // 自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSavePassword(false);

        webView.setBackgroundColor(mActivity.getResources().getColor(
                R.color.backgroud_1));

        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NORMAL);
        // Hides the on-screen zoom buttons while pinch zoom stays on, and removes JavaScript
        // interfaces that some older WebView builds register under these names, so page scripts
        // cannot call them.
        if (Build.VERSION.SDK_INT > 10) {
            webView.getSettings().setDisplayZoomControls(false);
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT > 16) {
            // Requires a user gesture before media plays; the catch keeps onCreate from failing on
            // WebView builds that lack this method, which then keep their default.
            try {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            } catch (NoSuchMethodError methodError) {
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 兼容模式，不允许http脚本混入https页面
        }

        // 字体设置----start
        final int minimumFontSize = 8;
        final int minimumLogicalFontSize = 8;
        final int defaultFontSize = 16;
        final int defaultFixedFontSize = 13;

        WebSettings settings = webView.getSettings();
        // Sizes are in points as WebSettings defines them: text never renders below 8, body text
        // defaults to 16 and monospace to 13.
        settings.setMinimumFontSize(minimumFontSize);
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        settings.setDefaultFontSize(defaultFontSize);
        settings.setDefaultFixedFontSize(defaultFixedFontSize);
        settings.setDomStorageEnabled(true);

        // File Access
        // Enabling file access allows HTML in file:// to load resources from
        // other file: URLs

        settings.setAppCacheMaxSize(10 * 1024 * 1024);// 设置最大存储10M
        // Cache storage lives under the app-private lightapp directory with a per-user subfolder
        // named by the current openId; when openId is null the path ends in the separator, so the
        // cache sits directly in that directory.
        String ldDir = mActivity.getApplicationContext()
                .getDir("lightapp", 0).getPath();
        String appCacheDir = ldDir;
        settings.setAppCachePath(appCacheDir + File.separator
                + (Me.get().openId != null ? Me.get().openId : ""));
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        // The geolocation database goes in a database folder beside the per-user cache folders, so
        // it is shared by all users.
        String databaseDir = appCacheDir + File.separator + "database";
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databaseDir);

        // Downloads are not saved by this view; each download URL is handed to the system as an
        // ACTION_VIEW intent, and any failure, such as no app able to open it, is only printed.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {

                try {
                    // 交给系统打开下载地址
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The chrome client subclass forwards load progress to the activity and routes every
        // file-chooser entry point to the activity's pickers, storing the callback first so the
        // later result can find it.
        webviewChromeClient = new LightAppWebViewChromeClient(context) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                context.onProgressChanged(newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mUploadFileCallBack = uploadFile;
                if (acceptType.equals("file/*")) {
                    context.selectPicFileAndLocalFile();
                } else {
                    context.selectPicFile();
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                mUploadFileCallBack = uploadFile;
                if (acceptType.equals("file/*")) {
                    context.selectPicFileAndLocalFile();
                } else {
                    context.selectPicFile();
                }

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                // This oldest overload carries no accept type, so it always offers pictures only.
                mUploadFileCallBack = uploadFile;
                context.selectPicFile();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // 取消上一次未完成的选择
                if (mUploadFileCallBack_v500 != null) {
                    // Answering the earlier callback with null completes the page's unfinished
                    // request as cancelled before the new callback replaces it.
                    mUploadFileCallBack_v500.onReceiveValue(null);
                }
                mUploadFileCallBack_v500 = filePathCallback;


                // Only the first accept type is checked; a missing or empty list falls back to
                // pictures only.
                if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("file/*")) {
                    context.selectPicFileAndLocalFile();
                } else {
                    context.selectPicFile();
                }

                // Returning true tells the WebView that the app will answer filePathCallback
                // itself, which onReceiveValue does.
                return true;
            }
        };

        webView.setWebChromeClient(webviewChromeClient);


        return true;
    }

    @Override
    public void setLightAppListener(LightAppListener listener) {
        // Needs onCreate to have run, since the listener is kept by the web view client created
        // there.
        webviewClient.setLightAppListener(listener);
    }

    @Override
    public LightAppWebViewClient getWebViewClient() {
        return webviewClient;
    }

    @Override
    public LightAppWebViewChromeClient getWebViewChromeClient() {
        return webviewChromeClient;
    }

    @Override
    public void disableUseWideViewPort() {
        // Undoes the wide viewport turned on in onCreate; before onCreate it does nothing.
        if (webView != null) {
            webView.getSettings().setUseWideViewPort(false);
        }
    }

    /**
     * 重加载
     */
    @Override
    public void reload() {
        if (webView != null)
            webView.reload();
    }

    /**
     * 判断是否可以前进
     */
    @Override
    public boolean canGoForward() {
        // Like the other delegating methods without a null check, this needs onCreate to have run.
        return webView.canGoForward();
    }

    /**
     * 向前一步
     */
    @Override
    public void goForward() {
        webView.goForward();
    }

    /**
     * 判断是否可以后退
     */
    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * 后退
     */
    @Override
    public void goBack() {
        webView.goBack();
    }

    /**
     * 加载url
     *
     * @param url 加载url
     */
    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 获取当前Url
     *
     * @return 当前 url
     */
    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getWebTitle() {
        return webView.getTitle();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        webView.setOnTouchListener(onTouchListener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        webView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public boolean onWebChromClientBack() {
        boolean consume = false;
        // While a full-screen custom view such as a video is showing, a back press only closes it
        // and returns true so the caller does not also navigate back.
        if (webviewChromeClient != null
                && webviewChromeClient.getVideoView() != null) {
            consume = true;
            webviewChromeClient.onHideCustomView();
        }

        return consume;
    }

    /**
     * 设置标记为点击返回按钮
     *
     * @param onKeyBackFlag the onKeyBackFlag to set
     */
    @Override
    public void setOnKeyBackFlag(boolean onKeyBackFlag) {
        if (webviewClient != null) {
            webviewClient.setOnKeyBackFlag(onKeyBackFlag);
        }

    }

    @Override
    public void setActivityJsBridge(ActivityJSBridgeImpl jsBridge) {
        webviewClient.setActivityJsBridge(jsBridge);
    }

    @Override
    public void onReceiveValue(Uri uri, Uri[] uris) {
        // Each pending callback, whichever chooser path set it, receives its matching argument and
        // is then cleared so it cannot be answered twice.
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
        // True while a chooser request is still waiting for onReceiveValue.
        return mUploadFileCallBack != null || mUploadFileCallBack_v500 != null;
    }

    @Override
    public void asynloadResult(LightAppNativeRequest req,
                               LightAppNativeResponse resp, boolean asynloadResult) {
        webviewClient.AsynloadResult(req, resp, asynloadResult);

    }

    @Override
    public void onDestroy() {
        try {
            // Stops loading and detaches the view from its parent before clearHistory and destroy,
            // since WebView.destroy expects a view already removed from the hierarchy; any
            // exception is printed and swallowed so teardown never throws to the caller.
            webView.stopLoading();
            ViewGroup viewGroup = (ViewGroup)webView.getParent();
            if(viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.clearHistory();
            webView.destroy();
            webviewClient.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setReceiveErrorListener(IReceiveError listener) {
        webviewClient.setMReceiveError(listener);

    }

}
