/*
 * Shows the H5 app's navigation bar. It calls switchNavigationBar(0) on an IWebViewTitleBar taken
 * from the constructor args, and it does so on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

/**
 * 显示 h5 应用的导航栏
 */
public class ShowNavigationBarOperation extends BaseJsOperation {

    public ShowNavigationBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // If the host passed no IWebViewTitleBar, the runtime's own IllegalArgumentException is
        // thrown, not java.lang's.
        final IWebViewTitleBar iWebViewTitleBar = getImplFromArgs(IWebViewTitleBar.class);
        if (iWebViewTitleBar == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
        }
        // The title bar change is posted to the main thread because it touches views. The response
        // is not modified on this path.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	iWebViewTitleBar.switchNavigationBar(0);
            }
        });
    }
}
