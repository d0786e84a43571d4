/*
 * Lets a light app page lock the activity to landscape or portrait. The activity is first marked
 * as using a customised orientation. The orientation string then picks the requested mode, and on
 * success the callback id is echoed back to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RotateUIOperation extends BaseOperation {

	protected RotateUIOperation(LightAppActivity activity) {
		super(activity);
	}

	@Override
	protected void handleProcess(LightAppNativeRequest req,
			LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		// With no params the response is marked failed and sent back to the page.
		if (json == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			// A new empty JSONObject is passed as the data on this failure path.
			callBackByData(new JSONObject(), req, resp, false);
		} else {
			mActivity.setCustomizeOrientation(true);
			// 判断屏幕方向
			if ("landscape".equalsIgnoreCase(json.optString("orientation"))) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
			} else if ("portrait".equalsIgnoreCase(json.optString("orientation"))) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
			}
			JSONObject jsonObject = new JSONObject();
			try {
				// If put fails, the exception is only logged and the callback still goes out,
				// possibly without callBackId.
				jsonObject.put("callBackId", req.getCallbackId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callBackByData(jsonObject, req, resp, true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
