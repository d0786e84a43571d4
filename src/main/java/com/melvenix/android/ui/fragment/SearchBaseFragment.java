/*
 * Drives a search screen: onCreateView builds the search box, result list, history grid and an
 * optional bottom bar for picking people, then copies the fragment's settings into the adapter and
 * a T9 search thread. Each trimmed keyword is stored in mCurKey and handed to execTextChangeTask;
 * local T9 results and web results from startQueryFromWeb both come back asynchronously and are
 * dropped unless their keyword still equals mCurKey. execFromWebOK merges capped web lists into
 * the adapter in a fixed order that keeps apps last. Item clicks branch on searchType to open,
 * choose, forward or return a result. The setters must run before onCreateView, and onDestroy
 * cancels every stored task and unregisters from the bus.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.domain.SearchMsgInfo;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.SearchCommonActivity;
import com.melvenix.android.ui.adapter.SearchCommonAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.model.EventModel;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.SearchFromWebUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.t9.T9SearchThread;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;
import com.galvonex.ui.adapter.SearchHistoryAdapter;
import com.galvonex.ui.iview.ISearchHistoryView;
import com.galvonex.ui.presenter.SearchHistoryPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the event-model callback for app events and the history view interface, so the
 * history presenter can call showHistoryUI, resetHistoryUI and getSearchHistoryAdapter back on
 * this fragment.
 */
@Deprecated
public class SearchBaseFragment extends KDBaseFragment implements EventModel.ICallback<AppDredgeEvent>,ISearchHistoryView {

	protected View 										mRootView;
	protected View 										mEmptyView;
	protected ListView 									mListView;

	/**
	 * Task ids start at -1, meaning no web search has started yet; each start call passes the old
	 * id in, stores the returned one, and onDestroy cancels whatever id is held.
	 */
	protected int 										mSearchSingleTaskId = -1;
	protected int 										mSearchGroupMsgTaskId = -1;
	protected int 										mSearchTextTaskId = -1;
	protected int 										mSearchFileTaskId = -1;
	protected int 										mSearchPubAcctTaskId = -1;
	protected int 										mSearchAppTaskId = -1;
	/**
	 * Page counters start at 1; startQueryFromWeb reads the counter for the current type as the
	 * page to request, and execFromWebFailed decrements it.
	 */
	protected int 										mCurrentGroupMsgPage = 1;
	protected int 										mCurrentTextPage = 1;
	protected int 										mCurrentFilePage = 1;
	protected int 										mCurrentPubAcctPage = 1;
	protected int 										mCurrentWebAppPage = 1;
	/**
	 * Loading flags are set while a web query of that type is in flight and cleared by
	 * execFromWebOK or execFromWebFailed; the empty view is only shown once the adapter is empty
	 * and the checked flags are all false.
	 */
	protected boolean 									loadingWebGroupMsg = false;
	protected boolean 									loadingWebMsg = false;
	protected boolean 									loadingWebFile = false;
	protected boolean 									loadingWebPubAcct = false;
	protected boolean 									bLoadingWebApp = false;
	protected boolean 									isFromPersonSelect = false;
	protected boolean 									isFilteExitGroup = false;
	/**
	 * Defaults to true and is passed to the T9 thread in onCreateView.
	 */
	protected boolean 									isShowExtraContact = true;
	/**
	 * When true, the next non-empty keyword only clears this flag and skips execTextChangeTask, so
	 * a preset keyword does not start a second query.
	 */
	protected boolean 									isFirstNotNeedChangeListener = false;
	protected boolean 									isFilterSingleGroup = false;
	protected boolean 									isSearchToForwarding = false;
	protected boolean 									isSearchToSendOutIntentData = false;
	protected boolean 									isSearchExtPerson = false;
	private boolean 									isShowForwardWarn = false;
	private boolean 									isShowFooter = false;
	private boolean 									isShowQuickChat = false;
	private boolean 									isFromMessage = false;
	private boolean 									isFromColleague = false;
	/**
	 * messageNumFound keeps -1 unless set, and is handed to the adapter when the view is created.
	 */
	protected boolean 									hasMore = true;
	protected int										messageNumFound = -1;
	/**
	 * Group id passed to every non-app web query, so those searches can be limited to one group;
	 * null leaves them unscoped.
	 */
	protected String 									mGroupId = null;
	private boolean 									isShowMe = false;
	private boolean 									isChooseMode = false;
	/**
	 * Each web result type keeps a full list and a "Part" list from getLimitPartResults; only the
	 * Part lists go into the adapter, and they are removed and re-added to keep the display order.
	 */
	protected List<SearchInfo> 							listSearchLocalPubAcct = null;
	protected List<SearchInfo> 							listSearchWebGroupMsgs = null;
	protected List<SearchInfo> 							listSearchWebMsgs = null;
	protected List<SearchInfo> 							listSearchWebFiles = null;
	protected List<SearchInfo> 							listSearchWebPubAcctMsgs = null;
	protected List<SearchInfo> 							listSearchWebGroupMsgsPart = null;
	protected List<SearchInfo> 							listSearchWebMsgsPart = null;
	protected List<SearchInfo> 							listSearchWebFilesPart = null;
	protected List<SearchInfo> 							listSearchWebPubAcctMsgsPart = null;
	protected List<SearchInfo> 							listSearchWebApps = null;
	protected List<SearchInfo> 							listSearchWebAppsPart = null;
	/**
	 * Results handed in before the view exists; onActivityCreated loads them straight into the
	 * adapter.
	 */
	protected List<SearchInfo> 							preResults = null;
	/**
	 * -1 means the combined search over several types; initSearchType sets 0, 1, 2, 3, 4 or 6 from
	 * searchOnly, and the same codes drive startQueryFromWeb.
	 */
	protected int 										mSearchType = -1;
	protected boolean 									ifHideSearchBox = false;
	/**
	 * Set through setIsSaveSearchHistory; it controls saving keywords on Enter, whether tapping
	 * the content area closes the screen, and what the presenter is asked to load.
	 */
	private boolean isShowSearchHistory=false;
	/**
	 * Latest trimmed keyword; every async result is compared against it so results for an older
	 * keyword are ignored.
	 */
	protected String 									mCurKey = null;
	protected boolean 									ifSearchAll = true;
	/**
	 * Only set for file search, so showWhichView can show the file tip again when the box is
	 * emptied.
	 */
	private boolean isShowTips;
	/**
	 * Set when searchTypeListener opens another search screen, so onResume reloads the history
	 * once on return.
	 */
	private boolean isResumeRefreshHistory;
	/**
	 * Cap on the results shown per type; 0 turns the cap off in getLimitPartResults.
	 */
	protected int limitCount = 0;
	protected boolean ifSearchContact = false;
	protected boolean ifSearchGroup = false;
	protected boolean ifSearchPublicAccount = false;
	protected boolean ifSearchMyFile = false;
	protected T9SearchThread 							mT9SearchThread;
	private TextView							        confirmBtn;
	protected SearchCommonAdapter 						    mAdapter;
	protected EditText 									mEditInput;
	protected View 										searchBoxView;
	protected TextView 									tvSearchBtn;
	protected ImageView 									searchClearIcon;
	protected ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;
	/**
	 * In choose mode this must be non-null before onCreateView, since initBottom reads its size at
	 * once; the list is changed in place by selectPerson.
	 */
	private List<PersonDetail> 						mSelectedPerson;
	private HorizontalListView 						mHorizontalListView;
	private SelectedPersonAdapter 					mSelectedAdapter;
	protected LinearLayout 							mSearchTipBg;
	private ImageView 								mBackBtn;
	private TextView 								mClearHistoryIcon;
	private GridView 								mGridView;
	private SearchHistoryAdapter 					mSearchHistoryAdapter;
	private View 									searchHistory;
	private SearchHistoryPresenter 					searchHistoryPresenter;

