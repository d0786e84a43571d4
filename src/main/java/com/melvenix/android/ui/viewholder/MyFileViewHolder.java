/*
 * Runs the "my files" screen: it puts a header of four category entries and a loading footer on
 * the activity's list, then asks the presenter for up to 20 recent documents. The presenter calls
 * back into this class. A successful fetch replaces the list and, outside wps sharing, saves a
 * local copy. A failed fetch falls back to loading that local copy. Tapping a row either toggles
 * its selection (select mode) or opens a preview or gallery. The send buttons and returning child
 * screens end the activity with the chosen files as its result.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.KdFileListAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 我的文件viewholder
 */
public class MyFileViewHolder extends ITopView implements FileLoadPresenter.ILoadFileListCallback, FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>, View.OnClickListener {

    private MyFileActivity mActivity;
    private KdFileListAdapter mFileListAdapter;
    /**
     * Backs the adapter. Row positions minus the header index into it, and the adapter's check
     * list holds those indices as strings.
     */
    private List<KdFileInfo> mKdFilesList = new ArrayList<>();
    /**
     * Used both as the file type stamped on saved files and as the load type matched in
     * onLoadFileListGet, so saving and loading must use the same tag.
     */
    private final String FILE_TYPE_RECENT_DOC = "recent_doc";
    /**
     * Rebuilt from the fetched list on each successful fetch, just before it is saved.
     */
    private List<KdFileInfo> mLocalDocList = new ArrayList<>();
    private RelativeLayout mFileToPcRl;
    private RelativeLayout mFileUpLoadRl;
    private RelativeLayout mFileDownLoadRl;
    private RelativeLayout mFileCollectionRl;
    private ListView mFilelistLv;
    private TextView mSendNormalBtn;
    private TextView mSendSecretBtn;
    private LinearLayout mSendFileLl;
    private LinearLayout mFileFirstlineLl;
    private LinearLayout mNorecentFileLl;
    private LoadingFooter mLoadingFooter;

    private FileLoadPresenter mFileLoadPresenter;

    //标识是否来自外部文件选择接口，即是否为文件多选操作
    private boolean mSelectModeFlag;

    // 是否来自wps分享
    private boolean mBwpsShare;
    // 是否从应用进入
    private boolean mBfromApplication;
    /** 是否显示密文 */
    private boolean mBshowSec;

    /**
     * Reads the mode extras here because onCreateView branches on them. Registering this object as
     * both presenter callbacks routes the remote and local results back into this class.
     */
    public MyFileViewHolder(MyFileActivity activity) {
        this.mActivity = activity;
        Intent intent = activity.getIntent();
        mSelectModeFlag = intent.getBooleanExtra("selectFileMode", false);
        mBwpsShare = intent.getBooleanExtra("wpsShare", false);
        mBfromApplication = intent.getBooleanExtra("fromApplication", false);
        mFileLoadPresenter = new FileLoadPresenter();
        mFileLoadPresenter.setRequestFileListCallback(this);
        mFileLoadPresenter.setLoadFileListCallback(this);
    }

