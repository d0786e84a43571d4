/*
 * Handles the JS bridge request that hides the web view's navigation bar. It takes the title-bar
 * implementation from the constructor arguments, rejects the call when none was passed, and
 * otherwise switches the bar to GONE on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

public class HideNavigationBarOperation extends BaseJsOperation {
	public HideNavigationBarOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp)
			throws Exception {
		final IWebViewTitleBar iWebViewTitleBar = getImplFromArgs(IWebViewTitleBar.class);
		if(iWebViewTitleBar == null) {
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
		}
		
		// The change is posted through runOnMainThread because Android views may only be changed
		// from the UI thread.
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				iWebViewTitleBar.switchNavigationBar(View.GONE);
			}
		});
	}
}
