/*
 * Shows one user's files within a group as a paged list inside MyAllFilesActivity, loading 21
 * files at a time through MyAllfilesPresenter and appending them to a RecyclerView that has a
 * loading footer. onCreateView must run before any request, because it builds the data holder,
 * adapter and footer that the loading and callback methods use. Requests go out from
 * requestFileFromServer and answers come back in onRequestFileListGet, which appends rows and
 * advances mPageDocNum. Scrolling to the last row while the footer is idle asks for the next page.
 * Tapping a file opens an image gallery for pictures or a preview screen for anything else, and
 * tapping the owner opens that person's file list.
 */
package com.melvenix.android.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.util.Utils;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ChatFileItemSource;
import com.melvenix.android.ui.itemSource.ChatFileSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.MyAllfilesPresenter;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.UserGroupFilesRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.ui.activity.KdFileMainActivity;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Acts as the presenter's callback for file lists, so results and failures from mFileLoadPresenter
 * arrive in the onRequestFileList* methods below.
 */
public class MyAllFilesViewHolder extends ITopView implements MyAllfilesPresenter.IRequestFileListCallback<List<KdFileInfo>>, View.OnClickListener {
    private static final int ACT_REQ_MOVE = 0;

    /**
     * Page size for both the server offset and end detection: any page shorter than this is
     * treated as the last one.
     */
    private final int PAGESIZE = 21;
    /**
     * Above this many loaded rows the end footer shows a "no more files" text, and at or below it
     * the footer text is blank.
     */
    private final int MAX_VISIBLE_SIZE = 8;

    private MyAllFilesActivity mActivity;
    private MyAllfilesPresenter mFileLoadPresenter;

    private List<KdFileInfo> mLocalDocList;
    private final String mUserId;
    private String mFileId;
    private boolean mBimageAll;
    private boolean mBdocAll;
    private boolean mBotherAll;

    private String mGroupId;

    private View mFileHeadLine;
    /**
     * Zero-based index of the next page to request. It is reset to 0 for a fresh load and
     * incremented once per answered request, whether or not that request returned any files.
     */
    private int mPageDocNum = 0;
    private Handler mHandler;

    private TextView mUploadfileTv;
    private LinearLayout mFagNofileLl;
    private LinearLayout mContentLl;
    private RecyclerView mFileListRv;

    private Runnable mUnreadClickedRunnable;
    private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
    private LoadingFooter mFileLoadingFooter;
    private ChatFileSourceHolder mFileListDataHolder;
    private GridLayoutManager mGridLayoutManager;

    private RecyclerView.ItemDecoration mFileDecoration;

