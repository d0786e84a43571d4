/*
 * Answers a JavaScript-bridge request to pick people from contacts and returns them as JSON.
 * dispose reads the request parameters and opens one of two picker activities, each with its own
 * request code. onActivityResult maps that code to a flag that decides whether business fields are
 * included, then passes control to selectPersonsResult. That method reads the chosen PersonDetail
 * list from the shared IntentExtraData singleton, clears it, and adds the whitelist returned in
 * the result intent. toJumpSelectPersons turns both into a "persons" array and reports success or
 * failure through mResp, so dispose must launch the picker before any result can arrive.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择人员
 */
public class SelectPersonsOperation extends BaseJsOperation implements IJsActResult {

	public SelectPersonsOperation(Activity activity) {
		super(activity);
	}
	
	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp)
			throws Exception {
		JSONObject json = req.getParams();
		// Missing parameters fail right away, and no picker is opened.
		if (json == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			return;
		} else {
			// Marked asynchronous because the answer is sent later, from onActivityResult, once
			// the picker returns.
			resp.setAsyncCallback(true);
			
			// optBoolean gives false when a key is missing, so single choice and hiding the
			// current user are the defaults.
			boolean isMult = json.optBoolean("isMulti");
			String extra = json.optString("extra");
			boolean isShowMe = json.optBoolean("isShowMe");
			
			// The "only" mode uses REQ_SELECTED_FROM_BLACK_ONLY, which onActivityResult maps to
			// isBiz true, so phone, personId and the remark fields are added to each returned
			// person.
			if ("only".equals(extra)) {
			    Bundle bundle = new Bundle();
			    bundle.putBoolean("intent_extra_from_lightapp", true);
			    bundle.putBoolean("is_multiple_choice", isMult);
			    ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, OutSideFriendsActivity.class, bundle, JsRequestConstants.REQ_SELECTED_FROM_BLACK_ONLY);
			} else {
			    // "ignore" wins over "blacklist" when both are present; if neither is an array, ja
			    // stays null and no blacklist is built.
			    JSONArray ja = null;
			    if(json.optJSONArray("ignore") != null){
			        ja = json.optJSONArray("ignore");
			    }else{
			        ja = json.optJSONArray("blacklist");
			    } 
	            
	            ArrayList<String> blacklist = null;
                ArrayList<String> whitelist = null;
                if(ja != null ){
                    blacklist = new ArrayList<String>();
                    for ( int i = 0 ; i < ja.length(); i++ ) {
                        String value = ja.optString(i);
                        // Values that StringUtils.isStickBlank flags are dropped, so only usable
                        // ids are passed to the picker.
                        if(StringUtils.isStickBlank(value)){
                            continue;
                        }
                        blacklist.add(value);
                    }
                }
                
                // ja is reused here, with "selected" taking precedence over "whitelist" in the
                // same way.
                if(json.optJSONArray("selected")!= null){
                    ja = json.optJSONArray("selected");
                }else{
                    ja = json.optJSONArray("whitelist");
                }
	         
	            if(ja != null){
	                whitelist = new ArrayList<String>();
	                for ( int i = 0 ; i < ja.length(); i++ ) {
	                    String value = ja.optString(i);
	                    if(StringUtils.isStickBlank(value)){
	                        continue;
	                    }
	                    whitelist.add(value);
                    }
	            }
	            
			    JSONArray range = json.optJSONArray("range");
			    String jsonArray_range = "";
			    // The range array is passed as its JSON text only when it has elements; otherwise
			    // the picker gets an empty string.
			    if (range != null && range.length() > 0){
			        jsonArray_range = range.toString();
			    }
	          
    			Bundle bundle = new Bundle();
    			PersonContactResultBackType backType = new PersonContactResultBackType();
    			backType.setNeedPersonListBack(true);
    			bundle.putSerializable("personcontactselect_needresult_type", backType);
    			bundle.putString("intent_is_from_type_key", "is_from_lightapp");
    			bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
    			bundle.putBoolean("is_multiple_choice", isMult);
    			bundle.putString("js_selectpersons_range", jsonArray_range);
    			PersonContactUIInfo uiinfo = new PersonContactUIInfo();
    			uiinfo.setShowOrganizationView(true);
    			uiinfo.setShowGroupView(true);
    			uiinfo.setShowMe(isShowMe);
    			bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", uiinfo);
    			// Each list is added only when non-empty, so an array made only of blank values
    			// adds no extra at all.
    			if(blacklist!= null && !blacklist.isEmpty()){
    			    bundle.putStringArrayList("extra_blacklist_lightapp", blacklist);
                }          
                if(whitelist!= null && !whitelist.isEmpty()){
                    bundle.putStringArrayList("extra_whitelist_lightapp", whitelist);
                } 
    			// REQ_SELECTED_FROM_BLACK maps to isBiz false, so only openId, name and avatarUrl
    			// are returned per person.
    			ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, PersonContactsSelectActivity.class, bundle, JsRequestConstants.REQ_SELECTED_FROM_BLACK);
            }
		}
	}
	
	@Override
	public boolean onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		// Other request codes are ignored, and every path returns false.
		if (requestCode == JsRequestConstants.REQ_SELECTED_FROM_BLACK_ONLY) {
		    selectPersonsResult(resultCode, data, true);
		}else if (requestCode == JsRequestConstants.REQ_SELECTED_FROM_BLACK) {
            selectPersonsResult(resultCode, data, false);
	    }
		return false;
	}
	
	private void selectPersonsResult(int resultCode,Intent data,boolean isBiz){
	     // Any result other than RESULT_OK is reported as a user cancel.
	     if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            // The shared slot is cleared after reading so that a later result cannot pick up this
            // selection again.
            IntentExtraData.getInstance().putExtra(null);
            List<String> whiteList = (List<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            // An empty or missing selection is traced and reported with an empty failure message,
            // which marks "nothing chosen".
            if(selectedPersonsFrom!=null&&selectedPersonsFrom.size()>0){
            	toJumpSelectPersons(selectedPersonsFrom,whiteList,isBiz,false);
            }else {
            	TrackUtil.traceEvent("selectPesron_noback", "onActivityResult");
            	mResp.onFail("");//抛空说明无选择
            }
        } else {
            mResp.onFail(AndroidUtils.s(R.string.user_cancel));
        }
	}

	/**
	 * Builds one JSON object per person and appends whitelist ids; selectPersonsResult passes
	 * false for isWbUseId, so wbUseId is not added on that path.
	 */
	private void toJumpSelectPersons(List<PersonDetail> personDetails,List<String> datas,boolean isBiz,boolean isWbUseId) {
		JSONArray arr = new JSONArray();
		try {
			for (PersonDetail personDetail : personDetails) {
				String openId = personDetail.oid;
				String personName = personDetail.name;
				String avatarUrl = personDetail.photoUrl;// 头像
				String phone = StringUtils.isStickBlank(personDetail.defaultPhone) ? "" : personDetail.defaultPhone;
				String personId = personDetail.id;// person id
				String remark_name = StringUtils.isStickBlank(personDetail.remark_name) ? "" : personDetail.remark_name;
				String remark_companyname = StringUtils.isStickBlank(personDetail.remark_companyname)?"":personDetail.remark_companyname;
				String md5WbUseId = "";
				if (!StringUtils.isBlank(personDetail.wbUserId)) {
					md5WbUseId = MD5.toMD5(personDetail.wbUserId).toLowerCase();
				}

				// A person is skipped only when both openId and personId are blank; for example,
				// blank oid with id "p1" is kept, and its openId value is still written as is.
				if (StringUtils.isStickBlank(openId) && StringUtils.isStickBlank(personId)) {
					continue;
				}

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("openId", openId);
				jsonObject.put("name", personName);
				// A blank photo URL is replaced by the default from
				// MelvenixConfiguration.getPersonAvatarUrl(null), so avatarUrl is filled.
				if (StringUtils.isBlank(avatarUrl)) {
					avatarUrl = MelvenixConfiguration.getPersonAvatarUrl(null);
				}
				jsonObject.put("avatarUrl", avatarUrl);
				
				if(isBiz){
					jsonObject.put("phone", phone);
					jsonObject.put("personId", personId);
					jsonObject.put("remarkName",remark_name);
					jsonObject.put("remarkCompanyName", remark_companyname);
				}

				if (isWbUseId && !StringUtils.isBlank(md5WbUseId)) {
					jsonObject.put("wbUseId", md5WbUseId);
				}

				arr.put(jsonObject);
			}
			// Whitelist ids follow the persons as objects holding only openId; for example, two
			// persons plus ["u1"] give three entries.
			if(datas!=null&&!datas.isEmpty()){
                for (String info : datas) {
                    if(StringUtils.isStickBlank(info)){
                        continue;
                    }
                    JSONObject jo = new JSONObject();
                    jo.put("openId", info);
                    arr.put(jo);
                }
            }
			// If every entry was skipped, this fails the same way as an empty selection.
			if (arr == null||arr.length()==0) {
				TrackUtil.traceEvent("selectPesron_noback", "toJumpSelectPersons");
				mResp.onFail("");//抛空说明无选择
				return;
			}
			// Success payload has the form {"persons": [...]}.
			JSONObject data = new JSONObject();
			data.put("persons", arr);
			if(data != null){
			    mResp.onSuccess(data);
			}
		} catch (Exception e) {
			// Any exception while building the array is caught here and only logged.
			YZJLog.e("WebActivity", "toJumpSelectPerson:" + e.getMessage());
		}
	}

}
