/*
 * Hosts the customer list screen as a passive view driven by a presenter. onCreate wires the tag
 * buttons, row clicks, the end-of-list scroll, pull-to-refresh and the search entry to presenter
 * calls, then creates and starts the presenter last. The presenter reports back through the
 * CRMContact.View methods below, which only swap the adapter data, toggle visibility, drive the
 * refresh spinner and the loading footer, and show toasts. Tag positions are shared by both sides:
 * the tag at position i sends types[i], and selectTagView highlights by position.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.client.R;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.ui.adapter.CRMContactRecyclerAdapter;
import com.galvonex.ui.model.CRMContactModel;
import com.galvonex.ui.presenter.CRMContact;
import com.galvonex.ui.presenter.CRMContactPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * My CRM customers (contacts tab "customers"): all, managed by me, joined, followed; pull to
 * refresh, more at the end of the list, search, apply to follow. CRMContactPresenter does the
 * work.
 */
public class CrmContactActivity extends SwipeBackActivity implements CRMContact.View {

    /**
     * Assigned at the end of onCreate. The listeners registered before that read it only when they
     * fire, which is after onCreate has finished.
     */
    private CRMContact.Presenter presenter;
    private CRMContactRecyclerAdapter adapter;
    private LoadingFooter footer;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Kept in the same order as the types array in onCreate. selectTagView compares an index into
     * this array with the type it is given.
     */
    private TextView[] tags;
    private View tagBar;
    private View searchView;
    private View noDataView;
    private View tagNoDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crm_contact);
        initActionBar(this);
        if (mTitleBar != null) {
            mTitleBar.setTopTitle(R.string.dx_crm_title);
            mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        searchView = findViewById(R.id.tv_crm_search);
        tagBar = findViewById(R.id.ll_crm_tags);
        noDataView = findViewById(R.id.tv_crm_no_data);
        tagNoDataView = findViewById(R.id.tv_crm_tag_no_data);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_crm);
        recyclerView = (RecyclerView) findViewById(R.id.rv_crm);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tags = new TextView[] {(TextView) findViewById(R.id.tv_crm_tag_all), (TextView) findViewById(R.id.tv_crm_tag_charge),
                (TextView) findViewById(R.id.tv_crm_tag_join), (TextView) findViewById(R.id.tv_crm_tag_focus)};
        // types[i] is the data type sent when tags[i] is tapped, so the two arrays must keep the
        // same order, and types must be at least as long as tags.
        final int[] types = {CRMContactModel.INDEX_ALL, CRMContactModel.INDEX_CHARGE, CRMContactModel.INDEX_JOIN,
                CRMContactModel.INDEX_FOCUS};
        for (int i = 0; i < tags.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own type instead of
            // reading the loop counter.
            final int type = types[i];
            tags[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeDataType(type);
                }
            });
        }

        // The adapter starts with an empty list, and resetAdapterSource later replaces it. Row
        // clicks pass only the position to the presenter.
        adapter = new CRMContactRecyclerAdapter(new ArrayList<CRMContactBean>(),
                new CRMContactRecyclerAdapter.OnClickListenerCallback() {
                    @Override
                    public void onItemClick(int position) {
                        presenter.clickItem(position);
                    }

                    @Override
                    public void onItemRightIconClick(int position) {
                        presenter.clickRightIconItem(position);
                    }
                });
        footer = new LoadingFooter(this);
        // The footer is attached through the adapter, and showLoadingMoreView later changes only
        // its state.
        adapter.setFooterView(footer.getView());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // canScrollVertically(1) is false when the list cannot move further down. More
                // data is therefore requested only after scrolling stops at the bottom, not on
                // every scroll event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1)) {
                    presenter.loadMoreData();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshData();
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.go2SearchView(CrmContactActivity.this);
            }
        });

        // Created after all views and listeners exist, because start may call back into the view
        // methods at once.
        presenter = new CRMContactPresenter(this);
        presenter.start();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void resetAdapterSource(List<CRMContactBean> list) {
        // Replaces the list the adapter shows. notifyViewRefresh redraws rows without replacing
        // the list.
        adapter.setContactBeanList(list);
    }

    @Override
    public void startPullToRefresh() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void completePullToRefresh() {
        // Clears the spinner, whether it was started by a pull gesture or by startPullToRefresh.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingMoreView(LoadingFooter.State state) {
        footer.setState(state);
    }

    @Override
    public void selectTagView(int type) {
        for (int i = 0; i < tags.length; i++) {
            // The tag whose position equals type is selected and every other tag is cleared. For
            // example, type 2 selects the third tag (the joined tag). This works only if the
            // INDEX_ constants equal the positions 0 to 3.
            tags[i].setSelected(i == type);
        }
    }

    @Override
    public void showRecyclerView(boolean show) {
        // The whole refresh container is hidden, not just the RecyclerView.
        refreshLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTagNoDataView(boolean show) {
        tagNoDataView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoDataView(boolean show) {
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSearchView(boolean show) {
        searchView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTagView(boolean show) {
        tagBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyViewRefresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
