/*
 * Opens a file either in WPS or in another app, and downloads it first when no local copy exists.
 * Both open methods record the chosen mode in mUseWps and pass missing files to a
 * FilePreviewModel, which reports back through the callbacks below. onBeforeDownFile shows a
 * cancellable loading dialog, onDownLoadFileProcess writes the percentage into it, and the success
 * or failure callback dismisses it. On success the downloaded file is renamed and opened in the
 * mode recorded by the open call that started the download.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.model.FilePreviewModel;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONException;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates the accessors for these fields; mMode_type is excluded from them and has
 * hand-written ones instead.
 */
@Data
public class WebFilePresenter implements IViewModel, FilePreviewModel.IPreviewCallback {
    private KdFileInfo mFileInfos;
    private Activity mContext;
    private FilePreviewModel mFilePreviewModel;
    private ProgressDialog mProgressDialog;
    /**
     * Written by both open methods and read in onDownLoadFileSuccess, so the most recent open call
     * decides how a finished download is opened.
     */
    private boolean mUseWps;
    /**
     * Only stored and returned through the accessors below; nothing else in this class reads it.
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private int mMode_type = 0;

    public WebFilePresenter(Activity act, KdFileInfo info) {
        mContext = act;
        mFileInfos = info;
        mFilePreviewModel = new FilePreviewModel(this);
    }

    public int getMode_type() {
        return mMode_type;
    }

    public void setMode_type(int mMode_type) {
        this.mMode_type = mMode_type;
    }

    public void openWpsFile(Context context, KdFileInfo fileInfos) {
        mUseWps = true;
        // A blank path means there is no local copy, so the file is downloaded and opening waits
        // for onDownLoadFileSuccess. When WPS is not installed, an existing file is not opened at
        // all.
        String filePath = DocFileUtil.checkFileExisted(fileInfos);
        if (StringUtils.isStickBlank(filePath)) {
            TrackUtil.traceEvent("filedetail_download");
            mFilePreviewModel.downLoadFile(fileInfos);
        } else {
            if (WPSShareFileUtil.isWpsInstalled(mContext, false)) {
                DocFileUtil.openWpsFile(context, fileInfos);
            }
        }
    }

    public void openOtherFile(Context context, KdFileInfo fileInfos) {
        mUseWps = false;
        String filePath = DocFileUtil.checkFileExisted(fileInfos);
        if (StringUtils.isStickBlank(filePath)) {
            TrackUtil.traceEvent("filedetail_download");
            mFilePreviewModel.downLoadFile(fileInfos);
        } else {
            DocFileUtil.openOtherFile(context, fileInfos);
        }
    }

    public void collectFile() {
        try {
            // A JSONException is only printed, so the caller gets no signal that collecting
            // failed.
            DocFileUtil.collectionFile(mFileInfos.getFileId(), mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        mFileInfos = null;
    }

    @Override
    public void onFileDetailGet(FileDetail fileDetail) {

    }

    @Override
    public void onBeforeDownFile() {
        // This is the dialog that onDownLoadFileProcess writes progress into. Cancelling it stops
        // the download in the preview model.
        mProgressDialog = LoadingDialog.getInstance().showLoading(mContext, mContext.getString(R.string.ext_343));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mFilePreviewModel.stopDownload();
            }
        });
    }

    @Override
    public void onDownLoadFileSuccess() {
        LoadingDialog.getInstance().dismissLoading();
        // Renames and opens mFileInfos, the file given to the constructor, rather than the
        // argument passed to the open method that started the download.
        AccountBusinessPacket.renameKdDowloadedFile(mFileInfos);
        if (mUseWps) {
            if (WPSShareFileUtil.isWpsInstalled(mContext, false)) {
                DocFileUtil.openWpsFile(mContext, mFileInfos);
            }
        } else {
            DocFileUtil.openOtherFile(mContext, mFileInfos);
        }
    }

    @Override
    public void onDownLoadFileFailed() {
        LoadingDialog.getInstance().dismissLoading();
        Toast.makeText(mContext, R.string.file_download_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownLoadFileProcess(int result) {
        String percent;
        // Progress of zero or below shows as 0%. For example, 37 becomes "37%" inside the
        // formatted message.
        if (result > 0) {
            percent = result + "%";
        } else {
            percent = "0%";
        }
        mProgressDialog.setMessage(String.format(mContext.getString(R.string.ext_344), percent));
    }
}
