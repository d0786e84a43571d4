/*
 * Fetches an app's detail by appId and, on success, opens DredgeAppActivity with the returned
 * PortalModel. The constructor registers this operation as the AppServiceLifeModel callback, so
 * the result arrives in getAppDetailSuccess or getAppDetailFail. Both answer through the inherited
 * mResp, because those callbacks receive no response parameter.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * 前往企业应用推广范围
 */
public class GotoOpenAppRangeViewOperation extends BaseJsOperation implements AppServiceLifeModel.IGetAppDetailCallback {

    private AppServiceLifeModel mAppServiceLifeModel;

    public GotoOpenAppRangeViewOperation(Activity ctx) {
        super(ctx);
        mAppServiceLifeModel = new AppServiceLifeModel();
        // Registered once per instance, so every getAppDetail result from this model is delivered
        // to this operation.
        mAppServiceLifeModel.register(this);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // Marked asynchronous before the params check, so the null-params branch below calls
        // onResult itself.
        resp.setAsyncCallback(true);

        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.onResult();
            return;
        }

        String appId = json.optString("appId");
        int appType = json.optInt("appType");
        String appName = json.optString("appName");

        // optString returns "" for a missing appId, and that empty id is still passed to the
        // lookup.
        mAppServiceLifeModel.getAppDetail(appId);
    }

    @Override
    public void getAppDetailSuccess(PortalModel mPortalTemp) {

        Intent intent = new Intent();
        intent.putExtra("extra_app_portal", mPortalTemp);
        intent.putExtra("extra_app_category", "");
        intent.setClass(mActivity, DredgeAppActivity.class);
        mActivity.startActivity(intent);

        // Success also reports error code 1 with an empty error, the same code the failure paths
        // use, so the code alone does not tell the two apart.
        mResp.setSuccess(true);
        mResp.setError("");
        mResp.setErrorCode(1);
        mResp.onResult();
    }

    @Override
    public void getAppDetailFail() {
        mResp.setSuccess(false);
        mResp.setError(AndroidUtils.s(R.string.get_app_error));
        mResp.setErrorCode(1);
        mResp.onResult();
    }

}
