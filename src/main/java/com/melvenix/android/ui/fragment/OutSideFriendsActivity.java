/*
 * Shows the user's external contacts as an indexed, searchable list whose header holds invite
 * entries, a recommendation strip and the search box, and in edit mode lets the user pick people
 * and hand them back to the caller. An IOutSideFriendPresenter built in onCreate loads data and
 * answers through the IOutSideFriendView callbacks such as refreshListView, getSearchResult and
 * refreshRecommendPartners. The activity owns sortedPersonDetails (the rows shown), tmpAllList
 * (every loaded row, used for the empty state) and selectedPersonDetails (shared with both
 * adapters). Selections move between screens through the IntentExtraData singleton, and each
 * reader clears it after taking the list. Intent flags are read before any view is built, because
 * adapter choice and header visibility depend on them.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.ExtraFriednLoacalContactActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.activity.ExtraFriendRecommendActivity;
import com.galvonex.ui.activity.MobileContactSelectorActivity;
import com.galvonex.ui.activity.MyNameCardActivity;
import com.galvonex.ui.activity.ShowExtFriendTagsActivity;
import com.galvonex.ui.adapter.ExtraFriendRecommendAdapter;
import com.galvonex.ui.contract.IOutSideFriendPresenter;
import com.galvonex.ui.iview.IOutSideFriendView;
import com.galvonex.ui.presenter.OutSideFriendPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人列表
 *
 */
public class OutSideFriendsActivity extends SwipeBackActivity implements View.OnClickListener,IOutSideFriendView {

    /**
     * Result extra key read in onActivityResult: when true the whole list is reloaded from the
     * presenter's cache instead of being patched in place.
     */
    public static final String NEED_REFRESH_VIEW = "need_refresh_view";
    /**
     * Result extra key under which the person-info screen returns the PersonDetail that was edited
     * or deleted.
     */
    public final static String TO_USERINFO_PERSONDETAIL = "to_userinfo_persondetail";
    /**
     * Request code for opening a recommended partner's profile; onActivityResult accepts its
     * result but does nothing with it.
     */
    public final static int REQ_GOTO_PERSONINFO_BY_RECOMMEND = 11;
    /**
     * Request code for the tag screen; its result is handled like the local-contact picker (291)
     * and replaces the whole selection.
     */
    public final static int REQ_TO_TAGS = 12;
    /**
     * Request code for opening a listed friend's profile in browse mode; the result can update a
     * remark, remove a row or trigger a reload.
     */
    private static final int GOTO_PERSONINFO_REQUEST_CODE = 10;
    /**
     * Extra that marks a launch from a light app; when set it forces edit mode and lets the caller
     * choose single selection through "is_multiple_choice".
     */
    public static final String INTENT_EXTRA_FROM_LIGHTAPP = "intent_extra_from_lightapp";
    /**
     * Boolean result extra meaning the viewed person is no longer a friend, so the row is removed
     * from sortedPersonDetails.
     */
    public static final String DELETE_EXTFRIEND = "delete_extfriend";// extra

    /**
     * Main list adapter built in initView over sortedPersonDetails; it receives the selection list
     * only in edit mode and null in browse mode.
     */
    XTColleagueCommonAdapter outSideFriendsAdapter;
    LinearLayout mHeaderLayout;
    LinearLayout ll_tomobile_contacts;
    LinearLayout ll_input_phonenumber;
    LinearLayout ll_mobile_contacts;
    LinearLayout ll_editmodel_add_way_root;
    LinearLayout ll_editmodel_input_phonenumber;
    LinearLayout ll_editmodel_to_mobile_contacts;
    LinearLayout ll_outside_friends_mainlayout;
    /**
     * Indexed list with mHeaderLayout as its header and ll_search_null as its footer, so adapter
     * positions are offset by getHeaderViewsCount() when rows are looked up.
     */
    IndexableListView listView;
    private TextView confirmBtn;
    EditText editSearchInput;
    TitleBar mTitleBar;
    /**
     * Selection mode. It comes from the "isEditModle" extra or is forced true for light-app
     * launches, and it drives the title, the header entries, the bottom bar and whether finish()
     * posts a result.
     */
    boolean isEditModle = false;
    private HorizontalListView mHorizontalListView;
    private SelectedPersonAdapter mSelectedAdapter;
    /**
     * Current selection, seeded from IntentExtraData and never null after initIntentData. The same
     * instance is held by both adapters, so it is only changed in place (add, remove, clear,
     * addAll) and never reassigned.
     */
    private ArrayList<PersonDetail> selectedPersonDetails;
    private Bundle bundle;
    private boolean isFromLightApp;
    private ImageView searchClearIcon;// 关闭
    /**
     * When true, the confirm button goes straight to confirmAndFinish, even for light-app
     * launches.
     */
    private boolean isConfirmToShare = false;
    private Intent forwardIntent;

    TextView tv_show_addmothod_content;
    /**
     * Read from "intent_extra_from_chatting" only in edit mode and forwarded to the local-contact
     * and phone-number invite screens.
     */
    private boolean shouldExtInviteSendSms = false;

    private boolean isFromChat = false;

    private boolean isComeFromCreateGroup = false;
    LinearLayout ll_extfriend_tabs;
    /**
     * Multiple selection unless a light-app caller asks otherwise; when false, selectPerson
     * replaces the selection instead of adding to it.
     */
    private boolean isMult = true;
    private TextView searchBtn;
    LinearLayout ll_search_null;
    private TextView invite_local_contact_search_null_btn_invite;
    private String groupId;
    /**
     * Group handed over by the presenter through setGroup; its id is returned as "shareGroupId",
     * and it is passed back to the presenter for group invites and invite results.
     */
    private Group groupShare = null;