	/**
	 * Opens a new SearchCommonActivity whatever view was tapped, with no result cap, the combined
	 * search off, external persons off and history saving on, and flags the history to be reloaded
	 * when this screen resumes.
	 */
	private View.OnClickListener searchTypeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
			Intent intent = new Intent();
			intent.setClass(mActivity, SearchCommonActivity.class);
			intent.putExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);
			intent.putExtra("bundle_show_quick_chat", true);
			intent.putExtra("BUNDLE_SEARCH_ALL", false);
			intent.putExtra("bundle_search_ext_person", false);
			intent.putExtra("bundle_save_search_history", true);
			isResumeRefreshHistory = true;
			mActivity.startActivity(intent);
		}
	};

	public void setIsShowMe(boolean isShowMe) {
		this.isShowMe = isShowMe;
	}

	public void setGroupId(String groupId) {
		this.mGroupId = groupId;
	}
	
	/**
	 * Stores into isShowSearchHistory, so this one flag governs both saving keywords and showing
	 * the history panel.
	 */
	public void setIsSaveSearchHistory(boolean isSaveSearchHistory){
		this.isShowSearchHistory=isSaveSearchHistory;
	}
	
	public void setFilterSingleGroup(boolean isFilterSingleGroup) {
		this.isFilterSingleGroup = isFilterSingleGroup;
	}
	
	public void setIsSearchExtPerson(boolean isSearchExtPerson){
		this.isSearchExtPerson = isSearchExtPerson;
	}

	public void setIsShowFooter(boolean isShowFooter) {
		this.isShowFooter = isShowFooter;
	}
	public void setIsShowQuickChat(boolean isShowQuickChat) {
		this.isShowQuickChat = isShowQuickChat;
	}
	public void setIsFromMessage(boolean isFromMessage) {
		this.isFromMessage = isFromMessage;
	}
	
	public void setIsFromColleague(boolean isFromColleague) {
		this.isFromColleague = isFromColleague;
	}

	private String searchOnly;
	private TextView mSearchTips;
	
	/**
	 * A non-empty value switches to single-type mode: initSearchType picks the type and icon,
	 * initHistory skips the history panel, and the cancel button also sends the finish broadcast.
	 */
	public void setSearchOnly(String value){
		searchOnly =value;
	}
	
	public void setIsChooseMode(boolean isChooseMode) {
		this.isChooseMode = isChooseMode;
	}
	
	/**
	 * The list is kept by reference, so selectPerson changes the caller's list and
	 * getSelectedPerson returns that same list.
	 */
	public void setSelectedPersons(List<PersonDetail> selecedPersons) {
		this.mSelectedPerson = selecedPersons;
	}
	
	public List<PersonDetail> getSelectedPerson() {
		return mSelectedPerson;
	}
	
	public void setIsShowForwardWarning(boolean isShowForwardWarn) {
		this.isShowForwardWarn = isShowForwardWarn;
	}
	/**
	 * Group Message Forwarding
	 */
	public void setSearchToForwarding(boolean isSearchToForwarding) {
		this.isSearchToForwarding = isSearchToForwarding;
	}

	public void setSearchToSendOutIntentData(boolean isSearchToSendOutIntentData) {
		this.isSearchToSendOutIntentData = isSearchToSendOutIntentData;
	}

	public List<SearchInfo> getListSearchWebGroupMsgs() {
		return listSearchWebGroupMsgs;
	}

	public List<SearchInfo> getListSearchWebMsgs() {
		return listSearchWebMsgs;
	}

	public List<SearchInfo> getListSearchWebFiles() {
		return listSearchWebFiles;
	}
	
	public List<SearchInfo> getListSearchWebApps() {
		return listSearchWebApps;
	}
	
	public List<SearchInfo> getListSearchWebPubAcctMsgs() {
		return listSearchWebPubAcctMsgs;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	public void setMessageNumFound(int messageNumFound) {
		this.messageNumFound = messageNumFound;
	}
	
	public void setIsFirstNotNeedChangeListener(boolean isFirstNotNeedChangeListener) {
		this.isFirstNotNeedChangeListener = isFirstNotNeedChangeListener;
	}

	public void setFilteExitGroup(boolean isFilteExitGroup) {
		this.isFilteExitGroup = isFilteExitGroup;
	}
	
	public void isShowExtraContact(boolean isShowExtraContact) {
		this.isShowExtraContact = isShowExtraContact;
	}
	
	public void setPreResults(List<SearchInfo> preResults){
		this.preResults=preResults;
	}
	
	/**
	 * Cuts the results down to limitCount entries, marking the last kept entry when the limit is reached.
	 */
	protected List<SearchInfo> getLimitPartResults(List<SearchInfo> resulList, int limitCount) {
		// Returns the input unchanged when it is null, when limitCount is 0, or when it holds no
		// more than limitCount items. Example: 25 items with limitCount 10 returns subList(0, 10);
		// if VerifyTools reports the limit reached, the item at index 9 also gets ifNextUpToLimit
		// set. The result is a subList view backed by the full list, so it shares storage with it.
		if (resulList != null && resulList.size() > limitCount && limitCount != 0) {
			if (VerifyTools.ifUpToLimitCounts(resulList, limitCount)) {
				List<SearchInfo> myResult = resulList.subList(0, limitCount);
				SearchInfo searchInfo = resulList.get(limitCount - 1);
				searchInfo.ifNextUpToLimit = true;
				myResult.set(limitCount - 1, searchInfo);
				resulList = myResult;
			} else {
				resulList = resulList.subList(0, limitCount);
			}
		}
		return resulList;
	}
	
	public void setMSearchType(int mSearchType) {
		this.mSearchType = mSearchType;
	}

	public void setIfHideSearchBox(boolean ifHideSearchBox) {
		this.ifHideSearchBox = ifHideSearchBox;
	}
	
	public void setIfSearchAll(boolean ifSearchAll) {
		this.ifSearchAll = ifSearchAll;
	}

	public void setIfSearchContact(boolean ifSearchContact) {
		this.ifSearchContact = ifSearchContact;
	}

	public void setIfSearchGroup(boolean ifSearchGroup) {
		this.ifSearchGroup = ifSearchGroup;
	}

	public void setIfSearchPublicAccount(boolean ifSearchPublicAccount) {
		this.ifSearchPublicAccount = ifSearchPublicAccount;
	}

	public void setIfSearchMyFile(boolean ifSearchMyFile) {
		this.ifSearchMyFile = ifSearchMyFile;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}
	
	public void setmCurKey(String mCurKey) {
		this.mCurKey = mCurKey;
	}
	
	public void setIsFromPersonSelect(boolean isFromPersonSelect) {
		this.isFromPersonSelect = isFromPersonSelect;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the Otto subscriber declared at the end of the class; onDestroy unregisters
		// the same object.
		BusProvider.getInstance().register(mAppPortalModelChange);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.fag_search_common, container, false);
		mRootView = contentView.findViewById(R.id.search_common_root);
		mEmptyView = contentView.findViewById(R.id.search_common_noresult);		
		// Both the empty view and the list start hidden; the search callbacks and showWhichView
		// reveal whichever one fits.
		mEmptyView.setVisibility(View.GONE);
		
		mListView = (ListView) contentView.findViewById(R.id.search_listview);
		mListView.setVisibility(View.GONE);
		// Any touch on the list hides the soft keyboard; returning false lets scrolling and item
		// clicks go on as usual.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mActivity != null
						&& mActivity.getCurrentFocus() != null) {
					((InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(mActivity
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		// Empty here, but a subclass can override it; it runs before the adapter is attached,
		// which is where ListView footers are added.
		initFooterView();

		mEditInput = (EditText) contentView.findViewById(R.id.txtSearchedit);
		// On Enter key-down, saves the non-empty text to history when history is enabled, then
		// hides the keyboard; returning false still lets the EditText handle the key.
		mEditInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String searchContent=mEditInput.getText().toString();
					if(isShowSearchHistory){
						if(mEditInput!=null
								&&!TextUtils.isEmpty(searchContent)){
							if(searchHistoryPresenter!=null){
								searchHistoryPresenter.insertOrUpdateHistory(searchContent);
							}
						}
					}
					((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		mAdapter = new SearchCommonAdapter(mActivity);
		// The tips footer is hidden outside the combined search, and isShowFooter forces it back
		// on. Example: ifSearchAll false with isShowFooter true calls setIfHideTipsFooter(true),
		// then setIfHideTipsFooter(false).
		mAdapter.setIfHideTipsFooter(!ifSearchAll);
		if (isShowFooter) {
			mAdapter.setIfHideTipsFooter(!isShowFooter);
		}
		mAdapter.setIsSearchToForwarding(isSearchToForwarding);
		mAdapter.setIsShowQuickChat(isShowQuickChat);
		mAdapter.setIsChooseMode(isChooseMode);
		mAdapter.setSelectedPersons(mSelectedPerson);
		mAdapter.setMessageNumFound(messageNumFound);
		mListView.setAdapter(mAdapter);
		
		searchBoxView = contentView.findViewById(R.id.search_common_searchbox);
		searchBoxView.setVisibility(ifHideSearchBox ? View.GONE : View.VISIBLE);

		// With the search box hidden the keyboard is always kept down; with it shown and a preset
		// keyword, the keyboard state is left unchanged; otherwise the window keeps its default
		// mode.
		if (ifHideSearchBox) {
			mActivity
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			if (!TextUtils.isEmpty(mCurKey)) {
				mActivity
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			}
		}

		tvSearchBtn = (TextView) contentView.findViewById(R.id.searchBtn);
		// The right-hand button always acts as cancel.
		tvSearchBtn.setText(R.string.btn_cancel);
		tvSearchBtn.setVisibility(View.VISIBLE);
		searchClearIcon=(ImageView)contentView.findViewById(R.id.search_header_clear);
		// Clearing the text also runs the text watcher's empty branch; the history is then
		// requested again here.
		searchClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditInput.setText("");
				if (searchHistoryPresenter!=null){
					searchHistoryPresenter.getSearchHistoryList(isShowSearchHistory);
				}
			}
		});
		tvSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the host activity; in single-type mode it also broadcasts
				// finish_search_activity, and then logs the cancel event.
				mActivity.finish();
				if(!TextUtils.isEmpty(searchOnly)){
					MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
				}
				TrackUtil.traceEvent("search_cancel");
			}
		});

		// Results are posted to the list view so the adapter and visibility changes run on the UI
		// thread.
		mT9SearchThread = new T9SearchThread(new T9SearchThread.SearchListener() {
			@Override
			public void onResult(final List<SearchInfo> results, final String keyword) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						// Stale results are dropped. Example: the user types "a" then "ab"; if the
						// "a" results arrive after mCurKey became "ab", they are ignored.
						if (keyword.equals(mCurKey)) {
							mAdapter.setKeyWord(keyword);
							// local public accounts are moved to the end of the results
							if (ifSearchAll) {								
								// In the combined search, public-account hits (searchType 5) are
								// taken out and added again at the end, so web results can later
								// be placed in front of them.
								listSearchLocalPubAcct = getListSearchLocalPubAcctThenReset(results);
								if (listSearchLocalPubAcct != null) {
									results.addAll(listSearchLocalPubAcct);
								}
							}

							mAdapter.reload(results);
							// An empty local result does nothing in the combined search, because
							// web results may still arrive. Otherwise a contact search shows the
							// invite tips, and any other search hides the history and shows the
							// empty view.
							if (results == null || results.isEmpty()) {
								if (!ifSearchAll) {
									if(mContactSearchEmptyAndInviteView!=null){
										if(ifSearchContact){
											mContactSearchEmptyAndInviteView.showEmptyTips(keyword);
										}
										else{
											if(searchHistory!=null){
												searchHistory.setVisibility(View.GONE);
											}
											mEmptyView.setVisibility(View.VISIBLE);
											mListView.setVisibility(View.GONE);
										}
									}
									else{
										if(searchHistory!=null){
											searchHistory.setVisibility(View.GONE);
										}
										mEmptyView.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}
								}
							} else {
								if(mContactSearchEmptyAndInviteView!=null){
									mContactSearchEmptyAndInviteView.hideEmptyTips();
								}
								mEmptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mListView.setSelection(0);
							}
							// Runs after every accepted local result, empty or not, so a subclass
							// can follow up with other queries for the same keyword.
							execQueryAfterLocalTask(keyword);
						}
					}
				});
			}

			
		});

		// The fragment's settings are copied into the thread once here, so setters called after
		// onCreateView do not reach the T9 search.
		mT9SearchThread.setIfSearchContact(ifSearchContact);
		mT9SearchThread.setIfSearchGroup(ifSearchGroup);
		mT9SearchThread.setIfSearchPublicAccount(ifSearchPublicAccount);
		mT9SearchThread.setIfSearchMyFile(ifSearchMyFile);
		mT9SearchThread.setLimitCount(limitCount);
		mT9SearchThread.setFilterExitGroup(isFilteExitGroup);
		mT9SearchThread.isShowExtraContact(isShowExtraContact);
		mT9SearchThread.setFilterSingleGroup(isFilterSingleGroup);
		mT9SearchThread.setIsShowMe(isShowMe);
		mT9SearchThread.setIsSearchExtPerson(isSearchExtPerson);
		// Posted before onActivityCreated posts its own 250 ms task on the same view, so the
		// searcher starts before a preset keyword is written into the box.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mT9SearchThread.startSearcher();
			}
		}, 250);

		// The invite view exists only outside the combined search, which is why every use of it
		// checks for null.
		if (!ifSearchAll) {
			mContactSearchEmptyAndInviteView = new ContactSearchEmptyAndInviteView(mActivity, contentView, mEditInput, ContactSearchEmptyAndInviteView.FILTER_CONTACT, false);
		}

		initListener();
		
		// Tapping the empty content area closes the screen unless the history panel is in use.
		contentView.findViewById(R.id.search_common_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isShowSearchHistory){
					mActivity.finish();
				}
			}
		});

		mSearchTipBg = (LinearLayout) contentView.findViewById(R.id.search_tip_bg);
		// The tips background shows only in the combined search.
		mSearchTipBg.setVisibility(ifSearchAll ? View.VISIBLE : View.GONE);
		resetWithoutTitleBar();
		// initHistory runs after mSearchTipBg is bound, because resetHistoryUI uses it; initBottom
		// runs last because it changes the list's layout params.
		initHistory(contentView);
		initSearchType(contentView);
		initBottom(contentView);
		return contentView;
	}

	/**
	 * In choose mode, shows the bottom bar and adds a 50 dp bottom margin to the list so the bar
	 * does not cover the last rows. The list must sit in a RelativeLayout for the cast to work,
	 * and the host must be a SearchCommonActivity for the confirm button's finish(true).
	 */
	private void initBottom(View contentView) {
		if(isChooseMode){
			contentView.findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
			params.setMargins(0, 0, 0, Utils.dip2px(
					mActivity, 50));
			mListView.setLayoutParams(params);
			
			confirmBtn = (TextView) contentView.findViewById(R.id.confirm_btn);
			mHorizontalListView = (HorizontalListView) contentView.findViewById(R.id.hlv_selected_person);
			mSelectedAdapter = new SelectedPersonAdapter(mActivity, mSelectedPerson);
			mHorizontalListView.setAdapter(mSelectedAdapter);
			mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Guards against a click position past the end of the selection list.
					if(position < mSelectedPerson.size()){
						PersonDetail p = mSelectedPerson.get(position);
						if (p != null) {
							selectPerson(p, false);
						}
					}
				}
			});
			// The button shows the count and is enabled only when someone is selected. Example: 3
			// people selected gives the start text followed by "(3)".
			if (mSelectedPerson.size() > 0) {
				confirmBtn.setText(AndroidUtils
						.s(R.string.search_btn_start_text)
						+ "("
						+ mSelectedPerson.size() + ")");
				confirmBtn.setEnabled(true);
			} else {
				confirmBtn.setText(AndroidUtils
						.s(R.string.search_btn_start_text));
				confirmBtn.setEnabled(false);
			}

			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActivity != null) {
						((SearchCommonActivity) mActivity).finish(true);
					}
				}
			});
		}
		else{
			contentView.findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles a person: one already in the list (by equals) is removed unless forceAdd is set, and
	 * a new non-null person is inserted at index 0. The bottom bar, the confirm button and the
	 * main list are then refreshed so the selection marks match the list.
	 */
	private void selectPerson(PersonDetail person, boolean forceAdd) {
		if (mSelectedPerson.contains(person)) {
			if (!forceAdd) {
				int position = mSelectedPerson.indexOf(person);
				mSelectedPerson.remove(position);
			}
		} else {
			if (person != null) {
				mSelectedPerson.add(0, person);
			}
		}

		mSelectedAdapter.notifyDataSetChanged();
		if (mSelectedPerson.size() > 0) {
			confirmBtn.setText(AndroidUtils
					.s(R.string.search_btn_start_text)
					+ "("
					+ mSelectedPerson.size() + ")");
			confirmBtn.setEnabled(true);
		} else {
			confirmBtn.setText(R.string.search_btn_start_text);
			confirmBtn.setEnabled(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps searchOnly to a type code and a box icon: contacts 0, external friend 1, group 2, chat
	 * record 3, file 4, light app 6. Any non-empty value shows the back button, while an unknown
	 * value leaves mSearchType as it was.
	 */
	private void initSearchType(View contentView) {
		mSearchTips = (TextView) contentView.findViewById(R.id.search_tips);
		mBackBtn=(ImageView) contentView.findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		});
		mBackBtn.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(searchOnly)){
			mBackBtn.setVisibility(View.VISIBLE);
			switch (searchOnly) {
			case "search_contacts":
				mSearchType = 0;
				setEditTextLeftDrawble(R.drawable.search_colleague_small);
				break;
			case "search_group":
				mSearchType = 2;
				setEditTextLeftDrawble(R.drawable.search_group_small);
				break;
			case "search_file":
				mSearchType = 4;
				// Only file search shows a tip under the box, and isShowTips lets showWhichView
				// bring it back later.
				mSearchTips.setVisibility(View.VISIBLE);
				isShowTips=true;
				mSearchTips.setText(R.string.search_tip_file_name_user_name);
				setEditTextLeftDrawble(R.drawable.search_files_small);
				break;
			case "search_chat_record":
				mSearchType = 3;
				setEditTextLeftDrawble(R.drawable.search_chathistory_small);
				break;
			case "search_light_app":
				mSearchType = 6;
				setEditTextLeftDrawble(R.drawable.search_app_small);
				break;
			case "search_ext_friend":
				mSearchType = 1;
				setEditTextLeftDrawble(R.drawable.search_businessfriend_small);
				break;
			default:
					break;
				}
			}
	}

	/**
	 * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
	 * minimum size first; the padding is 12 px.
	 */
	private void setEditTextLeftDrawble(int resId) {
		Drawable drawable = mActivity.getResources().getDrawable(resId);

		mEditInput.setCompoundDrawablePadding(12);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mEditInput.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Only the multi-type screen gets a history panel; in single-type mode the presenter and panel
	 * stay null, and every caller checks for that.
	 */
	private void initHistory(View contentView) {
		if(TextUtils.isEmpty(searchOnly)){
			searchHistoryPresenter=new SearchHistoryPresenter();
			searchHistoryPresenter.setView(this);
			searchHistory=contentView.findViewById(R.id.search_history_layout);
			mClearHistoryIcon=(TextView)contentView.findViewById(R.id.clear_history);
			mClearHistoryIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchHistoryPresenter.clearHistory();
				}
			});
			
			mGridView=(GridView)contentView.findViewById(R.id.gridview);
			// Tapping a history entry hides the panel and fills the box with the trimmed keyword
			// stored in the item's tag, which must be a non-null String, then runs the same
			// branches as the text watcher.
			mSearchHistoryAdapter=new SearchHistoryAdapter(mActivity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showHistoryUI(false);
					String keyword = (String) v.getTag(R.id.search_history_item);
					keyword = keyword.trim();
					mEditInput.setText(keyword);
					mEditInput.setSelection(keyword.length());
					mCurKey = keyword;
					mAdapter.setKeyWord(keyword);
					if (keyword.length() > 0) {
						showWhichView(false);
						if (isFirstNotNeedChangeListener) {
							isFirstNotNeedChangeListener = false;
						} else {
							execTextChangeTask(keyword);
						}
					} else {
						mEmptyView.setVisibility(View.GONE);
						showWhichView(true);
						T9.get().stop();
						mAdapter.reset();
					}
				}
			});
			
			mGridView.setAdapter(mSearchHistoryAdapter);
		}
	}
	
	@Override
	public SearchHistoryAdapter getSearchHistoryAdapter(){
		return mSearchHistoryAdapter;
	}

	@Override
	public void resetHistoryUI() {
		mSearchTipBg.setVisibility(View.GONE);
		if(searchHistory!=null){
			searchHistory.setVisibility(View.GONE);
		}
	}

	@Override
	public void showHistoryUI( boolean hasHistory ) {
		if (ifSearchAll){
			if(searchHistory!=null){
				searchHistory.setVisibility(hasHistory?View.VISIBLE:View.GONE);
			}
		}else{
			resetHistoryUI();
		}
	}
	
	/**
	 * Empty here, but a subclass can override it; onCreateView calls it once after the tips
	 * background is set up.
	 */
	protected void resetWithoutTitleBar() {
	}

	/**
	 * Removes the public account entries from results and returns them in their original order.
	 */
	private List<SearchInfo> getListSearchLocalPubAcctThenReset(List<SearchInfo> results) {
		// Walks from the end so removing an item does not shift any index still to be visited, and
		// add(0, ...) restores the original order. Example: [A(5), B(0), C(5)] returns [A, C] and
		// leaves results as [B]. Null or empty input gives null; input with no public accounts
		// gives an empty list.
		List<SearchInfo> listPubAcct = null;
		if (results != null && !results.isEmpty()) {
			listPubAcct = new ArrayList<SearchInfo>();
			for (int i = results.size() - 1; i >= 0; i--) {
				SearchInfo item = results.get(i);
				if (item != null && item.searchType == 5) {
					listPubAcct.add(0, item);
					results.remove(item);
				}
			}
		}
		return listPubAcct;
	}

	/**
	 * isHistory is true when the box is empty. Outside the combined search, the list shows only if
	 * the adapter has rows and the tips background stays hidden. In the combined search, an empty
	 * box hides the list and shows the tips background (unless history is in use) and the file
	 * tip, and a keyword does the reverse.
	 */
	protected void showWhichView(boolean isHistory) {
		if (!ifSearchAll) {
			if(mContactSearchEmptyAndInviteView!=null){
				mContactSearchEmptyAndInviteView.hideEmptyTips();
			}
			if (mAdapter != null && mAdapter.getCount() > 0) {
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
			}
			mSearchTipBg.setVisibility(View.GONE);
		} else {
			if(isHistory){
				mListView.setVisibility(View.GONE);
				if(!isShowSearchHistory){
					mSearchTipBg.setVisibility(View.VISIBLE);
				}
				if(isShowTips){
					mSearchTips.setVisibility(View.VISIBLE);
				}
			}else{
				mListView.setVisibility(View.VISIBLE);
				mSearchTipBg.setVisibility(View.GONE);
				mSearchTips.setVisibility(View.GONE);
			}
	
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The preset keyword is written 250 ms later, and through the text watcher that starts the
		// search.
		if (!VerifyTools.isEmpty(mCurKey)) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEditInput.setText(mCurKey);
					DeviceTool.setEditTextIndex(mEditInput);
				}
			}, 250);
		}
		
		// Results passed in by the caller appear at once, without waiting for a search.
		if (preResults != null) {
			mAdapter.reload(preResults);
		}
	}

	protected void initFooterView() {
	}

	/**
	 * Empty here, but a subclass can override it; called after each accepted local T9 result.
	 */
	protected void execQueryAfterLocalTask(String keyword) {
	}

	/**
	 * Empty here, but a subclass can override it; called for each non-empty trimmed keyword unless
	 * isFirstNotNeedChangeListener consumes it.
	 */
	protected void execTextChangeTask(String keyword) {
	}
	
	protected void initListener() {
		mEditInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String content = mEditInput.getText().toString();
				if(content!=null&&content.length()>0){
					searchClearIcon.setVisibility(View.VISIBLE);
				}
				else{
					searchClearIcon.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes input of only spaces count as empty. Example: "  ab " becomes
				// "ab". mCurKey is updated first, so results still pending for the old keyword are
				// dropped.
				String keyword = s.toString();
				keyword = keyword.trim();
				mCurKey = keyword;
				mAdapter.setKeyWord(keyword);
				if (keyword.length() > 0) {
					showWhichView(false);
					if (isFirstNotNeedChangeListener) {
						isFirstNotNeedChangeListener = false;
					} else {
						mSearchTips.setVisibility(View.GONE);
						execTextChangeTask(keyword);
					}
				} else {
					// An empty keyword reloads the history, stops the T9 search and clears the
					// adapter, going back to the idle screen.
					if(searchHistoryPresenter!=null){
						searchHistoryPresenter.getSearchHistoryList(isShowSearchHistory);
					}
					mEmptyView.setVisibility(View.GONE);
					showWhichView(true);
					T9.get().stop();
					mAdapter.reset();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Branches on the item's searchType, the same codes the search types use; files (4
				// and 7) only log the open event here.
				SearchInfo item = mAdapter.getItem(position);
				if(item != null){
					ActivityUtils.hideInputManager(mActivity);
					switch (item.searchType) {
						case 0:
							// For a person, choose mode comes first, then forwarding, then
							// returning a group result, and only then opening the profile, which
							// also saves the person's name to history.
							if(isChooseMode){
								if (item != null) {
									selectPerson(item.person, false);
								}
							}
							else if (isSearchToForwarding) {
								 forwardingMsg(item);
							} else if (isSearchToSendOutIntentData) {
								Group group = item.group;
								Intent intent = new Intent();
								intent.putExtra(
										"group_selected_choosed",
										group);
								mActivity.setResult(Activity.RESULT_OK, intent);
								mActivity.finish();
							} else {
								if(searchHistoryPresenter!=null
										&&item != null
										&&item.person!=null
										&&!TextUtils.isEmpty(item.person.name)){
									searchHistoryPresenter.insertOrUpdateHistory(item.person.name);
								}
								// The tracking map gets an entry only when the screen was opened
								// from messages or from colleagues; otherwise nothing is logged.
								HashMap<String, String> hash = new HashMap<String, String>();
								if (isFromMessage) {
									hash.put(AndroidUtils.s(R.string.contact_org_open_contact), AndroidUtils.s(R.string.search_file_from_msg_text));
									TrackUtil.traceEvent("search_result_open", hash);
								}
								else if (isFromColleague) {
									hash.put(AndroidUtils.s(R.string.contact_org_open_contact), AndroidUtils.s(R.string.search_file_from_col_text));
									TrackUtil.traceEvent("search_result_open", hash);
								}
								ActivityIntentTools.gotoPersonInfoActivity(
										mActivity, item.person);
							}
							break;

						case 1:
							
							HashMap<String, String> hashExt = new HashMap<String, String>();
							if (isFromMessage) {
								hashExt.put(AndroidUtils.s(R.string.extraFriend), AndroidUtils.s(R.string.search_file_from_msg_text));
								TrackUtil.traceEvent("search_result_open", hashExt);
							}
							else if (isFromColleague) {
								hashExt.put(AndroidUtils.s(R.string.extraFriend), AndroidUtils.s(R.string.search_file_from_col_text));
								TrackUtil.traceEvent("search_result_open", hashExt);
							}
							ActivityIntentTools.gotoPersonInfoActivity(
									getActivity(), item.person);
							break;

						case 2:
							// For a group: forwarding first; then choose mode, where the group is
							// wrapped as a fake PersonDetail with its id, name and header so it
							// sits in the same selection list; then returning the group to the
							// caller; otherwise opening its chat.
							if (isSearchToForwarding) {
								 forwardingMsg(item);
							} else 
							if (isChooseMode) {
								Group group = item.group;
								PersonDetail personDetail = new PersonDetail();
								personDetail.id = group.groupId;
								personDetail.name = group.groupName;
								personDetail.photoUrl = group.headerUrl;
								personDetail.isFake = true;
								selectPerson(personDetail, false);
							} else if (isSearchToSendOutIntentData) {
								Group group = item.group;
								
								Intent intent = new Intent();
								intent.putExtra(
										"group_selected_choosed",
										group);
								// The host must be a SearchCommonActivity; finish(intent) receives
								// the same intent that was set as the result.
								SearchCommonActivity searchCommonActivity = ((SearchCommonActivity) mActivity);
								searchCommonActivity.setResult(Activity.RESULT_OK, intent);
								searchCommonActivity.finish(intent);
							} else if (isFromPersonSelect) {
								Group group = item.group;
								Intent intent = new Intent();
								intent.putExtra(
										"group_selected_choosed",
										group);
								SearchCommonActivity searchCommonActivity = ((SearchCommonActivity) mActivity);
								searchCommonActivity.setResult(Activity.RESULT_OK, intent);
								searchCommonActivity.finish(intent);
							} else {
								HashMap<String, String> hash = new HashMap<String, String>();
								if (isFromMessage) {
									hash.put(AndroidUtils.s(R.string.search_type_layout_148902877911995174_text), AndroidUtils.s(R.string.search_file_from_msg_text));
									TrackUtil.traceEvent("search_result_open", hash);
								}
								else if (isFromColleague) {
									hash.put(AndroidUtils.s(R.string.search_type_layout_148902877911995174_text), AndroidUtils.s(R.string.search_file_from_col_text));
									TrackUtil.traceEvent("search_result_open", hash);
								}
								ActivityIntentTools.gotoChatActivity(mActivity,
										item.group, null, null);
							}
							break;

						case 5:
							HashMap<String, String> hash = new HashMap<String, String>();
							if (isFromMessage) {
								hash.put(AndroidUtils.s(R.string.search_common_tips_public), AndroidUtils.s(R.string.search_file_from_msg_text));
								TrackUtil.traceEvent("search_result_open", hash);
							}
							else if (isFromColleague) {
								hash.put(AndroidUtils.s(R.string.search_common_tips_public), AndroidUtils.s(R.string.search_file_from_col_text));
								TrackUtil.traceEvent("search_result_open", hash);
							}
							ActivityIntentTools.checkForGotoPublicAccountChatAct(mActivity, item.group, null, null);
							break;
							
						case 3:
							// A group-message item with at most one hit checks in the background
							// whether the group is still in the local Cache, then opens the chat
							// at that message (or the first in messageList). A missing group,
							// including a null item.group, leaves ifGroupExisted false and shows
							// the exit-group dialog.
							if (item.messageNumFound <= 1) {
								TaskManager.runInConcurrentTaskManager(
										item,
										new TaskManager.TaskRunnable<SearchInfo>() {											
											// Written by run on the task thread and read in
											// success afterwards; each click creates a new
											// runnable, so the flag never carries over.
											private boolean ifGroupExisted = false;
											@Override
											public void success(SearchInfo item) {
												if (ifGroupExisted) {
													String groupId = null;
													if(item.group != null){
														groupId = item.group.groupId;
													}
													
													if(item.message != null){
														String msgId = item.message.msgId;
														String sendtime = item.message.sendTime;
														ActivityIntentTools
																.gotoChatActivity(
																		mActivity,
																		groupId,
																		msgId,
																		sendtime);
													}else if(item.messageList != null && !item.messageList.isEmpty()){
														SearchMsgInfo msgInfo = item.messageList.get(0);
														if(msgInfo != null && msgInfo.message != null){
															String msgId = msgInfo.message.msgId;
															String sendtime = msgInfo.message.sendTime;
															ActivityIntentTools
																	.gotoChatActivity(
																			mActivity,
																			groupId,
																			msgId,
																			sendtime);
														}
													}
												} else {
													DialogFactory
															.showMyDialog1Btn(
																	mActivity,
																	null,
																	AndroidUtils
																			.s(R.string.search_dialog_has_exit_group_msg),
																	AndroidUtils
																			.s(R.string.btn_dialog_ok),
																	null);
												}
											}

											@Override
											public void run(SearchInfo item) throws AbsException {
												if(item.group != null){
													ifGroupExisted = Cache
															.loadGroup(item.group.groupId) != null;
												}
											}

											@Override
											public void fail(SearchInfo data,
													AbsException exception) {
												
											}
											
										});
							} else {
								// With several hits, a new search screen lists only that group's
								// messages: web type 8, no search box, the results preloaded from
								// separateGroupMsg, and request code 1001 for the reply.
								Intent intent = new Intent();
								intent.setClass(mActivity,
										SearchCommonActivity.class);
								intent.putExtra(
										"BUNDLE_SEARCH_ALL",
										false);
								intent.putExtra(
										"BUNDLE_SEARCH_KEYWORD",
										mCurKey);
								intent.putExtra(
										"BUNDLE_SEARCH_LIMITCOUNT",
										0);
								intent.putExtra(
										"BUNDLE_SEARCH_IF_SHOW_TITLEBAR",
										true);
								intent.putExtra(
										"BUNDLE_SEARCH_IF_HIDE_SEARCHBOX",
										true);
								intent.putExtra(
										"BUNDLE_SEARCH_IF_FROM_WEB",
										true);
								if (item.group != null) {
									intent.putExtra(
											"BUNDLE_SEARCH_TITLE",
											item.group.groupName);
								}
								intent.putExtra(
										"BUNDLE_SEARCH_WEB_TYPE",
										8);
								intent.putExtra(
										"BUNDLE_SEARCH_WEB_NOTNEED_CHANGE",
										true);
								intent.putExtra(
										"BUNDLE_SEARCH_WEB_HAS_MORE",
										item.hasMore);
								intent.putExtra(
										"BUNDLE_SEARCH_WEB_MESSAGE_NUM_FOUND",
										item.messageNumFound);
								if (item.group != null) {
									intent.putExtra(
											"BUNDLE_SEARCH_GROUPID",
											item.group.groupId);
								}
								intent.putExtra(
										"BUNDLE_SEARCH_WEB_RESULTS",
										item.separateGroupMsg());
								
								HashMap<String, String> hashMsgRecord = new HashMap<String, String>();
								if (isFromMessage) {
									hashMsgRecord.put(AndroidUtils.s(R.string.search_common_tips_message), AndroidUtils.s(R.string.search_file_from_msg_text));
									TrackUtil.traceEvent("search_result_open", hashMsgRecord);
								}
								else if (isFromColleague) {
									hashMsgRecord.put(AndroidUtils.s(R.string.search_common_tips_message), AndroidUtils.s(R.string.search_file_from_col_text));
									TrackUtil.traceEvent("search_result_open", hashMsgRecord);
								}
								mActivity.startActivityForResult(intent, 1001);
							}
							break;
							
						case 4:
							HashMap<String, String> hashMsgRecord = new HashMap<String, String>();
							if (isFromMessage) {
								hashMsgRecord.put(AndroidUtils.s(R.string.search_file_text), AndroidUtils.s(R.string.search_file_from_msg_text));
								TrackUtil.traceEvent("search_result_open", hashMsgRecord);
							}
							else if (isFromColleague) {
								hashMsgRecord.put(AndroidUtils.s(R.string.search_file_text), AndroidUtils.s(R.string.search_file_from_col_text));
								TrackUtil.traceEvent("search_result_open", hashMsgRecord);
							}
							break;
							
						case 7:
							HashMap<String, String> hashFile = new HashMap<String, String>();
							if (isFromMessage) {
								hashFile.put(AndroidUtils.s(R.string.search_file_text), AndroidUtils.s(R.string.search_file_from_msg_text));
								TrackUtil.traceEvent("search_result_open", hashFile);
							}
							else if (isFromColleague) {
								hashFile.put(AndroidUtils.s(R.string.search_file_text), AndroidUtils.s(R.string.search_file_from_col_text));
								TrackUtil.traceEvent("search_result_open", hashFile);
							}
							break;

						case 8:
							HashMap<String, String> hashMessage = new HashMap<String, String>();
							if (isFromMessage) {
								hashMessage.put(AndroidUtils.s(R.string.search_common_tips_message), AndroidUtils.s(R.string.search_file_from_msg_text));
								TrackUtil.traceEvent("search_result_open", hashMessage);
							}
							else if (isFromColleague) {
								hashMessage.put(AndroidUtils.s(R.string.search_common_tips_message), AndroidUtils.s(R.string.search_file_from_col_text));
								TrackUtil.traceEvent("search_result_open", hashMessage);
							}
							
							// A single text-message hit runs the same group-existence check as
							// above, but opens the chat only through item.message.
							TaskManager.runInConcurrentTaskManager(
									item,
									new TaskManager.TaskRunnable<SearchInfo>() {												
										private boolean ifGroupExisted = false;
		
										@Override
										public void success(SearchInfo item) {
											if (ifGroupExisted) {
												String groupId = null;
												if(item.group != null){
													groupId = item.group.groupId;
												}
												
												if(item.message != null){
													String msgId = item.message.msgId;
													String sendtime = item.message.sendTime;
													ActivityIntentTools
															.gotoChatActivity(
																	mActivity,
																	groupId,
																	msgId,
																	sendtime);
												}
											} else {
												DialogFactory
														.showMyDialog1Btn(
																mActivity,
																null,
																AndroidUtils
																		.s(R.string.search_dialog_has_exit_group_msg),
																AndroidUtils
																		.s(R.string.btn_dialog_ok),
																null);
											}
										}
		
										@Override
										public void run(SearchInfo item) throws AbsException {
											if(item.group != null){
												ifGroupExisted = Cache
														.loadGroup(item.group.groupId) != null;
											}
										}
		
										@Override
										public void fail(SearchInfo data,
												AbsException exception) {
											
										}
										
									});
							break;	

						case 6:
							HashMap<String, String> hashApp = new HashMap<String, String>();
							if (isFromMessage) {
								hashApp.put(AndroidUtils.s(R.string.search_type_layout_148902877911972522_text), AndroidUtils.s(R.string.search_file_from_msg_text));
								TrackUtil.traceEvent("search_result_open", hashApp);
							}
							else if (isFromColleague) {
								hashApp.put(AndroidUtils.s(R.string.search_type_layout_148902877911972522_text), AndroidUtils.s(R.string.search_file_from_col_text));
								TrackUtil.traceEvent("search_result_open", hashApp);
							}
							// App hits open the app's detail page for its portal model.
							PortalModel portalModel = item.getAppPortalModel();
							ActivityIntentTools.gotoAppDetailActivity(getActivity(), portalModel);
							break;
							
						}
					}
				}
		});		
	}

	private void forwardingMsg(SearchInfo item) {
		
		// A non-blank appId in the host intent picks the light-app routes; otherwise the
		// message-sharing dialogs are used.
		String appid = mActivity.getIntent().getStringExtra("appId");

		// A null group means the item is a person. With appId, the host intent is reused with the
		// person's id added and forwarded to the share-choice screen; without it, a confirm dialog
		// sends either the single message or the merged messages carried in the host intent's
		// extras.
		if (item.group == null) {
			if (mActivity != null) {
				if (!StringUtils.isBlank(appid)) {
					Intent intent = mActivity.getIntent();
					intent.putExtra("userId",
							((PersonDetail) item.person).id);
					intent.setClass(mActivity, DialogShareChoiceActivity.class);
					mActivity.startActivityForResult(intent, 1);
					mActivity.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
				} else {
					String content = AndroidUtils.s(R.string.dialog_search_btn_title)+ ((PersonDetail) item.person).name;
					DialogFactory
							.showMyDialogRelay(
									mActivity,
									"",
									((PersonDetail) item.person).photoUrl,
									-1,
									null,
									content,
									AndroidUtils.s(R.string.btn_dialog_cancel),
									null,
									AndroidUtils.s(R.string.btn_dialog_ok),
									new MyDialogBase.onBtnClickListener() {
										@Override
										public void onBtnClick(View view) {
											if (mActivity != null) {
												SendMessageItem shareSendMsg= (SendMessageItem)mActivity.getIntent().getSerializableExtra("ShareMsg");
												List <SendMessageItem> shareSendMsgs = (List <SendMessageItem>) mActivity.getIntent().getSerializableExtra("ShareMergeMsgs");
												String shareGroupName=mActivity.getIntent().getStringExtra("ShareMergeMsgGroupName");
												String shareGroupId=mActivity.getIntent().getStringExtra("shareMergeMsgGroupId");
												// The group type defaults to 1 when the host intent
												// does not carry one.
												int shareGroupType=mActivity.getIntent().getIntExtra("shareMergeMsgGroupType", 1);
												ActivityIntentTools.shareMsgToPerson(mActivity,shareSendMsg,((PersonDetail) item.person).id,
														shareSendMsgs,shareGroupId,shareGroupName,shareGroupType,false);
											}
										}
									});
				}
			}
		} else {
			if (!StringUtils.isBlank(appid)) {
				ActivityIntentTools.shareFromLightApp(mActivity, item.group);
			} else {
				// The merge dialog is tried first; the single-message dialog opens only when
				// showMergeMsgDialog returns false.
				if (!ShareChatMsgUtil.showMergeMsgDialog(item.group, mActivity)) {
					ShareChatMsgUtil.showSingleMsgDialog(item.group, mActivity, false);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();	
		// Reloads the history once after returning from a screen opened by searchTypeListener,
		// then clears the flag.
		if(isResumeRefreshHistory&&searchHistoryPresenter!=null){
			isResumeRefreshHistory=false;
			searchHistoryPresenter.getSearchHistoryList(isShowSearchHistory);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reports the final text of the box before the search thread stops; it assumes the view
		// was created, since mEditInput is used without a check.
		TrackUtil.sendContactSearchType(mEditInput.getText().toString());
		 if (mT9SearchThread != null) {
         	mT9SearchThread.destorySeacher();
         }
		
		// Cancels the single-kind, group message, text, file, public account and app tasks by their
		// stored ids. Ids still at -1 belong to searches that never started.
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchSingleTaskId, true);
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchAppTaskId, true);
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchGroupMsgTaskId, true);
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchTextTaskId, true);
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchFileTaskId, true);
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchPubAcctTaskId, true);
		BusProvider.getInstance().unregister(mAppPortalModelChange);
	}

	protected void startQueryFromWeb(final String keyword) {
		int page = 1;
		// Picks the page and sets the loading flag for the single-type search. Example:
		// mSearchType 4 uses mCurrentFilePage and sets loadingWebFile. Types with no case here,
		// and the combined search (-1), request page 1.
		switch (mSearchType) {
		case 3:
			page = mCurrentGroupMsgPage;
			loadingWebGroupMsg = true;
			break;

		case 4:
			page = mCurrentFilePage;
			loadingWebFile = true;
			break;

		case 6:
			page = mCurrentWebAppPage;
			bLoadingWebApp = true;
			break;
			
		case 8:
			page = mCurrentTextPage;
			loadingWebMsg = true;
			break;

		case 9:
			page = mCurrentPubAcctPage;
			break;
		}

		if (mSearchType != -1) {
			// App search is queried by the user's open_eid; every other type is queried by
			// mGroupId with mSearchType as the type.
			if (mSearchType == 6) {
				mSearchAppTaskId = SearchFromWebUtils.startQueryAppFromWeb(mSearchAppTaskId,
					 Me.get().open_eid, keyword, page, limitCount,
						new SearchFromWebUtils.SearchFromWebListener() {
							@Override
							public void onSuccess(String key,
									List<SearchInfo> searchInfos, boolean more) {
								execFromWebOK(key,
										6,
										searchInfos, more);
							}
	
							@Override
							public void onFailed(String errorStr) {
								execFromWebFailed(6, errorStr);
							}
						});
			} else {
				mSearchSingleTaskId = SearchFromWebUtils.startQueryFromWeb(
						mSearchSingleTaskId, mGroupId, keyword, page,
						mSearchType, limitCount,
						new SearchFromWebUtils.SearchFromWebListener() {
							@Override
							public void onSuccess(String key,
									List<SearchInfo> searchInfos, boolean more) {
								execFromWebOK(key, mSearchType, searchInfos,
										more);
							}

							@Override
							public void onFailed(String errorStr) {
								execFromWebFailed(mSearchType, errorStr);
							}
						});
			}
		} else {
			 // The combined search starts three queries at once: group messages (3), files (4) and
			 // apps (6), each storing its own task id so onDestroy can cancel it.
			 loadingWebGroupMsg = true;
			loadingWebFile = true;
			 mSearchGroupMsgTaskId = SearchFromWebUtils.startQueryFromWeb(mSearchGroupMsgTaskId,
			 mGroupId, keyword, page, 3,
			 limitCount,new SearchFromWebUtils.SearchFromWebListener() {
			 @Override
			 public void onSuccess(String key, List<SearchInfo> searchInfos, boolean more)
			 {
			 execFromWebOK(key, 3, searchInfos,
			 more);
			 }
			
			 @Override
			 public void onFailed(String errorStr) {
			 execFromWebFailed(3, errorStr);
			 }
			 });
			
			mSearchFileTaskId = SearchFromWebUtils.startQueryFromWeb(mSearchFileTaskId,
					mGroupId, keyword, page, 4, limitCount,
					 new SearchFromWebUtils.SearchFromWebListener() {
						 @Override
						 public void onSuccess(String key, List<SearchInfo> searchInfos, boolean more){
							 execFromWebOK(key, 4, searchInfos, more);
						 }
						 @Override
						 public void onFailed(String errorStr) {
							 execFromWebFailed(4, errorStr);
						 }
					 });

			mSearchAppTaskId = SearchFromWebUtils.startQueryAppFromWeb(mSearchAppTaskId,
					 Me.get().open_eid, keyword, page, limitCount,
						new SearchFromWebUtils.SearchFromWebListener() {
							@Override
							public void onSuccess(String key,
									List<SearchInfo> searchInfos, boolean more) {
								execFromWebOK(key,
										6,
										searchInfos, more);
							}
	
							@Override
							public void onFailed(String errorStr) {
								execFromWebFailed(6, errorStr);
							}
						});
		}
	}

	protected void execFromWebFailed(int searchType,String errorStr) {
		// Decrements the page counter and clears the loading flag for the failed type; type 9 has
		// only a page counter.
		switch (searchType) {
			case 3:
				mCurrentGroupMsgPage--;
				loadingWebGroupMsg = false;
				break;
				
			case 8:
				mCurrentTextPage--;
				loadingWebMsg = false;
				break;
		
			case 4:
				mCurrentFilePage--;
				loadingWebFile = false;
				break;
				
			case 6:
				mCurrentWebAppPage--;
				bLoadingWebApp = false;
				break;
				
			case 9:
				mCurrentPubAcctPage--;
				break;
		}
		
		// Shows the empty view only when the adapter is empty and no group-message, text, file or
		// public-account load is still pending.
		if (mAdapter.getCount() <= 0 && !loadingWebGroupMsg && !loadingWebMsg
				&& !loadingWebFile && !loadingWebPubAcct) {
			if(searchHistory!=null){
				searchHistory.setVisibility(View.GONE);
			}
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	protected void execFromWebOK(final String keyword, int searchType, List<SearchInfo> searchInfos, boolean more) {
		// The flag for this type is cleared before the stale-keyword check, so a stale reply still
		// ends its loading state.
		switch (searchType) {
			case 3:
				loadingWebGroupMsg = false;
				break;
				
			case 8:
				loadingWebMsg = false;
				break;
		
			case 4:
				loadingWebFile = false;
				break;
				
			case 6:
				bLoadingWebApp = false;
				break;

			default:
				break;
		}

		// Replies for an older keyword are ignored. A null list only updates the visibility below.
		if (mCurKey != null && mCurKey.equals(keyword) && mAdapter != null) {
			if (searchInfos != null) {
				// app results are always kept at the end: take them out before adding other results
				if (listSearchWebApps != null && !listSearchWebApps.isEmpty() && mCurrentWebAppPage == 1) {
					if(listSearchWebAppsPart != null && !listSearchWebAppsPart.isEmpty() && mAdapter.getDataList() != null){
						mAdapter.removeAll(listSearchWebAppsPart);
					}
				}
				

				switch (searchType) {
					// Group messages are placed in front of the web files, web public accounts and
					// local public accounts: those trailing blocks are removed, the new block is
					// added, and they are appended again in that order. Example with all three
					// present: remove local, remove web accounts, remove files, add messages, add
					// files, add web accounts, add local.
					case 3:
						listSearchWebGroupMsgs = searchInfos;
						listSearchWebGroupMsgsPart = getLimitPartResults(searchInfos, limitCount);
	
						if (listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()) {
							mAdapter.removeAll(listSearchLocalPubAcct);
							if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) {
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
									mAdapter.removeAll(listSearchWebFilesPart);
									mAdapter.addAll(listSearchWebGroupMsgsPart);
									mAdapter.addAll(listSearchWebFilesPart);
								} else {
									mAdapter.addAll(listSearchWebGroupMsgsPart);
								}
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							} else {
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) { 
									mAdapter.removeAll(listSearchWebFilesPart);
									mAdapter.addAll(listSearchWebGroupMsgsPart);
									mAdapter.addAll(listSearchWebFilesPart);
								} else {
									mAdapter.addAll(listSearchWebGroupMsgsPart);
								}
							}					
							mAdapter.addAll(listSearchLocalPubAcct);
						} else {
							if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) { 
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) { 
									mAdapter.removeAll(listSearchWebFilesPart);
									mAdapter.addAll(listSearchWebGroupMsgsPart);
									mAdapter.addAll(listSearchWebFilesPart);
								} else {
									mAdapter.addAll(listSearchWebGroupMsgsPart);
								}
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							} else {
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) { 
									mAdapter.removeAll(listSearchWebFilesPart);
									mAdapter.addAll(listSearchWebGroupMsgsPart);
									mAdapter.addAll(listSearchWebFilesPart);
								} else {
									mAdapter.addAll(listSearchWebGroupMsgsPart);
								}
							}
						}
						break;
						
					// Text messages use the same reordering as group messages: new messages first,
					// then files, web public accounts and local public accounts.
					case 8:
						listSearchWebMsgs = searchInfos;
						listSearchWebMsgsPart = getLimitPartResults(searchInfos, limitCount);
	
						if (listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()) {
							mAdapter.removeAll(listSearchLocalPubAcct);
							if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) {
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
									mAdapter.removeAll(listSearchWebFilesPart);
									mAdapter.addAll(listSearchWebMsgsPart);
									mAdapter.addAll(listSearchWebFilesPart);
								} else {
									mAdapter.addAll(listSearchWebMsgsPart);
								}
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							} else {
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) { 
									mAdapter.removeAll(listSearchWebFilesPart);
									mAdapter.addAll(listSearchWebMsgsPart);
									mAdapter.addAll(listSearchWebFilesPart);
								} else {
									mAdapter.addAll(listSearchWebMsgsPart);
								}
							}					
							mAdapter.addAll(listSearchLocalPubAcct);
						} else {
							if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) { 
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) { 
									mAdapter.removeAll(listSearchWebFilesPart);
									mAdapter.addAll(listSearchWebMsgsPart);
									mAdapter.addAll(listSearchWebFilesPart);
								} else {
									mAdapter.addAll(listSearchWebMsgsPart);
								}
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							} else {
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) { 
									mAdapter.removeAll(listSearchWebFilesPart);
									mAdapter.addAll(listSearchWebMsgsPart);
									mAdapter.addAll(listSearchWebFilesPart);
								} else {
									mAdapter.addAll(listSearchWebMsgsPart);
								}
							}
						}
						break;
						
					// Files go in front of web public accounts and local public accounts; message
					// blocks already added stay above them.
					case 4:
						listSearchWebFiles = searchInfos;
						listSearchWebFilesPart = getLimitPartResults(searchInfos,limitCount);
	
						if (listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()) {
							mAdapter.removeAll(listSearchLocalPubAcct);
							if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) {
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								mAdapter.addAll(listSearchWebFilesPart);
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							} else {
								mAdapter.addAll(listSearchWebFilesPart);
							}
							mAdapter.addAll(listSearchLocalPubAcct);
						} else {
							if (listSearchWebPubAcctMsgsPart != null
									&& !listSearchWebPubAcctMsgsPart.isEmpty()) {
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								mAdapter.addAll(listSearchWebFilesPart);
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							} else {
								mAdapter.addAll(listSearchWebFilesPart);
							}
						}
						break;
						
					case 6: 
						// mark apps that are already added locally
						XTAppChooseDaoHelper xtAppChooseDaoHelper = new XTAppChooseDaoHelper("");
						for (Iterator iterator = searchInfos.iterator(); iterator.hasNext();) {
							SearchInfo searchInfo = (SearchInfo) iterator.next();
							if(xtAppChooseDaoHelper.query(searchInfo.getAppPortalModel().getAppId()+"")!=null){
								searchInfo.getAppPortalModel().reqStatus = 2;
							}	
						}
						// The previous app list is cleared and replaced; its Part rows were
						// already removed from the adapter above when on the first page.
						if (listSearchWebApps != null) {
							listSearchWebApps.clear();
							listSearchWebApps = null;
						}
						listSearchWebApps = searchInfos;
						listSearchWebAppsPart = getLimitPartResults(searchInfos, limitCount);
						break;
						
					// Web public accounts are placed in front of the local public accounts, which
					// stay last apart from the apps.
					case 9:
						listSearchWebPubAcctMsgs = searchInfos;
						listSearchWebPubAcctMsgsPart = getLimitPartResults(
								searchInfos, limitCount);
						if (listSearchLocalPubAcct != null
								&& !listSearchLocalPubAcct.isEmpty()) {
							mAdapter.removeAll(listSearchLocalPubAcct);
							mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							mAdapter.addAll(listSearchLocalPubAcct);
						} else {
							mAdapter.addAll(listSearchWebPubAcctMsgsPart);
						}
	
						break;
				}
				
				// Puts the capped app rows back at the very end of the list.
				if (listSearchWebApps != null && !listSearchWebApps.isEmpty() && listSearchWebAppsPart != null &&  !listSearchWebAppsPart.isEmpty() &&  mAdapter.getDataList() != null) {
					mAdapter.addAll(listSearchWebAppsPart);
				}
			}

			// Unlike the failure path, this also waits on the app load before showing the empty
			// view; any rows at all show the list instead.
			if (mAdapter.getCount() <= 0 && !loadingWebGroupMsg && !loadingWebMsg
					&& !loadingWebFile && !loadingWebPubAcct && !bLoadingWebApp) {
				if(searchHistory!=null){
					searchHistory.setVisibility(View.GONE);
				}
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}else {
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onEvent(AppDredgeEvent event) {
		if(event != null && event.getPortalModel() != null){
			if(mAdapter.getDataList() != null){
				for (SearchInfo info : mAdapter.getDataList()) {
					if(info.searchType == 6 &&
							info.getAppPortalModel() != null && info.getAppPortalModel().getAppId().equals(event.getPortalModel().getAppId())){
						if(event.getType() == 0){
							info.getAppPortalModel().reqStatus = 2;
						}else if(event.getType() == 1){
							
						}
						
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The Otto subscriber lives in its own object so this fragment's registration is separate from
	 * the event-model callback.
	 */
	private AppPortalModelChange mAppPortalModelChange = new AppPortalModelChange();
	
	/**
	 * On each app event, marks the matching web app with reqStatus 2, then swaps the old capped
	 * app rows in the adapter's data list for a newly capped list appended at the end, keeping
	 * apps last; nothing happens until web app results exist.
	 */
	private class AppPortalModelChange {
		@Subscribe
		public void onAppPortalModelChange(AppDredgeEvent event) {
			if(event != null && event.getPortalModel() != null){
				if(mAdapter.getDataList() != null && listSearchWebApps != null){
					for (int i = 0; i < listSearchWebApps.size(); i++) {
						if(listSearchWebApps.get(i).getAppPortalModel().getAppId().equals( event.getPortalModel().getAppId())  ){
								listSearchWebApps.get(i).getAppPortalModel().reqStatus = 2;
							break;
						}
					}
					mAdapter.getDataList().removeAll(listSearchWebAppsPart);
					listSearchWebAppsPart = getLimitPartResults(listSearchWebApps, limitCount);
					mAdapter.getDataList().addAll(listSearchWebAppsPart);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
