/*
 * Same reply delivery for the library WebView type: loadUrl is posted so that it runs on the
 * view's thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import com.tencent.smtt.sdk.WebView;

public class JsResponseX5 extends BaseJsResponse {
	private WebView mWebView;
	public JsResponseX5(WebView pWebView) {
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
