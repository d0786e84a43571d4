package com.galvonex.ui.todonotice;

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
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.TodoNoticeDataHelper;
import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.emp.net.message.mcloud.EmptyResponse;
import com.dornemex.emp.net.message.mcloud.TodoNoticeActionRequest;
import com.dornemex.emp.net.message.mcloud.TodoNoticeListRequest;
import com.dornemex.emp.net.message.mcloud.TodoNoticeListResponse;
import com.dornemex.emp.net.message.mcloud.TodoNoticeOneKeyDealRequest;
import com.galvonex.ui.todonotice.category.ITodoFragmentSignListener;
import com.galvonex.ui.todonotice.model.TodoNoticeModel;
import com.galvonex.ui.todonotice.request.TodoNoticeDeleteSignRequest;
import com.galvonex.ui.todonotice.request.TodoNoticeDeleteSignResponse;
import com.galvonex.ui.todonotice.request.TodoNoticeQuerySignRequest;
import com.galvonex.ui.todonotice.request.TodoNoticeQuerySignResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the loader callback for the notice cursor, as the refresh listener of the pull layout
 * and as the adapter's sign and unsign click listener.
 */
public class TodoNoticeFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, TodoNoticeAdapter.OnItemClickListener {


    private ListView mListView;
    private TodoNoticeAdapter mAdapter;
    private LoadingFooter mLoadingFooter;
    private PullToRefreshLayout mPullToRefreshLayout;

    private View noDataView;
    private View todoTips;
    private TextView noDataViewTips;

    private TextView oneKeyDone;

    /**
     * Picks the pending or done list: it goes to the server as req.deal and to the data helper,
     * and it chooses the empty-list text and the tracking label. Only 0 turns on the swipe button
     * and the reload after an item is opened.
     */
    private int showType = 0; // 0 code_undo 1 ;code_done
    /**
     * Sent as req.appid. An empty string means the shared list that gets the one-key button and
     * the deleteMore(10) trim, and "-1" only changes the button's text.
     */
    private String category = "";
    /**
     * Built in onCreateView, so loader, paging and background tasks all depend on that method
     * having run.
     */
    private TodoNoticeDataHelper mDataHelper = null;
    private Animation mAppearAnimation;
    private Animation mDisappearAnimation;
    /**
     * True while either slide animation runs, so show and hide never start over one another.
     */
    private AtomicBoolean isAnimationing = new AtomicBoolean(false);
    /**
     * Set on the first tap of the one-key button and cleared in success or fail, so taps made
     * while the request is out are ignored.
     */
    private AtomicBoolean mOneKeyDealRunning = new AtomicBoolean(false);
    /**
     * Id of the one-key task, kept so onDetach can cancel it; -1 until the button is first tapped.
     */
    private int mOneKeyDealTaskId = -1;
    private ShareChatMsgUtil shareChatMsgUtil;
    /**
     * Pending item whose link was opened last; onResume reads it once through reloadItem.
     */
    private TodoNotice reloadTodoItem = null;
    private ITodoFragmentSignListener mTodoFragmentSignListener =null;


    /**
     * Only pending items are kept, so returning from a done item never triggers a reload.
     */
    private void setReloadTodoItem(TodoNotice item) {
        if (showType == 0) {
            reloadTodoItem = item;
        }
    }
    /**
     * 代办Item标志Listener
     * @param todoFragmentSignListener
     */
    public void setSignListener(ITodoFragmentSignListener todoFragmentSignListener){
        // The listener is told after each sign from a row; with none set, signing still works.
        this.mTodoFragmentSignListener=todoFragmentSignListener;
    }
    private void resetReloadTodoItem() {
        reloadTodoItem = null;
    }

    /**
     * Sets the type before the category because setTodoCategory calls loadData. On a new fragment
     * that call returns at once, since the pull layout does not exist yet.
     */
    public static TodoNoticeFragment newInstance(int code, String typeString) {
        TodoNoticeFragment todoNoticeFragment = new TodoNoticeFragment();
        todoNoticeFragment.setTodoShowType(code);
        todoNoticeFragment.setTodoCategory(typeString);
        return todoNoticeFragment;
    }

