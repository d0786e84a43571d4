/*
 * A FrameLayout that, on construction, inflates one of two layouts chosen by a stored preference
 * and keeps the child with id wv_web as its IWebView. Every public method except the empty onPause
 * and onResume forwards to that child. Both layouts need a wv_web view implementing IWebView:
 * another type makes the cast throw, and a missing view leaves mWebView null so later calls throw.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.client.R;

/**
 * 内核可切换
 *
 */
public class SimpleWebView extends FrameLayout {

    private IWebView mWebView;

    public SimpleWebView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The preference is read once per instance, so a change affects only views created
        // afterwards.
        if (TeamPrefs.isX5WebViewEnable()) {
            LayoutInflater.from(context).inflate(R.layout.simple_webview_x5, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.simple_webview, this);
        }
        mWebView = (IWebView) findViewById(R.id.wv_web);
    }

    /**
     * The same array is passed on, so the child sees the arguments exactly as given here.
     */
    public void initWebView(Activity activity, Object... args) {
        mWebView.initWebView(activity, args);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        mWebView.onDestroy();
    }

    public boolean onBackPress() {
        return mWebView.onBackPress();
    }

    // 切到后台
    public void onPause() {
    }

    // 返回前台
    public void onResume() {
    }

    public void reload() {
        mWebView.reload();
    }

    //返回当前URL
    public String getUrl() {
        return mWebView.getUrl();
    }
}
