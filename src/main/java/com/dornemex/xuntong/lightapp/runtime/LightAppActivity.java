/*
 * Abstract Android activity that hosts a light app in a web view, choosing the X5 or the platform
 * web view from TeamPrefs when it is created. Subclasses supply the layout and view ids, the start
 * URL and the file pickers. onCreate inflates the layout, builds the IWebView, wires its error
 * listener and looks up the bottom buttons, progress bar and refresh view, and initViewsEvent then
 * attaches their handlers. Page callbacks update the button states, the title and a list of URLs
 * recorded on user touches. Back keys, activity results, permission results and destruction are
 * passed on to the web view or to the stored permission listener.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;
import com.dornemex.xuntong.lightapp.runtime.x5.WebViewX5Impl;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻应用容器
 */
public abstract class LightAppActivity extends SwipeBackActivity {
    /**
     * Opaque white, used as the default title color; initSystemStatusBg treats this value as
     * meaning that no custom color was given.
     */
    public static final int QINGTITLEBARDEFAULTCOLOR = 0xffffffff;

    /**
     * 轻应用的bottom operation(回退, 刷新, 前进)
     */
    private ImageView backButton;
    /**
     * Forward is hidden, not disabled, when there is no forward history (see
     * setOperationImageStatus).
     */
    private ImageView forwardButton;
    private ImageView refreshButton;

    protected String mAppId;

    /**
     * Sent with screenshot reports; set from the page title, or a default string, when it is still
     * empty after a page finishes.
     */
    protected String titleName;

    /**
     * Previous URLs pushed when a touch-driven navigation starts; an entry is only added when it
     * differs from the current last entry.
     */
    private List<String> historyUrls = new ArrayList<String>();
    /**
     * Set by any touch on the web view and cleared at the next page start that has a hit-test
     * result.
     */
    private boolean isUserClicked = false;
    /**
     * URL of the last finished page; this is the value pushed onto historyUrls at the next
     * touch-driven navigation.
     */
    private String mLastUrl;

    public String getAppId() {
        return mAppId;
    }

    /**
     * Receives useX5 so a subclass can return a layout that contains the matching web view type.
     */
    public abstract int getLayoutId(boolean useX5);

    protected View mRefreshView;  //加载出错时显示的刷新视图

    public abstract int getWebViewId(boolean useX5);

    public abstract int getBottomOperationLayoutId();

    public abstract int getBottomBackImageId();

    public abstract int getBottomRefreshImageId();

    public abstract int getBottomAheadImageId();

    /**
     * Returns the resource id of the progress bar, not the bar itself.
     */
    public abstract int getLoadingProgressBar();

    /**
     * Color integer painted into the progress layer by initSystemStatusBg.
     */
    public abstract int getPrograssBgColor();

    /**
     * The view with this id is cast to LinearLayout in onCreate, so it must be one.
     */
    public abstract int getRootViewId();

    /**
     * 继承该类的活动开始访问的URL。
     */
    public abstract String getStartUrl();

    public abstract void selectPicFileAndLocalFile();

    public abstract void selectPicFile();

    /**
     * 轻应用webview
     */
    public IWebView iWebView;
    private LinearLayout layout_webview;

    private RelativeLayout bottom_operation_layout;

    private ProgressBar loadingProgressBar;

    protected View popLastDay;

    protected String prograssBgColor;

    /**
     * Listener from the latest checkPermission call, kept until a permission result arrives.
     */
    private PermissionListener permissionListener = null;

    /**
     * Decided once in onCreate; it selects the layout, the IWebView implementation and the
     * listener type set in initViewsEvent.
     */
    private boolean useX5 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, because the layout id depends on it.
        useX5 = TeamPrefs.isX5WebViewEnable();

        setContentView(getLayoutId(useX5));

        if (useX5) {
            iWebView = new WebViewX5Impl(this);
        } else {
            iWebView = new WebViewImpl(this);
        }

        layout_webview = (LinearLayout) findViewById(getRootViewId());

        // Must run after setContentView so that the web view id can be found in the inflated
        // layout.
        iWebView.onCreate(getWebViewId(useX5), this);
        iWebView.setReceiveErrorListener(new IReceiveError() {
            @Override
            public void onReceivedError(int errorCode, String failingUrl) {
                Log.e("LightAppActivity", "onReceivedError errorCode=" + errorCode + " failingUrl=" + failingUrl);
                // Shows the refresh view; clicking it reloads the page and hides it again (see
                // initViewsEvent).
                mRefreshView.setVisibility(View.VISIBLE);
            }
        });