    /**
     * Before onCreateView the value is only stored and used when the helper and adapter are built.
     * After that, both are switched to it and a refresh is started.
     */
    public void setTodoCategory(String type) {
        category = type;
        if (mDataHelper != null && mAdapter != null) {
            mDataHelper.setCategory(type);
            mAdapter.setCategory(type);
        }
        loadData(true);
    }


    public void setTodoShowType(int type) {
        showType = type;
    }

    private void initNoDataView(View v) {
        noDataView = v.findViewById(R.id.common_nodata_view);
        todoTips = v.findViewById(R.id.todoTips);
        noDataViewTips = (TextView) v.findViewById(R.id.common_nodata_view_tips);
    }

    /**
     * The tip text depends on showType, so it is set each time the view is shown.
     */
    private void checkNoDataView(boolean show) {
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            noDataViewTips.setText(showType == 0 ? R.string.todo_notice_nodata_undo : R.string.todo_notice_nodata_done);
        }
    }

    /**
     * Builds the list, its footer and adapter, and every touch, scroll and click handler; the data
     * helper must exist before onActivityCreated starts the loader.
     */
    @Override
    public View onCreateView
            (LayoutInflater
                     inflater, ViewGroup
                     container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_todo_notice, container, false);
        initNoDataView(view);
        oneKeyDone = (TextView) view.findViewById(R.id.todonotice_onekeydone);
        // Hidden at start; showOneKeyDoneView is the only thing that brings it back.
        oneKeyDone.setVisibility(View.GONE);
        if (TextUtils.equals(category, "-1")) {
            oneKeyDone.setText(R.string.todo_notice_done_all);
        }
        oneKeyDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The get and set run in two steps, which is enough because clicks are delivered
                // one at a time.
                if (mOneKeyDealRunning.get()) return;
                mOneKeyDealRunning.set(true);
                TrackUtil.traceEvent("event_oneKeyUnDealToDo_click");
                LoadingDialog.getInstance().showLoading(mActivity, MelvenixApplication.getContext().getString(R.string.todonotice_track_solving));
                // The returned id is kept for onDetach. success and fail both clear the running
                // flag and close the dialog, so the button works again after either outcome.
                mOneKeyDealTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                    // Written in run and read in success, so the category clear only happens when
                    // the server answered OK.
                    boolean isOk = false;

                    @Override
                    public void success(String data) {
                        mOneKeyDealRunning.set(false);
                        LoadingDialog.getInstance().dismissLoading();
                        if (isOk && mActivity != null && mActivity instanceof TodoNoticeActivity) {
                            ((TodoNoticeActivity) mActivity).clearAllCategory();
                        }
                    }

                    @Override
                    public void run(String data) throws AbsException {
                        TodoNoticeOneKeyDealRequest reqOneKeyDone = new TodoNoticeOneKeyDealRequest();
                        EmptyResponse respOneKeyDone = new EmptyResponse();
                        HttpRemoter.doRemote(reqOneKeyDone, respOneKeyDone);
                        // Local rows are wiped only after the server says OK; on any other answer
                        // the table stays as it was.
                        if (respOneKeyDone.isOk()) {
                            isOk = true;
                            mDataHelper.deleteAll();
                        }
                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                        mOneKeyDealRunning.set(false);
                        LoadingDialog.getInstance().dismissLoading();
                    }
                });

            }
        });

        mListView = (ListView) view.findViewById(R.id.listView);
        mDataHelper = new TodoNoticeDataHelper(MelvenixApplication.getContext(), category, showType);
        mLoadingFooter = new LoadingFooter(getActivity());
        mAdapter = new TodoNoticeAdapter(getActivity(), mDataHelper, category);
        mAdapter.setClickItemListener(this);
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(mAdapter);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page only when the network is up, no page or refresh is pending,
                // the footer is not at TheEnd, the last row is visible and the list holds real
                // rows. Example: 20 rows plus the footer give totalItemCount 21; with
                // firstVisibleItem 14 and 7 visible, 14 + 7 >= 21 starts loadData(false).
                if (RuntimeConfig.isNetworkAvailable() && mLoadingFooter.getState() != LoadingFooter.State.Loading && mLoadingFooter.getState() != LoadingFooter.State.TheEnd
                        && !mPullToRefreshLayout.isRefreshing() && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount()
                        + mListView.getFooterViewsCount() && mAdapter.getCount() > 0) {
                    loadData(false);
                }
            }
        });
        boolean showOneKey = false;
        // Only the empty category gets the swipe button; null and "-1" do not.
        if (category != null && TextUtils.equals(category, "")) {
            showOneKey = true;
        }
        if (showType == 0 && showOneKey) {
            mListView.setOnTouchListener(new View.OnTouchListener() {
                float startY;
                // Negative because the finger must travel upward; at a density where 15dp is 30 px
                // the move must exceed 30 px.
                private final int disYPX = -DensityUtil.dip2px(MelvenixApplication.getContext(), 15);
                boolean isFirstPoint = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float currentY = event.getY();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startY = currentY;
                        isFirstPoint = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        startY = 0;
                        isFirstPoint = true;
                        // When a gesture ends with the button showing, any earlier hide is dropped
                        // and a new one is posted 4000 ms ahead, so the button stays up for four
                        // seconds after the last touch.
                        if (oneKeyDone.getVisibility() == View.VISIBLE) {
                            mListView.removeCallbacks(hideOneKeyDoneRunnalbe);
                            mListView.postDelayed(hideOneKeyDoneRunnalbe, 4000);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // The baseline is the first MOVE sample, not the DOWN point, so the
                        // distance is measured from where the drag actually began.
                        if (isFirstPoint) {
                            startY = currentY;
                        }
                        isFirstPoint = false;
                        // Example: startY 500 and limit -30 px; currentY 469 gives -31 and shows
                        // the button, 480 gives -20 and does nothing, and 501 gives +1 and hides
                        // it.
                        if (currentY - startY < disYPX) {
                            showOneKeyDoneView();
                        } else if (currentY - startY > 0) {
                            hideOneKeyDoneView();
                        }
                    }
                    // Returns false so the ListView still gets the event and scrolls normally.
                    return false;
                }
            });
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions do not count headers, so the header count is taken off the
                // list position.
                TodoNotice item = (TodoNotice) mAdapter.getItem(position - mListView.getHeaderViewsCount());
                if (item != null) {
                    // Sent before the link opens; it returns at once for items already read.
                    todoNoticeActionRead(item);

                    if (item.url != null) {
                        Uri uri_website = Uri.parse(item.url);
                        String time;
                        // Adds the send time as one more query parameter. For example "p?id=3"
                        // becomes "p?id=3&scheme_todomsg_sendtime=" followed by createdate, and a
                        // URL with no "?" gets "?" instead.
                        if (item.url.contains("?")) {
                            time = "&scheme_todomsg_sendtime=" + item.createdate;
                        } else {
                            time = "?scheme_todomsg_sendtime=" + item.createdate;
                        }
                        SchemeUtil.gotoLightAppOrScheme(mActivity, item.url + time, item.appid, item.content, item.title, null);
                        // Remembered only after a link was opened, so onResume re-fetches the item
                        // the user came back from.
                        setReloadTodoItem(item);
                    }
                    TrackUtil.traceEvent("todo_item_open", showType == 1 ? MelvenixApplication.getContext().getString(R.string.todonotice_track_have_been_solve) : MelvenixApplication.getContext().getString(R.string.todonotice_track_wait_to_solve));
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns true below to consume the long press, so the normal item click does not
                // also fire.
                TodoNotice item = (TodoNotice) mAdapter.getItem(position - mListView.getHeaderViewsCount());
                if (shareChatMsgUtil == null) {
                    shareChatMsgUtil = new ShareChatMsgUtil(mActivity);
                }
                shareChatMsgUtil.showMenuTodo(mListView, item);
                return true;
            }
        });

        return view;
    }

    /**
     * The button is made visible before the animation starts, so a second swipe during the slide
     * fails the visibility check. The appear animation is built once and reused.
     */
    private void showOneKeyDoneView() {
        if (oneKeyDone.getVisibility() != View.VISIBLE && !isAnimationing.get()) {
            oneKeyDone.setVisibility(View.VISIBLE);
            if (mAppearAnimation == null) {
                // Moves from one full height of its own below its place up to its place, sliding
                // in from below.
                mAppearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                mAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimationing.set(true);
                        oneKeyDone.setVisibility(View.VISIBLE);
                        // Disabled while moving so a tap during the 150 ms slide cannot start a
                        // one-key request.
                        oneKeyDone.setEnabled(false);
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

    /**
     * Visibility becomes GONE only in onAnimationEnd, so the view stays on screen for the whole
     * slide.
     */
    private void hideOneKeyDoneView() {
        if (oneKeyDone.getVisibility() == View.VISIBLE && !isAnimationing.get()) {
            if (mDisappearAnimation == null) {
                // The reverse of the appear slide: from its place down by its own full height.
                mDisappearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimationing.set(true);
                        oneKeyDone.setVisibility(View.VISIBLE);
                        oneKeyDone.setEnabled(false);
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
     * Starts loader 0 on the helper made in onCreateView, trims old rows, then refreshes from the
     * server.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, TodoNoticeFragment.this);
        clearMoreData();
        loadData(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the item opened from this list, if any, once the user comes back.
        reloadItem();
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
        // Cancels the one-key task by its stored id; the id is still -1 if the button was never
        // tapped.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mOneKeyDealTaskId, true);
        clearMoreData();
    }

    /**
     * 清除额外数据
     */
    private void clearMoreData() {
        // Runs in the task manager with empty callbacks, so a failure leaves the table as it is.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
            }

            @Override
            public void run(String data) throws AbsException {
                // Any named category is wiped completely, while the empty category gets
                // deleteMore(10).
                if (TextUtils.isEmpty(category)) {
                    mDataHelper.deleteMore(10);
                } else {
                    mDataHelper.deleteAll();
                }
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });

    }

    @Override
    public Loader<Cursor> onCreateLoader
            (int id, Bundle
                    args) {
        // The loader comes from the helper, so the query follows the helper's category and type.
        return mDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished
            (Loader<Cursor> loader, Cursor
                    data) {
        mAdapter.changeCursor(data);
        mAdapter.notifyDataSetChanged();
        // A null cursor and an empty cursor both show the no-data view.
        checkNoDataView(data == null || data.getCount() <= 0);
    }

    @Override
    public void onLoaderReset
            (Loader<Cursor> loader) {
        // Drops the adapter's cursor so it holds none once the loader is reset.
        mAdapter.changeCursor(null);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        TrackUtil.sendTodoTabboardEntry();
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
     * 标记为已读（本地及服务端）
     */
    private void todoNoticeActionRead(final TodoNotice item) {
        // Skips null items and items already read, so a second tap sends no request.
        if (item == null || item.read == 1) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
            }

            @Override
            public void run(String data) throws AbsException {
                // Changes the passed item and the local row before the server call, so the row
                // stays read even if the request fails.
                item.read = 1;
                mDataHelper.update(item);
                TodoNoticeActionRequest req = new TodoNoticeActionRequest();
                req.todosourceid = item.todosourceid;
                req.read = 1;
                EmptyResponse resp = new EmptyResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });
    }

    /**
     * Deletes the local row before asking the server, and the server reply is not checked.
     */
    private void todoNoticeActionDel(final TodoNotice item) {
        if (item == null) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
            }

            @Override
            public void run(String data) throws AbsException {
                mDataHelper.delelteItem(item);
                TodoNoticeActionRequest req = new TodoNoticeActionRequest();
                req.todosourceid = item.todosourceid;
                req.delete = 1;
                EmptyResponse resp = new EmptyResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });
    }

    /**
     * 删除签到信息
     *
     * @param todosourceid
     */
    private void deleteTodoNoticeSignData(String todosourceid) {
        // Empty ids are dropped; a valid id is sent alone as a one-element list.
        if (TextUtils.isEmpty(todosourceid)) {
            return;
        }
        final List<String> list = new ArrayList<>();
        list.add(todosourceid);
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // The reply is not read in success, so only the request matters here.
            private TodoNoticeDeleteSignResponse respSign = new TodoNoticeDeleteSignResponse();

            @Override
            public void success(String pos) {
            }

            @Override
            public void run(String pos) throws AbsException {
                TodoNoticeDeleteSignRequest reqSign = new TodoNoticeDeleteSignRequest();
                reqSign.sourceIdList.addAll(list);
                HttpRemoter.doRemote(reqSign, respSign);
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });
    }

    /**
     * 加载签到信息
     */
    private void loadTodoNoticeSignData(List<TodoNotice> list) {
        // Queries sign state for the ids of the given page only, not for the whole table.
        if (list == null) {
            return;
        }
        final List<String> listSign = new ArrayList<>();
        for (TodoNotice todoNotice : list) {
            listSign.add(todoNotice.todosourceid);
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            private TodoNoticeQuerySignResponse respSign = new TodoNoticeQuerySignResponse();

            @Override
            public void success(String pos) {
                // The model's sign map is replaced only when the server sent one, but the adapter
                // is redrawn either way.
                if (respSign.mapSign != null) {
                    TodoNoticeModel.setTodoNoticeSignList(respSign.mapSign);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void run(String pos) throws AbsException {
                TodoNoticeQuerySignRequest reqSign = new TodoNoticeQuerySignRequest();
                reqSign.sourceIdList.addAll(listSign);
                HttpRemoter.doRemote(reqSign, respSign);
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });
    }

    /**
     * Needs the view, so calls made before onCreateView return at once. isRefresh picks between
     * the pull spinner with a full reload and the footer spinner with the next page.
     */
    private void loadData(final boolean isRefresh) {
        if (mPullToRefreshLayout == null || mLoadingFooter == null)
            return;
        if (isRefresh) {
            mPullToRefreshLayout.setRefreshing(true);
        } else {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            TodoNoticeListResponse resp = new TodoNoticeListResponse();
            // Stays false unless the answer is OK, so a failed answer leaves the footer at TheEnd.
            private boolean more = false;

            @Override
            public void success(String data) {
                // A reply that came back but is not a success only shows its message; the footer
                // and spinner below are still updated.
                if (resp != null && !resp.isSuccess()) {
                    ToastUtils.showMessage(MelvenixApplication.getContext(), resp.getExceptionMsg());
                }
                if (isRefresh) {
                    // After a refresh the list goes back to the top, because the table was rebuilt
                    // from the first page.
                    mListView.setSelection(0);
                    mPullToRefreshLayout.setRefreshComplete();
                    mLoadingFooter.setState(more ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
                    if (resp != null && resp.isSuccess() && mActivity != null && showType == 0
                            && mActivity instanceof TodoNoticeActivity) {
                        ((TodoNoticeActivity) mActivity).clearRedCircle(category);
                    }
                } else {
                    mLoadingFooter.setState(more ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd, 3000);
                }

                //取签到数据
                if (resp != null && resp.todoNoticeList != null) {
                    loadTodoNoticeSignData(resp.todoNoticeList);
                }
            }

            @Override
            public void run(String data) throws AbsException {
                TodoNoticeListRequest req = new TodoNoticeListRequest();
                req.appid = category;
                req.deal = showType;
                if (!isRefresh) {
                    // The anchor is the last row in the adapter, so the request asks for the
                    // notices after it with direction 1.
                    TodoNotice lastItem = (TodoNotice) mAdapter.getItem(mAdapter.getCount() - 1 - mListView.getHeaderViewsCount());
                    if (lastItem != null) {
                        req.todosourceid = lastItem.todosourceid;
                    }
                    req.direction = 1;
                }
                HttpRemoter.doRemote(req, resp);
                if (resp.isOk()) {
                    more = resp.more;
                    if (isRefresh) {
                        // The table is emptied only on refresh and only once the server answered
                        // OK, so a failed refresh keeps the old rows on screen.
                        mDataHelper.deleteAll();
                    }
                    if (resp.todoNoticeList != null && !resp.todoNoticeList.isEmpty()) {
                        mDataHelper.bulkInsert(resp.todoNoticeList);
                    }
                }
            }

            @Override
            public void fail(String data, AbsException exception) {
                // A failed page puts the footer back to Idle, so the next scroll to the bottom
                // tries again.
                if (isRefresh) {
                    mPullToRefreshLayout.setRefreshComplete();
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 3000);
                }
            }
        });
    }

    /**
     * Fetches the opened item with direction 2 and inserts what comes back, so changes made to it
     * elsewhere show up in the list.
     */
    private void reloadItem() {
        if (reloadTodoItem != null && showType == 0) {
            // The item is handed over as the task's data, so run still has it after the field is
            // cleared below.
            TaskManager.runInConcurrentTaskManager(reloadTodoItem, new TaskManager.TaskRunnable<TodoNotice>() {

                @Override
                public void success(TodoNotice data) {

                }

                @Override
                public void run(TodoNotice data) throws AbsException {
                    TodoNoticeListRequest req = new TodoNoticeListRequest();
                    req.appid = category;
                    req.deal = showType;
                    req.todosourceid = data.todosourceid;
                    req.direction = 2;
                    TodoNoticeListResponse resp = new TodoNoticeListResponse();
                    HttpRemoter.doRemote(req, resp);
                    if (resp.isOk()) {
                        if (resp.todoNoticeList != null && !resp.todoNoticeList.isEmpty()) {
                            mDataHelper.bulkInsert(resp.todoNoticeList);
                        }
                    }
                }

                @Override
                public void fail(TodoNotice data, AbsException exception) {


                }
            });
            // Cleared as soon as the task is queued, so each opened item is reloaded once at most.
            resetReloadTodoItem();
        }

    }

    @Override
    public boolean onItemClickSign(int position) {
        // Adapter positions leave out the headers, the same as in the click handlers.
        TodoNotice item = (TodoNotice) mAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (shareChatMsgUtil == null) {
            shareChatMsgUtil = new ShareChatMsgUtil(mActivity);
        }
        shareChatMsgUtil.signItemFromTodo(item);
        if (mTodoFragmentSignListener != null) {
            mTodoFragmentSignListener.onClickSign();

        }
        // Updates the local sign state without waiting for a server answer.
        TodoNoticeModel.setTodoNoticeSignDo(item.todosourceid);
        return true;
    }

    @Override
    public boolean onItemClickUnSign(int position) {
        TodoNotice item = (TodoNotice) mAdapter.getItem(position - mListView.getHeaderViewsCount());
        // The server delete runs in the background while the local state is set to unsigned right
        // away.
        deleteTodoNoticeSignData(item.todosourceid);
        TodoNoticeModel.setTodoNoticeSignUndo(item.todosourceid);
        return true;
    }


    /**
     * Posted on the list by the touch handler to hide the button four seconds after a gesture
     * ends.
     */
    private Runnable hideOneKeyDoneRunnalbe = new Runnable() {
        @Override
        public void run() {
            hideOneKeyDoneView();
        }
    };

}
