/*
 * Pauses playback of a local voice file for a JS bridge call, using the request's localId as a
 * file path. Missing parameters or a missing localId fail with code -1. A path with no file behind
 * it fails with code 1. Otherwise the shared PlayVoiceService is asked to pause that id and
 * success is reported. Every branch ends in onResult because the reply is marked asynchronous.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.PlayVoiceService;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.io.File;

import org.json.JSONObject;

/**
 * 暂停播放
 *
 */
public class PauseVoiceOperation extends BaseJsOperation {
    /**
     * Obtained once from BizServiceFactory in the constructor and kept for the life of this
     * operation.
     */
    private PlayVoiceService mPlayVoiceService;

    public PauseVoiceOperation(Activity activity) {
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
            resp.onResult();
        } else {
            // A null fallback makes an absent key yield null, which TextUtils.isEmpty rejects like
            // an empty string.
            String localId = jsonObject.optString("localId", null);
            if (TextUtils.isEmpty(localId)) {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(-1);
                resp.onResult();
            } else {
                File file = new File(localId);
                if (!file.exists()) {
                    resp.setSuccess(false);
                    resp.setErrorCode(1);
                    resp.setError(AndroidUtils.s(R.string.local_file_not_exist));
                    resp.onResult();
                } else {
                    mPlayVoiceService.pause(localId);
                    resp.setSuccess(true);
                    resp.onResult();
                }
            }
        }
    }

}
