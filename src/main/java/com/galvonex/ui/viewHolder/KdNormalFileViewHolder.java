/*
 * Drives a paged file list screen that either picks files to send or previews them, with
 * navigation into folders. Its settings come from the launching activity's intent. A stack of
 * FileFolderTypeData keeps one entry per opened folder, holding its id, page number, cached files
 * and load-all flag, and the top entry decides what is requested and shown. onCreateView builds
 * the RecyclerView with a loading footer and asks for page one. Scrolling to the last row while
 * idle asks FileLoadNewPresenter for the next page, and its callbacks append rows to
 * ShareFileSourceHolder and update the footer. Back presses pop the stack and redraw the parent
 * folder from its cache, and shareAllSelectFile returns mSelectFileList to the caller.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.config.RuntimeConfig;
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
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.galvonex.domain.FileFolderTypeData;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.ui.presenter.FileLoadNewPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ru.truba.touchgallery.bean.ImageInfo;

public class KdNormalFileViewHolder extends ITopView
        implements FileLoadNewPresenter.IRequestFileListCallback {

    private KdNormalFileListActivity mActivity;

    private RecyclerView mFileListRv;

    /**
     * Backs the adapter, because onCreateView hands its list to the inner adapter. Clearing or
     * appending here changes what the RecyclerView shows once the adapter is notified.
     */
    private ShareFileSourceHolder mFileListDataHolder;
    private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
    private LoadingFooter mFileLoadingFooter;

    /**
     * true 点击条目时选中文件， false 点击条目时预览文件
     */
    private boolean mBSelectFile = true;
    /**
     * When true, opening a file returns its local path to the caller instead of previewing it; see
     * gotoFilePreview.
     */
    private boolean mBWpsShare = false;

    private KdFileMainViewHolder.FileType mFileType;

    /**
     * Holds the files chosen so far, seeded from the intent's fileList extra. Entries are matched
     * by getTpOrFileId, ignoring case.
     */
    private List<KdFileInfo> mSelectFileList;
    /**
     * Keeps one entry per folder level, with the starting folder from the folderId extra at the
     * bottom. Pushing an entry opens a folder and popping one returns to the parent.
     */
    private Stack<FileFolderTypeData> mFileInfoSk;

    private FileLoadNewPresenter mFileLoadNewPresenter;

    private LinearLayout mFagNofileLl;

    /**
     * Page n asks the server for offset (n-1)*20 and 20 items. A page shorter than 20 means the
     * folder has no more files.
     */
    private final int PAGE_SIZE = 20;
    /**
     * The end-of-list text is shown only when more than this many rows are loaded.
     */
    private final int MAX_VISIBLE_SIZE = 8;
    /**
     * Page numbers start at 1.
     */
    private final int INIT_INDEX = 1;
    /**
     * Set while scrolling and read when scrolling stops, to decide whether the end of the list was
     * reached.
     */
    private int mLastVisibleItemPosition;
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While offline, the tracked position keeps its old value.
            if (RuntimeConfig.isNetworkAvailable() == false) {
                return;
            }
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                mLastVisibleItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof GridLayoutManager) {
                mLastVisibleItemPosition = ((GridLayoutManager) lm).findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 判断是否滚动到底部
            if (getLoadingState() == LoadingFooter.State.Loading
                    || getLoadingState() == LoadingFooter.State.TheEnd) {
                // No new request starts while one is in flight or after the folder is fully
                // loaded.
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // For example, with a totalItemCount of 21, the next page is requested only when
            // scrolling comes to rest with position 20 as the last visible one.
            if ((visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE)
                    && (mLastVisibleItemPosition == totalItemCount - 1)) {
                loadNextPage();
            }
        }
    };

    /**
     * 已选文件数量
     */
    private int mSelectSize = 0;

    public KdNormalFileViewHolder(KdNormalFileListActivity activity) {
        mActivity = activity;
        // The intent extras read here are selectFileMode (default true), wpsShare (default false),
        // requestType (mapped by getFileType), selectSize and fileList.
        mBSelectFile = activity.getIntent()
                .getBooleanExtra("selectFileMode", true);
        mBWpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        mFileType = getFileType(
                activity.getIntent().getIntExtra("requestType", 0));
        mSelectSize = mActivity.getIntent().getIntExtra("selectSize", 0);
        // A missing fileList extra gives an empty list, so later code never sees null.
        mSelectFileList = (List<KdFileInfo>) mActivity.getIntent()
                .getSerializableExtra("fileList");
        if (mSelectFileList == null) {
            mSelectFileList = new ArrayList<KdFileInfo>();
        }
        mFileListDataHolder = new ShareFileSourceHolder(mBSelectFile);
        mFileInfoSk = new Stack<FileFolderTypeData>();
        // The stack starts with the folder named by the folderId extra.
        mFileInfoSk.add(
                new FileFolderTypeData(activity.getIntent().getStringExtra("folderId")));
        mFileLoadNewPresenter = new FileLoadNewPresenter();
        // Results come back to this object through onRequestFileListGet and
        // onRequestFileListGetFailed.
        mFileLoadNewPresenter.setRequestFileListCallback(this);
    }

    @Override
    public void onCreateView() {
        mFileListRv = (RecyclerView) mActivity.findViewById(com.melvenix.client.R.id.fileListRv);
        // A grid with a single column, so the rows lay out like a plain list.
        mFileListRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
        mFileListRv.setOnScrollListener(mOnScrollListener);
        RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
        innerAdapter.setListResource(mFileListDataHolder.getFileListData());
        mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);

        mFileLoadingFooter = new LoadingFooter(mActivity);
        mFileLoadingFooter.setTheTextColor(
                mActivity.getResources().getColor(R.color.secondary_fc2));
        mFileListRv.setAdapter(mRecyclerViewAdapter);
        // The loading footer sits after all file rows and shows the loading, idle or end state.
        RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());
        mActivity.findViewById(com.melvenix.client.R.id.search_layout).setVisibility(View.GONE);
        mActivity.findViewById(com.melvenix.client.R.id.ll_myfile_header).setVisibility(View.GONE);
        mFagNofileLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.fag_nofile_view);
        // Enables and labels the send button from the starting selection count.
        updateSendBtnState(mSelectSize);

        // Resets paging so the first request clears the list and starts at offset 0.
        mFileInfoSk.peek().pageNum = INIT_INDEX;
        requestFileFromServer();
    }

    private KdFileMainViewHolder.FileType getFileType(int type) {
        KdFileMainViewHolder.FileType fileType;
        // requestType values 1, 2 and 3 map to my files, shared files and public files. Any other
        // value, including the default 0, falls back to my files.
        switch (type) {
            case 1:
                fileType = KdFileMainViewHolder.FileType.TYPE_MYFILE;
                break;
            case 2:
                fileType = KdFileMainViewHolder.FileType.TYPE_SHARE_FILE;
                break;
            case 3:
                fileType = KdFileMainViewHolder.FileType.TYPE_PUBLIC_FILE;
                break;
            default:
                fileType = KdFileMainViewHolder.FileType.TYPE_MYFILE;
                break;
        }

        return fileType;
    }

    private void setLoadingState(LoadingFooter.State state) {
        mFileLoadingFooter.setState(state);
        // For example, ending with 5 rows shows no end text, while ending with 9 rows shows the
        // no-more-files message.
        if (LoadingFooter.State.TheEnd == state) {
            if (mFileListDataHolder.getSize() > MAX_VISIBLE_SIZE) {
                mFileLoadingFooter
                        .setTheText(com.melvenix.client.R.string.file_chat_nomorefile);
            } else {
                // 少于一屏则不需要显示加载完毕的提示
                mFileLoadingFooter.setTheText("");
            }
        }
    }

    private LoadingFooter.State getLoadingState() {
        return mFileLoadingFooter.getState();
    }

    /**
     * Returns false once the starting folder has been popped, which leaves the stack empty, so the
     * caller can close the screen. Otherwise the parent folder is shown again from its cached
     * fileInfoList without a new request, and its footer state is restored.
     */
    public boolean handleBackPress() {
        mFileInfoSk.pop();

        if (mFileInfoSk.isEmpty()) {
            return false;
        }

        mFileListDataHolder.clearSource();
        // Passing mSelectFileList lets the holder rebuild the rows against the current selection.
        mFileListDataHolder._addAll(mFileInfoSk.peek().fileInfoList, mSelectFileList, mFileType);
        mFagNofileLl.setVisibility(View.GONE);
        setLoadingState(mFileInfoSk.peek().isLoadAll
                ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);

        mRecyclerViewAdapter.notifyDataSetChanged();

        return true;
    }

    /**
     * Opens a folder by pushing a new stack entry and fetching it. requestFileFromServer clears
     * the old rows only if the new entry's pageNum is 1 or less.
     */
    private void clickNewFolder(KdFileInfo item) {
        mFileInfoSk.add(new FileFolderTypeData(item.getTpFileId()));
        mActivity.getTitleBar().setTopTitle(item.getFileName());
        requestFileFromServer();
    }

    // 增加或者是删除选中文件的数量
    private void setCheckList(int pos) {
        // Toggles the row at pos. When 10 files are already selected, adding another is refused
        // with a toast and nothing changes.
        int index;
        KdFileInfo item = mFileListDataHolder.getDocInfos(pos);
        // Membership is by file id, not by object identity, so a file passed in through the intent
        // still matches its row.
        if ((index = contain(mSelectFileList, item)) >= 0) {
            // 该item已经存在，应该去掉
            mSelectFileList.remove(index);
            mFileListDataHolder.get(pos).setChecked(false);
            mSelectSize--;
        } else {
            if (10 == mSelectSize) {
                ToastUtils
                        .showMessage(mActivity, com.melvenix.client.R.string.choose_at_most_10);
                return;
            }
            mSelectFileList.add(item);
            mFileListDataHolder.get(pos).setChecked(true);
            mSelectSize++;
        }
        updateSendBtnState(mSelectSize);
    }

    /**
     * Returns the position of the first entry whose id equals info's id, ignoring case, or -1 when
     * none matches.
     */
    private int contain(List<KdFileInfo> checkList, KdFileInfo info) {
        for (KdFileInfo item : checkList) {
            if (item.getTpOrFileId()
                    .equalsIgnoreCase(info.getTpOrFileId())) {
                return checkList.indexOf(item);
            }
        }

        return -1;
    }

    private void updateSendBtnState(int selectSize) {
        // With nothing selected, the send button is disabled and shows the plain label. Otherwise
        // the label includes the count.
        if (selectSize == 0) {
            mActivity.getTitleBar().getTopRightBtn().setEnabled(false);
            mActivity.getTitleBar().setRightBtnText(com.melvenix.client.R.string.file_send);
        } else {
            mActivity.getTitleBar().getTopRightBtn().setEnabled(true);
            mActivity.getTitleBar()
                    .setRightBtnText(
                            mActivity.getString(com.melvenix.client.R.string.file_send_size, selectSize));
        }
    }

    /**
     * Takes one of three routes. WPS share mode returns the path of a file that is already
     * downloaded, or downloads it first. Image types open the gallery, and every other file opens
     * the preview screen.
     */
    private void gotoFilePreview(KdFileInfo item) {
        if (item == null) {
            return;
        }
        if (mBWpsShare) {
            // A non-null path means the file is already stored locally, so its path is returned to
            // the caller at once.
            String path = DocFileUtil.checkFileExisted(item);
            if (path != null) {
                Intent data = new Intent();
                data.putExtra("extra_share_file", path);
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
                return;
            }
            // 不存在，先下载了，再打开
            gotoFilePreviewActivity(item, 20);
            return;
        }

        // A file counts as an image when its extension maps to the large image icon.
        if (ImageUitls.getFileIconRes(item.getFileExt(), false) == com.melvenix.client.R.drawable.file_icon_img_big) {
            gotoMultiImagesActivity(item);
            return;
        }
        gotoFilePreviewActivity(item);
    }

    private void gotoFilePreviewActivity(KdFileInfo item) {
        Intent intent = new Intent(mActivity,
                FilePreviewActivity.class);
        intent.putExtra("previewfile", item);
        mActivity.startActivity(intent);
    }

    /**
     * Used only in WPS share mode. It asks the preview screen to start a download and waits for a
     * result under the given request code.
     */
    private void gotoFilePreviewActivity(KdFileInfo item, int requestCode) {
        Intent intent = new Intent(mActivity,
                FilePreviewActivity.class);
        intent.putExtra("previewfile", item);
        intent.putExtra("wpsShare", mBWpsShare);
        intent.putExtra("startDownload", true);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a gallery of every image file in the current list, in list order, and opens it at the
     * clicked file. Nothing opens if the clicked file's id is not found among the images.
     */
    private void gotoMultiImagesActivity(KdFileInfo item) {
        if (mFileListDataHolder.isEmpty()) {
            return;
        }

        ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        int pos = -1;
        for (BaseRecyclerSource itemSource : mFileListDataHolder.getFileListData()) {
            KdFileInfo info = ((ShareFileItemSource) itemSource).getItemInfos();
            // Rows without file info are skipped.
            if (info == null) {
                continue;
            }

            if (ImageUitls.getFileIconRes(info.getFileExt(), false) != com.melvenix.client.R.drawable.file_icon_img_big) {
                continue;
            }
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.idOnServer = info.getFileId();
            // GIF detection uses the extension only, compared case-insensitively.
            if (info.getFileExt().toLowerCase().endsWith("gif")) {
                imageInfo.isGifType = 1;
            } else {
                imageInfo.isGifType = 0;
            }
            imageInfo.mSize = info.getFileLength();
            imageInfo.fromServer = 1;
            imageInfos.add(imageInfo);

            // For example, a list of doc, a.jpg and b.png with b.png clicked gives two images and
            // pos 1.
            if (item.getFileId().equals(info.getFileId())) {
                pos = imageInfos.size() - 1;
            }
        }

        if (pos >= 0) {
            MultiImagesFrameActivity
                    .actionShowImageGallery(mActivity, "",
                            imageInfos,
                            pos);
        }
    }

    /**
     * 发送选中的文件列表
     */
    public void shareAllSelectFile(int regFile) {
        Intent data = new Intent();
        data.putExtra("fileList", (Serializable) mSelectFileList);
        data.putExtra("pLink",
                mActivity.getIntent().getBooleanExtra("pLink", false));
        data.putExtra("type",
                mActivity.getIntent().getStringExtra("type"));
        mActivity.setResult(regFile, data);
        mActivity.finish();
    }

    /**
     * Marks the top folder as fully loaded. The empty-folder view appears only when the very first
     * page came back empty.
     */
    private void hasLoadedAll(boolean isEmpty) {
        setLoadingState(LoadingFooter.State.TheEnd);
        if (INIT_INDEX == mFileInfoSk.peek().pageNum && isEmpty) {
            mFagNofileLl.setVisibility(View.VISIBLE);
        }
        mFileInfoSk.peek().isLoadAll = true;
    }


    private void loadNextPage() {
        requestFileFromServer();
    }

    private void requestFileFromServer() {
        setLoadingState(LoadingFooter.State.Loading);
        mFagNofileLl.setVisibility(View.GONE);

        // A page number of 1 or less means a fresh load of this folder, so the old rows are
        // cleared first.
        if (mFileInfoSk.peek().pageNum <= 1) {
            mFileListDataHolder.clearSource();
            mRecyclerViewAdapter.notifyDataSetChanged();
        }

        // For example, pageNum 3 requests offset 40 with a size of 20.
        mFileLoadNewPresenter.requestFile(mFileInfoSk.peek().pFolderId,
                (mFileInfoSk.peek().pageNum - 1) * PAGE_SIZE, PAGE_SIZE);
    }

    @Override
    public void onRequestFileListGet(List<KdFileInfo> kdFileInfoList, final String pFolderId, int type) {
        // Callbacks that arrive after the activity has started finishing are ignored.
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }

        // Responses for a folder other than the one on screen are dropped.
        if (!TextUtils.equals(pFolderId, mFileInfoSk.peek().pFolderId)) {
            return;
        }

        // A null or empty page ends loading, and on the first page it also shows the no-file view.
        if (kdFileInfoList == null || kdFileInfoList.isEmpty()) {
            hasLoadedAll(true);
            return;
        }

        // Results are cached in the stack entry so handleBackPress can restore this folder without
        // fetching it again. The page counter advances only when results arrive.
        mFileInfoSk.peek().fileInfoList.addAll(kdFileInfoList);
        mFileInfoSk.peek().pageNum++;
        int startPos = mFileListDataHolder.getSize();
        mFileListDataHolder._addAll(kdFileInfoList, mSelectFileList, mFileType);
        // For example, a page of 12 items ends loading, while a full page of 20 leaves the footer
        // idle for the next scroll.
        if (kdFileInfoList.size() < PAGE_SIZE) {
            hasLoadedAll(false);
        } else {
            setLoadingState(LoadingFooter.State.Idle);
        }
        // For example, when 20 rows already exist and 20 more arrive, only positions 20 to 39 are
        // announced. Below 20 rows the whole list is refreshed, which also covers the clear done
        // for page 1.
        if (startPos >= PAGE_SIZE) {
            mRecyclerViewAdapter.notifyItemRangeInserted(startPos, kdFileInfoList.size());
        } else {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFileListGetFailed(final String pFolderId, int type) {
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }
        // A failed request returns the footer to idle without advancing pageNum, so the next
        // scroll to the end asks for the same page again.
        setLoadingState(LoadingFooter.State.Idle);
    }

    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View v, int pos) {
            // Positions beyond the loaded items are ignored.
            if (mFileListDataHolder.isEmpty() || pos >= mFileListDataHolder.getSize()) {
                return;
            }

            KdFileInfo item = mFileListDataHolder.getDocInfos(pos);
            switch (v.getId()) {
                // The thumbnail previews the file and the check boxes toggle selection, whichever
                // mode the screen is in.
                case R.id.item_image:
                    if (item != null) {
                        gotoFilePreview(item);
                    }
                    break;
                case R.id.item_check:
                case com.melvenix.client.R.id.left_check_icon:
                    setCheckList(pos);
                    break;
                // Other parts of a row open a folder, or else toggle selection in select mode and
                // preview the file in preview mode.
                default:
                    if (item.isFolder()) {
                        clickNewFolder(item);
                    } else if (mBSelectFile) {
                        setCheckList(pos);
                    } else {
                        gotoFilePreview(item);
                    }
                    break;
            }
        }
    };

}
