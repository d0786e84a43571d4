/*
 * Runs a search screen. It reads a SearchParam from the launching intent, or builds a default one,
 * and wires an edit box, result list, loading footer and history grid. Each trimmed keyword typed
 * goes to the SearchContract.Presenter handed in through setPresenter, which calls back into
 * refreshList, t9SearchFinish, setFooterState and the data methods to fill the adapter and switch
 * between list, empty view and history. Scrolling to the bottom requests further pages, and person
 * selection is handled by SearchSelectedBusiness. On finish, choose mode hands the selected
 * persons back through the IntentExtraData singleton.
 */
package com.galvonex.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.squareup.otto.Subscribe;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.IsSubPersonRequest;
import com.galvonex.ui.adapter.SearchHistoryAdapter;
import com.galvonex.ui.iview.ISearchHistoryView;
import com.galvonex.ui.presenter.SearchHistoryPresenter;
import com.galvonex.ui.search.core.SearchFromWebUtils;
import com.galvonex.ui.search.file.FileFilterAutorInfo;
import com.galvonex.ui.search.file.SearchFileModule;

import java.util.ArrayList;
import java.util.List;

public class SearchCommonActivity extends SwipeBackActivity implements ISearchHistoryView, SearchContract.View{
    private GridView mGridView;
    private EditText mEditInput;
    private TextView mSearchTips;
    private SearchAdapter mAdapter;
    private ListView mListView;
    private TextView tvSearchBtn;
    private LoadingFooter mLoadingFooter;
    private ImageView searchClearIcon;
    private View mEmptyView;
    private List<PersonDetail> mSelectedPersons;
    private SearchContract.Presenter searchPresenter;
    private SearchParam searchParam;
    private View mSearchTipBg;
    private TextView mClearHistoryIcon;

