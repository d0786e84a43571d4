/*
 * Handles the JS request that hides the web view title by setting the top title to an empty string
 * on the main thread. The call is rejected when no title-bar implementation was passed in the
 * constructor arguments. The class also reports MAIN_THREAD as its priority through
 * IOperationPriority.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

public class HideWebViewTitleOperation extends BaseJsOperation implements IOperationPriority {
	public HideWebViewTitleOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp)
			throws Exception {
		final IWebViewTitleBar iWebViewTitleBar = getImplFromArgs(IWebViewTitleBar.class);
		if(iWebViewTitleBar == null) {
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
		}
		
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Hiding is done by clearing the title text, not by changing the visibility of the
				// bar.
				iWebViewTitleBar.setTopTitle("");
			}
		});
	}
	
	@Override
	public PriorityType priority() {
		return PriorityType.MAIN_THREAD;
	}
}
