/*
 * Drives the file preview screen of a FilePreviewActivity: it reads the file to show from intent
 * extras or a scheme URI, binds the header views, and hands network work to FilePreviewPresenter,
 * which reports back through the IPreviewCallback methods. onCreateView runs view setup, an
 * optional auto-download, an operation record and the detail request, in that order.
 * onFileDetailGet fills in preview, secrecy and share data and then enables the action button.
 * That button chooses between cancelling a running download, opening a local copy, online preview
 * and downloading, with mbDownloadFile tracking whether a download is running. onDestroyView stops
 * any download and dismisses the loading dialog.
 */
package com.dornemex.eas.eclite.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareMyFileDialog;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.activity.FileSharePersonActivity;
import com.melvenix.android.ui.adapter.FileSharePersonAdapter;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.presenter.FilePreviewPresenter;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.activity.XTUserInfoFragmentNewActivity;

import java.util.ArrayList;

public class FilePreviewHolder extends ITopView implements View.OnClickListener, FilePreviewPresenter.IPreviewCallback {
    /**
     * File being shown. If it is still null after intent parsing, onCreateView finishes the
     * activity; otherwise onFileDetailGet updates it in place.
     */
    private KdFileInfo mFileInfo;
    /**
     * Upload count from the file detail; operationFileOwner only opens the owner's file list when
     * it is above 0.
     */
    private int mUploadCount;
    /**
     * People from the detail's personDetailList, shown in the grid; null until details arrive.
     */
    private ArrayList<PersonDetail> mSharePersonList;
    /**
     * Person passed in as the 'filefromdetail' extra; while it is null, setValueForSharePerson
     * leaves the read-count and owner sections untouched.
     */
    private PersonDetail mDevotePerson;
    /**
     * True only when the intent marks the file encrypted and the team's WPS file security setting
     * is on; it hides the More button and shows the secret banner.
     */
    private boolean mbEncrypted = false;
    /**
     * Copied from the file detail; an encrypted file that is not secret and has no preview URL is
     * marked unsupported.
     */
    private boolean mbSecret = false;
    /**
     * True from startDownload until success, failure or stop; clickOpenFile uses it to turn a tap
     * during a download into a cancel request.
     */
    private boolean mbDownloadFile = false;
    /**
     * Online preview URL from the detail; it is set to empty when the detail request fails, so
     * preview is not chosen.
     */
    private String mPreViewUrl = null;
    /**
     * 是否分享到文件
     */
    private boolean mWpsShare = false;

    /* UI */
    private TextView mFileNameTv;
    private TextView mFileSizeTv;
    private Button mActionBtn;
    private ImageView mFileOwnerIconIm;
    private TextView mFileOwnerNameTv;
    private ProgressBar mDownloadProgress;
    private TextView mDownLoadProgressTv;
    private TextView mUploadCountTv;
    private RelativeLayout mShareInfoRl;
    private HorizontalScrollView mScrollView;
    private GridView mSharePersonGv;
    private ImageView mFileIconIm;
    private TextView mReadCountTv;
    private RelativeLayout mReadCountRl;
    private FileSharePersonAdapter mSharePersonAdapter;
    private View mSecretView;

    /* AC & P */
    private FilePreviewActivity mActivity;
    private FilePreviewPresenter mFilePreviewPresenter;
    /**
     * Posts the delayed auto-open and grid scroll tasks; it is bound to the thread that constructs
     * the holder.
     */
    private Handler mHandler;

    /**
     * Intent parsing runs here, before onCreateView, so that onCreateView can check mFileInfo for
     * null. The presenter gets this holder as its callback.
     */
    public FilePreviewHolder(FilePreviewActivity activity) {
        mActivity = activity;
        mFilePreviewPresenter = new FilePreviewPresenter(this);
        mHandler = new Handler();
        initIntentDatas();
    }

    private String getString(int resId) {
        return mActivity.getResources().getString(resId);
    }

