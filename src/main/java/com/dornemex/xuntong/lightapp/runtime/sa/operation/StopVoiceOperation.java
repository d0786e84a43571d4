/*
 * Stops playback of a local voice file named by localId and answers with playStatus 1. dispose
 * checks three things in order: that parameters are present, that localId is not empty, and that
 * the file exists on disk. Each failed check answers with error code 1. Only when all three pass
 * does it ask the play service to stop and report success. Every branch calls onResult itself
 * before dispose returns.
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

import org.json.JSONException;
import org.json.JSONObject;

public class StopVoiceOperation extends BaseJsOperation {

    private PlayVoiceService mPlayVoiceService;

    public StopVoiceOperation(Activity activity) {
        super(activity);
        mPlayVoiceService = BizServiceFactory.getPlayVoiceService();
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp)
            throws Exception {
        mResp.setAsyncCallback(true);
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.onResult();
        } else {
            // The null fallback makes a missing key give null instead of "", and TextUtils.isEmpty
            // rejects both.
            String localId = jsonObject.optString("localId", null);
            if (TextUtils.isEmpty(localId)) {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(1);
                resp.onResult();
            } else {
                // 检查localId对应文件是否存在
                File file = new File(localId);
                // localId is treated as a file system path, so an id that names no existing file
                // fails here with code 1 and the file-not-found message.
                if (!file.exists()) {
                    resp.setSuccess(false);
                    resp.setErrorCode(1);
                    resp.setError(AndroidUtils.s(R.string.local_file_not_exist));
                    resp.onResult();
                } else {
                    // 调用STOP方法停止播放语音
                    mPlayVoiceService.stop(localId);
                    JSONObject dataJson = new JSONObject();
                    try {
                      dataJson.put("playStatus", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resp.setSuccess(true);
                    resp.setData(dataJson);
                    resp.onResult();
                }
            }
        }
    }
}
