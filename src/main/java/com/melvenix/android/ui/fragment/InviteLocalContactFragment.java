/*
 * Lists the device's phone contacts so the user can invite them, and offers other invite routes
 * (share link, phone-number entry, QR code, web import, recommendations) in a list header. Once
 * the activity exists, a background task reads the local contacts, sends them with
 * GetLocalRecContactRequest, and hands the server's matches to a second task. That task copies
 * server data onto contacts with the same fixed number, and refreshCurrentList then fills
 * phonePeopleList for the indexed list. Typing in the search box runs a cancellable filter over
 * tmpAllList, and clearing it restores the full list. Invite callbacks record a status per contact
 * in mInviteMap, both lists and local storage. In the department-add and select modes, chosen
 * people collect in mSelectedPersons, show in a horizontal strip and go back to the caller through
 * IntentExtraData.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PhonePeopleDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.InviteWebImportActivity;
import com.melvenix.android.ui.activity.LocalContactRecommendActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.adapter.InviteLocalContactAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.viewinterface.iIndexListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetLocalRecContactRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements iIndexListView so an alphabet index can ask this fragment for list positions;
 * setAdapterSectionsValues is required by that interface and does nothing here.
 */
public class InviteLocalContactFragment extends KDBaseFragment implements iIndexListView {
    /**
     * Extra keys put on the intent that opens InvitesPhoneNumberActivity;
     * INTENT_IS_FROM_SELECTMODEL has the same text as the literal read in onCreateView.
     */
    public static final String BUNDLE_FROMCREATE = "BUNDLE_FROMCREATE";
    public static final String INTENT_IS_FROM_SELECTMODEL = "intent_is_from_selectmodel";
    public static final String KEY_ISINVITATION_APPROVE = "key_isinvitation_approve";
    private View headerMatchViewItem;//匹配的一项
    private RelativeLayout person_select_bottom_layout;
    private HorizontalListView mHorizontalListView;
    private SelectedPersonAdapter mHorizontalAdapter;
    private TextView confirmBtn;
    private ListView headerListView;
    private List<PhonePeople> headerMatchList;
    private List<PhonePeople> headerMatchListAll;
    private List<PhonePeople> headerCurListAll;
    private ImageView headerMoreView;
    private InviteLocalContactAdapter headerAdapter;
    View headerViewOther;
    View ll_invite_way_other_body;
    private boolean isShowAll = false;
    private final int NORMAL_MATCH_COUNT = 3;