    /**
     * Example: the encrypted extra set to true while WPS security is disabled leaves mbEncrypted
     * false; the extra set to false always keeps it false.
     */
    private void initIntentDatas() {
        mDevotePerson = (PersonDetail) mActivity.getIntent().getSerializableExtra("filefromdetail");
        mWpsShare = mActivity.getIntent().getBooleanExtra("wpsShare", false);
        mbEncrypted = mActivity.getIntent().getBooleanExtra("Extra_File_Is_Encrypted", false)
                ? TeamPrefs.isWpsFileSecEnable() : mbEncrypted;
        mFileInfo = (KdFileInfo) mActivity.getIntent().getSerializableExtra("previewfile");
        if (null != mFileInfo) {
            mFileInfo.setEncrypted(mbEncrypted);
        }

        //如果不为空，需要依据传过的scheme生成KdFileInfo对象
        Uri uri = mActivity.getIntent().getData();
        // A data URI overrides the 'previewfile' extra: a new KdFileInfo is built from its query
        // values and replaces the one read above.
        if (null != uri) {
            String fileId = SchemeUtil.getSchemeValueByKey(uri, "fileid");
            String fileName = SchemeUtil.getSchemeValueByKey(uri, "filename");
            String fileExt = SchemeUtil.getSchemeValueByKey(uri, "fileext");
            String fileSize = SchemeUtil.getSchemeValueByKey(uri, "filesize");
            long fileLength = 0;
            // A missing or non-numeric filesize leaves the length at 0 instead of failing.
            try {
                fileLength = Long.valueOf(fileSize);
            } catch (Exception e) {

            }
            mFileInfo = new KdFileInfo(fileId, fileName, fileExt, fileLength, "");
        }
    }

