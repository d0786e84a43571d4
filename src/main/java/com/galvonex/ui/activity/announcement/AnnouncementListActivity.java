/*
 * Shows one group's announcements as a paged list, with pull-to-refresh and load-more at the
 * bottom, and acts as the view half of the list contract. onCreate reads an AnnouncementParam
 * extra, builds the views and creates the presenter, which asks for the first page at once.
 * Presenter callbacks then drive the refresh spinner, the footer state and the "no announcements"
 * view. Opening an item or creating a new one starts another screen with REFRESH_ANNOUNCEMENT_REQ,
 * and an OK result reloads the list from the first page. intentParam is shared with those screens,
 * and its notice id is overwritten on each item click.
 */
package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.ui.view.recyclerview.HeaderAndFooterWrapper;

import java.util.List;

public class AnnouncementListActivity extends SwipeBackActivity implements IAnnouncementListContract.View {

    /**
     * Request code for the detail and edit screens; AnnouncementPopupWindow also uses it. Only an
     * OK result with this code triggers a reload in onActivityResult.
     */
    public static final int REFRESH_ANNOUNCEMENT_REQ = 99;
    private RecyclerView mRecyclerView;
    private LoadingFooter mLoadingFooter;
    private AnnouncementAdapter mAdapter;
    private View mNodataView;
    private View mQuickCreateView;

    /**
     * Comes from the launching intent and is passed on to the detail and edit screens. setTitle,
     * showNoDataView and every load read it, so the intent must carry it.
     */
    private AnnouncementParam intentParam;
    private TextView mNodataTipView;

    private IAnnouncementListContract.Presenter presenter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private PullToRefreshLayout mRefreshLayout;
    private ProgressDialog mProgressDialog;

    /**
     * The order matters: intentParam must be read before initView, because setTitle uses it. Views
     * must exist before initPresenter, because the first load calls startLoadMore, which touches
     * mLoadingFooter and mHeaderAndFooterWrapper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_list);
        initActionBar(this);
        initIntentData();
        initView();
        initPresenter();
    }

    /**
     * The text button on the right opens the editor, and the right image shows the help dialog. On
     * the first visit the same dialog also opens by itself.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_announcement));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("groupnotice_set");
                createAnnouncement();
            }
        });
        mTitleBar.showTitleRightImageview(true);
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("groupnotice_tips");
                DialogFactory.showAnnouncementDialog(AnnouncementListActivity.this, getString(R.string.group_announcement)).show();
            }
        });
        //群公告的新功能引导
        if (AppPrefs.isNewFeature("Group_Announcement")) {
            // The dialog is posted 300 ms later, but the feature flag is consumed right away, so
            // the guide shows at most once even if the screen closes before the delay ends.
            mTitleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.showAnnouncementDialog(AnnouncementListActivity.this, getString(R.string.group_announcement)).show();
                }
            }, 300);
            AppPrefs.useNewFeature("Group_Announcement");
        }
    }

    /**
     * Counts items in the inner adapter, not the wrapper, so the footer row never keeps the empty
     * view hidden.
     */
    private void refreshUI() {
        //显示暂无公告UI页面
        if (mAdapter.getItemCount() <= 0) {
            showNoDataView();
            return;
        }
        mNodataView.setVisibility(View.GONE);
    }

    private void initIntentData() {
        intentParam = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
    }

