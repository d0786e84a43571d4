/*
 * Drives a person-picker screen. It reads the launching Intent into many mode flags, picks which
 * person list to load and how a confirmed selection is delivered, and keeps the current selection
 * in two parallel lists: ids and PersonDetail objects. Every select, refresh and sub-screen result
 * path rewrites both lists. On confirm it returns the list to the caller, adds people to a group,
 * shares a file or link, or forwards messages to each selected person. setView and setIntent must
 * be called before startGetPersonData, which reads both. Sub-screens get the current selection
 * through the IntentExtraData singleton and hand theirs back the same way; onActivityResult reads
 * that value and then clears it.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WXUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateQRCodeRequest;
import com.dornemex.eas.eclite.message.CreateQRCodeResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.IView.IPersonContactView;
import com.dornemex.eas.eclite.ui.contact.Implements.PersonListOrigin;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.abstracts.ISystemIntentModel;
import com.dornemex.eas.eclite.ui.contact.abstracts.PersonSorts;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.contact.personcontactmodel.PersonSortModel;
import com.dornemex.eas.eclite.ui.contact.personcontactmodel.ShareFileModel;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.UnverifiedUserBean;
import com.galvonex.im.manager.SendMsgManager;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateGroupRequest;
import com.galvonex.request.CreateSingleGroupRequest;
import com.galvonex.request.IsCompanyHasRoleTagRequest;
import com.galvonex.response.CreateBatchUnverifiedUserInfo;
import com.galvonex.ui.activity.MobileContactSelectorActivity;
import com.galvonex.ui.activity.PersonContactRolesActivity;
import com.galvonex.ui.activity.ShareToWxCreateGroupActivity;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * Besides the presenter contract, it implements PersonSorts and ISystemIntentModel.
 * initGetPersonSort and initShareFileModel register this object with PersonSortModel and
 * ShareFileModel through those interfaces, so both models call back into the methods overridden
 * below.
 */