    private LinearLayout ll_recommend_root;
    private TextView tv_show_contact_content;
    RelativeLayout bottom_select_persons;
    LinearLayout ll_show_when_no_data, ll_to_wechat_invite, ll_to_namecard_invite, ll_to_wechat_invite_group;
    private ImageView iv_recommend_close;
    /**
     * Rows the list displays. refreshListView and getSearchResult replace its contents, and click
     * handlers index it by list position minus header count.
     */
    private List<PersonDetail> sortedPersonDetails;
    private RecyclerView lv_recommend_rcv;
    IOutSideFriendPresenter presenter;
    private List<RecommendPartnerInfo> partnerInfos;
    private TextView tv_recommend_showmore_text;
    private LinearLayout ll_recommend_contact_null;
    private ImageView ho_row_img;
    private RelativeLayout rl_to_more_recommend;
    /**
     * Collects every list passed to refreshListView, which appends without clearing, so each
     * reload path clears it first. Non-empty means the user has friends, which decides whether the
     * empty-state header shows when the search box is blank.
     */
    List<PersonDetail> tmpAllList;

    private ExtraFriendRecommendAdapter recommendAdapter;
    private ImageView iv_recommend_divide;
    private boolean isFromCreatGroupChat = false;
    private boolean isMultiMode = false;
    /**
     * Set just before the search box is cleared after a pick. onTextChanged skips its header
     * changes while it is set, and afterTextChanged resets it and skips the search request.
     */
    private boolean isClearEditText = false;
    public static final String SORTLETTER_UNACTIVITY_USER = AndroidUtils.s(R.string.contact_extfriend_unactive);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
        setContentView(R.layout.act_outside_friends_mainview);

        // Must run first: initValue, initView and the header setup all read the flags this sets.
        initIntentData();

        initValue();

        initActionBar(this);

        initView();

        initPresenter();

        initListViewListener();

        initBtnListener();

        initExtContactTips();

