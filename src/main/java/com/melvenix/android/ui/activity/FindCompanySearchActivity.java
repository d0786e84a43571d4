/*
 * Lets the user search companies by keyword and page through the results, opening a company's
 * details on tap or starting enterprise creation with the typed name. The intent extras read at
 * start-up decide whether a search runs at once and how empty or failed results are handled. Each
 * search goes through startSearchTask, which sends a paged network request whose listener fills
 * the list shared with the adapter. The loading footer's state gates further pages, and the offset
 * mCurrentIndex moves forward only when a page arrives. The request still in flight is cancelled
 * before each new search and when the screen is destroyed.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.FindCompanySearchAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SearchNetworksRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建企业搜索企业
 */
public class FindCompanySearchActivity extends SwipeBackActivity {

    private EditText editSearchInput;
    private TextView tvSearchBtn;
    private ImageView searchClearIcon;
    private TextView tvSearchTipsNullCreate;
    private Button btn_confirm;
    private LinearLayout ll_bottom_search;
    private View layoutNull;
    private ListView listView;

    /**
     * Backing list shared with mAdapter; it is changed in place and followed by
     * notifyDataSetChanged so the adapter sees the change.
     */
    private List<CompanyContact> companyContacts;
    private FindCompanySearchAdapter mAdapter;
    private LoadingFooter mLoadingFooter;

