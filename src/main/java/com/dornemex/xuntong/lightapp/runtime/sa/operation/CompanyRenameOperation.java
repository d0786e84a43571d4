/*
 * Renames the company through SetNavorgNameActivity, started for a result and flagged as opened
 * from a light app. dispose sends nothing itself; onActivityResult completes the mResp response
 * with the new name as "name" on success, or as a failure carrying the returned error code.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONException;
import org.json.JSONObject;

//企业改名
public class CompanyRenameOperation extends BaseJsOperation implements IJsActResult {
	
	public CompanyRenameOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		gotoSetTeamName();
	}
	
	private void gotoSetTeamName() {
		Intent intent = new Intent();
		intent.setClass(mActivity, SetNavorgNameActivity.class);
		// Flag telling SetNavorgNameActivity that a light app opened it.
		intent.putExtra("intent_is_from_light_app", true);
		mActivity.startActivityForResult(intent, JsRequestConstants.REQ_COMPANY_RENAME);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == JsRequestConstants.REQ_COMPANY_RENAME){
			if (data != null && Activity.RESULT_OK == resultCode) {
				// An absent error code reads as -1, which counts as a failure below.
				int errorCode = data.getIntExtra("result_change_name_errorcode", -1);
				String newCompanyName = data.getStringExtra("result_change_name_newname");
				if(SetNavorgNameActivity.LIGHT_SETNAME_SUCCESS == errorCode) {
					//修改旗下单位名称返回的状态码， 成功为14300
					if(!StringUtils.isStickBlank(newCompanyName)) {
						// If the put throws, the catch only prints, so onResult is not called.
						JSONObject jsonObject = new JSONObject();
						try {
							mResp.setSuccess(true);
							jsonObject.put("name", newCompanyName);
							mResp.setData(jsonObject);
							mResp.onResult();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						mResp.setSuccess(false);
						mResp.onResult();
					}
				} else {
					// The returned code is passed to the page, e.g. -1 when the extra was missing.
					mResp.setErrorCode(errorCode);
					mResp.setSuccess(false);
					mResp.onResult();
				}
			} else {
				// Covers a cancelled screen or a result without data; no error code is set.
				mResp.setSuccess(false);
				mResp.onResult();
			}
		}
		// Returns false for every request code, including REQ_COMPANY_RENAME.
		return false;
	}

}
