/*
 * Uploads local files to the server and reports the outcome to registered callbacks. uploadFile
 * keeps only non-empty paths that exist on disk and hands them to a SendShareLocalFileRequest,
 * which it runs through TaskManager. run performs the request, then success or fail turns the
 * response into an UpdateType plus arguments for notifyAllClients. notifyClient maps each
 * UpdateType back to the matching ICallback method, so the arguments passed with a type must be in
 * the order its casts expect.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import ch.boye.httpclientandroidlib.util.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUploadModel extends BaseModel<FileUploadModel.ICallback, FileUploadModel.UpdateType> {
    @Override
    protected void handleMsg(Message msg) {
    }

    public enum UpdateType {
        UPLOAD_FILE_TO_SERVER_SUCCESS,          // 上传文件到服务器成功
        UPLOAD_FILE_TO_SERVER_FAIL              // 上传文件到服务器失败
    }

    public interface ICallback {
        public void onUploadFileToServerSuccess(List<String> fileName,List<String> fileId);

        public void onUploadFileToServerFail(String msg);
    }

    @Override
    protected void notifyClient(FileUploadModel.ICallback listener, UpdateType type, Object... args) {
        switch (type) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                // The success path passes two ArrayList instances, names first and ids second, so
                // both casts hold; the two lists are index-aligned, with one entry per returned
                // file.
                listener.onUploadFileToServerSuccess((ArrayList<String>) args[0],(ArrayList<String>) args[1]);
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                listener.onUploadFileToServerFail((String)args[0]);
                break;
        }
    }

    public void uploadFile(List<String>pathList) {
        List<File> list_file = new ArrayList<File>();
        List<String> validPaths = new ArrayList<String>();
        // Null or empty strings and paths whose file does not exist are dropped; if none survive,
        // the request is still built and sent with an empty list.
        for (String filePath : pathList) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    list_file.add(file);
                    validPaths.add(filePath);
                }
            }
        }
        final SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
        sendLocalRequest.setFilePaths(validPaths);
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable() {
            Response<List<KdFileInfo>> sendLocalResponse;
            // Fallback message from a string resource, used when the server gives no error object
            // and whenever the task itself fails.
            String errorMsg = AndroidUtils.s(R.string.ext_336);

            @Override
            public void run(Object tag) throws AbsException {
                sendLocalResponse = NetManager.getInstance().performRequest(sendLocalRequest);
            }

            @Override
            public void success(Object tag) {
                List<KdFileInfo> infos = sendLocalResponse.getResult();
                // A null or empty result counts as failure even if isSuccess is true, so clients
                // never receive empty name and id lists.
                if (sendLocalResponse.isSuccess() && infos != null && infos.size() > 0) {
                    List<String>fileNames = new ArrayList<String>();
                    List<String>fileIds = new ArrayList<String>();
                    for(KdFileInfo KdFileInfo:infos){
                        fileNames.add(KdFileInfo.getFileName());
                        fileIds.add(KdFileInfo.getFileId());
                    }
                    notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, fileNames, fileIds);
                } else {
                    if (sendLocalResponse != null && sendLocalResponse.getError() != null) {
                        errorMsg = sendLocalResponse.getError().getErrorMessage();
                    }
                    notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL, errorMsg);
                }

            }

            @Override
            public void fail(Object tag, AbsException exception) {
                // The exception's own message is not passed on; clients get the default errorMsg.
                notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL, errorMsg);
            }
        });
    }
}
