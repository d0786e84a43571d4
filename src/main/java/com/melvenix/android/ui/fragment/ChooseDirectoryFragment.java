/*
 * Lets the user pick the group directory to move a file into, listing the group's directories page
 * by page in a single-column RecyclerView under a fixed root-directory header. Arguments supply
 * the file, group, message and current directory ids; onStart either loads the first page at once
 * or first asks the server which folder holds the file. Requests go through the presenter, which
 * calls back onRequestFileListGet, finishMoved and the other View methods. Two holders share state
 * with the adapter: one holds loaded directories, the other the current selection. mFromFileId
 * drives both the initial selection and whether the move button looks enabled.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.itemSource.ChatDirectriesSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.FileInFolderRequest;
import com.dornemex.eas.eclite.message.ListMessageFileNewRequest;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.presenter.ChooseDirectory;
import com.galvonex.ui.presenter.ChooseDirectoryPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChooseDirectoryFragment extends KDBaseFragment implements ChooseDirectory.View,
        View.OnClickListener {
    private String mGroupId;
    private String mMessageId;
    private CommonListItem mRootDirectoryItem;
    private View BtnCreateDir;
    private View mEmptyDirectoryTips;
    private View bottomOperation;
    private ChooseDirectory.Presenter presenter;
    /**
     * Set when the move button is tapped; the retry button in the move-failure dialog reuses it.
     */
    private String toDirId;// 移动到的目录id
    private View tvCreateDir;
    private TextView tvMove2Dir;

    /**
     * True while the root header item is the selection; clearSelect resets it and
     * selectRootDirItem sets it.
     */
    private boolean isSelectRootDirectory;

    private String mFileId;
    /**
     * When true, onStart asks the server for the file's folder before loading, replacing
     * mFromFileId.
     */
    private boolean isRefreshFolderId;

    /**
     * 当前目录的id
     */
    private String mFromFileId;

    private LoadingFooter mFileLoadingFooter;
    private int mLastVisibleItemPosition;
    /**
     * Used both as the request limit and as the offset step; a page shorter than this ends paging.
     */
    private final int PAGESIZE = 21;
    /**
     * The "no more files" footer text is shown only when more than this many directories are
     * loaded.
     */
    private final int MAX_VISIBLE_SIZE = 8;
    /**
     * 偏移量
     */
    private int mPageNum = 0;
    private RecyclerView mDirListRv;
    private RecyclerView.ItemDecoration mFileDecoration;
    private GridLayoutManager mGridLayoutManager;
    private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
    //fragment第一次加载，去初始化哪个子目录被选择了
    private boolean fristGetIn = true;

    /**
     * 整个目录只有一个数据源类
     */
    private ChatDirectriesSourceHolder mDirListDataHolder;
    /**
     * Selection list handed to the adapter; only its first entry is read as the target, and item
     * clicks clear it before adding one.
     */
    private ChatDirectriesSourceHolder mDirListSelectDataHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only sends the request; appending results and advancing mPageNum happen in
     * onRequestFileListGet.
     */
    private void loadNextPage(int offset) {
        setLoadingState(LoadingFooter.State.Loading);

        // A zero offset means a fresh load, so old rows are dropped and the list is redrawn empty
        // first.
        if (offset <= 0) {
            mDirListDataHolder.clearSource();
            refreshListView();
        }

        ListMessageFileNewRequest request = new ListMessageFileNewRequest(5);
        request.groupId = mGroupId;
        request.offset = offset;
        request.limit = PAGESIZE;
        presenter.requestFile(request);
    }

    private LoadingFooter.State getLoadingState() {
        return mFileLoadingFooter.getState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_choose_directory, container, false);
        // initValue must run first: initView hands the adapter the lists owned by the holders that
        // initValue creates.
        initValue();
        initView(view);
        return view;
    }

    private void initValue() {

        mDirListDataHolder = new ChatDirectriesSourceHolder();
        mDirListSelectDataHolder = new ChatDirectriesSourceHolder();

        Bundle bundle = getArguments();

        // Arguments are required; a missing bundle fails here.
        mFileId = bundle.getString("key_fileid");
        mGroupId = bundle.getString("key_groupid");// 判断是哪个群组
        // Must end up non-null before the first page arrives, because setFristSelect and
        // checkFromDir call equals on it; "0" is treated as the root directory.
        mFromFileId = bundle.getString("key_fromFileId");// 表示从哪个目录来

        mMessageId = bundle.getString("key_message_id");

        isRefreshFolderId = bundle.getBoolean("key_is_refresh_folderid", false);

        // This local presenter is used unless setPresenter replaces it later.
        presenter = new ChooseDirectoryPresenter(this);

    }

    private void requestFolderId() {

        LoadingDialog.getInstance().showLoading(mActivity, R.string.ext_256);
        FileInFolderRequest request1 = new FileInFolderRequest(new Response.Listener<JSONObject>() {
            @Override
            protected boolean handledBefore() {
                // When the activity is finishing, the loading dialog is dismissed and true is
                // returned.
                if (ChooseDirectoryFragment.this == null || ActivityUtils
                        .isActivityFinishing(mActivity)) {
                    LoadingDialog.getInstance().dismissLoading();
                    return true;
                }
                return super.handledBefore();
            }

            @Override
            protected void onSuccess(JSONObject result) {
                LoadingDialog.getInstance().dismissLoading();
                // The server's folder id replaces the one from the arguments before the first page
                // loads, so the first-page selection matches it.
                mFromFileId = result.optString("fileId");//文件id
                loadNextPage(mPageNum);

            }

            @Override
            protected void onFail(NetworkException error) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(mActivity, error.getMessage());
                // On failure the hosting activity is closed instead of showing the list.
                mActivity.finish();
            }
        });
        request1.setParams(mGroupId, mFileId, mMessageId);
        NetManager.getInstance().sendRequest(request1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, using whatever offset mPageNum holds at that moment.
        if (isRefreshFolderId) {
            // 先刷新当前所在文件夹id
            requestFolderId();
        } else {
            loadNextPage(mPageNum);
        }
    }

    private void initView(View view) {

        // 这个lineLayout是底部有个两个button的布局
        bottomOperation = view.findViewById(R.id.bottom_ll);
        tvCreateDir = view.findViewById(R.id.tv_create_dir);
        tvMove2Dir = (TextView) view.findViewById(R.id.tv_move);

        mDirListRv = (RecyclerView) view.findViewById(R.id.recyclerView);

        mFileDecoration = new DividerGridItemDecoration(mActivity, com.melvenix.lib.R.drawable.bg_listview_diver);
        // Created with three spans and then set to one, so the list lays out as a single column.
        mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        mGridLayoutManager.setSpanCount(1);
        mDirListRv.setLayoutManager(mGridLayoutManager);
        mDirListRv.setOnScrollListener(mOnScrollListener);
        mDirListRv.addItemDecoration(mFileDecoration);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getActivity(), mItemHolderInterface);
        adapter.setListResource(mDirListDataHolder.getFileListData());
        // The adapter keeps the holders' own lists, so holder changes appear after a notify call.
        adapter.setmSelectedResource(mDirListSelectDataHolder.getFileListData());
        // The wrapper adds the header at adapter position 0 and the footer last, which is why
        // inserts use position + 1.
        mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        mDirListRv.setAdapter(mRecyclerViewAdapter);

        mFileLoadingFooter = new LoadingFooter(mActivity);
        mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));

        // 添加添加按钮
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.act_chat_choose_directory_listview_head, null);

        mRootDirectoryItem = (CommonListItem) headView.findViewById(R.id.item_add_directory);

        mRootDirectoryItem.setVisibility(View.VISIBLE);
        mEmptyDirectoryTips = headView.findViewById(R.id.rl_empty_dir);
        BtnCreateDir = headView.findViewById(R.id.btn_create_btn);
        // 设置添加条目属性

        ContactInfoHolder holder = mRootDirectoryItem.getContactInfoHolder();
        holder.setAvator(R.drawable.goup_tip_groupfiles);
        holder.setFirstText(AndroidUtils.s(R.string.group_file));
        holder.setSecondTextVisibility(View.GONE);

        // Header and footer positions are what DividerGridItemDecoration skips when drawing
        // dividers.
        RecyclerViewUtils.setHeaderView(mDirListRv, headView);
        RecyclerViewUtils.setFooterView(mDirListRv, mFileLoadingFooter.getView());

        /**
         * 设置事件监听
         */

        mRootDirectoryItem.setOnClickListener(this);
        bottomOperation.setOnClickListener(this);
        tvCreateDir.setOnClickListener(this);
        tvMove2Dir.setOnClickListener(this);
        BtnCreateDir.setOnClickListener(this);

    }

    private void setNoData() {
        mEmptyDirectoryTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void startPullRefresh() {

    }

    @Override
    public void completePullRefresh() {

    }

    @Override
    public void startLoadMore() {

    }

    @Override
    public void completeLoadMore(LoadingFooter.State state) {
        setLoadingState(state);
    }

    @Override
    public void showNoDataView() {

    }

    @Override
    public void goneNoDataView() {

    }

    /**
     * isOnce is true only for an empty response; the empty-folder tip appears only if that empty
     * response is the first page (mPageNum still 0).
     */
    private void hasLoadedAll(boolean isOnce) {
        setLoadingState(LoadingFooter.State.TheEnd);
        if (mPageNum == 0 && isOnce) {
            setNoData();
        }
    }

    /**
     * Clicking a directory clears both the root mark and any earlier choice, so exactly one
     * directory is selected, then the move button is re-evaluated.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View view, int position) {

            clearSelect();

            KdFileInfo kdFileInfo = mDirListDataHolder.getDocInfos(position);
            addSelectFile(kdFileInfo);
            checkFromDir();
            refreshListView();
        }
    };

    /**
     * Footer text changes only for TheEnd: with 5 directories loaded it is blank, with 9 it reads
     * "no more files".
     */
    private void setLoadingState(LoadingFooter.State theEnd) {
        mFileLoadingFooter.setState(theEnd);
        if (LoadingFooter.State.TheEnd == theEnd) {
            if (mDirListDataHolder.getSize() > MAX_VISIBLE_SIZE) {
                mFileLoadingFooter.setTheText(R.string.file_chat_nomorefile);
            } else {
                mFileLoadingFooter.setTheText("");
            }
        }
    }

    public void refreshListView() {
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void refreshListView(int position, int itemCount) {
        mRecyclerViewAdapter.notifyItemRangeInserted(position, itemCount);
    }

    /**
     * Handles each page: hides the empty tip, does first-time selection, appends rows, sets the
     * footer state and advances the offset.
     */
    @Override
    public void onRequestFileListGet(List<KdFileInfo> fileInfos) {
        mEmptyDirectoryTips.setVisibility(View.GONE);

        // Initial selection happens only on the first response, so a current directory found on a
        // later page is not auto-selected.
        if (fristGetIn) {
            setFristSelect(fileInfos);
        }
        fristGetIn = false;

        // Runs before the new rows are added, using the selection made just above.
        checkFromDir();

        if (fileInfos == null || fileInfos.isEmpty()) {
            hasLoadedAll(true);
        } else {
            //当取到数据不为空的时候才给刷新
            int position = mDirListDataHolder.getSize();
            mDirListDataHolder.addAll(fileInfos, false, 6);
            // A full page of 21 leaves the footer Idle so scrolling can load more; 10 rows mark
            // the end.
            if (fileInfos.size() < PAGESIZE) {
                hasLoadedAll(false);
                setLoadingState(LoadingFooter.State.TheEnd);
            } else {
                setLoadingState(LoadingFooter.State.Idle);
            }
            // Once earlier pages hold 21 or more rows, only the new range is inserted; e.g. 21
            // rows loaded plus 21 new gives an insert at 22 for 21 items, shifted by one for the
            // header.
            if (position >= PAGESIZE) {
                refreshListView(position + 1, fileInfos.size());//默认有一个head
            } else {
                refreshListView();
            }
            // Advances by the page size, not by the rows received, giving the next request's
            // offset.
            mPageNum += PAGESIZE;

        }

    }

    /**
     * For "0" the root header is marked; otherwise every first-page directory whose id equals
     * mFromFileId is selected.
     */
    private void setFristSelect(List<KdFileInfo> fileInfos) {
        if (mFromFileId.equals("0")) {
            selectRootDirItem();
        } else {
            for (KdFileInfo kdFileInfo : fileInfos) {
                if (kdFileInfo.getFileId().equals(mFromFileId)) {
                    addSelectFile(kdFileInfo);
                }
            }
        }
    }

    /**
     * The move button looks disabled when the choice is the directory the file is already in (root
     * with root chosen, or the first selected id equal to mFromFileId).
     */
    private void checkFromDir() {//校验是否是根目录还是哪一个
        if (mFromFileId.equals("0") && isSelectRootDirectory) {
            setMovable(false);
        } else if (mDirListSelectDataHolder.getSize() != 0
                && mFromFileId.equals(mDirListSelectDataHolder.getDocInfos(0).getFileId())) {
            setMovable(false);
        } else {
            setMovable(true);
        }
    }

    /**
     * Changes only colours and background; taps still reach onClick, which repeats the same
     * checks. Skipped once the activity is finishing.
     */
    private void setMovable(boolean isMovable) {
        if (ActivityUtils.isActivityFinishing(mActivity))
            return;
        if (isMovable) {
            tvMove2Dir.setTextColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));//移动按钮可以点击
            tvMove2Dir.setBackgroundResource(R.drawable.selector_btn_blue_no_corner);
        } else {
            tvMove2Dir.setTextColor(mActivity.getResources().getColor(R.color.btn_dialog_press));
            tvMove2Dir.setBackgroundColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.guide_fc5));
        }
    }

    @Override
    public void showTips(String toastInfo) {
        ToastUtils.showMessage(mActivity, toastInfo);
    }

    /**
     * Restarts paging from offset 0; loadNextPage then clears again and redraws before requesting.
     */
    @Override
    public void reloadData() {
        mPageNum = 0;
        mDirListDataHolder.clearSource();
        loadNextPage(mPageNum);

    }

    /**
     * Created without a looper argument, so it runs on the thread that builds the fragment;
     * message 101 finishes the activity there instead of on the Timer thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 101:
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * On success the list reloads, a toast shows, RESULT_OK is set and the activity closes about
     * one second later; on failure a dialog offers a retry.
     */
    @Override
    public void finishMoved(boolean isOk) {
        if (isOk) {

            reloadData();//重新请求数据
            ToastUtils.showMessage(mActivity, getString(R.string.toast_14));

            mActivity.setResult(Activity.RESULT_OK);

            // The timer posts message 101 after 1000 ms and then cancels itself, so it fires only
            // once.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    myHandler.sendEmptyMessage(101);
                    timer.cancel();
                }
            };
            timer.schedule(task, 1000);

        } else {

            DialogFactory.showMyDialog2Btn(mActivity, "", AndroidUtils.s(R.string.move_file_fail),
                    AndroidUtils.s(R.string.mydialog_btn_vociemeeting_mydialog_btn_left_text), null, AndroidUtils.s(R.string.retry), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View btn) {
                            // Retries with the same ids, including the toDirId chosen on the last
                            // tap.
                            presenter.reqeustMoveFile(mGroupId, mFileId, toDirId, mFromFileId,
                                    mMessageId);// 再次请求移动
                        }
                    });
        }

    }

    @Override
    public void setPresenter(ChooseDirectory.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Loads the next page when scrolling stops with the last adapter row (the footer) visible.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 网络可用时记录最后一个可见条目的位置
            if (RuntimeConfig.isNetworkAvailable()) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }

            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // No new request while one is loading or after the end is reached, preventing
            // duplicate pages.
            if (getLoadingState() == LoadingFooter.State.Loading
                    || getLoadingState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            // 如果发现当前处于停止状态，没有滚动,并且可视的最后一个条目属标和当前的行数对应就加载更多
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                    && mLastVisibleItemPosition == totalItemCount - 1) {
                loadNextPage(mPageNum);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_add_directory:
                clearSelect();
                selectRootDirItem();
                break;
            case R.id.btn_create_btn:
                TrackUtil.traceEvent(null, "groupfile_file_move_newfolder_mini");
                showCreateDirectory();
                break;
            case R.id.tv_create_dir:
                TrackUtil.traceEvent(null, "groupfile_file_move_newfolder_max");
                showCreateDirectory();
                break;
            case R.id.tv_move:
                TrackUtil.traceEvent(null, "groupfile_file_move_botton");
                // Nothing chosen, neither a directory nor root: a prompt is shown and no request
                // is sent.
                if (mDirListSelectDataHolder.getSize() == 0 && !isSelectRootDirectory) {
                    showDialogTips(AndroidUtils.s(R.string.choose_dir));
                    break;
                }

                // Defaults to root and is replaced by the selected directory's id when there is
                // one.
                toDirId = "0";//根目录
                if (mDirListSelectDataHolder.getSize() != 0) {
                    KdFileInfo kdFileInfo = mDirListSelectDataHolder.getDocInfos(0);
                    toDirId = kdFileInfo.getFileId();
                }

                // Moving into the folder the file is already in gives an error dialog and no
                // request.
                if (toDirId.equals(mFromFileId)) {// 移动的目录就是在的文件夹就报错
                    showDialogTips(AndroidUtils.s(R.string.this_file_in_destination_dir));
                    break;
                }
                presenter.reqeustMoveFile(mGroupId, mFileId, toDirId, mFromFileId, mMessageId);
                break;
            default:
                break;
        }

    }

    private void showCreateDirectory() {

        DialogFactory.showMyDialogEdit(mActivity,
                mActivity.getResources().getString(R.string.input_dir_name), "", "",
                mActivity.getResources().getString(R.string.cancel), null,
                mActivity.getResources().getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        // The dialog passes the entered text as the button view's tag.
                        String testFilter = (String) view.getTag();
                        ActivityUtils.hideInputManager(mActivity);
                        if (checkNameLegal(testFilter)) {
                            presenter.createDirectory(testFilter, mGroupId);
                        }
                    }
                }, false);


    }

    /**
     * Checks in order: empty, illegal characters, then length; e.g. "abcdefghi" (9 characters)
     * fails the 8-character limit, and only the first failure is shown.
     */
    private boolean checkNameLegal(String dirName) {
        boolean legal = false;
        if (Utils.isEmptyString(dirName)) {
            showDialogTips(AndroidUtils.s(R.string.directory_can_not_empty));
        }

        else if (!Utils.isLegalString(dirName)) {
            showDialogTips(AndroidUtils.s(R.string.dir_can_not_contain_illegal_string));
        }
        else if(dirName.length()>8){
            showDialogTips(AndroidUtils.s(R.string.dir_can_not_more_than_8));
        }else {
            legal = true;
        }

        return legal;
    }

    private void showDialogTips(String tips) {

        DialogFactory.showMyDialog1Btn(mActivity, null, tips, AndroidUtils.s(R.string.btn_dialog_ok), null);
    }

    /**
     * 清除子目录再次选择
     */
    private void clearSelect() {
        // Clears both kinds of selection: the list choice and the root mark, removing the root's
        // icon with resource 0.
        mDirListSelectDataHolder.clearSource();
        ContactInfoHolder holder = mRootDirectoryItem.getContactInfoHolder();
        holder.setRightIconBackgroundResource(0);
        isSelectRootDirectory = false;
        refreshListView();
    }

    /**
     * 把目录加入已选数据源
     *
     * @param kdFileInfo
     */
    private void addSelectFile(KdFileInfo kdFileInfo) {
        // Wraps the single directory in a list because the holder adds only lists.
        List<KdFileInfo> sources = new ArrayList<KdFileInfo>();
        sources.add(kdFileInfo);
        mDirListSelectDataHolder.addAll(sources, false);
    }

    /**
     * Does not clear the list selection itself; the header click calls clearSelect first.
     */
    private void selectRootDirItem() {
        ContactInfoHolder holder = mRootDirectoryItem.getContactInfoHolder();
        holder.setRightIconBackgroundResource(R.drawable.selector_files_btn_select);
        isSelectRootDirectory = true;
        checkFromDir();
    }

    /**
     * Draws a divider under each directory row, skipping the header and footer.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        private int mSpace;

        public DividerGridItemDecoration(Context context, int drawableId) {
            mDivider = context.getResources().getDrawable(drawableId);
            mSpace = com.welrirex.imagechoose.util.Utils.dip2px(context, 4.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontal(c, parent);

        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            // The adapter count includes header and footer, so position 0 and the last position
            // are those two rows.
            final int itemCount = parent.getAdapter().getItemCount();
            // Skips the header and footer, found by their adapter positions.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int position = parent.getChildPosition(child);
                if (position == 0 || position + 1 == itemCount) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // The right edge is widened by the drawable's intrinsic width.
                final int right = child.getRight() + params.rightMargin
                        + mDivider.getIntrinsicWidth();
                // The divider starts just below the child's bottom margin, inside the gap reserved
                // by getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }

        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int itemCount = parent.getAdapter().getItemCount();
            if (itemPosition != 0 && itemPosition + 1 != itemCount) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        }
    }

}
