/*
 * Opens the merged chat record screen for a mergeId sent by the page. Params are checked first,
 * and null params or an empty mergeId send a failure with code -1. A valid request schedules the
 * screen launch on the main thread and reports success once the launch has been scheduled.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONObject;

public class MergeMsgOperation extends BaseOperation {

    protected MergeMsgOperation(LightAppActivity activity) {
        super(activity);
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
        JSONObject jsonObject= req.getParams();
        if(jsonObject == null){
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null,req,resp,true);
        }else{
            String mergeId = jsonObject.optString("mergeId");//聊天记录标识id
            // optString returns an empty string when the key is missing, so an absent mergeId and
            // a blank one are rejected in the same way.
            if(TextUtils.isEmpty(mergeId)){
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(-1);
                callBackByData(null,req,resp,true);
            }else {
                // The title is optional, and a missing key becomes an empty string extra.
                String title = jsonObject.optString("title");
                // startActivity runs on the main thread. The anonymous class captures mergeId and
                // title, which are effectively final locals.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mActivity,MergeMsgChatRecordActivity.class);
                        intent.putExtra("mergeId", mergeId);
                        intent.putExtra("title", title);
                        mActivity.startActivity(intent);
                    }
                });

                // The success path sets no error code, unlike the two failure branches.
                resp.setSuccess(true);
                callBackByData(null,req,resp,true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
