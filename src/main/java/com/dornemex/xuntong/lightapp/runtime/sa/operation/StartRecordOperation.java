/*
 * Starts an audio recording for a web page bridge call and answers the call once the recording
 * ends. dispose registers this operation as a listener on the shared record service on the main
 * thread and checks the microphone permission. It then hands off to startRecord, which sets a
 * 60-second limit and starts the recorder on a background task. Errors come back through onError
 * and a finished recording through onRecordStop. Only a stop caused by the time limit uploads the
 * file and answers here, and jsonObject carries the file metadata from onRecordStop into the
 * upload callbacks.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordOperation extends BaseJsOperation implements IRecordService.ICallback, UploadAndDownloadService.IUploadCallback {
    /**
     * Holds localId, len, format and size from onRecordStop so uploadSuccess or uploadFail can
     * return them; it stays null until onRecordStop runs.
     */
    JSONObject jsonObject;
    /**
     * The cast expects the factory to return the concrete RecordService, whose isRecording field
     * is read in dispose.
     */
    private RecordService mRecordService = (RecordService) BizServiceFactory.getRecordService();
    private UploadAndDownloadService mUploadDownloadService = BizServiceFactory.getUploadAndDownloadService();

    public StartRecordOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // The timestamp is taken when the call arrives, before the hop to the main thread, and is
        // later passed to startRecorder.
        final long milliSecond = System.currentTimeMillis();
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Registration happens before the permission check, so each failing branch below
                // unregisters again to avoid leaving a stale listener.
                mRecordService.register(StartRecordOperation.this);
                // From API 23 the permission is checked with the runtime permission helper; older
                // versions use a separate asynchronous probe instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean granted = PermissionUtil.hasPermission(mActivity, Manifest.permission.RECORD_AUDIO);
                    if (granted) {
                        startRecord(milliSecond);
                    } else {
                        // The permission request is only fired here. The call is answered at once
                        // with code 100 and does not wait for the user's choice, so the page has
                        // to call again after granting.
                        PermissionUtil.requestPermissions(mActivity, 1, Manifest.permission.RECORD_AUDIO);
                        mRecordService.unregister(StartRecordOperation.this);
                        mResp.setSuccess(false);
                        mResp.setErrorCode(100);
                        mResp.setError(AndroidUtils.s(R.string.no_permission));
                        mResp.onResult();
                    }
                } else {
                    // Below API 23 the probe runs only while the service is not already recording.
                    if (!mRecordService.isRecording) {
                        PermissionUtils.isHasPermission(new PermissionUtils.IListener() {
                            @Override
                            public void onResult(boolean hasPermission) {
                                if (hasPermission) {
                                    startRecord(milliSecond);
                                } else {
                                    mRecordService.unregister(StartRecordOperation.this);
                                    mResp.setSuccess(false);
                                    mResp.setErrorCode(100);
                                    mResp.setError(AndroidUtils.s(R.string.no_permission));
                                    mResp.onResult();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * File creation and recorder start run on a concurrent task, off the main thread. success is
     * empty because the real result arrives later through onRecordStop or onError.
     */
    private void startRecord(final long milliSecond) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable() {

            @Override
            public void success(Object result) {
            }

            @Override
            public void run(Object task) throws AbsException {
                // Sixty seconds is the cap whose expiry leads to onRecordStop with bOvertime true.
                mRecordService.setMaxSecond(60);
                mRecordService.createRecordAudioFile(null);
                mRecordService.startRecorder(milliSecond);
            }

            @Override
            public void fail(Object task, AbsException e) {
                mResp.setSuccess(false);
                mResp.setErrorCode(101);
                mResp.setError(e.getMessage());
                mResp.onResult();
                mRecordService.unregister(StartRecordOperation.this);
            }
        });
    }

    @Override
    public void onRecordTime(String time, int second, int milliSecond) {

    }

    /**
     * Maps the service error type to the code sent to the page: PERMISSION_ERROR to 100,
     * OTHER_ERROR to 101 and RECORD_ERROR to 200. Any other type keeps the code already set.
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
        // Only errors raised while starting are answered here. StopRecordOperation answers the
        // ones with bStartRecord false, so when both operations are listening the page gets one
        // answer, not two.
        if (bStartRecord)
            mResp.onResult();
        mRecordService.unregister(this);
    }

    @Override
    public void onAmplitudeChange(int amplitude, int maxAmplitude) {

    }

    @Override
    public void onRecordStop(String filePath, long len, String format, long size, boolean bOvertime) {
        // The metadata is stored before the overtime check so either upload callback can return
        // it.
        jsonObject = new JSONObject();
        try {
            jsonObject.put("localId", filePath);
            jsonObject.put("len", len);
            jsonObject.put("format", format);
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On overtime no stop came from the page, so this operation uploads the file itself and
        // answers the start call. The overtime message is set on the response before the upload
        // result is added.
        if (bOvertime) {
            // 超时

            // 1. 将录音结果存入jsonObject
            // 2. 调用上传接口
            mUploadDownloadService.register(this);
            mResp.setError(AndroidUtils.s(R.string.overtime_after_60s_return));
            List<String> fileList = new ArrayList<>();
            fileList.add(filePath);
            mUploadDownloadService.uploadFile(fileList);
        } else {
            // 页面停止录音，由StopRecordOperation回调；在服务通知完所有客户端后再注销
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mRecordService.unregister(StartRecordOperation.this);
                }
            });
        }

    }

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
