/*
 * Reads or writes the system clipboard on the main thread, as chosen by the "type" param.
 * "getString" returns the clipboard text URL-encoded as UTF-8 under "string", "setString" copies
 * the "string" param, and any other type fails with js_bridge_2.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ClipBoardOperation extends BaseJsOperation {

	public ClipBoardOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(final BaseJsRequest req, final BaseJsResponse resp)
			throws Exception {
		// Marked async because the result is sent later from the main-thread runnable.
		resp.setAsyncCallback(true);
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				JSONObject params = req.getParams();
				if (params == null) {
					resp.setSuccess(false);
					resp.setError(AndroidUtils.s(R.string.js_bridge_2));
					resp.onResult();
				} else {
					JSONObject data = new JSONObject();
					String type = params.optString("type");
					// Defaults to "", so a "setString" call with no string copies empty text.
					String string = params.optString("string", "");
					if ("getString".equals(type)) {
						try {
							String result = AndroidUtils.pasteText(mActivity);
							// Empty text is stored unencoded; otherwise e.g. "a b&c" becomes
							// "a+b%26c".
							if (!TextUtils.isEmpty(result)) {
								result = URLEncoder.encode(result, "UTF-8");
							}
							data.put("string", result);
						} catch (Exception e) {
							// Only printed; the response is still sent, with data possibly lacking
							// "string".
							e.printStackTrace();
						}
					} else if ("setString".equals(type)) {
						AndroidUtils.copyText(mActivity, string);
					} else {
						resp.setSuccess(false);
						resp.setError(AndroidUtils.s(R.string.js_bridge_2));
						resp.onResult();
						return;
					}
					// For "setString" the data is an empty object.
					resp.setData(data);
					resp.onResult();
				}
			}
		});

	}

}
