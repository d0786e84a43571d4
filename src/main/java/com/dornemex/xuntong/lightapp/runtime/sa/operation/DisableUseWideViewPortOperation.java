/*
 * Lets a JS call turn off wide-viewport mode on the host web view. The host must be passed in the
 * constructor arguments as an IWebViewWideViewPort; without one, dispose throws before anything
 * runs, and otherwise the change is posted to the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewWideViewPort;

public class DisableUseWideViewPortOperation extends BaseJsOperation {

    public DisableUseWideViewPortOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        final IWebViewWideViewPort iWebViewWideViewPort = (IWebViewWideViewPort) getImplFromArgs(IWebViewWideViewPort.class);
        if (iWebViewWideViewPort == null) {
            throw new IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
        }

        //调用view的方法需要运行在主线程
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Captured as a final local so the posted Runnable can still reach it after
                // dispose has returned.
                iWebViewWideViewPort.disableUseWideViewPort();
            }
        });
    }
}
