/*
 * Page start and finish notices from WebViewClientX5, plus vertical scroll changes.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IWebViewStatusListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onScrollChanged(int scrollY);
}
