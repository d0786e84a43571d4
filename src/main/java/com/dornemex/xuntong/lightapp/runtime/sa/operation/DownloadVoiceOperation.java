/*
 * Downloads a recorded voice file named by the JS serverId and answers asynchronously with its
 * local path. dispose checks the params, registers this object as the download callback and only
 * then starts the download. downloadSuccess or downloadFail writes the answer, calls onResult and
 * unregisters, so mService must be set before either callback runs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载录音javascript接口调用的operation.
 */
public class DownloadVoiceOperation extends BaseJsOperation implements
        UploadAndDownloadService.IDownloadCallback {

    private UploadAndDownloadService mService;

    public DownloadVoiceOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // Async is set up front, so even the validation failures below are delivered through
        // onResult rather than on return.
        mResp.setAsyncCallback(true);
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            //需要处理的错误码
            resp.setErrorCode(1);
            mResp.onResult();
        } else {
            // The null default makes a missing key come back as null; TextUtils.isEmpty rejects
            // both that and an empty string, with error code 1.
            String serverId = jsonObject.optString("serverId", null);
            if (TextUtils.isEmpty(serverId)) {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(1);
                mResp.onResult();
            } else {
                mService = BizServiceFactory.getUploadAndDownloadService();
                mService.register(this);
                mService.downloadFile(serverId);
            }
        }
    }

    @Override
    public void downloadSuccess(String fileId, String filePath) {
        mResp.setSuccess(true);
        JSONObject data = new JSONObject();
        try {
            // localId carries the downloaded file's local path back to JS.
            data.put("localId", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setData(data);
        mResp.onResult();
        mService.unregister(this);
    }

    @Override
    public void downloadFail(String errorMsg) {
        mResp.setSuccess(false);
        mResp.setError(errorMsg);
        mResp.onResult();
        mService.unregister(this);
    }

    @Override
    public void downloadProcess(String fileId, int percent) {

    }
}
