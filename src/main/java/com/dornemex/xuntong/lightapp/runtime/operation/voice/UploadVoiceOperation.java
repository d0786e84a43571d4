/*
 * Uploads a voice file for a light-app request. It reads "localId" from the request parameters and
 * answers with error code -1 when the parameters or the id are missing. Otherwise it sends a
 * one-element file list to the upload service from BizServiceFactory. The result arrives later
 * through uploadSuccess or uploadFail, which fill in the response, call back the caller and then
 * unregister this operation. handleProcess must run first, because both callbacks use the service
 * it stores in mService.
 */
package com.dornemex.xuntong.lightapp.runtime.operation.voice;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVoiceOperation extends BaseOperation implements UploadAndDownloadService.IUploadCallback {
	private UploadAndDownloadService mService;

	public UploadVoiceOperation(LightAppActivity activity) {
		super(activity);
	}

	@Override
	protected void handleProcess(LightAppNativeRequest req,
								 LightAppNativeResponse resp) {
		JSONObject jsonObject = req.getParams();
		if (jsonObject == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			callBackByData(null, req, resp, true);
			return;
		}

		// With a null fallback, an absent key gives null, and TextUtils.isEmpty rejects both null
		// and "".
		String localId = jsonObject.optString("localId", null);
		if (TextUtils.isEmpty(localId)) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			callBackByData(null, req, resp, true);
			return;
		}

		mService = BizServiceFactory.getUploadAndDownloadService();
		// Registration happens before uploadFile so that this object is already the listener when
		// the service reports back.
		mService.register(this);
		List<String> fileList = new ArrayList<String>();
		fileList.add(localId);
		mService.uploadFile(fileList);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Returns the uploaded file id to the caller as "serverId".
	 */
	@Override
	public void uploadSuccess(String fileName, String fileId) {
		mResp.setSuccess(true);

		JSONObject data = new JSONObject();
		try {
			data.put("serverId", fileId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mResp.setData(data);
		callBackByData(data, mReq, mResp, true);
		// Unregistering only after the reply has been sent stops later upload events from reaching
		// this finished operation.
		mService.unregister(this);
	}

	@Override
	public void uploadFail(String errorMsg) {
		mResp.setSuccess(false);
		// Unlike the parameter checks above, no error code is set here; only the service's message
		// is passed on.
		mResp.setError(errorMsg);
		callBackByData(null, mReq, mResp, true);
		mService.unregister(this);
	}
}
