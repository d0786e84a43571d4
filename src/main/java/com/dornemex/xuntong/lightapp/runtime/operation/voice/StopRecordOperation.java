/*
 * Stops the current recording when the page asks, uploads the resulting file and answers with its
 * details plus the fileId from the upload. handleProcess registers with the shared record service
 * on the main thread and asks it to stop. The service's onRecordStop then starts the upload when
 * bOvertime is false. uploadSuccess or uploadFail answer the page and unregister from both
 * services. Errors raised while stopping are answered from onError; errors raised while starting
 * are left to StartRecordOperation.
 */
package com.dornemex.xuntong.lightapp.runtime.operation.voice;

import android.content.Intent;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StopRecordOperation extends BaseOperation implements
        IRecordService.ICallback, UploadAndDownloadService.IUploadCallback {

    private RecordService mRecordService;
    private UploadAndDownloadService mUploadDownloadService ;

    /**
     * Filled in onRecordStop and given fileId in uploadSuccess, so it is null if an upload
     * callback arrives before onRecordStop.
     */
    JSONObject jsonObject ;

    public StopRecordOperation(LightAppActivity activity) {
        super(activity);
        mRecordService = (RecordService) BizServiceFactory.getRecordService();
        mUploadDownloadService = BizServiceFactory.getUploadAndDownloadService();
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req,
            LightAppNativeResponse resp) {
        // Taken before the hop to the main thread, as in StartRecordOperation.
        final long milliSecond = System.currentTimeMillis() ;
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                mRecordService.register(StopRecordOperation.this);
                // This stop is the one that onRecordStop below uploads; StartRecordOperation only
                // unregisters when it receives it.
                mRecordService.stopRecorder(false,milliSecond);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRecordTime(String recordTime, int second, int milliSecond) {
    }

    @Override
    public void onError(IRecordService.ErrorType errorType, String errorMsg, boolean bStartRecord) {
        mResp.setSuccess(false);
        mResp.setError(errorMsg);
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
        // An error flagged as a start error is answered by StartRecordOperation instead, so only
        // one operation answers each error.
        if (!bStartRecord) {
            callBackByData(null, mReq, mResp, true);
        }
        mRecordService.unregister(this);
    }

    @Override
    public void onAmplitudeChange(int amplitude, int maxAmplitude) {

    }

    @Override
    public void onRecordStop(String filePath, long seconds, String format, long size, boolean bOvertime) {
        // The same keys as StartRecordOperation, so both kinds of stop give the page one shape.
        jsonObject = new JSONObject();
        try {
            jsonObject.put("localId", filePath);
            jsonObject.put("len", seconds);
            jsonObject.put("format", format);
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A stop caused by the cap arrives with bOvertime true and is uploaded by
        // StartRecordOperation; in that case this operation only builds jsonObject and stays
        // registered.
        if (!bOvertime) {
            //未超时停止录音时上传本地文件并返回serverId
            mUploadDownloadService.register(this) ;
            List<String> fileList = new ArrayList<>() ;
            fileList.add(filePath) ;

            mUploadDownloadService.uploadFile(fileList);

        }
    }

    @Override
    public void uploadSuccess(String naming, String fileId) {
        try {
            jsonObject.put("fileId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setSuccess(true);

        callBackByData(jsonObject, mReq, mResp, true);
        mUploadDownloadService.unregister(this) ;
        // Both registrations are dropped once the answer is sent.
        mRecordService.unregister(this);
    }

    @Override
    public void uploadFail(String errorMsg) {
        mResp.setSuccess(false);
        mResp.setError(errorMsg);

        // On failure the page still gets the local file's details, without fileId.
        callBackByData(jsonObject, mReq, mResp, true);
        mUploadDownloadService.unregister(this) ;
        mRecordService.unregister(this);
    }
}
