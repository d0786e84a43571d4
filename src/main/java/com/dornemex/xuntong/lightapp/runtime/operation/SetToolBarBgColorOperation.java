/*
 * Sets the status bar background from the request's "bgColor" string. The colour change is posted
 * to the main thread and success is answered right away, so the success reply does not mean the
 * colour was already applied. Missing params or an empty colour are answered with error -1.
 * onActivityResult does nothing because no activity is started.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONObject;

public class SetToolBarBgColorOperation extends BaseOperation {
	
	protected SetToolBarBgColorOperation(LightAppActivity activity) {
		super(activity);
	}

	@Override
	protected void handleProcess(LightAppNativeRequest req,
			LightAppNativeResponse resp) {
		final JSONObject jsonObject = req.getParams();
		if (jsonObject == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			callBackByData(null, req, resp, true);
		}else {
			final String bgColor = jsonObject.optString("bgColor");
			if (!TextUtils.isEmpty(bgColor)) {
				// Posted to the main thread because it changes the window; the callback below does
				// not wait for it.
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						mActivity.setSystemStatusBg(bgColor);
					}
				});

				resp.setSuccess(true);
				callBackByData(null, req, resp, true);
			}else {
				resp.setSuccess(false);
				resp.setError(AndroidUtils.s(R.string.js_bridge_2));
				resp.setErrorCode(-1);
				callBackByData(null, req, resp, true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
