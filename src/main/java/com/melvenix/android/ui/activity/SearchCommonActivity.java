/*
 * Hosts a search fragment whose behaviour is driven entirely by extras on the launching Intent.
 * onCreate first calls initIntentData to copy those extras into fields. It then picks
 * SearchFromWebFragment or SearchCommonFragment and pushes every field into the fragment through
 * setters. The order matters because the fragment only sees values present at that moment. In
 * choose mode the selected PersonDetail list does not travel in the Intent. It is exchanged
 * through the IntentExtraData singleton when the screen opens, in onActivityResult, and in
 * finish(boolean). The screen closes through the title bar button, through a
 * finish_search_activity broadcast, or after request 1001 returns RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SearchBaseFragment;
import com.melvenix.android.ui.fragment.SearchCommonFragment;
import com.melvenix.android.ui.fragment.SearchFromWebFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SearchCommonActivity extends SwipeBackActivity {

	private SearchBaseFragment searchFragment = null;
	private boolean ifSearchAll = true; //是否搜索所有搜索方式
	private boolean ifSearchContact = false; //是否搜索个人搜索方式
	private boolean ifSearchGroup = false; //是否搜索群组
	private boolean ifSearchPublicAccount = false; //是否搜索公众号
	private boolean ifSearchMyFile = false; //是否搜索我的文件
	private int limitCount = 0; //是否限制查询结果数
	private String keyWord = null; //搜索关键字
	private int searchType = -1; //搜索方式
	private boolean isFirstNotNeedChangeListener = false;
	private boolean hasMore = true;
	private int messageNumFound;
	private String groupId = null;
	/**
	 * Results passed in by the caller through BUNDLE_SEARCH_WEB_RESULTS and handed to the fragment
	 * as preloaded results.
	 */
	private List<SearchInfo> results = null;

	private boolean ifSearchFromWeb = false;
	private boolean ifShowTitleBar = false; //是否需要显示标题
	private String title = "";	//标题内容
	private boolean ifHideSearchBox = false;

	//是否从人员选择界面进入
	private boolean isFromPersonSelect = false;
	//过滤已经退出的群组的人员
	private boolean isFilteExitGroup = false;

	//是否显示外部联系人
	private boolean isShowExtraContract = true;

	//是否过滤单人群组
	private boolean isFilterSingleGroup = false;

	//是否从转发界面进入，
	private boolean isSearchToForwarding = false;

	//从分享外部进入，选择转发
	private boolean isSearchToSendOutIntentData = false;

	//是否显示自己
	private boolean isShowMe = false;

	//是否保存用户的搜索历史记录
	private boolean isSaveSearchHistory = false;

	//搜索外部联系人
	private boolean isSearchExtPerson = false;

	//是否显示转发警告
	private boolean isShowForwardWarn = false;

	//是否显示footer
	private boolean isShowFooter = false;
	//是否显示快速聊天
	private boolean isShowQuickChat =false;

	//是否从消息界面进入
	private boolean isFromMessage = false;
	//是否从同事界面进入
	private boolean isFromColleague = false;

	/**
	 * Raw string from bundle_search_only, forwarded unchanged to the fragment.
	 */
	private String searchOnly;

    private boolean isChooseMode;//设置多选模式 List<PersonDetail>作为返回值
    private List<PersonDetail> mSelectedPersons;// 已经选择的人 仅在多选模式下用到

    /**
     * Parcelable taken from forward_intent. It is only used when finish(true) runs in choose mode.
     */
    private Intent forwardIntent;

    /**
     * Only changes the field. After onCreate has copied isShowMe into the fragment, calling this
     * does not reach the fragment.
     */
    public void setIsShowMe(boolean isShowMe) {
        this.isShowMe = isShowMe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);

        initActionBar(this);
        //获取Intent传递过来的搜索参数
        initIntentData(getIntent());
        //注册广播接收器

        initBroadcastReceiver();

        // The title bar is hidden unless BUNDLE_SEARCH_IF_SHOW_TITLEBAR is true. A null or empty
        // title keeps the one set in initTitleBar.
        mTitleBar.setVisibility(ifShowTitleBar ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTopTitle(title);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment class is chosen once here. Later calls to the getters delegate to whichever
        // one was created.
        if (ifSearchFromWeb) {
            searchFragment = new SearchFromWebFragment();
        } else {
            searchFragment = new SearchCommonFragment();
        }
        searchFragment.setIfHideSearchBox(ifHideSearchBox);
        searchFragment.setIfSearchAll(ifSearchAll);
        searchFragment.setIfSearchContact(ifSearchContact);
        searchFragment.setIfSearchGroup(ifSearchGroup);
        searchFragment.setIfSearchPublicAccount(ifSearchPublicAccount);
        searchFragment.setIfSearchMyFile(ifSearchMyFile);
        searchFragment.setmCurKey(keyWord);
        searchFragment.setLimitCount(limitCount);
        searchFragment.setMSearchType(searchType);
        searchFragment.setIsFirstNotNeedChangeListener(isFirstNotNeedChangeListener);
        searchFragment.setHasMore(hasMore);
        searchFragment.setMessageNumFound(messageNumFound);
        searchFragment.setGroupId(groupId);
        searchFragment.setPreResults(results);
		searchFragment.setFilteExitGroup(isFilteExitGroup);
		searchFragment.isShowExtraContact(isShowExtraContract);
		searchFragment.setFilterSingleGroup(isFilterSingleGroup);
		searchFragment.setSearchToForwarding(isSearchToForwarding);
        searchFragment.setSearchToSendOutIntentData(isSearchToSendOutIntentData);
		searchFragment.setIsShowMe(isShowMe);
		searchFragment.setIsSaveSearchHistory(isSaveSearchHistory);
		searchFragment.setIsSearchExtPerson(isSearchExtPerson);
		searchFragment.setIsShowForwardWarning(isShowForwardWarn);
		searchFragment.setIsShowFooter(isShowFooter);
		searchFragment.setIsShowQuickChat(isShowQuickChat);
		searchFragment.setIsFromMessage(isFromMessage);
		searchFragment.setIsFromColleague(isFromColleague);
		searchFragment.setSearchOnly(searchOnly);
		searchFragment.setIsChooseMode(isChooseMode);
		searchFragment.setSelectedPersons(mSelectedPersons);
		searchFragment.setIsFromPersonSelect(isFromPersonSelect);
        // commitAllowingStateLoss lets the transaction run even if the activity state has already
        // been saved, at the cost of the transaction possibly being lost on restore.
        ft.replace(R.id.group_timeline, searchFragment);
        ft.commitAllowingStateLoss();
	}

	private void initIntentData(Intent intent) {
		if (intent != null) {
			// BUNDLE_SEARCH_ALL defaults to true, so a caller that sets no scope flags searches
			// contacts, groups, public accounts and files. Setting it to false makes the four
			// individual flags default to false.
			ifSearchAll = intent.getBooleanExtra("BUNDLE_SEARCH_ALL", true);
			if (ifSearchAll) {
				ifSearchContact = true;
				ifSearchGroup = true;
				ifSearchPublicAccount = true;
				ifSearchMyFile = true;
			} else {
				ifSearchContact = intent.getBooleanExtra("BUNDLE_SEARCH_CONTACT", false);
				ifSearchGroup = intent.getBooleanExtra("BUNDLE_SEARCH_GROUP", false);
				ifSearchPublicAccount = intent.getBooleanExtra("BUNDLE_SEARCH_PUBLICACCOUNT", false);
				ifSearchMyFile = intent.getBooleanExtra("BUNDLE_SEARCH_MYFILE", false);
			}
			keyWord = intent.getStringExtra("BUNDLE_SEARCH_KEYWORD");
			limitCount = intent.getIntExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);
			searchType = intent.getIntExtra("BUNDLE_SEARCH_WEB_TYPE", -1);
			isFirstNotNeedChangeListener = intent.getBooleanExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", false);
			hasMore = intent.getBooleanExtra("BUNDLE_SEARCH_WEB_HAS_MORE", true);
			// The fallback here is -1, while the field itself starts at 0. A missing extra
			// therefore sends -1 to the fragment.
			messageNumFound = intent.getIntExtra("BUNDLE_SEARCH_WEB_MESSAGE_NUM_FOUND", -1);
			results = (List<SearchInfo>)intent.getSerializableExtra("BUNDLE_SEARCH_WEB_RESULTS");
			ifSearchFromWeb = intent.getBooleanExtra("BUNDLE_SEARCH_IF_FROM_WEB", false);
			ifShowTitleBar = intent.getBooleanExtra("BUNDLE_SEARCH_IF_SHOW_TITLEBAR", false);
			title = intent.getStringExtra("BUNDLE_SEARCH_TITLE");
			ifHideSearchBox = intent.getBooleanExtra("BUNDLE_SEARCH_IF_HIDE_SEARCHBOX", false);
			isFromPersonSelect = intent.getBooleanExtra("bundle_search_is_from_personselect", false);
			isFilteExitGroup = intent.getBooleanExtra("bundle_search_is_filter_exit_group", false);
			isShowExtraContract = intent.getBooleanExtra("bundle_searche_is_show_extra_contact", true);
			// When the extra is absent, single-person groups are filtered, even though the field
			// starts as false.
			isFilterSingleGroup = intent.getBooleanExtra("bundle_searche_is_filter_singlegroup", true);
			groupId = intent.getStringExtra("BUNDLE_SEARCH_GROUPID");
			isSearchToForwarding = intent.getBooleanExtra("bundle_search_to_forwarding", false);
			isSearchToSendOutIntentData = intent.getBooleanExtra("bundle_search_to_outintent", false);
			isShowMe = intent.getBooleanExtra("bundle_search_contact_show_me", false);
			isSaveSearchHistory = intent.getBooleanExtra("bundle_save_search_history", false);
			isSearchExtPerson = intent.getBooleanExtra("bundle_search_ext_person", false);
			isShowForwardWarn = intent.getBooleanExtra("is_show_forward_warning", false);
			isShowFooter = intent.getBooleanExtra("bundle_show_footer",false);
			isShowQuickChat = intent.getBooleanExtra("bundle_show_quick_chat",false);
			isFromMessage = intent.getBooleanExtra("bundle_from_message", false);
			isFromColleague = intent.getBooleanExtra("bundle_from_colleague", false);
			searchOnly = intent.getStringExtra("bundle_search_only");
			isChooseMode =intent.getBooleanExtra("bundle_choose_person",false);
			forwardIntent = intent.getParcelableExtra("forward_intent");
			// Takes the preselected persons from the shared singleton slot rather than from the
			// Intent. After the copy, mSelectedPersons is never null, and it is empty when the
			// slot was empty.
			List<PersonDetail> tempPersons= (List<PersonDetail> )IntentExtraData.getInstance().getExtra();
			mSelectedPersons = new ArrayList<>();
			if (tempPersons != null) {
				mSelectedPersons.addAll(tempPersons);
			}
			// The slot is cleared after copying, so later readers of the singleton do not see this
			// selection.
			IntentExtraData.getInstance().clear();
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.search_common_title);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnText(getString(R.string.ext_153));
		// After this sets RESULT_OK, the overridden finish() runs finish(false), which sets the
		// result again. In choose mode that replaces it with an empty Intent and puts the
		// fragment's selection into the singleton.
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 1001 closes this screen. Other replies are
		// ignored.
		if(RESULT_OK == resultCode && 1001 == requestCode){
			if(isChooseMode){
			Intent itResult = new Intent();
				// The selection edited on the child screen comes back through the singleton. It is
				// loaded into the fragment, the slot is cleared, and the fragment's resulting
				// selection is put back for this activity's caller. finish() below does the same
				// put again.
				searchFragment.setSelectedPersons((List<PersonDetail>)IntentExtraData.getInstance().getExtra());
                IntentExtraData.getInstance().clear();
                IntentExtraData.getInstance().putExtra(searchFragment.getSelectedPerson());
			setResult(RESULT_OK,itResult);
			}else {
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. The receiver is a field initialised before
		// onCreate, so it is never null here.
		unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	public void finish() {
        // Routing the plain finish() through finish(false) makes cancel, broadcast and title bar
        // exits all publish the fragment's selection in choose mode.
        finish(false);
	}

	/**
	 * Sets the caller's Intent as the result and calls super.finish directly, so it skips the
	 * choose-mode handling in finish(boolean).
	 */
	public void finish(Intent data) {
		setResult(RESULT_OK, data);
		super.finish();
	}

    public void finish(boolean isSend) {
        // If no fragment exists yet, no result is set here, and whatever result was set earlier
        // stands.
        if(searchFragment != null){
            if(isChooseMode){
                Intent data = new Intent();
                // The chosen persons go back through the singleton. The Intent only carries the
                // forward_multi_send flag, and only when isSend is true.
                IntentExtraData.getInstance().putExtra(searchFragment.getSelectedPerson());
                if (isSend) {
                    data.putExtra("forward_multi_send", true);
                    // Starts the multi-forward to chat using forwardIntent before this activity
                    // finishes.
                    ActivityIntentTools.multiForwardToChat(SearchCommonActivity.this, forwardIntent);
                }
                setResult(RESULT_OK, data);
            }else {
                setResult(RESULT_OK);
            }
        }
        super.finish();
    }

	/**
	 * These getters return the fragment's lists of web search results, or null before onCreate has
	 * created the fragment.
	 */
	public List<SearchInfo> getListSearchWebGroupMsgs(){
		return searchFragment != null ? searchFragment.getListSearchWebGroupMsgs() : null;
	}

	public List<SearchInfo> getListSearchWebMsgs(){
		return searchFragment != null ? searchFragment.getListSearchWebMsgs() : null;
	}

	public List<SearchInfo> getListSearchWebFiles(){
		return searchFragment != null ? searchFragment.getListSearchWebFiles() : null;
	}

	public List<SearchInfo> getListSearchWebPubAcctMsgs(){
		return searchFragment != null ? searchFragment.getListSearchWebPubAcctMsgs() : null;
	}

	public List<SearchInfo> getListSearchWebApps(){
		return searchFragment != null ? searchFragment.getListSearchWebApps() : null;
	}

	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish_search_activity");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finish_search_activity".equals(intent.getAction())) {
				// Skips the call when the activity is already finishing, so a broadcast arriving
				// during shutdown does not run finish(false) a second time.
				if (!isFinishing()) {
					SearchCommonActivity.this.finish();
				}
			}
		}
	};
}
