/*
 * Shows the files of one chat-group directory as a paged list, and turns taps on entries into
 * previews, a move menu or the owner's file list. Pages of 21 entries are requested through
 * DirectoryDetailPresenter, and its callbacks append them to ChatFileSourceHolder. That holder's
 * list is the same list the wrapped adapter displays, so every change is followed by a notify
 * call. mPageDocNum counts the pages received and sets the next offset, while the LoadingFooter
 * state decides whether the scroll listener may load more. onCreateView must run before any load,
 * because setCurrentIndex and the callbacks use the views it looks up.
 */
package com.melvenix.android.ui.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.melvenix.android.ui.viewmodel.DirectoryDetailPresenter;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.DirectoryDetailRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.common.CommonListItem;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Hosted by ChatDirectoryDetailActivity and driven through the ITopView hooks; it is both the
 * presenter's result callback and the click listener for the upload button.
 */
public class ChatDirectoryDetailViewHolder extends ITopView implements
        DirectoryDetailPresenter.IRequestFileListCallback<List<KdFileInfo>>, View.OnClickListener {
    private static final int ACT_REQ_MOVE = 0;


    //存放文件列表root view
    private LinearLayout mContentLl;
    /**
     * Empty-state view; setNoFileText and setCurrentIndex swap it with mContentLl.
     */
    private LinearLayout mFagNofileLl;
    //顯示文件列表
    private RecyclerView mFileListRv;

    /**
     * Wraps the RecyclerViewAdapter with one header row (the directory head layout) and one footer
     * row (the loading footer), so adapter position 0 is the header and the last position is the
     * footer.
     */
    private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
    //底部呈現讀取footer
    private LoadingFooter mFileLoadingFooter;
    /**
     * Sent as the request limit; a response shorter than this marks the last page.
     */
    private final int PAGESIZE = 21;
    /**
     * Above this many entries the end footer shows the no-more-files text; at or below it the text
     * is blanked, so a short list has no trailing message.
     */
    private final int MAX_VISIBLE_SIZE = 8;
    //一屏最后一个可见Item的索引
    private int mLastVisibleItemPosition;

    /**
     * Created in onCreateView; its list is the one handed to the inner adapter, so edits here
     * change what is displayed once notified.
     */
    private ChatFileSourceHolder mFileListDataHolder;
    /**
     * A tap on the image or list row previews the entry, the right icon logs an event and opens
     * the more menu, and the owner name opens that owner's files in this group.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View v, int position) {
            switch (v.getId()) {
                case R.id.item_image:
                case com.melvenix.client.R.id.common_list_item: {
                    previewFile(mFileListDataHolder.getDocInfos(position));
                }
                break;

                case R.id.right_icon: {
                    TrackUtil.traceEvent(null, "groupfile_file_detail");
                    showMoreDialog(position);

                }
                break;

                case com.melvenix.client.R.id.tv_fileowner: {
                    itemClicked(mFileListDataHolder.getDocInfos(position));
                    gotoPersonAllFile(mFileListDataHolder.getDocInfos(position));
                }
                break;
            }
        }
    };

    //页码
    private int mPageDocNum = 0;

    private String mFileId;
    //文件列表根节点包含的名字
    private String mFileName;
    private String mGroupId;
    /**
     * Set once the last page has arrived; setCurrentIndex reads it to choose the footer state.
     */
    private boolean mBdocAll;
    private boolean mBimageAll;
    private boolean mBotherAll;
    private View mFileHeadLine;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView.ItemDecoration mFileDecoration;
    private TextView mUploadfileTv;

    private DirectoryDetailPresenter mFileLoadPresenter;
    private CommonListItem mAddDirectoryItem;
    /**
     * When non-empty, setCurrentIndex shows these entries instead of requesting them from the
     * server.
     */
    private List<KdFileInfo> mLocalDocList;

    private ChatDirectoryDetailActivity mActivity;
    private final boolean isAdmin;
    /**
     * True until the first list response, which supplies the directory id and name used for the
     * title.
     */
    private boolean isFristIn = true;

    /**
     * Builds only the state that needs no views; the views are looked up later in onCreateView.
     */
    public ChatDirectoryDetailViewHolder(ChatDirectoryDetailActivity activity, String fileId, String fileName, String groupId, boolean isAdmin) {
        mActivity = activity;
        mGroupId = groupId;
        mFileId = fileId;
        mFileName = fileName;
        this.isAdmin = isAdmin;
        mFileLoadPresenter = new DirectoryDetailPresenter();

        mFileLoadPresenter.setRequestFileListCallback(this);
        mLocalDocList = new ArrayList<>();
        mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        // Header and footer rows take the full span count, and every other row takes one cell;
        // with 3 spans, three files share a row.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mRecyclerViewAdapter.isHeader(position) || mRecyclerViewAdapter.isFooter(position))
                        ? mGridLayoutManager.getSpanCount() : 1;
            }
        });
        // The 4dp spacing is converted to pixels for the current screen density.
        mFileDecoration = new DividerGridItemDecoration(mActivity, R.drawable.bg_listview_diver, Utils.dip2px(mActivity, 4));

    }

    /**
     * Resets the page counter and reruns setCurrentIndex, which either redisplays mLocalDocList or
     * restarts from page 0 with the list cleared.
     */
    public void reloadData() {
        this.mPageDocNum = 0;
        setCurrentIndex();
    }

    /**
     * Only TheEnd changes the footer text; for example, with 5 entries the footer is blank, and
     * with 30 it reads no more files.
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

    @Override
    public void onCreateView() {
        mContentLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.content_layout);
        mFagNofileLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.fag_nofile_view);
        mFileListRv = (RecyclerView) mActivity.findViewById(com.melvenix.client.R.id.fileListRv);
        //滑动监听
        mFileListRv.setOnScrollListener(mOnScrollListener);
        //设置item之间的间隔
        mFileListRv.addItemDecoration(mFileDecoration);
        // A fresh manager with its span count set to 1 gives a single-column list where each row
        // spans the full width.
        mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        mGridLayoutManager.setSpanCount(1);
        mFileListRv.setLayoutManager(mGridLayoutManager);

        //初始化文件数据
        mFileListDataHolder = new ChatFileSourceHolder();
        RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
        innerAdapter.setListResource(mFileListDataHolder.getFileListData());

        mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
        mFileLoadingFooter = new LoadingFooter(mActivity);
        mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));
        View headView = LayoutInflater.from(mActivity).inflate(com.melvenix.client.R.layout.act_chatfile_listview_head, null);
        mFileHeadLine = headView.findViewById(com.melvenix.client.R.id.header_content);
        mAddDirectoryItem = (CommonListItem) headView.findViewById(com.melvenix.client.R.id.item_add_directory);
        mFileListRv.setAdapter(mRecyclerViewAdapter);
        RecyclerViewUtils.setHeaderView(mFileListRv, headView);
        RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());

        mUploadfileTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.tv_uploadfile);
        mUploadfileTv.setOnClickListener(this);
        mAddDirectoryItem.getSingleHolder();
        mAddDirectoryItem.setOnClickListener(this);

        mGridLayoutManager.setSpanCount(1);
        // Starts the first load now that the views exist.
        setCurrentIndex();
    }

    @Override
    public void onDestroyView() {
        // Cancels any request still pending with the presenter when the view goes away.
        mFileLoadPresenter.cancelRequest();
    }

    private void itemClicked(final KdFileInfo item) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.melvenix.client.R.id.tv_uploadfile: {
                gotoUploadFileActivity();
                break;
            }
        }
    }

    /**
     * Both branches use request code 100; with the team cloud-drive preference on, the add-file
     * screen is opened for this group and directory, otherwise MyFileActivity in select mode.
     */
    public void gotoUploadFileActivity() {
        TrackUtil.traceEvent("msg_myfile");
        if (TeamPrefs.isKdYunPanEnable()) {
            KdFileMainActivity.startForResult(mActivity, mGroupId, mFileId, mFileName, true, 100);//Type为true代表是跳到加文件页面
        } else {
            Intent intentFile = new Intent(mActivity, MyFileActivity.class);
            intentFile.putExtra("selectFileMode", true);
            mActivity.startActivityForResult(intentFile, 100);
        }
    }

    /**
     * Shows the list view again, then either rebuilds the list from mLocalDocList or requests page
     * 0 from the server.
     */
    private void setCurrentIndex() {
        mContentLl.setVisibility(View.VISIBLE);
        mFagNofileLl.setVisibility(View.GONE);
        mFileListRv.setLayoutManager(mGridLayoutManager);
        if (null != mLocalDocList && !mLocalDocList.isEmpty()) {
            //本地已经有请求的结果
            mFileListDataHolder.clearSource();
            mFileListDataHolder.addAllWithListMore(mLocalDocList, false, isAdmin);
            refreshListView();
            if (!mBdocAll) {
                setLoadingState(LoadingFooter.State.Idle);
            } else {
                hasLoadedAll(false);
            }
        } else {
            mPageDocNum = 0;
            requestFileFromServer(mPageDocNum);
        }
    }

    /**
     * noDatas shows the empty view only when no page has been received yet, so an empty later page
     * leaves earlier entries on screen.
     */
    private void hasLoadedAll(boolean noDatas) {
        setLoadingState(LoadingFooter.State.TheEnd);
        if (0 == mPageDocNum && noDatas) {
            setNoFileText();
        }
        mBdocAll = true;
    }

    private int getRequestType(int currentIndex) {
        return 0;
    }

    private int getPageIndex(int currentIndex) {
        return mPageDocNum;
    }

    private void loadNextPage(int pageNum) {
        requestFileFromServer(mPageDocNum);
    }

    /**
     * The offset is pageIndex times PAGESIZE; for example, page 2 asks for entries 42 to 62 with
     * limit 21.
     */
    public void requestFileFromServer(int pageIndex) {
        setLoadingState(LoadingFooter.State.Loading);
        // Page 0 clears the shown entries first, so a reload does not append to the old ones.
        if (pageIndex <= 0) {
            mFileListDataHolder.clearSource();
            refreshListView();
        }
        DirectoryDetailRequest request = new DirectoryDetailRequest();
        request.fileId = mFileId;
        request.groupId = mGroupId;
        request.offset = pageIndex * PAGESIZE;
        request.limit = PAGESIZE;
        mFileLoadPresenter.requestFile(request);
    }

    private void putGroupIdInKdFileInfo(List<KdFileInfo> list) {
        if (null != list) {
            for (KdFileInfo info : list) {
                info.setGroupId(mGroupId);
            }
        }
    }

    @Override
    public void onRequestFileListGet(List<KdFileInfo> fileList, String fileName, String fileId) {
        if (isFristIn) {
            mFileId = fileId;
            mFileName = fileName;
            mActivity.getTitleBar().setTopTitle(mFileName);
            isFristIn = false;
        }

        for (KdFileInfo fileInfo : fileList) {
            fileInfo.setGroupId(mGroupId);
        }
        if (fileList != null && !fileList.isEmpty()) {
            int startPos = mFileListDataHolder.getSize();
            mFileListDataHolder.addAllWithListMore(fileList, false, isAdmin);
            // A short page, for example 15 of 21, ends paging and sets the footer to TheEnd; a
            // full page leaves it Idle, so scrolling can fetch more.
            if (fileList.size() < PAGESIZE) {
                //代表为最后一页
                hasLoadedAll(false);
                setLoadingState(LoadingFooter.State.TheEnd);
            } else {
                setLoadingState(LoadingFooter.State.Idle);
            }
            // Later pages insert only the new rows, and the +1 skips the header at adapter
            // position 0. For example, a second page with startPos 21 inserts 21 rows starting at
            // position 22.
            if (startPos >= PAGESIZE) {
                refreshListView(startPos + 1, fileList.size());
            } else {
                refreshListView();
            }
        } else {
            //表明加载完毕了,需要隐藏底部加载数据footer
            hasLoadedAll(true);
        }
        // Advances even when the page was empty, so a later load would ask for the following
        // offset.
        mPageDocNum++;
    }

    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> unReadFileList, List<KdFileInfo> readFileList) {
        //给KdFileInfo加上groupId属性
        putGroupIdInKdFileInfo(unReadFileList);
        putGroupIdInKdFileInfo(readFileList);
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

    public void refreshListView() {
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts a range instead of rebinding everything, so rows already shown keep their state.
     */
    public void refreshListView(int startPos, int itemCount) {
        mRecyclerViewAdapter.notifyItemRangeInserted(startPos, itemCount);
    }

    private void previewFile(KdFileInfo info) {
        if (null != info)
            gotoFilePreview(info, false);
    }

    private KdFileInfo construct(final KdFileInfo item) {
        item.setGroupId(mGroupId);
        return item;
    }

    private void gotoPersonAllFile(final KdFileInfo item) {
        final Intent intent = new Intent(mActivity, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", mGroupId);
        intent.putExtra("extra_user_name", item.getOwnerName());
        intent.putExtra("extra_user_id", item.getOwnerId());
        mActivity.startActivity(intent);
    }

    /**
     * Entries whose icon resolves to the large image icon open the image gallery unless down is
     * set; every other file goes to FilePreviewActivity.
     */
    private void gotoFilePreview(final KdFileInfo item, final boolean down) {
        if (null == item) return;
        final int imageId = ImageUitls.getFileIconRes(item.getFileExt(), false);
        if (down || imageId != com.melvenix.client.R.drawable.file_icon_img_big) {// 图片需要单独处理，其他文件走通用过程
            gotoFilePreviewActivity(item, down);
        } else {
            gotoMultiImagesActivity(item);
        }
    }

    /**
     * Uses request code 99 and sends the entry with its group id set, the download flag, the
     * encryption flag and the person record of its owner.
     */
    private void gotoFilePreviewActivity(final KdFileInfo item, final boolean down) {
        final Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        final KdFileInfo fileInfo = construct(item);
        previewActivity.putExtra("previewfile", fileInfo);
        previewActivity.putExtra("startDownload", down);
        previewActivity.putExtra("Extra_File_Is_Encrypted", item.isEncrypted());
        previewActivity.putExtra("fromwherekey", "fromwheremsgvalue");
        // External groups look the owner up in XTPersonDataHelper; other groups use Cache.
        if (Group.isExtGroupByGroupId(mGroupId)) {
            previewActivity.putExtra("filefromdetail", XTPersonDataHelper.getInstance().queryByWbUserId(fileInfo.getOwnerId(), true));
        } else {
            previewActivity.putExtra("filefromdetail", Cache.getPersonByWbUserId(fileInfo.getOwnerId()));
        }
        mActivity.startActivityForResult(previewActivity, 99);
    }

    /**
     * Builds the gallery from every image entry in list order and opens it at the tapped one. For
     * example, with [doc, A, doc, B], tapping B gives [A, B] with current 1. If the tapped id is
     * not found among the images, current stays -1 and nothing opens.
     */
    private void gotoMultiImagesActivity(final KdFileInfo item) {
        if (!mFileListDataHolder.isEmpty()) {
            int current = -1;
            final ArrayList<ImageInfo> imageList = new ArrayList<>();

            for (BaseRecyclerSource fileSource : mFileListDataHolder.getFileListData()) {
                final KdFileInfo kdFileInfo = ((ChatFileItemSource) fileSource).getItemInfos();
                final int fileIconRes = ImageUitls.getFileIconRes(kdFileInfo.getFileExt(), false);
                if (fileIconRes != com.melvenix.client.R.drawable.file_icon_img_big)
                    continue;
                imageList.add(KdFileInfoUtil.productImageInfoFromKdfileInfo(kdFileInfo, item.isEncrypted()));
                if (item.getFileId().equals(kdFileInfo.getFileId())) {
                    current = imageList.size() - 1;
                }
            }
            if (current >= 0) {
                MultiImagesFrameActivity.actionShowImageGallery(mActivity, "", imageList, current, !Group.isExtGroupByGroupId(mGroupId));
            }
        }
    }

    /**
     * Folders get the directory menu and files the file menu; the chosen item is matched by its
     * localized text.
     */
    private void showMoreDialog(int position) {
        final KdFileInfo kdFileInfo = mFileListDataHolder.getDocInfos(position);
        int menuResId = com.melvenix.client.R.array.menu_file_more_file;
        if (kdFileInfo.isFolder()) {
            menuResId = com.melvenix.client.R.array.menu_file_more_directory;
        }
        final String[] menu = mActivity.getResources().getStringArray(menuResId);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String m = menu[which];
                // Rename needs no handling here; move opens the directory chooser.
                if (m.equals(mActivity.getResources().getString(com.melvenix.client.R.string.rename))) {
                    // 重命名在此不做处理
                } else if (m.equals(mActivity.getResources().getString(com.melvenix.client.R.string.move))) {
                    gotoDirectory(kdFileInfo.getFileId(), kdFileInfo.getMsgId());
                }
            }
        });
        builder.create().show();
    }

    private void gotoDirectory(String fileId, String messageId) {
        // Request code 101; the current directory mFileId is passed as the place the entry is
        // moved from.
        ChooseDirectoryActivity.start(mActivity, fileId, mGroupId, mFileId, messageId, false, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Draws the divider drawable under each file row and reserves its height, leaving the header
     * and footer rows bare.
     */
    public static class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        private int mSpace;

        public DividerGridItemDecoration(Context context, int resId) {
            mDivider = context.getResources().getDrawable(resId);
        }

        public DividerGridItemDecoration(Context context, int resId, int lineHeight) {
            mDivider = context.getResources().getDrawable(resId);
            mSpace = lineHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            drawHorizontal(c, parent);

        }

        /**
         * Draws the divider under each attached child, from the child's left margin to its right
         * margin plus the divider's own width.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            int itemCount = parent.getAdapter().getItemCount();
            // Skips the header and footer, found by their adapter positions.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int position = parent.getChildPosition(child);
                // Position 0 is the header and the last adapter position is the footer; neither
                // gets a divider.
                if (position == 0 || position + 1 == itemCount) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin
                        + mDivider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int itemCount = parent.getAdapter().getItemCount();
            if (itemPosition == 0 || itemPosition + 1 == itemCount) {
                return;
            }

            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    /**
     * Records the last visible row while scrolling, and requests the next page when scrolling
     * stops on the last row.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While offline the last visible position is not updated, so the position from earlier
            // scrolling is kept.
            if (!RuntimeConfig.isNetworkAvailable()) {
                return;
            }
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so the first branch also covers the
            // grid manager used here.
            if (lm instanceof LinearLayoutManager) {
                mLastVisibleItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof GridLayoutManager) {
                mLastVisibleItemPosition = ((GridLayoutManager) lm).findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No new load while one is already running or after the last page.
            if (getLoadingState() == LoadingFooter.State.Loading || getLoadingState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // The last adapter row is the footer. For example, header, 21 files and footer make 23
            // rows, so reaching position 22 while idle loads the next page.
            if (visibleItemCount > 0 &&
                    newState == RecyclerView.SCROLL_STATE_IDLE &&
                    mLastVisibleItemPosition == totalItemCount - 1) {
                // The argument is ignored; the request always uses the current mPageDocNum.
                loadNextPage(mPageDocNum);
            }
        }
    };
}
