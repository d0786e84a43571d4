/*
 * Base for list screens whose rows come from a local table: a cursor loader from mDataHelper fills
 * a CursorAdapter, while a presenter (IViewModel) fetches pages from the server and writes them
 * into that table. Subclasses supply the presenter, adapter, empty layout and tip text. loadData
 * and setLoadDataFinish drive the pull-to-refresh spinner and the LoadingFooter, whose state keeps
 * load-more requests from overlapping. Every lifecycle callback is passed on to the presenter when
 * one exists.
 */
package com.melvenix.android.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.IFragListPresenter;
import com.melvenix.android.ui.viewmodel.IViewModel;
import com.melvenix.client.R;

/**
 * A list backed by a local table (mDataHelper's cursor loader) that a presenter fills from the
 * server: pull down to refresh, scroll to the end to load more, and an empty view with tips.
 */
public abstract class CommonListFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * May stay null; each lifecycle forward checks it first.
     */
    protected IViewModel mPresenter;
    /**
     * Must be set by the time onActivityCreated starts the loader, since onCreateLoader asks it
     * for the cursor loader.
     */
    protected AbstractDataHelper mDataHelper;
    /**
     * Must be set in onInitAdapter; onCreateView hands it to the list right afterwards.
     */
    protected CursorAdapter mAdapter;
    protected ListView mListView;
    protected View noDataView;
    /**
     * Not found by this class; it stays null unless a subclass assigns it, and checkNoDataView
     * then sets no text.
     */
    protected TextView noDataViewTips;
    protected SwipeRefreshLayout mRefreshLayout;
    protected LoadingFooter mLoadingFooter;

    /**
     * Runs from onCreate, before any view exists, so the presenter is ready when onCreateView
     * forwards to it.
     */
    public abstract void onCreatePresenter(Bundle savedInstanceState);

    public abstract void onInitAdapter();

    public abstract int getNoDataViewId();

    public abstract String getNoDataTips();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so fragment state is restored before the presenter is
        // created.
        onCreatePresenter(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fag_common_list, container, false);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.common_list_refresh);
        mListView = (ListView) v.findViewById(R.id.common_list_view);
        FrameLayout noDataContainer = (FrameLayout) v.findViewById(R.id.common_list_nodata_container);
        // attachToRoot true puts the subclass's empty layout directly into the shared container.
        inflater.inflate(getNoDataViewId(), noDataContainer, true);
        initNoDataView(v);
        onInitAdapter();
        mLoadingFooter = new LoadingFooter(mActivity);
        // The footer goes in before setAdapter, which older ListView versions require.
        // isSelectable false keeps the footer from being tapped or selected like a row.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setAdapter(mAdapter);
        // a row's tap and long press go to a list presenter with the row's item
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter instanceof IFragListPresenter) ((IFragListPresenter) mPresenter).onItemClick(position, parent.getItemAtPosition(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return mPresenter instanceof IFragListPresenter && ((IFragListPresenter) mPresenter).onItemLongClick(position, parent.getItemAtPosition(position));
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && mLoadingFooter.getState() == LoadingFooter.State.Idle
                        && !mRefreshLayout.isRefreshing() && mAdapter.getCount() > 0) {
                    loadData(false);
                }
            }
        });
        if (mPresenter != null) {
            mPresenter.onCreateView();
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader here; initLoader reuses an existing loader after a
        // configuration change instead of querying again.
        getLoaderManager().initLoader(0, null, this);
        if (mPresenter != null) {
            mPresenter.onActivityCreated();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Finds the empty view in the inflated getNoDataViewId() layout.
     */
    public void initNoDataView(View v) {
        // The whole container becomes the empty view, so checkNoDataView hides or shows the
        // inflated empty layout together with its container.
        noDataView = v.findViewById(R.id.common_list_nodata_container);
    }

    public void checkNoDataView(boolean show) {
        // GONE rather than INVISIBLE gives the space back to the list when rows exist.
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && noDataViewTips != null) {
            noDataViewTips.setText(getNoDataTips());
        }
    }

    /**
     * Starts a refresh (true) or a load of the next page (false); subclasses hand it to their
     * presenter after calling this.
     */
    public void loadData(boolean isLoadRefresh) {
        setLoadDataStart(isLoadRefresh);
    }

    public void setLoadDataStart(boolean isRefresh) {
        if (isRefresh) {
            mRefreshLayout.setRefreshing(true);
        } else {
            // Setting the footer to Loading leaves it not Idle, so the scroll listener makes no
            // further load-more calls until setLoadDataFinish runs.
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }
    }

    /**
     * Must be called after every loadData, or the spinner keeps turning and the footer stays
     * Loading, which blocks load-more.
     */
    public void setLoadDataFinish(boolean isRefresh, boolean isSuccess, boolean more) {
        if (isRefresh) {
            mRefreshLayout.setRefreshing(false);
        }
        // more false moves the footer to TheEnd, which stops load-more until a later finish
        // reports more again. For example, a refresh that returns a full page gives Idle.
        mLoadingFooter.setState(more ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return mDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor closes the previous cursor, so only the loader's current cursor stays open.
        mAdapter.changeCursor(data);
        // A null cursor or one with no rows shows the empty view; any rows hide it.
        checkNoDataView(data == null || data.getCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here keeps the adapter from reading a cursor the loader is about to
        // close.
        mAdapter.changeCursor(null);
    }
}
