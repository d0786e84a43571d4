package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.graphics.Bitmap;

/**
 * Page events of a light-app web view; W is the WebView type (system or X5).
 */
public interface LightAppListener<W> {

	void onPageStarted(W view, String url, Bitmap favicon);

	void onPageFinished(W view, String url);
}
