/*
 * Searches CRM customers by name with paging, shows recent keywords when there is no query, opens
 * a customer's light app on tap and asks the presenter to send a follow request from the right
 * icon. The screen keeps the result list, the current keyword and page, and the presenter pushes
 * results, footer state and history back through the view interface. A new search resets to page
 * 1, and scrolling to the end asks for the next page with the last submitted keyword.
 */
package com.galvonex.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melvenix.android.domain.SearchHistory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.ui.adapter.CRMContactRecyclerAdapter;
import com.galvonex.ui.adapter.SearchHistoryAdapter;
import com.galvonex.ui.contract.ICrmCustomerSearch;
import com.galvonex.ui.presenter.CrmCustomerSearchPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索客户（CRM）：按名称分页搜索，最近搜索历史，点击客户打开其轻应用，右侧按钮申请关注
 */
public class CrmCustomerSearchActivity extends SwipeBackActivity implements ICrmCustomerSearch.ICrmCustomerSearchView {

    private CrmCustomerSearchPresenter mPresenter;
    private EditText mEditInput;
    private View mHistoryLayout;
    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private SearchHistoryAdapter mHistoryAdapter;
    private CRMContactRecyclerAdapter mAdapter;
    private LoadingFooter mLoadingFooter;
    /**
     * The same list object is handed to the adapter, so it is only ever cleared and refilled,
     * never replaced.
     */
    private final List<CRMContactBean> mList = new ArrayList<>();
    /**
     * Page of the last request; reset to 1 by search and raised by one for each load-more.
     */
    private int mPageNo = 1;
    /**
     * Keyword of the last submitted search; load-more uses it even if the input text has changed
     * since.
     */
    private String mKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crm_customer_search);
        initActionBar(this);
        mEditInput = (EditText) findViewById(R.id.crm_search_input);
        mHistoryLayout = findViewById(R.id.crm_search_history_layout);
        mEmptyView = findViewById(R.id.crm_search_empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.crm_search_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLoadingFooter = new LoadingFooter(this);
        mAdapter = new CRMContactRecyclerAdapter(mList, new CRMContactRecyclerAdapter.OnClickListenerCallback() {
            @Override
            public void onItemClick(int position) {
                CRMContactBean bean = mList.get(position);
                // A customer with no appId does nothing on tap.
                if (!TextUtils.isEmpty(bean.appId)) {
                    LightAppJump.gotoLightAppWithAppId(CrmCustomerSearchActivity.this, bean.appId, bean.urlParam);
                }
            }

            @Override
            public void onItemRightIconClick(int position) {
                // The position is passed along with the customer to the presenter.
                mPresenter.remoteApplyConcernCustomer(mList.get(position), position);
            }
        });
        mAdapter.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads more only when scrolling has stopped, the footer is Idle, there are
                // results, and the last visible position has reached the adapter's last item, so a
                // footer in any other state blocks repeated requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLoadingFooter.getState() == LoadingFooter.State.Idle
                        && !mList.isEmpty() && lm.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    // The page is raised before the call, so the first load-more after a search
                    // asks for page 2; true marks the request as loading more.
                    mPresenter.remoteGetSearchResult(mKeyword, ++mPageNo, true);
                }
            }
        });

        mHistoryAdapter = new SearchHistoryAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchHistoryAdapter stored the keyword under this tag when it bound the row.
                String keyword = (String) v.getTag(R.id.search_history_item);
                mEditInput.setText(keyword);
                // Puts the cursor after the filled-in keyword.
                mEditInput.setSelection(keyword.length());
                search();
            }
        });
        ((GridView) findViewById(R.id.crm_search_history_grid)).setAdapter(mHistoryAdapter);
        findViewById(R.id.crm_search_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteAllHistory();
            }
        });

        mEditInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; other actions are left to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input, or leaving only spaces, reloads the history list.
                if (s.toString().trim().isEmpty()) {
                    mPresenter.startGetLocalSearchHistory();
                }
            }
        });

        // Created after the listeners, which is fine because they only reach mPresenter when an
        // event fires.
        mPresenter = new CrmCustomerSearchPresenter(this);
        mPresenter.setView(this);
        mPresenter.startGetLocalSearchHistory();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button keeps its space but is not shown.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(getString(R.string.gv_crm_search_title));
    }

    private String keyword() {
        // Trimmed, so a query of only spaces counts as empty.
        return mEditInput.getText().toString().trim();
    }

    private void search() {
        String keyword = keyword();
        mKeyword = keyword;
        // An empty keyword is still sent as a page-1 search, but it is not saved to history and
        // the history panel stays as it is.
        if (!keyword.isEmpty()) {
            mPresenter.insertOrUpdateHistory(keyword);
            isShowHistoryView(false);
        }
        mPageNo = 1;
        // False marks this as a fresh search, not a load-more.
        mPresenter.remoteGetSearchResult(keyword, mPageNo, false);
    }

    @Override
    public void isShowSearchEmpty(boolean isShow) {
        mEmptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowHistoryView(boolean isShow) {
        mHistoryLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // History and results share the screen: showing one hides the other.
        mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshSearchListView(List<CRMContactBean> list) {
        // If the presenter passes back mList itself, clearing it first would empty both, so it is
        // only copied from a different list.
        if (list != mList) {
            mList.clear();
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingMoreView(LoadingFooter.State state) {
        mLoadingFooter.setState(state);
    }

    @Override
    public void refreshHistoryView(List<SearchHistory> historyList) {
        // Delegates to loadData, which turns a null list into an empty grid.
        mHistoryAdapter.loadData(historyList);
    }
}
