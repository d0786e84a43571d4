/*
 * Opens the organization-name editor for a web request and reports the result to the page when it
 * returns. A success code with a non-blank new name produces {"name": newName}. Any other code is
 * passed through as the response error code. A cancelled result, or one without data, is reported
 * as a plain failure.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;

import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyRenameOperation extends BaseOperation {
	
	public static final int REQ_CODE = 0x01;
	
	protected CompanyRenameOperation(LightAppActivity lightApp) {
		super(lightApp);
	}

	@Override
	protected void handleProcess(LightAppNativeRequest req,
			LightAppNativeResponse resp) {
		gotoSetTeamName();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null != data && mActivity.RESULT_OK == resultCode) {
			int errorCode = data.getIntExtra(
        		"result_change_name_errorcode", -1);
			String newCompanyName = data
        		.getStringExtra("result_change_name_newname");
			// 14300: the rename succeeded
			if (SetNavorgNameActivity.LIGHT_SETNAME_SUCCESS == errorCode) {
				// A success code with a blank name is still treated as a failure, and no error
				// code is set on that path.
				if (!StringUtils.isStickBlank(newCompanyName)) {
					JSONObject jsonObject = new JSONObject();
					try {
						mResp.setSuccess(true);
						jsonObject.put("name", newCompanyName);
						callBackByData(jsonObject, mReq, mResp, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					mResp.setSuccess(false);
					callBackByData(null, mReq, mResp, true);
				}
			}else {
				mResp.setErrorCode(errorCode);
				mResp.setSuccess(false);
				callBackByData(null, mReq, mResp, true);
			}
		} else {
			mResp.setSuccess(false);
			callBackByData(null, mReq, mResp, true);
		}
	}
	
	private void gotoSetTeamName() {
		Intent intent = new Intent();
		intent.setClass(mActivity, SetNavorgNameActivity.class);
		intent.putExtra("intent_is_from_light_app", true);
		// The result comes back through the activity under REQ_CODE. onActivityResult does not
		// compare the request code, so any result routed here is handled as this one.
		mActivity.startActivityForResult(intent, REQ_CODE);
	}
}