    private View searchBoxView;
    private View searchHistory;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private SearchHistoryPresenter searchHistoryPresenter;
    private SearchSelectedBusiness searchSelectedBusiness;
    private TextView searchTypeTopTips;
    private boolean isFirstNotNeedChangeListener = false;
    private SearchByTypeBusiness searchByTypeBusiness;
    private SearchPresenter mSearchPresenter;
    private boolean isShowTips = false;
    private boolean isResumeRefreshHistory = false;
    private ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;
    private View mRootView;
    private SearchCommonActivity.EventClass mEvent = new SearchCommonActivity.EventClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_common);
        // Order matters here: initIntentData must run first because every later step reads
        // searchParam. initView builds mAdapter and mSelectedPersons, which initListener and
        // initSelected then receive.
        initIntentData();
        initView();
        initListener();
        initSearchListener();
        initPresenter();
        initHistory();
        initSearchType();
        initSelected();
        dealWithPreSearchResult();
        // EventClass is registered on the bus for the activity's lifetime and unregistered in
        // onDestroy.
        BusProvider.register(mEvent);
        // Fetches the file-author list without waiting for it; the search does not depend on it
        // finishing.
        initFileAutorFilterData();
    }

    /**
     * 加载搜索文件时候列出所有的作者用于筛选搜索结果
     */
    private void initFileAutorFilterData(){
        SearchFromWebUtils.searchFileAutorFilterFromWeb(new SearchFromWebUtils.SearchAutorFilterFromWebListener() {
            @Override
            public void onSuccess(List<FileFilterAutorInfo> autors) {
                // The authors are kept in the SearchFileModule singleton, where file-search code
                // can read them later.
                SearchFileModule.getInstance().setFileFilterAutorInfos(autors);
            }

            @Override
            public void onFailed(String errMsg) {
            }
        });
    }

    /**
     * Replays a keyword and results passed in with the intent. Setting the text 250 ms later fires
     * afterTextChanged. When results were preloaded, isFirstNotNeedChangeListener makes that first
     * change only switch views, so the preloaded rows stay and no new search starts.
     */
    private void dealWithPreSearchResult() {
        if (!VerifyTools.isEmpty(searchParam.getKeyWord())) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditInput.setText(searchParam.getKeyWord());
                    DeviceTool.setEditTextIndex(mEditInput);
                }
            }, 250);
        }
        // Preloaded results go into the adapter at once, before the delayed keyword is written
        // into the edit box.
        if (searchParam.getSearchResults() != null) {
            mAdapter.reload(searchParam.getSearchResults());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports whatever keyword is left in the box when the screen is torn down.
        TrackUtil.sendContactSearchType(mEditInput.getText().toString());
        if (searchPresenter != null) {
            // Passes true here, whereas clearing the text calls destory(false).
            searchPresenter.destory(true);
        }
        BusProvider.unregister(mEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set from outside through setIsResumeRefreshHistory and cleared before the
        // reload, so each request refreshes history only once.
        if (isResumeRefreshHistory && searchHistoryPresenter != null && searchParam != null) {
            isResumeRefreshHistory = false;
            searchHistoryPresenter.getSearchHistoryList(searchParam.isShowHistory());
        }
    }

    private void initIntentData() {
        searchParam = getIntent().getParcelableExtra(SEARCH_PARAM);
        // With no SearchParam extra, the screen searches everything, fetches three rows per type
        // for the first page and shows history and quick group chat.
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setSearchAll(true);//默认搜索全部
            searchParam.setFromMessage(true);
            searchParam.setLimitCount(3);//第一页查询三条
            searchParam.setShowHistory(true);//显示历史记录搜索
            searchParam.setShowQuickChat(true);//显示快速群聊
            searchParam.setFilterSingleGroup(true);
        }
    }

    /**
     * Intent extra key for the Parcelable SearchParam read in initIntentData.
     */
    public static final String SEARCH_PARAM = "search_param";

    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        searchHistory = findViewById(R.id.search_history_layout);
        mSearchTipBg = findViewById(R.id.search_tip_bg);
        searchTypeTopTips = (TextView) findViewById(R.id.search_type_top_tips);
        mRootView = findViewById(R.id.search_common_root);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        mEditInput = (EditText) findViewById(R.id.txtSearchedit);
        tvSearchBtn = (TextView) findViewById(R.id.searchBtn);
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        mSearchTips = (TextView) findViewById(R.id.search_tips);
        // The invite/empty-tips view exists only when neither searching everything nor in choose
        // mode; elsewhere it stays null, which is why every use checks for null.
        if (!searchParam.isSearchAll() && !searchParam.isChooseMode()) {
            mContactSearchEmptyAndInviteView = new ContactSearchEmptyAndInviteView(this, mRootView, mEditInput, ContactSearchEmptyAndInviteView.FILTER_CONTACT, false);
        }
        searchBoxView.setVisibility(searchParam.isShowSearchBox() ? View.VISIBLE : View.GONE);
        searchHistory.setVisibility(searchParam.isShowHistory() ? View.VISIBLE : View.GONE);
        // Tip background, empty view and list all start hidden; text changes and presenter
        // callbacks reveal the right one.
        mSearchTipBg.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        // The search button serves as cancel; its click handler closes the screen.
        tvSearchBtn.setText(R.string.btn_cancel);
        tvSearchBtn.setVisibility(View.VISIBLE);
        // True only when results were preloaded; the first non-empty text change consumes it.
        isFirstNotNeedChangeListener = searchParam.getSearchResults() != null ? true : false;
        initListView();
        initSoftkeyboard();
        initFooterView();
    }

    /**
     * 软键盘的配置
     */
    private void initSoftkeyboard() {
        // With no search box, the keyboard is always hidden. With a preset keyword, the window's
        // keyboard state is left unchanged. Otherwise the window default applies.
        if (!searchParam.isShowSearchBox()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (!TextUtils.isEmpty(searchParam.getKeyWord())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    private void initListView() {
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard; returning false lets the list still scroll
                // and handle item clicks.
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(
                            INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        mAdapter = new SearchAdapter(this, searchParam);

        //已选中的人员
        List<PersonDetail> tempPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
        mSelectedPersons = new ArrayList<PersonDetail>();
        if (tempPersons != null) {
            mSelectedPersons.addAll(tempPersons);
        }
        IntentExtraData.getInstance().clear();
        // The same list object is later handed to SearchSelectedBusiness in initSelected, so
        // adapter and selection logic share it.
        mAdapter.setSelectedPersons(mSelectedPersons);
        mListView.setAdapter(mAdapter);
    }

    private void initSearchListener() {
        mEditInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown exactly when the box holds at least one character,
                // spaces included.
                String str = mEditInput.getText().toString();
                if (str != null && str.length() > 0) {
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
                // The keyword is trimmed before it is stored, so input of only spaces takes the
                // empty branch: "  " becomes "", reloads history and resets results.
                String str = s.toString();
                str = str.trim();
                searchParam.setKeyWord(str);
                if (str.length() > 0) {
                    showWhichView(false);
                    // Skips the search only once, for the change caused by
                    // dealWithPreSearchResult.
                    if (isFirstNotNeedChangeListener) {
                        isFirstNotNeedChangeListener = false;
                        return;
                    }
                    mSearchTips.setVisibility(View.GONE);
                    searchPresenter.execTextChangeTask(str);
                } else {
                    if (searchHistoryPresenter != null) {
                        searchHistoryPresenter.getSearchHistoryList(searchParam.isShowHistory());
                    }
                    mEmptyView.setVisibility(View.GONE);
                    showWhichView(true);
                    // Stops the running search with false, then empties the adapter so no stale
                    // rows remain.
                    searchPresenter.destory(false);
                    mAdapter.reset();
                }
            }
        });
    }

    /**
     * 获取web端第一页数据
     */
    public List<SearchInfo> getWebFirstPageData(int searchType) {
        // searchPresenter stays null until setPresenter is called, so callers must handle a null
        // list.
        if (searchPresenter == null) {
            return null;
        } else {
            return searchPresenter.getWebFirstPageData(searchType);
        }
    }

    @Override
    public void refreshList(List<SearchInfo> results,boolean loadingGroupMsgs, boolean loadingFiles, boolean loadingApp,boolean loadingContact,boolean loadingExtPerson) {
        // Callbacks arriving while the activity is finishing are dropped.
        if (isFinishing()) return;
        if (mAdapter != null && results != null) {
            // Appends rather than replaces; null results leave the adapter and views untouched.
            mAdapter.addAll(results);
            //有结果或仍在加载时显示列表
            if ((mAdapter.getCount() > 0) || loadingGroupMsgs || loadingFiles || loadingApp || loadingContact || loadingExtPerson) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                if (searchHistory != null) {
                    searchHistory.setVisibility(View.GONE);
                }
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 最后展示统一结果
     *
     * @param isShow
     */
    protected void showWhichView(boolean isShow) {
        // Outside search-all mode isShow is ignored: the list is visible only if the adapter has
        // rows, and the tip background is always hidden.
        if (!searchParam.isSearchAll()) {
            if(mContactSearchEmptyAndInviteView != null){
                mContactSearchEmptyAndInviteView.hideEmptyTips();
            }
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
            mSearchTipBg.setVisibility(View.GONE);
            return;
        }
        // In search-all mode isShow true means the box is empty: the list hides, and the tips
        // appear only after setIsShowTips(true).
        if (isShow) {
            mListView.setVisibility(View.GONE);
            if (searchParam.isShowSearchType()) {
                mSearchTipBg.setVisibility(View.GONE);
            }
            if (isShowTips) {
                mSearchTips.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            mSearchTipBg.setVisibility(View.GONE);
            mSearchTips.setVisibility(View.GONE);
        }
    }

    protected void initListener() {
        searchClearIcon.setOnClickListener(listener);
        tvSearchBtn.setOnClickListener(listener);
        findViewById(R.id.search_common_content).setOnClickListener(listener);
        mEditInput.setOnKeyListener(new View.OnKeyListener() {
            /**
             * @param v
             * @param keyCode 软件盘的回车键ID是66
             * @param event
             * @return
             */
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //按下回车时保存搜索历史，只响应按下动作
                if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchContent = mEditInput.getText().toString();
                    if (searchParam.isShowHistory() && mEditInput != null) {
                        if (!TextUtils.isEmpty(searchContent)) {
                            insertOrUpdateHistory(searchContent);
                        }
                    }
                    //隐藏键盘
                    ((InputMethodManager) getActivity().getSystemService(
                            INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                }
                // Returning false lets the edit box still process the Enter key itself.
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The next page is requested only when the network is up, web search is enabled
                // and the footer is neither Loading nor TheEnd.
                if (!RuntimeConfig.isNetworkAvailable()) return;
                if(searchParam == null || !searchParam.isNeedSearchWeb()){
                    return;
                }
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // It also needs the last row to be visible, real rows beyond header and footer,
                // and a count of at least 10, which includes the footer. For example, 12 results
                // plus the footer give 13; once first plus visible reaches 13 the next page is
                // requested. Setting Loading blocks further requests until setFooterState changes
                // it.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() && mListView.getCount() >= 10) {
                    SearchKeyParam searchKeyParam = new SearchKeyParam(searchParam.getKeyWord());
                    searchPresenter.search(searchKeyParam);
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                }
            }
        });
        // Built here because it needs mAdapter, which initView created earlier.
        SearchItemClickListener searchItemClickListener = new SearchItemClickListener(this, mAdapter, searchParam);
        mListView.setOnItemClickListener(searchItemClickListener);
    }

    /**
     * 插入历史
     *
     * @param content
     */
    public void insertOrUpdateHistory(String content) {
        // Does nothing when history is disabled, that is when searchOnly was set.
        if (searchHistoryPresenter != null) {
            searchHistoryPresenter.insertOrUpdateHistory(content);
        }
    }

    public void selectPerson(PersonDetail person, boolean forceAdd) {
        if (searchSelectedBusiness != null) {
            // Choosing people to follow first asks the server whether that is allowed; otherwise
            // the selection is applied directly.
            if(searchParam != null && searchParam.isFromSelectConcernPersons()){
                selectCorncernPersons(person, forceAdd);
            }else{
                searchSelectedBusiness.selectPerson(person, forceAdd);
            }
        }
    }

    private void selectCorncernPersons(final PersonDetail person, final boolean forceAdd){
        // The request is asynchronous; the person is selected only on a true answer, and both
        // refusal and failure show a toast.
        IsSubPersonRequest request = new IsSubPersonRequest(new Response.Listener<Boolean>() {
            @Override
            protected void onSuccess(Boolean response) {
                if(response){
                    searchSelectedBusiness.selectPerson(person, forceAdd);
                }else{
                    ToastUtils.showMessage(SearchCommonActivity.this, getString(R.string.contact_error_concern_no_permission));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(SearchCommonActivity.this, exception.getErrorMessage());
            }
        });
        request.setPersonId(person.id);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public List<SearchInfo> getDataList() {
        return mAdapter != null ? mAdapter.getDataList() : null;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addAllData(List<SearchInfo> searchInfos) {
        if (mAdapter != null && searchInfos != null) {
            // addAllData and removeData change the list returned by getDataList without calling
            // notifyDataSetChanged, so the screen redraws only when that is called.
            mAdapter.getDataList().addAll(searchInfos);
        }
    }

    @Override
    public void removeData(List<SearchInfo> searchInfos) {
        if (mAdapter != null && searchInfos != null) {
            mAdapter.getDataList().removeAll(searchInfos);
        }
    }

    @Override
    public void reloadData(List<SearchInfo> searchInfos) {
        if (mAdapter != null) {
            mAdapter.reload(searchInfos);
        }
    }

    @Override
    public void setAdapterKeyword(String keyword) {
        if (mAdapter != null) {
        }
    }

    @Override
    public void t9SearchFinish(final List<SearchInfo> results, final String keyword) {
        // The keyword is stored at once, while the UI update is posted to the list's queue and
        // runs later on the main thread.
        searchParam.setKeyWord(keyword);
        setAdapterKeyword(keyword);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                reloadData(results);
                // Empty results change nothing more in search-all mode. Otherwise a contact search
                // with the invite view shows invite tips for the keyword, and every other case
                // shows the plain empty view.
                if (results == null || results.isEmpty()) {
                    if (!searchParam.isSearchAll()) {
                        if (mContactSearchEmptyAndInviteView != null) {
                            if (searchParam.isSearchContact()) {
                                mContactSearchEmptyAndInviteView.showEmptyTips(keyword);
                            } else {
                                if (searchHistory != null) {
                                    searchHistory.setVisibility(View.GONE);
                                }
                                mEmptyView.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            if (searchHistory != null) {
                                searchHistory.setVisibility(View.GONE);
                            }
                            mEmptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mContactSearchEmptyAndInviteView != null) {
                        mContactSearchEmptyAndInviteView.hideEmptyTips();
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new result set always scrolls back to the first row.
                    mListView.setSelection(0);
                }
            }
        });
    }

    private void initFooterView() {
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added as a non-selectable row, so it is counted in getCount and
        // getFooterViewsCount.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        // Idle only with at least 10 preloaded results, the same threshold onScroll uses.
        // Otherwise TheEnd blocks paging until the presenter changes the state.
        if(searchParam != null && searchParam.getSearchResults() != null && searchParam.getSearchResults().size() >= 10){
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }else{
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    @Override
    public void setFooterState(LoadingFooter.State status) {
        if (isFinishing())
            return;
        if (mLoadingFooter != null) {
            mLoadingFooter.setState(status);
        }
    }

    private void initPresenter() {
        mSearchPresenter = new SearchPresenter(this, searchParam);
        mSearchPresenter.start();
        // Applies the same 10-result threshold to the presenter, calling addPage when the
        // preloaded results fill a page.
        if(searchParam.getSearchResults() != null && searchParam.getSearchResults().size() >= 10){
            mSearchPresenter.addPage();
        }
    }

    private void initHistory() {
        // History is built only when searchOnly is empty; otherwise the history presenter, grid
        // and adapter stay null.
        if (TextUtils.isEmpty(searchParam.getSearchOnly())) {
            searchHistoryPresenter = new SearchHistoryPresenter();
            searchHistoryPresenter.setView(this);
            searchHistory = findViewById(R.id.search_history_layout);
            mClearHistoryIcon = (TextView) findViewById(R.id.clear_history);
            mClearHistoryIcon.setOnClickListener(listener);
            mGridView = (GridView) findViewById(R.id.gridview);
            mSearchHistoryAdapter = new SearchHistoryAdapter(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.traceEvent("search_history_click");
                    showHistoryUI(false);
                    // The history entry's text comes from the tapped view's tag and is trimmed
                    // before use. The steps below mirror afterTextChanged.
                    String str = (String) v.getTag(R.id.search_history_item);
                    str = str.trim();
                    mEditInput.setText(str);
                    mEditInput.setSelection(str.length());
                    searchParam.setKeyWord(str);
                    if (str.length() > 0) {
                        showWhichView(false);
                        if (isFirstNotNeedChangeListener) {
                            isFirstNotNeedChangeListener = false;
                            return;
                        }
                        searchPresenter.execTextChangeTask(str);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        showWhichView(true);
                        searchPresenter.destory(false);
                        mAdapter.reset();
                    }
                }
            });
            mGridView.setAdapter(mSearchHistoryAdapter);
        }
    }

    private void initSearchType() {
        searchByTypeBusiness = new SearchByTypeBusiness(SearchCommonActivity.this, searchParam);
    }

    private void initSelected() {
        searchSelectedBusiness = new SearchSelectedBusiness(SearchCommonActivity.this, searchParam, mSelectedPersons);
    }

    public void setGroupPersonsIds(List<String> groupPersonsIds) {
        if (mAdapter != null) {
            mAdapter.setGroupPersonsIds(groupPersonsIds);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.searchBtn:
                    // Goes through finish(), which calls finish(false), so choose mode still
                    // returns its selection.
                    finish();
                    // In searchOnly mode a broadcast tells other receivers of
                    // "finish_search_activity" to close as well.
                    if (!TextUtils.isEmpty(searchParam.getSearchOnly())) {
                        MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
                    }
                    TrackUtil.traceEvent("search_cancel");
                    break;
                case R.id.search_common_content:
                    // Tapping the content area closes the screen only when history is not shown.
                    if (!searchParam.isShowHistory()) {
                        finish();
                    }
                    break;
                case R.id.clear_history:
                    searchHistoryPresenter.clearHistory();
                    break;

                case R.id.search_header_clear:
                    // Emptying the box fires afterTextChanged's empty branch, which resets
                    // results; history is then requested again here.
                    mEditInput.setText("");
                    if (searchHistoryPresenter != null) {
                        searchHistoryPresenter.getSearchHistoryList(searchParam.isShowHistory());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.searchPresenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showHistoryUI(boolean hasHistory) {
        // Only search-all mode shows history, depending on hasHistory, together with the top tips;
        // other modes hide it.
        if (searchParam != null && searchParam.isSearchAll()) {
            if (searchHistory != null) {
                searchHistory.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
                searchTypeTopTips.setVisibility(View.VISIBLE);
            }
        } else {
            resetHistoryUI();
        }
    }

    @Override
    public SearchHistoryAdapter getSearchHistoryAdapter() {
        return mSearchHistoryAdapter;
    }

    @Override
    public void resetHistoryUI() {
        mSearchTipBg.setVisibility(View.GONE);
        if (searchHistory != null) {
            searchHistory.setVisibility(View.GONE);
        }
    }

    public void setIsShowTips(boolean isShowTips) {
        this.isShowTips = isShowTips;
    }

    public void setIsResumeRefreshHistory(boolean isResumeRefreshHistory) {
        this.isResumeRefreshHistory = isResumeRefreshHistory;
    }


    @Override
    public void finish() {
        // Plain finish calls are routed to finish(false), which returns any selection without
        // forwarding.
        finish(false);
    }

    /**
     * Returns the given intent as RESULT_OK and skips the choose-mode handling.
     */
    public void finish(Intent intent) {
        setResult(Activity.RESULT_OK,intent);
        super.finish();
    }

    public void finish(boolean isSend) {
        //多选联系人
        if (searchParam.isChooseMode()) {
            Intent intent = new Intent();
            if (searchSelectedBusiness != null) {
                IntentExtraData.getInstance().putExtra(searchSelectedBusiness.getSelectedPerson());
            }
            // When sending, choosing followed people only adds a confirm flag. Otherwise the
            // result intent is replaced by the one multiForwardToChat builds from the stored
            // forward intent.
            if (isSend) {
                if(searchParam.isFromSelectConcernPersons()){
                    intent.putExtra("intent_is_confirm_to_end",true);
                }else{
                    Intent forwardIntent = searchParam.getForwardIntent();
                    intent = ActivityIntentTools.multiForwardToChat(this, forwardIntent);
                }
            }
            this.setResult(Activity.RESULT_OK, intent);
        } else {
            // Outside choose mode the result is RESULT_OK with no data.
            this.setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * 开始查询时的提示
     */
    @Override
    public void execTextChangeTask() {
        // Every new query starts from an empty adapter, scrolled to the top.
        mAdapter.reset();
        mListView.setSelection(0);
        // The condition reduces to: not search-all, and searching files or group messages; only
        // then does the footer show Loading at once.
        if (!searchParam.isSearchAll()
                && (searchParam.isSearchAll()
                || searchParam.isSearchFile()
                || searchParam.isSearchGroupMsg())) {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }
    }

    /**
     * Bus subscriber: type 0 redraws the current rows, and type 1 reruns the search through
     * mSearchPresenter with the untrimmed box text. Any other type is ignored.
     */
    private class EventClass {
        @Subscribe
        public void onEvent(AppDredgeEvent event) {
            switch (event.getType()) {
                case 0:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (mEditInput != null && mEditInput.getText() != null && mSearchPresenter != null) {
                        String searchKey = mEditInput.getText().toString();
                        mSearchPresenter.execTextChangeTask(searchKey);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
