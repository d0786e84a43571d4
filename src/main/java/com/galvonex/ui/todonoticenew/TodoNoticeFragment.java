/*
 * Shows one tab of to-do notices, either pending (showType 0) or done (showType 1), for one
 * category, in a list backed by a local table through a cursor loader. loadData runs a background
 * task that asks the server for a page, rewrites local rows, and the loader hands the resulting
 * cursor to the adapter in onLoadFinished. clearMoreData trims local rows and publishes a latch in
 * mTrimDone, and each load waits on it before writing, so a trim never runs after fresh rows land.
 * Pull-to-refresh, scroll-to-end paging, item clicks and in-item buttons all feed this path. On
 * the pending tab of the empty category, an upward drag reveals a one-tap "mark all done" button.
 */
package com.galvonex.ui.todonoticenew;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.emp.net.message.mcloud.EmptyResponse;
import com.dornemex.emp.net.message.mcloud.TodoNoticeOneKeyDealRequest;
import com.galvonex.ui.todonoticenew.data.TodoNoticeData;
import com.galvonex.ui.todonoticenew.data.TodoNoticeNewDataHelper;
import com.galvonex.ui.todonoticenew.item.ITodoNoticeItemCtrlClickListener;
import com.galvonex.ui.todonoticenew.item.ITodoNoticeItemDoneClickListener;
import com.galvonex.ui.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.ui.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.ui.todonoticenew.item.TodoNoticeItemHeader;
import com.galvonex.ui.todonoticenew.model.TodoNoticeModel;
import com.galvonex.ui.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.ui.todonoticenew.request.TodoNoticeListResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class TodoNoticeFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, ITodoNoticeItemCtrlClickListener {
    /**
     * Sent to the server as req.deal; it also picks the no-data text and gates the remembered
     * reload item, the red-dot clearing and the drag gesture.
     */
    private int showType = 0;  //0待办tab，1已办tab

    /**
     * Sent as req.appid. An empty value keeps 10 local rows on trim instead of deleting all,
     * enables the drag gesture and turns item tags off; "-1" only changes the button text.
     */
    private String category = "";//消息类型id，-1表示全部
    /**
     * Handed to the header when the view is created, so it must be set before onCreateView to
     * reach the header.
     */
    private ITodoNoticeItemDoneClickListener mClickListener = null;//各种tab清空、已办的点击接口

    private PullToRefreshLayout mPullToRefreshLayout;

    private ListView mListView;
    private TodoNoticeNewDataHelper mDataHelper = null;
    private TodoNoticeAdapter mAdapter;
    private TodoNoticeItemFooter mLoadingFooter;
    private TodoNoticeItemHeader mItemHeader;

    private TextView oneKeyDone;//一键已办
    private View noDataView;//空View无数据共用
    private TextView noDataViewTips;
    private View todoTips;

    private Animation mAppearAnimation;//一键已办出现动画
    private Animation mDisappearAnimation;//一键已办消失动画
    /**
     * Lets showOneKeyDoneView and hideOneKeyDoneView refuse to start while either slide animation
     * is running.
     */
    private AtomicBoolean isAnimationing = new AtomicBoolean(false);//一键已办动画是否正在执行
    /**
     * Set on click and cleared in both success and fail, so a second tap during a request does
     * nothing.
     */
    private AtomicBoolean mOneKeyDealRunning = new AtomicBoolean(false);//一键已办请求是否正在请求
    /**
     * Used by onDetach to cancel the request; it stays -1 until the button is first tapped.
     */
    private int mOneKeyDealTaskId = -1;//一键已办请求taskId
    private TodoNoticeData reloadTodoItem = null;
    /**
     * Copied into the adapter in onCreateView, so later changes do not reach an adapter that
     * already exists.
     */
    private boolean mIsItemUseTag = true;
    /**
     * Starts at count 0 so a load before any trim does not block; clearMoreData replaces it with a
     * count-1 latch each time it runs.
     */
    private CountDownLatch mTrimDone = new CountDownLatch(0);//本地数据清理完成后才写入列表数据

    /**
     * Only takes effect if called before onCreateView, where the listener is passed into the
     * header.
     */
    public void setClickDoneListener(ITodoNoticeItemDoneClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void setItemUseTag(boolean mIsItemUseTag) {
        this.mIsItemUseTag = mIsItemUseTag;
    }


    /**
     * Only the pending tab remembers the opened item; on the done tab the call is ignored.
     */
    private void setReloadTodoItem(TodoNoticeData todoItem) {
        if (showType == 0) {
            this.reloadTodoItem = todoItem;
        }
    }

    private void resetReloadTodoItem() {
        this.reloadTodoItem = null;
    }

    /**
     * Values go straight into fields, not into an arguments Bundle.
     */
    public static TodoNoticeFragment newInstance(int type, String category) {
        TodoNoticeFragment f = new TodoNoticeFragment();
        f.setTodoShowType(type);
        f.setTodoCategory(category);
        return f;
    }

    /**
     * setTodoCategory runs first and may force tags off for an empty category; setItemUseTag then
     * overrides it, so (1, "", true) still ends with tags on.
     */
    public static TodoNoticeFragment newInstance(int type, String category, boolean isUseTag) {
        TodoNoticeFragment f = new TodoNoticeFragment();
        f.setTodoShowType(type);
        f.setTodoCategory(category);
        f.setItemUseTag(isUseTag);
        return f;
    }

    /**
     * Before onCreateView mDataHelper is null, so the category is only stored and reaches the
     * helper through its constructor. TextUtils.isEmpty is true for both null and "", and either
     * one turns tags off.
     */
    public void setTodoCategory(String category) {
        this.category = category;
        if (mDataHelper != null) {
            mDataHelper.setCategory(category);
        }
        if (TextUtils.isEmpty(category)) {
            mIsItemUseTag = false;
        }
    }

    public void setTodoShowType(int type) {
        this.showType = type;
    }

    private void initNoDataView(View view) {
        noDataView = view.findViewById(R.id.common_nodata_view);
        todoTips = view.findViewById(R.id.todoTips);
        noDataViewTips = (TextView) view.findViewById(R.id.common_nodata_view_tips);
    }

    /**
     * Needs initNoDataView to have run; the tip text is only set when the view is shown, and it
     * depends on the tab.
     */
    private void checkNoDataView(boolean isShow) {
        noDataView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            noDataViewTips.setText(showType == 0 ? R.string.todo_notice_nodata_undo : R.string.todo_notice_nodata_done);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_todo_notice, container, false);
        initNoDataView(view);

        // The button starts hidden; only the drag gesture in initListViewTouch makes it visible.
        oneKeyDone = (TextView) view.findViewById(R.id.todonotice_onekeydone);
        oneKeyDone.setVisibility(View.GONE);
        if (TextUtils.equals(category, "-1")) {
            oneKeyDone.setText(R.string.todo_notice_done_all);
        }
        oneKeyDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mOneKeyDealRunning.get()) {//还在请求一键已办则不重复请求
                    mOneKeyDealRunning.set(true);
                    TrackUtil.traceEvent("event_oneKeyUnDealToDo_click");
                    LoadingDialog.getInstance().showLoading(mActivity, MelvenixApplication.getContext().getString(R.string.todonotice_track_solving));
                    mOneKeyDealTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                        // Written by run on the worker thread and read in success, so local rows
                        // are cleared only when the server reported success.
                        boolean isOk = false;

                        @Override
                        public void success(String data) {
                            mOneKeyDealRunning.set(false);
                            LoadingDialog.getInstance().dismissLoading();
                            if (isOk && mActivity != null && mActivity instanceof TodoNoticeActivity) {//如果请求成功
                                ((TodoNoticeActivity) mActivity).clearAllCategory();//对当前页删除数据
                            }
                        }

                        @Override
                        public void run(String data) throws AbsException {
                            TodoNoticeOneKeyDealRequest doReq = new TodoNoticeOneKeyDealRequest();
                            EmptyResponse response = new EmptyResponse();
                            HttpRemoter.doRemote(doReq, response);
                            if (response.isOk()) {//如果请求成功
                                isOk = true;
                                // Local rows are deleted on the worker thread, and only after the
                                // server accepted the request.
                                mDataHelper.deleteAll();
                            }
                        }

                        @Override
                        public void fail(String data, AbsException exception) {
                            // On failure the flag and dialog are reset so the user can tap again;
                            // local data is untouched.
                            mOneKeyDealRunning.set(false);
                            LoadingDialog.getInstance().dismissLoading();
                        }
                    });

                }
            }
        });

        mListView = (ListView) view.findViewById(R.id.listView);
        // The helper is bound to the category and tab as they stand now; setTodoCategory later
        // forwards only the category.
        mDataHelper = new TodoNoticeNewDataHelper(MelvenixApplication.getContext(), category, showType);

        mLoadingFooter = new TodoNoticeItemFooter(getActivity());
        mItemHeader = new TodoNoticeItemHeader(getActivity(), this.mClickListener, showType);
        mAdapter = new TodoNoticeAdapter(getActivity(), category, showType);

        mAdapter.setClickItemLaterListener(this);
        mAdapter.setItemUseTag(mIsItemUseTag);
        // Header and footer are added before setAdapter, and the item-click handler subtracts the
        // header count to turn a list position into an adapter index.
        mListView.addHeaderView(mItemHeader.getView());
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(mAdapter);

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        mPullToRefreshLayout.setOnRefreshListener(TodoNoticeFragment.this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No paging while offline.
                if (RuntimeConfig.isNetworkAvailable()) {
                    // Stops a second page request while one is loading, after the server said
                    // there is no more, or during a pull refresh.
                    if (mLoadingFooter.getState() == TodoNoticeItemFooter.State.Loading
                            || mLoadingFooter.getState() == TodoNoticeItemFooter.State.TheEnd
                            || mPullToRefreshLayout.isRefreshing()) {
                        return;
                    }

                    // totalItemCount counts header and footer, so equality with their sum means
                    // there are no data rows. Example: 1 header, 1 footer, 5 rows gives a total of
                    // 7; with first=3 and visible=4, 3+4 >= 7 and a page is loaded.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount
                            && totalItemCount != 0
                            && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                            && mAdapter.getCount() > 0) {
                        loadData(false);
                    }
                }
            }
        });


        initListViewTouch();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header, so one header row is subtracted before asking
                // the adapter.
                TodoNoticeData todoItem = (TodoNoticeData) mAdapter.getItem(position - mListView.getHeaderViewsCount());
                if (todoItem != null) {
                    // The item is marked read locally and the read is reported before any
                    // navigation.
                    todoItem.read = 1;
                    mDataHelper.update(todoItem);
                    TodoNoticeModel.todoNoticeActionRead(todoItem.todosourceid, todoItem.later);
                    if (todoItem.url != null) {
                        String url = todoItem.url;
                        Uri.parse(todoItem.url);
                        String endStr;
                        if (todoItem.url.contains("?")) {
                            endStr = "&scheme_todomsg_sendtime=" + todoItem.createdate;
                        } else {
                            endStr = "?scheme_todomsg_sendtime=" + todoItem.createdate;
                        }
                        url = url + endStr;
                        SchemeUtil.gotoLightAppOrScheme(mActivity, url, todoItem.appid, todoItem.content, todoItem.title, null);
                        // The item is remembered only when it had a URL to open, and only on the
                        // pending tab.
                        setReloadTodoItem(todoItem);
                    }
                    // The tracked label is the done-tab string when showType is 1 and the
                    // pending-tab string otherwise.
                    TrackUtil.traceEvent("todo_item_open", showType == 1 ? MelvenixApplication.getContext().getString(R.string.todonotice_track_have_been_solve) : MelvenixApplication.getContext().getString(R.string.todonotice_track_wait_to_solve));
                }
            }
        });
        return view;
    }

    /**
     * listView的touch事件
     */
    private void initListViewTouch() {
        // True only for the exact empty string; a null category gets no touch listener, so the
        // button can never appear.
        boolean showOneKey = (category != null && TextUtils.equals(category, ""));
        if (showOneKey) {
            mListView.setOnTouchListener(new View.OnTouchListener() {
                float footStartY;//记录下拉拉动时的初始Y点
                //下拉拉动开始的有效距离，px
                private final int disYPX = -DensityUtil.dip2px(MelvenixApplication.getContext(), 15);
                boolean isFirstFootPoint = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so the list still gets the event and scrolls normally.
                    onTouchFootView(event);
                    return false;
                }

                private void onTouchFootView(MotionEvent event) {
                    if (showType == 0 && showOneKey) {
                        float curY = event.getY();
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            footStartY = curY;
                            isFirstFootPoint = true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // On release, any pending hide is removed and a new one is posted, so
                            // the button hides 4 seconds after the last release.
                            footStartY = 0f;
                            isFirstFootPoint = true;
                            if (oneKeyDone.getVisibility() == View.VISIBLE) {
                                mListView.removeCallbacks(hideOneKeyDoneRunnalbe);
                                mListView.postDelayed(hideOneKeyDoneRunnalbe, 4000);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // The start point is taken again on the first MOVE after DOWN or UP,
                            // so distance is measured from where the drag really began.
                            if (isFirstFootPoint) {
                                footStartY = curY;
                            }
                            isFirstFootPoint = false;
                            // Example at density 3: disYPX is -45. From a start of 500, y 440
                            // gives -60 and shows the button, y 510 gives +10 and hides it, and y
                            // 470 gives -30, which changes nothing.
                            if (curY - footStartY < disYPX) {//底部有效下拉，显示一键已办按钮
                                showOneKeyDoneView();
                            } else if (curY - footStartY > 0) {//底部上拉或者上拉后取消，隐藏一键已办按钮
                                hideOneKeyDoneView();
                            }
                        }
                    }

                }
            });
        }
    }

    private void showOneKeyDoneView() {
        if (oneKeyDone.getVisibility() != View.VISIBLE && !isAnimationing.get()) {//如果一键已办按钮没有显示，且不是正在出现或消失动画
            oneKeyDone.setVisibility(View.VISIBLE);
            // Both animations are built on first use and then reused; the listener reports the
            // running state through isAnimationing.
            if (mAppearAnimation == null) {
                //从bottom到show的动画
                mAppearAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f
                );
                mAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimationing.set(true);
                        oneKeyDone.setVisibility(View.VISIBLE);
                        // Taps are refused while the button is moving.
                        oneKeyDone.setEnabled(false);//动画执行过程中禁用点击事件
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimationing.set(false);
                        oneKeyDone.setEnabled(true);
                    }
                });
                mAppearAnimation.setDuration(150);
            }
            oneKeyDone.startAnimation(mAppearAnimation);
        }
    }

    private void hideOneKeyDoneView() {
        if (oneKeyDone.getVisibility() == View.VISIBLE && !isAnimationing.get()) {//如果一键已办按钮显示且没有在出现或消失动画中
            // The reverse slide, from its place down by one full height.
            if (mDisappearAnimation == null) {
                //从show到bottom
                mDisappearAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
                );
                mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimationing.set(true);
                        // The view stays visible while it slides out and is set GONE only when the
                        // animation ends.
                        oneKeyDone.setVisibility(View.VISIBLE);
                        oneKeyDone.setEnabled(false);//动画执行过程中禁用点击事件
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimationing.set(false);
                        oneKeyDone.setVisibility(View.GONE);
                        oneKeyDone.setEnabled(true);
                    }
                });
                mDisappearAnimation.setDuration(150);
            }
            oneKeyDone.startAnimation(mDisappearAnimation);
        }
    }

    /**
     * 隐藏一键已办按钮的runnable
     */
    private Runnable hideOneKeyDoneRunnalbe = new Runnable() {
        @Override
        public void run() {
            hideOneKeyDoneView();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is started before any load. clearMoreData must run before loadData so the new
        // latch is published and the first load waits for the trim.
        getLoaderManager().initLoader(0, null, this);
        clearMoreData();
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData is also called from onActivityCreated, so on first start two refreshes are
        // issued.
        loadData(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the mark-all request so its callbacks do not run on a detached fragment.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mOneKeyDealTaskId, true);
        clearMoreData();
    }

    /**
     * 清除多余的本地数据：全部tab只保留最近数据，其他tab清空
     */
    private void clearMoreData() {
        // The latch is stored in the field and a local before the task is queued, and counted down
        // in finally, so waiting loads go on even if the delete throws.
        final CountDownLatch trimDone = mTrimDone = new CountDownLatch(1);
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {

            }

            @Override
            public void run(String data) throws AbsException {
                try {
                    if (TextUtils.isEmpty(category)) {
                        mDataHelper.deleteMore(10);//只保留最近10条数据
                    } else {
                        mDataHelper.deleteAll();
                    }
                } finally {
                    trimDone.countDown();
                }
            }

            @Override
            public void fail(String data, AbsException exception) {

            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The cursor reads the local table that loadData and the mark-all task write.
        return mDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter always takes the delivered cursor; the no-data view is toggled for an empty
        // or null one.
        mAdapter.changeCursor(data);
        checkNoDataView(data == null || data.getCount() <= 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader is reset.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onShowInParentActivity(Activity activity) {
        super.onShowInParentActivity(activity);
    }

    @Override
    public void onShowRepeat(Activity activity) {
        super.onShowRepeat(activity);
        loadData(true);
    }

    /**
     * Returns early until onCreateView has built the refresh layout and footer. A refresh shows
     * the pull spinner; a page load shows the footer's loading state.
     */
    private void loadData(final boolean isRefresh) {
        if (mPullToRefreshLayout == null || mLoadingFooter == null) {
            return;
        }

        if (isRefresh) {
            mPullToRefreshLayout.setRefreshing(true);
        } else {
            mLoadingFooter.setState(TodoNoticeItemFooter.State.Loading);
        }
        // Captured at call time, so a clearMoreData started after this point does not hold up this
        // task.
        final CountDownLatch trimDone = mTrimDone;


        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            TodoNoticeListResponse resp = new TodoNoticeListResponse();
            private boolean more = false;

            @Override
            public void success(String data) {
                if (resp != null && !resp.isSuccess()) {
                }

                if (isRefresh) {
                    mPullToRefreshLayout.setRefreshComplete();
                    // After a refresh the footer goes Idle if the server reports more pages, and
                    // TheEnd otherwise, which stops scroll paging.
                    mLoadingFooter.setState(more ? TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd);

                    // The red dot is cleared only after a successful refresh of the pending tab.
                    if (resp != null && resp.isSuccess() && mActivity != null && showType == 0 && mActivity instanceof TodoNoticeActivity) {//代办消息刷新成功后需要对红点进行消除
                        ((TodoNoticeActivity) mActivity).clearRedCircle(category);
                    }
                } else {
                    mLoadingFooter.setState(more ? TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd, 3000);
                }
            }

            @Override
            public void run(String data) throws AbsException {
                try {
                    // Waits for the trim so it cannot delete rows this task is about to insert; if
                    // interrupted, the flag is restored and the load goes ahead.
                    trimDone.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                TodoNoticeListRequest req = new TodoNoticeListRequest();
                req.appid = category;
                req.deal = showType;

                if (!isRefresh) {
                    TodoNoticeData lastItem = (TodoNoticeData) mAdapter.getItem(mAdapter.getCount() - 1);
                    if (lastItem != null) {
                        req.todosourceid = lastItem.todosourceid;
                    }
                    req.direction = 1;
                }
                HttpRemoter.doRemote(req, resp);
                if (resp.isOk()) {
                    more = resp.more;
                    // Only on a successful response: a refresh replaces all local rows with the
                    // new page, while a page load only appends. On failure local data stays as it
                    // was.
                    if (isRefresh) {
                        //下拉刷新 直接删除当前的全部消息 表示保持和后台一致
                        mDataHelper.deleteAll();

                    }
                    if (resp.mTodoNoticeList != null && !resp.mTodoNoticeList.isEmpty()) {
                        mDataHelper.bulkInsert(resp.mTodoNoticeList);
                    }
                }
            }

            @Override
            public void fail(String data, AbsException exception) {

                if (isRefresh) {
                    mPullToRefreshLayout.setRefreshComplete();
                } else {
                    // After a failed page load the footer goes back to Idle, never TheEnd, so
                    // scrolling can try again.
                    mLoadingFooter.setState(TodoNoticeItemFooter.State.Idle, 3000);
                }
            }
        });
    }


    @Override
    public void onItemClickCtrl(int position, int ctrlPosition, int later) {
        // position is an adapter index here, with no header offset subtracted.
        TodoNoticeData todoItem = (TodoNoticeData) mAdapter.getItem(position);
        // Nothing happens when the item has no button list or ctrlPosition is past its end.
        if (todoItem.btnParams != null && todoItem.btnParams.btnParamList != null
                && todoItem.btnParams.btnParamList.size() > ctrlPosition) {
            String action;
            // A later value of 0 uses btnAction; any other value uses btnDoneAction and falls back
            // to btnAction when that is empty.
            if (later == 0) {
                action = todoItem.btnParams.btnParamList.get(ctrlPosition).btnAction;
            } else {
                action = todoItem.btnParams.btnParamList.get(ctrlPosition).btnDoneAction;
                if (TextUtils.isEmpty(action)) {
                    action = todoItem.btnParams.btnParamList.get(ctrlPosition).btnAction;
                }
            }
            // "1" toggles the later flag and marks the item read, "2" reports done, "3" calls the
            // button's URL; any other action makes no remote call.
            switch (action) {
                case "1":
                    todoItem.read = 1;
                    // Toggles the flag: 1 becomes 0, and anything else becomes 1.
                    todoItem.later = todoItem.later == 1 ? 0 : 1;
                    TodoNoticeModel.todoNoticeActionLater(todoItem.todosourceid, todoItem.later);
                    break;
                case "2":
                    TodoNoticeModel.todoNoticeActionDone(todoItem.todosourceid);
                    break;
                case "3":
                    TodoNoticeModel.todoNoticeCtlDeal(todoItem.btnParams.btnParamList.get(ctrlPosition).btnUrl, todoItem.todosourceid);
                    break;
                default:
                    break;
            }
            //按钮处理后删除或更新本地item
            String isDeal;
            // The deal flag is chosen the same way as the action, preferring btnIsDoneDeal when
            // later is not 0.
            if (later == 0) {
                isDeal = todoItem.btnParams.btnParamList.get(ctrlPosition).btnIsDeal;
            } else {
                isDeal = todoItem.btnParams.btnParamList.get(ctrlPosition).btnIsDoneDeal;
                if (TextUtils.isEmpty(isDeal)) {
                    isDeal = todoItem.btnParams.btnParamList.get(ctrlPosition).btnIsDeal;
                }
            }
            // A deal flag of "1" removes the local row; otherwise the row is rewritten with its
            // updated read or later fields.
            if (isDeal.equalsIgnoreCase("1")) {
                mDataHelper.delelteItem(todoItem);
            } else {
                mDataHelper.update(todoItem);
            }
        }
    }

}
