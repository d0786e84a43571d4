/*
 * Shares a single file from a light app by opening the forwarding picker. From the "filesList"
 * array only the first object is used, and its fileId, fileName, fileExt, fileSize and fileTime go
 * into a SendMessageItem with msgType 8 and a JSON param string. That item, together with a
 * result-back type, goes in the Intent extras. ForwardingSelectActivity is opened with
 * startActivity, so no result comes back and onActivityResult is empty. Only the error paths send
 * a callback.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.dailog.ShareSocialDialog;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFileOperation extends BaseOperation {

	private ShareSocialDialog mShareSocialDialog = null;
	/**
	 * The hosting activity kept as a plain Activity; it builds the Intent and starts the picker.
	 */
	private Activity activity;

	public ShareFileOperation(LightAppActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void handleProcess(LightAppNativeRequest req,
			LightAppNativeResponse resp) {
		mReq = req;
		mResp = resp;
		JSONObject jo = req.getParams();
		if (jo == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			callBackByData(null, req, resp, true);
			return;
		}

		JSONArray ja = jo.optJSONArray("filesList");

		// The list must be non-empty and its first element must be a JSON object; later elements
		// are ignored.
		if (ja == null || ja.length() == 0 || ja.optJSONObject(0) == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			callBackByData(null, req, resp, true);
			return;
		}

		JSONObject json = ja.optJSONObject(0);
		
		Bundle bundle = new Bundle();

		// optString gives "" for absent keys, so missing file fields are shared as empty strings.
		String fileId = json.optString("fileId");
		String fileName = json.optString("fileName");
		String fileExt = json.optString("fileExt");
		String fileSize = json.optString("fileSize");
		String fileTime = json.optString("fileTime");

		// 组装分享的数据
		SendMessageItem msg = new SendMessageItem();
		msg.msgType = 8;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("name", fileName);
			paramJson.put("ext", fileExt);
			paramJson.put("size", fileSize);
			paramJson.put("file_id", fileId);
			paramJson.put("mtime", fileTime);
		} catch (JSONException e1) {
			e1.printStackTrace();
			// If the param JSON cannot be built, the method returns with no callback and no
			// picker.
			return;
		}
		// The forwarding screen receives the file details as this JSON string, under the keys
		// name, ext, size, file_id and mtime.
		msg.param = paramJson.toString();
		bundle.putSerializable("ShareMsg", msg);

		PersonContactResultBackType type = new PersonContactResultBackType();
		type.setNeedOperateBusinessBack(true);
		
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity,ForwardingSelectActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("personcontactselect_needresult_type", type);
				intent.putExtra("ActionType", 1);
				// Started without a request code, so this operation is never told how the share
				// ended.
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
}
