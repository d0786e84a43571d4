/*
 * Shows a web page from the "url" extra in a WebView with JavaScript, DOM storage and an app cache
 * under a "web" folder in the cache directory. Links starting with "http" load in the same view
 * and update mURL, while any other link is consumed and not opened. The title comes from the
 * "title" extra or, if that is empty, from the page.
 */
package cn.org.renreto.lib.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;

public class WebActivity extends BaseActivity {
    private WebView wv;
    private String mURL;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_web);
        btn_right.setVisibility(View.GONE);

        mURL = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        tv_title.setText(mTitle);
        wv = (WebView) findViewById(R.id.webview);

        wv.setBackgroundColor(Color.TRANSPARENT);//透明
        wv.getBackground().setAlpha(0);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        //cache ability
        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        settings.setAppCachePath(new File(cacheDir, "web").getAbsolutePath());
        settings.setAppCacheEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The check also matches "https"; because true is returned for every URL, links
                // with other schemes are simply dropped.
                if (url.startsWith("http")) {
                    mURL = url;
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is used only when no title extra was given.
                if (TextUtils.isEmpty(mTitle)) {
                    tv_title.setText(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves JavaScript alerts to the WebView's default handling.
                return false;
            }
        });
        if (!TextUtils.isEmpty(mURL)) {
            if (!mURL.startsWith("http")) {
                mURL = "http://" + mURL;
            }
            wv.loadUrl(mURL);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView before the activity's own teardown.
        if (wv != null) {
            wv.destroy();
        }
        super.onDestroy();
    }
}
