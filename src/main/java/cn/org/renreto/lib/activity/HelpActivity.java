/*
 * Opens the page from the intent's "url" extra in a WebView. The title is the "title" extra, or
 * the default help title when that is null or empty. Back first steps back through the page
 * history and only closes the screen when there is none.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;

/**
 * Shows a web page (help pages, banner links): extras "url" and optional "title".
 */
public class HelpActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlz_web);
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.zlz_help) : title);
        mWebView = getViewById(R.id.zlz_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; for example, after following two links, two presses
        // go back before a third closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
