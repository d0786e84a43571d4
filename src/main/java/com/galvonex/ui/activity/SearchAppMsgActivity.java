/*
 * An Android screen that lists a group's app messages, loads more as the list scrolls, and lets
 * the user narrow the list to one app type picked from a slide-down grid. The activity only draws
 * and forwards input. It builds a presenter with the intent's "groupId", and the presenter calls
 * back through the view contract to fill the adapters, drive the refresh spinner and footer state,
 * and toggle the empty view. appId holds the chosen type, with empty meaning all types, and
 * isFilter records whether a type is active. The refresh, load-more, back-key and title-bar
 * handlers all read these two fields.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;
import com.galvonex.ui.adapter.SearchAppMsgFilterAdapter;
import com.galvonex.ui.contract.SearchAppMsgContract;
import com.galvonex.ui.presenter.SearchAppMsgPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchAppMsgActivity extends SwipeBackActivity implements SearchAppMsgContract.View {

    private ListView listView;
    private SearchAppMsgAdapter adapter;
    private View noDataView;

    private LoadingFooter mLoadingFooter;
    private PullToRefreshLayout mRefreshLayout;

    /**
     * Empty string means no type filter. It is compared with equals and checked with isEmpty, so
     * it is reset to "" rather than null.
     */
    private String appId = "";
    private String appName = "";
    /**
     * Created in initGridView and handed to the grid adapter. loadFilterDatas later refills this
     * same instance in place and then notifies the adapter.
     */
    private List<AppType> mFilters = null;

    /**
     * Set when a grid item is tapped and cleared by showAllAppTypes. It decides whether back or
     * the left button clears the filter or closes the screen.
     */
    private boolean isFilter = false;
    private View mFilterView;
    private GridView mGridView;
    private View mFilterViewAnimation;
    private SearchAppMsgFilterAdapter mGridAdapter;
    private Animation mAppearAnimation;
    private Animation mDisappearAnimation;
    private SearchAppMsgContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_app_msg);
        // The presenter and group id are set before initView, and start runs last because the
        // presenter calls back into views that initView creates.
        presenter = new SearchAppMsgPresenter(this);
        presenter.setGroupId(getIntent().getStringExtra("groupId"));
        initActionBar(this);
        initView();
        presenter.start();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.search_app_msg_list);
        mLoadingFooter = new LoadingFooter(this);
        listView.addFooterView(mLoadingFooter.getView());

        adapter = new SearchAppMsgAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message is taken from the row's tag stored under this id, not from the
                // adapter by position.
                presenter.onItemClick( (AppMsg) view.getTag(R.id.search_app_msg_filter));
            }
        });

        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.common_ptr_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down passes refresh=true only when no type is chosen. With a filter
                // active, the same call goes out with false.
                boolean refresh=false;
                if(TextUtils.isEmpty(appId)){
                    refresh=true;
                }
                presenter.getAppMsgsAndType(appId,"",refresh);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more fires only when the network is up, the footer is neither Loading nor
                // TheEnd, and no pull refresh is running. This stops overlapping page requests.
                if (RuntimeConfig.isNetworkAvailable()) {
                    if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                            || mLoadingFooter.getState() == LoadingFooter.State.TheEnd
                            || mRefreshLayout.isRefreshing()) {
                        return;
                    }
                    // For example, 20 rows plus the footer give totalItemCount 21, so
                    // firstVisibleItem 15 with 6 visible reaches 21 and triggers a load.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {
                        // If the list holds only headers and the footer (such as 0 + 1 = 1), there
                        // are no messages to page after, so the load is skipped.
                        if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount())
                            return;
                        if (adapter.getCount() > 0) {
                            // The last loaded message id is the paging cursor, so each request
                            // continues after the rows already shown, scoped to the current appId.
                            presenter.getAppMsgs(appId,adapter.getLastMsgId(),1,false,false);
                        }
                    }
                }
            }
        });
        noDataView=findViewById(R.id.common_nodata_view);
        initGridView();
        initAnimation();
    }

    /**
     * Both animations are built once and reused. The appear animation slides the panel from one
     * own height above into place, and the disappear animation runs the reverse.
     */
    private void initAnimation() {
        if(mAppearAnimation==null){
            mAppearAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            mAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the panel is fully shown, the pop-up button reads cancel and the back
                    // button is hidden, so the panel is closed from the pop-up button.
                    mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                    mTitleBar.setPopUpBtnText(AndroidUtils.s(R.string.cancel));
                    mTitleBar.setLeftBtnStatus(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mAppearAnimation.setDuration(200);
        }
        if(mDisappearAnimation==null){
            mDisappearAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel becomes GONE only when the slide-out ends. onFilterClick reads
                    // that visibility to choose between opening and closing.
                    mFilterView.setVisibility(View.GONE);
                    mTitleBar.setLeftBtnStatus(View.VISIBLE);
                    mTitleBar.setPopUpBtnText(AndroidUtils.s(R.string.app_operator_category));
                    mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mDisappearAnimation.setDuration(200);
        }
    }

    @Override
    public SearchAppMsgAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_app_msg));
        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button first drops an active filter, and only closes the screen when no
                // filter is set.
                if(isFilter){
                    showAllAppTypes();
                }else{
                    finish();
                }
            }
        });
        mTitleBar.setPopUpBtnText(AndroidUtils.s(R.string.app_operator_category));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClick();
            }
        });
    }


    @Override
    public void loadFilterDatas(List<AppType> type) {
        // A null or empty result leaves the grid empty. showFilterAnimation then shows a toast
        // instead of opening the panel.
        mFilters.clear();
        if (type != null && type.size() > 0) {
            mFilters.addAll(type);
        }
        mGridAdapter.notifyDataSetChanged();
    }

    private void onFilterClick() {
        // The filter view's visibility serves as the panel's open or closed state.
        if (mFilterView.getVisibility() == View.GONE) {
            showFilterAnimation();
        } else {
            hideFilterAnimation();
        }
    }

    private void initGridView() {
        mGridView = (GridView) findViewById(R.id.user_main_gridview);
        mFilterView = findViewById(R.id.ll_filter);
        mFilterViewAnimation = findViewById(R.id.ll_filter_animation);
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClick();
            }
        });

        mFilters=new ArrayList<>();
        mGridAdapter=new SearchAppMsgFilterAdapter(this,mFilters);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is reset to Idle so that a TheEnd state from the previous type cannot
                // block paging for the new one.
                completeLoadMore(LoadingFooter.State.Idle);
                isFilter=true;
                AppType item = (AppType) mGridAdapter.getItem(position);
                if (item != null) {
                    // Tapping the type already chosen, or one with an empty appid, starts no
                    // reload, but the panel still closes.
                    if (!TextUtils.isEmpty(item.getAppid()) && !appId.equals(item.getAppid())) {

                        mGridAdapter.setChooseItem(item.getAppid());
                        appId = item.getAppid();
                        appName = item.getAppName();
                        mTitleBar.setTopTitle(appName);
                        // An empty cursor requests the first page for the newly chosen type.
                        presenter.getAppMsgs(appId,"",1,true,false);
                    }
                    hideFilterAnimation();
                }
            }
        });

    }
    private void showFilterAnimation(){
        // mFilters is never null after initGridView, so this branch triggers on an empty list.
        if (mFilters != null && mFilters.size() <= 0) {
            ToastUtils.showMessage(SearchAppMsgActivity.this, getString(R.string.ext_234));
        } else {
            mFilterView.setVisibility(View.VISIBLE);
            mFilterViewAnimation.startAnimation(mAppearAnimation);
        }

    }
    private void hideFilterAnimation(){
        mFilterViewAnimation.startAnimation(mDisappearAnimation);
    }

    @Override
    public void setPresenter(SearchAppMsgContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void startPullRefresh() {
        mRefreshLayout
                .setRefreshing(true);
    }

    @Override
    public void completePullRefresh() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout
                .setRefreshComplete();
    }

    @Override
    public void startLoadMore() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void completeLoadMore( LoadingFooter.State state) {
        mLoadingFooter.setState(state);
    }

    @Override
    public void listviewScrollToPostion(int pos) {

    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void showNoDataView() {
        // The empty view is shown only when the adapter holds no messages, so this can be called
        // after any load, whatever its result.
        if(adapter!=null&&adapter.getAppMsgs()!=null&&adapter.getAppMsgs().size()>0){
            noDataView.setVisibility(View.GONE);
        }else{
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goneNoDataView() {
        noDataView.setVisibility(View.GONE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed through showAllAppTypes. It clears an active
        // filter first and only finishes the screen when none is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAllAppTypes();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Clearing appId makes later refreshes and scroll loads cover all types. Resetting the grid
     * choice and footer, then calling presenter.start, reloads the screen as on first open.
     */
    private void showAllAppTypes(){
        if(isFilter){
            appId="";
            appName = "";
            isFilter = false;
            mTitleBar.setLeftBtnStatus(View.VISIBLE);
            mTitleBar.setPopUpBtnText(AndroidUtils.s(R.string.app_operator_category));
            mTitleBar.setTopTitle(getString(R.string.group_app_msg));
            mGridAdapter.setChooseItem(null);
            completeLoadMore(LoadingFooter.State.Idle);
            presenter.start();
        }else{
            finish();
        }
    }


}
