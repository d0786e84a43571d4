/*
 * Collects an operation's outcome and sends it back to the page as a javascript: call that carries
 * the callback id and a JSON result. State starts as success with error code 1; the setters, fail,
 * onSuccess or onFail change it, and onResult encodes it and hands the URL to the subclass's
 * onLoadUrl. The request must be bound before onResult runs, because onResult reads its callback
 * id and may unregister its activity-result operation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import org.json.JSONObject;

public abstract class BaseJsResponse {
	private String error;
	private int errorCode = 1;
	private JSONObject data;
	private boolean success = true;
	private Handler mUiHandler = new Handler(Looper.getMainLooper());
	private BaseJsRequest mReq;
	private boolean bAsyncCallback = false;
	private boolean bAutoUnregisterActivityResult = true;

	public void setAsyncCallback(boolean bAsyncCallback) {
		this.bAsyncCallback = bAsyncCallback;
	}

	public boolean isAsyncCallback() {
		return bAsyncCallback;
	}

	public void setAutoUnregisterActivityResult(boolean bAutoUnregisterActivityResult) {
		this.bAutoUnregisterActivityResult = bAutoUnregisterActivityResult;
	}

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

	public void fail(String errorStr) {
		this.success = false;
		this.errorCode = 1;
		this.error = errorStr;
	}

	public String encode() {
		JSONObject ob = new JSONObject();
		try {
			// success is sent as the string "true" or "false", and a null error or data removes
			// that key instead of writing null.
			ob.put("success", String.valueOf(this.success));
			ob.put("error", this.error);
			ob.put("errorCode", this.errorCode);
			ob.put("data", this.data);
		} catch (Exception e) {
			fail(AndroidUtils.s(R.string.return_result_encode_error));
		}

		return ob.toString();
	}

	public void bind(BaseJsRequest pReq){
		this.mReq = pReq;
	}

	/**
	 * 处理返回结果，返回到对应端用户调用处
	 */
	public void onResult() {
		if(bAutoUnregisterActivityResult) {
			this.mReq.unregisterActivityResult();
		}
		String respStr = this.encode();
		final String url = String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s)",
				callbackArgument(this.mReq.getCallbackId()), respStr);
		onLoadUrl(url);
	}

	private static String callbackArgument(String callbackId) {
		if (callbackId == null) {
			return "null";
		}
		// Digit-only ids are written as bare numbers, so 12 stays 12, while other ids become
		// quoted, escaped string literals, so cb becomes "cb"; either way the script call stays
		// well formed.
		if (callbackId.matches("\\d+")) {
			return callbackId;
		}
		return JSONObject.quote(callbackId);
	}

	public abstract void onLoadUrl(String url);

	public void onSuccess(JSONObject jsonObject){
		this.setData(jsonObject);
		this.setSuccess(true);
		onResult();
	}

	public void onFail(String msg){
		this.setSuccess(false);
		this.setError(msg);
		this.setErrorCode(1);
		onResult();
	}
}
