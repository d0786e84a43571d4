/*
 * Fetches file details, reports file operations, downloads a file and opens a web preview,
 * reporting results through one IPreviewCallback. getFileDetail picks between two detail requests
 * and answers through onFileDetailGet, passing null on request failure or when neither id is
 * usable. downLoadFile keeps its request so pause, resume and stop act on it, and progress and
 * outcome are re-posted through a Handler before reaching the callback. previewFile asks the
 * server for a light app URL, extends the preview URL with query parameters and opens it in a web
 * view activity.
 */
package com.dornemex.eas.eclite.ui.model;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.WebViewExpandActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.LightAppURLRequest;
import com.dornemex.emp.net.message.mcloud.LightAppURLResponse;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.request.FileDetailRequest;
import com.galvonex.request.FileOperateRequest;
import com.galvonex.request.GenKdFileRequest;

import java.util.List;

public class FilePreviewModel implements DownloadFileRequest.IDownlaodCallback {

    /**
     * onFileDetailGet reports detail lookups; the other four methods follow a download started by
     * downLoadFile.
     */
    public interface IPreviewCallback {
        void onFileDetailGet(FileDetail mFileDetail);

        void onBeforeDownFile();

        void onDownLoadFileSuccess();

        void onDownLoadFileFailed();

        void onDownLoadFileProcess(int percent);
    }

    private IPreviewCallback mCallack;

    /**
     * The what codes for mHander messages, and the Bundle key under which a progress percent
     * travels.
     */
    private final class MSGCODE {
        private static final String PROCESS_KEY = "PROCESS_KEY";
        private static final int ON_DOWNLOAD_SUCCESS = 0x0001;
        private static final int ON_DOWNLOAD_FAILED = 0x0002;
        private static final int ON_DOWNLOAD_PROCESS = 0x0003;
    }

    public FilePreviewModel(IPreviewCallback callback) {
        this.mCallack = callback;
    }

    /**
     * Sends the operation code oType for the file named by group, message and file id, with the
     * current network and user id; no listener is attached, so the outcome is not reported.
     */
    public void sendFileOperateType(int oType, KdFileInfo fileInfos) {
        FileOperateRequest request = new FileOperateRequest();
        request.addParameter(UserPrefs.getNetworkId(), UserPrefs.getWbUserId(), fileInfos.getGroupId(), fileInfos.getMsgId(), fileInfos.getFileId(), oType);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * A non-blank file id wins; otherwise a non-blank tp file id is used only when
     * TeamPrefs.isKdYunPanEnable() is true; otherwise null is reported at once. A file with both
     * ids set therefore always takes the first branch.
     */
    public void getFileDetail(PersonDetail devotePerson, KdFileInfo fileInfo) {
        if (fileInfo != null
                && !StringUtils.isBlank(fileInfo.getFileId())) {
            getKdFileDetail(devotePerson, fileInfo);
        } else if (TeamPrefs.isKdYunPanEnable()
                && fileInfo != null
                && !StringUtils.isBlank(fileInfo.getTpFileId())) {
            getTpFileDetail(fileInfo);
        } else if (mCallack != null) {
            mCallack.onFileDetailGet(null);
        }
    }

    /**
     * Either listener outcome goes to onFileDetailGet, a failure as null. The request's second
     * argument is true only when devotePerson is given and is external.
     */
    private void getKdFileDetail(PersonDetail devotePerson, KdFileInfo fileInfos) {
        FileDetailRequest request = new FileDetailRequest(new Response.Listener<FileDetail>() {
            @Override
            protected void onSuccess(FileDetail fileDetail) {
                if (mCallack != null)
                    mCallack.onFileDetailGet(fileDetail);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (mCallack != null)
                    mCallack.onFileDetailGet(null);
            }

        }, devotePerson != null && devotePerson.isExtPerson());
        // The user id sent is the devotePerson's wbUserId when a person is given, else the file's
        // owner id.
        request.addParameter(UserPrefs.getNetworkId(), devotePerson != null ? devotePerson.wbUserId : fileInfos.getOwnerId(), fileInfos.getGroupId(), fileInfos.getMsgId(),fileInfos.getFileId());
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Wraps the single file in a GenKdFileRequest and reports the detail of the first returned
     * entry.
     */
    private void getTpFileDetail(KdFileInfo fileInfo) {
        GenKdFileRequest request = new GenKdFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                // On a null or empty result list no callback method is called at all.
                if (mCallack != null && kdFileInfos != null && !kdFileInfos.isEmpty())
                    mCallack.onFileDetailGet(kdFileInfos.get(0).getFileDetail());
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (mCallack != null)
                    mCallack.onFileDetailGet(null);
            }
        }, true);
        request.addFileInfo(fileInfo);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Most recent download request; pause, resume and stop act only on it and do nothing before
     * the first downLoadFile call.
     */
    private DownloadFileRequest mDownloadRequest;

