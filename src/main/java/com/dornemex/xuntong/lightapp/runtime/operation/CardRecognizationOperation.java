/*
 * Starts a card-capture screen for a web request. When that screen returns, its JSON string extra
 * is sent back to the page as the response data. A non-OK result, a different request code or JSON
 * that cannot be parsed is reported as a failure with the default message.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.CameraCaptureCardActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CardRecognizationOperation extends BaseOperation {
	
	private static final int REQ_CODE_GET_CARD_INFO = 101;
	
	public CardRecognizationOperation(LightAppActivity lightApp) {
		super(lightApp);
	}

	

	@Override
	protected void handleProcess(LightAppNativeRequest req,
			LightAppNativeResponse resp) {
		// The capture screen is launched from a posted runnable, so the start happens on the main
		// thread.
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				CameraCaptureCardActivity.startSDKForJSResponse(mActivity, REQ_CODE_GET_CARD_INFO);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_GET_CARD_INFO) {
			// The recognized card arrives as a JSON string in the returned extras under this key.
			String json = (String)data.getExtras().get("INFO_CARD_JSON_DATA");
			mResp.setSuccess(true);
			mResp.setError("");
			// Code -1 is also set on every failure in this class, so the page tells success from
			// failure by the success flag, not by the code.
			mResp.setErrorCode(-1);
			try {
				callBackByData(new JSONObject(json), mReq, mResp, true);
			} catch (JSONException e) {
            	mResp.setSuccess(false);
				String errorDescribe = AndroidUtils.s(R.string.js_bridge_2);
				mResp.setError(errorDescribe);
				mResp.setErrorCode(-1);
				callBackByData(null, mReq, mResp, true);
				e.printStackTrace();
			}
		} else {
            mResp.setSuccess(false);
			String errorDescribe = AndroidUtils.s(R.string.js_bridge_2);
			mResp.setError(errorDescribe);
			mResp.setErrorCode(-1);
			callBackByData(null, mReq, mResp, true);
		}
	}
}
