/*
 * Opens a URL sent by a light app page in a web view and reports the result to the page. Missing
 * params or an empty url both give a failure with error code -1 and the generic bridge error
 * string. Otherwise the page is opened and success is returned.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONObject;

public class LoadUrlOperation extends BaseOperation{

    protected LoadUrlOperation(LightAppActivity activity) {
        super(activity);
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
        JSONObject jsonObject= req.getParams();
        // With null params there is no url to read, so the request fails at once.
        if(jsonObject == null){
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null,req,resp,true);
        }else{
            String title = jsonObject.optString("title");//网页标题
            String url = jsonObject.optString("url");//网页URL
            // optString returns an empty string for a missing key, so this check rejects an absent
            // url and a blank url alike. An empty title is still passed through unchanged.
            if(!TextUtils.isEmpty(url)){
                LightAppJump.openOnlyUrlInWebView(mActivity,url,title);
                // Success is set only after the open call has returned. Unlike the failure paths,
                // no error code is set here.
                resp.setSuccess(true);
                callBackByData(null,req,resp,true);
            }else {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(-1);
                callBackByData(null,req,resp,true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
