/*
 * Uploads local files and downloads a file by id, then reports each outcome to registered clients
 * as an UpdateType event with data. uploadFile filters the given paths, runs a
 * SendShareLocalFileRequest on TaskManager's concurrent pool, and maps the response to
 * UPLOAD_FILE_TO_SERVER_SUCCESS or UPLOAD_FILE_TO_SERVER_FAIL. downloadFile sends a
 * DownloadFileRequest through NetManager and maps its three callbacks to DOWNLOAD_ events. Events
 * are raised with notifyAllClients; notifyClient receives each event together with a client and
 * turns it into a call on IUploadCallback or IDownloadCallback.
 */
package com.melvenix.android.bizservice.service;

import android.os.Message;

import ch.boye.httpclientandroidlib.util.TextUtils;

import com.melvenix.android.bizservice.BaseService;
import com.melvenix.android.bizservice.IUploadAndDownloadService;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAndDownloadService extends BaseService<BaseService.IBaseCallback, UploadAndDownloadService.UpdateType> implements IUploadAndDownloadService {
    @Override
    protected void notifyClient(IBaseCallback client, UpdateType type, Object... data) {
        // The layout of the data array is set by the matching notifyAllClients call below. Uploads
        // pass fileName then fileId; downloads pass fileKid first, then the temp path or an
        // Integer percent. Changing that order breaks these casts with ClassCastException.
        switch (type) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                // A client that implements only one callback interface receives no calls for the
                // other family's events.
                if (client instanceof IUploadCallback) {
                    IUploadCallback upCallback = (IUploadCallback) client;
                    upCallback.uploadSuccess((String) data[0], (String) data[1]);
                }
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                if (client instanceof IUploadCallback) {
                    IUploadCallback upCallback = (IUploadCallback) client;
                    // No reason text reaches the client, because every failure path of uploadFile
                    // ends here with an empty message, including a successful response with an
                    // empty result list.
                    upCallback.uploadFail("");
                }
                break;
            case DOWNLOAD_FILE_SUCCESS:
                if (client instanceof IDownloadCallback) {
                    IDownloadCallback downloadBack = (IDownloadCallback) client;
                    downloadBack.downloadSuccess((String) data[0], (String) data[1]);
                }
                break;
            case DOWNLOAD_FILE_FILE:
                if (client instanceof IDownloadCallback) {
                    IDownloadCallback downloadBack = (IDownloadCallback) client;
                    downloadBack.downloadFail((String) data[0]);
                }
                break;
            case DOWNLOAD_FILE_PROCESS:
                if (client instanceof IDownloadCallback) {
                    IDownloadCallback downloadBack = (IDownloadCallback) client;
                    // The percent arrives boxed as an Integer, and this cast unboxes it.
                    downloadBack.downloadProcess((String) data[0], (int) data[1]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * DOWNLOAD_FILE_FILE is the download-failure event, raised from onDownLoadFileFailed.
     */
    public enum UpdateType {
        UPLOAD_FILE_TO_SERVER_SUCCESS, UPLOAD_FILE_TO_SERVER_FAIL, DOWNLOAD_FILE_SUCCESS, DOWNLOAD_FILE_FILE, DOWNLOAD_FILE_PROCESS
    }

    public interface IUploadCallback extends IBaseCallback {
        void uploadSuccess(String fileName, String fileId);

        void uploadFail(String message);
    }

    public interface IDownloadCallback extends IBaseCallback {
        void downloadSuccess(String fileId, String path);

        void downloadFail(String fileId);

        void downloadProcess(String fileId, int progress);
    }

    /**
     * Paths that are null or empty, or that name nothing on disk, are dropped before the request
     * is built. For example, from ["/a.jpg", "", "/missing"] only /a.jpg is kept, and only if it
     * exists. The method returns at once, and results come back through the callbacks.
     */
    public void uploadFile(List<String> filePathLists) {
        List<File> list_file = new ArrayList<File>();
        List<String> list_path = new ArrayList<String>();
        for (String filePath : filePathLists) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    list_file.add(file);
                    list_path.add(filePath);
                }
            }
        }
        // The request is built and run even when every path was dropped, so an empty list can
        // still be sent.
        SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
        sendLocalRequest.setFilePaths(list_path);
        TaskManager.TaskRunnable runnable = new TaskManager.TaskRunnable() {
            // run fills this field and success reads it, so success depends on run having
            // completed first.
            Response<List<KdFileInfo>> sendLocalResponse;

            @Override
            public void success(Object data) {
                List<KdFileInfo> infos = sendLocalResponse.getResult();
                if (sendLocalResponse.isSuccess()) {
                    if (null != infos && infos.size() > 0) {
                        // Only the first returned file's name and id are reported, even when
                        // several paths were uploaded.
                        notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, infos.get(0).getFileName(), infos.get(0).getFileId());
                    } else {
                        notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                    }
                } else {
                    notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                // The response is stored in the field rather than passed on, because success
                // receives only an untyped Object.
                sendLocalResponse = NetManager.getInstance().performRequest(sendLocalRequest);
            }

            @Override
            public void fail(Object data, AbsException exception) {
                notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }
        };
        TaskManager.runInConcurrentTaskManager(null, runnable);
    }

    /**
     * 下载文件
     *
     * @param fileKid
     */
    public void downloadFile(final String fileKid) {
        // A KdFileInfo carrying only the id is enough to request the download. The same instance
        // is later used to derive the temp path handed to clients.
        KdFileInfo fileInfo = new KdFileInfo();
        fileInfo.setFileId(fileKid);
        DownloadFileRequest mDownloadRequest = new DownloadFileRequest(fileInfo, new DownloadFileRequest.IDownlaodCallback() {
            @Override
            public void onDownLoadFileSuccess() {
                // The path is derived from the same fileInfo that was passed to the request, and
                // it is sent together with the requested id.
                String tempPath = AccountBusinessPacket.getKdFileTmpPath(fileInfo);
                notifyAllClients(UpdateType.DOWNLOAD_FILE_SUCCESS, fileKid, tempPath);
            }

            @Override
            public void onDownLoadFileFailed() {
                notifyAllClients(UpdateType.DOWNLOAD_FILE_FILE, fileKid);
            }

            @Override
            public void onDownLoadFileProcess(int percent) {
                notifyAllClients(UpdateType.DOWNLOAD_FILE_PROCESS, fileKid, percent);
            }
        });
        // The return value is not used, so results arrive only through the three callbacks above.
        NetManager.getInstance().sendRequest(mDownloadRequest);
    }
}
