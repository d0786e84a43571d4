/*
 * Shows one person's profile as a RecyclerView of typed rows, with a bottom action bar and a title
 * bar that fades in as the header scrolls away. onCreate reads the intent, builds the adapter and
 * its row providers, then creates XTUserInfoCommonPresenter and starts a check that resolves the
 * person and requests their details. The presenter reports back through the
 * IXTUserInfoFragmentView callbacks. Most of these only fill per-section lists, and the visible
 * list changes only when refreshHeaderView or refreshWholeXTUserInfoView rebuilds mItems.
 * Colleagues and external persons get different section sets, and going back returns the cached
 * person and a remark-changed flag.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.userdetail.DetailBottomPresenter;
import com.melvenix.android.ui.userdetail.EditColleagueInfoActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.WaterMarkRecycleView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.URLEncodeUtils;
import com.melvenix.android.util.WaterMarkDrawCanvasUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.response.MedalInfo;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoLeaderMoreThanOneViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoMedalViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoOneLeaderViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoOrgInfoViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoHeaderViewProvider;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoMedalViewProvider;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoOneLeaderViewProvider;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.ui.contract.IXTUserInfoCommonPresenter;
import com.galvonex.ui.iview.IXTUserInfoFragmentView;
import com.galvonex.ui.presenter.XTUserInfoCommonPresenter;
import com.galvonex.utils.ExtFriendOrColleagueChecker;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Acts as the view for XTUserInfoCommonPresenter. Its overridden view methods receive finished row
 * items or state from the presenter, and its row-provider listeners send user actions back to that
 * presenter.
 */
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity implements
        View.OnClickListener, IXTUserInfoFragmentView {
    /**
     * 搜到编辑同事资料的入口
     */
    public static final int GOTO_EDIT_COLLEAGUE = 100;
    public BadgeView badgeStatusView;
    //跳转修改外部联系人备注名称
    public static final int GOTO_EXTRAFRIEND_REMARKS_CODE = 11012;
    /**
     * Bottom row that opens the contact-creation light app. initFindView hides it, and only
     * isShowBottomAddCrmCustomerView(true) shows it again.
     */
    private LinearLayout ll_add_crmcustomer_contact;
    /**
     * The profile list. When watermarking is enabled and the person is not external, it also draws
     * a watermark.
     */
    private WaterMarkRecycleView mListView;
    /**
     * Alias of this activity, used as the Intent context in showEditColleagueBottom.
     */
    private Activity ctx = this;
    /**
     * Person id from the "userId" extra; it is null when that key is absent. The checker callback
     * can replace it, and it is used for remote info requests, isCurrentUserMe and the add-contact
     * route.
     */
    private String userXtId = "";
    /**
     * Fallback id for the colleague-circle jump and the medal item, used when personDetail gives
     * no wbUserId.
     */
    private String userWeiboOpenId = "";
    /**
     * The person being shown. It can be set from the intent header, the checker callback, the
     * edit-colleague result or reSetPersonDetail, and it may stay null, so every reader checks it.
     */
    private PersonDetail personDetail;
    private boolean isFromScan;
    private DetailBottomPresenter detailBottomPresenter;
    /**
     * Header object from the "header" extra, forwarded unchanged to the bottom presenter on every
     * initValue call.
     */
    private HeaderController.Header header;
    private String title;
    /**
     * Group type from "extra_group_type", defaulting to 0, and forwarded to the bottom presenter.
     */
    private int mFromGroupType;
    /**
     * Gender code from the checked person or the loaded person info. The value 2 selects the
     * female title-bar background while fading.
     */
    private int genderMode = 0;
    /**
     * Org info id from the loaded PersonInfo, passed to the edit-colleague screen.
     */
    private String personInfoOrgid;
    // view
    private View xt_user_info_header;
    //滚动相关
    private int mHeaderHeight;
    /**
     * Last clamped header offset, in the range [-mHeaderHeight, 0]. scrollHeaderTo compares
     * against it to skip repeated notifications.
     */
    private int mHeaderScroll;
    // 判断是否改变关注
    private boolean mIsFavStatusChanged = false;
    private int mTaskId = -1;
    //跳转转移联系人
    private final int GOTO_CHANGE_CRMUSE = 101;
    /**
     * Set when the remark editor returns OK. The back button reports it to the caller as
     * "intent_remark_has_change".
     */
    private boolean isRemarkHasEdit = false;
    /**
     * Created in initViewValues, the last init step. Listeners registered earlier call it only on
     * later user events.
     */
    private IXTUserInfoCommonPresenter commonPresenter;
    /**
     * Loaded person info, set only by reSetPersonDetail. It is null until the first info arrives,
     * and it is passed to the presenter's section and leader refreshes.
     */
    private PersonInfo currentPersonInfo;
    /**
     * App id passed to LightAppJump for both contact-related light-app jumps.
     */
    private String crmAppid = "101091514";
    /**
     * customId comes from PersonInfo.customerId and ends the company route. cardPicId comes from
     * refreshExtPersonCardPicId; a blank value hides the card-picture row.
     */
    private String customId, cardPicId;
    /**
     * The adapter wraps mItems itself, so changing mItems and then calling notifyDataSetChanged
     * updates the screen.
     */
    private MultiTypeAdapter adapter;
    private List<Object> mItems = null;
    /**
     * One provider per row class, registered with the adapter in initUserInfoItemsValues.
     */
    private XTUserInfoHeaderViewProvider headerViewProvider;
    private XTUserInfoCommonViewProvider commonItemViewProvider;
    private XTUserInfoOrgInfoViewProvider orgInfoViewProvider;
    private XTUserInfoOneLeaderViewProvider oneLeaderViewProvider;
    private XTUserInfoLeaderMoreThanOneViewProvider moreThanOneViewProvider;
    private XTUserInfoMedalViewProvider medalViewProvider;
    /**
     * Latest header row. Every full rebuild puts it at index 0.
     */
    private XTUserInfoHeaderItem userHeaderItem;
    /**
     * After a refresh with a non-empty list, only one of each default/assigned pair is non-null:
     * the multi item for more than one leader, the single item otherwise.
     */
    private XTUserInfoLeaderMoreThanOneViewItem defaultLeaderMoreThanOneViewItem;
    private XTUserInfoOneLeaderViewItem defaultLeaderOneLeaderViewItem;
    private XTUserInfoLeaderMoreThanOneViewItem assingLeaderMoreThanOneViewItem;
    private XTUserInfoOneLeaderViewItem assingLeaderOneLeaderViewItem;
    private View add_contact_divider;
    /**
     * Friend status from refreshFriendStatus. It is reused by every later header refresh so the
     * header keeps the same friend state.
     */
    private int buluoStatus = 0;
    /**
     * Person photo from refreshPersonPhoto. It is null until a bitmap arrives, and it is reused by
     * every header refresh.
     */
    private BitmapDrawable iconDrawable = null;
    //LoginContactItem
    private List<XTUserInfoCommonViewItem> phoneViewItems = new ArrayList<>();
    //OrgInfoItem
    private List<XTUserInfoOrgInfoViewItem> orgInfoViewItems = new ArrayList<>();
    //OtherLoginContactItem
    private List<XTUserInfoCommonViewItem> otherViewItems = new ArrayList<>();
    //MedalItem
    private XTUserInfoMedalViewItem medalViewItem = new XTUserInfoMedalViewItem();

    /**
     * Expand/collapse toggles. Each click passes the current value to the presenter and then flips
     * it, so the first click sends true and the second sends false.
     */
    private boolean isLoginContactDownBtnClick = true;
    private boolean isOtherContactDownBtnClick = true;
    private boolean isOrgInfoContactDownBtnClick = true;

    //RemarkItem
    private List<XTUserInfoCommonViewItem> remarkViewItems = new ArrayList<>();
    /**
     * Company and default-phone rows, shown only in the external-person branch of a rebuild.
     */
    private List<XTUserInfoCommonViewItem> companyAndPhoneViewItems = new ArrayList<>();
    //OtherInformationItem
    private List<XTUserInfoCommonViewItem> otherInfoViewItems = new ArrayList<>();
    /**
     * In this class the handler only posts the delayed scroll-listener setup; handleMessage adds
     * nothing to the default.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Step order matters. initFindView must run before initUserInfoItemsValues because the adapter
     * is set on mListView. initBottomViewPresenter must run before initViewValues because the
     * checker callbacks started there call refreshDetailBottomView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtuserinfo_layout_main);
        initActionBar(this);
        initIntentData();
        initFindView();
        initUserInfoItemsValues();
        initListener();
        initBottomViewPresenter();
        initViewValues();
        TrackUtil.traceEvent("contact_info_open");
    }

    /**
     * Makes the bar transparent with light buttons and no title, hides the right-side buttons, and
     * wires the back and admin buttons.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightAdminBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断联系人是否有变化，有变是发广播并刷新联系人界面
                if (mIsFavStatusChanged) {
                    Intent intent = new Intent("com.dornemex.xt.recent_contacts");
                    sendBroadcast(intent);
                }
                // The result carries the Cache copy looked up by id, not personDetail itself. With
                // no personDetail, no result is set before finishing.
                if (personDetail != null) {
                    Intent intent = new Intent();
                    PersonDetail person = Cache.getPersonDetail(personDetail.id);
                    intent.putExtra("edit_remark", true);
                    intent.putExtra("intent_remark_has_change", isRemarkHasEdit);
                    intent.putExtra("to_userinfo_persondetail", person);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        mTitleBar.setTopAdminClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.traceEvent("contact_memcard_open");
                // External friends get the presenter's edit sheet. Other non-external persons open
                // the editor only if the current user is an admin or the person grants admin
                // rights. Any other case does nothing.
                if (personDetail != null) {
                    if (personDetail.isExtFriend()) {
                        commonPresenter.showEditExtraFriendBottom(currentPersonInfo, personDetail);
                    } else if (!personDetail.isExtPerson() && (Me.get().isAdmin() || personDetail.isAdminRight())) {
                        // The tip shows while either preference flag is set. Clearing both here
                        // keeps refreshTopRightAdminBtn from showing it again.
                        if (UserPrefs.getUserInfoTopAdminClicked() || UserPrefs.getUserInfoTopAdminPartTimeJob()) {
                            mTitleBar.setUserAdminTipStatus(View.GONE);
                            UserPrefs.setUserInfoTopAdminClicked(false);
                            UserPrefs.setUserInfoTopAdminPartTimeJob(false);
                        }
                        showEditColleagueBottom(personDetail, personInfoOrgid);
                    }
                }
            }

        });

        // The background starts transparent; notifyOnHeaderScrollChangeListener later swaps the
        // drawable and raises its alpha as the header scrolls.
        mTitleBar.setBtnStyleLight(true);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setSystemStatusBg(this);

    }

    /**
     * Looks up the list and the bottom add-contact row with its divider, and keeps both hidden
     * until the presenter asks for them.
     */
    private void initFindView() {
        ll_add_crmcustomer_contact = (LinearLayout) findViewById(R.id.ll_add_crmcustomer_contact);
        mListView = (WaterMarkRecycleView) findViewById(R.id.user_info_listview);
        ll_add_crmcustomer_contact.setVisibility(View.GONE);
        add_contact_divider = findViewById(R.id.add_contact_divider);
        add_contact_divider.setVisibility(View.GONE);
        initListViewScrollView();
    }

    /**
     * The adapter starts with an empty mItems, so nothing shows until refreshHeaderView or a full
     * rebuild adds rows.
     */
    private void initUserInfoItemsValues() {
        mItems = new ArrayList<>();
        adapter = new MultiTypeAdapter(mItems);
        adapter.applyGlobalMultiTypePool();
        headerViewProvider = new XTUserInfoHeaderViewProvider();
        commonItemViewProvider = new XTUserInfoCommonViewProvider(this);
        orgInfoViewProvider = new XTUserInfoOrgInfoViewProvider(this);
        oneLeaderViewProvider = new XTUserInfoOneLeaderViewProvider(this);
        moreThanOneViewProvider = new XTUserInfoLeaderMoreThanOneViewProvider(this);
        medalViewProvider = new XTUserInfoMedalViewProvider(this);
        // The providers must exist before their listeners are attached. The listeners reach
        // commonPresenter only when clicked, after it has been created.
        initViewProviderListener();
        headerViewProvider.setContext(this);
        adapter.register(XTUserInfoHeaderItem.class, headerViewProvider);
        adapter.register(XTUserInfoCommonViewItem.class, commonItemViewProvider);
        adapter.register(XTUserInfoOrgInfoViewItem.class, orgInfoViewProvider);
        adapter.register(XTUserInfoOneLeaderViewItem.class, oneLeaderViewProvider);
        adapter.register(XTUserInfoLeaderMoreThanOneViewItem.class, moreThanOneViewProvider);
        adapter.register(XTUserInfoMedalViewItem.class, medalViewProvider);
        mListView.setAdapter(adapter);
    }

    private void initViewProviderListener() {
        //初始化轉移外部聯系人跳轉事件
        commonItemViewProvider.setOnUserInfoCommonItemViewClickListener(new XTUserInfoCommonViewProvider.OnUserInfoCommonItemViewClickListener() {
            @Override
            public void onCommonDownBtnClicked(XTUserInfoCommonViewProvider.CommonItemType type) {
                switch (type) {
                    case LoginContact:
                        // LoginContact maps to section 1 and OtherContact to section 2 in the
                        // presenter's phone refresh.
                        commonPresenter.refreshPhoneViewItem(currentPersonInfo, 1, isLoginContactDownBtnClick);
                        // Equivalent to negating the flag, the same as the org toggle below.
                        isLoginContactDownBtnClick = isLoginContactDownBtnClick ? false : true;
                        break;
                    case OtherContact:
                        commonPresenter.refreshPhoneViewItem(currentPersonInfo, 2, isOtherContactDownBtnClick);
                        isOtherContactDownBtnClick = isOtherContactDownBtnClick ? false : true;
                        break;
                }
            }

            @Override
            public void onItemRootViewClicked(XTUserInfoCommonViewProvider.CommonItemType type) {
                switch (type) {
                    case ColleagueCircle:
                        // Uses personDetail.wbUserId whenever personDetail exists. The
                        // intent-derived id is used only while personDetail is null.
                        String idOfUser = userWeiboOpenId;
                        if (personDetail != null) {
                            idOfUser = personDetail.wbUserId;
                        }
                        SchemeOutUtil.gotoShareStatus(XTUserInfoFragmentNewActivity.this, idOfUser);
                        break;
                    case CardPic:
                        // The card viewer receives cardPicId under "tag_img_id".
                        Intent intent = new Intent(XTUserInfoFragmentNewActivity.this.getApplicationContext(), TransparentCardActivity.class);
                        intent.putExtra("tag_img_id", cardPicId);
                        startActivity(intent);
                        break;
                    case CrmCompany:
                        TrackUtil.trackUMengByMap(getResources().getString(R.string.umenkey_about_crm), getResources().getString(R.string.extpersonInfo_crm_crmCompany), "exfriend_detail_open_CRM");
                        // The whole route is URL-encoded into a single redirectUrl parameter. For
                        // example, customId "c9" encodes
                        // "/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/c9".
                        String urlParams = "redirectUrl=" + URLEncodeUtils.encodeURL("/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/" + customId);
                        LightAppJump.gotoLightAppWithAppId(XTUserInfoFragmentNewActivity.this, crmAppid, urlParams);
                        break;
                }
            }

            @Override
            public void onCrmCompanyMoveClicked() {
                // The picked person comes back through IntentExtraData under request code
                // GOTO_CHANGE_CRMUSE, not in the result Intent.
                PersonContactSelectUtil.gotoPersonContactSelectWithOutSideFriends(XTUserInfoFragmentNewActivity.this, false, GOTO_CHANGE_CRMUSE);
            }
        });

        orgInfoViewProvider.setListener(new XTUserInfoOrgInfoViewProvider.OnUserInfOrgViewClickListener() {

            @Override
            public void onOrgViewDownBtnClicked() {
                // Passes the current flag, then flips it, just like the contact toggles.
                commonPresenter.refreshOrgInfoView(currentPersonInfo, isOrgInfoContactDownBtnClick);
                isOrgInfoContactDownBtnClick = !isOrgInfoContactDownBtnClick;
            }
        });
        // For whichever leader type raised the click, up passes false and down passes true to the
        // matching presenter refresh.
        moreThanOneViewProvider.setOnLeaderBtnClickedListener(new XTUserInfoLeaderMoreThanOneViewProvider.OnLeaderBtnClicked() {
            @Override
            public void onUpBtnClicked(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType type) {
                switch (type) {
                    case ASSIGN_LEADER:
                        commonPresenter.refreshAssignLeaderView(currentPersonInfo, false);
                        break;
                    case DEFAULT_LEADER:
                        commonPresenter.refreshDefaultLeader(currentPersonInfo, false);
                        break;
                }
            }

            @Override
            public void onDownBtnClicked(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType type) {
                switch (type) {
                    case ASSIGN_LEADER:
                        commonPresenter.refreshAssignLeaderView(currentPersonInfo, true);
                        break;
                    case DEFAULT_LEADER:
                        commonPresenter.refreshDefaultLeader(currentPersonInfo, true);
                        break;
                }
            }
        });
        headerViewProvider.setOnUserInfoHeaderViewListener(new XTUserInfoHeaderViewProvider.OnUserInfoHeaderViewListener() {
            @Override
            public void onUserInfoHeaderRootViewBack(View user_info_header) {
                // The provider hands back the header row's root view. The scroll code measures it
                // and compares it with the list's first child.
                xt_user_info_header = user_info_header;
            }

            @Override
            public void onFriendStatusBtnClicked(int status) {
                // Status 0 or 1 asks the presenter to create a friendship, 2 asks it to destroy
                // one, and any other value is ignored.
                switch (status) {
                    case 0:
                    case 1:
                        commonPresenter.remoteCreateFriendShip(personDetail);
                        break;
                    case 2:
                        commonPresenter.remoteDestroyFriendship(personDetail);
                        break;
                }

            }
        });

    }

    private void initListener() {
        ll_add_crmcustomer_contact.setOnClickListener(this);
    }

    private void initIntentData() {
        // userWeiboOpenId is still "" here, so the URI's last path segment is always tried first.
        // When an extras bundle exists, its Properties.userID value replaces that segment only
        // when the key holds a value.
        Bundle data = getIntent().getExtras();
        if (TextUtils.isEmpty(userWeiboOpenId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                userWeiboOpenId = uri.getLastPathSegment();
            }
        }
        if (data != null) {
            // Each getString without a default yields null when its key is missing.
            userXtId = data.getString("userId");
            userWeiboOpenId = data.getString(Properties.userID, userWeiboOpenId);
            mFromGroupType = data.getInt("extra_group_type", 0);
            // A "header" extra that is not a HeaderController.Header throws ClassCastException
            // here.
            header = (HeaderController.Header) data.getSerializable("header");
            isFromScan = data.getBoolean("isFromScan", false);
        }
        // personDetail is taken from the intent only when the header is itself a PersonDetail.
        // Otherwise it stays null until the checker or the presenter supplies one.
        if (this.header != null
                && this.header instanceof PersonDetail
                && data != null) {
            personDetail = (PersonDetail) data.getSerializable("header");
        }
    }

    /**
     * personDetail may still be null here. refreshDetailBottomView applies the communication
     * gating later, once the person is resolved.
     */
    private void initBottomViewPresenter() {
        detailBottomPresenter = new DetailBottomPresenter(this);
        detailBottomPresenter.setPersonDetail(personDetail);
        detailBottomPresenter.sendMessage_btn.setEnabled(true);
        detailBottomPresenter.voip_btn.setEnabled(true);
        detailBottomPresenter.initValue(userXtId, header, title, mFromGroupType, isFromScan);
        detailBottomPresenter
                .setRefreshUIListener(new DetailBottomPresenter.OnRefreshXTUserInfoActivityListener() {
                    @Override
                    public void onRefreshOk(PersonDetail personDetail) {
                        if (personDetail != null) {
                            commonPresenter.remoteGetPersonInfo(personDetail.id);
                        }
                    }
                });
    }

    /**
     * The header is drawn first from whatever the intent supplied, possibly a null person, before
     * the checker resolves who this is.
     */
    private void initViewValues() {
        commonPresenter = new XTUserInfoCommonPresenter(this);
        commonPresenter.setView(this);
        commonPresenter.startRefreshHeaderView(personDetail, buluoStatus, iconDrawable);
        startCheckPersonType(userXtId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_crmcustomer_contact:
                TrackUtil.trackUMengByMap(getResources().getString(R.string.umenkey_about_crm), getResources().getString(R.string.extpersonInfo_crm_changePerson), "exfriend_detail_open_CRM");
                // userXtId and personDetail.name are placed in the path unescaped, and then the
                // whole path is encoded. This requires personDetail to be set once the row is
                // visible.
                String urlparams = "redirectUrl=" + URLEncodeUtils.encodeURL("/crmlight/vue/contact.html#!/create/wxExtFriend/" + userXtId + "/" + personDetail.name + "/");
                LightAppJump.gotoLightAppWithAppId(this, crmAppid, urlparams);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch acts only when resultCode is RESULT_OK and data is non-null. For request
        // code 5, that reloads info by userXtId.
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK && data != null) {
                    commonPresenter.remoteGetPersonInfo(userXtId);
                }
                break;
            case GOTO_EDIT_COLLEAGUE:
                if (resultCode == RESULT_OK && data != null) {
                    boolean b = data.getBooleanExtra("intent_persondetail_change", false);
                    PersonDetail person = (PersonDetail) data.getSerializableExtra("intent_persondetail_result");
                    // personDetail is replaced only when the editor flags a change and returns a
                    // person; the info is then reloaded by that person's id.
                    if (b && person != null) {
                        personDetail = person;
                        commonPresenter.remoteGetPersonInfo(personDetail.id);
                    }
                }
                break;
            case GOTO_CHANGE_CRMUSE://转移外部联系人跳转返回
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<PersonDetail> items = new ArrayList<PersonDetail>();
                    // The selection is copied out of the IntentExtraData singleton, which is then
                    // cleared. Only the first picked person is sent to the presenter.
                    List<PersonDetail> tmp = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                    if (tmp != null) {
                        items.addAll(tmp);
                    }
                    IntentExtraData.getInstance().clear();
                    if (!items.isEmpty()) {
                        PersonDetail person = items.get(0);
                        commonPresenter.remoteMoveCrmCompany(currentPersonInfo, person);
                    }
                }
                break;
            case GOTO_EXTRAFRIEND_REMARKS_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    isRemarkHasEdit = true;
                    commonPresenter.remoteGetPersonInfo(userXtId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves whether the id belongs to an external friend or a colleague, then drives the rest
     * of loading from the callback.
     */
    private void startCheckPersonType(String personId) {
        ExtFriendOrColleagueChecker checker = new ExtFriendOrColleagueChecker(this, personId, getIntent(), new ExtFriendOrColleagueChecker.PersonCheckerCallBack() {
            @Override
            public void onCheckPersonResult(PersonDetail person, String personId) {
                // Starts from the current user's own record when viewing oneself. A non-null
                // checked person then overrides that.
                if (isCurrentUserMe()) {
                    personDetail = Me.get().getMe();
                }
                if (person != null) {
                    personDetail = person;
                    genderMode = personDetail.gender;
                }
                if (!StringUtils.isStickBlank(personId)) {
                    userXtId = personId;
                }
                // The bottom bar and admin button are refreshed before the header redraw and the
                // info request, so all of them use the updated personDetail and userXtId.
                refreshDetailBottomView();
                refreshTopRightAdminBtn();
                commonPresenter.startRefreshHeaderView(personDetail, buluoStatus, iconDrawable);
                commonPresenter.remoteGetPersonInfo(userXtId);
                if (ShellSPConfigModule.getInstance().getWaterMarkEnable() && personDetail != null && !personDetail.isExtPerson()) {
                    mListView.setWaterMarkUp(false);
                    mListView.setIsShowWaterMark(true);
                    mListView.setWaterMarkCompanyName(getString(R.string.watermark_company));
                    // The watermark carries the viewer's name, not the profiled person's.
                    mListView.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
                }
                commonPresenter.remoteGetFriendShip(personDetail);
            }

            @Override
            public void onError(PersonDetail person) {
                // Same flow as a success, but personDetail and userXtId keep their earlier values
                // and the admin button is not refreshed.
                if (isCurrentUserMe()) {
                    personDetail = Me.get().getMe();
                }
                commonPresenter.startRefreshHeaderView(personDetail, buluoStatus, iconDrawable);
                refreshDetailBottomView();
                commonPresenter.remoteGetPersonInfo(userXtId);
                if (ShellSPConfigModule.getInstance().getWaterMarkEnable() && personDetail != null && !personDetail.isExtPerson()) {
                    mListView.setWaterMarkUp(false);
                    mListView.setIsShowWaterMark(true);
                    mListView.setWaterMarkCompanyName(getString(R.string.watermark_company));
                    mListView.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
                }
                commonPresenter.remoteGetFriendShip(personDetail);
            }
        });
        checker.startCheck();
    }

    /**
     * A null argument leaves the matching state unchanged, so the presenter can update the person
     * and the info separately.
     */
    @Override
    public void reSetPersonDetail(PersonDetail person, PersonInfo personInfo) {
        if (person != null) {
            this.personDetail = person;
        }
        if (personInfo != null) {
            this.currentPersonInfo = personInfo;
            customId = personInfo.customerId;
            personInfoOrgid = personInfo.orgInfoId;
            genderMode = personInfo.gender;
        }
        if (personDetail != null) {
            commonPresenter.startRefreshHeaderView(personDetail, buluoStatus, iconDrawable);
        }
        refreshTopRightAdminBtn();
        refreshDetailBottomView();
    }

    @Override
    public void refreshFriendStatus(int FriendStatus) {
        this.buluoStatus = FriendStatus;
        commonPresenter.startRefreshHeaderView(personDetail, FriendStatus, iconDrawable);
    }


    @Override
    public void refreshPersonPhoto(Bitmap bitmap) {
        // A null bitmap is ignored and the previous photo stays.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            iconDrawable = drawable;
            commonPresenter.startRefreshHeaderView(personDetail, buluoStatus, iconDrawable);
        }
    }

    @Override
    public void isShowBottomAddCrmCustomerView(boolean isShow) {
        if (isShow) {
            ll_add_crmcustomer_contact.setVisibility(View.VISIBLE);
            add_contact_divider.setVisibility(View.VISIBLE);
        } else {
            ll_add_crmcustomer_contact.setVisibility(View.GONE);
            add_contact_divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog(boolean isShow) {
        if (isShow) {
            LoadingDialog.getInstance().showLoading(this, getString(R.string.contact_please_wait));
        }

    }

    @Override
    public void hideLoadingDialog(boolean isHide) {
        if (isHide) {
            if (LoadingDialog.getInstance().isShowing()) {
                LoadingDialog.getInstance().dismissLoading();
            }
        }
    }

    @Override
    public void refreshHeaderView(XTUserInfoHeaderItem infoHeaderItem) {
        if (infoHeaderItem != null) {
            userHeaderItem = infoHeaderItem;
            for (int i = 0; i < mItems.size(); i++) {
                if (i >= 0 && mItems.get(i) instanceof XTUserInfoHeaderItem) {
                    mItems.remove(i);
                    i--;
                }
            }
            mItems.add(0, userHeaderItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshPhoneItemView(List<XTUserInfoCommonViewItem> infoPhoneViewItemList) {
        if (infoPhoneViewItemList != null) {
            phoneViewItems.clear();
            phoneViewItems.addAll(infoPhoneViewItemList);
        }
    }

    @Override
    public void refreshOrgInfoView(List<XTUserInfoOrgInfoViewItem> orgInfoViewItems) {
        if (orgInfoViewItems != null) {
            this.orgInfoViewItems.clear();
            this.orgInfoViewItems.addAll(orgInfoViewItems);
        }
    }

    @Override
    public void refreshOtherItemView(List<XTUserInfoCommonViewItem> infoOtherViewItemList) {
        if (infoOtherViewItemList != null) {
            otherViewItems.clear();
            otherViewItems.addAll(infoOtherViewItemList);
        }
    }

    @Override
    public void refreshDefaultLeaderView(List<LeaderBean> defaultLeaderBeanList, boolean isShowDownIcon, boolean isShowUpIcon) {
        if (defaultLeaderBeanList != null && !defaultLeaderBeanList.isEmpty()) {
            defaultLeaderMoreThanOneViewItem = null;
            defaultLeaderOneLeaderViewItem = null;
            if (defaultLeaderBeanList.size() > 1) {
                defaultLeaderMoreThanOneViewItem = new XTUserInfoLeaderMoreThanOneViewItem();
                defaultLeaderMoreThanOneViewItem.setType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.DEFAULT_LEADER);
                defaultLeaderMoreThanOneViewItem.setLeaderTitle(getString(R.string.userinfo_default_leaders));
                defaultLeaderMoreThanOneViewItem.setLeaderBeanList(defaultLeaderBeanList);
                defaultLeaderMoreThanOneViewItem.setShowMoreLeaderDown(isShowDownIcon);
                defaultLeaderMoreThanOneViewItem.setShowMoreLeaderUp(isShowUpIcon);
            } else {
                defaultLeaderOneLeaderViewItem = new XTUserInfoOneLeaderViewItem();
                defaultLeaderOneLeaderViewItem.setLeaderTitle(getString(R.string.userinfo_default_leaders));
                defaultLeaderOneLeaderViewItem.setLeaderName(defaultLeaderBeanList.get(0).personName);
                defaultLeaderOneLeaderViewItem.setPhotoUrl(defaultLeaderBeanList.get(0).photoUrl);
                defaultLeaderOneLeaderViewItem.setPersonId(defaultLeaderBeanList.get(0).personId);
            }
        }
    }

    @Override
    public void refreshAssignLeaderView(List<LeaderBean> assingLeaderBeanList, boolean isShowDownIcon, boolean isShowUpIcon) {
        if (assingLeaderBeanList != null && !assingLeaderBeanList.isEmpty()) {
            assingLeaderMoreThanOneViewItem = null;
            assingLeaderOneLeaderViewItem = null;
            if (assingLeaderBeanList.size() > 1) {
                assingLeaderMoreThanOneViewItem = new XTUserInfoLeaderMoreThanOneViewItem();
                assingLeaderMoreThanOneViewItem.setType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.ASSIGN_LEADER);
                assingLeaderMoreThanOneViewItem.setLeaderTitle(getString(R.string.userinfo_assign_leaders));
                assingLeaderMoreThanOneViewItem.setLeaderBeanList(assingLeaderBeanList);
                assingLeaderMoreThanOneViewItem.setShowMoreLeaderDown(isShowDownIcon);
                assingLeaderMoreThanOneViewItem.setShowMoreLeaderUp(isShowUpIcon);
            } else {
                assingLeaderOneLeaderViewItem = new XTUserInfoOneLeaderViewItem();
                assingLeaderOneLeaderViewItem.setLeaderTitle(getString(R.string.userinfo_assign_leaders));
                assingLeaderOneLeaderViewItem.setLeaderName(assingLeaderBeanList.get(0).personName);
                assingLeaderOneLeaderViewItem.setPhotoUrl(assingLeaderBeanList.get(0).photoUrl);
                assingLeaderOneLeaderViewItem.setPersonId(assingLeaderBeanList.get(0).personId);
            }
        }
    }

    @Override
    public void refreshWholeXTUserInfoView() {
        mItems.clear();
        mItems.add(0, userHeaderItem);
        if (personDetail != null && !personDetail.isExtPerson()) {
            for (int i = 0; i < phoneViewItems.size(); i++) {
                mItems.add(phoneViewItems.get(i));
            }
            for (int i = 0; i < orgInfoViewItems.size(); i++) {
                mItems.add(orgInfoViewItems.get(i));
            }
            for (int i = 0; i < otherViewItems.size(); i++) {
                mItems.add(otherViewItems.get(i));
            }
            if (defaultLeaderMoreThanOneViewItem != null) {
                mItems.add(defaultLeaderMoreThanOneViewItem);
            }
            if (defaultLeaderOneLeaderViewItem != null) {
                mItems.add(defaultLeaderOneLeaderViewItem);
            }
            if (assingLeaderOneLeaderViewItem != null) {
                mItems.add(assingLeaderOneLeaderViewItem);
            }
            if (assingLeaderMoreThanOneViewItem != null) {
                mItems.add(assingLeaderMoreThanOneViewItem);
            }
            mItems.add(medalViewItem);
            XTUserInfoCommonViewItem colleagueCircle = new XTUserInfoCommonViewItem();
            colleagueCircle.setTitle(getString(R.string.userinfo_jump_weibo));
            colleagueCircle.setShowRowRightBtn(true);
            colleagueCircle.setShowDivider(true);
            colleagueCircle.setType(XTUserInfoCommonViewProvider.CommonItemType.ColleagueCircle);
            mItems.add(colleagueCircle);
        } else {
            // External persons get company and phone, then remarks, then the card-picture row,
            // then other info.
            if (companyAndPhoneViewItems != null) {
                for (int i = 0; i < companyAndPhoneViewItems.size(); i++) {
                    mItems.add(companyAndPhoneViewItems.get(i));
                }
            }
            if (remarkViewItems != null) {
                for (int i = 0; i < remarkViewItems.size(); i++) {
                    mItems.add(remarkViewItems.get(i));
                }
            }
            // The card row is added only for a non-blank cardPicId, between remarks and other
            // info.
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(cardPicId)) addCardPicItem();
            if (otherInfoViewItems != null) {
                for (int i = 0; i < otherInfoViewItems.size(); i++) {
                    mItems.add(otherInfoViewItems.get(i));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void addCardPicItem() {
        // Appends straight to mItems, so it only takes effect inside a rebuild. Clicking a CardPic
        // row opens the card viewer.
        XTUserInfoCommonViewItem viewItem = new XTUserInfoCommonViewItem();
        viewItem.setTitle(AndroidUtils.s(R.string.touch_card));
        viewItem.setValues(AndroidUtils.s(R.string.click_check_card));
        viewItem.setRightImageViewDrawable(getResources().getDrawable(R.drawable.dm_btn_tag_pic));
        viewItem.setShowDivider(true);
        viewItem.setValueColorResId(com.melvenix.lib.R.color.secondary_fc2);
        viewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.CardPic);
        mItems.add(viewItem);
    }

    @Override
    public void refreshMedalView(List<MedalInfo> medalInfos) {
        medalViewItem = new XTUserInfoMedalViewItem();
        if (null != medalInfos) {
            if (medalInfos.isEmpty()) {
                medalViewItem.setMedalCount("");
            } else {
                medalViewItem.setMedalCount(medalInfos.size() + "");
                medalViewItem.setMedalInfos(medalInfos);
            }
        }
        String wbuserid = userWeiboOpenId;
        // Here a blank wbUserId falls back to the intent id as well, not only a null person.
        if (personDetail != null && !StringUtils.isStickBlank(personDetail.wbUserId)) {
            wbuserid = personDetail.wbUserId;
        }
        medalViewItem.setWbUserIdl(wbuserid);
    }

    @Override
    public void refreshExtPersonRemarksViewItems(List<XTUserInfoCommonViewItem> remarkViewItems) {
        if (remarkViewItems != null) {
            this.remarkViewItems.clear();
            this.remarkViewItems.addAll(remarkViewItems);
        }

    }

    @Override
    public void refreshExtPersonCardPicId(String id) {
        this.cardPicId = id;
    }

    @Override
    public void refreshExtPersonCompanyAndDefaultPhone(List<XTUserInfoCommonViewItem> companyAndPhoneViewItems) {
        if (companyAndPhoneViewItems != null) {
            this.companyAndPhoneViewItems.clear();
            this.companyAndPhoneViewItems.addAll(companyAndPhoneViewItems);
        }
    }

    @Override
    public void refreshExtPersonOtherInfoViewItems(List<XTUserInfoCommonViewItem> otherInfoViewItems) {
        if (otherInfoViewItems != null) {
            this.otherInfoViewItems.clear();
            this.otherInfoViewItems.addAll(otherInfoViewItems);
        }
    }

    /**
     * 更新底部功能栏
     */
    private void refreshDetailBottomView() {
        // Communication is enabled with 0 and then set to View.GONE for a non-external person
        // whose non-blank eid differs from the viewer's open_eid. A null person keeps it off.
        if (personDetail != null) {
            detailBottomPresenter.setEnableCommunication(0);
            detailBottomPresenter.setPersonDetail(personDetail);
            detailBottomPresenter.initValue(userXtId, header, title, mFromGroupType, isFromScan);
            // 其他企业的同事不可进行通信
            if (!StringUtils.isStickBlank(personDetail.eid) && !personDetail.isExtPerson() && !personDetail.eid.equals(Me.get().open_eid))
                detailBottomPresenter.setEnableCommunication(View.GONE);
        } else {
            detailBottomPresenter.setEnableCommunication(View.GONE);
        }
    }

    //更新右上角按钮
    private void refreshTopRightAdminBtn() {
        // Whether the button shows is decided by XTUserInfoCommonUtils. The tip appears only when
        // a preference flag is set and the person is not external, and gender 2 picks the female
        // background.
        if (XTUserInfoCommonUtils.isShowTopRightButton(personDetail)) {
            mTitleBar.setRightAdminBtnStatus(View.VISIBLE);
            if ((!UserPrefs.getUserInfoTopAdminClicked() && !UserPrefs.getUserInfoTopAdminPartTimeJob()) || personDetail.isExtPerson()) {
                mTitleBar.setUserAdminTipStatus(View.GONE);
            } else {
                mTitleBar.setUserAdminTipStatus(View.VISIBLE);
            }
            if (personDetail.gender == 2) {
                mTitleBar.setTopAdminBackground(R.drawable.bg_female_btn);
            } else {
                mTitleBar.setTopAdminBackground(R.drawable.bg_invite_btn_add);
            }
        } else {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
        }
    }

    private boolean isCurrentUserMe() {
        // Matches either of the viewer's ids. A null userXtId makes both equals calls return
        // false.
        return Me.get().id.equals(userXtId) || Me.get().getUserId().equals(userXtId);
    }

    private void showEditColleagueBottom(PersonDetail personDetail, String personInfoOrgid) {
        // Org info is attached only after PersonInfo has loaded. The editor's result comes back
        // under GOTO_EDIT_COLLEAGUE.
        Intent intent = new Intent();
        intent.setClass(ctx, EditColleagueInfoActivity.class);
        intent.putExtra("Colleague_Info_PersonDetail", personDetail);
        intent.putExtra("Colleague_info_person_orgId", personInfoOrgid);
        if (currentPersonInfo != null) {
            intent.putExtra("Colleague_info_person_orgInfo", (Serializable) currentPersonInfo.mPersonOrgInfo);
        }
        startActivityForResult(intent, GOTO_EDIT_COLLEAGUE);
    }

    private void initListViewScrollView() {
        // Waits 2000 ms so the header row has been reported and laid out. If it has still not been
        // reported by then, no scroll listener is attached.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (xt_user_info_header != null) {
                    mHeaderHeight = xt_user_info_header.getHeight();
                    mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            View c = recyclerView.getChildAt(0);
                            assert c != null;
                            // While the header is the first child, its top drives the offset. Once
                            // it scrolls off, -mHeaderHeight marks the header fully hidden.
                            int top = c == xt_user_info_header ? c.getTop() : -mHeaderHeight;
                            scrollHeaderTo(top, false);
                        }

                    });
                }
            }
        }, 2000);
    }

    private void scrollHeaderTo(int y, boolean force) {
        final int maxScroll = mHeaderHeight;
        // Clamps to [-maxScroll, 0]. With a height of 600, y = -750 gives -600 and y = 40 gives 0.
        final int scroll = Math.min(Math.max(y, -maxScroll), 0);
        // Check if it is the same scroll
        int headerScroll = mHeaderScroll;
        mHeaderScroll = scroll;
        if (!force & headerScroll == scroll)
            return;
        // Passes progress as a 0..1 fraction and the scroll as a positive distance.
        notifyOnHeaderScrollChangeListener((float) -scroll / maxScroll, maxScroll, -scroll);
    }


    private void notifyOnHeaderScrollChangeListener(float progress, int headerHeight, int scroll) {
        // Fades over the header height minus the title bar height. With a 600 header, a 150 bar
        // and a scroll of 225, rate = 0.5; the cosine ease keeps 0.5 and the bar alpha becomes
        // 127.
        float max = headerHeight - mTitleBar.getHeight();
        float rate = scroll / max;
        if (rate > 1) rate = 1f;
        rate = 0.5f * (1 - (float) Math.cos(rate * Math.PI));
        // View.setAlpha needs API 11 or later, so older devices skip the fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The back button fades out as the bar fades in, so their two fade factors always
            // sum to 1.
            mTitleBar.getTopLeftBtn().setAlpha(1 - rate);
            if (genderMode == 2)
                mTitleBar.setActionBarBackgroundDrawableId(R.drawable.personinfo_female_bg);
            else
                mTitleBar.setActionBarBackgroundDrawableId(R.drawable.personinfo_male_bg);
            mTitleBar.setActionBarAlpha((int) (255 * rate));
            // The name appears only once the bar is almost opaque, at rate 0.98 or above.
            if (rate >= 0.98F) {
                mTitleBar.setTopTitle(personDetail != null ? personDetail.name : "");
            } else {
                mTitleBar.setTopTitle("");
            }
        }
    }

}
