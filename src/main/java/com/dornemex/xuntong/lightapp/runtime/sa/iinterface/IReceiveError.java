/*
 * Callback WebViewClientX5 fires for main-frame timeout and host-lookup failures.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IReceiveError {
    void onReceivedError(int errorCode, String failingUrl);
}
