/*
 * Plays a local voice file for a JS bridge call and replies twice: when playback starts and when
 * it ends. dispose rejects missing parameters or localId with code -1 and a missing file with code
 * 1, then asks the shared PlayVoiceService to play the path. If play succeeds, it registers itself
 * as the service's ICallback and replies with playStatus 0. When the service later calls
 * onCompletion, the same mResp is reused to send playStatus 1, so that response object must remain
 * usable across both replies.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IPlayVoiceService;
import com.melvenix.android.bizservice.service.PlayVoiceService;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放语音
 *
 */
public class PlayVoiceOperation extends BaseJsOperation implements IPlayVoiceService.ICallback {
    /**
     * Shared playback service from BizServiceFactory; play, register and unregister all go through
     * this one instance.
     */
    private PlayVoiceService mPlayVoiceService;

    public PlayVoiceOperation(Activity activity) {
        super(activity);
        mPlayVoiceService = BizServiceFactory.getPlayVoiceService();
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        mResp.setAsyncCallback(true);
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            mResp.onResult();
        } else {
            String localId = jsonObject.optString("localId", null);
            if (TextUtils.isEmpty(localId)) {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(-1);
                mResp.onResult();
            } else {
                File file = new File(localId);
                if (!file.exists()) {
                    resp.setSuccess(false);
                    resp.setErrorCode(1);
                    resp.setError(AndroidUtils.s(R.string.local_file_not_exist));
                    mResp.onResult();
                } else {
                    // When play returns false, the failure reply below carries no error message or
                    // code.
                    boolean rev = mPlayVoiceService.play(localId);
                    if (rev) {
                        // Registering this operation makes the service call onCompletion when
                        // the playback it started ends.
                        mPlayVoiceService.register(this);
                        resp.setSuccess(true);
                        JSONObject dataJson = new JSONObject();
                        try {
                            // playStatus 0 marks the start reply; onCompletion sends 1 for the
                            // end.
                            dataJson.put("playStatus", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mResp.setData(dataJson);
                        mResp.onResult();
                    } else {
                        resp.setSuccess(false);
                        mResp.onResult();
                    }
                }
            }
        }
    }

    @Override
    public void onCompletion() {
        // Unregisters once the service has notified its clients.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mPlayVoiceService.unregister(PlayVoiceOperation.this);
            }
        });
        // The unregister is only posted to the main thread, while this reply is sent at once on
        // the calling thread, so the end result does not wait for the unregister to run.
        mResp.setSuccess(true);
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("playStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setData(dataJson);
        mResp.onResult();
    }
}
