/*
 * Finishes the hosting activity on the main thread; the response is never filled in or completed
 * with onResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

public class CloseOperation extends BaseJsOperation {

	public CloseOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp)
			throws Exception {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				mActivity.finish();
			}
		});
	}
}
