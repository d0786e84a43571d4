/*
 * Requests file listings and file ids from the network and reports the results to a
 * FileLoadCallBack. A listing is asked for either by folder id or by a numeric type, with offset
 * and limit paging. Both forms build a KdFileListRequest and share one Rx path that delivers the
 * response on the Android main thread. Each listing result carries the origin folder id and type
 * back, so the caller can tell which request answered. genFileId sends file infos to be given ids
 * through a listener-based request.
 */
package com.galvonex.ui.model;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.request.Request;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.request.KdFileListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FileLoadNewModel {

    /**
     * May be null; each call checks it first, so results are dropped when no callback is set.
     */
    private FileLoadCallBack mCallback;

    public FileLoadNewModel(FileLoadCallBack callBack) {
        mCallback = callBack;

    }

    /**
     * Folder listing: a blank folderId fails at once with type 0 and sends nothing; page is passed
     * unchanged as the offset parameter.
     */
    public void requestFile(String folderId, int page, int pageSize) {
        if (StringUtils.isBlank(folderId)) {
            if (mCallback != null)
                mCallback.onFileRequestFailed(folderId, 0);
            return;
        }
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("pfolder_id", folderId);
        request.addKeyParam("offset", String.valueOf(page));
        request.addKeyParam("limit", String.valueOf(pageSize));
        requestFile(request,folderId,0);

    }

    /**
     * Type listing: results come back with an empty folder id and the given type.
     */
    public void requestFile(int requestType, int page, int pageSize) {

        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("type", String.valueOf(requestType));
        request.addKeyParam("offset", String.valueOf(page));
        request.addKeyParam("limit", String.valueOf(pageSize));
        requestFile(request,"",requestType);
    }

    /**
     * A non-null response with isSuccess true passes getResult, cast to a KdFileInfo list, to
     * onFileRequestSuccess; a null or unsuccessful response calls onFileRequestFailed.
     */
    private void requestFile(Request request, final String folderId, final int requestType) {
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            if (mCallback != null)
                                mCallback.onFileRequestSuccess((List<KdFileInfo>) response.getResult(), folderId, requestType);
                        } else {
                            if (mCallback != null)
                                mCallback.onFileRequestFailed(folderId, requestType);
                        }
                    }
                });
    }

    /**
     * Null or empty input returns without a request, so no callback fires.
     */
    public void genFileId(List<KdFileInfo> fileInfos) {
        if (fileInfos == null || fileInfos.isEmpty()) {
            return;
        }
        GenKdFileRequest request = new GenKdFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                if (mCallback != null)
                    mCallback.onFileIdGenSuccess(kdFileInfos);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (mCallback != null)
                    mCallback.onFileIdGenFialed();
            }
        });
        request.addFileInfos(fileInfos);
        NetManager.getInstance().sendRequest(request);
    }

    public interface FileLoadCallBack {
        void onFileRequestSuccess(List<KdFileInfo> result, String originFolderId, int requestType);

        void onFileRequestFailed(String originFolderId, int requestType);

        void onFileIdGenSuccess(List<KdFileInfo> fileId);

        void onFileIdGenFialed();
    }
}
