/*
 * Opens the device-contact picker with selection limits taken from the page and returns the chosen
 * contacts as {"contacts":[{"name","phone"}]}. Without params the picker starts with no extras. A
 * cancelled pick gets the user_cancel message, and a missing result list gets an empty failure.
 * Contacts with a blank phone are left out, so an empty "contacts" array can still be returned as
 * a success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.contact.LocalMobileContactActivty;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.utils.YZJLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择手机联系人
 */
public class SelectMobileContactOperation extends BaseJsOperation implements
		IJsActResult {
	public SelectMobileContactOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(BaseJsRequest req, final BaseJsResponse resp)
			throws Exception {
		// The reply is sent later through mResp, once the picker returns.
		resp.setAsyncCallback(true);
		JSONObject jsonObject = req.getParams();
		Intent intent = new Intent();
		if (jsonObject != null) {
			boolean isOnlyMobileNum = jsonObject.optBoolean ("isOnlyMobileNum", false);
			boolean isMulti = jsonObject.optBoolean ("isMulti");
			// optInt gives 0 for absent min or max, and that 0 is passed on to the picker.
			final int min = jsonObject.optInt("min");
			final int max = jsonObject.optInt("max");
			final JSONArray selected = jsonObject.optJSONArray("selected");

			intent.putExtra ("req_select_mobile_contact_ismulti", isMulti);
			intent.putExtra ("req_select_mobile_contact_min", min);
			intent.putExtra ("req_select_mobile_contact_max", max);
			intent.putExtra ("REQ_SELECT_ONLY_MOBILENUMBER", isOnlyMobileNum);
			if (selected != null) {
				// The pre-selected array is passed as JSON text, since JSONArray cannot be put in
				// an Intent directly.
				intent.putExtra ("req_select_mobile_contact_selected", selected.toString ());
			}
		}
		intent.setClass(mActivity, LocalMobileContactActivty.class);
		mActivity.startActivityForResult(intent, JsRequestConstants.REQ_GOTO_SELECT_MOBILE_CONTACT);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code are ignored here.
		if (requestCode == JsRequestConstants.REQ_GOTO_SELECT_MOBILE_CONTACT) {
			selectMobileContactResult(resultCode, data);
		}
		return false;
	}

	private void selectMobileContactResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			List<PhonePeople> selectedPersonsFrom = (List<PhonePeople>) data.getSerializableExtra("select_mobile_contact_result");
			// A RESULT_OK result without the list extra is a failure with an empty message.
			if (selectedPersonsFrom == null) {
				mResp.fail("");
				mResp.onResult();
			} else {
				setSelectMobileContactResult(selectedPersonsFrom);
			}
		} else {
			mResp.fail(AndroidUtils.s(R.string.user_cancel));
			mResp.onResult();
		}
	}

	private void setSelectMobileContactResult(List<PhonePeople> personDetails) {
		if (personDetails != null) {
			JSONArray arr = new JSONArray ();
			try {
				if (personDetails != null) {

					for (PhonePeople personDetail : personDetails) {
						String personName = personDetail.getName();
						// The phone comes from getNumberFixed, not the raw number.
						String personPhone = personDetail.getNumberFixed();
						// A contact with a blank phone is skipped. If all are blank, the array is
						// empty but the reply is still a success.
						if(StringUtils.isStickBlank(personPhone)) continue;
						JSONObject jsonObject =new JSONObject();

						// A blank name becomes "", so every entry has both keys.
						if(StringUtils.isStickBlank(personName)) personName = "";
						jsonObject.put("name", personName);

						if(StringUtils.isStickBlank(personPhone)) personPhone = "";
						jsonObject.put("phone", personPhone);

						arr.put(jsonObject);
					}
				}

				JSONObject data = new JSONObject();
				data.put("contacts", arr);
				if (data != null) {
					mResp.setData(data);
					mResp.setSuccess(true);
					mResp.onResult();
				} else {
					mResp.fail("");
					mResp.onResult();
				}
			} catch (Exception e) {
				YZJLog.e("ActivityJSBridgeImplForResult", "selectCloudhubContactResult:"
						+ e.getMessage());
			}
		}
	}
}
