/*
 * Uploads check-ins that were stored offline and, when the server accepts them, moves them from
 * the offline store into the regular sign store. The no-argument sendOfflineSign runs a background
 * AsyncTask. It loads the records that queryAllByDate returns for the current date and uploads
 * each one, then posts a notification if any upload succeeded. The two-argument overload uploads a
 * single record through TaskManager and reports the outcome to a listener. "photo" and "manual"
 * records first upload their attachment files, then send a check-in request that carries the
 * joined file ids. Records of any other type are not sent.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.client.R;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.dao.SignDaoHelper;
import com.galvonex.checkin.dao.SignOfflineDaoHelper;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.request.AmendCheckInRequest;
import com.galvonex.checkin.request.AmendCheckInRequest.AmendCheckInParams;
import com.galvonex.checkin.request.PhotoCheckInRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OfflineSignUtil {

    /**
     * Codes passed to OnFail. 101 means the record was null. 102 means the task failed or produced
     * no Sign.
     */
    public static final int CODE_DATANULL_SIGNOFFLINE = 101;
    public static final int CODE_UPLOAD_FAILED_SIGNOFFLINE = 102;

    /**
     * Shared instance returned by getInstance.
     */
    private static volatile OfflineSignUtil mInstance;
    private Context mCtx;
    private SignDaoHelper mSignDaoHelper;
    private SignOfflineDaoHelper mSignOfflineDaoHelper;
    /**
     * Holds the batch read by the latest background run. Each run replaces it.
     */
    private List<DataSignInfoOffLine> mOfflineSinglist;
    /**
     * True while a batch is running. While it is true, another call to sendOfflineSign returns at
     * once without starting work.
     */
    private boolean mStart = false;
    /**
     * Set to true by any upload that the server accepts. The batch path reads it to decide whether
     * to notify.
     */
    private boolean mSuccess = false;

    public OfflineSignUtil(Context ctx) {
        mCtx = ctx;
        mSignDaoHelper = new SignDaoHelper("");
        mSignOfflineDaoHelper = new SignOfflineDaoHelper("");
        mOfflineSinglist = new ArrayList<>();
    }

    /** One instance for every caller, so that its mStart keeps one batch at a time however many calls come. */
    public static OfflineSignUtil getInstance(Context ctx) {
        // Only the Context of the call that creates the instance is kept. Contexts passed on later
        // calls are ignored.
        if (mInstance == null) {
            mInstance = new OfflineSignUtil(ctx);
        }
        return mInstance;
    }

    public void sendOfflineSign() {
        // mStart is set on the calling thread before the task starts, so a second call made during
        // the batch is dropped rather than queued.
        if (!mStart) {
            mStart = true;
            // Reset here so the success notification reflects only this batch.
            mSuccess = false;
            AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The work runs inside doInBackground, so the DAO reads and network requests
                    // stay off the calling thread.
                    mOfflineSinglist = mSignOfflineDaoHelper.queryAllByDate(new Date());
                    if (mOfflineSinglist != null && !mOfflineSinglist.isEmpty()) {
                        sendOfflineCheckIn(mOfflineSinglist);
                    }
                    // Cleared whether or not any records were found.
                    mStart = false;//执行完了在开启下次
                    // At most one notification is posted per batch, however many records
                    // succeeded.
                    if (mSuccess) {
                        sendWifiAutoSignNotification(mCtx.getResources().getString(R.string.mobilesign_offlinesign_success));
                    }
                    return null;
                }
            });
        }
    }

    /**
     * The returned Signs are discarded here. The outcome shows only through mSuccess and the store
     * changes.
     */
    private void sendOfflineCheckIn(List<DataSignInfoOffLine> dataSignInfoOffLines) {
        for (DataSignInfoOffLine offlineSign : dataSignInfoOffLines) {
            if ("photo".equals(offlineSign.clockInType)) {
                sendOfflinePhotoSign(offlineSign);
            } else if ("manual".equals(offlineSign.clockInType)) {
                sendOfflineAmendSign(offlineSign);
            } else if ("auto".equals(offlineSign.clockInType)) {
            }
        }
    }

    /**
     * 离线签到数据上传
     */
    public void sendOfflineSign(final DataSignInfoOffLine offlineSign, final AutoSendOfflineListener listener) {
        // A null record is reported as code 101 without starting a task.
        if (offlineSign == null) {
            if (listener != null) {//数据有误
                listener.OnFail(CODE_DATANULL_SIGNOFFLINE);
            }
            return;
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            // Written by run on the worker and read later in success. Null means no Sign came
            // back.
            Sign newSign;

            @Override
            public void success(Object data) {
                // success can arrive with a null newSign, for example for an "auto" record or when
                // an upload error was caught inside the helpers. That case is reported as 102.
                if (newSign != null) {
                    if (listener != null) {
                        listener.OnSuccess(newSign);
                    }
                } else {
                    if (listener != null) {//上传失败
                        listener.OnFail(CODE_UPLOAD_FAILED_SIGNOFFLINE);
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                if ("photo".equals(offlineSign.clockInType)) {
                    newSign = sendOfflinePhotoSign(offlineSign);
                } else if ("manual".equals(offlineSign.clockInType)) {
                    newSign = sendOfflineAmendSign(offlineSign);
                } else if ("auto".equals(offlineSign.clockInType)) {
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                if (listener != null) {
                    listener.OnFail(CODE_UPLOAD_FAILED_SIGNOFFLINE);
                }
            }
        });
    }

    public interface AutoSendOfflineListener {
        void OnSuccess(Sign newSign);

        void OnFail(int errorCode);
    }

    private Sign sendOfflineAmendSign(DataSignInfoOffLine offlineSign) {
        // A "manual" record with attachments uploads its files first. Without attachments, the
        // amend is sent with no photo ids.
        if (offlineSign.attachment != null && offlineSign.attachment.isEmpty() == false) {
            SendShareLocalFileRequest picSendRequest = new SendShareLocalFileRequest(null);
            ArrayList<String> filePath = new ArrayList<String>();
            for (StatusAttachment attachment : offlineSign.attachment) {
                // The thumbnail path is used if that file exists on disk; otherwise the original
                // URL is uploaded.
                File thumbFile = new File(attachment.getThumbUrl());
                if (thumbFile.exists()) {
                    filePath.add(attachment.getThumbUrl());
                } else {
                    filePath.add(attachment.getOriginalUrl());
                }
            }
            try {
                picSendRequest.setFilePaths(filePath);
                Response<List<KdFileInfo>> response = NetManager.getInstance().performRequest(picSendRequest);
                // If the file upload throws, it is caught below and null is returned. The check-in
                // is not sent and the offline record stays for a later run.
                return sendOfflineAmendSign(response.getResult(), getAmendCheckInParams(offlineSign), offlineSign.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no attachments, getPhotoId receives an empty list and produces "".
            return sendOfflineAmendSign(null, getAmendCheckInParams(offlineSign), offlineSign.id);
        }
        return null;
    }

    private Sign sendOfflineAmendSign(List<KdFileInfo> fileInfoList, AmendCheckInParams param, String offlineSignId) {
        // param is null when the record type is neither "photo" nor "manual".
        if (param == null) {
            return null;
        }
        ArrayList<String> fileId = new ArrayList<String>();
        if (fileInfoList != null) {
            for (KdFileInfo info : fileInfoList) {
                fileId.add(info.getFileId());
            }
        }
        AmendCheckInRequest amendCheckInRequest = new AmendCheckInRequest(null);
        amendCheckInRequest.setParams(param);
        amendCheckInRequest.addPhotoIds(getPhotoId(fileId));
        try {
            // Steps after the request: remove any sign stored under the offline id, store the
            // server's Sign, then delete the offline record. If the request throws, nothing is
            // deleted, so the record is retried in a later batch.
            Response<JSONObject> response = NetManager.getInstance().performRequest(amendCheckInRequest);
            Sign sign = new Sign(response.getResult());
            mSignDaoHelper.deleteSign(offlineSignId);
            mSignDaoHelper.insert(sign);
            mSignOfflineDaoHelper.deleteSign(offlineSignId);
            mSuccess = true;
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Sign sendOfflinePhotoSign(DataSignInfoOffLine offlineSign) {
        // A "photo" record without attachments is never sent. It returns null and remains in the
        // offline store.
        if (offlineSign.attachment != null && offlineSign.attachment.isEmpty() == false) {
            SendShareLocalFileRequest picSendRequest = new SendShareLocalFileRequest(null);
            ArrayList<String> filePath = new ArrayList<String>();
            for (StatusAttachment attachment : offlineSign.attachment) {
                File thumbFile = new File(attachment.getThumbUrl());
                if (thumbFile.exists()) {
                    filePath.add(attachment.getThumbUrl());
                } else {
                    filePath.add(attachment.getOriginalUrl());
                }
            }
            picSendRequest.setFilePaths(filePath);
            try {
                Response<List<KdFileInfo>> response = NetManager.getInstance().performRequest(picSendRequest);
                return sendOfflinePhotoSign(response.getResult(), getAmendCheckInParams(offlineSign), offlineSign.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Sign sendOfflinePhotoSign(List<KdFileInfo> fileInfoList, AmendCheckInParams param, String offlineSignId) {
        // A null file list, for example from an upload that returned no result, stops the photo
        // check-in.
        if (param == null || fileInfoList == null) {
            return null;
        }
        ArrayList<String> fileId = new ArrayList<String>();
        for (KdFileInfo info : fileInfoList) {
            fileId.add(info.getFileId());
        }
        PhotoCheckInRequest photoCheckInRequest = new PhotoCheckInRequest(null);
        photoCheckInRequest.setParams(param);
        photoCheckInRequest.addPhotoIds(getPhotoId(fileId));
        try {
            Response<JSONObject> response = NetManager.getInstance().performRequest(photoCheckInRequest);
            Sign sign = new Sign(response.getResult());
            // Same store updates, in the same order, as the amend path. The offline record is
            // removed only after the server returns a Sign.
            mSignDaoHelper.deleteSign(offlineSignId);
            mSignDaoHelper.insert(sign);
            mSignOfflineDaoHelper.deleteSign(offlineSignId);
            mSuccess = true;
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A "photo" record uses the five-argument form (remark, type, managerOId, inCompany, time). A
     * "manual" record uses the ten-argument form, which also carries location and feature name
     * fields. The time is passed as String.valueOf(clockInTime).
     */
    private AmendCheckInParams getAmendCheckInParams(DataSignInfoOffLine offLineSign) {
        AmendCheckInParams param = null;
        if ("photo".equals(offLineSign.clockInType)) {
            param = new AmendCheckInParams(offLineSign.remark
                    , offLineSign.clockInType
                    , offLineSign.managerOId
                    , offLineSign.inCompany
                    , String.valueOf(offLineSign.clockInTime));
        } else if ("manual".equals(offLineSign.clockInType)) {
            param = new AmendCheckInParams(offLineSign.updateSignId,
                    offLineSign.latitude,
                    offLineSign.longtitude,
                    offLineSign.org_latitude,
                    offLineSign.org_longitude,
                    offLineSign.featureName,
                    offLineSign.featurenamedetail,
                    offLineSign.remark,
                    offLineSign.clockInType,
                    String.valueOf(offLineSign.clockInTime));
        }
        return param;
    }

    /**
     * Appends a comma after every id, so ["a","b"] becomes "a,b," and an empty list becomes "".
     */
    private String getPhotoId(ArrayList<String> fileIdList) {
        StringBuffer buffer = new StringBuffer();
        for (String id : fileIdList) {
            buffer.append(id).append(",");
        }
        return buffer.toString();
    }

    /**
     * The notification opens MobileCheckInActivity with extra
     * mobileCheckInFrom=fromWifiSignNotification. FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from a Context that is not an Activity.
     */
    private void sendWifiAutoSignNotification(String content) {
        Intent intent = new Intent();
        intent.setClass(mCtx, MobileCheckInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("mobileCheckInFrom", "fromWifiSignNotification");
        intent.putExtras(bundle);
        NotificationManagerUtil.showCommmonNotification(mCtx, R.drawable.notify_sign_large_icon, content, intent, null);
    }

}
