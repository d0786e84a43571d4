/*
 * Runs a contact picker screen. It shows a header of entry rows above an indexed list of people, a
 * horizontal strip of the people already chosen, and an inline search list fed by T9 results.
 * Loading, selection, confirmation, navigation to other pickers and activity results are all
 * handed to PersonContactSelectPresenter, which calls back through the IPersonContactView methods
 * to refill the lists, the header visibility and the confirm button. onCreate must read intent
 * data first, then find views, then build adapters, then the presenter, and only then wire
 * listeners, because each step reads fields the step before sets. The selected lists given to the
 * adapters are refilled in place and never reassigned, and broadcasts or a "cmdFinish" intent can
 * close the screen at any time.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.adapter.T9PersonAdapter;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.t9.T9SearchResult;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.contact.IView.IPersonContactView;
import com.dornemex.eas.eclite.ui.contact.Presenter.IPersonContactPresenter;
import com.dornemex.eas.eclite.ui.contact.Presenter.PersonContactSelectPresenter;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.ui.iview.IAddPersonInGroupView;
import com.galvonex.ui.presenter.AddPersonInGroupPresenter;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.utils.ShowGuideTipsUtils;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择联系人
 */
public class PersonContactsSelectActivity extends SwipeBackActivity implements SearchContactPresenter.OnSearchedResultIView,
		T9PersonAdapter.OnSelectedPersonIView, IPersonContactView, View.OnClickListener, IAddPersonInGroupView {

	/**
	 * Process-wide singleton whose getCurCust3gNo value keys the stored "sreach_select_keyboard"
	 * flag in doBackOperation, doSearchBtn, doSearchHeaderClicked and finish.
	 */
	private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
	
	public final static String JS_SELECTPERSONS_RANGE = "js_selectpersons_range";

	/**
	 * Built while the activity is constructed on the main thread, so runnables posted here run on
	 * the UI thread. Search results, the search-mode switch and the strip scroll are all posted
	 * through it, and SearchContactPresenter receives it as well.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			int what = msg.what;
		}
	};


	private Context mContext;

	// 联系人列表
	private FrameLayout person_list_frame;
	/**
	 * Created in initViewsValues over sortedPersonDetails and selectedPersonDetails.
	 * notifyDataSetChanged is called on it after list refreshes, selection changes and leaving the
	 * search panel.
	 */
	private XTColleagueCommonAdapter personAdapter;
	/**
	 * Rows of the main list, refilled only by refreshPersonListView. The item click handler
	 * indexes it with the list position minus the header count, so it must stay in step with the
	 * adapter rows.
	 */
	private List<PersonDetail> sortedPersonDetails;
	private LinearLayout search_bar, message_lxr_organization_layout, message_lxr_huihua_layout,
	        ll_unallot_persons_title, message_lxr_filehelper_layout;
	private View ll_outside_friends, ll_to_mobile_contacts_divider, ll_to_companyRoleTags, item_companyRoleTags_divider;
	private LinearLayout item_outsidefriend_divider;

	private SelectedPersonAdapter mSelectedAdapter;
	private IndexableListView personListView;
	private TextView tvSearchBtn, searchTx, tv_person_tips, confirmBtn;
	private ImageView search_header_clear;
	private EditText searchET;
	private LinearLayout search_header, mHeaderLayout, ll_noperson_tips, personselect_header_root;
	private LinearLayout ll_to_mobile_contacts;
	private RelativeLayout rl_bottom;
	private Button btn_add_person;
	private HorizontalListView mHorizontalListView;

	/**
	 * Ids of the chosen people, passed to T9PersonAdapter at construction.
	 * refreshListViewWhenSelectPerson empties and refills it, and never replaces it, so the
	 * adapter keeps seeing the current ids.
	 */
	private List<String> selectedPersonId = new ArrayList<String>();
	/**
	 * Chosen people shared by personAdapter and mSelectedAdapter. Its size drives the count on the
	 * confirm button, and doSearchHeaderClicked passes it to the search screen through
	 * IntentExtraData.
	 */
	private List<PersonDetail> selectedPersonDetails = new ArrayList<PersonDetail>();
	/**
	 * Taken once in initIntentDatas from the IntentExtraData singleton, and only when that holds a
	 * Group; otherwise null. It decides which invite path the ll_wechat_invite row takes and
	 * whether a successful invite broadcast closes the screen.
	 */
	private Group chatSettingGroup = null;

	private ListView searchListView;
	private T9PersonAdapter searchAdapter;
	private SearchContactPresenter searchContactPresenter;

	/**
	 * searcher_mode turns true when the first search result arrives and false when the keyword is
	 * cleared. isShowSysKeyboard is the keyboard preference written back on finish, and
	 * isShowHindeKeyboard mirrors it after each keyboard hide.
	 */
	private boolean searcher_mode, isShowSysKeyboard = true, isShowHindeKeyboard = true;
	/**
	 * 1 while the main list is showing and 2 while the inline search panel is open. Strip clicks
	 * pass it to selectPerson, and refreshListViewWhenSelectPerson uses the same value to choose
	 * which adapter to notify.
	 */
	private int mIndex = 1;
	private String alphabet = "!*ABCDEFGHJKLMNOQRSTVWXYZb";
	/**
	 * Replaced with ShellContextParamsModule.getContactStyle() in initViewsValues, which runs
	 * before initPresenter hands it to the presenter constructor.
	 */
	private String mScheme = "A";
	/**
	 * Launching intent data; back on the main list checks its string form against a share scheme
	 * prefix to decide whether to close the home screen too.
	 */
	private Uri mUri;
	private ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;

	private List<SendMessageItem> shareSendMsgs = new ArrayList<SendMessageItem>();

	private boolean showExtFriend = false;

	/**
	 * Package-private and read at the very start of onCreate; it picks the title text in
	 * initTitleBar and is passed to the presenter through setFromQuit.
	 */
	boolean isFromQuit = false;
	private String groupIdFromChat = "";
	private boolean isFromChat = false;//是否从聊天列表
	private boolean isToShare = false;//是否转发到其它
	private boolean isFromDeptAddPeople = false;//从部门模块邀请
	private boolean isFromAssignLeader = false;//是否来自指派负责人

	// 默认值.
	private String bottomBtnText = AndroidUtils.s(R.string.personcontactselect_default_btnText);

	private Intent intent;
	private Bundle data;
	ArrayList<String> leaderIds;
	private String isFromType;
	View ly_mobilecontact_selector;
	TextView tv_divide_line_mobilecontact_selector;

	/**
	 * Holds the launching intent so doSearchHeaderClicked can hand it to SearchCommonActivity
	 * inside SearchParam.
	 */
	private Intent forwardIntent;//搜索到转发操作

	RelativeLayout ll_wechat_invite;
	LinearLayout ll_mobile_contacts;
	LinearLayout ll_input_phoneinvite;
	/**
	 * At most one dialog at a time: showProgrss does nothing while this is non-null, and
	 * dismissProgress nulls it so the next call can show a new one.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Header configuration read from the intent in initUIInfo. refreshBottomBtnText also checks it
	 * so the confirm button can stay enabled with nothing selected.
	 */
	private PersonContactUIInfo uiInfo = null;

	/**
	 * Set by the presenter through T9SearchShowMyself; while false, isBlackPerson drops the
	 * current user from search results.
	 */
	private boolean T9SearchShowMyself = false;
	private boolean isFromCreateGroupChat = false;
	private boolean isFromGroupAddPersons = false;

	/**
	 * shareGroup is supplied by the presenter through setGroup and used by the ll_wechat_invite
	 * row when there is no chatSettingGroup. After a successful invite broadcast with
	 * isWXCreateWithPerson set, the chat for shareGroup opens and both fields are reset.
	 */
	private Group shareGroup;
	private boolean isWXCreateWithPerson = false;

	private boolean isFromNewMsgFragment = false;

	/**
	 * Created in initPresenter. Listeners, onActivityResult and onDestroy call into it, so
	 * listeners are wired only after it exists.
	 */
	private IPersonContactPresenter personContactPresenter;

	public static final String INTENT_IS_CONFIRM_TO_SHARE = "intent_is_confirm_to_share";
	public static final String INTENT_IS_CONFIRM_TO_END = "intent_is_confirm_to_end";
	public static final String INTENT_PERSONCONTACT_SELECT_PERSONCONTACTUIINFO = "intent_personcontact_select_personcontactuiinfo";
	public static final String INTENT_IS_SHOW_DEPT_CHAT = "intent_is_show_dept_chat";
	public static final String INTENT_DEPT_CHAT_FLAG = "intent_dept_chat_flag";
	public static final String INTENT_DEPT_CHAT_ORGID = "intent_dept_chat_orgid";
	public static final String INTENT_ORIGINAL_DATAS = "intent_original_datas";
	public static final String INTENT_IS_FROM_PERSON_SELECT = "intent_is_from_person_select";
	public static final String INTENT_SELECTED_PERSON = "intent_selected_person";
	public static final String INTENT_SELECTED_FROM = "intent_selected_from";
	public static final String INTENT_IS_FROM_ASSIGN_LEADER = "intent_is_from_assign_leader";
	public static final String INTENT_LEADERID_LIST = "intent_leaderid_list";
	public static final String INTENT_IS_SHOW_SELECTALL = "intent_is_show_selectAll";
	public static final String INTENT_SENDLOCALFILE = "intent_sendlocalfile";
	public static final String INTENT_SENDLOCALFILE_OBJECT = "intent_sendlocalfile_object";
	public static final String CHATSETTING_GROUP = "chatsetting_group";
	public static final String INTENT_SENDLOCALFILE_SHAREMSG = "intent_sendlocalfile_sharemsg";
	public static final String IS_SHOW_EXT_RECENT_LIST_WITHOUT_ME = "is_show_ext_recent_list_without_me";
	public static final String IS_SHOW_EXT_RECENT_LIST = "is_show_ext_recent_list";
	public static final String INTENT_ISFROM_LIGHT_APP_SELECTPERSON = "intent_isfrom_light_app_selectPerson";
	public static final String BUNDLE_SHARE_MSG = "ShareMsg";// 直接分享到聊天的情况
	public static final String BUNDLE_SHARE_MERGE_MSGS = "ShareMergeMsgs";//多条分享到聊天的情况

	public static final String BUNDLE_SHARE_MERGE_GROUP_NAME = "ShareMergeMsgGroupName";
	public static final String BUNDLE_SHARE_MERGE_GROUP_ID = "shareMergeMsgGroupId";
	public static final String BUNDLE_SHARE_MERGE_GROUP_TYPE = "shareMergeMsgGroupType";
	public static final String IS_COME_FROM_CREATE_GROUP = "is_come_from_create_group";
	public static final String BUNDLE_ACTION_TYPE = "ActionType";    //分享操作类型 转发 or发送给某人
	public static final int ACTION_TYPE_NORMAL = 0;
	public static final int ACTION_TYPE_SHARE = 1;//直接分享
	public static final int ACTION_TYPE_SEND = 2;//发送给某人
	public static final String MULTI_FORWARD_AND_FINISH = "multi_forward_and_finish";//多选转发并结束本页面

	public static final int REQ_TO_MOBILE_CONTACE_SELECTOR = 31;// ---手机通讯录选择器
	/**
	 * Request code for the SearchCommonActivity launch in doSearchHeaderClicked; its result
	 * arrives through onActivityResult and is handled by the presenter like every other result.
	 */
	public static final int REQ_SELECTED_FROM = 291;    //requestcode
	/*
	 * 点选自组织架构和通讯录之后用来刷新列表
	 */
	public static final int REQ_PERSON_ALL = 1;

	public static final int REQ_PERSON_REF = 2;

	public static final int REQ_TO_INVITE_PHONE_NUMBER = 30;

	public static final int ADD_MOBILE_CONTACT = 4;

	public static final String FORWARD_MULTI_MODE = "forward_multi_mode";//多选转发模式
	public static final String FORWARD_MULTI_SEND = "forward_multi_send";//多选转发发送
	public static final String FROMWHERE = "fromwhere";
	public static final String INTENT_EXTRA_SHOW_ExtFriend = "intent_extra_extfriend";
	public static final String INTENT_EXTRA_GROUP_ID = "intent_extra_groupid";//发起群聊的群ID
	public static final String INTENT_IS_FROM_CHATSETTING = "intent_extra_from_chatting";//是否来自聊天设置
	public static final String IS_FROM_LIGHTAPP = "is_from_lightapp";// 判断是轻应用的操作
	public static final String IS_FROM_GROUP_ADD_PERSONS = "is_from_group_add_persons";//群聊添加成员
	public static final String PERSONCONTACTSELECT_NEEDRESULT_TYPE = "personcontactselect_needresult_type";
	public static final String INTENT_TYPE_FORM_SHARE_QRCODE = "intent_type_form_share_qrcode";

	public static final String IS_FROM_CREATE_GROUPCHAT = "is_from_create_groupchat";

	public static final String IS_NEW_MSG_FRAGMENT_TO_SELECT = "is_new_msg_fragment_to_select";// 判断是否来自主页面

	// 标记是否从分享市界面套过来的请求
	public static final String IS_FROM_SHAREOBJECTSGROUP = "is_from_shareobjects";

	public static final String INTENT_IS_FROM_TYPE_KEY = "intent_is_from_type_key";

	public static final String IS_SHOW_BOTTOM_BTN_SELECTED_EMPTY = "is_show_bottom_btn_selected_empty";

	public static final String IS_FROM_SELECTMAJOR = "is_from_select_major";
	public static final String CREATE_EXT_GROUP_REMIND = "CREATE_EXT_GROUP_REMIND";

	public static final String IS_FROM_CREATE_TASK = "is_from_create_task";    //来自任务
	public static final String IS_FROM_FIND_APP_ADMIN = "is_from_find_app_admin";   //应用管理过来

	public static final String IS_FROM_DEPT_ADD_MANAGER = "IS_FROM_DEPT_ADD_MANAGER";
	public static final String IS_FROM_DEPT_ADD_MOBILE = "IS_FROM_DEPT_ADD_MOBILE";
	public static final String IS_FROM_DEPT_ADD_PEOPLE = "IS_FROM_DEPT_ADD_PEOPLE";

	public static final String IS_FROM_FORWARD = "is_from_forward";//单条转发的情况标识

	public static final String INTENT_EXTRA_CREATE_EXTGROUP = "intent_extra_create_extgroup";//从外部人列表进入（创建外部群）
	public static final String IS_SHOW_NAVORGACTIVITY_ROLE = "is_show_navorgactivity_role";
	public static final String IS_SHOW_HEADER_COMPANYROLE = "is_show_header_companyrole";

	//是否在聊天设置页面单击了人物头像得到来的
	public static final String IS_FROM_CHATSETTING_AND_EXT_GROUP = "is_from_chatsetting_and_ext_group";

	/**
	 * Shared confirm handler. It logs a forward event when the screen was opened to share, then
	 * leaves the action itself to the presenter's doConfirmBtn.
	 */
	View.OnClickListener confirm_btn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isToShare && mContext != null) {
				TrackUtil.traceEvent("forward_group");
			}
			personContactPresenter.doConfirmBtn();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the flag is already set whenever initTitleBar runs to
		// choose the title.
		isFromQuit = getIntent().getBooleanExtra("key_from_quit", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtperson_contacts_select);
		initActionBar(this);
		mContext = this;
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		initBroadcastReceiver();
		// Must come before initFindViews, which reads showExtFriend, isFromCreateGroupChat,
		// isFromGroupAddPersons, chatSettingGroup, isFromType and intent to decide header
		// visibility.
		initIntentDatas();
		initFindViews();
		// Sets mScheme and creates the adapters that initPresenter relies on: the presenter is
		// built with mScheme, and its callbacks such as refreshPersonListView notify
		// personAdapter.
		initViewsValues();
		initPresenter();
		// Listeners are attached last because every click path goes through
		// personContactPresenter, which exists only after initPresenter.
		initViewsEvent();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (isFromQuit) {
			mTitleBar.setTopTitle(getString(R.string.chat_setting_changer_manager));
		} else {
			mTitleBar.setTopTitle(getString(R.string.personcontactselect_default_title));
		}
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBackOperation();
				// Sent after doBackOperation on every title back tap, including taps that only
				// close the search panel and leave the screen open.
				AndroidUtils.appCtx().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
			}
		});
	}

	/**
	 * Back works in two stages. If the inline search panel is open it only closes the panel, shows
	 * the main list again and sets mIndex to 1. Otherwise it finishes the activity, first closing
	 * the home screen and broadcasting "light_app_share" when the screen was launched through the
	 * share URI.
	 */
	private void doBackOperation() {
		if (search_bar.getVisibility() == View.VISIBLE) {
			mIndex = 1;
			person_list_frame.setVisibility(View.VISIBLE);
			search_bar.setVisibility(View.GONE);
			searchListView.setVisibility(View.GONE);
			hideSysKeyboard();

			// Stores the keyboard preference for this customer, so the next time the search panel
			// opens doSearchHeaderClicked knows whether to show the keyboard.
			ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), "sreach_select_keyboard",
					isShowSysKeyboard);
			isShowHindeKeyboard = isShowSysKeyboard;
			// Posted, not run inline. Clearing the text triggers afterTextChanged with an empty
			// keyword, which hides the empty tips, stops T9 and switches back to group mode; the
			// search adapter is then emptied so old hits do not show on the next open.
			personListView.post(new Runnable() {

				@Override
				public void run() {
					personAdapter.notifyDataSetChanged();
					searchET.setText("");
					searchAdapter.reload(new ArrayList<Object>());
				}
			});
		} else {
			// mUri is null for normal launches, so only a URI-started share takes the first
			// branch.
			if (mUri != null && mUri.toString().startsWith("cloudhub://share")) {

				sendBroadcast(new Intent("light_app_share"));
				HomeMainFragmentActivity.finishSelf();
				finish();

			} else {
				finish();
			}
		}
	}

	private void initBroadcastReceiver() {
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// "light_app_share" and "light_app_share_cancel" finish through this class's finish,
		// "please_finish_yourself" finishes without it, and the invite action is handled against
		// chatSettingGroup and shareGroup.
		intentFilter.addAction("light_app_share");
		intentFilter.addAction("light_app_share_cancel");
		intentFilter.addAction("please_finish_yourself");
		intentFilter.addAction("com.galvonex.share.invitejoingroup");
		this.registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * Copies launch flags into fields. Every extra has a default, so a missing extra leaves the
	 * screen in its plain selection mode; leaderIds and groupIdFromChat stay null when absent.
	 */
	private void initIntentDatas() {
		intent = getIntent();
		if (intent != null) {
			mUri = intent.getData();
			showExtFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
			groupIdFromChat = intent.getStringExtra("intent_extra_groupid");
			isFromChat = intent.getBooleanExtra("intent_extra_from_chatting", false);
			isFromDeptAddPeople = intent.getBooleanExtra(IS_FROM_DEPT_ADD_PEOPLE, false);
			isFromAssignLeader = intent.getBooleanExtra(INTENT_IS_FROM_ASSIGN_LEADER, false);
			// Unchecked cast of a serializable extra. It is null when the extra is absent and is
			// only used when isFromAssignLeader is true.
			leaderIds = (ArrayList<String>) intent.getSerializableExtra(INTENT_LEADERID_LIST);
			isToShare = intent.getBooleanExtra("share_to_other", false);
			isFromCreateGroupChat = intent.getBooleanExtra(IS_FROM_CREATE_GROUPCHAT, false);
			isFromGroupAddPersons = intent.getBooleanExtra(IS_FROM_GROUP_ADD_PERSONS, false);
			isShowNavOrgActivityCompanyRole = intent.getBooleanExtra(IS_SHOW_NAVORGACTIVITY_ROLE, false);
			isShowHeaderCompanyRole = intent.getBooleanExtra(IS_SHOW_HEADER_COMPANYROLE, false);
			// IntentExtraData is a shared holder. The Group is taken and the holder cleared right
			// away, so a later screen does not pick up the same object; any other type left in the
			// holder is ignored.
			if (IntentExtraData.getInstance().getExtra() instanceof Group) {
				chatSettingGroup = (Group) IntentExtraData.getInstance().getExtra();
				IntentExtraData.getInstance().clear();
			}
			isFromNewMsgFragment = intent.getBooleanExtra(IS_NEW_MSG_FRAGMENT_TO_SELECT, false);
			forwardIntent = intent;
			// 区分轻应用过来
			data = intent.getExtras();
			if (data != null) {
				isFromType = data.getString(INTENT_IS_FROM_TYPE_KEY);
			}
		}
	}

	/**
	 * Reads the PersonContactUIInfo extra. When the extra is absent, uiInfo stays null and
	 * refreshUIInfo applies only its personal-space overrides.
	 */
	private void initUIInfo(Intent intent) {
		if (intent != null) {
			uiInfo = (PersonContactUIInfo) intent
					.getSerializableExtra(INTENT_PERSONCONTACT_SELECT_PERSONCONTACTUIINFO);
			refreshUIInfo(uiInfo);
		}
	}

	/**
	 * 根昨按是否显示控件
	 * 
	 * @param uiInfo
	 */
	private void refreshUIInfo(PersonContactUIInfo uiInfo) {
		// Each flag on the object turns a header row and its divider on or off; the presenter can
		// call this again through refreshListViewHeaderUI with a new object.
		if (uiInfo != null) {
			// 显示通讯录
			if (uiInfo.isShowMobileContactView()) {
				ll_to_mobile_contacts.setVisibility(View.VISIBLE);
				ll_to_mobile_contacts_divider.setVisibility(View.VISIBLE);
			} else {
				ll_to_mobile_contacts.setVisibility(View.GONE);
			}
			// 显示组织架构.
			if (uiInfo.isShowOrganizationView()) {

				message_lxr_organization_layout.setVisibility(View.VISIBLE);
				// Posted to the decor view so the guide tip is placed after the first layout pass,
				// when mTitleBar has a position to anchor to.
				getWindow().getDecorView().post(new Runnable() {

					@Override
					public void run() {
						ShowGuideTipsUtils.showFindByOrgTips(mContext, R.layout.tip_right_long_layout,
								R.id.tip_right_long_Dialog, mTitleBar);
					}
				});
			} else {
				message_lxr_organization_layout.setVisibility(View.GONE);
			}
			// 显示外部联系人.
			if (uiInfo.isShowExtraFriendView()) {
				ll_outside_friends.setVisibility(View.VISIBLE);
				item_outsidefriend_divider.setVisibility(View.VISIBLE);
			} else {
				ll_outside_friends.setVisibility(View.GONE);
				item_outsidefriend_divider.setVisibility(View.GONE);
			}
			// 显示文件传输助手.
			if (uiInfo.isShowFileHelperView()) {
				message_lxr_filehelper_layout.setVisibility(View.GONE);
				mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.VISIBLE);
				mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.VISIBLE);
			} else {
				message_lxr_filehelper_layout.setVisibility(View.GONE);
				mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.GONE);
				mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
			}
			// 显示群聊
			if (uiInfo.isShowGroupView()) {
				message_lxr_huihua_layout.setVisibility(View.VISIBLE);
			} else {
				message_lxr_huihua_layout.setVisibility(View.GONE);
			}
			// 显示企业身份标签
			if (uiInfo.isShowHeaderCompanyRoleTags()) {
				item_companyRoleTags_divider.setVisibility(View.VISIBLE);
				ll_to_companyRoleTags.setVisibility(View.VISIBLE);
			} else {
				item_companyRoleTags_divider.setVisibility(View.GONE);
				ll_to_companyRoleTags.setVisibility(View.GONE);
			}
			// 显示组织架构的身份标签
			if (uiInfo.isShowNavOrgActivityRoleTags()) {
				// Only stored here. The value is passed to the presenter when the organization row
				// is tapped, and it overrides the intent flag read in initIntentDatas.
				isShowNavOrgActivityCompanyRole = true;
			} else {
				isShowNavOrgActivityCompanyRole = false;
			}
			// 显示可以选择手机通讯录
			if (uiInfo.isShowMobileContactSelector()) {
				ly_mobilecontact_selector.setVisibility(View.VISIBLE);
			} else {
				ly_mobilecontact_selector.setVisibility(View.GONE);
			}
			// A blank title or button text leaves the current one in place; the button text only
			// changes the base that refreshBottomBtnText adds the count to.
			if (!StringUtils.isStickBlank(uiInfo.getTitle())) {
				mTitleBar.setTopTitle(uiInfo.getTitle());
			}
			if (!StringUtils.isStickBlank(uiInfo.getBottomBtnText())) {
				bottomBtnText = uiInfo.getBottomBtnText();
				confirmBtn.setText(bottomBtnText);
			}
		}
		// 个人空间用不上的通用的
		if (UserPrefs.isPersonalSpace()) {
			message_lxr_organization_layout.setVisibility(View.GONE);
			ll_outside_friends.setVisibility(View.GONE);
			message_lxr_huihua_layout.setVisibility(View.GONE);
			findViewById(R.id.header_view_bottom_divider).setVisibility(View.GONE);
			tv_divide_line_mobilecontact_selector.setVisibility(View.VISIBLE);
			ly_mobilecontact_selector.setVisibility(View.VISIBLE);

			findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
			findViewById(R.id.line_layout).setVisibility(View.GONE);
			// In personal space the ll_wechat_invite row is also hidden when the launching intent
			// has "createVoice" set to true.
			if (getIntent().getBooleanExtra("createVoice", false)) {
				findViewById(R.id.ll_wechat_invite).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 初始化View.
	 */
	private void initFindViews() {

		confirmBtn = (TextView) findViewById(R.id.confirm_btn);// 确定
		confirmBtn.setText(bottomBtnText);
		person_list_frame = (FrameLayout) findViewById(R.id.person_list_frame);

		// 搜索过滤.
		search_bar = (LinearLayout) findViewById(com.wang.avi.R.id.search_bar);
		search_bar.setVisibility(View.GONE);
		tvSearchBtn = (TextView) findViewById(R.id.searchBtn);
		tvSearchBtn.setText(R.string.btn_cancel);
		search_header_clear = (ImageView) findViewById(R.id.search_header_clear);

		// 联系人列表.
		personListView = (IndexableListView) findViewById(R.id.person_list_view);
		personListView.setFastScrollEnabled(true);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and added to personListView below; the rows looked up from
		// mHeaderLayout belong to this header, not to the activity layout.
		mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.person_contacts_select_header_xt, null);
		personselect_header_root = (LinearLayout) mHeaderLayout.findViewById(R.id.personselect_header_root);
		search_header = (LinearLayout) mHeaderLayout.findViewById(R.id.search_header);
		// 组织架构
		message_lxr_organization_layout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.message_lxr_organization_layout);
		// 群聊
		message_lxr_huihua_layout = (LinearLayout) mHeaderLayout.findViewById(R.id.message_lxr_huihua_layout);
		// 底部分隔线
		ll_to_mobile_contacts_divider = mHeaderLayout.findViewById(R.id.ll_to_mobile_contacts_divider);
		// 外部联系人
		ll_outside_friends = mHeaderLayout.findViewById(R.id.ll_outside_friends);
		// 企业身份标签
		ll_to_companyRoleTags = mHeaderLayout.findViewById(R.id.ll_to_companyRoleTags);

		item_outsidefriend_divider = (LinearLayout) mHeaderLayout.findViewById(R.id.item_outsidefriend_divider);

		// First visibility from the intent extra; refreshUIInfo and isShowExtFriendView may change
		// it later.
		ll_outside_friends.setVisibility(showExtFriend ? View.VISIBLE : View.GONE);
		item_outsidefriend_divider.setVisibility(showExtFriend ? View.VISIBLE : View.GONE);
		// 文件传输助手.
		message_lxr_filehelper_layout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.message_lxr_filehelper_layout);

		ll_to_mobile_contacts = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_mobile_contacts);
		ll_unallot_persons_title = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_unallot_persons_title);
		tv_person_tips = (TextView) mHeaderLayout.findViewById(R.id.tv_person_tips);
		item_companyRoleTags_divider = mHeaderLayout.findViewById(R.id.item_companyRoleTags_divider);

		// Added as a non-selectable header, so list positions are shifted by getHeaderViewsCount;
		// the item click handler subtracts that count.
		personListView.addHeaderView(mHeaderLayout, null, false);

		// searchTx is the view with this id inside the header and only has its hint set; searchET
		// is the view with the same id in the activity layout, and it carries the text watcher and
		// focus handling.
		searchTx = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
		ll_noperson_tips = (LinearLayout) mHeaderLayout.findViewById(R.id.no_person_list_header);
		btn_add_person = (Button) mHeaderLayout.findViewById(R.id.no_person_add);
		// 搜索过滤的联系人.
		searchListView = (ListView) findViewById(R.id.person_select_list_view);
		rl_bottom = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
		searchET = (EditText) findViewById(R.id.txtSearchedit);
		// The empty-result view is tied to searchET; onSearchedResult shows or hides its tips.
		mContactSearchEmptyAndInviteView = new ContactSearchEmptyAndInviteView(this, null, searchET,
				ContactSearchEmptyAndInviteView.FILTER_CHAT, false);
		ly_mobilecontact_selector = mHeaderLayout.findViewById(R.id.ly_mobilecontact_selector);
		tv_divide_line_mobilecontact_selector = (TextView) mHeaderLayout
				.findViewById(R.id.tv_divide_line_mobilecontact_selector);
		ll_wechat_invite = (RelativeLayout) mHeaderLayout.findViewById(R.id.ll_wechat_invite);
		ll_mobile_contacts = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_mobile_contacts);
		ll_input_phoneinvite = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_input_phoneinvite);

		// The mobile contact selector row and its divider show only when creating a group chat,
		// unless a later step such as initUIInfo or the personal-space block changes them.
		if (isFromCreateGroupChat) {
			ly_mobilecontact_selector.setVisibility(View.VISIBLE);
			tv_divide_line_mobilecontact_selector.setVisibility(View.VISIBLE);
		} else {
			ly_mobilecontact_selector.setVisibility(View.GONE);
			tv_divide_line_mobilecontact_selector.setVisibility(View.GONE);
		}

		//区分轻应用选人需要额外显示的选项部分
		// 代表是轻应用过来的
		if (!StringUtils.isStickBlank(isFromType)) {
			if (isFromType.equals(IS_FROM_SELECTMAJOR)) {
				mTitleBar.setTopTitle(R.string.contact_select_major_manager);
			}
		}
		// 屏蔽微信邀请
		if (isFromGroupAddPersons && chatSettingGroup == null
				|| (chatSettingGroup != null && chatSettingGroup.groupType == Group.SINGLE_GROUP)) {
			ll_wechat_invite.setVisibility(View.GONE);
		}
		// For an internal group, only the group manager sees the selector header root and its
		// divider; external groups and a null chatSettingGroup leave both untouched here.
		if (isFromGroupAddPersons) {
			if (chatSettingGroup != null && !chatSettingGroup.isExtGroup()) {
				if (chatSettingGroup.isGroupManagerIsMe()) {
					findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
					tv_divide_line_mobilecontact_selector.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.ll_selector_header_root).setVisibility(View.GONE);
					tv_divide_line_mobilecontact_selector.setVisibility(View.GONE);
				}
			}
		}
		if (isShowHeaderCompanyRole) {
			ll_to_companyRoleTags.setVisibility(View.VISIBLE);
			item_companyRoleTags_divider.setVisibility(View.VISIBLE);
		}
		initUIInfo(intent);
	}

	private void initViewsValues() {
		// Must run before initPresenter, which builds the presenter with mScheme.
		mScheme = ShellContextParamsModule.getInstance().getContactStyle();
		// 确定按钮固定在底部右侧
		if ("bottom_right".equals("top_right")) {
			// In effect the bottom confirm button is used: it starts disabled, and
			// refreshBottomBtnText enables it once someone is selected.
			confirmBtn.setVisibility(View.GONE);
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnText(bottomBtnText);
			mTitleBar.setRightBtnEnable(false);
			mTitleBar.setTopRightClickListener(confirm_btn);
		} else if ("bottom_right".equals("bottom_right")) {
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setEnabled(false);
			confirmBtn.setOnClickListener(confirm_btn);
		}
		// In multi-forward mode the hint and title speak of people or groups, because
		// doSearchHeaderClicked then opens SearchCommonActivity with group search on.
		if (getIntent().getBooleanExtra(FORWARD_MULTI_MODE, false)) {
			searchTx.setHint(R.string.contact_search_people_or_group);
			mTitleBar.setTopTitle(R.string.contact_choose);
		} else if (UserPrefs.isPersonalSpace()) {
			searchTx.setHint(getString(R.string.search_btn));
		} else {
			searchTx.setHint(getString(R.string.select_person_search_hint));
		}

		if (selectedPersonDetails == null) {
			selectedPersonDetails = new ArrayList<PersonDetail>();
		}
		if (selectedPersonId == null) {
			selectedPersonId = new ArrayList<String>();
		}

		sortedPersonDetails = new ArrayList<PersonDetail>();
		// Both adapters get the same selectedPersonDetails object, so one in-place refill followed
		// by notifyDataSetChanged updates the checkboxes and the strip.
		personAdapter = new XTColleagueCommonAdapter(mContext, sortedPersonDetails, selectedPersonDetails, true,
				true);
		personAdapter.setIsNeedShowDivider(true);
		personAdapter.setDividerType(XTColleagueCommonAdapter.DividerType.WITH_CHECKBOX);
		personAdapter.setIsShowColleagueJobTitle(true);
		personListView.setAdapter(personAdapter);

		// 已选定的联系人列表.
		mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
		mSelectedAdapter = new SelectedPersonAdapter(this, selectedPersonDetails);
		mHorizontalListView.setAdapter(mSelectedAdapter);

		// 过滤的联系人列表.
		searchAdapter = new T9PersonAdapter(this, selectedPersonId, this);
		if (isFromChat) {
			// When opened from a chat, the search adapter gets that group id and group-participant
			// mode; groupIdFromChat may be null if the extra was absent.
			searchAdapter.setGroupId(groupIdFromChat);
			searchAdapter.setIsSelectGroupParticipant(true);
		}
		if (isFromAssignLeader) {
			searchAdapter.setLeaderIds(leaderIds);
		}
		searchListView.setAdapter(searchAdapter);

		// The searcher started here is destroyed in onDestroy; its results arrive through
		// onSearchedResult.
		searchContactPresenter = new SearchContactPresenter(this, mHandler, this);
		searchContactPresenter.startSearcher();
	}

	/**
	 * Each header row, the search controls and btn_add_person are routed to onClick; list item
	 * clicks are handled by the inline listeners below.
	 */
	private void initViewsEvent() {
		search_header.setOnClickListener(this);
		search_header_clear.setOnClickListener(this);
		tvSearchBtn.setOnClickListener(this);
		message_lxr_organization_layout.setOnClickListener(this);
		message_lxr_huihua_layout.setOnClickListener(this);
		ll_outside_friends.setOnClickListener(this);
		ll_to_companyRoleTags.setOnClickListener(this);
		message_lxr_filehelper_layout.setOnClickListener(this);
		ll_to_mobile_contacts.setOnClickListener(this);
		ll_wechat_invite.setOnClickListener(this);
		ll_mobile_contacts.setOnClickListener(this);
		ll_input_phoneinvite.setOnClickListener(this);
		searchListView.setOnTouchListener(onTouchListener);

		personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position counts header rows. Example: with one header view, position 1 maps to
				// sortedPersonDetails index 0. Only people with isShowInSelectViewBottm set are
				// passed to selectPerson, with index 1 for the main list.
				if (view != mHeaderLayout) {
					int headerCount = personListView.getHeaderViewsCount();
					PersonDetail personDetail = sortedPersonDetails.get(position - headerCount);
					if (personDetail != null && personDetail.isShowInSelectViewBottm) {

						personContactPresenter.selectPerson(personDetail.id, personDetail, 1, false, position);
					}
				}
			}
		});
		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The strip mirrors selectedPersonDetails; the bounds check guards taps that come
				// in while the list is being refilled. A null detail and the current mIndex are
				// passed, so the matching visible list is refreshed afterwards.
				if (position < selectedPersonDetails.size()) {
					PersonDetail p = selectedPersonDetails.get(position);
					if (p != null && personContactPresenter != null) {
						personContactPresenter.selectPerson(p.id, null, mIndex, false, 0);
					}
				}
			}
		});
		// initSearchBanner, called right after, sets a new listener on this button; a View keeps
		// only one click listener, so the later one is the one in use.
		btn_add_person.setOnClickListener(this);
		initSearchBanner();
	}

	private void initSearchBanner() {
		// Touching the field shows the cursor and records that the user wants the keyboard, so the
		// next hide stores true as the keyboard preference.
		searchET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchET.setCursorVisible(true);
				isShowSysKeyboard = true;
				isShowHindeKeyboard = false;
				return false;
			}
		});

		searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focus) {
				if (focus) {
					searchET.setSelection(searchET.getText().length());
				}
			}
		});

		searchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only toggles the clear icon; the actual search is started in afterTextChanged.
				String keyword = searchET.getText().toString();
				if (keyword != null && keyword.length() > 0) {
					search_header_clear.setVisibility(View.VISIBLE);
				} else {
					search_header_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// onSelectPerson sets this flag just before clearing the text, so the one
				// afterTextChanged call caused by that clearing is skipped instead of treating it
				// as an emptied keyword.
				if (clearEditText) {
					clearEditText = false;
				} else {
					String keyword = s.toString();
					// The keyword is trimmed, so input made only of spaces counts as empty and
					// returns the screen to group mode.
					keyword = keyword.trim();
					if (keyword.length() > 0) {
						// A single one-byte character, e.g. "a", is too short to search: T9 is
						// stopped and the results reset. Two characters such as "ab", or one
						// character whose encoding is longer than one byte, go to the searcher.
						if ((keyword.length() == 1) && (keyword.getBytes().length == 1)) {
							T9.get().stop();
							searchAdapter.reset();
							return;
						} else {
							// Hands the keyword to SearchContactPresenter; matches come back
							// through onSearchedResult.
							searchContactPresenter.waitingToSearch(keyword);
						}
					} else {
						mContactSearchEmptyAndInviteView.hideEmptyTips();
						T9.get().stop();
						switchToGroupMode();
					}
					// Keeps the cursor at the end after each edit; the one-character case returns
					// before reaching this line.
					searchET.setSelection(searchET.getText().length());
				}
			}
		});

		btn_add_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ActivityIntentTools.checkIsAdmin(PersonContactsSelectActivity.this, getString(R.string.contact_create_group_add_colleague));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code, including REQ_SELECTED_FROM and the invite and selector codes, is
		// handled in the presenter.
		personContactPresenter.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EContactApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.activityResumed();
	}

	@Override
	protected void onDestroy() {
		// The receiver, searcher, dialog and presenter are released here; the receiver registered
		// in onCreate must be unregistered once.
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
		searchContactPresenter.destorySeacher();
		dismissProgress();
		if (personContactPresenter != null) {
			personContactPresenter.destory();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same two-stage logic as the title back button, and returning true
		// stops the default back handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			doBackOperation();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decides whether a search hit is dropped. The current user is dropped unless
	 * T9SearchShowMyself is true; every other person, including a null cache lookup, is decided by
	 * PersonContactSelectPresenter.isBlackPerson. A null result is kept.
	 */
	private boolean isBlackPerson(T9SearchResult result) {
		// 在黑名单中的用户 不显示.
		if (result != null) {
			PersonDetail pp = Cache.getPerson(result.getId());
			if (pp != null && !T9SearchShowMyself) {
				if (pp.id.equals(Me.get().id)) {
					return true;
				}
				return PersonContactSelectPresenter.isBlackPerson(pp);
			}
			return PersonContactSelectPresenter.isBlackPerson(pp);
		}
		return false;
	}
	private void initPresenter() {
		// The view, the quit flag and the launching intent are all set before startGetPersonData,
		// whose results come back through refreshPersonListView and the other view callbacks.
		personContactPresenter = new PersonContactSelectPresenter(this,mScheme);
		personContactPresenter.setView(this);
		personContactPresenter.setFromQuit(isFromQuit);
		personContactPresenter.setIntent(getIntent());
		personContactPresenter.startGetPersonData();
	}

	@Override
	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	@Override
	public void refreshPersonListView(List<PersonDetail> personDetails) {
		// Refills sortedPersonDetails in place, because personAdapter was built over that list. A
		// null list keeps the rows already shown.
		if (personDetails != null && sortedPersonDetails != null) {
			sortedPersonDetails.clear();
			sortedPersonDetails.addAll(personDetails);
			personAdapter.notifyDataSetChanged();
		} else if (personDetails == null && uiInfo == null) {
			if (Me.get().isAdmin()) {
			}
		}
		// In personal space an empty or null list shows the no-data placeholder; any other case
		// hides it.
		if (UserPrefs.isPersonalSpace() && (personDetails == null || personDetails.size() <= 0)) {
			findViewById(R.id.person_space_no_data).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.person_space_no_data).setVisibility(View.GONE);
		}

	}

	@Override
	public void isShowAlphabetButton(boolean isShow) {
		if (isShow) {
			personListView.setFastScrollEnabled(true);
		} else {
			personListView.setFastScrollEnabled(false);
		}
	}

	@Override
	public void isShowFileHelper(boolean isShow) {
		if (isShow) {
			message_lxr_filehelper_layout.setVisibility(View.GONE);
			mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.VISIBLE);
			mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.VISIBLE);
		} else {
			isFromChat = true;
			message_lxr_filehelper_layout.setVisibility(View.GONE);
			mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.GONE);
			mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
		}
	}

	@Override
	public void isShowExtFriendView(boolean isShow) {
		// Can only show the outside-friends row; a false value leaves its current visibility
		// alone.
		if (isShow) {
			mHeaderLayout.findViewById(R.id.ll_outside_friends).setVisibility(View.VISIBLE);
			mHeaderLayout.findViewById(R.id.item_outsidefriend_divider).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshListViewWhenSelectPerson(List<PersonDetail> selectedPersons,
			List<String> selectedPerson_Id, int index) {
		// Copies before clearing because the presenter may pass the very list held here. Clearing
		// it first and then calling addAll on the same object would leave it empty.
		if(selectedPersons!=null&&selectedPersonDetails!=null){
			List<PersonDetail> selectedCopy = new ArrayList<PersonDetail>(selectedPersons);
			selectedPersonDetails.clear();
			selectedPersonDetails.addAll(selectedCopy);
			if (mSelectedAdapter != null) {
				mSelectedAdapter.notifyDataSetChanged();
				scrollHorizontalListViewEnd();
			}
		}

		if(selectedPerson_Id!=null&&selectedPersonId!=null){
			List<String> selectedIdCopy = new ArrayList<String>(selectedPerson_Id);
			selectedPersonId.clear();
			selectedPersonId.addAll(selectedIdCopy);
		}
		// Runs even when the lists are null, so the button text and its enabled state always
		// follow the current selection.
		refreshBottomBtnText(selectedPersonDetails);
		// Index 1 refreshes the main list and index 2 the search list; any other value refreshes
		// neither adapter and only updates the strip and the button.
		if (index == 1) {// 更新联系人列表的选中结果.
			if (personAdapter != null) {
				personAdapter.notifyDataSetChanged();
			}
		} else if (index == 2) {// 更新过滤的联系人列表的选中结果.
			if (searchAdapter != null) {
				searchAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void T9SearchShowMyself(boolean isShow) {
		T9SearchShowMyself = isShow;
	}

	@Override
	public void isListViewNoHeader(boolean isShow) {
		// True hides the whole header root; false shows it again.
		if(isShow){
			personselect_header_root.setVisibility(View.GONE);
		}else{
			personselect_header_root.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void showPersonListTips(String tips) {
		// A blank tip hides the title row but leaves tv_person_tips with its previous text and
		// visibility.
		if (!StringUtils.isStickBlank(tips)) {
			ll_unallot_persons_title.setVisibility(View.VISIBLE);
			tv_person_tips.setVisibility(View.VISIBLE);
			tv_person_tips.setText(tips);
		} else {
			ll_unallot_persons_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: base text "OK" with three selected people becomes "OK(3)" and enables the button;
	 * an empty or null list shows just the base text and disables it.
	 */
	private void refreshBottomBtnText(List<PersonDetail> selectedPersonDetails) {
		if (selectedPersonDetails != null) {
			if ("bottom_right".equals("bottom_right")) {
				if (selectedPersonDetails.size() > 0) {
					confirmBtn.setEnabled(true);
					confirmBtn.setText(bottomBtnText + "(" + selectedPersonDetails.size() + ")");
				} else {
					confirmBtn.setEnabled(false);
					confirmBtn.setText("" + bottomBtnText);
				}
			} else if ("bottom_right".equals("top_right")) {
				mTitleBar.setRightBtnText(bottomBtnText + "(" + selectedPersonDetails.size() + ")");
				mTitleBar.setRightBtnEnable(true);
			}
		} else {
			if ("bottom_right".equals("bottom_right")) {
				confirmBtn.setText(bottomBtnText);
				confirmBtn.setEnabled(false);
			} else if ("bottom_right".equals("top_right")) {
				mTitleBar.setRightBtnText(bottomBtnText);
				mTitleBar.setRightBtnEnable(false);
			}
		}

		// The uiInfo flag lets the user confirm with nothing selected, so it overrides the
		// disabling done above.
		if (uiInfo != null && uiInfo.isShowBottomBtnEmptySelected()) {
			confirmBtn.setEnabled(true);
		}
	}

	@Override
	public void onSearchedResult(List<T9SearchResult> rtn, String keyword) {
		// Drops blocked people and, by default, the current user before display. The loop needs a
		// non-null rtn.
		List<Object> lst = new LinkedList<Object>();
		for (T9SearchResult t9SearchResult : rtn) {

			if (!isBlackPerson(t9SearchResult)) {
				lst.add(t9SearchResult);
			}
		}
		// The adapter update and the empty tips are posted to the main-thread handler; an empty
		// filtered list shows the tips with the trimmed keyword instead of reloading the adapter.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (lst == null || lst.isEmpty()) {
					mContactSearchEmptyAndInviteView.showEmptyTips(keyword.trim());
				} else {
					mContactSearchEmptyAndInviteView.hideEmptyTips();
					searchAdapter.reload(lst);
				}
			}
		});
		// 处理模式切换
		YZJLog.e("T9", "Search Error==" + searcher_mode);
		// The first result after group mode switches to search mode, which shows the search list
		// and the cancel button after a short delay.
		if (!searcher_mode) {
			switchToSearcherMode();
		}
	}


	@Override
	public void onSelectPerson(String id, PersonDetail pd, int index, boolean isFromSearch,
			int item_position) {
		// Search taps carry their own index and position; the presenter calls back
		// refreshListViewWhenSelectPerson with the new selection.
		personContactPresenter.selectPerson(id, pd, index, isFromSearch, item_position);
		// 选完清空edittext --begin--
		clearEditText = true;
		searchET.setText("");
		// 选完清空edittext --end--
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_outside_friends: {// 外部好友

				personContactPresenter.gotoOutsideFriendsActivity(PersonContactsSelectActivity.this);
				break;
			}
			case R.id.ll_wechat_invite: {// 微信邀请

				if (isFromNewMsgFragment) {
					TrackUtil.traceEvent("newsession_add_type", "微信邀请");
				}

				// An external chatSettingGroup invites into that group and leaves the switch
				// early. An internal one creates a share for its groupId. With no
				// chatSettingGroup, shareGroup is used, which stays null until the presenter calls
				// setGroup.
				if (chatSettingGroup != null) {
					// 外部群邀请微信好友
					if (chatSettingGroup.isExtGroup()) {
						personContactPresenter.inviteWechatToYZJ(chatSettingGroup,
								getString(R.string.contact_invite_success_wait_for_wechatfriend_join));
						if (isFromGroupAddPersons) {
							TrackUtil.traceEvent("session_ext_add_type", "微信邀请");
						}
						break;
					} else {
						if (isFromGroupAddPersons) {
							TrackUtil.traceEvent("session_add_type", "微信邀请");
						}
					}
					personContactPresenter.createGroupForWechatShare(chatSettingGroup.groupId, "",
							getString(R.string.contact_invite_success_wait_for_wechatfriend_join));
				} else {
					personContactPresenter.createGroupByWX(shareGroup,
							getString(R.string.contact_invite_success_wait_for_wechatfriend_join));
				}
				break;
			}
			case R.id.ll_mobile_contacts: {// 通讯录邀请

				if (isFromNewMsgFragment) {
					TrackUtil.traceEvent("newsession_add_type", "通讯录邀请");
				}

				personContactPresenter.gotoMObileContactSelectorActivity();
				// Tracking only runs when adding to an existing group; the event name then depends
				// on whether that group is external.
				if (chatSettingGroup != null && isFromGroupAddPersons) {
                    if (chatSettingGroup.isExtGroup()) {
                        TrackUtil.traceEvent("session_ext_add_type", "通讯录邀请");
                    } else {
                        TrackUtil.traceEvent("session_add_type", "通讯录邀请");
					}
                }
				break;
			}
			case R.id.ll_input_phoneinvite: {// 手机号邀请

				if (isFromNewMsgFragment) {
					TrackUtil.traceEvent("newsession_add_type", "手机号邀请");
				}

				personContactPresenter.gotoInvitePhoneNumberActivity();
				// Same tracking rule as the contacts invite: only for adding to an existing group,
				// with the event name chosen by isExtGroup.
				if (chatSettingGroup != null && isFromGroupAddPersons) {
					if (chatSettingGroup.isExtGroup()) {
						TrackUtil.traceEvent("session_ext_add_type", "手机号邀请");
					} else {
						TrackUtil.traceEvent("session_add_type", "手机号邀请");
					}
				}
				break;
			}
			case R.id.search_header:// 点击输入框，去搜索
				doSearchHeaderClicked();
				break;
			case R.id.search_header_clear:
				doSearchHeaderClear();
				break;
			case R.id.searchBtn:
				doSearchBtn();
				break;
			case R.id.message_lxr_filehelper_layout:
				personContactPresenter.doSendFileToFileHelper(this);
				break;
			case R.id.ll_to_mobile_contacts:
				personContactPresenter.gotoInviteColleagueActivity(this);
				break;
			case R.id.message_lxr_organization_layout:
				// The forward event is logged only in share mode; the role flag passed on comes
				// from the intent or the latest uiInfo.
				if (isToShare && mContext != null) {
					TrackUtil.traceEvent("forward_org_structure");
				}
				personContactPresenter.gotoNavorgActivity(this, isShowNavOrgActivityCompanyRole);
				break;
			case R.id.ll_to_companyRoleTags:
				personContactPresenter.gotoCompanyRoleTagsActivity(this);
				break;
			case R.id.message_lxr_huihua_layout:
				if (isToShare && mContext != null) {
					TrackUtil.traceEvent("forward_group");
				}
				personContactPresenter.gotoGroupSelectActivity(this, isToShare);
				break;
		}
	}

	private void switchToGroupMode() {
		// Hides the search list and cancel button at once. The person list frame is not touched,
		// so the search panel stays open if it was open.
		searcher_mode = false;
		//头部属性 搜索框 -- 搜索框下方list
		findViewById(R.id.person_select_list_view).setVisibility(View.GONE);
		//头部属性 搜索框 -- 取消btn
		tvSearchBtn.setVisibility(View.GONE);
	}

	private void switchToSearcherMode() {
		searcher_mode = true;

		// Showing is delayed by 100 ms, while group mode hides at once, so a quick clear right
		// after a result can be overtaken by this runnable.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.person_select_list_view).setVisibility(View.VISIBLE);
				tvSearchBtn.setVisibility(View.VISIBLE);
			}
		}, 100);

	}

	private void doSearchHeaderClicked() {
		// In multi-forward mode or personal space the search runs in SearchCommonActivity.
		// Otherwise the inline panel opens, mIndex becomes 2 and the keyboard shows according to
		// the stored preference.
		if (getIntent().getBooleanExtra(FORWARD_MULTI_MODE, false) || UserPrefs.isPersonalSpace()) {
			Intent intent = new Intent();
			intent.setClass(this, SearchCommonActivity.class);
			SearchParam searchParam = new SearchParam();
			searchParam.setSearchAll(false);
			searchParam.setLimitCount(0);
			// Personal space searches outside friends and limits to the chat's group when one is
			// known. Otherwise people and groups are searched, groups the user has left are
			// filtered out and external groups are hidden.
			if (UserPrefs.isPersonalSpace()) {
				searchParam.setSearchExtFriend(true);
				if (isFromChat && !TextUtils.isEmpty(groupIdFromChat)) {
					searchParam.setGroupIdFromChat(groupIdFromChat);
				}
			} else {
				searchParam.setFilterExitGroup(true);
				searchParam.setSearchContact(true);
				searchParam.setSearchGroup(true);
				searchParam.setShowExtGroup(false);
				searchParam.setSearchExtFriend(false);
			}

			searchParam.setNotFinish(getIntent().getBooleanExtra("not_finish_itself", false));// 默认关闭自己
			searchParam.setShowMe(false);
			searchParam.setChooseMode(true);
			searchParam.setForwardIntent(forwardIntent);
			intent.putExtra("search_param", searchParam);
			// The holder is cleared and then given the current selection, so the search screen can
			// read which people are already chosen.
			IntentExtraData.getInstance().clear();
			IntentExtraData.getInstance().putExtra(selectedPersonDetails);
			startActivityForResult(intent, REQ_SELECTED_FROM);
		} else {
			person_list_frame.setVisibility(View.GONE);
			search_bar.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.VISIBLE);
			mIndex = 2;
			// Defaults to true when nothing is stored. A stored false clears both keyboard flags,
			// although showSysKeyboard is still called below.
			boolean isKeyBoard = ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(),
					"sreach_select_keyboard", true);
			if (!isKeyBoard) {
				isShowSysKeyboard = false;
				isShowHindeKeyboard = false;
			}
			searchET.setCursorVisible(true);
			searchET.requestFocus();
			showSysKeyboard();
		}
	}

	private void doSearchHeaderClear() {
		// Clearing the text runs the watcher's empty-keyword path; the adapter is also emptied
		// right away.
		searchET.setText("");
		searchAdapter.reload(new ArrayList<Object>());
		// 更改键盘的状态和标记.
		isShowHindeKeyboard = isShowSysKeyboard;
	}

	/**
	 * Same steps as closing the panel in doBackOperation, but the list refresh and text clearing
	 * run after 100 ms instead of on the next post.
	 */
	private void doSearchBtn() {
		mIndex = 1;
		person_list_frame.setVisibility(View.VISIBLE);
		search_bar.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		hideSysKeyboard();

		ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), "sreach_select_keyboard",
				isShowSysKeyboard);
		isShowHindeKeyboard = isShowSysKeyboard;
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				personAdapter.notifyDataSetChanged();
				searchET.setText("");
				searchAdapter.reload(new ArrayList<Object>());
			}
		}, 100);

	}

	@Override
	public void finish() {
		// Every finish through this class stores the keyboard preference and plays the slide-out
		// animation; superFinish does neither.
		ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), "sreach_select_keyboard",
				isShowSysKeyboard);
		super.finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
	}

	private void superFinish() {
		// Ends the activity through the parent finish directly, with no preference write and no
		// custom animation; only the "please_finish_yourself" broadcast uses it.
		super.finish();
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the search results hides the keyboard, and returning false leaves
			// scrolling and item taps to the list.
			hideSysKeyboard();
			isShowHindeKeyboard = isShowSysKeyboard;
			return false;
		}
	};

	public void hideSysKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		// The window token comes from the focused view; with nothing focused no hide is attempted.
		if (view != null) {
			if (imm.isActive())
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void showSysKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Targets searchET, so it works only once the field has focus, which doSearchHeaderClicked
		// requests just before.
		inputMethodManager.showSoftInput(searchET, 0);
	}

	private void scrollHorizontalListViewEnd() {
		// Delayed 100 ms so the strip has laid out the newly added person before it is scrolled to
		// the last position; an empty adapter is skipped.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mSelectedAdapter != null && mSelectedAdapter.getCount() > 0) {
					// 定位到尾
					mHorizontalListView.setSelection(mSelectedAdapter.getCount() - 1);
				}

			}
		}, 100);

	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Both share actions close the screen through this class's finish, and isFinishing
			// prevents a second call.
			if (intent.getAction().equals("light_app_share")
					|| intent.getAction().equals("light_app_share_cancel")) {

				if (!isFinishing()) {
					finish();
				}
			} else if ("please_finish_yourself".equals(intent.getAction())) {
				if (!isFinishing()) {
					superFinish();
				}
			} else if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {

				if (intent != null) {
					boolean isSuccess = intent.getBooleanExtra("isSuccess", false);

					// When the screen was not opened from chat settings, any successful invite
					// closes it.
					if (chatSettingGroup == null && isSuccess) {
						finish();
					}

					//微信朋友圈分享直接创建群的情况
					if (isWXCreateWithPerson && isSuccess) {
						gotoChatActivity(shareGroup, false);
						shareGroup = null;
						isWXCreateWithPerson = false;
					}
				}
			}
		}

	};

	@Override
	public void setAdapterSectionsValues(String values) {
		// Blank values are ignored. Otherwise the section letters are updated and the adapter is
		// set on the list again.
		if (personAdapter != null && !StringUtils.isStickBlank(values)) {

			personAdapter.setmSections(values);
			personListView.setAdapter(personAdapter);
		}
	}

	@Override
	public void showProgrss(String text) {
		// Empty text shows nothing, and a dialog that is already showing is not replaced or
		// retitled.
		if (!TextUtils.isEmpty(text)) {
			if (loadingDialog == null) {
				loadingDialog = DialogFactory.getProgressDlg(this, text);
				loadingDialog.show();
			}
		}

	}

	@Override
	public void dismissProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void showToast(String str) {
		ToastUtils.showMessage(this, str);
	}

	@Override
	public boolean isActivityFinishing() {
		return ActivityUtils.isActivityFinishing(this);
	}

	@Override
	public void gotoChatActivity(Group group, boolean onlyFinish) {
		// onlyFinish just closes this screen. Otherwise the chat opens with CLEAR_TOP and the
		// group's id, object and name, and this screen finishes after the start call.
		if (onlyFinish) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isCreate", true);
			intent.putExtra("groupId", group.groupId);
			intent.putExtra("header", group);
			intent.putExtra("title", group.groupName);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void addPerson(Intent data, Group group, int requestCode, String userId, boolean isWXInvite) {
		// A fresh presenter is made per call, with this activity as its view; nothing keeps it
		// after the call.
		AddPersonInGroupPresenter addPersonInGroupPresenter = new AddPersonInGroupPresenter();
		addPersonInGroupPresenter.setView(this);
		addPersonInGroupPresenter.addPerson(data, group, requestCode, userId, isWXInvite);
	}

	@Override
	public void refreshListViewHeaderUI(PersonContactUIInfo uiInfo) {
		refreshUIInfo(uiInfo);
	}

	@Override
	public void setGroup(Group group) {
		shareGroup = group;
	}

	@Override
	public void setWXCreateGroupWithPerson(boolean isWXCreateWithPerson) {
		this.isWXCreateWithPerson = isWXCreateWithPerson;
	}

	/**
	 * Field initializers run when the object is constructed, before onCreate, so this late
	 * declaration still starts at false before initIntentDatas and refreshUIInfo set it.
	 */
	private boolean isShowNavOrgActivityCompanyRole = false;

	@Override
	public void isShowHeaderCompanyRoles(boolean isShow) {
		if (isShow) {
			ll_to_companyRoleTags.setVisibility(View.VISIBLE);
			item_companyRoleTags_divider.setVisibility(View.VISIBLE);
		} else {
			ll_to_companyRoleTags.setVisibility(View.GONE);
			item_companyRoleTags_divider.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Lets a caller close an existing instance by re-launching it with "cmdFinish"; any
			// other new intent is ignored.
			if (intent.getBooleanExtra("cmdFinish", false)) {
				finish();
			}
		}
	}

	private boolean isShowHeaderCompanyRole = false;
	/**
	 * Set only by onSelectPerson and reset by the next afterTextChanged; the skip applies to that
	 * one call only.
	 */
	private boolean clearEditText = false;
}
