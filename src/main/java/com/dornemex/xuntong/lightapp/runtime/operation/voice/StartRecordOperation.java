/*
 * Starts recording voice for the page, with a 60-second cap. When the cap stops the recording, it
 * uploads the file and answers with the file's local path, length, format, size and fileId.
 * handleProcess moves to the main thread, registers with the record service and checks the
 * microphone permission. On Android M and later it uses the runtime permission check; on older
 * versions it runs a probe on a background task. Recording itself starts on a background task.
 * Failures answer with code 100 for permission, 101 for other or start errors and 200 for
 * recording errors, then unregister. A stop the page asks for is answered by StopRecordOperation,
 * which is registered with the same record service.
 */
package com.dornemex.xuntong.lightapp.runtime.operation.voice;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordOperation extends BaseOperation implements
        IRecordService.ICallback, UploadAndDownloadService.IUploadCallback {
    
    /**
     * Held as the concrete RecordService because this class reads isRecording and calls the
     * recorder controls through that type.
     */
    private RecordService mRecordService;
    private UploadAndDownloadService mUploadDownloadService ;
    
    /**
     * Built in onRecordStop and then given fileId in the upload callbacks, so those callbacks
     * depend on onRecordStop having run first.
     */
    JSONObject jsonObject ;
    
    public StartRecordOperation(LightAppActivity activity) {
        super(activity);
        mRecordService = (RecordService) BizServiceFactory.getRecordService();
        mUploadDownloadService = BizServiceFactory.getUploadAndDownloadService();
    }
    
    @Override
    protected void handleProcess(LightAppNativeRequest req,
            final LightAppNativeResponse resp) {
        // Taken on the calling thread before the hop to the main thread, so startRecorder gets the
        // time the request arrived, not the time the task ran.
        final long milliSecond = System.currentTimeMillis() ;
        runOnMainThread(new Runnable() {
            
            @Override
            public void run() {
                // Registered before the permission check so onError can reach this operation; each
                // failure branch below removes the registration again.
                mRecordService.register(StartRecordOperation.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean hasPermission = PermissionUtil.hasPermission(mActivity, Manifest.permission.RECORD_AUDIO);
                    
                    if (hasPermission) {
                        startRecord(milliSecond);
                    } else {
                        // The page is answered with failure right away, while the system
                        // permission request (request code 1) is still showing, so the page must
                        // ask to record again after a grant.
                        PermissionUtil.requestPermissions(mActivity, 1, Manifest.permission.RECORD_AUDIO);
                        mResp.setSuccess(false);
                        mResp.setErrorCode(100);
                        mResp.setError(AndroidUtils.s(R.string.no_permission));
                        callBackByData(null, mReq, mResp, true);
                        mRecordService.unregister(StartRecordOperation.this);
                    }
                } else {
                    // On older versions, a request made while the service is already recording
                    // skips the probe, and nothing is answered from this method.
                    if (!mRecordService.isRecording) {
                        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                            
                            // The listener writes this flag in run and success reads it, which
                            // works only if isHasPermission calls onResult before run returns.
                            private boolean bPermission = false;
                            
                            @Override
                            public void run(String data) throws AbsException {
                                PermissionUtils
                                        .isHasPermission(new PermissionUtils.IListener() {
                                            
                                            @Override
                                            public void onResult(boolean hasPermission) {
                                                bPermission = hasPermission;
                                            }
                                        });
                            }
                            
                            @Override
                            public void success(String data) {
                                // The flag starts false, so a listener that never called back is
                                // treated as having no permission.
                                if (bPermission) {
                                    startRecord(milliSecond);
                                } else {
                                    mResp.setSuccess(false);
                                    mResp.setErrorCode(100);
                                    mResp.setError(AndroidUtils.s(R.string.no_permission));
                                    callBackByData(null, mReq, mResp, true);
                                    mRecordService.unregister(StartRecordOperation.this);
                                }
                            }
                            
                            @Override
                            public void fail(String data, AbsException exception) {
                                mResp.setSuccess(false);
                                mResp.setErrorCode(100);
                                mResp.setError(AndroidUtils.s(R.string.no_permission));
                                callBackByData(null, mReq, mResp, true);
                                mRecordService.unregister(StartRecordOperation.this);
                            }
                        });
                        
                    }
                }
            }
        });
        
        
    }
    
    private void startRecord(final long milliSecond) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            
            @Override
            public void run(Object data) throws AbsException {
                // The cap of 60 seconds matches the overtime message that onRecordStop sets when
                // the cap ends recording.
                mRecordService.setMaxSecond(60);
                mRecordService.createRecordAudioFile(null);
                mRecordService.startRecorder(milliSecond);
            }
            
            // Nothing is answered here; the page hears back later from the overtime upload in
            // onRecordStop or from onError.
            @Override
            public void success(Object data) {
                
            }
            
            // An exception from any of the three setup calls lands here and is reported with code
            // 101 and the exception's message.
            @Override
            public void fail(Object data, AbsException exception) {
                mResp.setSuccess(false);
                mResp.setErrorCode(101);
                mResp.setError(exception.getMessage());
                callBackByData(null, mReq, mResp, true);
                mRecordService.unregister(StartRecordOperation.this);
            }
        });
    }
    
    /**
     * 获取到那个应用的详情
     */
    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // From API 9 the intent opens the system app-details screen for this package; on 8 and
        // below it opens the older settings activity and passes the package through an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(),
                    null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    mActivity.getPackageName());
        }
        return localIntent;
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
        // Any error type other than these three keeps whatever error code mResp already has.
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
        // Only errors raised while starting are answered here; StopRecordOperation answers the
        // others, so each error reaches the page once.
        if (bStartRecord) {
            callBackByData(null, mReq, mResp, true);
        }
        mRecordService.unregister(this);
    }
    
    @Override
    public void onAmplitudeChange(int amplitude, int maxAmplitude) {
        
    }
    
    @Override
    public void onRecordStop(String filePath, long seconds, String format, long size, boolean bOvertime) {
        // These keys match the ones StopRecordOperation builds, so the page gets the same shape
        // from either kind of stop.
        jsonObject = new JSONObject();
        try {
            jsonObject.put("localId", filePath);
            jsonObject.put("len", seconds);
            jsonObject.put("format", format);
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Only a stop caused by the cap is handled here. A stop the page asks for comes with
        // bOvertime false and is uploaded by StopRecordOperation.
        // Unregistered after the service has told all its clients (StopRecordOperation too), not
        // inside its loop over them.
        if (!bOvertime) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mRecordService.unregister(StartRecordOperation.this);
                }
            });
        }
        // Only on this branch does the operation register with the upload service, so its upload
        // callbacks fire only for a stop caused by the cap.
        if (bOvertime) {
            //超过多少秒后自动上传本地文件并返回serverId
            mUploadDownloadService.register(this) ;
            mResp.setError(AndroidUtils.s(R.string.overtime_after_60s_return));
            List<String> fileList = new ArrayList<>() ;
            fileList.add(filePath) ;
            
            // uploadFile takes a list; here it holds the single recorded file.
            mUploadDownloadService.uploadFile(fileList);
            
        }
    }
    
    @Override
    public void uploadSuccess(String naming, String fileId) {
        try {
            // On success the page receives localId, len, format, size and fileId together.
            jsonObject.put("fileId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setSuccess(true);
        
        callBackByData(jsonObject, mReq, mResp, true);
        mUploadDownloadService.unregister(this) ;
        // The record service is unregistered here because the overtime branch skips the posted
        // unregister above.
        mRecordService.unregister(this);
    }
    
    @Override
    public void uploadFail(String errorMsg) {
        mResp.setSuccess(false);
        mResp.setError(errorMsg);
        
        // A failed upload still returns the local file's details, without fileId.
        callBackByData(jsonObject, mReq, mResp, true);
        mUploadDownloadService.unregister(this) ;
        mRecordService.unregister(this);
    }
}
