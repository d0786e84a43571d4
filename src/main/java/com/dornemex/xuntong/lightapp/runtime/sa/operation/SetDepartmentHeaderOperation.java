/*
 * Lets a light app pick department heads for an organization. dispose checks the orgId parameter
 * and either answers with an error or opens the organization structure screen in edit mode.
 * onActivityResult catches REQ_SET_DEPTHEADER and turns the returned people, org id and org name
 * into a JSON reply. A non-OK result answers with a user-cancel failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;
import com.galvonex.utils.YZJLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置部门负责人
 */
public class SetDepartmentHeaderOperation extends BaseJsOperation implements IJsActResult {
	public SetDepartmentHeaderOperation(Activity activity) {
		super(activity);
	}
	
	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
			// Marked async before the check, so the blank-orgId branch has to answer itself
			// through onResult.
			resp.setAsyncCallback(true);
			String orgId = req.getParams().optString("orgId");
			if(StringUtils.isStickBlank(orgId)){
				resp.setError(AndroidUtils.s(R.string.params_orgId_empty));
				resp.onResult();
			}else{
				gotoNavorgActivity(orgId);
			}
	}

	/**
	 * 跳转至通讯录界面
	 * 
	 * @param OrgID
	 */
	private void gotoNavorgActivity(String OrgID) {
		if (!StringUtils.isStickBlank(OrgID)) {
			Intent intent = new Intent();
			// The extras carry the org id and the flags for a light-app department-header edit;
			// the result comes back under REQ_SET_DEPTHEADER.
			intent.putExtra("intent_isfrom_lightapp_setdetp_header", true);
			intent.putExtra("intent_isfrom_lightapp_orgid", OrgID);
			intent.putExtra("intent_is_editModel", true);
			intent.setClass(mActivity, OrganStructureActivity.class);
			mActivity.startActivityForResult(intent,
					JsRequestConstants.REQ_SET_DEPTHEADER);
		}	
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == JsRequestConstants.REQ_SET_DEPTHEADER) {
			setsetDepartmentHeaderResult(resultCode,data);
		}
		// Returns false even for its own request code.
		return false;
	}
	
	/**
	 * 返回部门负责人选取之后的结果
	 */
	private void setsetDepartmentHeaderResult(int resultCode,Intent data){
		if (resultCode == Activity.RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) data
					.getSerializableExtra("req_set_deptheader_result");
			// The org id and name come from the result intent, not from the original request.
			String orgId = data.getStringExtra("req_setdeptheader_orgid");
			String orgName = data.getStringExtra("req_setdeptheader_deptname");
			setDeptResultToLightAPP(orgId,orgName,selectedPersonsFrom);
		}else{
			mResp.onFail(AndroidUtils.s(R.string.user_cancel));
		}
	}
	
	/**
	 * 向轻应用返回选取结果
	 * @param personDetails
	 */
	private void setDeptResultToLightAPP(String orgId,String orgName,List<PersonDetail> personDetails){
		// Builds {orgId, orgName, headers:[{name, avatarUrl, personId}]}. People with a blank id
		// are left out, and a null list gives an empty headers array.
		JSONArray arr = new JSONArray();
		try {
				if(personDetails != null){
					for (PersonDetail personDetail : personDetails) {
						String personName = personDetail.name;
						String avatarUrl = personDetail.photoUrl;
						String personId = personDetail.id;
						if (!StringUtils.isStickBlank(personId)) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("name", personName);
							jsonObject.put("avatarUrl", avatarUrl);
							jsonObject.put("personId", personId);
							arr.put(jsonObject);
						}
					}
				}
				
				JSONObject data = new JSONObject();
				data.put("orgId", orgId);
				data.put("orgName", orgName);
				data.put("headers", arr);
				
				if(data != null){
					  mResp.onSuccess(data);
					}else{
						mResp.onFail("");
				}
		} catch (Exception e) {
			// A JSON error is only logged, and no answer is sent in that case.
			YZJLog.e("ActivityJSBridgeImplForResult", "setDeptResultToLightAPP:"+e.getMessage());
		}
	}
}
