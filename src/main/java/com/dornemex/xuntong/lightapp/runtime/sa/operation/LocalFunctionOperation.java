/*
 * Handles the JS request that launches a named local function. It reads the name and an optional
 * param object and passes them to LightAppJump.gotoLocalFunctionActivity, but only while the
 * Activity is still alive.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class LocalFunctionOperation extends BaseJsOperation {

    public LocalFunctionOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        String optName = json.optString("name");
        // optJSONObject gives null when param is absent, and that null is passed on as it is.
        JSONObject param = json.optJSONObject("param");
        // When the Activity is null or finishing, nothing is launched and the response is left
        // untouched.
        if (null != mActivity && !mActivity.isFinishing()) {
            if (!StringUtils.isStickBlank(optName)) {
                LightAppJump.gotoLocalFunctionActivity(mActivity, optName, param);
            } else {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            }

        }
    }
}
