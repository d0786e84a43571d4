/*
 * Parses the request params into GotoLightAppParams.RequestParams and, on the main thread, jumps
 * to the light app given by its appId, appName and urlParam. Missing params or a failed parse give
 * error code 1 and finish at once. Otherwise the request JSON itself is echoed back as the data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.jsparams.GotoLightAppParams;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * 跳转轻应用
 */
public class GotoLightAppOperation extends BaseJsOperation {
    /**
     * Held in a field so the Runnable can read it after dispose returns; each dispose call
     * overwrites it.
     */
    private GotoLightAppParams.RequestParams mRequestParams;

    public GotoLightAppOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.onResult();
            return;
        }

        mRequestParams = fromJson(json.toString(), GotoLightAppParams.RequestParams.class);

        if (mRequestParams == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.onResult();
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LightAppJump.gotoLightAppWithAppId(mActivity, mRequestParams.getAppId(), mRequestParams.getAppName(), mRequestParams.getUrlParam());
            }
        });

        // The response finishes right after the jump is posted and does not wait for it, so
        // success means only that the jump was scheduled.
        resp.setData(json);
        resp.onResult();
    }
}
