/*
 * Shows one category of to-do items (undo, done or ignore) in a pull-to-refresh list whose rows
 * come from a local store through a cursor loader, while network pages refill that store.
 * loadFirstPage and loadNextPage both go through loadData, which fetches a page, writes it into
 * WorkDataHelper on a background task and then updates the refresh spinner and loading footer. The
 * list itself changes only through the loader. mEndWorkId holds the update time of the last item
 * seen and is the paging cursor for the next page, which scrolling to the bottom requests unless a
 * load is running or the end was reached.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.WorkDataHelper;
import com.melvenix.android.data.Category;
import com.melvenix.android.domain.Paging;
import com.melvenix.android.domain.Todo;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.ListViewUtils;
import com.melvenix.android.ui.adapter.WorkAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WorkFragment extends KDBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String WORK_CATEGORY = "WORK_CATEGORY";

    private HttpManager httpManager;
    private Category.Todo mCategory;
    private WorkAdapter mWorkAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private WorkDataHelper mWorkDataHelper;
    private LoadingFooter mLoadingFooter;
    private final int REQ_CREATE_TASK_CODE = 17;
    private TextView tv_createtask;

    /**
     * Max id for the next page: the update time in milliseconds, as a decimal string, of the last
     * item from the latest page or the last cursor row; empty until one of those sets it.
     */
    private String mEndWorkId = "";
    private View noTaskView = null;

    /**
     * The fragment must be created here, because parseArgument reads getArguments() without a null
     * check and would throw if no bundle was set.
     */
    public static WorkFragment newInstance(Category.Todo category) {
        WorkFragment workFragment = new WorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WORK_CATEGORY, category.name());
        workFragment.setArguments(bundle);
        return workFragment;
    }

    /**
     * If the key is absent, mCategory stays null; the helper and adapter then receive null and
     * loadData requests the "undo" list.
     */
    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle.getString(WORK_CATEGORY) != null) {
            mCategory = Category.Todo
                    .valueOf(bundle.getString(WORK_CATEGORY));
        }
    }

    /**
     * Scrolls back to the top and starts a fresh first page, but only when no refresh is running,
     * so repeated triggers do not stack requests.
     */
    @Override
    public void onShowRepeat(Activity activity) {
        ListViewUtils.smoothScrollListViewToPostion(mListView);
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
            loadFirstPage();
        }
    }


    @Override
    public PullToRefreshLayout getPullToRefreshLayout() {
        return mPullToRefreshLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        httpManager = HttpManager.getInstance();
        View view = inflater.inflate(R.layout.fag_work, container, false);

        // Must run before the helper and adapter below are built, since both take mCategory.
        parseArgument();

        mListView = (ListView) view.findViewById(R.id.listView);
        mWorkDataHelper = new WorkDataHelper(
                MelvenixApplication.getContext(), mCategory);

        mLoadingFooter = new LoadingFooter(getActivity());
        mWorkAdapter = new WorkAdapter(getActivity(), mCategory);
        View headNullView = inflater.inflate(R.layout.fag_timeline_item_null_header, null);
        // Header and footer are added before setAdapter, as older ListView versions require.
        mListView.addHeaderView(headNullView);
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(mWorkAdapter);
        // initLoader calls onCreateLoader, which uses mWorkDataHelper, so the helper must exist
        // before this line.
        getLoaderManager().initLoader(0, null, this);


        //no task
        noTaskView = view.findViewById(R.id.fag_notask_view);
        // Stays hidden until onLoadFinished sees a null or empty cursor.
        noTaskView.setVisibility(View.GONE);
        tv_createtask = (TextView) noTaskView.findViewById(R.id.tv_createtask);


        // Assigned before loadFirstPage at the end of this method, which calls setRefreshing on
        // it.
        mPullToRefreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.ptr_layout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Offline scrolling never triggers a page request.
                if (!RuntimeConfig.isNetworkAvailable()) {
                    return;
                }

                // A running next-page load, a reached end or a running top refresh blocks another
                // request.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || mLoadingFooter.getState() == LoadingFooter.State.TheEnd
                        || mPullToRefreshLayout.isRefreshing()) {
                    return;
                }

                // Triggers when the last row is visible: with one header, one footer and ten
                // items, totalItemCount is 12, and first 5 plus visible 7 reaches 12.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0) {

                    // When the total equals the header and footer count (here 2), the list has no
                    // data rows, so nothing is paged.
                    if (totalItemCount != mListView.getHeaderViewsCount()
                            + mListView.getFooterViewsCount()) {

                        if (mWorkAdapter.getCount() > 0) {
                            loadNextPage(mEndWorkId);
                        }
                    }
                }

            }
        });

        //创建任务
        tv_createtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to the right button of the host activity's title bar; the
                // activity layout must contain both ids or this throws.
                getActivity().findViewById(com.melvenix.lib.R.id.titlebar_ly)
                        .findViewById(com.melvenix.lib.R.id.btn_right).performClick();
            }
        });

        loadFirstPage();

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return (mWorkDataHelper.getCursorLoader());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        // A null cursor shows the empty view and leaves the adapter's current cursor in place.
        if (data == null) {
            noTaskView.setVisibility(View.VISIBLE);
        } else {
            mWorkAdapter.changeCursor(data);
            if (null != data) {
                // The no-task view is shown when the cursor is empty.
                if (data.getCount() == 0) {

                    noTaskView.setVisibility(View.VISIBLE);

                } else {
                    noTaskView.setVisibility(View.GONE);
                    // The last row's update time becomes mEndWorkId, so paging continues from what
                    // the list shows even before any network page arrives.
                    boolean result = data.moveToLast();

                    if (result) {
                        final TodoMessage todoMessage = TodoMessage
                                .fromCursor(data);

                        if (todoMessage != null && todoMessage.getUpdateDate() != null)
                            mEndWorkId = (todoMessage.getUpdateDate().getTime() + "");
                    }
                }
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the reset loader's data is no longer read.
        mWorkAdapter.changeCursor(null);
    }

    private void loadData(final Paging paging) {
        // A null paging means a top refresh, which may clear the store; a non-null paging appends.
        final boolean refreshFromTop = (paging == null);
        noTaskView.setVisibility(View.GONE);
        // DONE maps to "done", IGNORE to "ignore", every other value, null included, to "undo".
        String mCategoryParam = "undo";
        if (mCategory == Category.Todo.DONE) {
            mCategoryParam = "done";
        } else if (mCategory == Category.Todo.IGNORE) {
            mCategoryParam = "ignore";
        }
        final HttpClientKDCommonGetPacket packet = TaskBusinessPacket
                .getToDoList(mCategoryParam, paging);
        httpManager.getConcurrentEngineManager().putHttpEngine(packet, getActivity(),
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int Id, final HttpClientKDCommonGetPacket packet) {
                        final JSONObject json = packet.mJsonObject;

                        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                            @Override
                            protected Object doInBackground(Object... params) {
                                // Locks on the helper so two overlapping responses cannot
                                // interleave a delete with another page's insert.
                                synchronized (mWorkDataHelper) {
                                    Todo todo;
                                    int size = 0;
                                    try {
                                        todo = new Todo(json);
                                        if (todo != null && todo.getItems() != null) {
                                            List<TodoMessage> mTodoMessageList
                                                    = todo.getItems();
                                            size = mTodoMessageList.size();
                                            if (size > 0) {
                                                // Only a top refresh that returned items clears the
                                                // store before inserting; next pages are appended to
                                                // what is stored.
                                                if (refreshFromTop) {
                                                    mWorkDataHelper
                                                            .deleteAll();
                                                }
                                                mWorkDataHelper
                                                        .bulkInsert(mTodoMessageList);
                                                // Moves the paging cursor to this page's last item,
                                                // so the next scroll request continues after it.
                                                if (mTodoMessageList.get(size - 1).getUpdateDate() != null)
                                                    mEndWorkId = mTodoMessageList.get(size - 1).getUpdateDate().getTime() + "";
                                            } else if (refreshFromTop) {
                                                // An empty top refresh still empties the store, so
                                                // stale rows disappear and onLoadFinished shows the
                                                // no-task view.
                                                mWorkDataHelper
                                                        .deleteAllAndUpdate();
                                                //没有待办任务
                                            }
                                        } else if (refreshFromTop) {
                                            mWorkDataHelper
                                                    .deleteAllAndUpdate();
                                        }
                                    } catch (WeiboException e) {
                                        e.printStackTrace();
                                    }

                                    return size;
                                }
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                super.onPostExecute(result);
                                // doInBackground always returns the int size, boxed as Integer.
                                int size = (Integer) result;
                                if (refreshFromTop)
                                    mPullToRefreshLayout.setRefreshComplete();
                                // Fewer than 20 items counts as the last page: 20 sets the footer
                                // back to Idle, 19 sets TheEnd, which stops onScroll from
                                // requesting more.
                                if (size < 20) {
                                    endLoadingFooter();
                                } else {
                                    hideLoadingFooter();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet,
                                       AbsException error) {
                        // A failed top refresh only stops the spinner; a failed next page sets
                        // TheEnd, so scrolling loads nothing more until a later full page sets
                        // Idle again.
                        ToastUtils.showMessage(getActivity(),
                                R.string.refresh_list_failed, 0);
                        if (refreshFromTop)
                            mPullToRefreshLayout.setRefreshComplete();
                        else
                            endLoadingFooter();
                    }
                });

    }

    private void hideLoadingFooter() {
        // Idle lets onScroll request pages again.
        mLoadingFooter.setState(LoadingFooter.State.Idle, 3000);
    }

    private void endLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    private void showLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    /**
     * Besides fetching, clears the to-do unread count in the shared RuntimeConfig counter and
     * posts it, so subscribers see the cleared count.
     */
    private void loadFirstPage() {
        mPullToRefreshLayout.setRefreshing(true);
        loadData(null);
        RuntimeConfig.getCount().setTodo_unread(0);

        BusProvider.post(new UnreadChangedEvent(RuntimeConfig.getCount()));
    }

    private void loadNextPage(String max_time) {
        // The Loading state also makes onScroll ignore further scrolling until loadData finishes.
        showLoadingFooter();
        Paging paging = new Paging();
        paging.setMaxId(max_time);
        loadData(paging);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), CreateTaskFragment.class);
        startActivity(intent);
    }

    /**
     * A pull gesture reloads from the top, the same path as the first load.
     */
    @Override
    public void onRefresh() {
        loadFirstPage();
    }
}
