/*
 * Uploads one local voice file named by localId and answers with the server's file id as serverId.
 * dispose answers with error code 1 when the parameters or localId are missing. Otherwise it
 * registers with the upload service and starts a one-file upload. The result comes back through
 * uploadSuccess or uploadFail, which answer the call and unregister. mService is set only when an
 * upload starts, which is the path that leads to those callbacks.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVoiceOperation extends BaseJsOperation implements UploadAndDownloadService.IUploadCallback {
    private UploadAndDownloadService mService;

    public UploadVoiceOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        mResp.setAsyncCallback(true);
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.onResult();
        } else {
            // The null default makes both a missing key and an empty string fail the isEmpty test.
            String localId = jsonObject.optString("localId", null);
            if (TextUtils.isEmpty(localId)) {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(1);
                resp.onResult();
            } else {
                mService = BizServiceFactory.getUploadAndDownloadService();
                // The listener is registered before uploadFile, so it is already in place when the
                // upload reports back.
                mService.register(this);
                List<String> fileList = new ArrayList<>();
                fileList.add(localId);
                mService.uploadFile(fileList);
            }
        }
    }

    @Override
    public void uploadSuccess(String fileName, String fileId) {
        mResp.setSuccess(true);
        JSONObject data = new JSONObject();
        try {
            // The upload's fileId reaches the page as serverId; fileName is not used.
            data.put("serverId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setData(data);
        mResp.onResult();
        mService.unregister(this);
    }

    @Override
    public void uploadFail(String errorMsg) {
        // 上传语音失败
        mResp.setSuccess(false);
        // Unlike the record operations, a failure returns no file data, only the service's
        // message.
        mResp.setError(errorMsg);
        mResp.onResult();
        mService.unregister(this);
    }
}
