/*
 * Replies to a platform WebView, posting loadUrl to the view's thread because replies may come
 * from worker threads.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.webkit.WebView;

public class JsResponse extends BaseJsResponse {
  private WebView mWebView;
	public JsResponse(WebView pWebView) {
		this.mWebView = pWebView;
	}

  @Override
  public void onLoadUrl(final String url) {
    this.mWebView.post(new Runnable() {
      @Override
      public void run() {
        mWebView.loadUrl(url);
      }
    });
  }
}
