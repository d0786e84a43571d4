/*
 * Hosts a SimpleWebView page that loads a bundled HTML asset by default or the URL given in the
 * intent, after passing it to URLSafeChecker. Each checker callback loads the URL it receives when
 * that URL is non-blank. The activity implements the web view's callback interfaces so the view
 * can set the title, report load progress, ask for the app id and reach the title bar buttons;
 * many of these methods are empty or return fixed values. The back key and backPress let the web
 * view handle back before the activity does.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.URLSafeChecker;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ITitleBarLeftBtn;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewProgress;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.utils.YZJLog;

import java.io.File;

/**
 * Js交互测试页面
 */
public class JsBridgeTestActivity extends SwipeBackActivity implements IWebViewTitleBar, IWebViewOperation,
        IActivityOperation, IWebViewProgress, ITitleBarLeftBtn {

    /**
     * These keys are the extras read by initIntent.
     */
    public static final String EXTRA_WEBVIEWURL = "webviewUrl";
    public static final String EXTRA_RECMESSAGEITEM = "RecMessageItem";
    public static final String EXTRA_RECMESSAGEITEM_INDEXATTACH = "RecMessageItem_IndexAttach";
    public static final String EXTRA_TITLENAME = "titleName";
    public static final String EXTRA_GROUP = "Group";
    public static final String EXTRA_SHOULD_SHOW_MENU = "should_show_menu";
    public static final String EXTRA_LIGHT_APP_ID = "light_app_id";
    /**
     * Filled from the intent in initIntent; each keeps the default shown here when its extra is
     * missing.
     */
    private RecMessageItem recMsg = null;
    private int recMsgAttachIndex = 0;
    private Group group = null;
    /**
     * 文件
     */
    private File imageFile = null;

    private SimpleWebView mSimpleWebView;
    /**
     * 进度条
     */
    private ProgressBar mProgress;
    /**
     * Stays true when EXTRA_SHOULD_SHOW_MENU is missing, matching the default in initIntent.
     */
    private boolean bShowMenu = true;
    /**
     * 网页路径
     */
    private String mUrl = "file:///android_asset/js/jsBridgeDemo.html";
    /**
     * 应用id
     */
    protected String mAppId;
    //标题
    protected String titleName;

    @Override
    public String getAppId() {
        // Null when the intent has no EXTRA_LIGHT_APP_ID extra.
        return mAppId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_js_bridge_test);
        // initIntent replaces the asset default in mUrl with the intent extra when the extra is
        // present. Because it runs before checkUrl, the extra decides what is loaded.
        initIntent();
        initActionBar(this);
        mSimpleWebView = (SimpleWebView) findViewById(R.id.wv_simple_webview);
        mProgress = (ProgressBar) findViewById(R.id.webview_progressbar);

        // The web view must be set up before checkUrl, because every checker callback calls
        // loadUrl on it.
        mSimpleWebView.initWebView(JsBridgeTestActivity.this, this, this);

        new URLSafeChecker(this, new URLSafeChecker.CheckUrlCallBack() {

            @Override
            public void openWebUrl(String connectUrl) {
                YZJLog.d("checkUrl==>openWebUrl");
                // A blank URL from any callback leaves the page empty.
                if (!StringUtils.isStickBlank(connectUrl)) {
                    mSimpleWebView.loadUrl(connectUrl);
                }
            }

            @Override
            public void openLocalUrl(String localurl) {
                YZJLog.d("checkUrl==>localurl");
                if (!StringUtils.isStickBlank(localurl))
                    mSimpleWebView.loadUrl(localurl);
            }

            @Override
            public void isError(String localUrl) {
                YZJLog.d("checkUrl==>Error");
                if (!StringUtils.isStickBlank(localUrl))
                    mSimpleWebView.loadUrl(localUrl);
            }
        }).checkUrl(mUrl);
    }

    /**
     * 接收外来参数
     */
    private void initIntent() {
        //获取意图
        String url = getIntent().getStringExtra(EXTRA_WEBVIEWURL);
        // Only a missing extra keeps the asset default; an empty string still replaces it.
        if (url != null) {
            mUrl = url;
        }
        recMsg = (RecMessageItem) getIntent().getSerializableExtra(EXTRA_RECMESSAGEITEM);
        // Defaults to attachment index 0 when the extra is missing.
        recMsgAttachIndex = getIntent().getIntExtra(EXTRA_RECMESSAGEITEM_INDEXATTACH, 0);
        titleName = getIntent().getStringExtra(EXTRA_TITLENAME);
        group = (Group) getIntent().getSerializableExtra(EXTRA_GROUP);
        bShowMenu = getIntent().getBooleanExtra(EXTRA_SHOULD_SHOW_MENU, true);
        mAppId = getIntent().getStringExtra(EXTRA_LIGHT_APP_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the web view so pages that start other activities receive what
        // comes back.
        mSimpleWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTopTitle(String title) {
        // Titles set before the title bar exists are dropped.
        if (getTitleBar() != null) {
            getTitleBar().setTopTitle(title);
        }
    }

    @Override
    public void switchNavigationBar(int visibility) {

    }

    @Override
    public int getTitleBgColor() {
        // Always returns 0 for the title background color.
        return 0;
    }

    @Override
    public void initSystemStatusBg() {

    }

    @Override
    public void onResetTitlePop() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reload() {

    }

    @Override
    public String getUrl() {
        // Always returns null instead of the loaded URL.
        return null;
    }

    @Override
    public void openBrowser() {

    }

    @Override
    public void backPress() {
        // Null check covers a backPress call before onCreate has found the view.
        if (mSimpleWebView != null) {
            mSimpleWebView.onBackPress();
        }
    }

    @Override
    public void setRecordLightAppScreenshot(boolean isRecord) {

    }

    /**
     * IWebViewProgress 接口
     *
     * @param newProgress 新的进度
     */
    @Override
    public void onProgressChanged(int newProgress) {
        // Shows the bar first, then hides it again unless progress is in 0 to 99: for 40 the bar
        // shows 40, while 100 or a negative value hides it.
        mProgress.setVisibility(View.VISIBLE);
        if (newProgress >= 0 && newProgress < 100) {
            mProgress.setProgress(newProgress);
        } else {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the web view handles back, the key is consumed; otherwise the default handling
            // runs and closes the activity.
            boolean bBack = mSimpleWebView.onBackPress();
            if (bBack) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public TextView getTopLeft() {
        // The title bar returns its left button as a view, which this cast expects to be a
        // TextView.
        return (TextView) mTitleBar.getTopLeftBtn();
    }

    @Override
    public TextView getTopRight() {
        return (TextView) mTitleBar.getTopRightBtn();
    }
}
