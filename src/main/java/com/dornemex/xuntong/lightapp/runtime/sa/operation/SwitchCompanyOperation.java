/*
 * Switches the user to another enterprise named by eid from a light app call. With a non-blank eid
 * it opens the switch-company screen and finishes the home activity. Otherwise it marks the
 * response failed with the generic bridge error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class SwitchCompanyOperation extends BaseJsOperation {

    public SwitchCompanyOperation(Activity activity) {
        super(activity);
    }


    /**
     * 轻应用切换企业
     */
    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        JSONObject json = request.getParams();
        // Missing parameters fail the call without opening any screen.
        if (json == null) {
            response.setSuccess(false);
            response.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            String eid = json.optString("eid");
            // Only a blank check is made; the eid goes unchanged to the switch screen, and a blank
            // one gets the same generic error as missing parameters.
            if(!StringUtils.isStickBlank(eid)) {
                ActivityIntentTools.gotoSwitchCompanyActivity(mActivity, eid);
                HomeMainFragmentActivity.finishSelf();
            } else {
                response.setSuccess(false);
                response.setError(AndroidUtils.s(R.string.js_bridge_2));
            }
        }
    }
}