    private ImageView alphabetButton;
    public IndexableListView listView;
    private TextView tvAlphabetToast;
    private View permissionTipsView;
    /**
     * Contacts built for upload inside the load task, marked as uploaded only after the server
     * request succeeds.
     */
    private List<ContactPerson> uploadContacts;
    private EditText editSearchInput;
    private TextView searchBtn;
    private ImageView searchClearIcon;
    private View searchBoxView;
    private InviteLocalContactAdapter adapter;
    /**
     * Rows the adapter shows; always refilled in place with clear and addAll so the adapter keeps
     * the same list reference.
     */
    private List<PhonePeople> phonePeopleList;
    /**
     * Full local contact list from the load task; search filters it and an empty search restores
     * phonePeopleList from it, so it stays null until loading has run.
     */
    private List<PhonePeople> tmpAllList;
    /**
     * Latest invite status per contact, keyed by getMapKey, reapplied to fresh search results by
     * getCombineList.
     */
    private HashMap<String, PhonePeople> mInviteMap = new HashMap<String, PhonePeople>();
    private ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;
    private final String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Ids of background tasks, kept so a newer search or combine can cancel the older one and
     * onDetach can cancel all of them; -1 means none started yet.
     */
    private long mGetLocalContactsTaskId = -1;
    private int mCombineFromServerTaskId = -1;
    private int mQueryLocalContactsTaskId = -1;
    private int mGetHottestContactsTaskId = -1;
    private boolean isAdmin = false;
    private InviteInfo shareInfo = null;
    /**
     * Loaded from ShellSPConfigModule in onCreateView; a non-admin may use the invite routes only
     * when invitation is "1".
     */
    private String invitation = "0";
    private String isInvitationApprove = "1";
    private String fromWhere = "";
    private SharedUtil mSharedUtil = null;
    private boolean isFromCreate = false;
    private boolean isFromDeptAddManager = false;//是否是从设置部门管理员进入
    private boolean isSelectedModel = false;
    /**
     * Selection passed in by the caller through IntentExtraData and handed back on confirm;
     * mHorizontalAdapter holds this same list, so later code changes it in place rather than
     * reassigning it.
     */
    public List<PersonDetail> mSelectedPersons = new ArrayList<PersonDetail>();
    /**
     * People whose pinyin equals OUTER_ENDING; refreshBottomView appends them after the other
     * selected people, and in manager mode the adapter shares this list.
     */
    private List<PersonDetail> mUnverifyPersons = new ArrayList<PersonDetail>(); //手机未被绑定
    private boolean isFromDeptAddPeople = false;//是否是从添加人员进入
    /**
     * Request codes matched in onActivityResult.
     */
    private final int REQ_TO_RECOMMEND = 111;
    private final int REQ_TO_INVITE_PHONE = 110;
    /**
     * Help pages opened from the question buttons in the header, built on the configured host.
     */
    private final String wxHelpUrl = MelvenixConfiguration.host
            + "/operate/guide/wxadd.html";
    private final String phoneHelpUrl = MelvenixConfiguration.host
            + "/operate/guide/phoneadd.html";
    private boolean isBottomBtnSelectEmpty = false;//当传入空列表时也需要confirm可用
    private View invite_item_commond;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fag_invite_local_contact, container, false);
        // initDatas must run before any adapter is built, because it replaces mSelectedPersons
        // with the caller's list.
        initSearchBox(contentView);
        initDatas();
        permissionTipsView = contentView.findViewById(R.id.invite_local_contact_permission);
        listView = (IndexableListView) contentView.findViewById(R.id.invite_local_contact_listview);
        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        // isAdmin is read before initHeaderInviteWayOther, which uses it to show or hide the web
        // import entry.
        isAdmin = Me.get().isAdmin();
        invitation = ShellSPConfigModule.getInstance().getInvitation();
        isInvitationApprove = ShellSPConfigModule.getInstance().getIsInviteApprove();
        fromWhere = mActivity.getIntent().getStringExtra("fromwhere");
        isFromDeptAddManager = mActivity.getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);
        isFromDeptAddPeople = mActivity.getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        isSelectedModel = mActivity.getIntent().getBooleanExtra("intent_is_from_selectmodel", false);
        mSharedUtil = new SharedUtil(mActivity);
        // Must come after listView is found above, because it calls addHeaderView on it.
        initHeaderInviteWayOther();
        // One-shot flag: it is consumed and reset here, so only the first opening after creating
        // an enterprise counts as isFromCreate, which is later forwarded as BUNDLE_FROMCREATE.
        if (RuntimeConfig.isJustCreateEnterprise) {
            isFromCreate = true;
            RuntimeConfig.isJustCreateEnterprise = false;
        }
        phonePeopleList = new ArrayList<PhonePeople>();
        adapter = new InviteLocalContactAdapter(mActivity, phonePeopleList);
        // In the department-add and select modes the adapter is asked to fetch the phone user id,
        // which onInviteOk stores as wbUserId.
        if (isFromDeptAddPeople || isSelectedModel) {
            adapter.setIsNeedGetPhoneUserId(true);
        }
        // Invite callbacks map onto stored statuses: 1 while inviting, 3 on failure, 2 on success,
        // or 5 when the returned errorCode is 5018.
        adapter.setSendInviteListener(new InviteLocalContactAdapter.OnSendInviteListener() {
            @Override
            public void onInviteOk(final PhonePeople people, String userId, boolean isFromSendMsg, InviteInfo inviteInfo) {
                // getResources needs the fragment attached, so tracking is skipped if the callback
                // arrives after detaching.
                if (isAdded()) {
                    TrackUtil.sendInviteNewToUMeng(isAdmin, isInvitationApprove,
                            fromWhere,getResources().getString(R.string.invite_way_key_colleague));
                }

                if (inviteInfo != null && inviteInfo.errorCode == 5018) {
                    refreshInviteStatus(people, 5);
                } else {
                    refreshInviteStatus(people, 2);
                }
                // Each successful invite also adds a PersonDetail with status 1 to the selection,
                // so the bottom strip and confirm count include it.
                PersonDetail p = new PersonDetail();
                p.wbUserId = userId;
                p.name = people.getName();
                p.defaultPhone = people.getNumberFixed();
                p.status = 1;
                mSelectedPersons.add(p);
                refreshBottomView();
            }

            @Override
            public void onInviting(PhonePeople people) {
                refreshInviteStatus(people, 1);
            }

            @Override
            public void onInviteFailed(PhonePeople people) {
                refreshInviteStatus(people, 3);
            }
        });
        if (isFromDeptAddManager) {
            adapter.setBtnForWorkmate(false);
        } else {
            adapter.setBtnForWorkmate(true);
        }
        if (isFromDeptAddManager) {
            // In manager mode, adding or removing a person through the adapter keeps
            // mUnverifyPersons in sync; entries are tagged by setting pinyin to OUTER_ENDING.
            adapter.mOnAddPersonListener = new InviteLocalContactAdapter.OnAddPersonListener() {

                @Override
                public void onAddedPerson(PhonePeople userInfo, String personid) {
                    PersonDetail p = new PersonDetail();
                    p.id = personid;
                    p.defaultPhone = userInfo.getNumberFixed();
                    p.name = userInfo.getName();
                    p.pinyin = MelvenixConfiguration.OUTER_ENDING;
                    // contains depends on PersonDetail equality, so repeated adds of an equal
                    // person are skipped.
                    if (!mUnverifyPersons.contains(p)) {
                        mUnverifyPersons.add(p);
                    }
                    adapter.notifyDataSetChanged();
                    refreshBottomView();
                }

                @Override
                public void onDeledPerson(PhonePeople userInfo, String personid) {
                    // Matches by id or by fixed number, but only among OUTER_ENDING entries; the
                    // break after removing avoids continuing to iterate a list that was just
                    // changed.
                    for (PersonDetail p : mUnverifyPersons) {
                        if ((p.id.equals(personid) || (userInfo.getNumberFixed().equals(p.defaultPhone))) && p.pinyin.equals(MelvenixConfiguration.OUTER_ENDING)) {
                            mUnverifyPersons.remove(p);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshBottomView();
                }
            };
            // Seeds mUnverifyPersons with the OUTER_ENDING people already in the caller's
            // selection, then shares the list with the adapter by reference.
            mUnverifyPersons = new ArrayList<PersonDetail>();
            if (mSelectedPersons != null && !mSelectedPersons.isEmpty()) {
                for (PersonDetail p : mSelectedPersons) {
                    if (MelvenixConfiguration.OUTER_ENDING.equals(p.pinyin)) {
                        mUnverifyPersons.add(p);
                    }
                }
            }
            adapter.mUnverifyPersons = mUnverifyPersons;
        }
        listView.setAdapter(adapter);

        alphabetButton = (ImageView) contentView.findViewById(R.id.invite_local_contact_alphabet);
        tvAlphabetToast = (TextView) contentView.findViewById(R.id.invite_local_contact_alphabet_toast);
        tvAlphabetToast.setVisibility(View.GONE);

        initListener();
        // Empty-result view tied to the search box with the phone filter; the text watcher from
        // initSearchBox calls it, so it has to exist before the user types.
        mContactSearchEmptyAndInviteView = new ContactSearchEmptyAndInviteView(mActivity, contentView, editSearchInput, ContactSearchEmptyAndInviteView.FILTER_PHONE, false);

        confirmBtn = (TextView) contentView.findViewById(R.id.confirm_btn);
        confirmBtn.setVisibility(View.VISIBLE);
        // Starts disabled; refreshBottomView below sets the real text and enabled state from the
        // selection.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(confirm_btn);
        person_select_bottom_layout = (RelativeLayout) contentView.findViewById(R.id.person_select_bottom_layout);
        // The selection strip appears only in the department-add-people or select modes.
        person_select_bottom_layout.setVisibility(isFromDeptAddPeople || isSelectedModel ? View.VISIBLE : View.GONE);
        mHorizontalListView = (HorizontalListView) contentView.findViewById(R.id.hlv_selected_person);
        mHorizontalAdapter = new SelectedPersonAdapter(getActivity(), mSelectedPersons);
        mHorizontalListView.setAdapter(mHorizontalAdapter);
        refreshBottomView();
        // Tapping a chip in the strip removes that person through selectPerson; the size check
        // ignores positions beyond the current list.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position < mSelectedPersons.size()) {
                    PersonDetail p = mSelectedPersons.get(position);
                    if (p != null) {
                        selectPerson(p);
                    }
                }
            }
        });

        return contentView;
    }

    /**
     * Takes the list the caller left in the IntentExtraData singleton and clears the holder so it
     * is used only once; a missing list becomes an empty one.
     */
    private void initDatas() {
        mSelectedPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
        IntentExtraData.getInstance().putExtra(null);
        isBottomBtnSelectEmpty = getActivity().getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        if (mSelectedPersons == null) {
            mSelectedPersons = new ArrayList<PersonDetail>();
        }
    }

    /**
     * The invite-routes header is inflated without a parent and added as a non-selectable header,
     * so list positions of contacts are offset by the header count, which getCharAt accounts for.
     */
    private void initHeaderInviteWayOther() {
        headerViewOther = LayoutInflater.from(mActivity).inflate(R.layout.act_invite_way_other,
                null);
        ll_invite_way_other_body = (LinearLayout) headerViewOther.findViewById(R.id.ll_invite_way_other_body);
        invite_item_commond = headerViewOther.findViewById(R.id.invite_item_commond);
        headerViewOther.findViewById(R.id.invite_item_webimport).setVisibility(
                isAdmin ? View.VISIBLE : View.GONE);
        headerViewOther.findViewById(R.id.invite_item_webimport_diver).setVisibility(
                isAdmin ? View.VISIBLE : View.GONE);
        // The recommended-colleagues entry is hidden here, though its click listener is still
        // attached in initListener.
        invite_item_commond.setVisibility(View.GONE);

        listView.addHeaderView(headerViewOther, null, false);
    }

    /**
     * Writes the status to the given contact and to mInviteMap, then to entries in phonePeopleList
     * and tmpAllList with the same map key, since those lists may hold different objects for that
     * contact. The change is then stored through PhonePeopleDataHelper. Example: onInviting sets
     * 1, and a later onInviteOk overwrites it with 2 in both lists and in storage.
     */
    private void refreshInviteStatus(PhonePeople people, int status) {
        people.inviteStauts = status;
        mInviteMap.put(people.getMapKey(), people);
        for (PhonePeople pp : phonePeopleList) {
            if (pp.getMapKey().equals(people.getMapKey())) {
                pp.inviteStauts = status;
            }
        }
        adapter.notifyDataSetChanged();
        if (tmpAllList != null) {
            for (PhonePeople pp : tmpAllList) {
                if (pp.getMapKey().equals(people.getMapKey())) {
                    pp.inviteStauts = status;
                }
            }
        }

        PhonePeopleDataHelper dataHelper = new PhonePeopleDataHelper(mActivity);
        dataHelper.updateInviteStatus(people);
    }

    private void initSearchBox(View contentView) {
        searchBoxView = contentView.findViewById(R.id.invite_local_contact_searchbox);
        editSearchInput = (EditText) contentView.findViewById(R.id.txtSearchedit);
        searchBtn = (TextView) contentView.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        editSearchInput.setHint(R.string.contact_search_mobile_contact);
        searchClearIcon = (ImageView) contentView.findViewById(R.id.search_header_clear);

        editSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a keyword exists, the clear icon shows and the invite-routes body is
                // hidden so results sit directly under the search box.
                String keyword = editSearchInput.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    searchClearIcon.setVisibility(View.VISIBLE);
                    ll_invite_way_other_body.setVisibility(View.GONE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                    mContactSearchEmptyAndInviteView.hideEmptyTips();
                    ll_invite_way_other_body.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text becomes the adapter's highlight key. A blank value, such as "
                // ", cancels any running search and restores the full list. If tmpAllList is still
                // null because loading has not finished, the shown list is left unchanged.
                String input = s.toString().trim();
                adapter.setCurrentKey(input);
                if (StringUtils.isBlank(input)) {
                    TaskManager.getInstance().getConcurrentEngineManager().cancelById(mQueryLocalContactsTaskId, true);
                    if (tmpAllList != null) {
                        phonePeopleList.clear();
                        phonePeopleList.addAll(tmpAllList);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0);
                    }
                } else {
                    // Each change starts a new search task, and that call cancels the previous
                    // one, so only the latest keyword's result is shown.
                    startQueryLocalContactsTask(input);
                }
            }
        });
        searchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the watcher above, which restores the full list.
                editSearchInput.setText("");
            }
        });
    }

    /**
     * The share, web import and QR code routes are hidden in manager and select modes; their
     * listeners are attached regardless.
     */
    private void initListener() {
        headerViewOther.findViewById(R.id.ll_qrcode_invite).setOnClickListener(onItemClick);
        if (isFromDeptAddManager) {
            headerViewOther.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
            headerViewOther.findViewById(R.id.invite_item_webimport).setVisibility(View.GONE);
            headerViewOther.findViewById(R.id.invite_item_webimport_diver).setVisibility(View.GONE);
            headerViewOther.findViewById(R.id.ll_qrcode_invite).setVisibility(View.GONE);
            headerViewOther.findViewById(R.id.iv_qr_code_line).setVisibility(View.GONE);
        }

        if (isFromDeptAddPeople || isSelectedModel) {
            headerViewOther.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
            headerViewOther.findViewById(R.id.invite_item_webimport).setVisibility(View.GONE);
            headerViewOther.findViewById(R.id.invite_item_webimport_diver).setVisibility(View.GONE);
            headerViewOther.findViewById(R.id.ll_qrcode_invite).setVisibility(View.GONE);
            headerViewOther.findViewById(R.id.iv_qr_code_line).setVisibility(View.GONE);
        }

        headerViewOther.findViewById(R.id.invite_item_wechat).setOnClickListener(onItemClick);
        headerViewOther.findViewById(R.id.invite_item_mobile).setOnClickListener(onItemClick);
        headerViewOther.findViewById(R.id.invite_item_webimport).setOnClickListener(onItemClick);
        headerViewOther.findViewById(R.id.invite_btn_wx_question).setOnClickListener(onItemClick);
        headerViewOther.findViewById(R.id.invite_btn_phone_question).setOnClickListener(onItemClick);
        invite_item_commond.setOnClickListener(onItemClick);
        // Touching the list hides the soft keyboard; returning false lets scrolling and item
        // clicks proceed normally.
        listView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideInputManager(mActivity);
                return false;
            }
        });
    }

    /**
     * Dispatches header clicks by view id. The share, phone, QR code and web import routes show
     * the no-permission dialog when the user is not an admin and invitation is not "1". The help
     * and recommendation entries skip that check.
     */
    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.invite_item_wechat:// 微信
                    TrackUtil.traceEvent("invite_item_click",
                            getResources().getString(R.string.invite_item_click_weichat));
                    if (!isAdmin && !"1".equals(invitation)) {
                        showNotInviteRoleDialog();
                    } else {
                        // Records that the share started from the colleague invite flow before
                        // shareToWXAndQQ fetches or reuses the invite link.
                        AppPrefs.setIsColleagesWX(true);
                        shareToWXAndQQ(R.id.invite_item_wechat);
                        //友盟统计邀请方式点击
                        TrackUtil.sendInviteMsgToUmeng(isAdmin, isInvitationApprove,
                                fromWhere, "微信");
                    }
                    break;
                case R.id.invite_btn_wx_question:// 微信邀请帮助
                    ActivityUtils.gotoNewsWebActivity(mActivity, wxHelpUrl, getResources()
                            .getString(R.string.invite_item_wechat));
                    break;
                case R.id.invite_item_mobile:// 邀请手机通讯录朋友
                    TrackUtil.traceEvent("invite_item_click",
                            getResources().getString(R.string.invite_item_click_phone));
                    if (!isAdmin && !"1".equals(invitation)) {
                        showNotInviteRoleDialog();
                    } else {
                        gotoInvitesPhoneNumberActivity();
                        //友盟统计邀请方式点击
                        TrackUtil.sendInviteMsgToUmeng(isAdmin, isInvitationApprove,
                                fromWhere, "手机号");
                    }
                    break;
                case R.id.invite_btn_phone_question:// 手机号邀请帮助
                    ActivityUtils.gotoNewsWebActivity(mActivity, phoneHelpUrl, getResources()
                            .getString(R.string.invite_item_click_phone));
                    break;
                case R.id.ll_qrcode_invite:// 二维码分享
                    TrackUtil.sendInviteNewToUMeng(isAdmin, isInvitationApprove,
                            fromWhere,getResources().getString(R.string.invite_item_click_qrcode));
                    TrackUtil.traceEvent("invite_item_click",
                            getResources().getString(R.string.invite_item_click_qrcode));
                    if (!isAdmin && !"1".equals(invitation)) {
                        showNotInviteRoleDialog();
                    } else {
                        intent = new Intent();
                        intent.setClass(mActivity, GroupQRCodeActivity.class);
                        intent.putExtra("intent_is_from_invite_qrcode", true);

                        startActivity(intent);
                    }
                    break;
                case R.id.invite_item_webimport:// 网页批量导入
                    TrackUtil.traceEvent("invite_item_click",
                            getResources().getString(R.string.invite_item_click_web));
                    if (!isAdmin && !"1".equals(invitation)) {
                        showNotInviteRoleDialog();
                    } else {
                        startActivity(new Intent(mActivity, InviteWebImportActivity.class));
                        //友盟统计邀请方式点击
                        TrackUtil.sendInviteMsgToUmeng(isAdmin, isInvitationApprove,
                                fromWhere, "网页版批量");
                    }
                    break;
                case R.id.invite_item_commond: {// 可能认识的同事
                    TrackUtil.traceEvent("invite_item_click",
                            getResources().getString(R.string.invite_item_click_recommend));

                    // In select modes the current selection is handed over through IntentExtraData
                    // and the result comes back under REQ_TO_RECOMMEND; otherwise the screen is
                    // opened without expecting a result.
                    if (isFromDeptAddPeople || isSelectedModel) {
                        intent = new Intent();
                        IntentExtraData.getInstance().putExtra(mSelectedPersons);
                        intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", isFromDeptAddPeople);
                        intent.putExtra("intent_is_from_selectmodel", true);
                        intent.putExtra("orgId", getActivity().getIntent().getStringExtra("orgId"));
                        intent.putExtra("fromwhere", fromWhere);
                        intent.setClass(mActivity, LocalContactRecommendActivity.class);
                        startActivityForResult(intent, REQ_TO_RECOMMEND);
                    } else {
                        intent = new Intent();
                        intent.putExtra("fromwhere", fromWhere);
                        intent.setClass(mActivity, LocalContactRecommendActivity.class);
                        startActivity(intent);
                    }
                    //友盟统计邀请方式点击
                    TrackUtil.sendInviteMsgToUmeng(isAdmin, isInvitationApprove,
                            fromWhere, "可能认识的同事");
                    break;
                }
            }
        }

    };

    /**
     * A negative position hides the letter overlay; otherwise it shows sectionLetter.
     */
    private void setAlphabetToast(int position, String sectionLetter) {
        if (position < 0) {
            tvAlphabetToast.setVisibility(View.GONE);
        } else {
            tvAlphabetToast.setVisibility(View.VISIBLE);
            tvAlphabetToast.setText(sectionLetter);
        }
    }

    /**
     * Maps an index label to a list position: "!" gives -2, the recommend word gives 0, and a sort
     * key returns the first row with that key plus the header count. Example: with one header and
     * the first "C" row at index 4, "C" gives 5. A label with no row gives -1.
     */
    public int getCharAt(String str) {
        if ("!".equals(str)) {
            return -2;
        }
        if (getString(R.string.contact_colleague_recommend_word).equals(str)) {
            return 0;
        }
        for (int j = 0; j < phonePeopleList.size(); j++) {
            String firstLetter = phonePeopleList.get(j).getSort_key();
            if (firstLetter.toString().equals(str)) {
                return listView.getHeaderViewsCount() + j;// 加上head的偏移
            }
        }
        return -1;

    }

    @Override
    public void setAdapterSectionsValues(String values) {

    }

    /**
     * Loading starts here, after onCreateView has built the list, adapter and permission tips that
     * the task's callbacks use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startGetLocalContactsTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Cancels the four task ids this fragment keeps; the long load id is cast to int to match the
     * cancel call.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        TaskManager.getInstance().getConcurrentEngineManager().cancelById((int) mGetLocalContactsTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mCombineFromServerTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mQueryLocalContactsTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mGetHottestContactsTaskId, true);
    }

    /**
     * Places the permission tips 110dp from the top for admins and 90dp for others. While the tips
     * show, the search box is hidden. The last call leaves alphabetButton hidden either way.
     */
    private void showPermissionTipsView(boolean ifShow) {
        if (ifShow) {
            if (isAdmin) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, Utils.dip2px(mActivity, 110), 0, 0);
                permissionTipsView.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, Utils.dip2px(mActivity, 90), 0, 0);
                permissionTipsView.setLayoutParams(lp);
            }


        }
        permissionTipsView.setVisibility(ifShow ? View.VISIBLE : View.GONE);
        searchBoxView.setVisibility(ifShow ? View.GONE : View.VISIBLE);
        alphabetButton.setVisibility(ifShow ? View.GONE : View.VISIBLE);
        alphabetButton.setVisibility(View.GONE);
    }

    /**
     * Shows the permission tips when contact permission is missing, then shows a loading dialog
     * that refreshCurrentList or fail dismisses. run reads and filters the local contacts into
     * tmpAllList, builds the upload list and performs the request synchronously on the task
     * thread. Both the request listener and success() may call executeCombineFromServer; each call
     * cancels the previous combine task, so the later one wins.
     */
    private void startGetLocalContactsTask() {
        showPermissionTipsView(!ContactUploadUtil.getInstance(mActivity).checkContactPermission(mActivity));
        LoadingDialog.getInstance().showLoading(mActivity, getString(R.string.contact_please_wait));
        mGetLocalContactsTaskId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {
                    // Kept as a field of the runnable so success(), which runs after run(), can
                    // read the synchronous response.
                    private Response<List<CompanyContactUser>> resp;

                    @Override
                    public void success(String data) {
                        if (resp != null) {
                            if (resp.isSuccess()) {
                                ContactUploadUtil.getInstance(mActivity).setContactPersonUploadedInThread(mActivity, uploadContacts);
                                executeCombineFromServer(resp.getResult());
                            } else {
                                // An unsuccessful response still shows the plain local contacts,
                                // without server data.
                                refreshCurrentList(tmpAllList);
                            }
                        }

                    }

                    @Override
                    public void run(String data) throws AbsException {
                        tmpAllList = ContactUploadUtil.getInstance(mActivity)
                                .getLocalPhonePeoples(mActivity, null, true);
                        ContactUploadUtil.getNeedLocalPhonePeoples(tmpAllList);
                        uploadContacts = ContactUploadUtil.getInstance(mActivity).getLocalContactPersonsForUpload(
                                mActivity, tmpAllList);
                        GetLocalRecContactRequest request = new GetLocalRecContactRequest(uploadContacts,
                                new Response.Listener<List<CompanyContactUser>>() {

                                    @Override
                                    protected void onSuccess(List<CompanyContactUser> result) {
                                        ContactUploadUtil.getInstance(mActivity).setContactPersonUploadedInThread(mActivity, uploadContacts);
                                        executeCombineFromServer(result);
                                    }

                                    @Override
                                    protected void onFail(NetworkException ex) {
                                        refreshCurrentList(tmpAllList);
                                    }
                                });
                        resp = NetManager.getInstance().performRequest(request);
                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                        // On failure only the loading dialog is dismissed; the list keeps whatever
                        // it held before.
                        LoadingDialog.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Dismisses the loading dialog and replaces the rows with list, treating null as empty. It
     * recomputes the index sections and sets the adapter again before scrolling to the top. The
     * permission tips are hidden only when at least one contact is shown.
     */
    private void refreshCurrentList(List<PhonePeople> list) {
        LoadingDialog.getInstance().dismissLoading();
        phonePeopleList.clear();
        if (list != null) {
            phonePeopleList.addAll(list);
        }
        adapter.setmSections(getSections(phonePeopleList));
        listView.setAdapter(adapter);
        listView.setSelection(0);
        if (!phonePeopleList.isEmpty()) {
            showPermissionTipsView(false);
        }
    }

    /**
     * A null or empty server result goes straight to refreshCurrentList with the local list.
     * Otherwise a task walks tmpAllList in order and applies every server user whose phone equals
     * a contact's fixed number. Unmatched contacts are still added unchanged. Example: two local
     * contacts and one server user with a JOINED status matching the first gives a two-row list
     * whose first row has status 2 and is stored.
     */
    private void executeCombineFromServer(final List<CompanyContactUser> result) {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mCombineFromServerTaskId, true);
        if (result != null && !result.isEmpty()) {
            mCombineFromServerTaskId = TaskManager.runInConcurrentTaskManager(null,
                    new TaskManager.TaskRunnable<String>() {
                        private List<PhonePeople> tmpCombineList = null;
                        PhonePeopleDataHelper dataHelper = new PhonePeopleDataHelper(mActivity);

                        @Override
                        public void success(String data) {
                            refreshCurrentList(tmpCombineList);
                        }

                        @Override
                        public void run(String data) throws AbsException {
                            // If tmpAllList is null, tmpCombineList stays null and success() shows
                            // an empty list.
                            if (tmpAllList != null) {
                                tmpCombineList = new ArrayList<PhonePeople>();
                                for (PhonePeople pp : tmpAllList) {
                                    for (CompanyContactUser user : result) {
                                        if (user.phone != null && user.phone.equals(pp.getNumberFixed())) {
                                            pp.initFromServerUser(user);
                                            if ("JOINED".equals(user.unstatus) || "APPLYED".equals(user.unstatus)) {
                                                pp.inviteStauts = 2;
                                                dataHelper.updateInviteStatus(pp);
                                            }
                                        }
                                    }
                                    tmpCombineList.add(pp);
                                }
                            }
                        }

                        @Override
                        public void fail(String data, AbsException exception) {

                        }
                    });
        } else {
            refreshCurrentList(tmpAllList);
        }
    }

    /**
     * Cancels the previous search, then filters tmpAllList by key off the main thread and
     * reapplies known invite statuses. success() replaces the shown rows or, with no match, shows
     * the empty tips for that key.
     */
    private void startQueryLocalContactsTask(final String key) {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mQueryLocalContactsTaskId, true);
        mQueryLocalContactsTaskId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {
                    private List<PhonePeople> tmpList = null;
                    private List<PhonePeople> tmpHottestList = null;

                    @Override
                    public void success(String data) {
                        // 控制数据更新
                        phonePeopleList.clear();
                        if (tmpList == null || tmpList.isEmpty()) {
                            mContactSearchEmptyAndInviteView.showEmptyTips(key);
                        } else {
                            mContactSearchEmptyAndInviteView.hideEmptyTips();
                            phonePeopleList.addAll(tmpList);
                            listView.setSelection(0);
                        }

                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void run(String data) throws AbsException {
                        tmpList = getCombineList(ContactUploadUtil.getInstance(
                                mActivity).getPeoplesByKey(tmpAllList, key));
                        tmpHottestList = getCombineList(ContactUploadUtil.getInstance(
                                mActivity).getPeoplesByKey(headerMatchListAll, key, false));
                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                    }
                });
    }

    /**
     * A null input returns null. An empty mInviteMap returns the same list object. Otherwise each
     * contact with a map entry for its key takes that entry's status, and all items, nulls
     * included, go into a new list. Example: the map holds status 2 for key K, so a contact with
     * key K and status 0 comes back with 2.
     */
    private List<PhonePeople> getCombineList(List<PhonePeople> list1) {
        List<PhonePeople> resultList = null;

        if (list1 != null) {
            if (mInviteMap != null && !mInviteMap.isEmpty()) {
                resultList = new ArrayList<PhonePeople>();
                if (list1 != null) {
                    for (PhonePeople pp : list1) {
                        if (pp != null) {
                            PhonePeople tmp = mInviteMap.get(pp.getMapKey());
                            if (tmp != null) {
                                pp.inviteStauts = tmp.inviteStauts;
                            }
                        }
                        resultList.add(pp);
                    }
                }
            } else {
                resultList = list1;
            }
        }

        return resultList;
    }

    private void showNotInviteRoleDialog() {
        ActivityIntentTools.showNotInviteRoleDialog(mActivity);
    }

    /**
     * Reuses the cached shareInfo when present. Otherwise it shows a loading dialog and fetches
     * the invite model with isInvitationApprove and "5", sharing once it arrives. On failure it
     * dismisses the dialog and shows the error text.
     */
    private void shareToWXAndQQ(int id) {
        if (shareInfo != null) {
            executeShareToWX(shareInfo);
        } else {
            LoadingDialog.getInstance().showLoading(mActivity,
                    getString(R.string.please_waiting),
                    true, false);

            AccountUtil.getInstance().getInviteModel(isInvitationApprove, "5",
                    new AccountUtil.OnGetInviteModelListener() {
                        @Override
                        public void onSuccess(InviteInfo info) {
                            LoadingDialog.getInstance().dismissLoading();
                            executeShareToWX(info);
                        }

                        @Override
                        public void onErrorCode(String errorCode, String description) {

                        }

                        @Override
                        public void onFailed(String err) {
                            LoadingDialog.getInstance().dismissLoading();
                            ToastUtils.showMessage(mActivity, err);
                        }
                    });
        }
    }

    /**
     * Caches info before the null check, so a null value clears the cache and the next share
     * fetches again. An empty title falls back to a string built from the user's name, company and
     * job title. An empty description falls back to a default text. The user's photo is resized to
     * 180 for the icon, and fromWhere is saved before sharing.
     */
    private void executeShareToWX(InviteInfo info) {
        shareInfo = info;
        if (info != null) {
            MediaMessage media = new MediaMessage();
            media.shareTitle = TextUtils.isEmpty(info.title) ? getResources()
                    .getString(R.string.invite_link_friend, Me.get().name,
                            Me.get().getCurrentCompanyName(), Me.get().jobTitle)
                    : info.title;
            media.shareUrl = info.url;
            media.shareContent = TextUtils.isEmpty(info.description) ? getString(R.string.invite_share_wx_content)
                    : info.description;
            media.shareType = 3;
            media.shareStatisticsType = 3;
            media.shareStatisticsTraceTag = "invite_open";
            media.shareTarget = 2;
            media.shareIconUrl = ImageLoaderUtils.getResizeUrl(
                    ((Me) Me.get()).photoUrl, 180);
            AppPrefs.setWeChatShareFromWhere(fromWhere);
            mSharedUtil.shareMediaMessage(media);
        }
    }

    /**
     * In select modes it opens phone-number invitation for a result under REQ_TO_INVITE_PHONE
     * without checking for a bound phone. Otherwise an empty bound phone leads to the binding
     * dialog, and a bound one opens the screen without expecting a result.
     */
    private void gotoInvitesPhoneNumberActivity() {
        String bindPhone = UserPrefs.getBindPhone();
        if (isFromDeptAddPeople || isSelectedModel) {
            Intent intent = new Intent();
            intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
            intent.putExtra(KEY_ISINVITATION_APPROVE, isInvitationApprove);
            intent.putExtra(BUNDLE_FROMCREATE, isFromCreate);
            intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
            intent.putExtra("fromwhere", fromWhere);
            startActivityForResult(intent, REQ_TO_INVITE_PHONE);
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            if (TextUtils.isEmpty(bindPhone)) {
                showDialogForMobileBind();
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
                intent.putExtra(KEY_ISINVITATION_APPROVE, isInvitationApprove);
                intent.putExtra(BUNDLE_FROMCREATE, isFromCreate);
                intent.putExtra("is_show_bottom_btn_selected_empty", isBottomBtnSelectEmpty);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * The right-hand button opens phone binding with request code 108; onActivityResult has no
     * branch for it, so that result only triggers the common strip and button refresh.
     */
    public void showDialogForMobileBind() {
        String message = getString(R.string.personcontatselect_bindphone_title);
        DialogFactory.showMyDialog2Btn(mActivity, getString(R.string.personcontactselect_bindphone), message, getString(R.string.personcontactselect_bindphone_later), null, getString(R.string.personcontactselect_bindphone_right_now),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        // 绑定手机号
                        Intent intent = new Intent(mActivity, MobileBindInputActivity.class);
                        startActivityForResult(intent, 108);
                    }
                });
    }

    /**
     * 进入界面后 底部按钮显示文字
     */
    private void refreshBottomView() {
        // 把可以加入部门的人从选人集合中独立出来
        List<PersonDetail> tmpList = new ArrayList<PersonDetail>();
        // Rebuilds the selection in place: people without the OUTER_ENDING pinyin come first, then
        // all of mUnverifyPersons is appended. Example: selection [A, X] with X outer and
        // mUnverifyPersons [X] stays [A, X]. When mUnverifyPersons is empty, outer entries are
        // dropped.
        for (PersonDetail p : mSelectedPersons) {
            if (!MelvenixConfiguration.OUTER_ENDING.equals(p.pinyin)) {
                tmpList.add(p);
            }
        }

        if (mSelectedPersons != null) {
            mSelectedPersons.clear();
            mSelectedPersons.addAll(tmpList);
        }
        // 再把不可加入部门的人加入选人集合
        if (mUnverifyPersons != null && !mUnverifyPersons.isEmpty()) {
            mSelectedPersons.addAll(mUnverifyPersons);
        }

        mHorizontalAdapter.notifyDataSetChanged();

        // The confirm text shows the selection size and enables the button; an empty selection
        // shows plain confirm text and disables it.
        if (mSelectedPersons.size() > 0) {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText(mActivity.getString(R.string.personcontactselect_btn_text_with_size_confirm, mSelectedPersons.size()));
                confirmBtn.setEnabled(true);
            }
            person_select_bottom_layout.postInvalidate();
        } else {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText(mActivity.getString(R.string.confirm));
                confirmBtn.setEnabled(false);
            }
        }
        // Applied last so it overrides the disabled state chosen above.
        if (isBottomBtnSelectEmpty) {
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * 选人时条目变化
     */
    private void selectPerson(PersonDetail personDetail) {

        // Only removes the person when present; the strip's click handler reaches here for chips
        // already selected, so a tap deselects.
        if (mSelectedPersons.contains(personDetail)) {
            int position = mSelectedPersons.indexOf(personDetail);
            mSelectedPersons.remove(position);
        }

        if (mSelectedPersons.size() > 0) {
            confirmBtn.setText(getString(R.string.personcontactselect_btn_text_with_size_confirm, mSelectedPersons.size()));
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setText(getString(R.string.confirm));
            confirmBtn.setEnabled(false);
        }

        mHorizontalAdapter.notifyDataSetChanged();
        // Cleared and refilled in place so the list shared with the adapter in manager mode stays
        // the same object.
        mUnverifyPersons.clear();
        if (mSelectedPersons != null && !mSelectedPersons.isEmpty()) {
            for (PersonDetail p : mSelectedPersons) {
                if (MelvenixConfiguration.OUTER_ENDING.equals(p.pinyin)) {
                    mUnverifyPersons.add(p);
                }
            }
        }
        if (isBottomBtnSelectEmpty) {
            confirmBtn.setEnabled(true);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Confirm returns the selection and asks the caller to finish as well.
     */
    View.OnClickListener confirm_btn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmAndFinish(true);
            TrackUtil.traceEvent("contact_mem_add_confirm");
            TrackUtil.traceEvent("contact_mem_add_tap", "推荐同事");
        }
    };

    /**
     * The selection travels through the IntentExtraData singleton, not the intent; the intent
     * carries only the intent_is_confirm_to_end and Finish flags with RESULT_OK.
     */
    private void confirmAndFinish(boolean isFinish) {
        {
            Intent result = new Intent();
            IntentExtraData.getInstance().putExtra(mSelectedPersons);
            result.putExtra("intent_is_confirm_to_end", true);
            result.putExtra("Finish", isFinish);

            getActivity().setResult(getActivity().RESULT_OK, result);
            getActivity().finish();
        }
    }

    /**
     * Returns the selection with RESULT_OK but without the confirm flags, closes the activity, and
     * returns true to report the key as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent result = new Intent();
        IntentExtraData.getInstance().putExtra(mSelectedPersons);
        getActivity().setResult(getActivity().RESULT_OK, result);
        getActivity().finish();
        return true;
    }

    /**
     * Results with null data are ignored. A phone invite result appends one PersonDetail from
     * "intent_selected_from". A recommend result replaces the whole selection with the list left
     * in IntentExtraData, clears the holder, and confirms straight away when Finish is true. Both
     * paths then refresh the strip and button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == REQ_TO_INVITE_PHONE) {
                PersonDetail p = (PersonDetail) data.getSerializableExtra("intent_selected_from");
                if (p != null) {
                    mSelectedPersons.add(p);
                }
            } else if (requestCode == REQ_TO_RECOMMEND) {
                boolean isneedfinish = data.getBooleanExtra("Finish", false);
                // The returned list may be the same object this fragment placed in IntentExtraData
                // before opening the screen, so it is copied first; clearing mSelectedPersons
                // would otherwise empty it too.
                List<PersonDetail> p = new ArrayList<PersonDetail>();
                List<PersonDetail> result = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                if (result != null) {
                    p.addAll(result);
                }
                if (result != null) {
                    mSelectedPersons.clear();
                    mSelectedPersons.addAll(p);
                }
                IntentExtraData.getInstance().putExtra(null);
                if (isneedfinish) {
                    confirmAndFinish(isneedfinish);
                }
            }
            mHorizontalAdapter.notifyDataSetChanged();
            refreshBottomView();
        }
    }

    /**
     * Builds the index string from the distinct non-blank sort keys, in order of first appearance.
     * A key containing Chinese contributes only its first character. Example: keys "A", "B", "A",
     * "#" give "AB#". A null or empty list gives "".
     */
    private String getSections(List<PhonePeople> contactPersonCards) {
        String sections; //结构 ABC...

        if (contactPersonCards == null || contactPersonCards.size() <= 0) {
            sections = "";
        } else {
            //通过contains来保证不会导致sections重复
            ArrayList<String> personSortLetter = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < contactPersonCards.size(); i++) {
                if (!StringUtils.isStickBlank(contactPersonCards.get(i).getSort_key()) && !personSortLetter.contains(contactPersonCards.get(i).getSort_key())) {
                    personSortLetter.add(contactPersonCards.get(i).getSort_key());
                }
            }
            if (!personSortLetter.isEmpty()) {
                for (int i = 0; i < personSortLetter.size(); i++) {
                    if (StringUtils.checkChinese(personSortLetter.get(i))) {
                        sb.append(personSortLetter.get(i).substring(0, 1));
                    } else {
                        sb.append(personSortLetter.get(i));
                    }
                }
            }
            sections = sb.toString();
        }
        return sections;
    }
}
