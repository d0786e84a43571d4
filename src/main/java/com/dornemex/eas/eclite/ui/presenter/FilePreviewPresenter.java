/*
 * Thin presenter over FilePreviewModel: each public request method delegates to the model, and
 * each model event is forwarded unchanged to the presenter's own callback. The presenter registers
 * itself as the model's callback in its constructor, so the model never reaches the outer listener
 * directly.
 */
package com.dornemex.eas.eclite.ui.presenter;

import android.app.Activity;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.model.FilePreviewModel;

public class FilePreviewPresenter implements FilePreviewModel.IPreviewCallback {

    /**
     * Mirrors the five events of FilePreviewModel.IPreviewCallback; callers of this presenter
     * implement this type, not the model's.
     */
    public interface IPreviewCallback {
        void onFileDetailGet(FileDetail mFileDetail);

        void onBeforeDownFile();

        void onDownLoadFileSuccess();

        void onDownLoadFileFailed();

        void onDownLoadFileProcess(int percent);
    }

    private FilePreviewModel mFilePreviewModel;
    private IPreviewCallback mCallback;

    /**
     * The callback is stored before the model is created; every forwarding method calls it
     * directly, so it must be non-null.
     */
    public FilePreviewPresenter(IPreviewCallback callback) {
        this.mCallback = callback;
        mFilePreviewModel = new FilePreviewModel(this);
    }

    public void sendFileOperateType(int oType, KdFileInfo fileInfos) {
        mFilePreviewModel.sendFileOperateType(oType, fileInfos);
    }

    public void getFileDetail(PersonDetail devotePerson, KdFileInfo fileInfos) {
        mFilePreviewModel.getFileDetail(devotePerson, fileInfos);
    }

    public void downLoadFile(KdFileInfo fileInfos) {
        mFilePreviewModel.downLoadFile(fileInfos);
    }

    public void previewFile(KdFileInfo fileInfo, Activity context) {
        mFilePreviewModel.previewFile(fileInfo, context);
    }

    public void pauseDownLoadFile() {
        mFilePreviewModel.pauseDownLoad();
    }

    public void resumeDownloadFile() {
        mFilePreviewModel.resumeDownload();
    }

    public void stopDownloadFile() {
        mFilePreviewModel.stopDownload();
    }

    /**
     * Download events arrive here on the model's Handler thread and are passed on without change.
     */
    @Override
    public void onFileDetailGet(FileDetail mFileDetail) {
        mCallback.onFileDetailGet(mFileDetail);
    }

    @Override
    public void onBeforeDownFile() {
        mCallback.onBeforeDownFile();
    }

    @Override
    public void onDownLoadFileSuccess() {
        mCallback.onDownLoadFileSuccess();
    }

    @Override
    public void onDownLoadFileFailed() {
        mCallback.onDownLoadFileFailed();
    }

    @Override
    public void onDownLoadFileProcess(int percent) {
        mCallback.onDownLoadFileProcess(percent);
    }

}
