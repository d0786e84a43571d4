/*
 * Base class for native operations called from a web page. process stores the request and response
 * in mReq and mResp, marks the response as asynchronous, and passes control to the subclass's
 * handleProcess. Subclasses reply later through callBackByData, often from onActivityResult or
 * other callbacks. Those replies read mReq and mResp, so the fields must still hold the pair from
 * the latest process call.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.galvonex.utils.YZJLog;

import org.json.JSONObject;

public abstract class BaseOperation {
    
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    
    protected LightAppNativeRequest mReq;
    protected LightAppNativeResponse mResp;
    
    protected LightAppActivity mActivity;
    
    protected Gson mGson = new Gson();
    
    protected BaseOperation(LightAppActivity lightApp) {
        mActivity = lightApp;
    }

    public void process(LightAppNativeRequest req, LightAppNativeResponse resp) {
        resp.setAsynLoadUrl(true);
        mReq = req;
        mResp = resp;
        handleProcess(req, resp);
    }

    protected abstract void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp);

    public abstract void onActivityResult(int requestCode, int resultCode,Intent data);
    
    protected void runOnMainThread(Runnable run) {
        mUiHandler.post(run);
    }
    
    protected void runOnMainThreadDelay(Runnable run, long delayMillis) {
        mUiHandler.postDelayed(run, delayMillis);
    }
    
    /**
     * Catches the syntax error, logs it and returns null instead of throwing, so callers must
     * check the result for null.
     */
    public <T> T fromJson(String json, Class<T> clazz) throws com.google.gson.JsonSyntaxException {
        T result = null;
        try {
            result = mGson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            YZJLog.e("解析参数异常");
        }
        return result;
    }
    
    /**
     * 将数据回调到h5
     */
    protected void callBackByData(JSONObject photoData,
            LightAppNativeRequest lrequest,
            LightAppNativeResponse lresp, boolean settedErrRep) {
        // Nothing is sent to the page when either the request or the response is missing.
        if (lresp == null || lrequest == null)
            return;
        if (photoData != null) {
            lresp.setData(photoData);
        } else {
            // With null data, a default failure message is filled in only when the caller passes
            // false; passing true keeps whatever success and error the caller already set.
            if(!settedErrRep){
                lresp.setSuccess(false);
                lresp.setError(AndroidUtils
                        .s(R.string.js_bridge_1));
            }
        }
        mActivity.iWebView.asynloadResult(lrequest, lresp,
                true);
    }
    
}