        bottom_operation_layout = (RelativeLayout) findViewById(getBottomOperationLayoutId());
        backButton = (ImageView) findViewById(getBottomBackImageId());
        forwardButton = (ImageView) findViewById(getBottomAheadImageId());
        refreshButton = (ImageView) findViewById(getBottomRefreshImageId());

        loadingProgressBar = (ProgressBar) findViewById(getLoadingProgressBar());

        // Fixed ids, so every subclass layout must contain R.id.layout_refresh; mRefreshView is
        // used directly by the error listener and by initViewsEvent.
        popLastDay = findViewById(R.id.fl_last_day);

        mRefreshView = findViewById(R.id.layout_refresh);

        // Runs last, because the handlers need the buttons and the refresh view found above.
        initViewsEvent();

    }

    /**
     * Gates the light app report in screenshot; off by default.
     */
    private boolean bRecordLightAppScreenshot = false;

    public boolean isRecordLightAppScreenshot() {
        return bRecordLightAppScreenshot;
    }

    public void setRecordLightAppScreenshot(boolean bRecordLightAppScreenshot) {
        this.bRecordLightAppScreenshot = bRecordLightAppScreenshot;
    }

    /**
     * 获取壳子上标题背景颜色
     */
    protected int getTitleBgColor() {
        int titleBgColorARGB = QINGTITLEBARDEFAULTCOLOR;
        // For example, an extra "#FF3366" parses to 0xFFFF3366, while a blank or missing extra
        // leaves the white default.
        String titleBgcolor = getIntent().getStringExtra("titleBgcolor");
        try {
            if (!StringUtils.isStickBlank(titleBgcolor)) {
                titleBgColorARGB = Color.parseColor(titleBgcolor);
            }
        } catch (Exception e) {
        }
        return titleBgColorARGB;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Runs after the base title bar is set up, because it uses mTitleBar.
        initSystemStatusBg();
    }

    protected void initSystemStatusBg() {
        // A color equal to opaque white, even when passed explicitly, leaves the title bar and
        // status bar untouched.
        if (getTitleBgColor() != QINGTITLEBARDEFAULTCOLOR) {
            // setFitsSystemWindows exists from API level 14 on.
            if (Build.VERSION.SDK_INT >= 14) {
                layout_webview.setFitsSystemWindows(true);
            }
            mTitleBar.setTitleBgARGBColorAndStyle(getTitleBgColor(), false, true);
            mTitleBar.setSystemStatusBg(this);
        }
        // Replaces the layer at index 2 of the progress drawable with a left-anchored horizontal
        // clip of the subclass color, so the filled part of the bar takes that color. The drawable
        // must be a LayerDrawable with at least three layers.
        LayerDrawable layerDrawable = (LayerDrawable) loadingProgressBar.getProgressDrawable();
        layerDrawable.setDrawableByLayerId(layerDrawable.getId(2), new ClipDrawable(new ColorDrawable(getPrograssBgColor()), Gravity.LEFT, ClipDrawable.HORIZONTAL));
    }

    /**
     * Same styling as initSystemStatusBg, but for a color given at run time. White is not skipped
     * here, and a parse failure is logged instead of being applied.
     */
    public void setSystemStatusBg(String titleBgColor) {
        try {
            if (!StringUtils.isStickBlank(titleBgColor)) {
                if (Build.VERSION.SDK_INT >= 14) {
                    layout_webview.setFitsSystemWindows(true);
                }
                int titleBgColorARGB = Color.parseColor(titleBgColor);
                mTitleBar.setTitleBgARGBColorAndStyle(titleBgColorARGB, false, true);
                mTitleBar.setSystemStatusBg(this);

            }
        } catch (Exception e) {
            YZJLog.e("LightAppActivity setSystemStatusBg " + e.getMessage());
        }

    }

    public void disableUseWideViewPort(LightAppNativeRequest req, LightAppNativeResponse resp) {
        // Does nothing when the web view has not been created; req and resp are not read.
        if (iWebView != null) {
            iWebView.disableUseWideViewPort();
        }
    }

    /**
     * 切换轻应用底部操作栏的可见性
     */
    public void switchNavigationBar(int visibility) {
        if (bottom_operation_layout != null) {
            bottom_operation_layout.setVisibility(visibility);
        }
    }

    /**
     * 设置公共轻应用壳子 进入H5文档doc的进度
     */
    public void onProgressChanged(int newProgress) {
        // Made visible first so that a bar hidden after an earlier load reappears when a new load
        // reports progress.
        loadingProgressBar.setVisibility(View.VISIBLE);
        // Values 0 to 99 set the progress; 100, or any value outside that range such as -1, hides
        // the bar.
        if (newProgress >= 0 && newProgress < 100) {
            loadingProgressBar.setProgress(newProgress);
        } else {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iWebView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bKeyDown = true;
        // The web view takes the back key only when it has history; otherwise the base activity
        // handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK && iWebView.canGoBack())) {
            iWebView.setOnKeyBackFlag(true);   // 有网页类的输入框，处理网页表单类的提交动作
            // The web view's own back handling gets the first chance, and goBack runs only when
            // that reports the key was not handled.
            if (!iWebView.onWebChromClientBack()) {
                iWebView.goBack();
            }
        }else {
            bKeyDown = super.onKeyDown(keyCode, event);
        }
        // True whenever the web view handled the back key.
        return bKeyDown;
    }

    /**
     * Back handling for callers: returns true when the web view went back, and false after
     * finishing the activity because there was no history.
     */
    public boolean onBackPress() {
        boolean bKeyDown = true;
        if (iWebView.canGoBack()) {
            iWebView.setOnKeyBackFlag(true);
            if (!iWebView.onWebChromClientBack()) {
                iWebView.goBack();
            }
        }else {
            finish();
            bKeyDown = false;
        }
        return bKeyDown;
    }



    /**
     * Without history the back button stays visible but disabled, while the forward button is
     * hidden.
     */
    private void setOperationImageStatus() {
        if(backButton!=null){
            // 设置图标Status
            if (iWebView.canGoBack()) {
                backButton.setImageResource(R.drawable.selector_common_btn_back);
                backButton.setEnabled(true);
            } else {
                backButton.setImageResource(R.drawable.common_btn_back_disable);
                backButton.setEnabled(false);
            }
        }
        if(forwardButton!=null){
            if (iWebView.canGoForward()) {
                forwardButton.setImageResource(R.drawable.selector_common_btn_ahead);
                forwardButton.setVisibility(View.VISIBLE);
            } else {
                forwardButton.setVisibility(View.GONE);
            }
        }
    }

    private void initViewsEvent() {
        /**
         * 设置上一页，下一页，刷新按钮
         */
        if(backButton!=null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iWebView.canGoBack()) {
                        iWebView.goBack();
                        // Refreshed right after goBack; onPageFinished refreshes the state again
                        // once the page has loaded.
                        setOperationImageStatus();
                    }
                }
            });
        }
        if(forwardButton!=null) {
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iWebView.canGoForward()) {
                        iWebView.goForward();
                        setOperationImageStatus();
                    }
                }
            });
        }
        if(refreshButton!=null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads unconditionally; the history and the button states are not touched.
                    iWebView.reload();
                }
            });
        }

        // Both branches do the same work; only the web view type parameter differs, and it must
        // match the IWebView built in onCreate.
        if (useX5) {
            iWebView.setLightAppListener(new LightAppListener<com.tencent.smtt.sdk.WebView>() {
                @Override
                public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                    setOperationImageStatus();

                    // Kept so that the next touch-driven navigation can push it onto historyUrls.
                    mLastUrl = url;
                    // The title is filled only once, so a value already set by a subclass is kept.
                    if (TextUtils.isEmpty(titleName)) {
                        titleName = view.getTitle();
                        if (TextUtils.isEmpty(titleName)) {
                            titleName = AndroidUtils.s(R.string.light_app_1);//标题名字还可以
                        }
                    }
                }

                @Override
                public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                    com.tencent.smtt.sdk.WebView.HitTestResult hr = null;

                    int interceptedType = 0;
                    // Any exception from getHitTestResult leaves hr null and interceptedType 0, so
                    // nothing is recorded.
                    try {
                        hr = view.getHitTestResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (hr != null) {
                        interceptedType = hr.getType();
                    }

                    // Type 0 is the unknown hit type, so only a touch followed by a navigation on
                    // a recognised hit target is recorded.
                    if (isUserClicked && interceptedType > 0) {
                        // Pushes mLastUrl unless it already equals the last entry. For example,
                        // with history [a], an mLastUrl of a adds nothing and b gives [a, b].
                        if (hr != null && mLastUrl != null && !(historyUrls.isEmpty() ? false : historyUrls.get(historyUrls.size() - 1).equals(mLastUrl))) {
                            historyUrls.add(mLastUrl);
                        }
                        // Only cleared when a hit type was found; a touch without a hit target
                        // stays pending for a later page start.
                        isUserClicked = false;
                    }
                }
            });
        } else {
            iWebView.setLightAppListener(new LightAppListener<android.webkit.WebView>() {
                @Override
                public void onPageFinished(android.webkit.WebView view, String url) {
                    setOperationImageStatus();

                    mLastUrl = url;
                    if (TextUtils.isEmpty(titleName)) {
                        titleName = view.getTitle();
                        if (TextUtils.isEmpty(titleName)) {
                            titleName = AndroidUtils.s(R.string.light_app_1);//标题名字还可以
                        }
                    }
                }

                @Override
                public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                    android.webkit.WebView.HitTestResult hr = null;

                    int interceptedType = 0;
                    try {
                        hr = view.getHitTestResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (hr != null) {
                        interceptedType = hr.getType();
                    }

                    // Same recording rule as in the X5 listener above.
                    if (isUserClicked && interceptedType > 0) {
                        if (hr != null && mLastUrl != null && !(historyUrls.isEmpty() ? false : historyUrls.get(historyUrls.size() - 1).equals(mLastUrl))) {
                            historyUrls.add(mLastUrl);
                        }
                        isUserClicked = false;
                    }
                }
            });
        }

        iWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch for the web view to process as usual.
                isUserClicked = true;
                return false;
            }
        });

        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads and then hides the view; the error listener shows it again if the reload
                // fails too.
                iWebView.reload();
                mRefreshView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * H5和APP部分页面 用浏览器打开
     */
    public void openBrowser() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Removes the ticket parameter and everything after it before handing the URL to an
            // external app.
            String url_browser = removeTicketParam(iWebView.getUrl());
            Uri content_url = Uri.parse(url_browser);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no app able to handle the VIEW intent, shows a toast instead
            // of crashing.
            ToastUtils.showMessage(LightAppActivity.this, getString(R.string.toast_85));
        }
    }
    private String removeTicketParam(String url) {
        String result = "";
        if (url != null) {
            int index = url.lastIndexOf("ticket=");
            if (index > 0) {
                result = url.substring(0, index - 1);
            } else {
                result = url;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after the base class has handled it; skipped when the web view was never
        // created.
        if (iWebView != null) {
            iWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 截屏报应用栈
     *
     * @param filePath 截屏文件路径
     */
    @Override
    public void screenshot(String filePath) {
        super.screenshot(filePath);
        // Reports only when recording is on and the concrete activity is a NewsWebViewActivity;
        // titleName is passed for both text arguments.
        if (bRecordLightAppScreenshot && this instanceof NewsWebViewActivity) {
            NewsWebViewActivity activity = (NewsWebViewActivity) this;
            ScreenShotModel.getInstance().reportLightAppScreenshot(activity.getAppId(), activity.titleName, activity.titleName);
        }
    }

    @Override
    public void checkPermission(int requestCode, @NonNull PermissionListener listener, @NonNull String... permissions) {
        // Stored before the check so that onRequestPermissionsResult can find it; on the
        // already-granted path it stays stored until some later result clears it.
        permissionListener = listener;
        // When the permissions are already granted, the listener is called at once with every
        // requested permission. Otherwise the system request is shown and the answer arrives in
        // onRequestPermissionsResult.
        if (PermissionUtil.hasPermission(this, permissions)) {
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                permissionList.add(permissions[i]);
            }
            listener.onSucceed(requestCode, permissionList);
        } else {
            PermissionUtil.requestPermissions(this, requestCode, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionListener != null) {
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
        }
        // Cleared after every result, so a later result cannot reach an old listener.
        permissionListener = null;
    }
}
