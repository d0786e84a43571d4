/*
 * Host WebView actions: current URL, open in browser, reload, back.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IWebViewOperation {
    String getUrl();

    void openBrowser();

    void reload();

    void backPress();
}
