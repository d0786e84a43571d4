/*
 * Runs a file search screen where the user narrows results with a typed keyword, a time range code
 * and an uploader ("autor") chosen from chips. The time and uploader filters can be picked inline
 * or from an animated cover panel. The query state lives in the SearchFileModule singleton: the
 * keyword, time and autor keys, and the flag that says whether the cover is shown. Every filtered
 * search goes through that singleton together with searchPresenter. Results come back through
 * SearchContract.View callbacks such as refreshList, reloadData, t9SearchFinish and
 * setFooterState, which fill SearchFileAdapter and switch between the list, the empty view and the
 * footer.
 */
package com.galvonex.ui.search.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.squareup.otto.Subscribe;
import com.galvonex.ui.adapter.SearchHistoryAdapter;
import com.galvonex.ui.iview.ISearchHistoryView;
import com.galvonex.ui.presenter.SearchHistoryPresenter;
import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchKeyParam;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchPresenter;
import com.galvonex.ui.search.SearchSelectedBusiness;
import com.galvonex.ui.todonotice.category.flowlayout.FlowDragLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the history view and the search contract view. The history callbacks here are
 * empty or return null, so insertOrUpdateHistory is the only path that reaches the history
 * presenter.
 */
public class SearchFileActivity extends SwipeBackActivity implements ISearchHistoryView, SearchContract.View {
    /**
     * Intent extra keys. SEARCH_PARAM carries a Parcelable SearchParam. The two boolean extras are
     * read only when present, so if they are absent the module's source flags stay as clearAllData
     * left them.
     */
    public static final String SEARCH_PARAM = "search_param";
    public static final String FROM_MESSAGE_PARAM = "search_from_message";
    public static final String FROM_COLLEAGUE_PARAM = "search_from_colleague";

    private View mRootView;
    private View mEmptyView;// 无结果时
    private ListView mListView;
    private EditText mEditInput;
    private LoadingFooter mLoadingFooter;

    private SearchFileAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter and to SearchSelectedBusiness, so a
     * selection made through either one is seen by the other.
     */
    private List<PersonDetail> mSelectedPersons;
    private TextView mTvSearchCancelBtn;
    private TextView mSearchTips;
    private SearchParam searchParam;
    private ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;
    /**
     * Assigned only in setPresenter, and it stays null until that callback runs. All filter
     * searches, paging and teardown go through this reference, while mSearchPresenter below is the
     * instance built in initPresenter and is used for bus-driven text change tasks.
     */
    private SearchContract.Presenter searchPresenter;
    private SearchHistoryPresenter searchHistoryPresenter;
    private SearchSelectedBusiness searchSelectedBusiness;

    private SearchPresenter mSearchPresenter;


    private ImageView mSearchBoxBackIcon;
    private ImageView mSearchClearIcon;
    private TextView mSearchBoxTimeFlag;
    private TextView mSearchBoxAutorFlag;

    private RelativeLayout mSearchFilterPage = null;

    private RelativeLayout mSearchFilterToday = null;
    private RelativeLayout mSearchFilterYesterday = null;
    private RelativeLayout mSearchFilterLastWeek = null;
    private RelativeLayout mSearchFilterLastMonth = null;

    private LinearLayout mSearchFileFilterTitle = null;
    private LinearLayout mSearchFileFilterBtn = null;
    private ImageView mSearchFilterCloseNormal = null;
    private ImageView mSearchFilterOpenNormal = null;

    private View mSearchFileTitleLine = null;

    private TextView mSearchCoverFilterTodayBtnClick = null;
    private TextView mSearchCoverFilterTodayBtnDefault = null;
    private TextView mSearchCoverFilterYesterdayBtnClick = null;
    private TextView mSearchCoverFilterYesterdayBtnDefault = null;
    private TextView mSearchCoverFilterLastWeekBtnClick = null;
    private TextView mSearchCoverFilterLastWeekBtnDefault = null;
    private TextView mSearchCoverFilterLastMonthBtnClick = null;
    private TextView mSearchCoverFilterLastMonthBtnDefault = null;

    /**
     * Kept as a field, unlike the inline page's chip adapter, because the cover fade-out end
     * callback refreshes it after the cover closes.
     */
    private FileFilterAutorAdapter mFileCoverFilterAutorAdapter = new FileFilterAutorAdapter();

    private RelativeLayout mSearchCoverFilterPage = null;
    private RelativeLayout mSearchCoverAnimation = null;
    private RelativeLayout mSearchFilterAnimation = null;

    /**
     * Built once, lazily, in initCoverFilterAnimation and reused for every opening and closing of
     * the cover panel.
     */
    private Animation mAppearAnimation;
    private Animation mDisappearAnimation;

    private Animation mCoverAppearAnimation;
    private Animation mCoverDisAppearAnimation;

    /**
     * True when the intent brought preloaded results. The first non-empty keyword change then
     * skips searching, because those results are already in the adapter.
     */
    private boolean isFirstNotNeedChangeListener = false;
    /**
     * Changed only through setIsShowTips. It decides whether the tips view comes back when
     * showWhichView(true) hides the list.
     */
    private boolean isShowTips = false;

