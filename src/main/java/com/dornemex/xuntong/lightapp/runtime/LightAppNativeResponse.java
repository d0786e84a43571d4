package com.dornemex.xuntong.lightapp.runtime;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * The answer to a light-app call, handed to XuntongJSBridge.handleMessageFromXT as
 * {success, error, errorCode, data}. With asynLoadUrl (or asyncCallback) set, the operation sends
 * the answer later itself.
 */
public class LightAppNativeResponse {

	private boolean success = true;
	private String error;
	private int errorCode = 1;
	private JSONObject data;
	private boolean asynLoadUrl = false;
	private boolean asyncCallback = false;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public void fail(String error) {
		this.success = false;
		this.errorCode = 1;
		this.error = error;
	}

	public void setAsynLoadUrl(boolean asynLoadUrl) {
		this.asynLoadUrl = asynLoadUrl;
	}

	public boolean isAsynLoadUrl() {
		return asynLoadUrl || asyncCallback;
	}

	public void setAsyncCallback(boolean asyncCallback) {
		this.asyncCallback = asyncCallback;
	}

	public String encode() {
		JSONObject ob = new JSONObject();
		try {
			ob.put("success", String.valueOf(success));
			ob.put("error", error);
			ob.put("errorCode", errorCode);
			ob.put("data", data);
		} catch (Exception e) {
			fail(AndroidUtils.s(R.string.return_result_encode_error));
		}
		return ob.toString();
	}
}