    @Override
    public void onCreateView() {
        // The header and footer are added before setAdapter, which older ListView versions
        // require. The list and send controls come from the activity, so its content view must
        // already be set.
        View headview = LayoutInflater.from(mActivity).inflate(R.layout.myfile_listheadr, null);
        mLoadingFooter = new LoadingFooter(mActivity);
        //从电脑传输历史
        mFileToPcRl = (RelativeLayout) headview.findViewById(R.id.myfile_topc);
        //我上传的
        mFileUpLoadRl = (RelativeLayout) headview.findViewById(R.id.myfile_upload);
        //我下载的
        mFileDownLoadRl = (RelativeLayout) headview.findViewById(R.id.myfile_download);
        //收藏
        mFileCollectionRl = (RelativeLayout) headview.findViewById(R.id.myfile_collection);
        //最近无正常文件的文案布局
        mNorecentFileLl = (LinearLayout) headview.findViewById(R.id.myfile_norecent_layout);
        mFileFirstlineLl = (LinearLayout) headview.findViewById(R.id.myfile_firstline);
        //最近文件列表
        mFilelistLv = (ListView) mActivity.findViewById(R.id.myfile_recent_list);
        //发送普通文件和加密文件
        mSendNormalBtn = (TextView) mActivity.findViewById(R.id.myfile_sendFileBtn);
        mSendSecretBtn = (TextView) mActivity.findViewById(R.id.myfile_sendFileBtn_secret);
        mSendFileLl = (LinearLayout) mActivity.findViewById(R.id.myfile_linear_sendfile);
        // The header is added as not selectable and takes position 0, which is why the click
        // handler subtracts one.
        mFilelistLv.addHeaderView(headview, null, false);
        mFilelistLv.addFooterView(mLoadingFooter.getView(), null, false);
        // Select mode hides the PC-transfer entry and the first line, shows the send bar, and
        // builds the adapter in checkable form.
        if (mSelectModeFlag) {
            mFileToPcRl.setVisibility(View.GONE);
            mSendFileLl.setVisibility(View.VISIBLE);
            mFileFirstlineLl.setVisibility(View.GONE);
            mFileListAdapter = new KdFileListAdapter(mActivity, mKdFilesList, true);
            // 多选时提示弹出框
            initSecretFileTips();
        } else {
            if (mBwpsShare) {
                mFileToPcRl.setVisibility(View.GONE);
            }
            mFileListAdapter = new KdFileListAdapter(mActivity, mKdFilesList, false);
        }
        mFilelistLv.setAdapter(mFileListAdapter);
        mFileToPcRl.setOnClickListener(this);
        mFileUpLoadRl.setOnClickListener(this);
        mFileDownLoadRl.setOnClickListener(this);
        mFileCollectionRl.setOnClickListener(this);
        mSendNormalBtn.setOnClickListener(this);
        mSendSecretBtn.setOnClickListener(this);
        mFilelistLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Maps the list position to a file index. For example, tapping the third file
                // gives position 3 and index 2.
                if (position - 1 >= 0) {
                    if (mSelectModeFlag) {
                        setCheckList(position - 1);
                    } else {
                        gotoFilePreview(mKdFilesList.get(position - 1));
                    }
                }
            }
        });

        //先请求数据，再从远程返回的回调里处理处理其他情况
        requestRecentDoc();
        //处理跳转标记
        handleJSTag();
    }

    /**
     * If the team has wps secret files disabled, or extra_show_secfile is false, the secret send
     * button and its divider are hidden and the normal button is relabelled. The value read here
     * (default true) is also forwarded to child list screens.
     */
    private void handleJSTag() {
        // 默认显示密文
        mBshowSec = mActivity.getIntent().getBooleanExtra("extra_show_secfile", true);
        if (!TeamPrefs.isWpsFileSecEnable() || !mBshowSec) {
            mSendNormalBtn.setText(AndroidUtils.s(R.string.act_multi_image_choose_tv_send_image_text));
            mSendSecretBtn.setVisibility(View.GONE);
            mActivity.findViewById(R.id.view_divide).setVisibility(View.GONE);
        }
        //标记跳转到对应分类
        String tag = mActivity.getIntent().getStringExtra("extra_goto_dir");
        // Simulates a tap on the matching header entry, so the same launch and tracking run as in
        // onClick. Unknown tags and a missing tag do nothing.
        if (tag != null) {
            if (tag.equals("mycomputer")) {
                mFileToPcRl.performClick();
            } else if (tag.equals("myupload")) {
                mFileUpLoadRl.performClick();
            } else if (tag.equals("mydownload")) {
                mFileDownLoadRl.performClick();
            } else if (tag.equals("mystow")) {
                mFileCollectionRl.performClick();
            }
        }
    }

    /**
     * 获取20条最近使用文件
     */
    private void requestRecentDoc() {
        // The footer stays in the loading state until one of the request callbacks sets it to
        // TheEnd.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        try {
            // Asks for page 0 with 20 items of type "recent" in descending order. In wps share
            // mode the extension filter from resources narrows the results. Tag 4 is passed to the
            // presenter, but the callbacks here ignore requestTag.
            MyFileRequest myFileRequest = new MyFileRequest("/docrest/doc/user/showmydoc");
            myFileRequest.setPageIndex(0);
            myFileRequest.setPageSize(20);
            myFileRequest.setQryType(0);
            myFileRequest.setNetworkId(UserPrefs.getNetworkId());
            myFileRequest.setType("recent");
            myFileRequest.setDesc(true);
            if (mBwpsShare) {
                myFileRequest.setFileExt(AndroidUtils.s(R.string.share_file_ext));
            }
            mFileLoadPresenter.requestFile(myFileRequest, 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSecretFileTips() {
        // 检测是否需要弹出密文提示框，只弹一次
        if (AppPrefs.isNeedShowFileSecretTips() && TeamPrefs.isWpsFileSecEnable()) {
            DialogFactory.showFileSecretTipsDialog(mActivity);
            AppPrefs.setNeedShowFileSecretTips(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the presenter's outstanding request when the view is torn down.
        mFileLoadPresenter.cancelRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Code 4 comes from launches made in wps share mode, and the
        // child's data is passed through unchanged before finishing.
        switch (requestCode) {
            case 4:
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
                break;
            // Code 100 comes from a category list outside wps share mode. The files checked here
            // go first, in check-list order, followed by those the child returned. For example,
            // checks "2" and "0" plus one returned file give [file 2, file 0, returned file]. If
            // data is null, nothing is set and the activity stays open.
            case 100:
                Intent sharePic = new Intent();
                if (data != null) {
                    List<KdFileInfo> recentResult = new ArrayList<>();
                    List<KdFileInfo> result = (List<KdFileInfo>) data.getExtras().get("fileList");
                    List<String> checkList = mFileListAdapter.getCheckList();
                    if (checkList != null && !checkList.isEmpty()) {
                        for (int i = 0; i < checkList.size(); i++) {
                            KdFileInfo file = mKdFilesList.get(Integer.parseInt(checkList.get(i)));
                            recentResult.add(file);
                        }
                    }
                    if (result != null && !result.isEmpty()) {
                        recentResult.addAll(result);
                    }
                    sharePic.putExtra("fileList", (Serializable) recentResult);
                    mActivity.setResult(Activity.RESULT_OK, sharePic);
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myfile_sendFileBtn_secret:
                // 加密文件
                if (AppPrefs.isNeedShowFileDocTips()) {
                    AppPrefs.setNeedShowFileDocTips(false);
                    DialogFactory.showMyDialog1Btn(mActivity, AndroidUtils.s(R.string.deptgroup_reminder),
                            AndroidUtils.s(R.string.secret_model_update_file_support_office_pdf_type),
                            AndroidUtils.s(R.string.colleague_org_str_person_btn), null);
                    break;
                } else {
                    shareAllSelectFile(true);
                }
                break;
            case R.id.myfile_sendFileBtn:
                // 发送普通文件
                shareAllSelectFile(false);
                break;
            case R.id.myfile_topc:
                //从电脑传输历史
                DocFileUtil.gotoDocumentHelper(mActivity);
                TrackUtil.traceEvent("myfile_extrans");
                break;
            case R.id.myfile_upload:
                //我上传的
                gotoMyFileOperationClassifyActivity(mActivity.getResources().getString(R.string.myfile_upload_byme));
                // 从应用进入,埋点
                if (mBfromApplication) {
                    TrackUtil.traceEvent("myfile_upload");
                }
                break;
            case R.id.myfile_download:
                //我下载的
                gotoMyFileOperationClassifyActivity(mActivity.getResources().getString(R.string.myfile_download_byme));
                // 从应用进入,埋点
                if (mBfromApplication) {
                    TrackUtil.traceEvent("myfile_download");
                }
                break;
            case R.id.myfile_collection:
                //收藏
                gotoMyFileOperationClassifyActivity(mActivity.getResources().getString(R.string.myfile_collection_byme));
                // 从应用进入,埋点
                if (mBfromApplication) {
                    TrackUtil.traceEvent("myfile_favorite");
                }
                break;
        }
    }


    /**
     * Toggles the row's index string in the list returned by getCheckList, then refreshes the
     * adapter. Passing a String makes remove use the Object overload, so it removes that value and
     * not the element at that index.
     */
    private void setCheckList(int position) {
        boolean isCheck = false;
        List<String> checkList = mFileListAdapter.getCheckList();
        if (checkList.contains(String.valueOf(position))) {
            isCheck = true;
        }

        if (!isCheck) {
            checkList.add(String.valueOf(position));
        } else {
            checkList.remove(String.valueOf(position));
        }
        mFileListAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards the current mode flags to the category screen. Request code 4 in wps share mode
     * makes its result pass straight through onActivityResult, and 100 otherwise makes it merge
     * with the files checked here.
     */
    private void gotoMyFileOperationClassifyActivity(String title) {
        Intent intent = new Intent(mActivity, MyFileListActivity.class);
        intent.putExtra("titleName", title);
        intent.putExtra("extra_show_secfile", mBshowSec);
        intent.putExtra("wpsShare", mBwpsShare);
        intent.putExtra("selectFileMode", mSelectModeFlag);
        if (mBwpsShare) {
            //来自wps分享
            mActivity.startActivityForResult(intent, 4);
        } else {
            mActivity.startActivityForResult(intent, 100);
        }
    }


    /**
     * 批量分享操作都必须经过此处
     */
    private void shareAllSelectFile(boolean isSecret) {
        // Every send path goes through here. Each checked file gets its encrypted flag set to
        // isSecret, which changes the objects in mKdFilesList itself. The result also copies pLink
        // and type from the incoming intent. With nothing checked, only a toast is shown.
        List<String> temp = mFileListAdapter.getCheckList();
        if (temp != null && !temp.isEmpty()) {
            List<KdFileInfo> result = new ArrayList<KdFileInfo>();
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                KdFileInfo file = mKdFilesList.get(Integer.parseInt(temp.get(i)));
                if (file != null) {
                    file.setEncrypted(isSecret);
                }
                result.add(file);
            }
            Intent sharePic = new Intent();
            sharePic.putExtra("fileList", (Serializable) result);
            sharePic.putExtra("pLink", mActivity.getIntent().getBooleanExtra("pLink", false));
            sharePic.putExtra("type", mActivity.getIntent().getStringExtra("type"));
            mActivity.setResult(Activity.RESULT_OK, sharePic);
            mActivity.finish();
        } else {
            ToastUtils.showMessage(mActivity, mActivity.getString(R.string.toast_39));
        }
    }


    /**
     * 点击文件列表条目跳转到预览页，跳转之前校验该文件先，如果该文件本地已经存在，则不需要再次下载。
     */
    private void gotoFilePreview(KdFileInfo item) {
        if (item != null) {
            //wps分享时，文件本地已存在则直接返回其路径，否则先下载
            if (mBwpsShare) {
                // In wps share mode, an existing local copy is returned at once as
                // extra_share_file. Otherwise the preview is opened with downloading on and
                // request code 4, and its result is passed through.
                String path = DocFileUtil.checkFileExisted(item);
                if (!StringUtils.isStickBlank(path)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", path);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else {
                    gotoFilePreviewActivity(item, 4);
                }
            }
            else {
                // 是图片就进入多张图片查看
                if (ImageUitls.getFileIconRes(item.getFileExt(), false) == R.drawable.file_icon_img_big) {
                    gotoMultiImagesActivity(item);
                } else {// 不是图片就进入单个文件预览
                    gotoFilePreviewActivity(item);
                }
            }
        }
    }

    private void gotoMultiImagesActivity(KdFileInfo item) {
        // The gallery holds only the image entries, so current indexes that filtered list. For
        // example, with [doc, image A, pdf, image B], tapping B gives imageList [A, B] and current
        // 1. If no image matches the tapped file's id, current stays -1 and nothing opens.
        if (mKdFilesList != null && !mKdFilesList.isEmpty()) {
            int current = -1;
            ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();

            for (KdFileInfo KdFileInfo : mKdFilesList) {
                // 是图片，就加入集合
                if (ImageUitls.getFileIconRes(KdFileInfo.getFileExt(), false) == R.drawable.file_icon_img_big) {
                    ImageInfo image = new ImageInfo();
                    image.idOnServer = KdFileInfo.getFileId();
                    // 判断是否为gif类型
                    if (KdFileInfo.getFileExt().toLowerCase().endsWith("gif")) {
                        image.isGifType = 1;
                    } else {
                        image.isGifType = 0;
                    }
                    // 设置文件大小
                    image.mSize = KdFileInfo.getFileLength();
                    image.fromServer = 1;
                    imageList.add(image);
                    //记录当前点击的图片在列表中的位置
                    if (item.getFileId().equals(KdFileInfo.getFileId())) {
                        current = imageList.size() - 1;
                    }
                }
            }

            if (current >= 0) {
                MultiImagesFrameActivity.actionShowImageGallery(mActivity, "", imageList, current);
            }
        }
    }

    /**
     * Plain preview, with no result expected and no forced download.
     */
    private void gotoFilePreviewActivity(KdFileInfo item) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        mActivity.startActivity(previewActivity);
    }


    /**
     * Preview used in wps share mode. It downloads on start and returns its result under
     * requestCode.
     */
    private void gotoFilePreviewActivity(KdFileInfo item, int requestCode) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        previewActivity.putExtra("wpsShare", mBwpsShare);
        // 启动时下载
        previewActivity.putExtra("startDownload", true);

        mActivity.startActivityForResult(previewActivity, requestCode);
    }

    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> kdFileInfos) {
        // A null or empty result shows the no-recent message and leaves the current list as it is.
        // Otherwise the list is replaced.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        if (kdFileInfos != null && !kdFileInfos.isEmpty()) {
            mNorecentFileLl.setVisibility(View.GONE);
            mKdFilesList.clear();
            mKdFilesList.addAll(kdFileInfos);
            mFileListAdapter.notifyDataSetChanged();
            // Each file is stamped with the recent-doc type before saving, so the local load can
            // find it by that tag.
            if (!mBwpsShare) {
                //只有我的文件的最近文件才本地持久化
                mLocalDocList.clear();
                for (KdFileInfo file : mKdFilesList) {
                    file.setFileType(FILE_TYPE_RECENT_DOC);
                    mLocalDocList.add(file);
                }
                saveLocalFiles(mLocalDocList, FILE_TYPE_RECENT_DOC);
            }
        } else {
            mNorecentFileLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty: this class handles results only through the single-list overload above.
     */
    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> unReadFileList, List<KdFileInfo> readFileList) {

    }

    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> kdFileInfos, int folderOffset, int fileOffset) {

    }

    /**
     * The footer is closed first. Then the stored recent files are loaded in place of the remote
     * ones.
     */
    @Override
    public void onRequestFileListGetFailed(int requestTag) {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        //网络请求失败，从本地拉取
        getLocalFiles();
    }

    @Override
    public void onLoadFileListGet(String loadType, List<KdFileInfo> fileList) {
        // Other load types are ignored. Loaded files are appended rather than replacing what is
        // already in the list.
        if (FILE_TYPE_RECENT_DOC.equals(loadType)) {
            mKdFilesList.addAll(fileList);
            if (!mKdFilesList.isEmpty()) {
                mFileListAdapter.notifyDataSetChanged();
            } else {
                mNorecentFileLl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadFileListGetFailed(String loadType) {
        // A failed local load shows the no-recent message.
        mNorecentFileLl.setVisibility(View.VISIBLE);
    }

    /**
     * 网络获取失败，尝试调取本地最近文件
     */
    private void getLocalFiles() {
        // Passes the wps share flag along with the recent-doc tag.
        mFileLoadPresenter.loadLocalFile(FILE_TYPE_RECENT_DOC, mBwpsShare);
    }

    /**
     * 持久化本地文件
     */
    private void saveLocalFiles(List<KdFileInfo> fileInfosList, String filetype) {
        mFileLoadPresenter.saveLocalFile(fileInfosList, filetype);
    }

}
