/*
 * Handles the callback sent after an attempt to join a company. When the params report success and
 * carry a non-blank eId in data, it finishes the home screen and opens the switch-company screen
 * for that eId. In every case it finishes the current activity.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class JoinBandCallbackOperation extends BaseJsOperation {

	public JoinBandCallbackOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		JSONObject json = req.getParams();
		boolean joinSuc = json.optBoolean("success");
		String errorMsg = json.optString("error");
		int errorCode = json.optInt("errorCode");
		if (joinSuc) {
			JSONObject data = json.optJSONObject("data");
			// A missing data object gives an empty eId, which skips the company switch.
			String eid = data != null ? data.optString("eId") : "";
			if (!StringUtils.isStickBlank(eid)) {
				HomeMainFragmentActivity.finishSelf();
				ActivityIntentTools.gotoSwitchCompanyActivity(mActivity, eid);
			}
			mActivity.finish();
		} else {
			mActivity.finish();
		}
	}

}
