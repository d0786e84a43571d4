/*
 * Bridges a DirectoryDetailLoadModel to two optional listeners. Network file-list results go to
 * the IRequestFileListCallback, and local-database loads go to the ILoadFileListCallback. The
 * constructor builds the model and registers the inner FileLoadCallBack, so every model result
 * passes through it. Each branch checks its listener for null and drops the result when none is
 * set. requestFile supplies a fresh ListMessageFileResponse for the model to fill, and
 * responseSuccess later casts it back to read fileList.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.DirectoryDetailLoadModel;
import com.dornemex.eas.eclite.message.ListMessageFileResponse;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

/**
 * Description : 我的文件夹，所有文件，相关业务逻辑交接类
 */

public class MyAllfilesPresenter {

    /**
     * Does the actual network and database work; it is created once in the constructor.
     */
    private DirectoryDetailLoadModel mDirectoryDetailLoadModel;

    private IRequestFileListCallback mFileListRequestCallback;

    private ILoadFileListCallback mFileListLoadCallback;

    public interface IRequestFileListCallback<FileList> {

        void onRequestFileListGet(FileList fileList);

        void onRequestFileListGetFailed();

        void onRequestFileListGet(int offset, FileList deleteList, FileList fileList);

    }


    public interface ILoadFileListCallback {
        void onLoadFileListGet(String orderBy, List<KdFileInfo> fileList);

        void onLoadFileListGetFailed(String orderBy);
    }

    public interface IRequestTips {
        void onRequestFailed(String tip);

        void onRequestSuccessed(int Progress, String text, KdFileInfo info);
    }

    /**
     * The single listener registered on the model. It routes request results to
     * mFileListRequestCallback and database results to mFileListLoadCallback, dropping any result
     * whose listener is not set.
     */
    DirectoryDetailLoadModel.FileLoadCallBack mFileLoadCallBack = new DirectoryDetailLoadModel.FileLoadCallBack() {

        @Override
        public void onFileRequestSuccess(Response resp) {
            if (null != mFileListRequestCallback) {
                responseSuccess(resp);
            }
        }

        @Override
        public void onFileRequestFailed() {
            // 文件列表数据请求失败
            if (null != mFileListRequestCallback) {
                mFileListRequestCallback.onRequestFileListGetFailed();
            }
        }

        @Override
        public void onFileLoadSuccess(List<KdFileInfo> queryList, String loadType) {
            //文件访问本地数据库获取有效数据成功
            if (null != mFileListLoadCallback) {
                mFileListLoadCallback.onLoadFileListGet(loadType, queryList);
            }
        }

        @Override
        public void onFileLoadFailed(String loadType) {
            //文件访问本地数据库获取有效数据失败
            if (null != mFileListLoadCallback) {
                mFileListLoadCallback.onLoadFileListGetFailed(loadType);
            }
        }
    };

    public MyAllfilesPresenter() {
        mDirectoryDetailLoadModel = new DirectoryDetailLoadModel();
        // Registering here means the model reports every result through mFileLoadCallBack from
        // construction on.
        mDirectoryDetailLoadModel.setFileLoadCallBack(mFileLoadCallBack);
    }

    public void setRequestFileListCallback(IRequestFileListCallback callback) {
        mFileListRequestCallback = callback;
    }

    public void setLoadFileListCallback(ILoadFileListCallback callback) {
        mFileListLoadCallback = callback;
    }


    /**
     * Turns a finished request into one listener call: fileList when isOk reports success,
     * otherwise the failure callback. It is called only when the request listener is set.
     */
    private void responseSuccess(Response localResp) {
        //本地数据获取成功，不存在请求本地与请求网络之一为null的情况，因此根据请求类型的响应结果是否成功确定
        if (localResp.isOk()) {
            // The cast relies on requestFile having passed a ListMessageFileResponse as the
            // response to fill.
            mFileListRequestCallback.onRequestFileListGet(((ListMessageFileResponse) localResp).fileList);
        } else {
            mFileListRequestCallback.onRequestFileListGetFailed();
        }
    }

    public void requestFile(Request request) {
        // Each call gets a new response object, so separate requests do not share one result.
        Response resp = new ListMessageFileResponse();
        mDirectoryDetailLoadModel.loadFileRequest(request, resp);
    }


    public void loadLocalFile(String loadType) {
        mDirectoryDetailLoadModel.loadLocalFile(loadType);
    }

    public void loadLocalFile(String loadType, boolean update) {
        mDirectoryDetailLoadModel.loadLocalFile(loadType, update);
    }

    public void saveLocalFile(List<KdFileInfo> fileInfosList, String filterParam) {
        mDirectoryDetailLoadModel.saveLocalFile(fileInfosList, filterParam);
    }

    public void cancelRequest() {
        mDirectoryDetailLoadModel.cancelRequest();
    }
}
