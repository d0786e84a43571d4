/*
 * Shows or hides the web view's title bar on request. dispose takes the IWebViewTitleBar from the
 * constructor args and throws when there is none. It then switches the bar's visibility on the
 * main thread. The operation also reports MAIN_THREAD priority.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

import org.json.JSONObject;

/**
 * 隐藏或显示标题栏
 */
public class SetWebViewTitleBarOperation extends BaseJsOperation implements IOperationPriority {

    public SetWebViewTitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
            final JSONObject json = request.getParams();
            final IWebViewTitleBar iWebViewTitleBar = getImplFromArgs(IWebViewTitleBar.class);
			if (iWebViewTitleBar == null) {
				throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
			}
            
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
	                // Null params keep the bar shown. Params without isShow make optBoolean return
	                // false, which hides it.
	                boolean isShow = true;
	                if(json != null){
	                	isShow = json.optBoolean("isShow");
	                }
					// Showing restores the status bar background after the bar is made visible.
					// Hiding clears that background before the bar goes away.
					if(isShow){
						iWebViewTitleBar.getTitleBar().setVisibility(View.VISIBLE);
						iWebViewTitleBar.initSystemStatusBg();
					}else{
						iWebViewTitleBar.getTitleBar().clearSystemStatusBg(mActivity);
						iWebViewTitleBar.getTitleBar().setVisibility(View.GONE);
					}
                }
            });
    }

    @Override
	public PriorityType priority() {
		return PriorityType.MAIN_THREAD;
	}

}
