/*
 * Starts playing a local voice file and answers the page twice: with playStatus 0 right after
 * playback starts, and with playStatus 1 from onCompletion when it ends. The params are checked as
 * in the pause and stop operations, answering -1 for missing params or localId and 1 when no file
 * exists at that path. The operation registers with the play-voice service only after play returns
 * true. A failed start therefore leaves it unregistered and answers failure with no error code or
 * message set here.
 */
package com.dornemex.xuntong.lightapp.runtime.operation.voice;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IPlayVoiceService;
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

public class PlayVoiceOperation extends BaseOperation implements
        IPlayVoiceService.ICallback {
    
    /**
     * Registration and unregistration on this service are split between handleProcess and
     * onCompletion.
     */
    private PlayVoiceService mPlayVoiceService ;
    
    public PlayVoiceOperation(LightAppActivity activity) {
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
        
        // play tells whether playback began; the answer depends on that boolean alone.
        boolean rev = mPlayVoiceService.play(localId) ;
        if (rev) {
            // Registered only for a play it started, so that onCompletion reaches this operation
            // when that playback ends.
            mPlayVoiceService.register(this);
            resp.setSuccess(true);
            
            // The first answer, with status 0, is sent now; the ended status follows from
            // onCompletion only while the registration below is in place.
            JSONObject dataJson = new JSONObject();
            try {
                //0-开始播放，1-播放停止
                dataJson.put("playStatus", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackByData(dataJson, req, resp, true);
            
        } else {
            resp.setSuccess(false);
            callBackByData(null, req, resp, true);
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    /**
     * Answers through mReq and mResp, the request held by the base operation, with playStatus 1 to
     * mark that playback ended, then unregisters once the service has notified its clients.
     */
    @Override
    public void onCompletion() {
        // Removal from the service is posted through the main thread, the same way
        // StartRecordOperation.onRecordStop unregisters.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mPlayVoiceService.unregister(PlayVoiceOperation.this);
            }
        });
        mResp.setSuccess(true);
        
        // Status 1 is also what StopVoiceOperation sends after an explicit stop, so the page sees
        // one value for both kinds of ending.
        JSONObject dataJson = new JSONObject();
        try {
            //0-开始播放，1-播放停止
            dataJson.put("playStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackByData(dataJson, mReq, mResp, true);
    }
}