    /**
     * Page size, used both as the request count and as the threshold for deciding whether more
     * pages may exist.
     */
    private int PAGESIZE = 20;
    /**
     * Id of the last sent request, kept so it can be cancelled; -1 until the first request is
     * sent.
     */
    private long mSearchTaskId = -1;
    private String mCurrentKey = null;
    /**
     * Offset of the next page to request; reset to 0 for a new search and advanced by PAGESIZE
     * after each non-empty page.
     */
    private int mCurrentIndex = 0;
    private String mFromWhere = null;
    private String searchValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_company_search);
        initActionBar(this);

        initData();
        initLayout();
        initListener();

        // The search runs only when the caller passes this exact marker together with a non-blank
        // prefilled value; the cursor is placed after the text before searching.
        if (("company_details_from_createenterpreise_first".equals(mFromWhere)) && !StringUtils.isStickBlank(searchValues))
        {// 自动填写搜索框，搜索企业
            editSearchInput.setText(searchValues);
            editSearchInput.setSelection(searchValues.length());
            startSearchTask(editSearchInput.getText().toString().trim(), false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending search so its listener does not update views of a destroyed screen.
        NetManager.getInstance().cancelRequest(mSearchTaskId);
    }

    private void initData() {
        mFromWhere = this.getIntent().getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
        searchValues = this.getIntent().getStringExtra("company_search_values");

        // Defaults to false when the extra is absent; this flag changes what happens on an empty
        // first page or a failed search.
        isFromCreateOrJoinEnterpriseActivity = this.getIntent().getBooleanExtra(INTENT_IS_FROM_CREATE_OR_JOIN_ENTERPRISE, false);
    }

    private void initLayout() {
        editSearchInput = (EditText) findViewById(R.id.txtSearchedit);
        editSearchInput.setHint(R.string.find_company_search_hint);

        tvSearchBtn = (TextView) findViewById(R.id.searchBtn);
        tvSearchBtn.setText(R.string.btn_cancel);
        tvSearchBtn.setVisibility(View.VISIBLE);

        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);

        ll_bottom_search = (LinearLayout) findViewById(R.id.ll_bottom_search);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        layoutNull = findViewById(R.id.find_company_search_null);
        tvSearchTipsNullCreate = (TextView) findViewById(R.id.find_company_search_tips_null_create);

        listView = (ListView) findViewById(R.id.find_company_search_listview);

        mLoadingFooter = new LoadingFooter(this);
        // The footer row is part of the list, so it counts in listView.getCount() and has the
        // position right after the last company.
        listView.addFooterView(mLoadingFooter.getView());

        companyContacts = new ArrayList<CompanyContact>();
        mAdapter = new FindCompanySearchAdapter(this, companyContacts);
        listView.setAdapter(mAdapter);
    }

    private void initListener() {

        tvSearchTipsNullCreate.setOnClickListener(onClick);
        tvSearchBtn.setOnClickListener(onClick);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps on the footer row have position equal to companyContacts.size(), so this
                // check ignores them.
                if (position < companyContacts.size()) {
                    CompanyContact company = companyContacts.get(position);
                    if (company != null) {
                        ActivityIntentTools.gotoCompanyDetailsActivity(FindCompanySearchActivity.this,
                                company,
                                2,
                                mFromWhere);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到列表底部且未在加载时，加载下一页
                if (RuntimeConfig.isNetworkAvailable() && mLoadingFooter.getState() != LoadingFooter.State.Loading
                        && mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    // Requires the bottom to be visible and the list to hold more than the header
                    // and footer views, so an empty list never pages.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                            && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        // The count includes the footer; for example, 20 results plus the footer
                        // give 21, which is at least 20, so the next page is requested with the
                        // last searched key.
                        if (listView.getCount() >= PAGESIZE) {
                            startSearchTask(mCurrentKey, true);
                        }
                    }
                }
            }
        });

        editSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Handles both the keyboard's search action and a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    startSearchTask(editSearchInput.getText().toString().trim(), false);
                    handled = true;
                }
                return handled;
            }
        });

        editSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = editSearchInput.getText().toString();
                // Shows the clear icon only while the box has text.
                if (name != null && name.length() > 0) {
                    searchClearIcon.setVisibility(View.VISIBLE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editSearchInput.setText("");
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts creation with the raw, untrimmed input text.
                ActivityIntentTools.gotoCreateEnterpriseAcitivity(FindCompanySearchActivity.this, editSearchInput.getText().toString());
            }
        });
    }

    private void startSearchTask(String key, boolean isLoadMore) {
        // Empty keys are ignored, so a blank search leaves the current results and footer
        // untouched.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A new search empties the list right away, so old results are not shown while the request
        // is pending.
        if (!isLoadMore) {
            companyContacts.clear();
            mAdapter.notifyDataSetChanged();
        }

        layoutNull.setVisibility(View.GONE);
        // Cancels any earlier request before the new one, so a late reply to an older key does not
        // mix into these results.
        NetManager.getInstance().cancelRequest(mSearchTaskId);

        mCurrentKey = key;
        mAdapter.setCurrentKey(mCurrentKey);

        ActivityUtils.hideInputManager(this);

        mLoadingFooter.setState(LoadingFooter.State.Loading);

        SearchNetworksRequest req = new SearchNetworksRequest(new Response.Listener<List<CompanyContact>>() {

            @Override
            protected void onSuccess(List<CompanyContact> companies) {
                // Each non-empty page moves the offset forward; for example, begin 0 returns 20
                // items, mCurrentIndex becomes 20, and the next load-more asks from 20.
                if (companies != null && !companies.isEmpty()) {
                    layoutNull.setVisibility(View.GONE);
                    ll_bottom_search.setVisibility(View.VISIBLE);

                    if (!isLoadMore) {
                        companyContacts.clear();
                    }
                    mCurrentIndex += PAGESIZE;
                    companyContacts.addAll(companies);
                    mAdapter.notifyDataSetChanged();

                    // A short page, such as 7 items when 20 were asked for, is taken as the last
                    // one, and the footer is set to TheEnd.
                    if (companies.size() < PAGESIZE) {
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // In the create/join flow the empty-result panel stays hidden, because that
                    // flow leaves this screen below.
                    if (!isLoadMore) {

                        if (isFromCreateOrJoinEnterpriseActivity) {// 表明是在创建/加入企业输入企业名称而去的网络搜索
                            layoutNull.setVisibility(View.GONE);
                        }
                        else
                        {
                            layoutNull.setVisibility(View.VISIBLE);
                        }
                        ll_bottom_search.setVisibility(View.GONE);
                    }
                    // An empty load-more page marks the end; an empty first page returns the
                    // footer to Idle.
                    mLoadingFooter.setState(isLoadMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);


                    // In the create/join flow, no results opens enterprise creation with the
                    // searched key and closes this screen. This runs only for an empty first
                    // page.
                    if (!isLoadMore && isFromCreateOrJoinEnterpriseActivity) {// 表明是在创建/加入企业输入企业名称而去的网络搜索
                        ActivityIntentTools.gotoCreateEnterpriseAcitivity(FindCompanySearchActivity.this, mCurrentKey);
                        finish();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A failed first page clears the list and ends paging; a failed load-more sets the
                // footer back to Idle so a later scroll can retry.
                if (!isLoadMore) {
                    companyContacts.clear();
                    mAdapter.notifyDataSetChanged();

                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    if (isFromCreateOrJoinEnterpriseActivity) {// 表明是在创建/加入企业输入企业名称而去的网络搜索
                        layoutNull.setVisibility(View.GONE);
                    }
                    else
                    {
                        layoutNull.setVisibility(View.VISIBLE);
                    }
                    ll_bottom_search.setVisibility(View.GONE);
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }

                // Unlike the empty case, this runs for load-more failures too, so in the
                // create/join flow any failure opens creation with the current key and closes this
                // screen.
                if (isFromCreateOrJoinEnterpriseActivity) {// 表明是在创建/加入企业输入企业名称而去的网络搜索
                    ActivityIntentTools.gotoCreateEnterpriseAcitivity(FindCompanySearchActivity.this, mCurrentKey);
                    finish();
                }
            }
        });
        // The reset happens here, after the listener is built, so the offset is 0 when setBegin
        // reads it for a new search.
        if (!isLoadMore) {
            mCurrentIndex = 0;
        }
        req.setKeywords(mCurrentKey);
        req.setBegin(mCurrentIndex);
        req.setCount(PAGESIZE);
        // The returned id replaces the previous one; onDestroy and the next search cancel it.
        mSearchTaskId = NetManager.getInstance().sendRequest(req);
    }

    private boolean isFromCreateOrJoinEnterpriseActivity = false;
    /**
     * Intent extra key read in initData to turn on the create/join handling of empty or failed
     * searches.
     */
    public static final String INTENT_IS_FROM_CREATE_OR_JOIN_ENTERPRISE = "intent_is_from_create_or_join_enterprise";

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The empty-result create link records two tracking events and then opens creation
            // with the last searched key.
            case R.id.find_company_search_tips_null_create:
                TrackUtil.traceEvent("band_find_create");
                TrackUtil.sendCompanyCreateType("搜索无结果");
                ActivityIntentTools.gotoCreateEnterpriseAcitivity(FindCompanySearchActivity.this, mCurrentKey);
                break;
            // This header button is labelled cancel in initLayout and simply closes the screen.
            case R.id.searchBtn:
                finish();
                break;
            default:
                break;
            }
        }

    };
}
