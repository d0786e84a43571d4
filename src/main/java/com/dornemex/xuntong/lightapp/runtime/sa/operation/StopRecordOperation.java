/*
 * Stops the shared recorder from a bridge call, uploads the finished file, and answers with its
 * local metadata plus the server file id. dispose registers with the record service on the main
 * thread and asks it to stop. The service then calls onRecordStop, or onError if stopping fails.
 * Only a stop that was not caused by the time limit is uploaded here. jsonObject keeps the
 * metadata until an upload callback adds the result and unregisters from both services.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.util.Log;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StopRecordOperation extends BaseJsOperation implements IRecordService.ICallback, UploadAndDownloadService.IUploadCallback {
    JSONObject jsonObject;
    private RecordService mRecordService = (RecordService) BizServiceFactory.getRecordService();
    private UploadAndDownloadService mUploadDownloadService = BizServiceFactory.getUploadAndDownloadService();

    public StopRecordOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // The stop time is taken when the call arrives, before the hop to the main thread.
        final long milliSecond = System.currentTimeMillis();
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Registration comes before stopRecorder so this operation receives the
                // onRecordStop that the stop triggers.
                mRecordService.register(StopRecordOperation.this);
                mRecordService.stopRecorder(false, milliSecond);
            }
        });
    }

    @Override
    public void onRecordTime(String time, int second, int milliSecond) {

    }

    /**
     * Uses the same error-code mapping as StartRecordOperation, but answers only errors with
     * bStartRecord false and leaves errors raised while starting to the start operation.
     */
    @Override
    public void onError(IRecordService.ErrorType errorType, String exception, boolean bStartRecord) {
        mResp.setSuccess(false);
        mResp.setError(exception);
        switch (errorType) {
            case PERMISSION_ERROR:
                mResp.setErrorCode(100);
                break;
            case OTHER_ERROR:
                mResp.setErrorCode(101);
                break;
            case RECORD_ERROR:
                mResp.setErrorCode(200);
                break;
            default:
                break;
        }
        if (!bStartRecord)
            mResp.onResult();
        mRecordService.unregister(this);
    }

    @Override
    public void onAmplitudeChange(int amplitude, int maxAmplitude) {

    }

    @Override
    public void onRecordStop(String filePath, long len, String format, long size, boolean bOvertime) {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("localId", filePath);
            jsonObject.put("len", len);
            jsonObject.put("format", format);
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stops caused by the time limit are uploaded by StartRecordOperation, so this operation
        // uploads only the stops it requested.
        if (!bOvertime) {
            // 未超时
            // 1. 将录音结果存入jsonObject
            // 2. 调用上传接口
            Log.e("atto", "StopRecordOperation onRecordStop: filePath=" + filePath + "  len=" + len);
            mUploadDownloadService.register(this);
            List<String> fileList = new ArrayList<>();
            fileList.add(filePath);
            mUploadDownloadService.uploadFile(fileList);
        }
    }


    /**
     * Adds the server file id to the saved metadata, returns it, and releases both service
     * registrations.
     */
    @Override
    public void uploadSuccess(String fileName, String fileId) {

        try {
            jsonObject.put("fileId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setSuccess(true);
        mResp.setData(jsonObject);
        mResp.onResult();
        mUploadDownloadService.unregister(this);
        mRecordService.unregister(this);
    }

    @Override
    public void uploadFail(String errorMsg) {
        mResp.setSuccess(false);
        mResp.setError(errorMsg);
        mResp.setData(jsonObject);
        mResp.onResult();
        mUploadDownloadService.unregister(this);
        mRecordService.unregister(this);
    }
}
