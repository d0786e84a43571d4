/*
 * Pauses playback of a local voice file for the page. handleProcess checks, in order, that params
 * exist, that localId is given and that a file exists at that path. It answers code -1 for the
 * first two failures and code 1 for a missing file. Otherwise it asks the play-voice service to
 * pause and answers success at once, with no callback involved.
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

import org.json.JSONObject;

public class PauseVoiceOperation extends BaseOperation {
    
    private PlayVoiceService mPlayVoiceService ;
    
    public PauseVoiceOperation(LightAppActivity activity) {
        super(activity);
        // Obtained from the same factory call that the play and stop operations use.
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
        // localId is used as a filesystem path, such as the one the download or record operations
        // return to the page.
        File file = new File(localId) ;
        if (!file.exists()) {
            resp.setSuccess(false);
            resp.setErrorCode(1);
            resp.setError(AndroidUtils.s(R.string.local_file_not_exist));
            callBackByData(null, req, resp, true);
            return;
        }
        // pause gives back no result that is read here, so success is reported whenever the file
        // exists.
        mPlayVoiceService.pause(localId) ;
        resp.setSuccess(true);
        callBackByData(null, req, resp, true);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
}
