/*
 * Sets the hosting activity's screen orientation for a JS bridge call. It needs an
 * IActivityOperation among the constructor args and throws without one. Missing params produce an
 * asynchronous failure. Otherwise it flags the host as using a custom orientation, applies
 * landscape or portrait, and replies with the request's callback id.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面方向
 *
 */
public class RotateUIOperation extends BaseJsOperation {

    public RotateUIOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {

        IActivityOperation iActivityOperation = (IActivityOperation) getImplFromArgs(IActivityOperation.class);
        if (iActivityOperation == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_iactivityoperation));
        }
        resp.setAsyncCallback(true);
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.analyse_params_error));
            resp.onResult();
            return;
        }
        // The flag is set before the orientation value is examined, so a missing or unrecognised
        // value still marks the host as customised while leaving the current orientation
        // unchanged.
        iActivityOperation.setCustomizeOrientation(true);
        // Matching ignores case, so LANDSCAPE and Landscape both select landscape.
        if ("landscape".equalsIgnoreCase(json.optString("orientation"))) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equalsIgnoreCase(json.optString("orientation"))) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callBackId", req.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resp.setData(jsonObject);
        resp.onResult();
    }
}