        // Two broadcasts are handled: a friend being added triggers a reload from cache, and a
        // group-invite outcome is passed to the presenter. The receiver is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("define_extcontact_add_friend");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(myBroadcastReceiver, intentFilter);


    }

    /**
     * Reads the launch flags. A light-app launch overrides the plain edit flag and may switch to
     * single choice.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        isEditModle = intent.getBooleanExtra("isEditModle", false);

        bundle = intent.getExtras();
        if (bundle != null) {
            isFromLightApp = bundle.getBoolean(OutSideFriendsActivity.INTENT_EXTRA_FROM_LIGHTAPP, false);
            if (isFromLightApp) {
                isMult = bundle.getBoolean("is_multiple_choice", true);// 应用内默认是多选
                isEditModle = true;// 标明是应用调用过来的
            }
        }

        isComeFromCreateGroup = intent.getBooleanExtra("is_come_from_create_group", false);

        // Takes the selection the caller left in the shared holder, then empties the holder so a
        // later screen does not pick up the same list by mistake.
        selectedPersonDetails = (ArrayList<PersonDetail>) IntentExtraData
                .getInstance().getExtra();
        IntentExtraData.getInstance().putExtra(null);

        isFromChat = intent
                .getBooleanExtra("intent_extra_from_chatting", false);// 外部联系人聊天页面创建群组
        if (selectedPersonDetails == null) {
            selectedPersonDetails = new ArrayList<PersonDetail>();
        }

        // Sharing confirmation, group id and the SMS flag are read only in edit mode; in browse
        // mode they keep their defaults (false, null, false).
        if (isEditModle) {
            isConfirmToShare = intent.getBooleanExtra(
                    "intent_is_confirm_to_share", false);
            groupId = intent.getStringExtra("intent_extra_groupid");

            shouldExtInviteSendSms = intent.getBooleanExtra(
                    "intent_extra_from_chatting", false);// 是否应该向新邀请到的外部联系人发送短信
        }

        isFromCreatGroupChat = intent.getBooleanExtra("is_from_create_groupchat", false);
        isMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
        forwardIntent = intent.getParcelableExtra("forward_intent");
        // When true, the confirm button stays enabled even with nothing selected; every place that
        // disables it re-checks this flag.
        isBottomBtnSelectEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty",false);
    }

    /**
     * The presenter gets the launching intent and this view before start(), so it can read the
     * same extras and call back into the list views already built.
     */
    private void initPresenter() {
        presenter = new OutSideFriendPresenter(this);
        presenter.setIntent(getIntent());
        presenter.setView(this);
        presenter.start();
    }

    private void initListViewListener() {
        // Long press offers to end the friendship. With one header view, position 1 maps to
        // sortedPersonDetails index 0, and position 0 (the header) gives a negative index and is
        // only consumed. Returning true in every branch keeps the press from also counting as a
        // click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final PersonDetail person;
                PersonDetail personDetail = null;
                if (view != mHeaderLayout && sortedPersonDetails.size() > 0) {
                    final int headerCount = listView.getHeaderViewsCount();
                    if (position - headerCount < 0) {
                        return true;
                    }
                    personDetail = (PersonDetail) sortedPersonDetails.get(position - headerCount);
                }

                person = personDetail;
                if (person == null) {
                    return true;
                }

                if (null == personDetail) {
                    return true;
                }
                // The cancel button has a null listener; only the destroy button calls the
                // presenter to delete this person.
                DialogFactory.showMyDialog2Btn(
                         OutSideFriendsActivity.this,
                        getString(R.string.userinfo_destory_extfriendship),
                        getString(R.string.userinfo_destory_extfriendship_content),
                        getString(R.string.cancel),
                        null,
                        getString(R.string.userinfo_destory),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View btn) {
                                presenter.doDeleteExtraFriend(person);
                            }
                        });

                return true;
            }
        });
        // In edit mode a tap toggles the person when isShowInSelectViewBottm allows it, then
        // empties the search box under the isClearEditText guard so no new search is sent. In
        // browse mode it opens the profile with request code 10 for a possible remark, delete or
        // refresh.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (view != mHeaderLayout && sortedPersonDetails.size() > 0) {
                    final int headerCount = listView.getHeaderViewsCount();
                    final PersonDetail personDetail = (PersonDetail) sortedPersonDetails
                            .get(position - headerCount);

                    if (personDetail != null) {
                        if (isEditModle) {
                            if (personDetail.isShowInSelectViewBottm) {
                                selectPerson(personDetail, false);
                                isClearEditText = true;
                                editSearchInput.setText("");
                            }

                        } else {
                            ActivityIntentTools.gotoPersonInfoActivityForResult(OutSideFriendsActivity.this, personDetail, GOTO_PERSONINFO_REQUEST_CODE);

                        }

                    }
                }
            }
        });
        // 点击listview取消输入法
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ActivityUtils.hideInputManager(OutSideFriendsActivity.this);
                return false;
            }
        });
        // 点击列表中上方显示的已选择人
        mHorizontalListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        if (position < selectedPersonDetails.size()) {
                            PersonDetail p = selectedPersonDetails
                                    .get(position);
                            if (p != null) {
                                selectPerson(p, false);
                            }
                        }
                    }
                });
    }

    /**
     * Every button routes to onClick, which picks the action by comparing view identity.
     */
    private void initBtnListener() {
        confirmBtn.setOnClickListener(this);
        ll_tomobile_contacts.setOnClickListener(this);
        ll_input_phonenumber.setOnClickListener(this);
        ll_to_wechat_invite.setOnClickListener(this);
        ll_to_wechat_invite_group.setOnClickListener(this);
        ll_to_namecard_invite.setOnClickListener(this);
        invite_local_contact_search_null_btn_invite.setOnClickListener(this);
        rl_to_more_recommend.setOnClickListener(this);
        iv_recommend_close.setOnClickListener(this);

        ll_editmodel_to_mobile_contacts.setOnClickListener(this);
        ll_editmodel_input_phonenumber.setOnClickListener(this);
        // 标签跳转
        ll_extfriend_tabs.setOnClickListener(this);

    }

    /**
     * One-time tips dialog: the preference is cleared as soon as the dialog is shown, so later
     * launches skip it.
     */
    private void initExtContactTips() {
        if (AppPrefs.isNeedShowExtContactTips()) {
            DialogFactory.showInvitedExtTipsDialog(this);
            AppPrefs.setNeedShowExtContactTips(false);
        }
    }

    /**
     * 初始化ActionBar
     */
    @Override
    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(com.melvenix.lib.R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        getString(com.melvenix.lib.R.string.nav_back);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");

        // Edit mode shows the person-selection title; browse mode shows the external-friends
        // title.
        if (isEditModle) {// 预览已选人
            mTitleBar.setTopTitle(getString(R.string.personcontactselect_default_title));
        } else {
            mTitleBar.setTopTitle(getString(R.string.contact_extfriends));
        }

        // Goes through the overridden finish(), so in edit mode leaving by the title bar still
        // returns the current selection.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right button gets a label and a handler that opens the mobile contact selector, but
        // it starts out INVISIBLE.
        mTitleBar.setRightBtnText(getResources().getString(R.string.extfriend_invite_way));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("intent_isfrom_newsmsgfragment_add_extfriend", true);
                intent.setClass(OutSideFriendsActivity.this,
                        MobileContactSelectorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The lists are created before initView because the adapters keep these exact instances;
     * replacing them later would leave the adapters on stale lists.
     */
    protected void initValue() {
        sortedPersonDetails = new ArrayList<>();
        tmpAllList = new ArrayList<>();
        partnerInfos = new ArrayList<>();
    }

    protected void initView() {
        ll_outside_friends_mainlayout = (LinearLayout) findViewById(R.id.ll_outside_friends_mainlayout);
        listView = (IndexableListView) findViewById(R.id.colleague_list);
        listView.setFastScrollEnabled(true);
        mTitleBar = (TitleBar) findViewById(com.melvenix.lib.R.id.titlebar);

        bottom_select_persons = (RelativeLayout) findViewById(R.id.bottom_select_persons);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);

        // Example: with 3 people preselected, the button is enabled and shows the count string
        // formatted with 3. With 0 it is disabled and keeps its layout text.
        if (selectedPersonDetails != null) {
            if (selectedPersonDetails.size() == 0) {
                confirmBtn.setEnabled(false);
            } else {
                confirmBtn.setEnabled(true);
                confirmBtn.setText(getString(
                        R.string.personcontactselect_btn_text_with_size,
                        selectedPersonDetails.size()));
            }
        }

        if (isBottomBtnSelectEmpty) {
            confirmBtn.setEnabled(true);
        }

        // Edit mode shows the bottom selection bar and gives the adapter the shared selection
        // list; browse mode hides the bar and passes null instead.
        if (isEditModle) {
            bottom_select_persons.setVisibility(View.VISIBLE);
            outSideFriendsAdapter = new XTColleagueCommonAdapter(this,
                    sortedPersonDetails, selectedPersonDetails, true, true);
            outSideFriendsAdapter.setIsNeedShowDivider(true);
        } else {
            bottom_select_persons.setVisibility(View.GONE);
            outSideFriendsAdapter = new XTColleagueCommonAdapter(this,
                    sortedPersonDetails, null, true, false);
            outSideFriendsAdapter.setIsNeedShowDivider(true);
        }
        outSideFriendsAdapter.setShowColleagueDept(true);// 外部联系人显示工作单位和部门
        outSideFriendsAdapter.setShowRemindRegiseter(true);
        outSideFriendsAdapter.setSmallTitleEnglishMode(true);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        mSelectedAdapter = new SelectedPersonAdapter(this, selectedPersonDetails);
        mHorizontalListView.setAdapter(mSelectedAdapter);
        // Headers and footers are added before setAdapter in initFooter, because older ListView
        // versions reject addHeaderView after an adapter is set.
        initHeaderView();
        initRecycleView();
        initFooter();
        initSearchBox();
    }

    /**
     * 初始化headerView
     */
    protected void initHeaderView() {
        // Inflated with no parent because it is attached to the list as a header view at the end
        // of this method.
        mHeaderLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.act_outside_friends_header, null);
        ll_mobile_contacts = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_mobile_contacts);
        ll_editmodel_add_way_root = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_editmodel_add_way_root);
        ll_editmodel_input_phonenumber = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_editmodel_input_phonenumber);
        ll_editmodel_to_mobile_contacts = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_editmodel_to_mobile_contacts);

        ll_tomobile_contacts = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_mobile_contacts);
        tv_show_addmothod_content = (TextView) mHeaderLayout.findViewById(R.id.tv_show_addmothod_content);
        ll_input_phonenumber = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_input_phonenumber);

        editSearchInput = (EditText) mHeaderLayout.findViewById(R.id.txtSearchedit);
        ll_show_when_no_data = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_show_when_no_data);
        tv_show_contact_content = (TextView) mHeaderLayout.findViewById(R.id.tv_show_contact_content);
        ll_to_wechat_invite = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_wechat_invite);
        ll_to_namecard_invite = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_namecard_invite);
        ll_to_wechat_invite_group = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_wechat_invite_group);


        // 推荐好友
        lv_recommend_rcv = (RecyclerView) mHeaderLayout.findViewById(R.id.lv_recommend_rcv);
        rl_to_more_recommend = (RelativeLayout) mHeaderLayout.findViewById(R.id.rl_to_more_recommend);
        ll_recommend_root = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_recommend_friend_root);
        ll_recommend_contact_null = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_recommend_contact_null);
        ho_row_img = (ImageView) mHeaderLayout.findViewById(R.id.ho_row_img);
        tv_recommend_showmore_text = (TextView) mHeaderLayout.findViewById(R.id.tv_recommend_showmore_text);
        iv_recommend_close = (ImageView) mHeaderLayout.findViewById(R.id.iv_recommend_close);
        iv_recommend_divide = (ImageView) mHeaderLayout.findViewById(R.id.header_iv_recommend_divide);
        ll_extfriend_tabs = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_extfriend_tabs);// 标签

        searchBtn = (TextView) mHeaderLayout.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        ll_to_wechat_invite_group.setVisibility(View.GONE);// 默认是不显示的

        // Visibility example: edit mode outside group creation hides the invite-link entry. Coming
        // from group creation shows only the group invite entry. Any edit mode hides the name-card
        // entry.
        if (isEditModle && !isComeFromCreateGroup) {
            ll_to_wechat_invite.setVisibility(View.GONE);
        }

        if (isComeFromCreateGroup) {// 选人要求不显示，要显示邀请微信群
            ll_to_namecard_invite.setVisibility(View.GONE);
            ll_to_wechat_invite.setVisibility(View.GONE);
            ll_to_wechat_invite_group.setVisibility(View.VISIBLE);
        }

        if (isEditModle) {
            ll_to_namecard_invite.setVisibility(View.GONE);
        }

        // Coming from group-chat creation hides every add-friend entry and its caption. Otherwise
        // edit mode shows the edit-mode add entries and browse mode shows the mobile-contacts
        // block.
        if (isFromCreatGroupChat) {
            ll_mobile_contacts.setVisibility(View.GONE);
            ll_editmodel_add_way_root.setVisibility(View.GONE);
            tv_show_addmothod_content.setVisibility(View.GONE);
        } else {
            tv_show_addmothod_content.setVisibility(View.VISIBLE);
            if (isEditModle) {
                ll_editmodel_add_way_root.setVisibility(View.VISIBLE);
                ll_mobile_contacts.setVisibility(View.GONE);
            } else {
                ll_mobile_contacts.setVisibility(View.VISIBLE);
                ll_editmodel_add_way_root.setVisibility(View.GONE);
            }
        }
        listView.addHeaderView(mHeaderLayout);
    }

    /**
     * Builds the horizontal recommendation strip over partnerInfos. Ignore and add callbacks pass
     * the adapter position to the presenter, and negative positions are dropped.
     */
    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_recommend_rcv.setLayoutManager(linearLayoutManager);
        recommendAdapter = new ExtraFriendRecommendAdapter(this, partnerInfos);
        lv_recommend_rcv.setAdapter(recommendAdapter);
        recommendAdapter.setViewItemViewOnClicked(new ExtraFriendRecommendAdapter.setAdapterViewItemViewOnClicked() {

            @Override
            public void onIgnoreTextViewClicked(int position) {
                if (position >= 0) {
                    presenter.remoteIgnorePartners(position);
                }

            }

            @Override
            public void onAddExtfriendViewClicked(int position) {
                if (position >= 0) {
                    presenter.remoteAddExtraFriend(position);
                }
            }

            // Builds a minimal PersonDetail from the recommendation, with its id being the user id
            // plus MelvenixConfiguration.OUTER_ENDING, and opens the profile with
            // REQ_GOTO_PERSONINFO_BY_RECOMMEND.
            @Override
            public void onItemtClicked(int position) {
                if (position >= 0 && partnerInfos != null) {
                    RecommendPartnerInfo recommendPartnerInfo = partnerInfos.get(position);
                    if (recommendPartnerInfo != null) {
                        PersonDetail p = new PersonDetail();
                        p.id = recommendPartnerInfo.getUserId() + MelvenixConfiguration.OUTER_ENDING;
                        p.name = recommendPartnerInfo.getName();
                        p.defaultPhone = recommendPartnerInfo.getPhone();
                        ActivityIntentTools.gotoXtUserInfoForResult(OutSideFriendsActivity.this, p, REQ_GOTO_PERSONINFO_BY_RECOMMEND);

                    }
                }

            }
        });
    }

    /**
     * 初始化FooterView
     */
    protected void initFooter() {
        // Footer shown when a non-blank search finds nothing; its button opens the phone-number
        // invite screen. It starts hidden, and getSearchResult toggles it.
        ll_search_null = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fag_invite_local_contact_search_null, null);
        invite_local_contact_search_null_btn_invite = (TextView) ll_search_null
                .findViewById(R.id.invite_local_contact_search_null_btn_invite);

        invite_local_contact_search_null_btn_invite.setText(R.string.contact_extfriend_add_rightnow);
        listView.addFooterView(ll_search_null);
        // The adapter is attached only after both the header and the footer have been added.
        listView.setAdapter(outSideFriendsAdapter);
        ll_search_null.setVisibility(View.GONE);
    }

    private boolean isBottomBtnSelectEmpty = false;

    /**
     * Toggles a person unless isNeedForceAdd is set, which only adds and never removes. Example in
     * single choice: with [A], picking B gives [B], and picking B again gives []. A null person
     * changes nothing, but the chip strip, the button and the list still refresh.
     */
    private void selectPerson(PersonDetail person, boolean isNeedForceAdd) {
        if (selectedPersonDetails.contains(person)) {
            if (!isNeedForceAdd) {
                int position = selectedPersonDetails.indexOf(person);
                selectedPersonDetails.remove(position);
            }
        } else {
            if (person != null) {
                if (!isMult) {// 单选
                    selectedPersonDetails.clear();
                }
                selectedPersonDetails.add(person);
            }
        }

        mSelectedAdapter.notifyDataSetChanged();
        scrollHorizontalListViewEnd();

        // Keeps the confirm label and enabled state in step with the selection size;
        // isBottomBtnSelectEmpty can then re-enable it at zero.
        if (selectedPersonDetails.size() > 0) {
            confirmBtn.setText(getString(
                    R.string.personcontactselect_btn_text_with_size,
                    selectedPersonDetails.size()));
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setText(getString(R.string.personcontactselect_default_btnText));
            confirmBtn.setEnabled(false);
        }

        if (isBottomBtnSelectEmpty) {
            confirmBtn.setEnabled(true);
        }
        outSideFriendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setGroup(Group group) {
        this.groupShare = group;
    }


    @Override
    public void finish() {
        if (isEditModle) {
            sendSelectResult();
        }
        super.finish();
    }

    private void finishThisActivity() {
        super.finish();
    }

    /**
     * The list itself travels through the shared holder; the result intent carries only the share
     * group id when a group is known.
     */
    private void sendSelectResult() {
        Intent result = new Intent();

        IntentExtraData.getInstance().putExtra(
                selectedPersonDetails);
        if (null != groupShare) {
            result.putExtra("shareGroupId", groupShare.groupId);
        }
        setResult(RESULT_OK, result);
    }

    private void updateNewSelectedPersons() {
        mSelectedAdapter.notifyDataSetChanged();
        outSideFriendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Hands the current selection to the local-contact screen through the holder and waits on
        // request 291, whose result replaces the selection.
        if (view == ll_tomobile_contacts || view == ll_editmodel_to_mobile_contacts) {
            TrackUtil.trackUMengByMap(this.getResources().getString(R.string.extfriend_invite_umengkey), "入口点击量：" + getResources().getString(R.string.extrafriend_mobilecontact_invite), "exfriend_invite");
            Bundle bundle = new Bundle();
            bundle.putString("intent_extra_groupid", groupId);
            bundle.putBoolean("intent_extra_from_chatting",
                    shouldExtInviteSendSms);

            IntentExtraData.getInstance().putExtra(selectedPersonDetails);

            if (isFromLightApp) {
                bundle.putBoolean(
                        OutSideFriendsActivity.INTENT_EXTRA_FROM_LIGHTAPP, true);
            }

            ActivityIntentTools
                    .gotoActivityForResultWithBundle(
                            this,
                            ExtraFriednLoacalContactActivity.class,
                            bundle,
                            291);

        } else if (view == ll_input_phonenumber || view == ll_editmodel_input_phonenumber) {
            TrackUtil.trackUMengByMap(this.getResources().getString(R.string.extfriend_invite_umengkey), "入口点击量：" + getResources().getString(R.string.extrafriend_input_phone_invite), "exfriend_invite");
            InvitesPhoneNumberActivity.actionJumpAddExtraFs(this, null,
                    groupId, isFromChat, false, isFromLightApp, this.getResources().getString(R.string.extraFriend));
        } else if (view == ll_to_wechat_invite) {
            TrackUtil.trackUMengByMap(this.getResources().getString(R.string.extfriend_invite_umengkey), "入口点击量：" + getResources().getString(R.string.extrafriend_wechat_invite), "exfriend_invite");
            TrackUtil.traceEvent("invite_extfriend_wechat");
            TrackUtil.traceEvent("exfriend_invite_wechat");
            presenter.getInviteUrlToWechat();
        } else if (view == confirmBtn) {
            doConfirmBtn();
        } else if (view == invite_local_contact_search_null_btn_invite) {
            InvitesPhoneNumberActivity.actionJumpAddExtraFs(this, null,
                    groupId, shouldExtInviteSendSms, false, isFromLightApp, this.getResources().getString(R.string.extraFriend));
        } else if (view == ll_to_namecard_invite) {
            TrackUtil.traceEvent("exfriend_invite_mycard");
            TrackUtil.trackUMengByMap(this.getResources().getString(R.string.extfriend_invite_umengkey), "入口点击量：" + getResources().getString(R.string.extrafriend_namecard_invite_umeng), "exfriend_invite");
            Intent intent = new Intent();
            intent.setClass(this, MyNameCardActivity.class);
            startActivity(intent);
        } else if (view == ll_to_wechat_invite_group) {
            // Passes the group set through setGroup (possibly null) to the presenter for a group
            // invite.
            presenter.inviteWechatToYZJ(groupShare);
        } else if (view == rl_to_more_recommend) {// 好友推荐跳转
            Intent intent = new Intent();
            intent.setClass(this, ExtraFriendRecommendActivity.class);
            startActivity(intent);
        } else if (view == iv_recommend_close) {
            presenter.doOnRecommendPartnerClose();

        } else if (view == editSearchInput) {
            TrackUtil.traceEvent("exfriend_search");
        } else if (view == ll_extfriend_tabs) {
            // The tag screen gets the selection through the holder plus the mode flags; its result
            // comes back under REQ_TO_TAGS. The trace label differs between selection and contacts
            // use.
            Intent toTags = new Intent();
            IntentExtraData.getInstance().putExtra(
                    selectedPersonDetails);
            toTags.putExtra("intent_is_selectmodel", isEditModle);
            toTags.putExtra("is_show_bottom_btn_selected_empty",isBottomBtnSelectEmpty);
            toTags.setClass(this, ShowExtFriendTagsActivity.class);
            startActivityForResult(toTags, REQ_TO_TAGS);
            if (isEditModle) {
                TrackUtil.traceEvent("exfriend_tag", "选人桥");
            } else {
                TrackUtil.traceEvent("exfriend_tag", "通讯录");
            }
        }
    }

    private void initSearchBox() {

        editSearchInput = (EditText) findViewById(R.id.txtSearchedit);
        editSearchInput.setHint(R.string.invite_colleague_hint_searchbox);
        editSearchInput.setOnClickListener(this);

        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        // onTextChanged only switches header parts: a blank keyword restores the tabs and the add
        // entries (still hidden for group-chat creation) and shows the empty state when tmpAllList
        // is empty, while any text hides them. afterTextChanged sends the trimmed text, for
        // example "  li " becoming "li", to the presenter, which answers through getSearchResult.
        editSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (isClearEditText){
                    return;
                }
                String keyword = editSearchInput.getText().toString();

                // StringUtils.isStickBlank decides which header set shows; afterTextChanged still
                // searches with whatever remains after trim.
                if (StringUtils.isStickBlank(keyword)) {
                    ll_extfriend_tabs.setVisibility(View.VISIBLE);
                    searchClearIcon.setVisibility(View.GONE);
                    if (isEditModle) {
                        ll_editmodel_add_way_root.setVisibility(View.VISIBLE);
                    } else {
                        ll_mobile_contacts.setVisibility(View.VISIBLE);
                    }
                    if (isFromCreatGroupChat) {
                        ll_editmodel_add_way_root.setVisibility(View.GONE);
                        ll_mobile_contacts.setVisibility(View.GONE);
                    }
                    tv_show_addmothod_content.setVisibility(View.VISIBLE);
                    if (tmpAllList.size() > 0) {
                        ll_show_when_no_data.setVisibility(View.GONE);
                        tv_show_contact_content.setVisibility(View.GONE);
                        iv_recommend_divide.setVisibility(View.GONE);
                    } else {
                        ll_show_when_no_data.setVisibility(View.VISIBLE);
                        iv_recommend_divide.setVisibility(View.VISIBLE);
                        tv_show_contact_content.setVisibility(View.GONE);
                    }
                } else {
                    searchClearIcon.setVisibility(View.VISIBLE);
                    ll_extfriend_tabs.setVisibility(View.GONE);
                    if (isEditModle) {
                        ll_editmodel_add_way_root.setVisibility(View.GONE);
                    } else {
                        ll_mobile_contacts.setVisibility(View.GONE);
                    }
                    tv_show_addmothod_content.setVisibility(View.GONE);
                    ll_show_when_no_data.setVisibility(View.GONE);
                    tv_show_contact_content.setVisibility(View.GONE);
                    iv_recommend_divide.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isClearEditText){
                    isClearEditText = false;
                    return;
                }
                String input = s.toString().trim();
                presenter.doSearchPersonList(input);
            }
        });

        searchClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing here leaves isClearEditText unset, so the header is restored and a
                // blank search is sent to the presenter.
                editSearchInput.setText("");
            }
        });
    }

    /**
     * Puts the selection in the holder and, for light-app callers, also as an extra.
     * "intent_is_confirm_to_end" is the flag this class itself reads from 291 and tag results to
     * finish in turn. In multi-forward mode the forward intent is started before the result is
     * set.
     */
    private void confirmAndFinish() {
        Intent result = new Intent();
        IntentExtraData.getInstance().putExtra(
                selectedPersonDetails);
        if (isFromLightApp) {
            result.putExtra("get_excutor_result_key",
                    selectedPersonDetails);
        }
        if (null != groupShare) {
            result.putExtra("shareGroupId", groupShare.groupId);
        }
        IntentExtraData.getInstance().putExtra(
                selectedPersonDetails);
        result.putExtra("intent_is_confirm_to_end", true);
        if (isMultiMode) {
            //通讯录的多选转发
            result.putExtra("forward_multi_send", true);
            ActivityIntentTools.multiForwardToChat(this, forwardIntent);
        }
        setResult(RESULT_OK, result);
        super.finish();
    }

    /**
     * Sharing confirmations and normal callers go through confirmAndFinish. Light-app callers get
     * the list as an extra and in the holder, and finish without the end flag.
     */
    private void doConfirmBtn() {
        if (isConfirmToShare) {
            confirmAndFinish();
        } else {
            if (isFromLightApp) {
                Intent intent = new Intent();
                intent.putExtra("get_excutor_result_key",
                        selectedPersonDetails);
                IntentExtraData.getInstance().putExtra(
                        selectedPersonDetails);
                setResult(RESULT_OK, intent);
                finishThisActivity();
            } else {
                confirmAndFinish();
            }

        }
    }

    /**
     * Only RESULT_OK results that carry data are handled; a cancelled child screen leaves the
     * current state as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (RESULT_OK == resultCode) {
                switch (requestCode) {
                    case REQ_GOTO_PERSONINFO_BY_RECOMMEND:

                        break;
                    case GOTO_PERSONINFO_REQUEST_CODE:
                        if (resultCode == RESULT_OK && data != null) {
                            PersonDetail deletePersonDetail = (PersonDetail) data.getSerializableExtra(TO_USERINFO_PERSONDETAIL);
                            boolean isEditRemark = data.getBooleanExtra("edit_remark", false);
                            boolean isNeedRefresh = data.getBooleanExtra(NEED_REFRESH_VIEW, false);
                            boolean isDeleteFriend = data.getBooleanExtra(DELETE_EXTFRIEND, false);

                            // Without the refresh flag, a remark edit is copied onto the matching
                            // row, found through PersonDetail equality, and a deletion removes it.
                            // With the flag set, tmpAllList is cleared first so the reload does
                            // not append to old rows.
                            if (deletePersonDetail != null) {
                                if (!isNeedRefresh) {// 编辑备注
                                    if (isEditRemark) {
                                        int position = sortedPersonDetails.indexOf(deletePersonDetail);
                                        if (position >= 0) {
                                            sortedPersonDetails.get(position).remark_name = deletePersonDetail.remark_name;
                                        }
                                    } else {
                                        if (isDeleteFriend) {
                                            sortedPersonDetails.remove(deletePersonDetail);
                                        }

                                    }
                                } else {
                                    if (tmpAllList != null && tmpAllList.size() > 0) {
                                        tmpAllList.clear();
                                    }
                                    if (null != presenter) {
                                        presenter.getOutSideFriendsFromCache();
                                    }
                                }
                            }
                        }
                        outSideFriendsAdapter.notifyDataSetChanged();
                        break;
                    // The local-contact picker and the tag screen both return the full new
                    // selection in the holder. It is copied out, the holder is emptied, and the
                    // shared list is replaced in place so both adapters see it.
                    case 291:
                    case REQ_TO_TAGS:
                        List<PersonDetail> selectedPersonsFrom = new ArrayList<PersonDetail>();
                        List<PersonDetail> getSelectResult = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();

                        if (getSelectResult != null) {
                            selectedPersonsFrom.addAll(getSelectResult);
                        }

                        IntentExtraData.getInstance().putExtra(null);

                        selectedPersonDetails.clear();
                        selectedPersonDetails.addAll(selectedPersonsFrom);
                        updateNewSelectedPersons();
                        mSelectedAdapter.notifyDataSetChanged();
                        if (selectedPersonDetails.size() > 0) {
                            confirmBtn.setText(getString(
                                    R.string.personcontactselect_btn_text_with_size,
                                    selectedPersonDetails.size()));
                            confirmBtn.setEnabled(true);
                        } else {
                            confirmBtn
                                    .setText(getString(R.string.personcontactselect_default_btnText));
                            confirmBtn.setEnabled(false);
                        }
                        if (isBottomBtnSelectEmpty) {
                            confirmBtn.setEnabled(true);
                        }
                        // A child screen that already confirmed asks this screen to confirm and
                        // finish as well, passing the same selection up.
                        boolean is_confirm_to_end = data.getBooleanExtra("intent_is_confirm_to_end", false);
                        if (is_confirm_to_end) {
                            confirmAndFinish();
                        }
                        break;
                    // Light-app launches take the first person from the holder. Other launches
                    // build a person from "userid" and "phone", with pinyin set to OUTER_ENDING.
                    // Either way the person is force-added only if equality finds no match already
                    // selected.
                    case 101: {
                        if (isFromLightApp) {
                            List<PersonDetail> selectedPerson = new ArrayList<PersonDetail>();
                            List<PersonDetail> getResult = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                            if (getResult != null) {
                                selectedPerson.addAll(getResult);
                            }
                            IntentExtraData.getInstance().putExtra(null);
                            if (selectedPerson != null && selectedPerson.size() > 0) {
                                PersonDetail personDetail = selectedPerson.get(0);
                                if (!selectedPersonDetails.contains(personDetail)) {
                                    // 返回数据则认为要添加，无需再判断
                                    selectPerson(personDetail, true);
                                }
                            }
                        } else {
                            String userid = data.getStringExtra("userid");
                            String phone = data.getStringExtra("phone");
                            PersonDetail p = new PersonDetail();
                            p.id = userid;
                            p.defaultPhone = phone;
                            p.pinyin = MelvenixConfiguration.OUTER_ENDING;
                            if (!selectedPersonDetails.contains(p)) {
                                // 返回数据则认为要添加，无需再判断
                                selectPerson(p, true);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent through the overridden finish() so edit mode still posts its result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate, then lets the presenter release its own
        // resources.
        if (null != myBroadcastReceiver && null != this) {
            unregisterReceiver(myBroadcastReceiver);
        }
        if (presenter != null) {
            presenter.onDestory();
        }
        super.onDestroy();
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After a friend is added elsewhere, tmpAllList is cleared and the list is reloaded
            // from the presenter's cache, which refills it through refreshListView.
            if ("define_extcontact_add_friend".equals(intent.getAction())) {
                if (tmpAllList != null && tmpAllList.size() > 0) {
                    tmpAllList.clear();
                }
                if (null != presenter) {
                    presenter.getOutSideFriendsFromCache();
                }

            } else if ("com.galvonex.share.invitejoingroup".equals(intent
                    .getAction())) {
                // Passes the invite outcome (false when the extra is absent) and the current group
                // to the presenter.
                if (null != intent) {
                    boolean isSuccess = intent.getBooleanExtra("isSuccess",
                            false);
                    presenter.delSingleGroup(isSuccess, groupShare);
                }
            }
        }
    };

    @Override
    public void refreshListView(List<PersonDetail> personList) {
        if (personList != null && sortedPersonDetails != null) {

            sortedPersonDetails.clear();
            sortedPersonDetails.addAll(personList);
            tmpAllList.addAll(personList);
            // With rows present, the empty-state parts are hidden and the background is set; with
            // none, the contact hint and divider are shown.
            if (sortedPersonDetails.size() > 0) {
                iv_recommend_divide.setVisibility(View.GONE);
                ll_show_when_no_data.setVisibility(View.GONE);
                tv_show_contact_content.setVisibility(View.GONE);
                ll_outside_friends_mainlayout.setBackgroundColor(getResources().getColor(com.melvenix.lib.R.color.backgroud_1));
            } else {
                tv_show_contact_content.setVisibility(View.VISIBLE);
                iv_recommend_divide.setVisibility(View.VISIBLE);
            }

            // In edit mode both the chip strip and the list are redrawn so selection marks follow
            // the new rows.
            if (isEditModle) {
                updateNewSelectedPersons();
            }
            outSideFriendsAdapter.setmSections(PersonUtils.getSections(sortedPersonDetails));
            if (listView.getmScroller() != null) {
                listView.getmScroller().setmSections((String[]) outSideFriendsAdapter.getSections());// 显示侧边条
            }
            outSideFriendsAdapter.notifyDataSetChanged();


        }

    }

    @Override
    public void nodifyAdapter() {
        if (outSideFriendsAdapter != null) {
            outSideFriendsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getSearchResult(List<PersonDetail> result, String key) {
        if (null != result && !result.isEmpty()) {
            sortedPersonDetails.clear();
            ll_search_null.setVisibility(View.GONE);
            sortedPersonDetails.addAll(result);
            listView.setSelection(0);
        } else {
            sortedPersonDetails.clear();

            if (StringUtils.isStickBlank(key)) {
                ll_search_null.setVisibility(View.GONE);
            } else {
                ll_search_null.setVisibility(View.VISIBLE);
            }
        }

        if (outSideFriendsAdapter != null) {
            outSideFriendsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Waits 100 ms so the strip has laid out a newly added chip, then selects the last index; with
     * 4 chips that is index 3.
     */
    private void scrollHorizontalListViewEnd() {
        mHorizontalListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mSelectedAdapter != null
                        && mSelectedAdapter.getCount() > 0) {
                    mHorizontalListView.setSelection(mSelectedAdapter
                            .getCount() - 1);
                }
            }
        }, 100);
    }

    @Override
    public boolean isActivityFinishing() {

        return isFinishing();
    }

    @Override
    public void setConfirmBtnCanClick() {
        confirmBtn.setEnabled(true);

    }

    @Override
    public void refreshRecommendPartners(List<RecommendPartnerInfo> partnerInfos) {
        if (partnerInfos != null) {
            this.partnerInfos.clear();
            this.partnerInfos.addAll(partnerInfos);
            recommendAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showPermissionTip(boolean isShow) {
        if (false) {
            ll_recommend_contact_null.setVisibility(View.VISIBLE);
            lv_recommend_rcv.setVisibility(View.GONE);
            tv_recommend_showmore_text.setVisibility(View.GONE);
            iv_recommend_close.setVisibility(View.VISIBLE);
            ho_row_img.setVisibility(View.GONE);

        } else {
            lv_recommend_rcv.setVisibility(View.VISIBLE);
            ll_recommend_contact_null.setVisibility(View.GONE);
            tv_recommend_showmore_text.setVisibility(View.VISIBLE);
            iv_recommend_close.setVisibility(View.GONE);
            ho_row_img.setVisibility(View.VISIBLE);

        }
        outSideFriendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecommentpartnerView(boolean isShow) {
        if (true) {
            ll_recommend_root.setVisibility(View.GONE);
        } else {
            tv_recommend_showmore_text.setVisibility(View.VISIBLE);
            iv_recommend_close.setVisibility(View.GONE);
            ho_row_img.setVisibility(View.VISIBLE);
            ll_recommend_root.setVisibility(View.VISIBLE);
        }
        outSideFriendsAdapter.notifyDataSetChanged();
    }


}