    /**
     * Only group managers see the "create new" text button; other members cannot create from the
     * title bar.
     */
    private void setTitle() {
        if (intentParam.isGroupManager()) {//群管理才能显示新建选项
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(getString(R.string.create_new));
        } else {
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }

    private void initView() {
        setTitle();
        mNodataView = findViewById(R.id.no_data_view);
        mQuickCreateView = mNodataView.findViewById(R.id.manager_quick_create);
        mNodataTipView = mNodataView.findViewById(com.wang.avi.R.id.info);
        //快速新建的点击事件
        mQuickCreateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAnnouncement();
            }
        });

        mRefreshLayout = findViewById(R.id.common_ptr_layout);
        // A pull refresh asks for the first page: an empty notice id with isRefresh true makes the
        // presenter clear its list before adding results.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                presenter.loadMore(true, intentParam.getGroupId(), "");
            }
        });

        mLoadingFooter = new LoadingFooter(this);
        mAdapter = new AnnouncementAdapter(this);
        // The RecyclerView is given the wrapper, not the adapter, so that the loading footer
        // appears as an extra last row. Change notifications therefore go to the wrapper
        // throughout this class.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mAdapter.setWrapper(mHeaderAndFooterWrapper);
        mHeaderAndFooterWrapper.addFootView(mLoadingFooter.getView());

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        mAdapter.setOnItemClickListener(new AnnouncementAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(AnnouncementEntity data) {
                TrackUtil.traceEvent("groupnotice_detail");
                Intent intent = new Intent(AnnouncementListActivity.this, AnnouncementDetailActivity.class);
                intent.putExtra("announcement_detail", data);
                intentParam.setNoticeId(data.getId());
                intent.putExtra(AnnouncementParam.class.getName(), intentParam);
                startActivityForResult(intent, REFRESH_ANNOUNCEMENT_REQ);
            }
        });
        // Reaching the bottom is ignored while a page is loading, after the end was reached, or
        // during a pull refresh, so requests never overlap. Paging also needs more than 10 items:
        // with 8 items nothing is requested, and with 12 the last notice id is sent as the cursor.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || mLoadingFooter.getState() == LoadingFooter.State.TheEnd
                        || mRefreshLayout.isRefreshing()) {
                    return;
                }
                //加载更多
                if (mAdapter.getItemCount() > 10) {
                    presenter.loadMore(false, intentParam.getGroupId(), mAdapter.getLastNoticeId());
                }
            }
        });
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }


    /**
     * Ends a pull refresh. hasMore picks the footer state: true returns it to Idle, so bottom
     * scrolling can page again; false sets TheEnd.
     */
    @Override
    public void refreshDone(boolean hasMore) {
        mLoadingFooter.setState(hasMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setRefreshComplete();
    }

    @Override
    public void startRefresh() {
        mRefreshLayout.setRefreshing(true);
    }

    /**
     * The wrapper is notified so that the footer row is redrawn in its Loading state.
     */
    @Override
    public void startLoadMore() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void loadMoreDone(boolean hasMore) {
        mLoadingFooter.setState(hasMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd, 300);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * The first page is requested as a load-more, not a refresh, so the footer shows Loading
     * instead of the pull spinner. The field is assigned here from the constructor, because
     * setPresenter is empty.
     */
    private void initPresenter() {
        presenter = new AnnouncementListPresenter(AnnouncementListActivity.this);
        presenter.loadMore(false, intentParam.getGroupId(), "");
        presenter.start();
    }

    private void showNoDataView() {
        mNodataView.setVisibility(View.VISIBLE);
        if (intentParam.isGroupManager()) {
            mNodataTipView.setText(R.string.no_announcement_dot);
            mQuickCreateView.setVisibility(View.VISIBLE);
        } else {
            mNodataTipView.setText(R.string.no_announcement);
            mQuickCreateView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty on purpose of the flow shown: the presenter calls it from its constructor, and
     * initPresenter stores the reference itself.
     */
    @Override
    public void setPresenter(IAnnouncementListContract.Presenter presenter) {

    }

    /**
     * Receives the presenter's whole accumulated list each time, not just the new page, then
     * re-checks whether the empty view should show.
     */
    @Override
    public void setAnnouncements(List<AnnouncementEntity> announcements) {
        mAdapter.setAnnouncements(announcements);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        refreshUI();
    }

    /**
     * Uses the same request code as the detail screen, so an OK result from the editor reloads the
     * list.
     */
    private void createAnnouncement() {
        Intent intent = new Intent(AnnouncementListActivity.this, AnnouncementEditActivity.class);
        intent.putExtra(AnnouncementParam.class.getName(), intentParam);
        startActivityForResult(intent, REFRESH_ANNOUNCEMENT_REQ);
    }

    /**
     * Closes any open progress dialog, so no dialog window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    /**
     * A call while a dialog is already showing is ignored, message included, until dismissProgress
     * clears the field.
     */
    @Override
    public void showProgress(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = DialogFactory.getProgressDlg(this, message);
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Null or empty messages are dropped, so the presenter can pass a server error message without
     * checking it.
     */
    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message))
            ToastUtils.showMessage(this, message);
    }

    /**
     * The presenter checks this before touching views when a network response arrives.
     */
    @Override
    public boolean isActivityFinish() {
        return isFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH_ANNOUNCEMENT_REQ && resultCode == Activity.RESULT_OK) {
            presenter.loadMore(true, intentParam.getGroupId(), "");
        }
    }
}