public class PersonContactSelectPresenter implements IPersonContactPresenter,
        PersonSorts, ISystemIntentModel {
	public static final String PERSONCONTACTSSELECT_RESULT_BACK = "personcontactsselect_result_back";

	Context context;
	private IPersonContactView view;
	private ShareFileModel shareFileModel;
	private PersonSortModel personSortModel;
	private List<PersonDetail> sortedPersonDetails;
	private List<PersonDetail> favList;
	private List<PersonDetail> commonList;
	/**
	 * selectedPersonId and selectedPersonDetails are kept index-aligned: entry i of one belongs to
	 * entry i of the other. selectPerson removes a detail by the position of its id, so any code
	 * that changes one list must change the other in the same order.
	 */
	private List<String> selectedPersonId;
	private List<PersonDetail> selectedPersonDetails;
	private ArrayList<Object> shareObjects;
	Intent intent;
	/**
	 * Scheme "A" or "B" chooses between list variants. Department-add modes and a JS selection
	 * range force "A". getPersonSortList shows the alphabet index under "A" only.
	 */
	private String mScheme = "A";
	/**
	 * Result modes read by doConfirmToEnd. resultBack from the share model writes resultType as a
	 * raw int, so the values passed there must match these constants.
	 */
	private final int NEED_RESULT_BACK = 1;
	private final int NEED_OPERATE_BACK = 2;
	private final int NEED_GROUP_BACK = 3;
	private final int NEED_PERSONID_BACK = 4;
	/**
	 * Starts as NEED_RESULT_BACK, which is also the mode left in place when the intent is null and
	 * initIntent skips initResultBackType.
	 */
	private int resultType = 1;

	private PersonContactResultBackType resultBackType;
	private ArrayList<String> leaderIds;
	private PersonListOrigin getDataType;

	private String groupIdFromChat = "";
	private boolean isNotFinish;
	private String createGroup = "";
	private String appid = "";

	private boolean isInitSelectedPersonOnCreate;
	private boolean isFromAssignLeader = false;
	private boolean isFromChat = false;
	private boolean isExtGroupAndFromChatSetting = false;
	private boolean isFromDeptAddManager = false;
	private boolean isFromDeptAddPeople = false;
	private boolean isShowExtRecent = false;
	private boolean isShowExtRecentWithoutMe = false;
	private boolean isShowWeixin = false;
	private boolean isFromQuit;
	private boolean isLocalFile = false;

	private boolean isMult = true;

	private boolean isMultiForward = false;

	public boolean showExtFriend = false;
	private boolean isFromLightAppSelectPerson = false;

	private boolean isShowMyself = false;
	private boolean isShowSelectAll = true;

	private String jsSelectPersonsRange = null;

	private boolean isShowCreateExtGroupRemind = false;

	private List<PersonDetail> chooseExtPersons = new ArrayList<PersonDetail>();
	private boolean isFromCreateGroupChat = false;
	private boolean isFindAppAdmin = false;

	private int actionType = 0;

	private Uri mUri;
	private Bundle data;

	private int taskId = -1;

	/**
	 * Hold the ids returned by runInConcurrentTaskManager for the three white-list lookups so that
	 * destory can cancel them. Before any task starts they are distinct negative values.
	 */
	private int addWhiteListTaskId = -2;
	private int uiInfoWhitePersonTaskId = -3;
	private int uiInfoWhiteWbUserIdTaskId = -4;

	private ArrayList<PersonDetail> selectOutPersons;
	private ArrayList<String> selectPersonOutContactIds;

	public int SET_PROGRESS = 0;

	/**
	 * Static, so the static helpers isBlackPerson and returnNotBlackPersons can use it without an
	 * instance. Each initIntent replaces it with the intent's light-app black list, and destory
	 * clears it and sets it to null.
	 */
	private static ArrayList<String> mBlackList;
	private ArrayList<String> mWhiteList;

	/**
	 * Static person ids taken from the UI info and matched against PersonDetail.id, not oid.
	 * isBlackPerson only looks at this list when mBlackList is non-empty.
	 */
	private static List<String> uiInfoBalckList;

	private PersonContactUIInfo uiInfo;

	private String isFromType;

	private String groupId;

	private String orgId = "";

	private SharedUtil mSharedUtil = null;

	private boolean isFromNewMsgFragment = false;

	private final int DIALOG_TYPE_DEFAULT = 0;
	public final int DIALOG_TYPE_VOICE_INVITE = 1;

	private List<SendMessageItem> shareSendMsgs = new ArrayList<SendMessageItem>();

	private String groupClass;

	/**
	 * The context is cast to Activity throughout (dialogs, finishing, startActivityForResult), so
	 * it must be the hosting activity.
	 */
	public PersonContactSelectPresenter(Context context, String mScheme) {
		this.context = context;
		this.mScheme = mScheme;
	}

	@Override
	public void setFromQuit(boolean isFromQuit) {
		this.isFromQuit = isFromQuit;
	}

	@Override
	public void setView(IPersonContactView view) {
		this.view = view;
	}

	@Override
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * The order matters. initData creates the lists that the selection code writes to. initIntent
	 * sets the flags that initGetDataType reads, and getDataType must exist before
	 * initGetPersonSort passes it to the sort model. Request code 2 in onActivityResult calls this
	 * again, which recreates every list and so drops the current selection.
	 */
	@Override
	public void startGetPersonData() {
		initData();
		initIntent(intent);
		initGetDataType();
		initGetPersonSort();
		refreshPersonContactHeaderUI();
		isShowCompanyRoleView();
		refreshBottomViewWhenHaveWhitePersons(mWhiteList);
		refreshUIWhenHaveUIInfoWhitePerson(uiInfo);
		refreshUIWhenHaveUIInfoWhiteWbUserId(uiInfo);
		initSelectedPersonOnCreate();
		initShareFileModel();
		multiThenAutoFinish();
	}

	/**
	 * When the caller sets multi_forward_and_finish, the screen sends right away and closes.
	 * doMultiForward takes the persons from the IntentExtraData singleton because resultPersons is
	 * null, and it sends because forward_multi_send is put on the same intent passed as data.
	 */
	private void multiThenAutoFinish() {
		boolean multi_forward_and_finish = intent.getBooleanExtra(
				"multi_forward_and_finish", false);
		if (multi_forward_and_finish) {
			this.intent.putExtra("forward_multi_send", true);
			doMultiForward((Activity) context, this.intent, null);
			finishThisActivity((Activity) context);
		}
	}

	/**
	 * Personal space and app-admin lookup turn sorting off regardless of the multi-forward flag.
	 * The model delivers its results through getPersonSortList.
	 */
	private void initGetPersonSort() {
		personSortModel = new PersonSortModel(context, mScheme, isFromChat,
				isFromAssignLeader, leaderIds);
		personSortModel.setGetDataType(getDataType);
		personSortModel.setPersonSorts(this);
		personSortModel.setGroupIdFromChat(groupIdFromChat);
		personSortModel.setNotSort(isMultiForward);
		if (UserPrefs.isPersonalSpace() || isFindAppAdmin) {
			personSortModel.setNotSort(true);
		}
		personSortModel.startGetPersons();
	}

	/**
	 * The model reads share data from the intent and reports back through the ISystemIntentModel
	 * callbacks below (getShareObject, isFromLocalAndShareType, createVaules, resultBack,
	 * refreshSelectData and others). Group class and the new-message flag are passed to it only
	 * after startGetDataFromSystemIntent and autoChoose have run.
	 */
	private void initShareFileModel() {
		shareFileModel = new ShareFileModel(intent, context);
		shareFileModel.setIntentModel(this);
		shareFileModel.startGetDataFromSystemIntent();
		shareFileModel.autoChoose();
		shareFileModel.setGroupClass(groupClass);
		shareFileModel.setIsFromNewMsgFragment(isFromNewMsgFragment);
	}

	/**
	 * Cancels the white-list lookups by their stored ids and empties both static black lists.
	 * Because those lists are static, this also clears them for every other user of the static
	 * helpers.
	 */
	@Override
	public void destory() {
		TaskManager.getInstance().getConcurrentEngineManager()
				.cancelById(taskId, true);
		TaskManager.getInstance().getConcurrentEngineManager()
				.cancelById(addWhiteListTaskId, true);
		TaskManager.getInstance().getConcurrentEngineManager()
				.cancelById(uiInfoWhitePersonTaskId, true);
		TaskManager.getInstance().getConcurrentEngineManager()
				.cancelById(uiInfoWhiteWbUserIdTaskId, true);
		if (mBlackList != null) {
			mBlackList.clear();
			mBlackList = null;
		}

		if (uiInfoBalckList != null) {
			uiInfoBalckList.clear();
			uiInfoBalckList = null;
		}
	}

	/**
	 * This is a priority chain, and the first matching condition wins. For example, an intent with
	 * both IS_FROM_DEPT_ADD_PEOPLE and is_show_ext_recent_list gets origin 1, and personal space
	 * beats every flag. Several branches also set isShowMyself, which is later passed to the
	 * organization and role screens. The numeric origin codes are passed to PersonListOrigin
	 * unchanged.
	 */
	private void initGetDataType() {
		if (UserPrefs.isPersonalSpace()) {
			getDataType = new PersonListOrigin(7);
		} else if (isFindAppAdmin) {
			getDataType = new PersonListOrigin(9);
		} else if (isFromDeptAddPeople) {
			isShowMyself = true;
			getDataType = new PersonListOrigin(1);
		} else if (isFromDeptAddManager) {
			isShowMyself = true;
			getDataType = new PersonListOrigin(2);
		} else if (!StringUtils.isStickBlank(jsSelectPersonsRange)) {
			getDataType = new PersonListOrigin(4, jsSelectPersonsRange);
		} else if (isShowExtRecent) {
			if ("B".equals(mScheme)) {
				getDataType = new PersonListOrigin(5, "true");
			} else {
				getDataType = new PersonListOrigin(5);
			}
		} else if (isShowExtRecentWithoutMe) {
			isShowMyself = true;
			if ("B".equals(mScheme)) {
				// Under scheme "B" the outside-friend flag goes to PersonListOrigin as the string
				// "true" or "false".
				getDataType = new PersonListOrigin(8,
						String.valueOf(showExtFriend));
			} else {
				getDataType = new PersonListOrigin(8);
			}
		} else if (isMultiForward) {
			getDataType = new PersonListOrigin(6);
		} else if (uiInfo != null && uiInfo.isShowMe()) {
			isShowMyself = true;
			getDataType = new PersonListOrigin(2);
			view.T9SearchShowMyself(true);
		} else {
			isShowMyself = false;
			getDataType = new PersonListOrigin(3);
		}
	}

	private void initData() {
		sortedPersonDetails = new ArrayList<PersonDetail>();
		favList = new ArrayList<PersonDetail>();
		commonList = new ArrayList<PersonDetail>();
		shareObjects = new ArrayList<Object>();
		selectedPersonDetails = new ArrayList<PersonDetail>();
		selectedPersonId = new ArrayList<String>();

		selectOutPersons = new ArrayList<PersonDetail>();
		selectPersonOutContactIds = new ArrayList<String>();
	}

	/**
	 * With a null intent every flag keeps its field default, and the result type and multi-forward
	 * setup are skipped.
	 */
	private void initIntent(Intent intent) {
		if (intent != null) {
			showExtFriend = intent.getBooleanExtra(
					"intent_extra_extfriend", false);
			groupIdFromChat = intent.getStringExtra("intent_extra_groupid");
			mBlackList = intent
					.getStringArrayListExtra("extra_blacklist_lightapp");
			mWhiteList = intent
					.getStringArrayListExtra("extra_whitelist_lightapp");
			isFromAssignLeader = intent.getBooleanExtra(
					"intent_is_from_assign_leader", false);
			// Unchecked cast of a serializable extra. It is null when the extra is absent.
			leaderIds = (ArrayList<String>) intent
					.getSerializableExtra("intent_leaderid_list");
			isFromChat = intent.getBooleanExtra("intent_extra_from_chatting",
					false);
			isExtGroupAndFromChatSetting = intent.getBooleanExtra(
					"is_from_chatsetting_and_ext_group", false);
			isFromDeptAddPeople = intent
					.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
			isFindAppAdmin = intent.getBooleanExtra("is_from_find_app_admin",
					false);

			isShowExtRecent = intent.getBooleanExtra(
					"is_show_ext_recent_list", false);
			isShowExtRecentWithoutMe = intent.getBooleanExtra(
					"is_show_ext_recent_list_without_me", false);

			isShowWeixin = intent.getBooleanExtra("is_come_from_create_group",
					false);
			isFromDeptAddManager = intent.getBooleanExtra(
					"IS_FROM_DEPT_ADD_MANAGER", false);
			isShowCreateExtGroupRemind = intent.getBooleanExtra(
					"CREATE_EXT_GROUP_REMIND", false);
			isFromCreateGroupChat = intent.getBooleanExtra(
					"is_from_create_groupchat", false);
			groupClass = intent.getStringExtra("groupClass");

			isFromNewMsgFragment = intent.getBooleanExtra(
					"is_new_msg_fragment_to_select", false);
			isMultiForward = intent.getBooleanExtra("forward_multi_mode",
					false);
			isNotFinish = intent.getBooleanExtra("not_finish_itself", false);

			orgId = intent.getStringExtra("OrgId");

			// Department add modes force scheme "A", whatever was passed to the constructor, and
			// they need the view already set.
			if (isFromDeptAddPeople || isFromDeptAddManager) {
				mScheme = "A";
				view.T9SearchShowMyself(true);
			}

			uiInfo = (PersonContactUIInfo) intent
					.getSerializableExtra("intent_personcontact_select_personcontactuiinfo");

			// When UI info is present, its black ids replace the static UI black list and it
			// decides whether select-all is shown.
			if (uiInfo != null) {
				uiInfoBalckList = uiInfo.getBlackPersonIds();
				isShowSelectAll = uiInfo.isShowSelectAll();
			}

			mUri = intent.getData();
			data = intent.getExtras();

			// A deep link with host "createvoicemeeting" marks the intent for voice creation.
			// gotoGroupSelectActivity later reads that mark through the activity's intent. In this
			// case ActionType, multiple choice and pre-selection keep their defaults: action 0,
			// multiple choice true, no pre-selection.
			if (mUri != null
					&& "createvoicemeeting".equals(mUri.getHost())) {
				intent.putExtra("createVoice", true);
				createGroup = "create";
			} else {
				actionType = intent.getIntExtra("ActionType", 0);

				isMult = intent.getBooleanExtra("is_multiple_choice",
						true);
				isInitSelectedPersonOnCreate = intent.getBooleanExtra(
						"is_initselectpersononcreate_choice", false);
			}

			// The "grouplist" extra replaces any createGroup value set above, including "create"
			// from the deep link, and is null when absent. initShareData sets "create" again only
			// when a non-blank appId is present.
			if (data != null) {
				createGroup = data.getString("grouplist");

				appid = data.getString("appId");
				isFromType = data.getString("intent_is_from_type_key");
				isFromLightAppSelectPerson = data.getBoolean(
						"intent_isfrom_light_app_selectPerson", false);
				jsSelectPersonsRange = data
						.getString("js_selectpersons_range");
				initShareData();
			} else if (mUri != null) {
				appid = mUri.getQueryParameter("appId");
				initShareData();
			}
			// Group class "sale" forces operate mode. initResultBackType runs next and can
			// reassign resultType. Without an explicit result type, the "create" value set here
			// keeps operate mode.
			if (TextUtils.equals(groupClass, "sale")) {
				resultType = NEED_OPERATE_BACK;
				createGroup = "create";
			}
			// showPersonListTips may switch the scheme to "A" before initGetDataType reads it for
			// the external-recent variants.
			showPersonListTips();
			initResultBackType();
			initMultiForwardMode();
		}
	}

	/**
	 * This runs only when the view is the select activity itself. The right title button then
	 * closes this screen and clears the shared selection, which leaves the caller to handle a
	 * single pick. Because it runs inside initIntent, setView must already have been called.
	 */
	private void initMultiForwardMode() {
		if (isMultiForward) {
			final PersonContactsSelectActivity personContactsSelectActivity;
			if (view != null && view instanceof PersonContactsSelectActivity) {
				personContactsSelectActivity = (PersonContactsSelectActivity) view;
			} else {
				personContactsSelectActivity = null;
			}
			if (personContactsSelectActivity != null) {
				personContactsSelectActivity
						.getTitleBar()
						.setRightBtnStatus(View.VISIBLE);
				personContactsSelectActivity
						.getTitleBar()
						.setRightBtnText(
								AndroidUtils.s(R.string.personcontact_select_single_choice));
				personContactsSelectActivity
						.getTitleBar()
						.setTopRightClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TrackUtil.traceEvent("msg_forward_single");
								personContactsSelectActivity.finish();
								IntentExtraData.getInstance().clear();
							}
						});
			}
		}
	}

	/**
	 * The department-add tip takes precedence. A JS selection range also forces scheme "A" and
	 * hides the list header.
	 */
	private void showPersonListTips() {
		if (isFromDeptAddPeople) {
			view.showPersonListTips(context.getResources().getString(
					R.string.personcontactselect_unallot_persons));
		} else if (!StringUtils.isStickBlank(jsSelectPersonsRange)) {
			mScheme = "A";
			view.isListViewNoHeader(true);
			view.showPersonListTips(context.getResources().getString(
					R.string.personcontactselect_person_assing_person));
		}
	}

	/**
	 * An explicit PersonContactResultBackType from the extras wins. Its flags are checked in
	 * order, and if none is set, resultType keeps its earlier value. Without one, only action type
	 * 1 or createGroup "create" give operate mode; both isFromType branches and the last else give
	 * NEED_RESULT_BACK. The URI host check afterwards overrides everything. For example, host
	 * "share" gives create plus operate even if the extras asked for the list back.
	 */
	private void initResultBackType() {
		if (data != null) {
			resultBackType = (PersonContactResultBackType) data
					.getSerializable("personcontactselect_needresult_type");
		}

		if (resultBackType == null) {
			if (1 == actionType) {
				resultType = NEED_OPERATE_BACK;
			} else if (!StringUtils.isBlank(createGroup)
					&& "create".equals(createGroup)) {
				resultType = NEED_OPERATE_BACK;
			} else if ("is_from_create_task".equals(isFromType)) {
				resultType = NEED_RESULT_BACK;
			} else if ("is_from_lightapp".equals(isFromType)) {
				resultType = NEED_RESULT_BACK;
			} else {
				resultType = NEED_RESULT_BACK;
			}
		} else {
			if (resultBackType.isNeedPersonListBack()) {
				resultType = NEED_RESULT_BACK;
			} else if (resultBackType.isNeedOperateBusinessBack()) {
				resultType = NEED_OPERATE_BACK;
			} else if (resultBackType.isNeedGroupBack()) {
				resultType = NEED_GROUP_BACK;
			} else if (resultBackType.isNeedSelectPersonId()) {
				resultType = NEED_PERSONID_BACK;
			}
		}

		if (mUri != null) {
			if ("createvoicemeeting".equals(mUri.getHost())) {
				resultType = NEED_OPERATE_BACK;
			} else if ("share".equals(mUri.getHost())) {
				createGroup = "create";
				resultType = NEED_OPERATE_BACK;
			}
		}
	}

	/**
	 * Returns false whenever mBlackList is null or empty, even if the person is on the UI-info
	 * black list. Otherwise the check reads as (oid non-blank and listed) or (id on the UI black
	 * list), because && binds tighter than ||.
	 */
	public static boolean isBlackPerson(PersonDetail p) {
		if ((mBlackList != null && !mBlackList.isEmpty()) && (p != null)) {
			String pOid = p.oid;
			if (!StringUtils.isStickBlank(pOid)
					&& mBlackList.contains(pOid) || isUIInfoBlackListPerson(p)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * p must be non-null whenever the list is non-empty, since p.id is read directly.
	 */
	public static boolean isUIInfoBlackListPerson(PersonDetail p) {
		if (uiInfoBalckList != null && !uiInfoBalckList.isEmpty()
				&& uiInfoBalckList.contains(p.id)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A non-blank appId turns on group creation and runs the scheme check on the hosting activity.
	 */
	private void initShareData() {
		if (!StringUtils.isBlank(appid)) {
			createGroup = "create";
			SchemeUtil.isNeedVerifyScheme((Activity) context);
		}
	}

	/**
	 * Toggles one person. An id that is already selected is removed whatever person argument is
	 * passed, including null. Its detail is removed at the same index, which relies on the
	 * parallel lists. In single-choice mode adding clears all previous picks first: selecting A
	 * then B leaves only B. An unselected id with a null person changes nothing but still
	 * refreshes the view.
	 */
	@Override
	public void selectPerson(String personid, PersonDetail person, int index,
			boolean isFromSearch, int item_position) {
		if (selectedPersonId.contains(personid)) {
			int position = selectedPersonId.indexOf(personid);
			selectedPersonDetails.remove(position);
			selectedPersonId.remove(personid);
			// The lookup uses PersonDetail equality, so this removes the external entry only when
			// the same or an equal object was added.
			if (chooseExtPersons.contains(person))
				chooseExtPersons.remove(person);
		} else if (person != null) {
			if (!isMult) {
				selectedPersonId.clear();
				selectedPersonDetails.clear();
				chooseExtPersons.clear();
			}
			selectedPersonId.add(personid);
			selectedPersonDetails.add(person);
			if (person.isExtPerson()) {
				chooseExtPersons.add(person);
			}
		}
		view.refreshListViewWhenSelectPerson(selectedPersonDetails,
				selectedPersonId, index);
	}

	/**
	 * Merges a list into the selection and skips ids already present. With selection [a,b] and
	 * input [b,c], shouldClear false gives [a,b,c]. The input is copied first because callers may
	 * pass selectedPersonDetails itself, and clearing would otherwise empty the list being read. A
	 * null input with shouldClear true clears the selection but skips the view refresh.
	 */
	public void refreshBottomView(List<PersonDetail> selectedDatas,
			boolean shouldClear) {
		List<PersonDetail> personTmp = new ArrayList<PersonDetail>();
		if (selectedDatas != null) {
			personTmp.addAll(selectedDatas);
		}

		if (shouldClear) {
			selectedPersonId.clear();
			selectedPersonDetails.clear();
		}

		if (selectedDatas != null) {
			for (PersonDetail person : personTmp) {
				if (!selectedPersonId.contains(person.id)) {
					selectedPersonId.add(person.id);
					selectedPersonDetails.add(person);
				}
			}
			view.refreshListViewWhenSelectPerson(selectedPersonDetails,
					selectedPersonId, 1);
		}
	}

	/**
	 * Looks up the intent's white-list oids with a background task. The anonymous task's pList
	 * field carries the result from run to success, where it is merged without clearing the
	 * current selection. An empty lookup or a failure leaves the selection unchanged.
	 */
	public void refreshBottomViewWhenHaveWhitePersons(
			final ArrayList<String> mWhiteList) {
		addWhiteListTaskId = TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<Object>() {

					List<PersonDetail> pList = null;

					@Override
					public void success(Object data) {
						if (pList != null && !pList.isEmpty()) {
							refreshBottomView(pList, false);
						}
					}

					@Override
					public void run(Object data) throws AbsException {
						if (mWhiteList != null && !mWhiteList.isEmpty()) {
							pList = XTPersonDataHelper.getInstance()
									.getPersonsByOids(mWhiteList);
						}
					}

					@Override
					public void fail(Object data, AbsException exception) {

					}
				});
	}

	/**
	 * Same merge as the oid white list, but matched by person ids from the UI info, and only
	 * started when that list is non-empty.
	 */
	private void refreshUIWhenHaveUIInfoWhitePerson(
			final PersonContactUIInfo uiInfo) {
		if ((uiInfo != null)
				&& (uiInfo.getWhitePersonIds() != null && uiInfo
						.getWhitePersonIds().size() > 0)) {
			uiInfoWhitePersonTaskId = TaskManager.runInConcurrentTaskManager(
					null, new TaskManager.TaskRunnable<Object>() {

						List<PersonDetail> pList = null;

						@Override
						public void success(Object data) {
							if (pList != null && !pList.isEmpty()) {
								refreshBottomView(pList, false);
							}
						}

						@Override
						public void run(Object data) throws AbsException {
							pList = XTPersonDataHelper.getInstance()
									.getPersonsByIds(uiInfo.getWhitePersonIds());
						}

						@Override
						public void fail(Object data, AbsException exception) {

						}
					});
		}
	}

	/**
	 * Same again, matching wbUserIds from the UI info.
	 */
	private void refreshUIWhenHaveUIInfoWhiteWbUserId(
			final PersonContactUIInfo uiInfo) {
		if ((uiInfo != null)
				&& (uiInfo.getWhiteWbUserId() != null && uiInfo
						.getWhiteWbUserId().size() > 0)) {
			uiInfoWhiteWbUserIdTaskId = TaskManager.runInConcurrentTaskManager(
					null, new TaskManager.TaskRunnable<Object>() {

						List<PersonDetail> pList = null;

						@Override
						public void success(Object data) {
							if (pList != null && !pList.isEmpty()) {
								refreshBottomView(pList, false);
							}
						}

						@Override
						public void run(Object data) throws AbsException {
							pList = XTPersonDataHelper.getInstance()
									.getPersonsByWbUserIds(
											uiInfo.getWhiteWbUserId());
						}

						@Override
						public void fail(Object data, AbsException exception) {

						}
					});
		}
	}

	/**
	 * Two sources can pre-select people. First, a "selected_person_key" list in the extras
	 * replaces the selection, except when coming from a chat. Then, when pre-selection is
	 * requested and this is not a department add, the IntentExtraData list replaces it again. The
	 * singleton is cleared at once so later sub-screens do not read this list.
	 */
	public void initSelectedPersonOnCreate() {
		if (data != null) {
			isFromType = data.getString("intent_is_from_type_key");
			List<PersonDetail> items = (List<PersonDetail>) data
					.getSerializable("selected_person_key");
			if (!isFromChat)
				refreshBottomView(items, true);
		}

		if (isInitSelectedPersonOnCreate && !isFromDeptAddPeople) {
			@SuppressWarnings("unchecked")
			List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) IntentExtraData
					.getInstance().getExtra();
			IntentExtraData.getInstance().clear();
			// updateSelectedPersons also rebuilds the outside-contact lists. refreshBottomView
			// then clears and re-adds the same persons, so the net effect on ids and details is a
			// copy with duplicate ids removed.
			updateSelectedPersons(selectedPersonsFrom);
			refreshBottomView(selectedPersonsFrom, true);
		}
	}

	/**
	 * Replaces the selection wholesale without removing duplicates. A person whose pinyin equals
	 * OUTER_ENDING is also put into the outside-person lists. A null input leaves the selection
	 * empty and the outside lists as they were.
	 */
	private void updateSelectedPersons(List<PersonDetail> selectedPersonsFrom) {
		selectedPersonId.clear();
		selectedPersonDetails.clear();
		if (selectedPersonsFrom != null) {
			if (selectPersonOutContactIds == null) {
				selectPersonOutContactIds = new ArrayList<String>();
			} else {
				selectPersonOutContactIds.clear();
			}
			if (selectOutPersons == null) {
				selectOutPersons = new ArrayList<PersonDetail>();
			} else {
				selectOutPersons.clear();
			}
			for (PersonDetail person : selectedPersonsFrom) {
				selectedPersonId.add(person.id);
				selectedPersonDetails.add(person);
				if (MelvenixConfiguration.OUTER_ENDING.equals(person.pinyin)) {
					selectOutPersons.add(person);
					selectPersonOutContactIds.add(person.id);
				}
			}
		}
	}

	/**
	 * In multi-forward mode the message goes to everyone selected. Otherwise dojudgeFromQuit may
	 * already set a result and finish the screen, but doConfirmToEnd still runs after it.
	 */
	@Override
	public void doConfirmBtn() {

		if (isMultiForward) {
			this.intent.putExtra("forward_multi_send", true);
			doMultiForward((Activity) context, this.intent, null);
		} else {
			dojudgeFromQuit((Activity) context, selectedPersonDetails);
			doConfirmToEnd();
		}

	}

	/**
	 * Chooses one of three operations. Action type 1 shares to the selection, with names joined by
	 * "、" (for example [Li, Wang] becomes "Li、Wang"), and does nothing when the selection is
	 * empty. createGroup "create" rebuilds ids and outside lists and then creates the unverified
	 * users. A set groupId adds the persons to that group. If none of these applies, nothing
	 * happens.
	 */
	private void doPersonContactOperateBusiness() {
		if (1 == actionType) {
			if (selectedPersonDetails != null && selectedPersonDetails.size() > 0) {
				String confirmContent = "";
				String title = AndroidUtils.s(R.string.personcontact_select_make_sure_share_to_new_group);

				int length = selectedPersonDetails.size();
				for (int i = 0; i < length; i++) {
					if (i != length - 1) {
						confirmContent += (selectedPersonDetails.get(i).name + "、");
					} else {
						confirmContent += selectedPersonDetails.get(i).name;
					}
				}
				shareFileModel.doSendFileToCloudHub(title, confirmContent,
						false, selectedPersonId, selectedPersonDetails,
						selectPersonOutContactIds, selectOutPersons);
			}
		} else if (!StringUtils.isBlank(createGroup)
				&& "create".equals(createGroup)) {
			initSelectExtPerson();
			shareFileModel
					.remoteCreateUnverifiedUsers(false, selectedPersonId,
							selectedPersonDetails, selectPersonOutContactIds,
							selectOutPersons);
			if (showExtFriend) {
				TrackUtil.traceEvent("new_businesschat_confirm");
			}
		} else if (!TextUtils.isEmpty(groupId)) {
			shareFileModel.startAddPersonsInGroup(selectedPersonId,
					selectedPersonDetails, selectPersonOutContactIds,
					selectOutPersons, true);
		}
	}

	/**
	 * Rebuilds the id list from the details so both stay aligned after other code has changed the
	 * detail list. The outside lists are rebuilt from the OUTER_ENDING pinyin marker.
	 */
	private void initSelectExtPerson() {
		// 初始化外部联系人
		if (selectPersonOutContactIds == null) {
			selectPersonOutContactIds = new ArrayList<String>();
		} else {
			selectPersonOutContactIds.clear();
		}
		if (selectOutPersons == null) {
			selectOutPersons = new ArrayList<PersonDetail>();
		} else {
			selectOutPersons.clear();
		}

		selectedPersonId.clear();
		for (PersonDetail person : selectedPersonDetails) {
			selectedPersonId.add(person.id);
			if (MelvenixConfiguration.OUTER_ENDING.equals(person.pinyin)) {
				selectOutPersons.add(person);
				selectPersonOutContactIds.add(person.id);
			}
		}

		if (isFromDeptAddPeople) {
			TrackUtil.traceEvent("contact_mem_add_confirm");
			TrackUtil.traceEvent("contact_mem_add_tap", "联系人");
		}
	}

	/**
	 * A confirmation dialog is shown only when the UI info asks for one and supplies non-blank
	 * JSON. Blank content, or any exception while parsing it, returns the list directly instead.
	 */
	private void resultPersonListBack(Activity activity) {
		if (uiInfo != null && uiInfo.isShowCommonDialog()) {
			try {
				if (!StringUtils.isStickBlank(uiInfo
						.getCommonDialogContent())) {
					JSONObject jsonObject = new JSONObject(
							uiInfo.getCommonDialogContent());

					if (jsonObject != null) {
						initConfirmDialog(jsonObject);
					}
				} else {
					personListResultBack(activity);
				}
			} catch (Exception e) {
				personListResultBack(activity);
			}
		} else {
			personListResultBack(activity);
		}
	}

	/**
	 * Only JSON type 1 fills in text; any other type shows the dialog with an empty title and
	 * content. Type 1 expects at least one selected person, because it reads get(0). With three
	 * persons the multi title gets the first name and the count 3. For a non-external group, the
	 * content is the external tip if any selected person is external.
	 */
	private void initConfirmDialog(JSONObject jsonObject) {
		int type = jsonObject.optInt("type");

		String title = "";
		String content = "";

		switch (type) {
		case 1: {
			if (1 == selectedPersonDetails.size()) {
				title = AndroidUtils.s(
						R.string.select_voice_participant_norma_title,
						selectedPersonDetails.get(0).name);
			} else {
				title = AndroidUtils.s(
						R.string.select_voice_participant_muti_title,
						selectedPersonDetails.get(0).name,
						selectedPersonDetails.size());
			}

			boolean isExtGroup = jsonObject.optBoolean("isExtGroup");

			if (isExtGroup) {
				content = AndroidUtils
						.s(R.string.select_voice_participant_norma_tip);
			} else {
				boolean isSelectExtPerson = isSelectExtPerson();

				if (isSelectExtPerson) {
					content = AndroidUtils
							.s(R.string.select_voice_participant_out_tip);
				} else {
					content = AndroidUtils
							.s(R.string.select_voice_participant_norma_tip);
				}
			}

		}
			break;

		default:
			break;
		}

		showConfirmDialog(title, content);
	}

	/**
	 * Stops at the first external person. An empty selection gives false.
	 */
	private boolean isSelectExtPerson() {
		boolean isSelectExtPerson = false;
		for (PersonDetail personDetail : selectedPersonDetails) {
			if (personDetail.isExtPerson()) {
				isSelectExtPerson = true;
				break;
			}
		}
		return isSelectExtPerson;
	}

	/**
	 * Cancel has no listener, so it only closes the dialog. Confirm returns the list and closes
	 * the screen.
	 */
	private void showConfirmDialog(String title, String content) {
		DialogFactory.showMyDialog2Btn((Activity) context, title, content,
				AndroidUtils.s(R.string.cancel), null,
				AndroidUtils.s(R.string.confirm), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(View view) {
						personListResultBack((Activity) context);
					}
				}, false, false);
	}

	/**
	 * The selection travels through the IntentExtraData singleton, not the result intent, which is
	 * empty. The caller must read the singleton on RESULT_OK.
	 */
	private void personListResultBack(Activity activity) {
		Intent intent = new Intent();
		IntentExtraData.getInstance().putExtra(selectedPersonDetails);

		activity.setResult(Activity.RESULT_OK, intent);
		finishThisActivity(activity);
	}

	/**
	 * Ids ending in "_yzjend" mark unverified persons, such as those created by
	 * onInputPhoneNumberResult. If any are present, the share model takes over the add-to-group
	 * flow. Otherwise the ids go straight back. Every selected id must be non-null for endsWith.
	 */
	private void intentPersonIdBack(Activity activity) {
		final List<PersonDetail> unverifiedUsers = new ArrayList<PersonDetail>();
		if (selectedPersonDetails != null && selectedPersonDetails.size() > 0) {
			for (int i = 0; i < selectedPersonDetails.size(); i++) {
				if (selectedPersonDetails.get(i).id.endsWith("_yzjend")) {
					unverifiedUsers.add(selectedPersonDetails.get(i));
				}
			}
		}
		if (unverifiedUsers.size() > 0) {
			shareFileModel.startAddPersonsInGroup(selectedPersonId,
					selectedPersonDetails, selectPersonOutContactIds,
					selectOutPersons, false);
		} else {
			addPersonInGroup(isShowCreateExtGroupRemind, selectedPersonDetails);
		}
	}

	/**
	 * At most two external persons are collected, which is enough to decide whether to add the
	 * "and so on" text. The message is built as reason + first name + optional "so on" + the
	 * create-group explanation. No dialog appears for an external group opened from chat settings.
	 * Confirm returns the ids, and cancel leaves the screen open.
	 */
	private void addPersonInGroup(boolean isShowCreateExtGroupRemind,
			List<PersonDetail> selectedPersonDetails) {
		List<PersonDetail> extPersons = new ArrayList<>();
		if (isShowCreateExtGroupRemind && selectedPersonDetails != null
				&& selectedPersonDetails.size() > 0) {
			for (int index = 0; index < selectedPersonDetails.size(); index++) {
				if (selectedPersonDetails.get(index).isExtPerson()) {
					extPersons.add(selectedPersonDetails.get(index));
					if (extPersons.size() == 2)
						break;
				}
			}
		}
		if (extPersons.size() > 0 && !isExtGroupAndFromChatSetting) {
			PersonDetail personDetail = extPersons.get(0);
			String content = AndroidUtils
					.s(R.string.contact_reason);
			content += personDetail.name;
			if (extPersons.size() > 1)
				content += AndroidUtils
						.s(R.string.contact_so_on);

			content += AndroidUtils
					.s(R.string.personcontact_select_create_a_group_because_extperson);
			DialogFactory.showMyDialog2Btn((Activity) context, "", content,
					AndroidUtils
							.s(R.string.cancel),
					null, AndroidUtils
							.s(R.string.confirm),
					new MyDialogBase.onBtnClickListener() {
						@Override
						public void onBtnClick(View view) {
							returnChatSetting((Activity) context);
						}
					}, false, false);
		} else {
			returnChatSetting((Activity) context);
		}
	}

	/**
	 * The ids go in as a String array and the details as a Serializable. Outside-contact ids are
	 * added only when there is at least one.
	 */
	private void returnChatSetting(Activity activity) {
		Intent result = new Intent();
		result.putExtra("personId",
				(String[]) selectedPersonId.toArray(new String[0]));
		result.putExtra("intent_from_selectReplyContact_addGroupUsers",
				(Serializable) selectedPersonDetails);
		if (selectPersonOutContactIds != null
				&& !selectPersonOutContactIds.isEmpty()) {
			result.putExtra("personIdOutContact", selectPersonOutContactIds);
		}
		activity.setResult(Activity.RESULT_OK, result);
		finishThisActivity(activity);
	}

	/**
	 * Request code 1 closes this screen when the next screen succeeded, and code 2 reloads
	 * everything from the intent.
	 */
	@Override
	public void onActivityResult(Activity activity, final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		case 1:
			if (Activity.RESULT_OK == resultCode) {
				finishThisActivity(activity);
			}
			break;
		case 2:
			startGetPersonData();
			break;
		case PersonContactsSelectActivity.ADD_MOBILE_CONTACT:
			if (data != null && Activity.RESULT_OK == resultCode) {
				doReqMobileContactBack(activity, data);
			}
			break;

		case PersonContactsSelectActivity.REQ_TO_INVITE_PHONE_NUMBER:
			if (data != null && Activity.RESULT_OK == resultCode) {
				onInputPhoneNumberResult(data);
			}
			break;

		case PersonContactsSelectActivity.REQ_TO_MOBILE_CONTACE_SELECTOR:
			if (data != null && Activity.RESULT_OK == resultCode) {
				doReqPersonFromBack(data, activity, null);
			}
			break;

		// The singleton's list is copied and the singleton cleared before either callee runs, so
		// their own fallback to IntentExtraData finds nothing. tempPersons is never null here, so
		// this block runs for every result, including a cancel with null data. The callees return
		// early when data is null and no persons came back.
		case PersonContactsSelectActivity.REQ_SELECTED_FROM: {
			List<PersonDetail> tempPersons = new ArrayList<>();
			@SuppressWarnings("unchecked")
			List<PersonDetail> getSelectResult = (List<PersonDetail>) IntentExtraData
					.getInstance().getExtra();
			if (getSelectResult != null) {
				tempPersons.addAll(getSelectResult);
			}
			IntentExtraData.getInstance().putExtra(null);

			if ((data != null && Activity.RESULT_OK == resultCode)
					|| tempPersons != null) {
				if (isMultiForward) {
					doMultiForward(activity, data, tempPersons);
				} else {
					doReqPersonFromBack(data, activity, tempPersons);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * NEED_GROUP_BACK has no action here.
	 */
	private void doConfirmToEnd() {
		switch (resultType) {
		case NEED_OPERATE_BACK:
			doPersonContactOperateBusiness();
			break;

		case NEED_GROUP_BACK:

			break;

		case NEED_RESULT_BACK:
			resultPersonListBack((Activity) context);
			break;
		case NEED_PERSONID_BACK:
			intentPersonIdBack((Activity) context);
			break;
		}
	}

	/**
	 * Builds comma-terminated lists: wbUserIds u1 and u2 give "u1,u2,". It finishes the screen,
	 * but callers carry on with their own steps afterwards.
	 */
	private void dojudgeFromQuit(Activity activity,
			List<PersonDetail> selectedPerson) {
		if (isFromQuit) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sb_name = new StringBuilder();
			for (PersonDetail pd : selectedPerson) {
				sb.append(pd.wbUserId).append(",");
				sb_name.append(pd.name).append(",");
			}
			Intent intent = new Intent();
			intent.putExtra("key_set_admins", sb.toString());
			intent.putExtra("key_set_adminsnames", sb_name.toString());
			activity.setResult(Activity.RESULT_OK, intent);
			finishThisActivity(activity);
		}
	}

	/**
	 * intentGroup is this presenter's own intent object, not a new one. Every extra put here stays
	 * on this.intent, where doMultiForward later reads "forward_intent" and the share messages.
	 * The voice flag comes from the activity's intent, where initIntent set "createVoice" for the
	 * voice-meeting deep link.
	 */
	@Override
	public void gotoGroupSelectActivity(final Activity activity,
			boolean isToShare) {
		if (isMultiForward) {
			TrackUtil.traceEvent("forward_more_groups");
		}
		Intent intentGroup = intent;
		intentGroup.putExtra("is_multiple_choice", isMult);
		intentGroup.putExtra("intent_is_from_person_select",
				!activity.getIntent()
						.getBooleanExtra("createVoice", false));
		IntentExtraData.getInstance().putExtra(selectedPersonDetails);
		intentGroup.putExtra("appId", appid);
		intentGroup.putExtra("intent_sendlocalfile", isLocalFile);
		intentGroup.putExtra("intent_sendlocalfile_object", shareObjects);
		intentGroup.putExtra("is_from_forward", isToShare);
		intentGroup.putExtra("forward_multi_mode", isMultiForward);

		intentGroup.putExtra(
				"is_show_bottom_btn_selected_empty",
				uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);

		if (isFromChat) {
			intentGroup.putExtra("intent_extra_from_chatting", isFromChat);
			intentGroup.putExtra("intent_extra_groupid", groupIdFromChat);
		}
		if (isFromAssignLeader) {
			intentGroup.putExtra("intent_is_from_assign_leader", true);
			intentGroup.putExtra("intent_leaderid_list", leaderIds);
		}
		// Bundles the share message or merged messages into a nested intent, which doMultiForward
		// falls back to when the top-level extras are absent.
		Intent forwardIntent = new Intent();
		SendMessageItem shareSendMsg = (SendMessageItem) intent
				.getSerializableExtra("ShareMsg");
		List<SendMessageItem> shareSendMsgs = (List<SendMessageItem>) intent
				.getSerializableExtra("ShareMergeMsgs");
		if (shareSendMsg != null) {
			forwardIntent.putExtra("ShareMsg", shareSendMsg);
		}
		if (shareSendMsgs != null) {
			forwardIntent.putExtra("ShareMergeMsgs",
					(Serializable) shareSendMsgs);
		}
		intentGroup.putExtra("forward_intent", forwardIntent);
		intentGroup.putExtra("is_from_find_app_admin", isFindAppAdmin);

		intentGroup.putExtra("intent_is_show_selectAll", isShowSelectAll);
		intentGroup.setClass(activity, GroupSelectListActivity.class);
		activity.startActivityForResult(intentGroup, PersonContactsSelectActivity.REQ_SELECTED_FROM);
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * Passes the whole presenter intent as the nested forward intent. The confirm-to-share flag is
	 * true only for action type 1.
	 */
	@Override
	public void gotoOutsideFriendsActivity(Activity activity) {
		if (isMultiForward) {
			TrackUtil.traceEvent("forward_more_friends");
		}
		Intent intentOut = new Intent();
		intentOut.putExtra("isEditModle", true);
		intentOut.setClass(activity, OutSideFriendsActivity.class);
		intentOut.putExtra("is_multiple_choice", isMult);
		intentOut.putExtra("intent_is_from_person_select", true);
		intentOut.putExtra("intent_is_confirm_to_share",
				1 == actionType ? true : false);
		intentOut.putExtra("is_show_ext_recent_list", isShowExtRecent);
		intentOut.putExtra("is_come_from_create_group", isShowWeixin);
		intentOut.putExtra("is_from_create_groupchat",
				isFromCreateGroupChat);
		intentOut.putExtra("forward_intent", intent);

		intentOut.putExtra(
				"is_show_bottom_btn_selected_empty",
				uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);

		IntentExtraData.getInstance().putExtra(selectedPersonDetails);
		if (isFromChat) {
			intentOut.putExtra("intent_extra_from_chatting", isFromChat);
			intentOut.putExtra("intent_extra_groupid", groupIdFromChat);
		}
		if (isFromAssignLeader) {
			intentOut.putExtra("intent_is_from_assign_leader", true);
			intentOut.putExtra("intent_leaderid_list", leaderIds);
		}

		intentOut.putExtra("forward_multi_mode", isMultiForward);

		activity.startActivityForResult(intentOut, PersonContactsSelectActivity.REQ_SELECTED_FROM);
	}

	/**
	 * Uses ADD_MOBILE_CONTACT, so the result comes back through doReqMobileContactBack.
	 */
	@Override
	public void gotoInviteColleagueActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, InviteColleagueActivity.class);
		IntentExtraData.getInstance().putExtra(selectedPersonDetails);
		intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", isFromDeptAddPeople);
		intent.putExtra("IS_FROM_DEPT_ADD_MOBILE", true);
		intent.putExtra("intent_is_from_selectmodel", true);
		intent.putExtra("IS_FROM_DEPT_ADD_MANAGER", isFromDeptAddManager);
		intent.putExtra(
				"is_show_bottom_btn_selected_empty",
				uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
		intent.putExtra("orgId", orgId);

		activity.startActivityForResult(intent, PersonContactsSelectActivity.ADD_MOBILE_CONTACT);
	}

	/**
	 * intent_is_showMe is put twice. In department-add modes the second put forces it to true,
	 * overwriting isShowMyself.
	 */
	@Override
	public void gotoNavorgActivity(final Activity activity,
			boolean isShowCompanyRoleInfo) {
		if (isMultiForward) {
			TrackUtil.traceEvent("forward_more_structure");
		}
		Intent intentOrg = new Intent();
		intentOrg.setClass(activity, OrganStructureActivity.class);
		intentOrg.putExtra("is_multiple_choice", isMult);
		intentOrg.putExtra("intent_is_selectmodel", true);
		intentOrg.putExtra("intent_is_from_person_select", true);
		intentOrg.putExtra("forward_intent", intent);
		intentOrg.putExtra("fromwhere", "organization");

		IntentExtraData.getInstance().putExtra(selectedPersonDetails);

		intentOrg.putExtra("intent_isfrom_light_app_selectPerson",
				isFromLightAppSelectPerson);
		intentOrg.putExtra("intent_is_show_selectAll", isShowSelectAll);
		intentOrg.putExtra(
				"is_show_bottom_btn_selected_empty",
				uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);

		intentOrg.putExtra("intent_is_showMe", isShowMyself);

		if (isFromChat) {
			intentOrg.putExtra("intent_extra_from_chatting", isFromChat);
			intentOrg.putExtra("intent_extra_groupid", groupIdFromChat);
		}

		if (isFromDeptAddPeople || isFromDeptAddManager) {
			intentOrg.putExtra("intent_is_showMe", true);
			intentOrg.putExtra("IS_FROM_DEPT_ADD_MANAGER", isFromDeptAddManager);
		}

		if (isFromDeptAddPeople) {
			intentOrg.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
		}

		if (isFromAssignLeader) {
			intentOrg.putExtra("intent_is_from_assign_leader", true);
			intentOrg.putExtra("intent_leaderid_list", leaderIds);
		}

		intentOrg.putExtra("forward_multi_mode", isMultiForward);

		activity.startActivityForResult(intentOrg, PersonContactsSelectActivity.REQ_SELECTED_FROM);
	}

	/**
	 * Empties the detail list only for the duration of the send call, so the file targets the file
	 * helper and not the selected people, then restores the details. The id list is not emptied.
	 */
	@Override
	public void doSendFileToFileHelper(Activity activity) {
		List<PersonDetail> tmpPersons = new ArrayList<PersonDetail>();
		if (selectedPersonDetails != null && selectedPersonDetails.size() > 0) {
			tmpPersons.addAll(selectedPersonDetails);
			selectedPersonDetails.clear();
		}
		String title = activity.getResources().getString(
				R.string.personcontactselect_confirm_tofilehelper_title);
		String confirmContent = activity.getResources().getString(
				R.string.personcontactselect_confirm_filehelper_content);
		shareFileModel.doSendFileToCloudHub(title, confirmContent, true,
				selectedPersonId, selectedPersonDetails,
				selectPersonOutContactIds, selectOutPersons);
		if (tmpPersons != null && tmpPersons.size() > 0) {
			selectedPersonDetails.addAll(tmpPersons);
		}
	}

	/**
	 * Returns the input list object unchanged when it is null or empty, or when no black list is
	 * set. Otherwise it returns a new list without black-listed persons. The UI-info black list
	 * has an effect only through isBlackPerson, so only when mBlackList is non-empty.
	 */
	public static List<PersonDetail> returnNotBlackPersons(
			List<PersonDetail> datas) {
		if (datas != null && !datas.isEmpty() && mBlackList != null
				&& !mBlackList.isEmpty()) {
			List<PersonDetail> values = new ArrayList<PersonDetail>();
			for (PersonDetail p : datas) {
				if (!isBlackPerson(p)) {
					values.add(p);
				}
			}

			datas = values;
		}
		return datas;
	}

	private void finishThisActivity(Activity activity) {
		if (activity instanceof PersonContactsSelectActivity) {
			((PersonContactsSelectActivity) activity).finish();
		} else {
			activity.finish();
		}

	}

	/**
	 * Does nothing for null data. A returned shareGroupId switches to add-to-group mode: with
	 * "g1", groupId becomes g1 and confirm then adds persons to g1, unless actionType is 1. A
	 * returned group means a share target was picked. Otherwise the returned persons (list
	 * argument first, then the singleton) replace the selection, and when the sub-screen asked to
	 * confirm, the outside lists are rebuilt and the result mode runs.
	 */
	private void doReqPersonFromBack(Intent data, Activity activity,
			List<PersonDetail> tempPersons) {
		if (data != null) {
			boolean is_confirm_to_end = false;
			final String shareGroupId = (data != null) ? data
					.getStringExtra("shareGroupId") : "";
			if (!TextUtils.isEmpty(shareGroupId)) {
				groupId = shareGroupId;
				createGroup = "";
				resultType = NEED_OPERATE_BACK;
			}
			Group shareObjectsGroup = (data != null) ? (Group) data
					.getSerializableExtra("is_from_shareobjects") : null;
			SendMessageItem shareSendMsg = (data != null) ? (SendMessageItem) data
					.getSerializableExtra("intent_sendlocalfile_sharemsg")
					: null;
			if (shareObjectsGroup != null) {
				if (shareSendMsg != null) {
					ActivityIntentTools.shareMsgToGroup(activity,
							shareSendMsg, shareObjectsGroup,
							shareFileModel.shareSendMsgs,
							shareFileModel.shareGroupId,
							shareFileModel.shareGroupName,
							shareFileModel.shareGroupType, isNotFinish);
				} else {
					shareFileModel.gotoChatActivityWithShareObjects(activity,
							shareObjectsGroup);
				}
			} else {
				List<PersonDetail> selectedPersonsFrom = new ArrayList<PersonDetail>();
				List<PersonDetail> getSelectResult;
				if (tempPersons != null && !tempPersons.isEmpty()) {
					getSelectResult = tempPersons;
				} else {
					getSelectResult = (List<PersonDetail>) IntentExtraData
							.getInstance().getExtra();
				}
				if (getSelectResult != null) {
					selectedPersonsFrom.addAll(getSelectResult);
				}
				IntentExtraData.getInstance().putExtra(null);
				dojudgeFromQuit(activity, selectedPersonsFrom);

				if (data != null) {
					is_confirm_to_end = data.getBooleanExtra(
							"intent_is_confirm_to_end", false);
				}

				refreshBottomView(selectedPersonsFrom, true);

				if (is_confirm_to_end) {
					updateSelectedPersons(selectedPersonsFrom);
					doConfirmToEnd();
				}
			}
		}
	}

	/**
	 * Returns early when the screen is finishing or nothing was passed. When data is null,
	 * resultPersons must be non-null; the callers pass either this.intent or a non-null list.
	 * Sending happens only if data carries forward_multi_send, which the confirm button and the
	 * auto-finish path put on this.intent. Otherwise the method only refreshes the shown
	 * selection.
	 */
	@SuppressWarnings("unchecked")
	private void doMultiForward(Activity activity, Intent data,
			List<PersonDetail> resultPersons) {

		if ((data == null && resultPersons.isEmpty()) || intent == null
				|| activity == null || activity.isFinishing()) {
			return;
		}
		boolean isSend = (data != null) ? data.getBooleanExtra(
				"forward_multi_send", false) : false;

		// The messages are read from this.intent, not from data, and only when data is non-null.
		// If neither is found there, the nested "forward_intent" is tried.
		SendMessageItem shareSendMsg = (data != null) ? (SendMessageItem) intent
				.getSerializableExtra("ShareMsg") : null;
		List<SendMessageItem> shareSendMsgs = (data != null) ? (List<SendMessageItem>) intent
				.getSerializableExtra("ShareMergeMsgs") : null;
		if (shareSendMsg == null && shareSendMsgs == null) {
			Intent forwardIntent = intent.getParcelableExtra("forward_intent");
			if (forwardIntent != null) {
				shareSendMsg = (SendMessageItem) forwardIntent
						.getSerializableExtra("ShareMsg");
				shareSendMsgs = (List<SendMessageItem>) forwardIntent
						.getSerializableExtra("ShareMergeMsgs");
			}
		}

		List<PersonDetail> tempPersons = new ArrayList<>();
		List<PersonDetail> getSelectResult;
		if (resultPersons != null && !resultPersons.isEmpty()) {
			getSelectResult = resultPersons;
		} else {
			getSelectResult = (List<PersonDetail>) IntentExtraData
					.getInstance().getExtra();
		}
		if (getSelectResult != null) {
			tempPersons.addAll(getSelectResult);
		}
		IntentExtraData.getInstance().putExtra(null);

		// A non-empty returned list replaces the selection. Otherwise tempPersons refers to the
		// current selection itself.
		if (tempPersons != null && tempPersons.size() > 0) {
			selectedPersonDetails.clear();
			selectedPersonId.clear();
			if (tempPersons != null) {
				selectedPersonDetails.addAll(tempPersons);
				for (PersonDetail personDetail : tempPersons) {
					selectedPersonId.add(personDetail.id);
				}
			}
		} else {
			tempPersons = selectedPersonDetails;
		}
		view.refreshListViewWhenSelectPerson(tempPersons, selectedPersonId, 1);
		if (isSend) {
			if (shareSendMsg != null) {
				// Each recipient gets its own clone with a reset message id. Fake persons are
				// treated as groups, their id set as groupId; others get it as toUserId. Two
				// recipients, one fake, give one group message and one direct message.
				for (int index = 0; index < tempPersons.size(); index++) {
					SendMessageItem sendMessageItem = (SendMessageItem) shareSendMsg.clone();
					sendMessageItem.resetMsgId();
					PersonDetail personDetail = tempPersons.get(index);
					if (personDetail.isFake) {
						sendMessageItem.groupId = personDetail.id;
						SendMsgManager.getInstance()
								.sendMessage(sendMessageItem);
					} else {
						sendMessageItem.toUserId = personDetail.id;
						SendMsgManager.getInstance()
								.sendMessage(sendMessageItem);
					}
				}
			} else if (shareSendMsgs != null) {
				// Group id and type default to empty and -1. If either is missing, it is read from
				// the nested forward intent on the activity's intent, not on this.intent.
				String shareGroupId = intent
						.getStringExtra("shareMergeMsgGroupId");
				int shareGroupType = intent.getIntExtra(
						"shareMergeMsgGroupType", -1);

				Intent forwardIntent = activity.getIntent().getParcelableExtra(
						"forward_intent");
				if (TextUtils.isEmpty(shareGroupId) && forwardIntent != null) {
					shareGroupId = forwardIntent.getStringExtra("shareMergeMsgGroupId");
				}
				if (shareGroupType == -1 && forwardIntent != null) {
					shareGroupType = forwardIntent
							.getIntExtra("shareMergeMsgGroupType", -1);
				}

				for (int index = 0; index < tempPersons.size(); index++) {
					PersonDetail personDetail = tempPersons.get(index);
					ActivityIntentTools.createMergeMsg(activity, shareSendMsgs,
							personDetail, shareGroupId, shareGroupType);
				}
			}
			ToastUtils
					.showMessage(
							activity,
							AndroidUtils
									.s(R.string.personcontact_forward_success));
			// After sending, the screen closes and an app-wide "please_finish_yourself" broadcast
			// goes out.
			finishThisActivity(activity);
			MelvenixApplication.getContext().sendBroadcast(
					new Intent("please_finish_yourself"));
		}
	}

	/**
	 * With "Finish" set, the returned persons replace only the detail list before the list is
	 * returned; ids are not rebuilt on that path. Without it, both lists are replaced and the view
	 * is refreshed. The singleton is cleared in both branches.
	 */
	private void doReqMobileContactBack(Activity activity, Intent data) {
		if (data != null) {
			boolean isneedfinish = data.getBooleanExtra("Finish", false);
			if (isneedfinish) {
				List<PersonDetail> selectedPersonsFrom = new ArrayList<PersonDetail>();
				@SuppressWarnings("unchecked")
				List<PersonDetail> getSelectResult = (List<PersonDetail>) IntentExtraData
						.getInstance().getExtra();
				if (getSelectResult != null) {
					selectedPersonsFrom.addAll(getSelectResult);
				}
				IntentExtraData.getInstance().putExtra(null);
				selectedPersonDetails.clear();
				if (selectedPersonsFrom != null) {
					selectedPersonDetails.addAll(selectedPersonsFrom);
				}

				// resultPersonListBack closes the screen itself, or after its confirmation dialog.
				resultPersonListBack((Activity) context);
			} else {
				List<PersonDetail> selectedPersonsFrom = new ArrayList<PersonDetail>();
				@SuppressWarnings("unchecked")
				List<PersonDetail> getSelectResult = (List<PersonDetail>) IntentExtraData
						.getInstance().getExtra();
				if (getSelectResult != null) {
					selectedPersonsFrom.addAll(getSelectResult);
				}
				IntentExtraData.getInstance().putExtra(null);

				selectedPersonDetails.clear();
				selectedPersonId.clear();
				if (selectedPersonsFrom != null) {
					selectedPersonDetails.addAll(selectedPersonsFrom);
					for (PersonDetail personDetail : selectedPersonsFrom) {
						selectedPersonId.add(personDetail.id);
					}
				}
				view.refreshListViewWhenSelectPerson(selectedPersonDetails,
						selectedPersonId, 1);
			}
		}
	}

	/**
	 * Copies the sorted persons into the presenter's own list and computes the index sections from
	 * it. The alphabet button is always shown in personal space, shown under scheme "A" unless
	 * multi-forwarding, and hidden otherwise. A null result is passed to the view as is.
	 */
	@Override
	public void getPersonSortList(List<PersonDetail> sortPersons) {
		if (sortPersons != null) {
			if (sortedPersonDetails != null) {
				sortedPersonDetails.clear();
				sortedPersonDetails.addAll(sortPersons);
			} else {
				sortedPersonDetails = new ArrayList<PersonDetail>();
				sortedPersonDetails.addAll(sortPersons);
			}

			view.setAdapterSectionsValues(PersonUtils
					.getSections(sortedPersonDetails));
			view.refreshPersonListView(sortedPersonDetails);

			// 选人界面也支持点页面右侧的索引快速跳转
			if (UserPrefs.isPersonalSpace()) {
				view.isShowAlphabetButton(true);
			} else if ("A".equals(mScheme)) {
				if (isMultiForward) {
					view.isShowAlphabetButton(false);
				} else {
					view.isShowAlphabetButton(true);
				}
			} else {
				view.isShowAlphabetButton(false);
			}
		} else {
			view.refreshPersonListView(sortPersons);
		}
	}

	/**
	 * A null list keeps the previous share objects. These are later sent to the group selector as
	 * intent_sendlocalfile_object.
	 */
	@Override
	public void getShareObject(List<Object> objectList) {
		if (objectList != null) {
			if (shareObjects == null) {
				shareObjects = new ArrayList<Object>();
			}
			shareObjects.clear();
			shareObjects.addAll(objectList);
		}
	}

	@Override
	public void isShowFileHelper(boolean isShow) {
		view.isShowFileHelper(isShow);
	}

	@Override
	public void isShowExtraFriendView(boolean isShow) {
		view.isShowExtFriendView(isShow);
	}

	/**
	 * Share type 1 is the action type that sends confirm down the share-file path.
	 */
	@Override
	public void isFromLocalAndShareType(boolean isLocal, int shareType) {
		isLocalFile = isLocal;
		actionType = shareType;
	}

	@Override
	public void createVaules(String create) {
		createGroup = create;
	}

	@Override
	public void isFinishActivity(boolean isFinish) {
		if (isFinish) {
			finishThisActivity((Activity) context);
		}
	}

	/**
	 * Replaces both the result mode and the intent, so later navigation and multi-forward read the
	 * new intent.
	 */
	@Override
	public void resultBack(int type, Intent newIntent) {
		resultType = type;
		intent = newIntent;
	}

	/**
	 * Adopts the given list objects in place of the current ones. A null argument keeps the
	 * existing list. The id and detail lists should be passed together so they stay aligned.
	 */
	@Override
	public void refreshSelectData(List<String> selectedPersonId,
			List<PersonDetail> selectedPersonDetails,
			ArrayList<String> selectPersonOutContactIds,
			ArrayList<PersonDetail> selectOutPersons) {
		if (selectedPersonDetails != null)
			this.selectedPersonDetails = selectedPersonDetails;
		if (selectedPersonId != null)
			this.selectedPersonId = selectedPersonId;
		if (selectPersonOutContactIds != null)
			this.selectPersonOutContactIds = selectPersonOutContactIds;
		if (selectOutPersons != null)
			this.selectOutPersons = selectOutPersons;
	}

	@Override
	public void startAddPersonInGroup(boolean isStart) {
		if (isStart)
			addPersonInGroup(isShowCreateExtGroupRemind, selectedPersonDetails);
	}

	/**
	 * Builds the same extras as returnChatSetting. It uses the cached group or, when none is
	 * cached, a new Group holding only the groupId, and gives both to the view.
	 */
	@Override
	public void addPersonToGroup() {
		Intent data = new Intent();
		data.putExtra("personId",
				(String[]) selectedPersonId.toArray(new String[0]));
		data.putExtra("intent_from_selectReplyContact_addGroupUsers",
				(Serializable) selectedPersonDetails);
		if (selectPersonOutContactIds != null
				&& !selectPersonOutContactIds.isEmpty()) {
			data.putExtra("personIdOutContact", selectPersonOutContactIds);
		}

		Group group = Cache.loadGroup(groupId);
		if (group == null) {
			group = new Group();
			group.groupId = groupId;
		}
		view.addPerson(data, group, 2, null, true);
	}

	/**
	 * Runs only when creating a group chat or when the UI info asks to hide empty header sections.
	 * run counts persons, outside friends and groups off the main thread. success hides each empty
	 * section; otherwise it shows a section already marked shown, or the organization and group
	 * views when creating a group chat. With only one person cached and no groups, the
	 * organization and group views are hidden. success creates uiInfo when it is missing, so later
	 * reads see that object.
	 */
	private void refreshPersonContactHeaderUI() {
		if (isFromCreateGroupChat
				|| (uiInfo != null && uiInfo.isFilterEmptyHeaderView())) {
			TaskManager
					.runInConcurrentTaskManager(
							null,
							new TaskManager.TaskRunnable<Object>() {

								boolean isOnlyOnePerson = false;
								boolean withoutSideFriends = false;
								boolean withoutGroupChat = false;

								@Override
								public void success(Object data) {
									if (uiInfo == null) {
										uiInfo = new PersonContactUIInfo();
									}

									if (isOnlyOnePerson) {
										uiInfo.setShowOrganizationView(false);
									} else {
										if (uiInfo.isShowOrganizationView()
												|| isFromCreateGroupChat) {
											uiInfo.setShowOrganizationView(true);
										}
									}

									if (withoutGroupChat) {
										uiInfo.setShowGroupView(false);
									} else {
										if (uiInfo.isShowGroupView()
												|| isFromCreateGroupChat) {
											uiInfo.setShowGroupView(true);
										}
									}

									if (withoutSideFriends) {
										uiInfo.setShowExtraFriendView(false);
									} else {
										if (uiInfo.isShowExtraFriendView()) {
											uiInfo.setShowExtraFriendView(true);
										}
									}

									if (isFromCreateGroupChat) {
										// 从创建聊天中的选人也暂不显示企业角色
										uiInfo.setShowNavOrgActivityRoleTags(false);

										// 从创建聊天中的选人也暂不显示企业角色选择
										uiInfo.setShowHeaderCompanyRoleTags(false);
									}

									view.refreshListViewHeaderUI(uiInfo);
								}

								@Override
								public void run(Object data)
										throws AbsException {
									if (Cache.checkOnly1Person()) {
										isOnlyOnePerson = true;
									} else {
										isOnlyOnePerson = false;
									}

									if (XTPersonDataHelper.getInstance()
											.getExtFriendsCount() > 0) {
										withoutSideFriends = false;
									} else {
										withoutSideFriends = true;
									}

									if (XTMessageDataHelper.getGroupCount() > 0) {
										withoutGroupChat = false;
									} else {
										withoutGroupChat = true;
									}
								}

								@Override
								public void fail(Object data,
										AbsException exception) {
									// Builds a new local UI info, so the uiInfo field is left
									// unchanged. Flags that run did not reach keep their false
									// defaults, which show those sections.
									PersonContactUIInfo uiInfo = new PersonContactUIInfo();
									if (isOnlyOnePerson) {
										uiInfo.setShowOrganizationView(false);
									} else {
										uiInfo.setShowOrganizationView(true);
									}

									if (withoutGroupChat) {
										uiInfo.setShowGroupView(false);
									} else {
										uiInfo.setShowGroupView(true);
									}

									if (withoutSideFriends) {
										uiInfo.setShowExtraFriendView(false);
									} else {
										uiInfo.setShowExtraFriendView(true);
									}

									uiInfo.setShowNavOrgActivityRoleTags(false);

									uiInfo.setShowHeaderCompanyRoleTags(false);

									view.refreshListViewHeaderUI(uiInfo);
								}
							});
		}
	}

	/**
	 * If the UI info turns role tags off, they are hidden without a request. Otherwise, including
	 * when there is no UI info, the server decides, and a failed request hides them.
	 */
	private void isShowCompanyRoleView() {
		if (uiInfo != null && !uiInfo.isShowHeaderCompanyRoleTags()) {
			view.isShowHeaderCompanyRoles(false);
		} else {
			IsCompanyHasRoleTagRequest request = new IsCompanyHasRoleTagRequest(
					new Response.Listener<Boolean>() {

						@Override
						protected void onSuccess(Boolean response) {
							view.isShowHeaderCompanyRoles(response);
						}

						@Override
						protected void onFail(NetworkException exception) {
							view.isShowHeaderCompanyRoles(false);
						}
					});
			NetManager.getInstance().sendRequest(request);
		}
	}

	/**
	 * Only persons that ShareFileModel reports as unverified are sent, as a Base64-encoded request
	 * string. On success each returned user is stored locally, or replaced by the stored copy when
	 * one exists, and added to the outside lists. The selection is then rebuilt: entries not
	 * ending in "_yzjend" are kept, followed by the returned users. After that the flow either
	 * opens the group-share screen or creates a group. An empty response only closes the progress
	 * dialog.
	 */
	private void convertUnverifiedUser(final boolean isAddPerson,
			final String groupId, final String succToast) {

		List<PersonDetail> unverifiedUsers = ShareFileModel
				.getUnverifiedUser(selectedPersonDetails);
		if (unverifiedUsers != null && unverifiedUsers.size() > 0) {
			String requsetstr = ShareFileModel
					.getCreateUnverifiedUserRequestStr(unverifiedUsers);
			if (!StringUtils.isStickBlank(requsetstr)) {

				CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(
						new Response.Listener<CreateBatchUnverifiedUserInfo>() {
							@Override
							protected void onSuccess(
									CreateBatchUnverifiedUserInfo response) {

								List<UnverifiedUserBean> unverifiedList = response
										.getExtIds();
								if (unverifiedList != null
										&& !unverifiedList.isEmpty()) {
									List<PersonDetail> newUnverifiedUser = new ArrayList<PersonDetail>();
									List<String> newUnverifiedUserId = new ArrayList<String>();
									for (int i = 0; i < unverifiedList.size(); i++) {
										PersonDetail personDetail = ShareFileModel
												.changeUnverifiedUser2PersonDetail(unverifiedList
														.get(i));
										if (personDetail != null) {
											PersonDetail localPerson = XTPersonDataHelper
													.getInstance()
													.getPersonDetail(
															personDetail.id);
											if (localPerson != null) {
												personDetail = localPerson;
											} else {
												XTPersonDataHelper.getInstance()
														.insertOrUpdate(
																personDetail);
											}

											selectOutPersons.add(personDetail);
											newUnverifiedUser.add(personDetail);
											selectPersonOutContactIds
													.add(personDetail.id);
											newUnverifiedUserId
													.add(personDetail.id);
										}
									}
									List<PersonDetail> selectPerson = new ArrayList<PersonDetail>();
									List<String> selectPersonId = new ArrayList<String>();
									for (int i = 0; i < selectedPersonDetails
											.size(); i++) {
										if (!selectedPersonDetails.get(i).id
												.endsWith("_yzjend")) {
											selectPerson
													.add(selectedPersonDetails
															.get(i));
											selectPersonId
													.add(selectedPersonDetails
															.get(i).id);
										}
									}

									if (newUnverifiedUser != null
											&& newUnverifiedUser.size() > 0) {
										selectPerson.addAll(newUnverifiedUser);
									}
									if (newUnverifiedUserId != null
											&& newUnverifiedUserId.size() > 0) {
										selectPersonId
												.addAll(newUnverifiedUserId);
									}
									if (selectPerson != null
											&& selectedPersonDetails != null) {
										selectedPersonDetails.clear();
										selectedPersonDetails
												.addAll(selectPerson);
									}

									if (selectPersonId != null
											&& selectedPersonId != null) {
										selectedPersonId.clear();
										selectedPersonId.addAll(selectPersonId);
									}

									if (isAddPerson) {
										view.dismissProgress();
										Intent intent = new Intent(
												context,
												ShareToWxCreateGroupActivity.class);
										intent.putExtra("wx_share_group_id",
												groupId);
										IntentExtraData.getInstance().putExtra(
												selectedPersonId);
										context.startActivity(intent);
									} else {
										createGroupByWX(succToast);
									}
								} else {
									view.dismissProgress();
								}
							}

							@Override
							protected void onFail(NetworkException exception) {
								view.dismissProgress();
								view.showToast(exception.getErrorMessage());
							}
						});

				// getBytes uses the platform default charset before encoding.
				String userStrRequset = new String(Base64.encodeBase64(requsetstr.getBytes()));
				request.setUserStr(userStrRequset);
				NetManager.getInstance().sendRequest(request);
			}
		} else {
			if (isAddPerson) {
				view.dismissProgress();
				Intent intent = new Intent(context,
						ShareToWxCreateGroupActivity.class);
				intent.putExtra("wx_share_group_id", groupId);
				IntentExtraData.getInstance().putExtra(selectedPersonId);
				context.startActivity(intent);
			} else {
				createGroupByWX(succToast);
			}
		}
	}

	/**
	 * With nothing selected, no group is created and the link is shared for the given group.
	 * Otherwise the view's group is cleared and a progress dialog shown before the unverified
	 * users are converted and the group is created.
	 */
	@Override
	public void createGroupByWX(final Group group, final String succToast) {
		if (selectedPersonId == null || selectedPersonId.size() <= 0) {
			inviteWechatToYZJ(group, succToast);
			return;
		}
		view.setGroup(null);
		view.showProgrss(AndroidUtils
				.s(R.string.personcontact_select_group_creating));
		convertUnverifiedUser(false, "", succToast);

	}

	/**
	 * Exactly one selected person creates a single group with only that id, so userIds is not used
	 * then. Otherwise a group is created with the current user's ext id first: a selection of [p1,
	 * p2] gives [me, p1, p2]. A successful create goes on to share the invite link.
	 */
	private void createGroupByWX(final String succToast) {
		List<String> userIds = new ArrayList<>();
		userIds.add(Me.get().getExtId());
		if (selectedPersonId != null) {
			userIds.addAll(selectedPersonId);
		}

		if (selectedPersonId.size() == 1) {
			CreateSingleGroupRequest request = new CreateSingleGroupRequest(
					new Response.Listener<Group>() {
						@Override
						protected boolean handledBefore() {
							return view.isActivityFinishing();
						}

						@Override
						protected void onSuccess(Group group) {
							if (group != null) {
								view.setGroup(group);
								inviteWechatToYZJ(group, succToast);
							}
							view.dismissProgress();
						}

						@Override
						protected void onFail(NetworkException exception) {
							view.dismissProgress();
							view.showToast(exception.getErrorMessage());
						}
					});

			request.setParam("", selectedPersonId);
			NetManager.getInstance().sendRequest(request);
		} else {
			CreateGroupRequest request = new CreateGroupRequest(
					new Response.Listener<CreateGroupRequest.CreateGroupResponse>() {

						@Override
						protected boolean handledBefore() {
							return view.isActivityFinishing();
						}

						@Override
						protected void onSuccess(CreateGroupRequest.CreateGroupResponse response) {
							if (response != null && response.group != null) {
								view.setWXCreateGroupWithPerson(true);
								view.setGroup(response.group);
								inviteWechatToYZJ(response.group, succToast);
							}
							view.dismissProgress();
						}

						@Override
						protected void onFail(NetworkException exception) {
							view.dismissProgress();
							view.showToast(exception.getErrorMessage());
						}
					});

			request.setParams("", "", userIds, true, null);
			NetManager.getInstance().sendRequest(request);
		}
	}

	@Override
	public void inviteWechatToYZJ(Group group, String succToast) {
		getShareInfo(group, succToast);
	}

	/**
	 * Asks for a QR code link for the group, or for a null group id when the group is null. On
	 * success, a non-empty group id switches the presenter to add-to-group mode for that group,
	 * and the link is shared. On failure the view's group is cleared. The progress dialog is
	 * closed either way.
	 */
	private void getShareInfo(final Group group, final String succToast) {
		CreateQRCodeRequest request = new CreateQRCodeRequest();
		request.groupId = group == null ? null : group.groupId;
		request.extId = Me.get().getExtId();
		CreateQRCodeResponse response = new CreateQRCodeResponse();
		NetInterface.doHttpRemote((Activity) context, request, response,
				new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
					@Override
					public void callback(com.dornemex.eas.eclite.support.net.Response r) {
						view.dismissProgress();
						if (r.isSuccess()) {
							view.setGroup(group);
							CreateQRCodeResponse resp = (CreateQRCodeResponse) r;
							final String s = group == null ? null
									: group.groupId;
							if (!TextUtils.isEmpty(s)) {
								groupId = s;
								createGroup = "";
								resultType = NEED_OPERATE_BACK;
							}
							shareLinkToWX(resp, succToast);
						} else {
							view.setGroup(null);
						}
					}
				});
	}

	/**
	 * SharedUtil is created lazily and reused. The share target and type codes are passed to
	 * MediaMessage unchanged. The thumbnail is the app icon and is left out when decoding returns
	 * null.
	 */
	private void shareLinkToWX(CreateQRCodeResponse resp, String successToast) {
		if (mSharedUtil == null) {
			mSharedUtil = new SharedUtil(context);
		}
		MediaMessage media = new MediaMessage();
		media.shareTarget = 2;
		media.isShareToFriendCircle = false;
		media.shareType = 3;
		media.shareUrl = resp.url;
		media.shareTitle = resp.weixinTitle;
		media.shareContent = resp.weixinDesc;
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.app_icon);
		if (thumb != null)
			media.thumbData = WXUtil.bmpToByteArray(thumb, true);
		mSharedUtil.shareMediaMessage(media, successToast);
	}

	private void shareLinkToWX(CreateQRCodeResponse resp) {
		shareLinkToWX(resp, "");
	}

	/**
	 * The result comes back through onInputPhoneNumberResult with a name and phone.
	 */
	@Override
	public void gotoInvitePhoneNumberActivity() {
		Intent intent = new Intent();
		intent.setClass(context, InvitesPhoneNumberActivity.class);
		intent.putExtra("intent_is_from_mobilecontactselector", true);
		intent.putExtra(
				"is_show_bottom_btn_selected_empty",
				uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
		((Activity) context).startActivityForResult(intent, PersonContactsSelectActivity.REQ_TO_INVITE_PHONE_NUMBER);
	}

	/**
	 * The result is handled by doReqPersonFromBack with no list argument, so the persons are read
	 * from the singleton.
	 */
	@Override
	public void gotoMObileContactSelectorActivity() {
		Intent intent = new Intent();
		intent.setClass(context, MobileContactSelectorActivity.class);
		intent.putExtra("intent_isfrom_personcontactselect", true);
		intent.putExtra(
				"is_show_bottom_btn_selected_empty",
				uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
		IntentExtraData.getInstance().putExtra(selectedPersonDetails);

		((Activity) context).startActivityForResult(intent, PersonContactsSelectActivity.REQ_TO_MOBILE_CONTACE_SELECTOR);
	}

	/**
	 * Creates a local person whose id is the current millisecond count followed by "_yzjend",
	 * which intentPersonIdBack and convertUnverifiedUser treat as unverified. The name falls back
	 * to the phone number when blank. Adding goes through selectPerson, so single-choice mode
	 * drops earlier picks.
	 */
	private void onInputPhoneNumberResult(Intent data) {
		String name = data.getStringExtra("result_name_back");
		String phone = data.getStringExtra("result_phone_back");
		PersonDetail personDetail = new PersonDetail();
		personDetail.id = System.currentTimeMillis() + "_yzjend";
		personDetail.defaultPhone = phone;
		personDetail.name = StringUtils.isStickBlank(name) ? phone : name;
		selectPerson(personDetail.id, personDetail, 1, false, 0);
	}

	/**
	 * Does nothing without a context or a group id. Otherwise the unverified users are converted
	 * and the group-share screen opens for that group.
	 */
	@Override
	public void createGroupForWechatShare(String groupId, String userId,
			String succToast) {
		if (context == null || TextUtils.isEmpty(groupId)) {
			return;
		}
		convertUnverifiedUser(true, groupId, succToast);

	}

	/**
	 * The result returns under REQ_SELECTED_FROM, so it follows the same path as the group and
	 * organization pickers.
	 */
	@Override
	public void gotoCompanyRoleTagsActivity(Activity activity) {
		Intent intent = new Intent();
		IntentExtraData.getInstance().putExtra(selectedPersonDetails);
		intent.setClass(context, PersonContactRolesActivity.class);

		intent.putExtra("intent_is_showme", isShowMyself);
		intent.putExtra("is_multiple_choice", isMult);
		intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
		intent.putExtra(
				"is_show_bottom_btn_selected_empty",
				uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);

		activity.startActivityForResult(intent, PersonContactsSelectActivity.REQ_SELECTED_FROM);
	}
}