    /**
     * onBeforeDownFile is called synchronously before the request is built and sent; a second call
     * replaces the kept request, so the earlier one can no longer be paused or stopped from here.
     */
    public void downLoadFile(KdFileInfo fileInfos) {
        mCallack.onBeforeDownFile();

        mDownloadRequest = new DownloadFileRequest(fileInfos, this);
        NetManager.getInstance().sendRequest(mDownloadRequest);
    }

    public void pauseDownLoad() {
        if (mDownloadRequest != null)
            mDownloadRequest.pauseDownLoad();
    }

    public void resumeDownload() {
        if (mDownloadRequest != null)
            mDownloadRequest.resumeDownload();
    }

    public void stopDownload() {
        if (mDownloadRequest != null)
            mDownloadRequest.stopDownload();
    }

    /**
     * None of the three DownloadFileRequest callbacks calls mCallack directly; each posts a
     * message so delivery happens on mHander's thread.
     */
    @Override
    public void onDownLoadFileSuccess() {
        Message msg = mHander.obtainMessage();
        msg.what = MSGCODE.ON_DOWNLOAD_SUCCESS;
        mHander.sendMessage(msg);
    }

    @Override
    public void onDownLoadFileFailed() {
        Message msg = mHander.obtainMessage();
        msg.what = MSGCODE.ON_DOWNLOAD_FAILED;
        mHander.sendMessage(msg);
    }

    @Override
    public void onDownLoadFileProcess(int percent) {
        Message msg = mHander.obtainMessage();
        msg.what = MSGCODE.ON_DOWNLOAD_PROCESS;

        Bundle bundle = new Bundle();
        // The percent is boxed into the Bundle and read back with getInt in handleMessage, so 42
        // sent here arrives there as 42.
        bundle.putSerializable(MSGCODE.PROCESS_KEY, percent);
        msg.setData(bundle);

        mHander.sendMessage(msg);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this model, which must have one; handleMessage maps each what code back to the
     * matching callback and ignores unknown codes.
     */
    private Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSGCODE.ON_DOWNLOAD_SUCCESS:
                    mCallack.onDownLoadFileSuccess();
                    break;

                case MSGCODE.ON_DOWNLOAD_FAILED:
                    mCallack.onDownLoadFileFailed();
                    break;

                case MSGCODE.ON_DOWNLOAD_PROCESS:
                    Bundle data = msg.getData();
                    int p = data.getInt(MSGCODE.PROCESS_KEY);

                    mCallack.onDownLoadFileProcess(p);
                    break;

                default:

                    break;
            }
        }
    };

    /**
     * The request carries the current user's open_eid, the file's app id and its preview URL; the
     * response supplies the light app URL plus the title and progress bar colours handed to
     * WebViewExpandActivity.
     */
    public void previewFile(final KdFileInfo fileInfo, final Activity context) {
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(fileInfo.getAppId());
        req.setUrlParam(fileInfo.getPreviewUrl());
        NetInterface.doHttpRemote(context, req, new LightAppURLResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                String url = resp.getLightAppURL();
                String titleColor = resp.getTitleBgColor();
                String prograssBarBgColor = resp.getPrograssBarBgColor();
                String pUrl = fileInfo.getPreviewUrl();
                // A ticket query parameter is copied only when the light app URL is non-empty and
                // has one; otherwise the preview URL gets no ticket.
                if (!TextUtils.isEmpty(url)) {
                    String ticket = Uri.parse(url).getQueryParameter("ticket");
                    if (!TextUtils.isEmpty(ticket)) {
                        pUrl = TextUtils.concat(pUrl, "&", "ticket", "=", ticket).toString();
                    }
                }
                // The remaining three parameters are always appended, each joined with '&'.
                // Example: preview URL "p?id=1", ticket "t", first display value 1080, lapp name
                // "N" and app id "A" give "p?id=1&ticket=t&width=1080&lappName=N&lappKey=A".
                pUrl = TextUtils.concat(pUrl, "&", "width", "=", AndroidUtils.Screen.getDisplay()[0] + "").toString();
                pUrl = TextUtils.concat(pUrl, "&", "lappName", "=", fileInfo.getLappName()).toString();
                pUrl = TextUtils.concat(pUrl, "&", "lappKey", "=", fileInfo.getAppId()).toString();
                WebViewExpandActivity.actionFile(context, fileInfo, pUrl, titleColor, prograssBarBgColor);
            }
        });
    }
}
