/*
 * Replaces the handler on the title bar's left button so that a tap finishes the current activity;
 * any request parameters are ignored. The request fails with an exception when the bridge
 * arguments give no IWebViewTitleBar. Otherwise the listener is set on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

/**
 * 重新监听标题栏的返回按钮，点击时关闭当前页面
 */
public class DefbackOperation extends BaseJsOperation {

	/**
	 * Set to true by every dispose call that has a non-null request.
	 */
	private boolean isBackDefined = false;

	public DefbackOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		if (req != null) {
			isBackDefined = true;
		}
		resp.setAsyncCallback(true);
		final IWebViewTitleBar iWebViewTitleBar = (IWebViewTitleBar)getImplFromArgs(IWebViewTitleBar.class);
		if(iWebViewTitleBar == null){
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				iWebViewTitleBar.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.finish();
					}
				});
			}
		});
	}
}
