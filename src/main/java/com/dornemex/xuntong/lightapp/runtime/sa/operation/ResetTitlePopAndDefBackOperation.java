/*
 * Delegates to the IWebViewTitleBar found among the constructor args. When none was passed,
 * dispose throws the package's IllegalArgumentException. Otherwise it calls onResetTitlePop and
 * writes nothing to the response, so the JS side gets no success or error value from this
 * operation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

/**
 * 重置WebViewTitleBar右上角按钮和左上角返回按钮
 *
 */
public class ResetTitlePopAndDefBackOperation extends BaseJsOperation {

    public ResetTitlePopAndDefBackOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        IWebViewTitleBar iWebViewTitleBar = (IWebViewTitleBar) getImplFromArgs(IWebViewTitleBar.class);
        if (iWebViewTitleBar == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
        }
        if (iWebViewTitleBar != null) {
            iWebViewTitleBar.onResetTitlePop();
        }
    }

}