    /**
     * Only wires up the presenter, handler, layout manager and divider here. Views and the adapter
     * do not exist until onCreateView.
     */
    public MyAllFilesViewHolder(MyAllFilesActivity activity, String groupId, String userId) {
        mActivity = activity;
        mGroupId = groupId;
        mUserId = userId;
        mFileLoadPresenter = new MyAllfilesPresenter();
        mFileLoadPresenter.setRequestFileListCallback(this);
        mLocalDocList = new ArrayList<>();
        mHandler = new Handler();

        mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        // Makes header and footer rows span the full width, so with 3 columns the loading footer
        // takes all 3 spans and each file takes 1.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mRecyclerViewAdapter.isHeader(position) || mRecyclerViewAdapter.isFooter(position)) {
                    return mGridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });

        mFileDecoration = new DividerGridItemDecoration(mActivity, R.drawable.bg_listview_diver);
    }

    @Override
    public void onDestroyView() {
        // Cancels the in-flight presenter request so a late answer does not reach a destroyed
        // view.
        mFileLoadPresenter.cancelRequest();
    }

    private void itemClicked(KdFileInfo infos) {
    }

    /**
     * Routes clicks by the id of the clicked view: the image or the row itself opens a preview,
     * and the owner name opens that owner's files. clickPos indexes mFileListDataHolder.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View view, int clickPos) {
            switch (view.getId()) {
                case R.id.item_image:
                case com.melvenix.client.R.id.common_list_item:
                    previewFile(mFileListDataHolder.getDocInfos(clickPos));
                    itemClicked(mFileListDataHolder.getDocInfos(clickPos));
                    break;
                case com.melvenix.client.R.id.tv_fileowner:
                    itemClicked(mFileListDataHolder.getDocInfos(clickPos));
                    gotoPersonAllFile(mFileListDataHolder.getDocInfos(clickPos));
                    break;
            }
        }
    };

    @Override
    public void onCreateView() {
        mContentLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.content_layout);
        mFagNofileLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.fag_nofile_view);

        mFileListRv = (android.support.v7.widget.RecyclerView) mActivity.findViewById(com.melvenix.client.R.id.fileListRv);
        mFileListRv.setOnScrollListener(mOnScrollListener);
        mFileListRv.addItemDecoration(mFileDecoration);
        // The holder's list is the same one handed to the inner adapter, so anything added to the
        // holder shows up after a notify call on mRecyclerViewAdapter.
        mFileListDataHolder = new ChatFileSourceHolder();
        RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
        innerAdapter.setListResource(mFileListDataHolder.getFileListData());
        mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
        mFileLoadingFooter = new LoadingFooter(mActivity);
        mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));
        mFileListRv.setAdapter(mRecyclerViewAdapter);
        // The footer is attached as a footer view of the wrapping adapter, which is why the span
        // lookup and the scroll listener treat it as its own row.
        RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());


        mUploadfileTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.tv_uploadfile);
        mUploadfileTv.setOnClickListener(this);

        // A fresh manager with one span lays the files out one per row. It replaces the one built
        // in the constructor, so that earlier span-size lookup is not the one attached here.
        mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        mGridLayoutManager.setSpanCount(1);
        mFileListRv.setLayoutManager(mGridLayoutManager);
        // Runs last because it may trigger a request, and the response touches the adapter and
        // footer built above.
        setCurrentIndex();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.melvenix.client.R.id.tv_uploadfile:
                gotoUploadFileActivity();
                break;
        }
    }

    /**
     * Request code 100 is used for both targets: the file main activity when
     * TeamPrefs.isKdYunPanEnable() is true, otherwise MyFileActivity in file-selection mode.
     */
    public void gotoUploadFileActivity() {
        TrackUtil.traceEvent("msg_myfile");
        if (TeamPrefs.isKdYunPanEnable()) {
            KdFileMainActivity.startForResult(mActivity, 100);
        } else {
            Intent intentFile = new Intent(mActivity, MyFileActivity.class);
            intentFile.putExtra("selectFileMode", true);
            mActivity.startActivityForResult(intentFile, 100);
        }
    }


    /**
     * Decides between showing mLocalDocList again and starting over from page 0. The content
     * layout is made visible first, so a later empty or failed result is what brings back the
     * no-file view.
     */
    private void setCurrentIndex() {
        mContentLl.setVisibility(View.VISIBLE);
        mFagNofileLl.setVisibility(View.GONE);
        if (mLocalDocList != null && !mLocalDocList.isEmpty()) {
            mFileListDataHolder.clearSource();

            mFileListDataHolder.addAllWithListMoreAndOwner(mLocalDocList, false, false, false);
            refreshListView();
            // When a cached list is reused, the footer state is restored from mBdocAll, so it
            // stays at the end if the last page was already reached.
            if (mBdocAll) {
                hasLoadedAll(false);
            } else {
                setLoadingState(LoadingFooter.State.Idle);
            }

        } else {
            mPageDocNum = 0;
            requestFileFromServer(mPageDocNum);
        }
    }

    /**
     * Written only while the network is available, so offline scrolling leaves the previous value
     * in place and cannot trigger a load.
     */
    private int mLastVisibleItemPosition;
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (RuntimeConfig.isNetworkAvailable()) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so this first check also covers
                // the grid manager used here.
                if (lm instanceof LinearLayoutManager) {
                    mLastVisibleItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                } else if (lm instanceof GridLayoutManager) {
                    mLastVisibleItemPosition = ((GridLayoutManager) lm).findLastVisibleItemPosition();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // 判断是否滚动到底部
            if (getLoadingState() == LoadingFooter.State.Loading || getLoadingState() == LoadingFooter.State.TheEnd) {
                // 加载中或加载完毕不再执行下面的逻辑
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount(); // 获取可见的条目数
            int totalItemCount = layoutManager.getItemCount(); // 获取总共的条目数

            // Loads the next page only after scrolling stops with the very last adapter position
            // visible. For example, with 22 items it fires when position 21 is the last visible
            // one.
            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && mLastVisibleItemPosition == totalItemCount - 1) {
                //加载更多
                loadNextPage(mPageDocNum);
            }
        }
    };

    /**
     * Ignores its argument and always requests mPageDocNum, the page after the last answered one.
     */
    private void loadNextPage(int pageNum) {
        requestFileFromServer(mPageDocNum);
    }

    /**
     * The no-file view appears only if no page has been answered yet (mPageDocNum is still 0) and
     * the caller asks for it. The page counter is incremented only after this check in
     * onRequestFileListGet.
     */
    private void hasLoadedAll(boolean visibleOfNoFileText) {
        setLoadingState(LoadingFooter.State.TheEnd);
        if (mPageDocNum == 0 && visibleOfNoFileText) {
            setNoFileText();
        }
        mBdocAll = true;
    }

    private int getRequestType(int curIndex) {
        return 0;
    }

    private int getPageIndex(int curIndex) {
        return mPageDocNum;
    }

    /**
     * Setting the footer to Loading first stops the scroll listener from firing a duplicate
     * request. Page 0 also clears the list so a reload does not stack on old rows.
     */
    public void requestFileFromServer(int currIndex) {
        setLoadingState(LoadingFooter.State.Loading);
        if (currIndex <= 0) {
            mFileListDataHolder.clearSource();
            refreshListView();
        }

        UserGroupFilesRequest request2 = new UserGroupFilesRequest();
        request2.userId = mUserId;
        request2.groupId = mGroupId;
        // Page index times page size gives the row offset, e.g. page 2 asks for offset 42 with
        // limit 21.
        request2.offset = currIndex * PAGESIZE;
        request2.limit = PAGESIZE;
        mFileLoadPresenter.requestFile(request2);
    }

    @Override
    public void onRequestFileListGet(List<KdFileInfo> fileList) {
        // Each returned file is stamped with this screen's group id before it is shown or passed
        // to a preview.
        if (fileList != null) {
            for (KdFileInfo file : fileList) {
                file.setGroupId(mGroupId);
            }
        }
        if (fileList != null && !fileList.isEmpty()) {

            int startPos = mFileListDataHolder.getSize();

            mFileListDataHolder.addAllWithListMoreAndOwner(fileList, false, false, false);

            // A short page means the server has nothing further. With 21 or more files the footer
            // returns to Idle so the next scroll can load again.
            if (fileList.size() < PAGESIZE) {
                hasLoadedAll(false);

                setLoadingState(LoadingFooter.State.TheEnd);
            } else {
                setLoadingState(LoadingFooter.State.Idle);
            }
            // From the second page on, only the newly appended range is announced. For example,
            // startPos 21 with 21 new files gives notifyItemRangeInserted(21, 21), while the first
            // page (startPos 0) redraws everything.
            if (startPos >= PAGESIZE) {
                refreshListView(startPos, fileList.size());
            } else {
                refreshListView();
            }
        } else {
            // An empty answer ends paging. It shows the no-file view only when this was the first
            // page.
            hasLoadedAll(true);
        }
        mPageDocNum++;
    }

    private void putGroupIdInKdFileInfo(List<KdFileInfo> list) {
        if (list != null) {
            for (KdFileInfo file : list) {
                file.setGroupId(mGroupId);
            }
        }
    }

    @Override
    public void onRequestFileListGet(int requestType, List<KdFileInfo> fileList1, List<KdFileInfo> fileList2) {
        putGroupIdInKdFileInfo(fileList1);
        putGroupIdInKdFileInfo(fileList2);
    }

    @Override
    public void onRequestFileListGetFailed() {
        setLoadingState(LoadingFooter.State.TheEnd);
        setNoFileText();
    }

    private void setNoFileText() {
        mContentLl.setVisibility(View.GONE);
        mFagNofileLl.setVisibility(View.VISIBLE);
        mUploadfileTv.setVisibility(View.VISIBLE);
    }


    public void refreshListView(int startPosition, int countsize) {

        mRecyclerViewAdapter.notifyItemRangeInserted(startPosition, countsize);
    }

    public void refreshListView() {
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Every state change goes through here so that the end text can follow the row count. For
     * example, with 5 rows the end footer is blank, and with 9 rows it shows the "no more files"
     * string.
     */
    private void setLoadingState(LoadingFooter.State state) {
        mFileLoadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (mFileListDataHolder.getSize() > MAX_VISIBLE_SIZE) {
                mFileLoadingFooter.setTheText(com.melvenix.client.R.string.file_chat_nomorefile);
            } else {
                mFileLoadingFooter.setTheText("");
            }
        }
    }

    private LoadingFooter.State getLoadingState() {
        return mFileLoadingFooter.getState();
    }


    private void previewFile(KdFileInfo infos) {
        if (infos != null) {
            gotoFilePreview(infos, false);
        }
    }

    /**
     * Changes the given item in place and returns the same instance, so the list entry also
     * carries the group id afterwards.
     */
    private KdFileInfo construct(KdFileInfo item) {
        item.setGroupId(mGroupId);
        return item;
    }

    /**
     * Opens the file list of the clicked file's owner, passing the owner id and the stamped file
     * info as extras.
     */
    private void gotoPersonAllFile(KdFileInfo item) {
        Intent intent = new Intent(mActivity, MyFileListActivity.class);
        intent.putExtra("filepersonshareiconkey", true);
        intent.putExtra("extra_wbuserid_key", item.getOwnerId());
        intent.putExtra("filepersonshareiconinfokey", construct(item));
        mActivity.startActivity(intent);
    }

    /**
     * A file whose extension maps to the big image icon opens in the gallery. Any other file, or
     * any call with startDownload set, goes to the preview screen. previewFile always passes
     * false.
     */
    private void gotoFilePreview(KdFileInfo item, boolean startDownload) {
        if (item != null) {
            int fileiconId = ImageUitls.getFileIconRes(item.getFileExt(), false);
            if (startDownload || fileiconId != com.melvenix.client.R.drawable.file_icon_img_big) {
                gotoFilePreviewActivity(item, startDownload);
            } else {
                gotoMultiImagesActivity(item);
            }
        }
    }

    /**
     * Opens the preview with request code 99. The owner details come from XTPersonDataHelper for
     * external groups and from Cache otherwise, both looked up by the owner id.
     */
    private void gotoFilePreviewActivity(KdFileInfo item, boolean startDownload) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        KdFileInfo previewFile = construct(item);
        previewActivity.putExtra("previewfile", previewFile);
        previewActivity.putExtra("startDownload", startDownload);
        previewActivity.putExtra("Extra_File_Is_Encrypted", item.isEncrypted());
        previewActivity.putExtra("fromwherekey", "fromwheremsgvalue");
        if (Group.isExtGroupByGroupId(mGroupId)) {
            previewActivity.putExtra("filefromdetail", XTPersonDataHelper.getInstance().queryByWbUserId(previewFile.getOwnerId(), true));
        } else {
            previewActivity.putExtra("filefromdetail", Cache.getPersonByWbUserId(previewFile.getOwnerId()));
        }
        mActivity.startActivityForResult(previewActivity, 99);
    }

    /**
     * Builds the gallery from every loaded image file in list order and starts at the clicked one.
     * For example, the list [doc, imgA, pdf, imgB] with imgB clicked gives [imgA, imgB] and
     * firstIndex 1. If the clicked id is not found, nothing opens. The clicked item's encryption
     * flag is applied to every image.
     */
    private void gotoMultiImagesActivity(KdFileInfo item) {
        if (!mFileListDataHolder.isEmpty()) {
            ArrayList<ImageInfo> itemList = new ArrayList<>();
            int firstIndex = -1;
            for (BaseRecyclerSource source : mFileListDataHolder.getFileListData()) {
                // Assumes every source in the holder is a ChatFileItemSource, which is what
                // addAllWithListMoreAndOwner supplies in this class.
                KdFileInfo fileInfo = ((ChatFileItemSource) source).getItemInfos();
                int fileiconid = ImageUitls.getFileIconRes(fileInfo.getFileExt(), false);
                if (fileiconid == com.melvenix.client.R.drawable.file_icon_img_big) {
                    itemList.add(KdFileInfoUtil.productImageInfoFromKdfileInfo(fileInfo, item.isEncrypted()));
                    if (item.getFileId().equals(fileInfo.getFileId())) {
                        firstIndex = itemList.size() - 1;
                    }
                }
            }
            if (firstIndex >= 0) {
                // Editing in the gallery is allowed only for groups that are not external.
                boolean isEditorAmout = !Group.isExtGroupByGroupId(mGroupId);
                MultiImagesFrameActivity.actionShowImageGallery(mActivity, "", itemList, firstIndex, isEditorAmout);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws a divider line below every row except the first and last adapter positions, and
     * reserves space under those rows so the line does not overlap the next one.
     */
    public  class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private int mSpace;

        public DividerGridItemDecoration(Context context, int bg_listview_diver) {
            mDivider = context.getResources().getDrawable(bg_listview_diver);
            // Four density-independent pixels converted to pixels for the current screen.
            mSpace=Utils.dip2px(context, 4);
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontal(c, parent);
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            final int itemCount = parent.getAdapter().getItemCount();
            // Skips the first and last adapter item, matching the offsets below.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int position = parent.getChildPosition(child);
                if (position == 0 || position + 1 == itemCount) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // Extends the line past the child's right edge by the drawable's intrinsic width.
                // Its height is the intrinsic height, starting just below the child's bottom
                // margin.
                final int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }


        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            mGridLayoutManager.getSpanCount();
            int mChildCount = parent.getAdapter().getItemCount();
            // no divider after the first and the last item
            if (itemPosition==0) {

            } else if (itemPosition+1==mChildCount){

            } else {
                // The bottom offset equals the divider's height, leaving exactly the strip that
                // drawHorizontal paints into.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }

        }
    }
}
