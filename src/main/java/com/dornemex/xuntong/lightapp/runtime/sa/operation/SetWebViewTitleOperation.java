/*
 * Sets the web view's top title from the request's "title" parameter, on the main thread, through
 * the IWebViewTitleBar found in the constructor args. A missing implementation throws at once.
 * Null params do nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

import org.json.JSONException;

public class SetWebViewTitleOperation extends BaseJsOperation implements IOperationPriority {

	public SetWebViewTitleOperation(final Activity activity, final Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
		final IWebViewTitleBar iSetTopTitle = getImplFromArgs(IWebViewTitleBar.class);
		if (iSetTopTitle == null) {
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
		}

		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (request.getParams() == null) {
					return;
				}
				try {
					// getString throws when "title" is absent, unlike optString. That case ends in
					// the catch, and the title stays unchanged.
					String title = request.getParams().getString("title");
					iSetTopTitle.setTopTitle(title);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public PriorityType priority() {
		return PriorityType.MAIN_THREAD;
	}

}