    /**
     * The bus subscriber is a separate inner object, registered at the end of onCreate and
     * unregistered in onDestroy.
     */
    private EventClass mEvent = new EventClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order. initIntentData sets searchParam, which initView,
        // initPresenter and initHistory all read. initListView, called inside initView, fills
        // mSelectedPersons before initSelected passes it on. dealWithPreSearchResult needs the
        // adapter and the edit box to exist already.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_file);
        initIntentData();
        initView();
        initPresenter();
        initHistory();
        initSelected();
        dealWithPreSearchResult();
        BusProvider.register(mEvent);
    }

    /**
     * Builds the uploader chips on the inline filter page from the module's autor infos, and hides
     * both the title and the page when that list is empty. A tapped chip shows the clear icon, the
     * filter title and the autor flag with that uploader's name, clears the hint, runs the
     * autor-filtered search and logs the click as an inline choice. initFilterView must have run
     * first, because mSearchFilterPage is looked up there.
     */
    private void initFilterAutorView() {

        TextView autorTitle = (TextView) mSearchFilterPage.findViewById(R.id.search_file_autor_title);
        RelativeLayout autorPage = (RelativeLayout) mSearchFilterPage.findViewById(R.id.rl_search_file_autor_page);

        if (SearchFileModule.getInstance().getFileFilterAutorInfos().size() <= 0) {

            autorTitle.setVisibility(View.GONE);
            autorPage.setVisibility(View.GONE);

        } else {
            RecyclerView recyclerView = (RecyclerView) mSearchFilterPage.findViewById(R.id.search_file_autor_recycler);
            recyclerView.setHasFixedSize(true);

            // A fresh adapter local to the inline page. The cover page uses the
            // mFileCoverFilterAutorAdapter field instead, so the two chip lists are separate
            // adapters over the same data.
            FileFilterAutorAdapter fileFilterAutorAdapter = new FileFilterAutorAdapter();
            fileFilterAutorAdapter.setItemData(SearchFileModule.getInstance().getFileFilterAutorInfos());
            fileFilterAutorAdapter.setOnItemClickListener(new IFileFilterAutorItemListener() {
                @Override
                public void onItemClick(int position) {
                    mSearchClearIcon.setVisibility(View.VISIBLE);
                    mSearchFileFilterTitle.setVisibility(View.VISIBLE);
                    mEditInput.setHint("");
                    mSearchBoxAutorFlag.setVisibility(View.VISIBLE);
                    mSearchBoxAutorFlag.setText(SearchFileModule.getInstance().getSearchAutorName(position));
                    SearchFileModule.getInstance().searchAutorFilter(searchPresenter, position);

                    TrackUtil.sendFileSearchFilterType("file_search_upload_name_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),false,true) ;
                }
            });
            recyclerView.setAdapter(fileFilterAutorAdapter);

            FlowDragLayoutManager layoutManager = new FlowDragLayoutManager();
            recyclerView.setLayoutManager(layoutManager);

            // The drag behaviour of the chips comes from FileFilterAutorTouchHelperCallback,
            // attached through an ItemTouchHelper on top of the flow layout manager.
            ItemTouchHelper.Callback callback = new FileFilterAutorTouchHelperCallback();
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * When the caller passed a keyword, it is written into the edit box 250 ms later on the list
     * view's queue. That setText goes through the text watcher, where isFirstNotNeedChangeListener
     * stops it from searching again if preloaded results exist. Preloaded results are put straight
     * into the adapter.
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

        if (searchParam.getSearchResults() != null) {
            mAdapter.reload(searchParam.getSearchResults());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the box's final text before teardown. destory(true) runs only if setPresenter has
        // set searchPresenter; afterTextChanged uses destory(false) when the box is emptied
        // instead.
        TrackUtil.sendContactSearchType(mEditInput.getText().toString());
        if (searchPresenter != null)
            searchPresenter.destory(true);

        BusProvider.unregister(mEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initIntentData() {
        // Clears the singleton state first, so keys and flags from an earlier search screen don't
        // carry into this one.
        SearchFileModule.getInstance().clearAllData();
        searchParam = getIntent().getParcelableExtra(SEARCH_PARAM);

        if (getIntent().hasExtra(FROM_MESSAGE_PARAM)) {
            Boolean fromMessage = getIntent().getBooleanExtra(SearchFileActivity.FROM_MESSAGE_PARAM,false);
            SearchFileModule.getInstance().setIsFromMessage(fromMessage);
        }

        if (getIntent().hasExtra(FROM_COLLEAGUE_PARAM)) {
            Boolean fromColleague = getIntent().getBooleanExtra(SearchFileActivity.FROM_COLLEAGUE_PARAM,false);
            SearchFileModule.getInstance().setIsFromMessage(fromColleague);
        }

        // Without a SearchParam extra, a default one is built: search all, from message, a limit
        // of 3, no history, quick chat shown and single groups filtered.
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setSearchAll(true);
            searchParam.setFromMessage(true);
            searchParam.setLimitCount(3);
            searchParam.setShowHistory(false);
            searchParam.setShowQuickChat(true);
            searchParam.setFilterSingleGroup(true);
        }
    }

    private void initView() {
        mRootView = findViewById(R.id.search_common_root);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mSearchTips = (TextView) findViewById(R.id.search_tips);

        // The contact empty/invite view exists only when not searching all. Elsewhere it stays
        // null, and every later use checks for that.
        if (!searchParam.isSearchAll()) {
            mContactSearchEmptyAndInviteView = new ContactSearchEmptyAndInviteView(this, mRootView, mEditInput, ContactSearchEmptyAndInviteView.FILTER_CONTACT, false);
        }
        mEmptyView.setVisibility(View.GONE);

        // Set before initEditInputListener is attached, so the first keyword change can already
        // see it.
        isFirstNotNeedChangeListener = searchParam.getSearchResults() != null;
        initSearchCancelBtn();
        initSearchBox();
        initClearIcon();
        initListView();
        initSoftkeyboard();
        initFooterView();
        initEditInput();
        initEditInputListener();
        // The filter title and filter page views must be found before the autor chip views and the
        // cover animations are built. initCoverFilterView also calls resetCoverFilterBtn on the
        // buttons it has just looked up.
        initFilterTitle();
        initFilterView();
        initCoverFilterView();
        initCoverFilterAnimation();
        initFilterAutorView();
        initCoverFilterAutorView();
    }

    private void initSearchCancelBtn() {
        mTvSearchCancelBtn = (TextView) findViewById(R.id.searchBtn);
        // Cancel clears the module, opens the home activity and finishes this screen. The finish
        // broadcast goes out only when searchOnly is set. Because finish() is overridden, this
        // path also sets a result through finish(false).
        mTvSearchCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchFileModule.getInstance().clearAllData();
                Intent intent = new Intent();
                intent.setClass(SearchFileActivity.this, HomeMainFragmentActivity.class);
                startActivity(intent);
                SearchFileActivity.this.finish();

                if (!TextUtils.isEmpty(searchParam.getSearchOnly()))
                    MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
                TrackUtil.traceEvent("search_cancel");
            }
        });
        mTvSearchCancelBtn.setText(R.string.btn_cancel);
        mTvSearchCancelBtn.setVisibility(View.VISIBLE);
    }

    private void initSearchBox() {
        View searchBoxView = findViewById(R.id.search_file_searchbox);
        mSearchBoxTimeFlag = (TextView) searchBoxView.findViewById(R.id.search_file_header_time);
        mSearchBoxAutorFlag = (TextView) searchBoxView.findViewById(R.id.search_file_header_autor);
        mSearchBoxBackIcon = (ImageView) searchBoxView.findViewById(R.id.back_btn);
        mSearchBoxBackIcon.setVisibility(View.VISIBLE);
        // The back icon clears the module state and then finishes. The whole search box is shown
        // only when searchParam asks for one.
        mSearchBoxBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFileModule.getInstance().clearAllData();
                SearchFileActivity.this.finish();
            }
        });

        searchBoxView.setVisibility(searchParam.isShowSearchBox() ? View.VISIBLE : View.GONE);
    }

    /**
     * Mirrors initFilterAutorView for the cover page. Here a chip tap closes the cover first and
     * leaves the clear icon and filter title as they are, and the click is logged as a cover
     * choice. It uses the field adapter, so the cover fade-out can refresh it.
     */
    private void initCoverFilterAutorView() {
        TextView autorTitle = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_autor_title);
        RelativeLayout autorPage = (RelativeLayout) mSearchCoverFilterPage.findViewById(R.id.rl_search_file_autor_page);

        if (SearchFileModule.getInstance().getFileFilterAutorInfos().size() <= 0) {

            autorTitle.setVisibility(View.GONE);
            autorPage.setVisibility(View.GONE);

        } else {
            RecyclerView recyclerView = (RecyclerView) mSearchCoverFilterPage.findViewById(R.id.search_file_autor_recycler);
            recyclerView.setHasFixedSize(true);
            mFileCoverFilterAutorAdapter.setItemData(SearchFileModule.getInstance().getFileFilterAutorInfos());
            mFileCoverFilterAutorAdapter.setOnItemClickListener(new IFileFilterAutorItemListener() {
                @Override
                public void onItemClick(int position) {
                    hideSearchFilterAnimation();
                    mSearchBoxAutorFlag.setVisibility(View.VISIBLE);
                    mSearchBoxAutorFlag.setText(SearchFileModule.getInstance().getSearchAutorName(position));
                    SearchFileModule.getInstance().searchAutorFilter(searchPresenter, position);

                    TrackUtil.sendFileSearchFilterType("file_search_upload_name_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),false,true) ;
                }
            });
            recyclerView.setAdapter(mFileCoverFilterAutorAdapter);
            FlowDragLayoutManager layoutManager = new FlowDragLayoutManager();
            recyclerView.setLayoutManager(layoutManager);

            ItemTouchHelper.Callback callback = new FileFilterAutorTouchHelperCallback();
            ItemTouchHelper coverItemTouchHelper = new ItemTouchHelper(callback);
            coverItemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }


    private void initClearIcon() {
        mSearchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        mSearchClearIcon.setVisibility(View.GONE);
        mSearchClearIcon.setOnClickListener(new View.OnClickListener() {
            // Closes the cover, collapses the filter title, hides both flags and wipes the module
            // state before emptying the text. As a result, the text watcher then finds no time or
            // autor key and resets the list, the adapter and the hint.
            @Override
            public void onClick(View v) {
                hideSearchFilterAnimation();
                hideSearchFilterTitle();
                mSearchBoxTimeFlag.setVisibility(View.GONE);
                mSearchBoxAutorFlag.setVisibility(View.GONE);
                SearchFileModule.getInstance().clearAllData();
                mEditInput.setText("");
            }
        });
    }

    /**
     * Collapses the filter title and sets the arrow icon to its open state.
     */
    private void hideSearchFilterTitle() {
        mSearchFileFilterTitle.setVisibility(View.GONE);
        mSearchFilterOpenNormal.setVisibility(View.VISIBLE);
        mSearchFilterCloseNormal.setVisibility(View.GONE);
    }

    /**
     * Each inline time row passes its code to searchFileByTimeFilter and then logs the click with
     * the inline flag set. The codes are "1" today, "2" yesterday, "4" last week and "8" last
     * month, which match the labels chosen in showSearchBoxTimeFlag.
     */
    private void initFilterView() {

        mSearchFilterPage = (RelativeLayout) findViewById(R.id.search_file_filter_page);
        mSearchFilterToday = (RelativeLayout) findViewById(R.id.search_filter_today);
        mSearchFilterToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFileByTimeFilter("1");

                TrackUtil.sendFileSearchFilterType("file_search_today_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),true,false) ;
            }
        });

        mSearchFilterYesterday = (RelativeLayout) findViewById(R.id.search_filter_yesterday);
        mSearchFilterYesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFileByTimeFilter("2");

                TrackUtil.sendFileSearchFilterType("file_search_yesterdayday_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),true,false) ;
            }
        });

        mSearchFilterLastWeek = (RelativeLayout) findViewById(R.id.search_filter_last_week);
        mSearchFilterLastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFileByTimeFilter("4");

                TrackUtil.sendFileSearchFilterType("file_search_within_seven_days_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),true,false) ;
            }
        });

        mSearchFilterLastMonth = (RelativeLayout) findViewById(R.id.search_filter_last_month);
        mSearchFilterLastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFileByTimeFilter("8");

                TrackUtil.sendFileSearchFilterType("file_search_within_thirty_days_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),true,false) ;
            }
        });
    }

    private void initFilterTitle() {
        mSearchFileFilterTitle = (LinearLayout) findViewById(R.id.ll_search_file_title);
        mSearchFileFilterBtn = (LinearLayout) findViewById(R.id.search_file_title_btn);
        mSearchFilterOpenNormal = (ImageView) findViewById(R.id.search_btn_screen_open_normal);
        mSearchFilterCloseNormal = (ImageView) findViewById(R.id.search_btn_screen_close_normal);

        mSearchFileTitleLine = findViewById(R.id.search_file_title_line);

        mSearchFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SearchFileModule.getInstance().isShowCoverFilter()) {
                    showSearchFilterAnimation();
                } else {
                    hideSearchFilterAnimation();
                }
            }
        });
    }

    /**
     * For each cover time option, only its default view gets a click listener. The highlighted
     * view is swapped in by the appear animation's start callback, based on the module's current
     * time key.
     */
    private void initCoverFilterView() {
        mSearchCoverFilterPage = (RelativeLayout) findViewById(R.id.rl_search_cover_filter_page);

        mSearchCoverAnimation = (RelativeLayout) findViewById(R.id.ll_cover_animation);
        mSearchFilterAnimation = (RelativeLayout) findViewById(R.id.ll_filter_animation);

        mSearchCoverFilterTodayBtnClick = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_today_click);
        mSearchCoverFilterTodayBtnDefault = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_today_default);
        mSearchCoverFilterTodayBtnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFileByTimeCoverFilter("1");
                TrackUtil.sendFileSearchFilterType("file_search_today_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),false,true) ;
            }
        });

        mSearchCoverFilterYesterdayBtnClick = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_yesterday_click);
        mSearchCoverFilterYesterdayBtnDefault = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_yesterday_default);
        mSearchCoverFilterYesterdayBtnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFileByTimeCoverFilter("2");
                TrackUtil.sendFileSearchFilterType("file_search_yesterdayday_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),false,true) ;
            }
        });

        mSearchCoverFilterLastWeekBtnClick = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_last_week_click);
        mSearchCoverFilterLastWeekBtnDefault = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_last_week_default);
        mSearchCoverFilterLastWeekBtnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFileByTimeCoverFilter("4");
                TrackUtil.sendFileSearchFilterType("file_search_within_seven_days_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),false,true) ;
            }
        });

        mSearchCoverFilterLastMonthBtnClick = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_last_month_click);
        mSearchCoverFilterLastMonthBtnDefault = (TextView) mSearchCoverFilterPage.findViewById(R.id.search_file_last_month_default);
        mSearchCoverFilterLastMonthBtnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFileByTimeCoverFilter("8");
                TrackUtil.sendFileSearchFilterType("file_search_within_thirty_days_click",SearchFileModule.getInstance().isFromMessage(),SearchFileModule.getInstance().isFromColleague(),false,true) ;
            }
        });

        // Starts with all four cover time options shown unselected.
        resetCoverFilterBtn();

        // Tapping the dimmed cover layer closes the panel.
        mSearchCoverAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchFilterAnimation();
            }
        });
        // A click listener, even an empty one, makes the panel clickable, so taps on the panel are
        // consumed by it.
        mSearchFilterAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * 通过时间过滤
     *
     * @param searchFilterTime 时间类型
     */
    public void searchFileByTimeFilter(String searchFilterTime) {
        // The inline path shows the clear icon and filter title, sets the time flag and clears the
        // hint. It then passes the code and searchPresenter to the module for the search.
        mSearchClearIcon.setVisibility(View.VISIBLE);
        mSearchFileFilterTitle.setVisibility(View.VISIBLE);
        showSearchBoxTimeFlag(searchFilterTime);
        mEditInput.setHint("");
        SearchFileModule.getInstance().searchTimeFilter(searchPresenter,searchFilterTime);
    }

    /**
     * The cover path un-highlights the options and closes the cover before showing the flag and
     * searching. It does not touch the clear icon or the filter title.
     */
    private void searchFileByTimeCoverFilter(String searchFilterTime) {
        resetCoverFilterBtn();
        hideSearchFilterAnimation();
        showSearchBoxTimeFlag(searchFilterTime);
        mEditInput.setHint("");
        SearchFileModule.getInstance().searchTimeFilter(searchPresenter,searchFilterTime);
    }

    private void showSearchBoxTimeFlag(String searchFilterTime) {
        mSearchBoxTimeFlag.setVisibility(View.VISIBLE);

        // Maps the code to a label in two steps: the code picks an index, then the index picks a
        // string. For example, "4" gives index 2, which sets the week label. Any other code leaves
        // i at -1, so the flag becomes visible with whatever text it already had.
        int i = -1;
        switch (searchFilterTime) {
            case "1":
                i = 0;
                break;
            case "2":
                i = 1;
                break;
            case "4":
                i = 2;
                break;
            case "8":
                i = 3;
                break;

        }

        switch (i) {
            case 0:
                mSearchBoxTimeFlag.setText(getResources().getString(R.string.search_file_today_text));
                break;
            case 1:
                mSearchBoxTimeFlag.setText(getResources().getString(R.string.search_file_yesterday_text));
                break;
            case 2:
                mSearchBoxTimeFlag.setText(getResources().getString(R.string.search_file_week_text));
                break;
            case 3:
                mSearchBoxTimeFlag.setText(getResources().getString(R.string.search_file_month_text));
                break;
        }
    }

    /**
     * Flips the open and close arrows depending on which one is visible now. Both
     * showSearchFilterAnimation and hideSearchFilterAnimation call it, and the latter does so even
     * when the cover is already closed.
     */
    private void resetSearchFilterTitleIcon() {
        if (mSearchFilterOpenNormal.getVisibility() == View.VISIBLE) {
            mSearchFilterOpenNormal.setVisibility(View.GONE);
            mSearchFilterCloseNormal.setVisibility(View.VISIBLE);
        } else {
            mSearchFilterOpenNormal.setVisibility(View.VISIBLE);
            mSearchFilterCloseNormal.setVisibility(View.GONE);
        }
    }

    /**
     * Puts all four cover time options back to the unselected look: the highlighted view is hidden
     * and the default view is shown.
     */
    private void resetCoverFilterBtn() {
        mSearchCoverFilterTodayBtnClick.setVisibility(View.GONE);
        mSearchCoverFilterTodayBtnDefault.setVisibility(View.VISIBLE);

        mSearchCoverFilterYesterdayBtnClick.setVisibility(View.GONE);
        mSearchCoverFilterYesterdayBtnDefault.setVisibility(View.VISIBLE);

        mSearchCoverFilterLastWeekBtnClick.setVisibility(View.GONE);
        mSearchCoverFilterLastWeekBtnDefault.setVisibility(View.VISIBLE);

        mSearchCoverFilterLastMonthBtnClick.setVisibility(View.GONE);
        mSearchCoverFilterLastMonthBtnDefault.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the cover as shown in the module and hides the title line. It then starts the panel
     * slide-down and the cover fade-in together, each over 200 ms.
     */
    private void showSearchFilterAnimation() {
        resetSearchFilterTitleIcon();
        mSearchFileTitleLine.setVisibility(View.INVISIBLE);
        mSearchCoverFilterPage.setVisibility(View.VISIBLE);
        SearchFileModule.getInstance().setShowCoverFilter(true);
        mSearchFilterAnimation.startAnimation(mAppearAnimation);
        mSearchCoverAnimation.startAnimation(mCoverAppearAnimation);
    }

    /**
     * Only a cover marked as shown is animated away. The module flag is cleared before the
     * animations start, so a second call during closing only flips the arrows.
     */
    private void hideSearchFilterAnimation() {
        resetSearchFilterTitleIcon();
        if (SearchFileModule.getInstance().isShowCoverFilter()) {
            SearchFileModule.getInstance().setShowCoverFilter(false);
            if (mSearchFilterAnimation != null)
                mSearchFilterAnimation.startAnimation(mDisappearAnimation);
            if (mSearchCoverAnimation != null)
                mSearchCoverAnimation.startAnimation(mCoverDisAppearAnimation);
        }
    }

    private void initCoverFilterAnimation() {
        if (mAppearAnimation == null) {
            // The panel slides from one full height of itself above (-1) down to its place (0)
            // over 200 ms. Its start callback makes it visible before the motion shows.
            mAppearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            mAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mSearchFilterAnimation != null)
                        mSearchFilterAnimation.setVisibility(View.VISIBLE);

                    // Highlights the option that matches the module's current time key. Any other
                    // key leaves all four options unselected.
                    resetCoverFilterBtn();
                    switch (SearchFileModule.getInstance().getKeyTime()) {
                        case "1": {
                            mSearchCoverFilterTodayBtnClick.setVisibility(View.VISIBLE);
                            mSearchCoverFilterTodayBtnDefault.setVisibility(View.GONE);
                            break;
                        }
                        case "2": {
                            mSearchCoverFilterYesterdayBtnClick.setVisibility(View.VISIBLE);
                            mSearchCoverFilterYesterdayBtnDefault.setVisibility(View.GONE);
                            break;
                        }
                        case "4": {
                            mSearchCoverFilterLastWeekBtnClick.setVisibility(View.VISIBLE);
                            mSearchCoverFilterLastWeekBtnDefault.setVisibility(View.GONE);
                            break;
                        }
                        case "8": {
                            mSearchCoverFilterLastMonthBtnClick.setVisibility(View.VISIBLE);
                            mSearchCoverFilterLastMonthBtnDefault.setVisibility(View.GONE);
                        }
                        break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            mAppearAnimation.setDuration(200);
        }

        if (mDisappearAnimation == null) {
            // The reverse slide moves the panel up by its own height. When it ends, the panel goes
            // GONE, the cover filter page is set visible and the title line reappears.
            mDisappearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mSearchFilterAnimation != null)
                        mSearchFilterAnimation.setVisibility(View.GONE);
                    if (mSearchCoverFilterPage != null)
                        mSearchCoverFilterPage.setVisibility(View.VISIBLE);
                    if (mSearchFileTitleLine != null)
                        mSearchFileTitleLine.setVisibility(View.VISIBLE);
                }
            });

            mDisappearAnimation.setDuration(200);
        }

        if (mCoverAppearAnimation == null) {
            // The cover fades from transparent to opaque over 200 ms. It is made visible when the
            // fade starts, so the fade can be seen.
            mCoverAppearAnimation = new AlphaAnimation(0.0f, 1.0f);
            mCoverAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mSearchCoverAnimation != null)
                        mSearchCoverAnimation.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            mCoverAppearAnimation.setDuration(200);
        }

        if (mCoverDisAppearAnimation == null) {
            // The cover fades out over 200 ms. When the fade ends, the cover goes GONE and the
            // cover chip adapter is told to redraw.
            mCoverDisAppearAnimation = new AlphaAnimation(1.0f, 0.0f);
            mCoverDisAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mSearchCoverAnimation != null)
                        mSearchCoverAnimation.setVisibility(View.GONE);

                    mFileCoverFilterAutorAdapter.notifyDataSetChanged();
                }
            });
            mCoverDisAppearAnimation.setDuration(200);
        }
    }

    /**
     * 键盘
     */
    private void initSoftkeyboard() {
        // With no search box, the keyboard is always hidden. With a preset keyword, the soft input
        // state is left unchanged. Otherwise the window keeps its default mode.
        if (!searchParam.isShowSearchBox()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (!TextUtils.isEmpty(searchParam.getKeyWord())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.search_listview);
        mListView.setVisibility(View.GONE);
        // Any touch on the list hides the keyboard for the focused view. It returns false so the
        // list still handles its own scrolling and item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        mAdapter = new SearchFileAdapter(this, searchParam);
        // Preselected persons arrive through the IntentExtraData singleton. They are copied into a
        // new list, and the singleton is cleared so they aren't read a second time. The unchecked
        // cast expects the extra to be a List<PersonDetail> or null.
        List<PersonDetail> tempPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();

        mSelectedPersons = new ArrayList<>();
        if (tempPersons != null) {
            mSelectedPersons.addAll(tempPersons);
        }
        IntentExtraData.getInstance().clear();
        mAdapter.setSelectedPersons(mSelectedPersons);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks for the next page only when all of these hold: the network is up, web
                // search is wanted, a presenter and footer exist, the footer is neither Loading
                // nor TheEnd, at least one of the keyword, time or autor keys in searchParam is
                // set, and the last row is in view.
                if (RuntimeConfig.isNetworkAvailable() && searchParam != null && searchParam.isNeedSearchWeb() && mLoadingFooter != null && searchPresenter != null
                        && mLoadingFooter.getState() != LoadingFooter.State.Loading && mLoadingFooter.getState() != LoadingFooter.State.TheEnd &&
                        ( !TextUtils.isEmpty(searchParam.getKeyWord()) ||!TextUtils.isEmpty(searchParam.getKeyTime())||  !TextUtils.isEmpty(searchParam.getKeyAutor())) &&
                        firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (totalItemCount == 0) {
                        return;
                    }
                    // ListView counts include the footer. Example: 10 result rows plus the footer
                    // give totalItemCount 11. With first 2 and visible 9, 2+9 is at least 11, 11
                    // differs from the footer-only count of 1, and getCount 11 is at least 10. The
                    // next page is therefore requested, and the footer goes to Loading, which
                    // blocks repeat requests until setFooterState changes it.
                    if (totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() && mListView.getCount() >= 10) {
                        SearchKeyParam searchKeyParam = new SearchKeyParam(searchParam.getKeyWord(), searchParam.getKeyTime(),searchParam.getKeyAutor());
                        searchPresenter.search(searchKeyParam);
                        mLoadingFooter.setState(LoadingFooter.State.Loading);
                    }
                }
            }
        });
        // Item clicks are handled by a listener that shares the same adapter and searchParam as
        // the list.
        SearchFileItemClickListener searchItemClickListener = new SearchFileItemClickListener(this, mAdapter, searchParam);
        mListView.setOnItemClickListener(searchItemClickListener);
    }

    private void initEditInput() {
        mEditInput = (EditText) findViewById(R.id.txtSearchedit);
        // Returns false in every case, so the EditText still handles Enter and Delete itself after
        // these hooks run.
        mEditInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    editInputEnterKey();
                } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    editInputDelKey();
                }
                return false;
            }
        });
    }

    /**
     * Delete on an empty box removes filters one at a time, autor before time. If both are set,
     * the autor is dropped and the search reruns with the time key. If only time is set, time is
     * dropped; if only autor is set, autor is dropped; if neither is set, the cover just closes.
     * Example: with time "2" and no autor, the first inner if clears the time, and then the last
     * if also matches and closes the cover again.
     */
    private void editInputDelKey() {
        if (TextUtils.isEmpty(mEditInput.getText().toString())) {

            if (!TextUtils.isEmpty(SearchFileModule.getInstance().getKeyTime()) && !TextUtils.isEmpty(SearchFileModule.getInstance().getKeyAutor())) {
                hideSearchFilterAnimation();
                SearchFileModule.getInstance().setKeyAutor("");
                mSearchBoxAutorFlag.setVisibility(View.GONE);
                SearchFileModule.getInstance().searchFile(searchPresenter);
            } else {
                if (!TextUtils.isEmpty(SearchFileModule.getInstance().getKeyTime()) && TextUtils.isEmpty(SearchFileModule.getInstance().getKeyAutor())) {
                    hideSearchFilterAnimation();
                    SearchFileModule.getInstance().setKeyTime("");
                    mSearchBoxTimeFlag.setVisibility(View.GONE);
                    mEditInput.setText("");
                }
                if (TextUtils.isEmpty(SearchFileModule.getInstance().getKeyTime()) && !TextUtils.isEmpty(SearchFileModule.getInstance().getKeyAutor())) {
                    hideSearchFilterAnimation();
                    SearchFileModule.getInstance().setKeyAutor("");
                    mSearchBoxAutorFlag.setVisibility(View.GONE);
                    mEditInput.setText("");
                }
                if (TextUtils.isEmpty(SearchFileModule.getInstance().getKeyTime()) && TextUtils.isEmpty(SearchFileModule.getInstance().getKeyAutor())) {
                    hideSearchFilterAnimation();
                    mEditInput.setText("");
                }
            }

        }
    }

    /**
     * Enter saves the text to history only when history is enabled and the text is non-empty. It
     * then hides the keyboard for the currently focused view.
     */
    private void editInputEnterKey() {
        String searchContent = mEditInput.getText().toString();
        if (searchParam.isShowHistory()) {
            if (mEditInput != null && !TextUtils.isEmpty(searchContent)) {
                insertOrUpdateHistory(searchContent);
            }
        }

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initEditInputListener() {
        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed and stored in searchParam before the branch, so
                // whitespace-only text counts as empty. Non-empty text shows the list and
                // searches. Empty text with no time or autor key tears down the presenter's work,
                // empties the adapter and restores the hint. Empty text with a filter key reruns
                // the search with the filters only.
                String keyword = s.toString();
                keyword = keyword.trim();
                searchParam.setKeyWord(keyword);
                if (keyword.length() > 0) {
                    showWhichView(false);
                    mSearchClearIcon.setVisibility(View.VISIBLE);

                    searchKeywordFromEditInput(keyword);
                } else {
                    SearchFileModule.getInstance().setKeyWord("");
                    if (TextUtils.isEmpty(SearchFileModule.getInstance().getKeyTime()) && TextUtils.isEmpty(SearchFileModule.getInstance().getKeyAutor())) {
                        mSearchClearIcon.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                        showWhichView(true);

                        searchPresenter.destory(false);
                        mAdapter.reset();

                        mEditInput.setHint(
                                MelvenixApplication.getContext().getString(R.string.search_file_searchbox_hint_text)
                        );

                        hideSearchFilterTitle();
                    } else {
                        mEditInput.setHint("");
                        SearchFileModule.getInstance().searchFile(searchPresenter);

                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Uses the untrimmed text, unlike afterTextChanged, so whitespace-only text still
                // shows the list here.
                String keyword = mEditInput.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    if (TextUtils.isEmpty(SearchFileModule.getInstance().getKeyTime()) && TextUtils.isEmpty(SearchFileModule.getInstance().getKeyAutor())) {
                        mListView.setVisibility(View.GONE);
                        // Only a "search_file" searchOnly value brings back the filter page when
                        // the box is emptied; any other value shows the tips instead.
                        if ("search_file".equalsIgnoreCase(searchParam.getSearchOnly())) {
                            mSearchFilterPage.setVisibility(View.VISIBLE);
                        } else {
                            mSearchTips.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    if ("search_file".equalsIgnoreCase(searchParam.getSearchOnly())) {
                        mSearchFilterPage.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    private void searchKeywordFromEditInput(String keyword) {
        // The keyword is stored in the module even when this search is skipped, so later time or
        // autor filter searches still include it.
        SearchFileModule.getInstance().setKeyWord(keyword);
        if (isFirstNotNeedChangeListener) {
            isFirstNotNeedChangeListener = false;
        } else {
            mSearchTips.setVisibility(View.GONE);
            SearchFileModule.getInstance().searchFile(searchPresenter);
        }

        mSearchFileFilterTitle.setVisibility(View.VISIBLE);
    }


    public List<SearchInfo> getWebFirstPageData(int searchType) {
        // Returns null while no presenter has been set through setPresenter.
        return searchPresenter == null ? null : searchPresenter.getWebFirstPageData(searchType);
    }

    @Override
    public void refreshList(List<SearchInfo> results, boolean loadingGroupMsgs, boolean loadingFiles, boolean loadingApp, boolean loadingContact, boolean loadingExtPerson) {
        // Ignores callbacks that arrive after finishing or that carry null results. Results are
        // appended to the adapter, not swapped in.
        if (isFinishing() || mAdapter == null || results == null) {
            return;
        }

        mAdapter.addAll(results);

        // Only the group message, file and app loading flags hold back the empty view; the contact
        // and external person flags are not checked. The inline filter page is hidden together
        // with the list when nothing was found.
        if (mAdapter.getCount() <= 0 && !loadingGroupMsgs && !loadingFiles && !loadingApp) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mSearchFilterPage.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mSearchFilterPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When not searching all, the list is shown only if the adapter has rows and the box has text,
     * whatever isShow says. When searching all, isShow true hides the list and shows tips only if
     * isShowTips is set, and false shows the list and hides the tips.
     */
    protected void showWhichView(boolean isShow) {

        if (!searchParam.isSearchAll()) {
            if (mContactSearchEmptyAndInviteView != null) {
                mContactSearchEmptyAndInviteView.hideEmptyTips();
            }

            if (mAdapter != null && mAdapter.getCount() > 0 && mEditInput != null && !TextUtils.isEmpty(mEditInput.getText())) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }

        } else {

            if (isShow) {

                mListView.setVisibility(View.GONE);

                if (isShowTips) {
                    mSearchTips.setVisibility(View.VISIBLE);
                }

            } else {
                mListView.setVisibility(View.VISIBLE);
                mSearchTips.setVisibility(View.GONE);
            }

        }
    }

    public void insertOrUpdateHistory(String searchContent) {
        // Does nothing when initHistory did not create the history presenter, which happens
        // whenever searchOnly is set.
        if (searchHistoryPresenter != null) {
            searchHistoryPresenter.insertOrUpdateHistory(searchContent);
        }
    }

    public void selectPerson(PersonDetail person, boolean forceAdd) {
        if (searchSelectedBusiness != null) {
            // Forwards to SearchSelectedBusiness, which shares mSelectedPersons with the adapter.
            searchSelectedBusiness.selectPerson(person, forceAdd);
        }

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
        // Changes the adapter's list in place without notifying it. The view only updates after
        // notifyDataSetChanged is called.
        if (mAdapter != null && searchInfos != null) {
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
        // Stores the keyword, then reloads the adapter on the list view's queue. With results, it
        // hides the invite tips, shows the list and scrolls to the top. With no results and not
        // searching all, a contact search shows the invite tips for the keyword when that view
        // exists, and otherwise the empty view is shown. When searching all with no results, the
        // views are left unchanged.
        searchParam.setKeyWord(keyword);
        setAdapterKeyword(keyword);
        mListView.post(new Runnable() {

            @Override
            public void run() {
                reloadData(results);

                if (results != null && !results.isEmpty()) {

                    if (mContactSearchEmptyAndInviteView != null) {
                        mContactSearchEmptyAndInviteView.hideEmptyTips();
                    }

                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setSelection(0);

                } else {
                    if (!searchParam.isSearchAll()) {
                        if (mContactSearchEmptyAndInviteView != null) {
                            if (searchParam.isSearchContact()) {
                                mContactSearchEmptyAndInviteView.showEmptyTips(keyword);
                            } else {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }

                    }
                }

            }
        });

    }

    /**
     * The footer is added as a non-selectable row. It starts Idle only when at least 10 preloaded
     * results came in, and otherwise TheEnd, which onScroll treats as having no more pages.
     */
    private void initFooterView() {
        mLoadingFooter = new LoadingFooter(this);
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        if (searchParam != null && searchParam.getSearchResults() != null && searchParam.getSearchResults().size() >= 10) {
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    @Override
    public void setFooterState(LoadingFooter.State status) {
        // Drops state changes that arrive after finishing or before the footer exists.
        if (isFinishing() || mLoadingFooter == null) {
            return;
        }

        mLoadingFooter.setState(status);
    }

    private void initPresenter() {
        // Uses the same 10-result threshold as initFooterView, so addPage is called exactly when
        // the footer starts Idle.
        mSearchPresenter = new SearchPresenter(this, searchParam);
        mSearchPresenter.start();

        if (searchParam.getSearchResults() != null && searchParam.getSearchResults().size() >= 10) {
            mSearchPresenter.addPage();
        }
    }

    private void initHistory() {
        // The history presenter exists only when searchOnly is empty; otherwise
        // insertOrUpdateHistory quietly does nothing.
        if (TextUtils.isEmpty(searchParam.getSearchOnly())) {
            searchHistoryPresenter = new SearchHistoryPresenter();
            searchHistoryPresenter.setView(this);
        }
    }

    private void initSelected() {
        // Must run after initListView, which runs inside initView, so that mSelectedPersons is
        // already a list.
        searchSelectedBusiness = new SearchSelectedBusiness(this, searchParam, mSelectedPersons);
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        searchPresenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showHistoryUI(boolean hasHistory) {
    }

    @Override
    public SearchHistoryAdapter getSearchHistoryAdapter() {
        return null;
    }

    @Override
    public void resetHistoryUI() {

    }

    public void setIsShowTips(boolean isShowTips) {
        this.isShowTips = isShowTips;
    }

    @Override
    public void finish() {
        // Every plain finish() goes through finish(false), so a result is set on back and cancel
        // too.
        finish(false);
    }

    /**
     * Finishing with a ready intent also clears the module state, which finish(boolean) does not
     * do.
     */
    public void finish(Intent intent) {
        setResult(RESULT_OK, intent);
        SearchFileModule.getInstance().clearAllData();
        super.finish();
    }

    public void finish(boolean isSend) {
        // In choose mode, the selected persons are handed off through the IntentExtraData
        // singleton. With isSend, the empty result is replaced by the intent that
        // multiForwardToChat builds from the forward intent.
        if (searchParam.isChooseMode()) {
            Intent result = new Intent();
            if (searchSelectedBusiness != null) {
                IntentExtraData.getInstance().putExtra(searchSelectedBusiness.getSelectedPerson());
            }

            if (isSend) {
                result = ActivityIntentTools.multiForwardToChat(this, searchParam.getForwardIntent());
            }
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void execTextChangeTask() {
        // Empties the adapter and scrolls to the top. The footer goes to Loading only for a file
        // or group message search that is not search-all.
        mAdapter.reset();
        mListView.setSelection(0);
        if (!searchParam.isSearchAll() && (searchParam.isSearchFile() || searchParam.isSearchGroupMsg())) {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }
    }

    /**
     * Type 0 redraws the list. Type 1 reruns the text change task on mSearchPresenter with the
     * box's current text. Any other type is ignored.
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
            }

        }
    }
}