    /**
     * Needs a non-null mFileInfo, so it is only called from onCreateView after that check. The
     * action button starts disabled and is enabled once details arrive or an auto-download is
     * requested.
     */
    private void findAndInitView() {
        mFileNameTv = mActivity.findViewById(R.id.fileName);
        mFileSizeTv = mActivity.findViewById(R.id.fileSize);
        mActionBtn = mActivity.findViewById(R.id.actionBtn);
        mFileOwnerIconIm = mActivity.findViewById(R.id.file_portrait_iv);
        mFileOwnerNameTv = mActivity.findViewById(R.id.file_username_tv);
        mDownLoadProgressTv = mActivity.findViewById(R.id.tv_filepreview_prograss);

        mUploadCountTv = mActivity.findViewById(R.id.file_dpi_tv);
        mShareInfoRl = mActivity.findViewById(R.id.layout_share_info);
        mScrollView = mActivity.findViewById(R.id.file_scrollView);
        mSharePersonGv = mActivity.findViewById(R.id.file_gridView_header);
        mDownloadProgress = mActivity.findViewById(R.id.downloadProgress);
        mFileIconIm = mActivity.findViewById(R.id.fileIcon);
        mReadCountTv = mActivity.findViewById(R.id.tv_readcount);
        mReadCountRl = mActivity.findViewById(R.id.layout_readcount);
        mSecretView = mActivity.findViewById(R.id.ll_secret);

        mActionBtn.setEnabled(false);
        mActionBtn.setText(R.string.file_open_file);
        mFileNameTv.setText(mFileInfo.getFileName());
        mFileSizeTv.setText(StringUtils.getFileSize(String.valueOf(mFileInfo.getFileLength())));
        int iconRes = ImageUitls.getFileIconRes(mFileInfo.getFileExt(), true);
        // The big image icon marks image files: a w260 thumbnail is loaded from the server with
        // that icon as placeholder, while other types show their static icon.
        if (iconRes == R.drawable.file_icon_img_big) {
            String micropicUrl = ImageLoaderUtils.getDocumentPicUrl(mFileInfo.getFileId(), "w260");
            ImageLoaderUtils.displayImage(mActivity, micropicUrl, mFileIconIm, iconRes, false);
        } else {
            mFileIconIm.setImageResource(iconRes);
        }


        mSharePersonGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while no share list is loaded.
                if (mSharePersonList == null || mSharePersonList.isEmpty()) {
                    return;
                }
                gotoPersonInfoActivity(mSharePersonList.get(position).id, mSharePersonList.get(position));
            }
        });
        mDownloadProgress.setMax(100);
        mActionBtn.setOnClickListener(this);
        mReadCountRl.setOnClickListener(this);
        mFileOwnerIconIm.setOnClickListener(this);
        mShareInfoRl.setOnClickListener(this);
        mActivity.getTitleBar().setTopRightClickListener(this);

        // With the cloud-drive setting on, More is shown for unencrypted files that are not
        // third-party. Otherwise it needs a non-blank file id, and the button and read-count text
        // get the alternate style.
        if (TeamPrefs.isKdYunPanEnable()) {
            if (!mbEncrypted && !mFileInfo.isThirdPartFile()) {
                mActivity.getTitleBar().setRightBtnText(R.string.more);
                mActivity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            }
        } else {
            if (!mbEncrypted && !StringUtils.isBlank(mFileInfo.getFileId())) {
                mActivity.getTitleBar().setRightBtnText(R.string.more);
                mActivity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            }
            mActionBtn.setBackgroundResource(R.drawable.selector_file_download);
            mReadCountTv.setTextColor(mActivity.getResources().getColor(R.color.file_common));
        }
        if (mbEncrypted) {
            mSecretView.setVisibility(View.VISIBLE);
        }
        // Read-only files never show the More button, whatever the branches above decided.
        if (mFileInfo.isReadOnly()) {
            mActivity.getTitleBar().setRightBtnStatus(View.GONE);
        }
    }

    @Override
    public void onCreateView() {
        // Views must be bound before dealWithDownload and the presenter callbacks touch them.
        // Operation type 0 is sent on open and type 1 when a download starts.
        if (null == mFileInfo) {
            ToastUtils.showMessage(mActivity, R.string.file_error);
            mActivity.finish();
        } else {
            findAndInitView();
            dealWithDownload();
            sendFileOperateType(0);
            getFileDetail();
        }
    }


    /**
     * 打开上个页面传递过来的下载标记信息
     */
    private void dealWithDownload() {
        // This may run before details arrive, so mPreViewUrl can still be null and clickOpenFile
        // then downloads unless a local copy exists.
        if (mActivity.getIntent().getBooleanExtra("startDownload", false)) {
            mActionBtn.setEnabled(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickOpenFile();
                }
            }, 500);
        }
    }

    /**
     * 发送资源操作记录
     */
    private void sendFileOperateType(int type) {
        if (null != mFileInfo) {
            mFilePreviewPresenter.sendFileOperateType(type, mFileInfo);
        }
    }

    /**
     * 获取文件详情
     */
    private void getFileDetail() {
        // The loading dialog is dismissed in onFileDetailGet or in onDestroyView.
        LoadingDialog.getInstance().showLoading(mActivity, R.string.please_waiting);
        if (null != mFileInfo) {
            mFilePreviewPresenter.getFileDetail(mDevotePerson, mFileInfo);
        }
    }

    @Override
    public void onDestroyView() {
        // The null checks in stopDownLoadTask cover the case where the views were never bound.
        stopDownLoadTask();
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Created on the first More tap and reused after that.
     */
    private ShareMyFileDialog mShareMyFileDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.melvenix.lib.R.id.btn_right://分享文件
                // The dialog is built once with a presenter for the file info current at that
                // time; each tap passes the latest file info again with type 0.
                if (mShareMyFileDialog == null) {
                    mShareMyFileDialog = new ShareMyFileDialog(mActivity, new WebFilePresenter(mActivity, mFileInfo));
                }
                mShareMyFileDialog.setFileInfo(mFileInfo, 0);
                break;
            case R.id.layout_share_info://资源共享
            case R.id.file_portrait_iv:
                operationFileOwner();
                break;
            case R.id.layout_readcount://查看详情
                Bundle bundle = new Bundle();
                bundle.putSerializable(FileSharePersonActivity.FILEINFOKEY, mFileInfo);
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, FileSharePersonActivity.class, bundle);
                TrackUtil.traceEvent("file_shareperson_recent");
                break;
            case R.id.actionBtn:
                clickOpenFile();
                break;
            default:
                break;
        }
    }

    private void gotoPersonInfoActivity(String userId, HeaderController.Header header) {
        // Ignores blank ids, ids starting with 'XT-' or 'EXT_', and disabled people, whose
        // hasOpened is below 0.
        if (StringUtils.isBlank(userId) || header == null || userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }
        if (header instanceof PersonDetail) {
            if (((PersonDetail) header).hasOpened < 0) {//人员已经停用时,点击不做任何操作
                return;
            }
        }
        Intent intent = new Intent();
        // A team setting picks which user-info screen opens; both receive the id and the header
        // object.
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(mActivity, XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(mActivity, XTUserInfoFragmentActivity.class);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void operationFileOwner() {
        // Runs only with a positive upload count. The name comes from the file owner, or from the
        // devote person when the owner name is null, and the id prefers the devote person's
        // wbUserId.
        if (mUploadCount > 0) {
            Intent intent = new Intent(mActivity, MyAllFilesActivity.class);
            intent.putExtra("extra_groupid", mFileInfo.getGroupId());
            intent.putExtra("extra_user_name", mFileInfo.getOwnerName() == null ? mDevotePerson.name : mFileInfo.getOwnerName());
            intent.putExtra("extra_user_id", mDevotePerson != null ? mDevotePerson.wbUserId : mFileInfo.getOwnerId());
            mActivity.startActivity(intent);
        }
        // The track event fires on every tap, even when nothing opens.
        TrackUtil.traceEvent("file_shareowner_info");
    }

    /**
     * Checks run in this order: a running download is offered for cancel, then an existing local
     * copy opens. Preview is used only when preview is enabled, a non-blank preview URL exists,
     * the file is read-only and it is not csv; otherwise the download starts. Example: a read-only
     * pdf with a preview URL and no local copy is previewed, while the same file as csv downloads.
     */
    public void clickOpenFile() {
        if (mbDownloadFile) {
            stopDownload();
        } else {
            if (!Utils.isEmptyString(DocFileUtil.checkFileExisted(mFileInfo))) {//文件已存在，打开
                openDownLoadFile();
            } else {
                if (TeamPrefs.isFilePreviewEnable() && !StringUtils.isStickBlank(mPreViewUrl)
                        && mFileInfo.isReadOnly() && !mFileInfo.getFileExt().equalsIgnoreCase("csv")) {
                    previewFile();
                } else {
                    startDownload();
                    sendFileOperateType(1);
                }
            }
        }
    }

    //打开下载的文件
    private void openDownLoadFile() {
        // In the share-to-file flow, the local path is returned as 'extra_share_file' with
        // RESULT_OK instead of opening the file.
        if (mWpsShare) {//是分享文件到文件，返回后直接结束当前activity
            Intent intent = new Intent();
            intent.putExtra("extra_share_file", AccountBusinessPacket.getKdFilePath(mFileInfo));
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else {
            DocFileUtil.openFile(mActivity, mFileInfo);
        }
    }

    @Override
    public void onFileDetailGet(FileDetail detail) {
        // Skips all UI work if the activity is already finishing, since the callback can arrive
        // after the user leaves.
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            LoadingDialog.getInstance().dismissLoading();
            if (detail != null) {
                mFileInfo.updateFileDetail(detail);
                mbSecret = mFileInfo.isSecert();
                mPreViewUrl = mFileInfo.getPreviewUrl();

                mUploadCount = detail.uploadCount;
                mSharePersonList = detail.personDetailList;
                // Share info is filled only when a person list came back;
                // notifySharePersonDataSetChanged then sizes the grid.
                if (null != mSharePersonList) {
                    setValueForSharePerson(mUploadCount, detail.readCount);
                }
                notifySharePersonDataSetChanged();
            } else {
                // On failure, counts of 0 hide the read-count row when a devote person is set.
                mPreViewUrl = "";
                setValueForSharePerson(0, 0);
            }
            mActionBtn.setEnabled(true);
            //不支持下载的异常文件
            if (StringUtils.isStickBlank(mPreViewUrl) && mbEncrypted && !mbSecret && !mFileInfo.getFileExt().equalsIgnoreCase("csv")) {
                mActionBtn.setEnabled(false);
                mActionBtn.setText(R.string.file_preview_unsupport);
            }
        }
    }

    //下载之前
    @Override
    public void onBeforeDownFile() {
        // The label changes and the progress views appear; mbDownloadFile, already set by
        // startDownload, routes the next tap to stopDownload.
        mActionBtn.setText(R.string.file_undownload);
        mDownloadProgress.setVisibility(View.VISIBLE);
        mDownLoadProgressTv.setVisibility(View.VISIBLE);
    }

    //下载完成
    @Override
    public void onDownLoadFileSuccess() {
        // Clearing the flag first makes a later tap open the file rather than cancel.
        mbDownloadFile = false;
        mDownloadProgress.setVisibility(View.GONE);
        mDownloadProgress.setProgress(0);
        mActionBtn.setText(R.string.file_open_file);
        mDownLoadProgressTv.setVisibility(View.INVISIBLE);
        //重命名
        AccountBusinessPacket.renameKdDowloadedFile(mFileInfo);
        if (mWpsShare) {//是分享文件到文件，返回后直接结束当前activity
            Intent intent = new Intent();
            intent.putExtra("extra_share_file", AccountBusinessPacket.getKdFilePath(mFileInfo));
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else {
            openDownLoadFile();
        }
    }

    //下载失败
    @Override
    public void onDownLoadFileFailed() {
        // Resets the flag and views so that the next tap retries the download.
        mbDownloadFile = false;
        ToastUtils.showMessage(mActivity, R.string.file_download_error);
        mActionBtn.setEnabled(true);
        mDownloadProgress.setProgress(0);
        mDownloadProgress.setVisibility(View.GONE);
        mDownLoadProgressTv.setVisibility(View.GONE);
        mActionBtn.setText(R.string.file_open_file);
    }

    //下载动态进度变化
    @Override
    public void onDownLoadFileProcess(int progress) {
        // progress is a percentage, which matches the bar maximum of 100 set in findAndInitView.
        mDownloadProgress.setProgress(progress);
        mDownLoadProgressTv.setText(mActivity.getResources().getString(R.string.file_download_percent, progress));
    }

    /**
     * 设置资源共享人数据
     */
    private void setValueForSharePerson(int uploadCount, int readCount) {
        // The section is filled only when a devote person was passed; a read count of 0 or below
        // hides the read row.
        if (mDevotePerson != null) {
            if (readCount <= 0) {
                mReadCountRl.setVisibility(View.GONE);
            } else {
                mReadCountRl.setVisibility(View.VISIBLE);
                mReadCountTv.setText(mActivity.getResources().getString(R.string.file_read_count, readCount));
            }
            if (mDevotePerson == null) {
                mShareInfoRl.setVisibility(View.GONE);
            } else {
                mShareInfoRl.setVisibility(View.VISIBLE);
                mFileOwnerNameTv.setText(mDevotePerson.name);
                mUploadCountTv.setText(mActivity.getResources().getString(R.string.file_devote_file, uploadCount));
                // The owner avatar is requested at size 180 and drawn as a circle.
                String photoUrl = ImageLoaderUtils.getResizeUrl(mDevotePerson.photoUrl, 180);
                ImageLoaderUtils.displayImageCircle(mActivity, photoUrl, mFileOwnerIconIm);
            }
        }
    }

    public void notifySharePersonDataSetChanged() {
        // Runs only with a non-empty list and a visible share section, and that section only
        // becomes visible when a devote person is set.
        if (null != mSharePersonList && !mSharePersonList.isEmpty() && mShareInfoRl.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = mSharePersonGv.getLayoutParams();
            // The width fits every person in one row inside the horizontal scroll: 58 dp each plus
            // 10 dp. For example, 3 people give 184 dp, laid out as 3 columns of 47 dp with 10 dp
            // spacing.
            params.width = (mSharePersonList.size() * AndroidUtils.Screen.dp2pix(58)) + AndroidUtils.Screen.dp2pix(10);
            mSharePersonGv.setLayoutParams(params); // 重新初始化宽度
            mSharePersonGv.setNumColumns(mSharePersonList.size());
            mSharePersonGv.setColumnWidth(AndroidUtils.Screen.dp2pix(47));
            mSharePersonGv.setHorizontalSpacing(AndroidUtils.Screen.dp2pix(10));
            mSharePersonGv.setStretchMode(GridView.NO_STRETCH);

            // The 50 ms delay lets the new width take effect before scrolling to the right end.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 将HorizontalScrollView画面自动向右滑动
                    mScrollView.arrowScroll(View.FOCUS_RIGHT);
                }
            }, 50);
            // The adapter is created once; later lists replace its data set.
            if (mSharePersonAdapter == null) {
                mSharePersonAdapter = new FileSharePersonAdapter(mActivity, mSharePersonList);
                mSharePersonGv.setAdapter(mSharePersonAdapter);
            } else {
                mSharePersonAdapter.setDataSet(mSharePersonList);
                mSharePersonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 使用在线阅读方式打开文件
     */
    private void previewFile() {
        mFilePreviewPresenter.previewFile(mFileInfo, mActivity);
    }

    /**
     * 下载文件
     */
    private void startDownload() {
        // The flag is set before the presenter call so that callbacks and taps already see a
        // running download.
        mbDownloadFile = true;
        mFilePreviewPresenter.downLoadFile(mFileInfo);
    }

    /**
     * 暂停下载文件
     */
    private void pauseDownload() {
        mFilePreviewPresenter.pauseDownLoadFile();
    }

    /**
     * 恢复下载文件
     */
    private void resumeDownload() {
        mFilePreviewPresenter.resumeDownloadFile();
    }

    /**
     * 取消下载文件
     */
    public boolean stopDownload() {
        // Returns false when no download is running. Otherwise the download is paused while the
        // confirm dialog is open: the negative button resumes it, and the positive one stops it
        // and also finishes the activity in the share-to-file flow.
        if (!mbDownloadFile) {
            return false;
        }
        TrackUtil.traceEvent("fileshare_cancel");
        pauseDownload();
        DialogFactory.showMyDialogNormal(mActivity, getString(R.string.tip), getString(R.string.file_cancel_download_file),
                com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.custom_dialog_reg_device_negative), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        resumeDownload();
                    }
                },
                com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.custom_dialog_reg_device_positive), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        stopDownLoadTask();
                        if (mWpsShare) {
                            mActivity.finish();
                        }
                    }
                }, true, true);
        return true;
    }

    /**
     * Can run before findAndInitView: the flag and the presenter are reset first, and the view
     * reset is skipped while any of these views is null.
     */
    private void stopDownLoadTask() {
        mbDownloadFile = false;
        mFilePreviewPresenter.stopDownloadFile();
        if (null == mActionBtn || null == mDownloadProgress || null == mDownLoadProgressTv) {
            return;
        }
        mActionBtn.setText(R.string.file_open_file);
        mDownloadProgress.setProgress(0);
        mDownLoadProgressTv.setText(mActivity.getResources().getString(R.string.file_download_percent, 0));
        mDownloadProgress.setVisibility(View.GONE);
        mDownLoadProgressTv.setVisibility(View.GONE);
    }

}
