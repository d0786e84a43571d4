/*
 * Opens another light app named by the web request's parameters, which Gson parses into
 * GotoLightAppParams.RequestParams. Missing or malformed parameters produce an error reply.
 * Otherwise the jump is posted to the main thread, and the page gets its own parameters echoed
 * back as the reply data.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.jsparams.GotoLightAppParams;

import org.json.JSONObject;

public class GotoLightAppOperation extends BaseOperation {
    /**
     * Kept in a field so the posted runnable can read it when it runs.
     */
    private GotoLightAppParams.RequestParams mRequestParams;
    
    protected GotoLightAppOperation(LightAppActivity lightApp) {
        super(lightApp);
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
        JSONObject paramJson = req.getParams();
        if (paramJson == null) {
            resp.setSuccess(false);
            String errorDescribe = AndroidUtils.s(R.string.js_bridge_2);
            resp.setError(errorDescribe);
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
        } else {
            mRequestParams = fromJson(paramJson.toString(), GotoLightAppParams.RequestParams.class);
            // fromJson returns null for malformed JSON instead of throwing, so this branch covers
            // syntax errors as well.
            if (mRequestParams == null) {
                resp.setSuccess(false);
                String errorDescribe = AndroidUtils.s(R.string.js_bridge_2);
                resp.setError(errorDescribe);
                resp.setErrorCode(-1);
                callBackByData(null, req, resp, true);
            } else {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LightAppJump.gotoLightAppWithAppId(mActivity, mRequestParams.getAppId(), mRequestParams.getAppName(),mRequestParams.getUrlParam());
                    }
                });
                // Replies right after posting, without waiting for the jump. Success is not set
                // here, so the reply keeps whatever success value the response already holds.
                callBackByData(paramJson, req, resp, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

}
