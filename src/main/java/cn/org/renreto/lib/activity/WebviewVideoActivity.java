/*
 * Plays web video in a WebView. It loads the "url" extra or, when that is null or empty, the H5
 * path built by UrlConst.getUrl. JavaScript, DOM storage and playback without a user gesture are
 * enabled, so pages can start media by themselves. The WebView follows the activity lifecycle: it
 * is paused and resumed with it and destroyed before it.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.utils.APIWebviewTBS;

/**
 * Plays the videos of the education web pages inside a web view (extra "url", else the H5 home of
 * the education server).
 */
public class WebviewVideoActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the TBS setup is done before the layout's WebView is
        // created.
        APIWebviewTBS.getAPIWebview().initTBSActivity(this);
        setContentView(R.layout.activity_zlz_web);
        setTitle(getString(R.string.zlz_web_video));
        mWebView = getViewById(R.id.zlz_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Without this, the page's media would only start after the user taps it.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(TextUtils.isEmpty(url) ? UrlConst.getUrl("/appweb/h5/dist/") : url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the WebView to pause what it can while the screen is in the background; onResume
        // below reverses it.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy while the activity is still being torn
        // down; no WebView call may follow this.
        mWebView.destroy();
        super.onDestroy();
    }
}
