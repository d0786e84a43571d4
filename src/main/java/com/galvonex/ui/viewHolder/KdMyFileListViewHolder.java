/*
 * Shows the signed-in user's uploaded, downloaded or collected files, or every file shared by one
 * group or person, in document, image and other tabs, and lets the user pick files to return or
 * share. onCreateView wires the views and calls setFileTypeIndex, which either replays a tab's
 * cached pages from mFileInfoMap or resets its page number and asks FileLoadPresenter for page
 * one. The presenter answers through onRequestFileListGet, whose request tag maps back to a tab.
 * Each page goes into that tab's cache and, if the tab is still shown, into mFileListDataHolder,
 * which backs the adapter. Scrolling to the footer at rest fetches the next page. A failed request
 * falls back to files stored locally under a request-plus-type tag. The constructor must run
 * before onCreateView, and onCreateView before any load, because the footer, adapter and views it
 * creates are used by every later step.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.util.Utils;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ShareFileItemSource;
import com.melvenix.android.ui.itemSource.ShareFileSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.galvonex.domain.FileTypeData;
import com.galvonex.ui.activity.KdMyFileListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

public class KdMyFileListViewHolder extends ITopView implements View.OnClickListener, FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>, FileLoadPresenter.ILoadFileListCallback {

    /**
     * Tabs of the listing. TYPE_NONE is only the starting value of mFileType, so the first
     * setFileTypeIndex call always differs from it and loads. It has no entry in mFileInfoMap.
     */
    public enum FileType {
        TYPE_DOC,
        TYPE_IMG,
        TYPE_OTHER,
        TYPE_ALL,
        TYPE_NONE,
    }

    /**
     * Which listing is shown. TYPE_ALL hides the tab bar and uses the all-uploads endpoint,
     * filtered by the group or person passed in.
     */
    public enum RequestType {
        TYPE_UPLOAD,
        TYPE_DOWNLOAD,
        TYPE_COLLECT,
        TYPE_ALL,
    }

    private FileType mFileType = FileType.TYPE_NONE;
    private RequestType mRequestType;

    /**
     * Page size sent to the server. A page shorter than this marks the tab as fully loaded, and
     * the insert-versus-refresh choice in onRequestFileListGet also compares against it.
     */
    private final int PAGE_SIZE = 21;
    /**
     * Works out to 21 / 3 + 1 = 8. The end-of-list text appears only when the holder has more than
     * 8 entries, so a short list ends without a message.
     */
    private final int MAX_VISIBLE_SIZE = PAGE_SIZE / 3 + 1;
    /**
     * Number of the first page. pageNum is reset to this value when a tab is fetched fresh, and
     * requestFileFromServer clears the list when pageNum has not gone past it.
     */
    private final int INIT_INDEX = 1;
    private RecyclerView mFileListRv;
    private RecyclerView.ItemDecoration mFileDecoration;
    private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
    private LoadingFooter mFileLoadingFooter;
    /**
     * Click handler for list items. Positions at or past the holder's size are ignored. Check
     * views always toggle selection and the image view always previews. Any other view toggles
     * selection in select mode and previews otherwise.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View view, int position) {
            if (mFileListDataHolder.isEmpty() || position >= mFileListDataHolder.getSize()) {
                return;
            }
            KdFileInfo item = mFileListDataHolder.getDocInfos(position);
            switch (view.getId()) {
                case R.id.item_check:
                case com.melvenix.client.R.id.left_check_icon:
                    setCheckList(position);
                    break;
                case R.id.item_image:
                    gotoFilePreview(item);
                    break;
                default:
                    if (mBshowCheck) {
                        setCheckList(position);
                    } else {
                        gotoFilePreview(item);
                    }
                    break;
            }
        }
    };
    private GridLayoutManager mGridLayoutManager;
    private int mLastVisibleItemPosition;
    /**
     * Scroll listener that pages in more results. When no network is reported, it skips recording
     * the last visible position, so the idle check below will not match the end of the list.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!RuntimeConfig.isNetworkAvailable()) {
                return;
            }
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                mLastVisibleItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof GridLayoutManager) {
                mLastVisibleItemPosition = ((GridLayoutManager) lm).findLastVisibleItemPosition();
            }

        }

        // Once scrolling stops, a next page is requested only if the last visible position is the
        // last adapter item, which is the footer. For example, a header, 21 files and a footer
        // make 23 items, so position 22 triggers a load. A Loading or TheEnd footer blocks this,
        // which prevents duplicate or needless requests.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (getLoadingState() == LoadingFooter.State.Loading
                    || getLoadingState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            final int visibleItemCount = layoutManager.getChildCount();
            final int totalItemCount = layoutManager.getItemCount();
            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && mLastVisibleItemPosition == totalItemCount - 1) {
                loadNextPage(mFileType);
            }
        }
    };


    private LinearLayout mSendFileLl, mContentLl;
    private TextView mSendNormalBtn, mSendSecretBtn;
    private ImageView mNoFileIm;
    private TextView mNoFileHintTv;

    private TextView mDocTv, mImgTv, mOtherTv;
    private View mDocChosen, mImgChosen, mOhterChosen;
    private View mFileHeadLine;

    /**
     * Count of selected files, seeded from the "selectSize" extra and changed only in
     * setCheckList. It drives the title-bar button and the 10-file limit.
     */
    private int mSelectSize = 0;

    /**
     * Files already chosen, seeded from the "fileList" extra or an empty list. Membership is
     * decided by tp-or-file id in contain(). The list is returned as-is by shareAllSelectFile and
     * is passed to _addAll so items can be shown as checked.
     */
    private List<KdFileInfo> mSelectFileList;

    /**
     * Optional group and person filters for the TYPE_ALL request. A non-null person also makes the
     * preview receive the file's encrypted flag.
     */
    private KdFileInfo mDevotFileInfo;
    private PersonDetail mDevotePerson;

    /**
     * mBshowCheck turns on select mode. mBwpsShare turns on share mode: tapping a local file ends
     * the activity with its path, and server requests are limited to the extensions in
     * share_file_ext.
     */
    private boolean mBshowCheck, mBwpsShare;

    private List<KdFileInfo> mLocalDbInfoList = new ArrayList<KdFileInfo>();
    /**
     * Pieces of the local storage tag: the request part followed by the type part. For example,
     * download plus img gives "downloadimg".
     */
    private final String FILE_TYPE_UPLOAD = "upload";
    private final String FILE_TYPE_DOWNLOAD = "download";
    private final String FILE_TYPE_COLLECT = "collect";
    private final String FILE_TYPE_DOC = "doc";
    private final String FILE_TYPE_IMG = "img";
    private final String FILE_TYPE_OTHER = "other";

    private KdMyFileListActivity mActivity;

    private FileLoadPresenter mFileLoadPresenter;

    /**
     * Source list behind the adapter. onCreateView hands its data list to the inner adapter, so
     * clearSource/_addAll/addAll change what is shown. Each change here is followed by a notify
     * call on mRecyclerViewAdapter.
     */
    private ShareFileSourceHolder mFileListDataHolder;

    /**
     * Cache for each tab: fetched files, the next page number and a loaded-all flag. Only DOC,
     * IMG, OTHER and ALL have entries, so no lookup may use TYPE_NONE.
     */
    private Map<FileType, FileTypeData> mFileInfoMap;

    /**
     * Reads the mode flags and the preselection from the launching intent, registers this object
     * for both presenter callbacks, and creates an empty cache entry for each real tab. The grid
     * manager's span lookup reads mRecyclerViewAdapter, which is only set in onCreateView. The
     * lookup makes the header and footer fill a whole row, while each file takes one span: three
     * to a row on the image tab and one on the others.
     */
    public KdMyFileListViewHolder(KdMyFileListActivity activity, RequestType requestIndex, KdFileInfo infos, PersonDetail person) {
        super();
        mActivity = activity;
        mRequestType = requestIndex;
        mBshowCheck = activity.getIntent().getBooleanExtra("selectFileMode", false);
        mBwpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        mSelectSize = mActivity.getIntent().getIntExtra("selectSize", 0);
        mSelectFileList = (List<KdFileInfo>) mActivity.getIntent().getSerializableExtra("fileList");
        if (mSelectFileList == null) {
            mSelectFileList = new ArrayList<>();
        }
        mDevotFileInfo = infos;
        mDevotePerson = person;

        mFileLoadPresenter = new FileLoadPresenter();
        mFileLoadPresenter.setRequestFileListCallback(this);
        mFileLoadPresenter.setLoadFileListCallback(this);

        mFileListDataHolder = new ShareFileSourceHolder(mBshowCheck);

        mFileInfoMap = new HashMap<>();
        mFileInfoMap.put(FileType.TYPE_DOC, new FileTypeData());
        mFileInfoMap.put(FileType.TYPE_IMG, new FileTypeData());
        mFileInfoMap.put(FileType.TYPE_OTHER, new FileTypeData());
        mFileInfoMap.put(FileType.TYPE_ALL, new FileTypeData());

        mFileDecoration = new DividerGridItemDecoration(mActivity);

        mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mRecyclerViewAdapter.isHeader(position) || mRecyclerViewAdapter.isFooter(position)) ? mGridLayoutManager.getSpanCount() : 1;
            }
        });

    }

    /**
     * The adapter is set before the header and footer are attached through RecyclerViewUtils.
     * Every view that setFileTypeIndex and updateSendBtnState touch is looked up first, so the
     * initial tab load at the end runs last.
     */
    @Override
    public void onCreateView() {
        mFileListRv = (RecyclerView) mActivity.findViewById(com.melvenix.client.R.id.fileListRv);
        mFileListRv.setOnScrollListener(mOnScrollListener);

        mFileListRv.addItemDecoration(mFileDecoration);

        RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
        innerAdapter.setListResource(mFileListDataHolder.getFileListData());

        mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
        mFileLoadingFooter = new LoadingFooter(mActivity);
        // The footer's text colour is set once here. Its text is set later in setLoadingState.
        mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));

        View headView = LayoutInflater.from(mActivity).inflate(com.melvenix.client.R.layout.act_chatfile_listview_head, null);
        mFileHeadLine = headView.findViewById(com.melvenix.client.R.id.header_content);

        mFileListRv.setAdapter(mRecyclerViewAdapter);
        RecyclerViewUtils.setHeaderView(mFileListRv, headView);
        RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());


        mDocTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_doc);
        mImgTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_img);
        mOtherTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_other);
        mDocTv.setOnClickListener(this);
        mImgTv.setOnClickListener(this);
        mOtherTv.setOnClickListener(this);

        mDocChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_doc);
        mDocChosen.setBackgroundColor(mActivity.getResources().getColor(com.melvenix.client.R.color.accent_fc5));
        mImgChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_img);
        mImgChosen.setBackgroundColor(mActivity.getResources().getColor(com.melvenix.client.R.color.accent_fc5));
        mOhterChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_other);
        mOhterChosen.setBackgroundColor(mActivity.getResources().getColor(com.melvenix.client.R.color.accent_fc5));

        mContentLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.content_layout);
        mNoFileHintTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.no_file_hint_text);
        mSendFileLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.linear_sendfile);
        mNoFileIm = (ImageView) mActivity.findViewById(com.melvenix.client.R.id.no_file_image);
        mSendNormalBtn = (TextView) mActivity.findViewById(com.melvenix.client.R.id.myfile_sendFileBtn);
        mSendSecretBtn = (TextView) mActivity.findViewById(com.melvenix.client.R.id.myfile_sendFileBtn_secret);
        mSendNormalBtn.setOnClickListener(this);
        mSendSecretBtn.setOnClickListener(this);

        // The send-button bar starts hidden. The selection count is shown on the title bar's right
        // button through updateSendBtnState.
        mSendFileLl.setVisibility(View.GONE);

        // The all-files listing and share mode have no type tabs, so both the tab bar and the list
        // header line are hidden.
        if (mRequestType == RequestType.TYPE_ALL || mBwpsShare) {
            mActivity.findViewById(com.melvenix.client.R.id.search_layout).setVisibility(View.GONE);
            mFileHeadLine.setVisibility(View.GONE);
        } else {
            mFileHeadLine.setVisibility(View.VISIBLE);
        }

        // The all-files listing opens its single TYPE_ALL tab. The other listings start on
        // documents.
        if (mRequestType == RequestType.TYPE_ALL) {
            setFileTypeIndex(FileType.TYPE_ALL);
        } else {
            setFileTypeIndex(FileType.TYPE_DOC);
        }

        updateSendBtnState(mSelectSize);
    }

    /**
     * Sets the footer state and, on TheEnd, picks the end text from the list size. For example, 30
     * entries on the image tab give the "no more pictures" text, while 5 entries on any tab give
     * an empty string.
     */
    private void setLoadingState(FileType fileType, LoadingFooter.State state) {
        mFileLoadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {

            if (mFileListDataHolder.getSize() > MAX_VISIBLE_SIZE) {
                if (FileType.TYPE_IMG == fileType) {
                    mFileLoadingFooter.setTheText(com.melvenix.client.R.string.file_chat_nomorepic);
                } else {
                    mFileLoadingFooter.setTheText(com.melvenix.client.R.string.file_chat_nomorefile);
                }
            } else {
                mFileLoadingFooter.setTheText("");
            }
        }
    }

    private LoadingFooter.State getLoadingState() {
        return mFileLoadingFooter.getState();
    }

    /**
     * 功能描述：添加或删除List中的选定数据 并更新 checkbox状态
     */
    private void setCheckList(int position) {
        KdFileInfo checkItem = mFileListDataHolder.getDocInfos(position);
        int checkIndex = contain(mSelectFileList, checkItem);
        if (checkIndex >= 0) {
            mSelectFileList.remove(checkIndex);
            mFileListDataHolder.get(position).setChecked(false);
            mSelectSize--;
        } else {
            if (10 == mSelectSize) {
                ToastUtils.showMessage(mActivity, com.melvenix.client.R.string.choose_at_most_10);
                return;
            } else {
                mSelectFileList.add(checkItem);
                mFileListDataHolder.get(position).setChecked(true);
                mSelectSize++;
            }
        }
        updateSendBtnState(mSelectSize);
    }

    /**
     * Returns the index of the first entry whose tp-or-file id equals info's id, ignoring case, or
     * -1 when none does. The index is taken with indexOf on the matched element.
     */
    private int contain(List<KdFileInfo> checkList, KdFileInfo info) {
        int index = -1;
        for (KdFileInfo check : checkList) {
            if (check.getTpOrFileId().equalsIgnoreCase(info.getTpOrFileId())) {
                index = checkList.indexOf(check);
                break;
            }
        }
        return index;
    }


    /**
     * With nothing selected, the title-bar send button is disabled and shows the plain label.
     * Otherwise it is enabled and its label is formatted with the count, for example 3.
     */
    private void updateSendBtnState(int selectSize) {
        if (selectSize == 0) {
            mActivity.getTitleBar().getTopRightBtn().setEnabled(false);
            mActivity.getTitleBar().setRightBtnText(com.melvenix.client.R.string.file_send);
        } else {
            mActivity.getTitleBar().getTopRightBtn().setEnabled(true);
            mActivity.getTitleBar().setRightBtnText(mActivity.getString(com.melvenix.client.R.string.file_send_size, selectSize));
        }
    }

    /**
     * In share mode, a file that already exists on the device ends the activity with RESULT_OK and
     * its path. A file that is not on the device opens the preview with request code 20 so it can
     * be downloaded first. In normal mode, any file whose extension maps to the large image icon
     * opens the gallery, and every other file opens the file preview.
     */
    private void gotoFilePreview(KdFileInfo item) {
        if (null != item) {
            if (mBwpsShare) {
                String path = DocFileUtil.checkFileExisted(item);
                if (path != null) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", path);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else {
                    gotoFilePreviewActivity(item, 20);
                }
            } else {
                if (ImageUitls.getFileIconRes(item.getFileExt(), false) == com.melvenix.client.R.drawable.file_icon_img_big) {
                    gotoMultiImagesActivity(item);
                } else {
                    gotoFilePreviewActivity(item);
                }
            }
        }
    }

    /**
     * Starts the preview without waiting for a result. The encrypted flag is added only when a
     * person filter was given.
     */
    private void gotoFilePreviewActivity(KdFileInfo item) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        if (mDevotePerson != null) {
            previewActivity.putExtra("Extra_File_Is_Encrypted", item.isEncrypted());
        }
        mActivity.startActivity(previewActivity);
    }

    /**
     * Starts the preview for a result, with downloading turned on and the share flag passed along,
     * so the outcome returns to the activity under requestCode.
     */
    private void gotoFilePreviewActivity(KdFileInfo item, int requestCode) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        previewActivity.putExtra("wpsShare", mBwpsShare);
        previewActivity.putExtra("startDownload", true);
        mActivity.startActivityForResult(previewActivity, requestCode);
    }

    /**
     * Builds the gallery from every image-type entry in the holder, in list order, and skips
     * entries without file info. The start index is the tapped file's place among those images,
     * not among all rows. For example, with [doc, image A, image B], tapping B gives index 1. If
     * the tapped file is not found, nothing opens.
     */
    private void gotoMultiImagesActivity(KdFileInfo item) {
        if (mFileListDataHolder.isEmpty()) {
            return;
        }
        ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
        int current = -1;
        for (BaseRecyclerSource fileSource : mFileListDataHolder.getFileListData()) {
            KdFileInfo fileInfo = ((ShareFileItemSource) fileSource).getItemInfos();
            if (fileInfo == null) {
                continue;
            }

            if (ImageUitls.getFileIconRes(fileInfo.getFileExt(), false) == com.melvenix.client.R.drawable.file_icon_img_big) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = fileInfo.getFileId();
                imageInfo.isGifType = fileInfo.getFileExt().toLowerCase().endsWith(
                        "gif") ? 1 : 0;
                imageInfo.mSize = fileInfo.getFileLength();
                imageInfo.fromServer = 1;
                imageList.add(imageInfo);
                if (item.getFileId().equals(fileInfo.getFileId())) {
                    current = imageList.size() - 1;
                }
            }
        }

        if (current >= 0) {
            MultiImagesFrameActivity.actionShowImageGallery(mActivity, "",
                    imageList, current);
        }
    }


    /**
     * Adds 4dp gaps around image cells and draws nothing. The other tabs and the header and footer
     * get no offsets.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace;

        public DividerGridItemDecoration(Context context) {
            mSpace = Utils.dip2px(context, 4);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        /**
         * This overload is reached through RecyclerView's default getItemOffsets, which passes the
         * adapter-side layout position, header included. A position divisible by the span count
         * gets gaps on both sides and every other position only on the left. For example, with 3
         * spans, position 3 gets left and right gaps and position 4 gets only a left gap.
         */
        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            int spanCount = mGridLayoutManager.getSpanCount();
            int childCount = parent.getAdapter().getItemCount();

            if (position == 0 || position + 1 == childCount || mFileType != FileType.TYPE_IMG) {
                return;
            }

            outRect.bottom = mSpace;
            if (position % spanCount == 0) {
                outRect.left = mSpace;
                outRect.right = mSpace;
            } else {
                outRect.left = mSpace;
                outRect.right = 0;
            }
        }
    }


    /**
     * Replaces the list with the empty-state image and a hint chosen by request type.
     * setFileTypeIndex makes the list visible again on the next tab switch.
     */
    private void setNoFileText() {
        mContentLl.setVisibility(View.GONE);
        mNoFileIm.setVisibility(View.VISIBLE);
        mNoFileHintTv.setVisibility(View.VISIBLE);
        mNoFileHintTv.setText(getNoFileText(mRequestType));
    }

    /**
     * Maps each listing to its "no files" message string resource.
     */
    private int getNoFileText(RequestType requestType) {
        int resId = 0;
        switch (requestType) {
            case TYPE_UPLOAD:
                resId = com.melvenix.client.R.string.file_no_upload;
                break;
            case TYPE_DOWNLOAD:
                resId = com.melvenix.client.R.string.file_no_download;
                break;
            case TYPE_COLLECT:
                resId = com.melvenix.client.R.string.file_no_collection;
                break;
            case TYPE_ALL:
                resId = com.melvenix.client.R.string.file_no_persons;
                break;
            default:
                break;
        }
        return resId;
    }


    /**
     * Cancels the presenter's outstanding request when the view is torn down. onRequestFileListGet
     * also ignores replies once the activity is finishing.
     */
    @Override
    public void onDestroyView() {
        mFileLoadPresenter.cancelRequest();
    }

    /**
     * Tab clicks switch the tab and log a tracking event. Both send buttons end the activity with
     * the current selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.melvenix.client.R.id.search_doc:
                setFileTypeIndex(FileType.TYPE_DOC);
                TrackUtil.traceEvent("myfile_doc");
                break;
            case com.melvenix.client.R.id.search_img:
                setFileTypeIndex(FileType.TYPE_IMG);
                TrackUtil.traceEvent("myfile_img");
                break;
            case com.melvenix.client.R.id.search_other:
                setFileTypeIndex(FileType.TYPE_OTHER);
                TrackUtil.traceEvent("myfile_other");
                break;
            case com.melvenix.client.R.id.myfile_sendFileBtn_secret:
                shareAllSelectFile(true);
                break;
            case com.melvenix.client.R.id.myfile_sendFileBtn:
                shareAllSelectFile(false);
                break;
        }
    }

    /**
     * Finishes the activity with the selected file list and copies the "pLink" and "type" extras
     * from the launching intent. The result code is the caller's.
     */
    public void shareAllSelectFile(boolean isSecret, int resultCode) {
        Intent shareFile = new Intent();
        shareFile.putExtra("fileList", (Serializable) mSelectFileList);
        shareFile.putExtra("pLink", mActivity.getIntent().getBooleanExtra("pLink", false));
        shareFile.putExtra("type", mActivity.getIntent().getStringExtra("type"));
        mActivity.setResult(resultCode, shareFile);
        mActivity.finish();
    }

    /**
     * Uses -1 as the result code, which is the value of Activity.RESULT_OK.
     */
    public void shareAllSelectFile(boolean isSecret) {
        shareAllSelectFile(isSecret, -1);
    }

    /**
     * Does nothing if the tab is already shown. setChosenFileType runs first because it sets
     * mFileType and the layout manager that the later steps and the decoration rely on. A tab with
     * cached files is rebuilt from the cache and keeps its end state. An empty tab restarts at
     * page 1, which also makes requestFileFromServer clear the list.
     */
    private void setFileTypeIndex(FileType fileType) {
        if (mFileType != fileType) {
            setChosenFileType(fileType);
            mContentLl.setVisibility(View.VISIBLE);
            mNoFileIm.setVisibility(View.GONE);
            mNoFileHintTv.setVisibility(View.GONE);

            if (!mFileInfoMap.get(fileType).fileInfoList.isEmpty()) {
                mFileListDataHolder.clearSource();
                if (FileType.TYPE_IMG != fileType) {
                    // Rebuilding from the cache passes the selection list, so files picked on
                    // another tab stay checked. The image tab passes 3, the grid's column count.
                    mFileListDataHolder._addAll(mFileInfoMap.get(fileType).fileInfoList, mSelectFileList);
                } else {
                    mFileListDataHolder._addAll(mFileInfoMap.get(fileType).fileInfoList, mSelectFileList, 3);
                }
                mRecyclerViewAdapter.notifyDataSetChanged();

                if (mFileInfoMap.get(fileType).isLoadAll) {
                    hasLoadedAll(fileType, false);
                } else {
                    setLoadingState(fileType, LoadingFooter.State.Idle);
                }

            } else {
                mFileInfoMap.get(fileType).pageNum = INIT_INDEX;
                requestFileFromServer(getFileRequest(fileType), fileType);
            }
        }
    }

    /**
     * Highlights only the active tab's indicator and text, so TYPE_ALL leaves all three dimmed.
     * The image tab uses 3 grid columns and the others use 1. mFileType is assigned last.
     */
    private void setChosenFileType(FileType fileType) {
        mDocChosen.setVisibility(fileType == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        mImgChosen.setVisibility(fileType == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        mOhterChosen.setVisibility(fileType == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
        mDocTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_DOC ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
        mImgTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_IMG ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
        mOtherTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_OTHER ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
        if(FileType.TYPE_IMG == fileType){
            mGridLayoutManager.setSpanCount(3);
            mFileListRv.setLayoutManager(mGridLayoutManager);
        }else{
            mGridLayoutManager.setSpanCount(1);
            mFileListRv.setLayoutManager(mGridLayoutManager);
        }
        mFileType = fileType;
    }

    /**
     * Builds the listing's base request and then adds this tab's next page number and query type.
     * Any exception while building, such as the JSONException the builder may throw, yields null.
     */
    private MyFileRequest getFileRequest(FileType fileType) {
        MyFileRequest request = null;
        try {
            request = getFileRequest(mRequestType);
            if (null != request) {
                request.setPageIndex(mFileInfoMap.get(fileType).pageNum);
                request.setQryType(getQryType(fileType));
            }
        } catch (Exception e) {
            e.printStackTrace();
            request = null;
        }

        return request;
    }

    /**
     * Picks the endpoint and filters for the listing. In share mode, the upload, download and
     * collect listings restrict file extensions. TYPE_ALL filters by the devoted file's group id
     * and the person's user id when present. Every request gets page size 21, descending order and
     * the user's network id.
     */
    private MyFileRequest getFileRequest(RequestType requestType) throws JSONException {
        MyFileRequest request = null;

        switch (requestType) {
            case TYPE_UPLOAD:
                request = new MyFileRequest("/docrest/doc/user/myDocs");
                request.setDocBoxId("0");
                request.setFilter(null);
                request.setSort(1);
                if (mBwpsShare) {
                    request.setFileExt(AndroidUtils.s(com.melvenix.client.R.string.share_file_ext));
                }
                break;
            case TYPE_DOWNLOAD:
                request = new MyFileRequest("/docrest/doc/user/showmydoc");
                request.setType("download");
                if (mBwpsShare) {
                    request.setFileExt(AndroidUtils.s(com.melvenix.client.R.string.share_file_ext));
                }
                break;
            case TYPE_COLLECT:
                request = new MyFileRequest("/docrest/doc/user/showmydoc");
                request.setType("stow");
                if (mBwpsShare) {
                    request.setFileExt(AndroidUtils.s(com.melvenix.client.R.string.share_file_ext));
                }
                break;
            case TYPE_ALL: {
                request = new MyFileRequest("/docrest/doc/user/showalluploadfile");
                if (mDevotFileInfo != null) {
                    request.setThreadId(mDevotFileInfo.getGroupId());
                }
                if (mDevotePerson != null) {
                    request.setDedicatorId(mDevotePerson.wbUserId);
                }
            }
            break;
        }

        if (request != null) {
            request.setPageSize(PAGE_SIZE);
            request.setDesc(true);
            request.setNetworkId(UserPrefs.getNetworkId());
        }

        return request;
    }

    /**
     * Sets the footer to the end using the shown tab, then marks fileType as fully loaded so a
     * later visit from the cache skips paging. The empty state appears only if the tab is still on
     * page 1 and the reply was empty, because pageNum only advances on non-empty pages.
     */
    private void hasLoadedAll(FileType fileType, boolean noDatas) {
        setLoadingState(mFileType, LoadingFooter.State.TheEnd);
        if (INIT_INDEX == mFileInfoMap.get(fileType).pageNum && noDatas) {
            setNoFileText();
        }
        mFileInfoMap.get(fileType).isLoadAll = true;
    }

    /**
     * Requests the tab's cached pageNum, which onRequestFileListGet already moved past the last
     * page received.
     */
    private void loadNextPage(FileType fileType) {
        requestFileFromServer(getFileRequest(fileType), fileType);
    }

    /**
     * Setting the footer to Loading first also blocks the scroll listener from starting a second
     * request. When pageNum is at or below 1, the old list is cleared before the request goes out.
     */
    private void requestFileFromServer(final MyFileRequest request, FileType fileType) {
        setLoadingState(fileType, LoadingFooter.State.Loading);

        if (mFileInfoMap.get(fileType).pageNum <= INIT_INDEX) {
            mFileListDataHolder.clearSource();
            mRecyclerViewAdapter.notifyDataSetChanged();

        }

        mFileLoadPresenter.requestFile(request, getRequestTag(fileType));
    }

    /**
     * Query type for the request: doc 0, img 1, other 4. TYPE_ALL gets -1.
     */
    private int getQryType(FileType fileType) {

        int index = -1;
        switch (fileType) {
            case TYPE_DOC:
                index = 0;
                break;
            case TYPE_IMG:
                index = 1;
                break;
            case TYPE_OTHER:
                index = 4;
                break;
        }
        return index;
    }

    /**
     * Inverse of getRequestTag. Tags 5 to 8 tell a reply which tab it belongs to, and any unknown
     * tag is treated as documents.
     */
    private FileType getFileType(int requestTag) {
        FileType fileType = FileType.TYPE_DOC;
        switch (requestTag) {
            case 5:
                fileType = FileType.TYPE_DOC;
                break;
            case 6:
                fileType = FileType.TYPE_IMG;
                break;
            case 7:
                fileType = FileType.TYPE_OTHER;
                break;
            case 8:
                fileType = FileType.TYPE_ALL;
                break;
        }

        return fileType;
    }

    /**
     * Each tab gets its own request tag, so a late reply for a tab the user has left can still be
     * filed under that tab.
     */
    private int getRequestTag(FileType fileType) {
        int requestTag = -1;
        switch (fileType) {
            case TYPE_DOC:
                requestTag = 5;
                break;
            case TYPE_IMG:
                requestTag = 6;
                break;
            case TYPE_OTHER:
                requestTag = 7;
                break;
            case TYPE_ALL:
                requestTag = 8;
                break;
        }
        return requestTag;
    }

    /**
     * tag 保存数据库中，读取时使用；区分不同的文件type
     */
    private String getDbFileTypeStr(FileType fileType) {
        // For example, TYPE_UPLOAD with TYPE_DOC gives "uploaddoc". TYPE_ALL contributes an empty
        // part to both pieces.
        return getRequestStr() + getFileTypeStr(fileType);
    }

    private String getRequestStr() {
        String tag = "";
        switch (mRequestType) {
            case TYPE_UPLOAD:
                tag = FILE_TYPE_UPLOAD;
                break;
            case TYPE_DOWNLOAD:
                tag = FILE_TYPE_DOWNLOAD;
                break;
            case TYPE_COLLECT:
                tag = FILE_TYPE_COLLECT;
                break;
        }
        return tag;
    }

    private String getFileTypeStr(FileType fileType) {
        String tag = "";
        switch (fileType) {
            case TYPE_DOC:
                tag = FILE_TYPE_DOC;
                break;
            case TYPE_IMG:
                tag = FILE_TYPE_IMG;
                break;
            case TYPE_OTHER:
                tag = FILE_TYPE_OTHER;
                break;
        }
        return tag;
    }


    /**
     * Handles one page of server results for the tab that requestTag identifies.
     */
    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> fileList) {

        if (ActivityUtils.isActivityFinishing(mActivity)) { //页面已关闭时不再处理
            return;
        }

        FileType _fileType = getFileType(requestTag);


        //保存到内存，避免重新获取
        if (fileList != null && !fileList.isEmpty()) {
            // Every non-empty page goes into its own tab's cache, and the page counter advances,
            // even if the user has switched tabs. Returning to that tab then replays it from the
            // cache.
            mFileInfoMap.get(_fileType).fileInfoList.addAll(fileList);
            mFileInfoMap.get(_fileType).pageNum++;
        }


        if (mFileType == _fileType) { //显示当前结果
            if (fileList != null && !fileList.isEmpty()) {
                int startPos = mFileListDataHolder.getSize();
                if (mFileType == FileType.TYPE_IMG) {
                    mFileListDataHolder._addAll(fileList, mSelectFileList, 3);
                } else {
                    mFileListDataHolder._addAll(fileList, mSelectFileList);
                }
                // A page with fewer than 21 files is taken as the last one. A full page leaves the
                // footer Idle so scrolling can load more.
                if (fileList.size() < PAGE_SIZE) {
                    hasLoadedAll(_fileType, false);
                } else {
                    setLoadingState(_fileType, LoadingFooter.State.Idle);
                }

                if (startPos >= PAGE_SIZE) { //位置加1跳过header，按insert逻辑更新
                    // For example, a second page arriving with 21 rows already held is inserted
                    // starting at adapter position 22. A first page, where startPos is 0, instead
                    // refreshes the whole list.
                    mRecyclerViewAdapter.notifyItemRangeInserted(startPos + 1, fileList.size());
                } else {
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }


            } else {
                // An empty or null page ends paging. If it was page 1, the empty state is shown.
                hasLoadedAll(mFileType, true);
            }
        }
    }

    /**
     * This callback variant is not used by this screen.
     */
    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> unReadFileList, List<KdFileInfo> readFileList) {

    }

    /**
     * This callback variant is not used by this screen either.
     */
    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> kdFileInfos, int folderOffset, int fileOffset) {

    }

    /**
     * On a failed request, the footer is set to the end for the shown tab, whatever requestTag it
     * was. If nothing is listed yet and the listing is not TYPE_ALL, the shown tab's locally
     * stored files are loaded instead.
     */
    @Override
    public void onRequestFileListGetFailed(int requestTag) {

        setLoadingState(mFileType, LoadingFooter.State.TheEnd);

        if (mRequestType != RequestType.TYPE_ALL && mFileListDataHolder.isEmpty()) {
            getLocalFiles(getDbFileTypeStr(mFileType));
        }
    }

    @Override
    public void onLoadFileListGet(String loadType, List<KdFileInfo> fileList) {
        // Only a reply whose tag matches the shown tab's storage tag is applied, so a load started
        // for another tab is dropped. These entries are added without the selection list.
        if (getDbFileTypeStr(mFileType).equals(loadType)) {
            if (mFileType == FileType.TYPE_IMG) {
                mFileListDataHolder.addAll(fileList, 3);
            } else {
                mFileListDataHolder.addAll(fileList);
            }

            if (!mFileListDataHolder.isEmpty()) {
                mRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                setNoFileText();
            }
        }
    }

    /**
     * A failed local load always shows the empty state.
     */
    @Override
    public void onLoadFileListGetFailed(String loadType) {
        setNoFileText();
    }

    private void getLocalFiles(String filetype) {
        // Local files are stored under tags such as "downloadimg". The share flag is passed along
        // with the tag.
        mFileLoadPresenter.loadLocalFile(filetype, mBwpsShare);
    }

    /**
     * Hands the list to the presenter to store under the given tag, which is the same kind of tag
     * getLocalFiles reads.
     */
    private void saveLocalFiles(List<KdFileInfo> fileInfosList, String filetype) {
        mFileLoadPresenter.saveLocalFile(fileInfosList, filetype);
    }

}
