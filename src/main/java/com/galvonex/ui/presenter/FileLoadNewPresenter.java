/*
 * Passes file list requests and file id generation on to a FileLoadNewModel and sends the model's
 * results back to two optional listeners. A single model callback routes list results to
 * IRequestFileListCallback and id generation results to IGenFileListIdCallback. A result that
 * arrives while the matching listener is unset is dropped.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.model.FileLoadNewModel;

import java.util.List;

public class FileLoadNewPresenter {

    private IRequestFileListCallback mFileListRequestCallback;// get from net work callback
    private IGenFileListIdCallback mGenFileListIdCallback;// gen file id callback


    /**
     * callback that request list file data from server
     */
    FileLoadNewModel.FileLoadCallBack mFileLoadCallBack = new FileLoadNewModel.FileLoadCallBack() {
        @Override
        public void onFileRequestSuccess(List<KdFileInfo> queryList, String id, int type) {
            if (mFileListRequestCallback != null) {
                mFileListRequestCallback.onRequestFileListGet(queryList, id, type);
            }
        }

        @Override
        public void onFileRequestFailed(String id, int type) {
            if (mFileListRequestCallback != null) {
                mFileListRequestCallback.onRequestFileListGetFailed(id, type);
            }
        }


        @Override
        public void onFileIdGenSuccess(List<KdFileInfo> queryList) {
            if (mGenFileListIdCallback != null) {
                mGenFileListIdCallback.onFileIdGenSuccess(queryList);
            }
        }

        @Override
        public void onFileIdGenFialed() {
            if (mGenFileListIdCallback != null) {
                mGenFileListIdCallback.onFileIdGenFialed();
            }
        }
    };

    /**
     * Field initializers run in the order they are declared, so mFileLoadCallBack already exists
     * when the model is built. Moving this line above it would hand the model a null callback.
     */
    private FileLoadNewModel mFileLoadModel = new FileLoadNewModel(mFileLoadCallBack);

    public interface IRequestFileListCallback {
        void onRequestFileListGet(List<KdFileInfo> queryList, String id, int type);

        void onRequestFileListGetFailed(String id, int type);
    }

    /**
     * Can be replaced at any time, and a null listener just stops list results from being passed
     * on.
     */
    public void setRequestFileListCallback(IRequestFileListCallback lCallback) {
        mFileListRequestCallback = lCallback;
    }

    public interface IGenFileListIdCallback {
        void onFileIdGenSuccess(List<KdFileInfo> queryList);

        void onFileIdGenFialed();
    }

    public void setGenFileListIdCallback(IGenFileListIdCallback callback) {
        mGenFileListIdCallback = callback;
    }

    /**
     * Asks for one page of files by group id. The result comes back through the list listener
     * along with an id and a type.
     */
    public void requestFile(String groupId, int page, int pageSize) {
        mFileLoadModel.requestFile(groupId, page, pageSize);
    }

    /**
     * Same paged request, but selected by a numeric type instead of a group.
     */
    public void requestFile(int type, int page, int pageSize) {
        mFileLoadModel.requestFile(type, page, pageSize);
    }

    /**
     * The result arrives through IGenFileListIdCallback, not the list listener.
     */
    public void genFileListId(List<KdFileInfo> fileInfos) {
        mFileLoadModel.genFileId(fileInfos);
    }
}
