/*
 * Downloads a voice file named by the page's serverId and answers the page with the path of the
 * local copy. handleProcess checks the params, registers this operation with the upload and
 * download service and starts the download, then returns without answering. The answer comes later
 * from downloadSuccess or downloadFail, which use the request and response the base operation
 * holds. Each of those callbacks then unregisters, so this operation handles one download result.
 */
package com.dornemex.xuntong.lightapp.runtime.operation.voice;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVoiceOperation extends BaseOperation implements
        UploadAndDownloadService.IDownloadCallback {
    
    /**
     * Set in handleProcess rather than in the constructor, so the download callbacks, which
     * unregister through it, depend on handleProcess having reached the download step.
     */
    private UploadAndDownloadService mService ;
    
    public DownloadVoiceOperation(LightAppActivity activity) {
        super(activity);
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
        
        // With a null fallback, a missing key and an empty value both fail the isEmpty check and
        // get the same -1 answer.
        String serverId = jsonObject.optString("serverId", null);
        if (TextUtils.isEmpty(serverId)) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
            
            return;
        }
        mService = BizServiceFactory.getUploadAndDownloadService(); 
        // Registering comes before downloadFile so that a result reported during that call still
        // reaches this operation.
        mService.register(this);
        mService.downloadFile(serverId);
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    @Override
    public void downloadSuccess(String fileId, String filePath) {
        mResp.setSuccess(true) ;
        JSONObject data = new JSONObject();
        try {
            // The path goes back to the page as localId, the key the play, pause and stop
            // operations read as a file path.
            data.put("localId", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setData(data);
        
        callBackByData(data, mReq, mResp, true);
        mService.unregister(this) ;
    }
    
    @Override
    public void downloadFail(String errorMsg) {
        mResp.setSuccess(false) ;
        mResp.setError(errorMsg);
        
        callBackByData(null, mReq, mResp, true);
        mService.unregister(this) ;
    }
    
    @Override
    public void downloadProcess(String fileId, int percent) {
        
    }
}
