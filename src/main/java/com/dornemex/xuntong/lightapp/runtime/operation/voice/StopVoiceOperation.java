/*
 * Stops playback of a local voice file and answers playStatus 1 straight away. The params are
 * checked as in the play and pause operations: code -1 for missing params or localId, and code 1
 * when no file exists at that path. The answer is sent right after stop is called and does not
 * wait for any callback from the play service.
 */
package com.dornemex.xuntong.lightapp.runtime.operation.voice;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.PlayVoiceService;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StopVoiceOperation extends BaseOperation {

    private PlayVoiceService mPlayVoiceService ;

    public StopVoiceOperation(LightAppActivity activity) {
        super(activity);
        mPlayVoiceService = BizServiceFactory.getPlayVoiceService();
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req,
            LightAppNativeResponse resp) {
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
            return;
        }

        String localId = jsonObject.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);

            return;
        }

        File file = new File(localId) ;
        if (!file.exists()) {
            resp.setSuccess(false);
            resp.setErrorCode(1);
            resp.setError(AndroidUtils.s(R.string.local_file_not_exist));
            callBackByData(null, req, resp, true);
            return;
        }
        // stop gives back no result that is read here, so success follows whenever the file
        // exists.
        mPlayVoiceService.stop(localId) ;

        // Status 1 is the same ended value PlayVoiceOperation sends from onCompletion.
        JSONObject dataJson = new JSONObject();
        try {
            //0-开始播放，1-播放停止
            dataJson.put("playStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resp.setSuccess(true);
        callBackByData(dataJson, req, resp, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
