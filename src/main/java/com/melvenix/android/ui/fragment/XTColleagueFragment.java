/*
 * Shows the contacts tab as one list view: header rows hold search, organisation, group, customer,
 * public-account, external-friend, invite and recommendation entries, the colleague rows follow,
 * and a footer shows a head count. The lifecycle methods run in order. onCreateView registers a
 * broadcast receiver and creates the presenter, onViewCreated finds the views and starts the
 * contact load, and onActivityCreated wires the click handlers. The contact load runs as a
 * background task guarded by an AtomicBoolean and fills the list that the list adapter reads.
 * Broadcasts and returning activity results start it again. Methods overriding the view interface
 * let the presenter update the partner recommendation header.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.adapter.ColleagueNewMemberAdapter;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.baseview.impl.CommonAdView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.ProcessuserjoinapplyRequest;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Companyapply;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.t9.ContactNewJoinerUtil;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.CrmContactActivity;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.activity.CommonInviteActivity;
import com.galvonex.ui.activity.ExtraFriendRecommendActivity;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;
import com.galvonex.ui.adapter.SecondExtraFriendRecommendAdapter;
import com.galvonex.ui.contract.IXTColleagueFragmentPresenter;
import com.galvonex.ui.iview.IXTColleagueFragmentView;
import com.galvonex.ui.presenter.XTColleagueFragmentPresenter;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.utils.CommonAdsUtils;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.YZJLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * 顶部广告条、找同事、多组会话、我的客户、公共号、对外好友
 */
public class XTColleagueFragment extends KDBaseFragment implements AdapterView.OnItemClickListener
        , View.OnClickListener, IXTColleagueFragmentView {

    /**
     * Ad banner item inside the header; its size is set once by ScreenUtils.calculateAdBanner in
     * initLayout.
     */
    private View adImgLayout;
    private LinearLayout ll_item_show_recommends;
    private View mInviteRecommendsView;
    private TextView tvInviteRecommendsTitle;
    private ImageView iv_recommend_close;
    private RelativeLayout rl_to_more_recommend;
    private RecyclerView lv_recommend_rcv;
    private TextView tv_recommend_count;
    private SecondExtraFriendRecommendAdapter recommendAdapter;
    /**
     * Same list instance the recommendation adapter holds; refreshRecommendPartners clears and
     * refills it in place so the adapter keeps seeing the current items.
     */
    private List<RecommendPartnerInfo> partnerInfos;
    private ImageView ho_row_img;
    private TextView tv_recommend_showmore_text;
    private LinearLayout ll_recommend_contact_null;
    /**
     * Footer created in code rather than inflated; it shows the contact count only in scheme "A".
     */
    private TextView personSizeText;
    private LinearLayout ll_recommend_root;
    private View outside_subtitle;


    private LinearLayout ll_outside_friend_header;
    /**
     * Created in onCreateView, before any view setup, so click handlers built later can call it.
     */
    private IXTColleagueFragmentPresenter presenter;

    /**
     * Request code for the organisation screen, person chat and partner profile; a RESULT_OK
     * return reloads the contact list.
     */
    public static final int REQ_PERSON_ALL = 1;
    /**
     * Used as both the request code for the person info screen and the result code
     * onActivityResult expects before it reloads.
     */
    public static final int PERSON_FAV_INTENT = 4386;
    private View navOrgMenu;

    private View myGroupMenu;

    private View mClientLayout;
    private LinearLayout mHeaderLayout;
    private TextView searchET;
    private View publicAccountMenu;

    /**
     * Read by checkShowTopView; with the ad view's visibility it decides whether the invite view's
     * inner branch runs.
     */
    private boolean ifNeedShowRecommendsView = false;
    private int mGetHottestContactsTaskId = -1;

    private TreeMap<String, List<PersonDetail>> person_detail_fav;

    private IndexableListView searchListView;
    private XTColleagueCommonAdapter searchAdapter;
    private String alphabet = "!*ABCDEFGHJKLMNOQRSTVWXYZb";
    /**
     * Contact style. "A" lists every person with letter sections and a count footer, "B" lists
     * recent contacts, and any other value loads nothing into the list.
     */
    private String mScheme = "A";

    /**
     * Recent contacts for scheme "B"; assigned inside the background task and read later on the
     * item click path.
     */
    private List<PersonDetail> commonList;
    /**
     * All persons for scheme "A"; assigned inside the background task and counted by
     * getShowContactSize after it succeeds.
     */
    private List<PersonDetail> allPersonList;
    /**
     * Backing list of searchAdapter. It is changed in place, never replaced, so the adapter and
     * onItemClick index the same rows.
     */
    private List<PersonDetail> sortedPersonDetails;

    private LinearLayout joincompany_layout;

    private LinearLayout joinnewer_layout;
    private HorizontalListView mHorizontalListView;
    private TextView mHeaderNewerTv;

    private View line_invite_colleague;
    private View ll_invite_member;
    private Button tv_manage_navorg;
    TitleBar titleBar;

    String charNumCompare;

    private View mCommonAdView;
    TextView tv_outsidefriend_content;
    private View ll_outside_friends;
    private View mOneKeyInviteView;
    private View mOneKeyInviteClose;
    private View subtitle;
    /**
     * Pending join requests; refreshUI rebuilds one row per entry, and an entry is removed once
     * its accept or reject call succeeds.
     */
    private ArrayList<Companyapply> companyapplies = new ArrayList<>();
    /**
     * True while a join request call is in flight; refreshUI and the failure branch of that call
     * set it back to false.
     */
    private boolean isJoincompanyapply = false;
    /**
     * Stops a second new-joiner load from starting while one is running; every exit of that task
     * clears it.
     */
    private boolean isCheckingNewer = false;
    /**
     * Claimed with compareAndSet so only one contact load runs at a time; both task callbacks
     * release it.
     */
    private AtomicBoolean isUpdating = new AtomicBoolean(false);
    /**
     * Feeds the horizontal strip of new joiners, which shows at most six people.
     */
    private ColleagueNewMemberAdapter mColleagueNewMemberAdapter;

    /**
     * Registers the receiver on the activity for five actions; onDestroy unregisters it. The
     * presenter is created here, so it exists before initLayout and initOutsideFriendHeader build
     * handlers that use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.recent_contacts");
        intentFilter.addAction("dfine_extcontact_apply_no_change");
        intentFilter.addAction("define_change_orgname");
        intentFilter.addAction("define_change_recommendfriend_count");
        intentFilter.addAction("define_colleague_status_change");
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);

        final View root = inflater.inflate(R.layout.act_fag_colleague, container, false);
        initPresenter();
        return root;
    }

    /**
     * initLayout must run before initViewsValue, because the latter uses searchListView, subtitle
     * and the recommendation views that initLayout finds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout(view);
        initViewsValue();

    }

    /**
     * Listeners are attached last; each view registered in initViewsEvent was looked up in
     * initLayout, which has already run by this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewsEvent();

    }

    /**
     * Takes the ads for the "contact" module. Each non-null ad that CommonAdsUtils allows is bound
     * in turn to slot 0 of the ad view. checkShowTopView runs afterwards because it reads the ad
     * view's visibility.
     */
    @Override
    public void onRefreshAds(List<CommonAdList> mAdlist) {
        super.onRefreshAds(mAdlist);
        // 模块CommonAd处理,[common_ad]模块
        final List<CommonAd> commonAds = CommonAdList.getCommonAdsByModule(mAdlist, "contact");
        CommonAd mCommonAd = null;
        if (!(commonAds == null || commonAds.isEmpty())) {
            for (int i = 0; i < commonAds.size(); i++) {
                mCommonAd = commonAds.get(i);
                if (mCommonAd != null && CommonAdsUtils.isCurrentCommonAdCanShow(mCommonAd)) {
                    if (mCommonAdView != null)
                        CommonAdView.getInstance(mCommonAdView).bindView(0, mCommonAd, "contact");
                }
            }
        }
        checkShowTopView();
    }

    private void initTitleBar() {
        // A double tap on the title bar scrolls the colleague list back to its first row.
        OnDoubleClick onDoubleClick = new OnDoubleClick();
        onDoubleClick.setDoubleClickAction(new OnDoubleClick.DoubleClickAction() {
            @Override
            public void doubleClickCallBack() {
                //滚到listview顶部
                searchListView.smoothScrollToPosition(0);
            }
        });

        titleBar.setVisibility(View.VISIBLE);
        titleBar.getAppStoreBtn().setVisibility(View.GONE);
        titleBar.setRightBtnText(getActivity().getResources().getString(R.string.colleatue_tab_add));
        // Falls back to the generic colleague tab title when the current company name is blank;
        // the broadcast receiver and onHiddenChanged repeat this check.
        titleBar.setTopTitle(StringUtils.isStickBlank(Me.get().getCurrentCompanyName()) ? getActivity().getResources().
                getString(R.string.footer_menu_college) : Me.get().getCurrentCompanyName());
        titleBar.setRightBtnStatus(View.VISIBLE);
        // The right button logs a tracking event and opens the invite screen.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TrackUtil.traceEvent("invite_mem_add",
                        getResources().getString(R.string.invite_mem_add_contact_tab));
                Intent intent = new Intent();
                intent.setClass(mActivity, CommonInviteActivity.class);
                startActivity(intent);
            }

        });
        titleBar.setOnTouchListener(onDoubleClick);

    }

    /**
     * The presenter gets this fragment as its view, so its callbacks arrive in the methods
     * overriding IXTColleagueFragmentView.
     */
    private void initPresenter() {
        presenter = new XTColleagueFragmentPresenter(mActivity);
        presenter.setView(this);
    }

    /**
     * Finds every view and builds the two list headers and the footer. The title bar is set up
     * first, and the ad view must be found before initOneKeyInviteView, which reads it through
     * checkShowTopView.
     */
    protected void initLayout(View view) {

        titleBar = (TitleBar) view.findViewById(com.melvenix.lib.R.id.titlebar);
        initTitleBar();

        searchListView = (IndexableListView) view.findViewById(R.id.colleague_list);
        searchListView.setFastScrollEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout = (LinearLayout) mInflater.inflate(R.layout.act_colleague_list_header, null);
        // Added as a non-selectable header, so taps on it do not reach onItemClick as list rows.
        searchListView.addHeaderView(mHeaderLayout, null, false);

        personSizeText = new TextView(mActivity);
        personSizeText.setTextColor(getResources().getColor(R.color.common_textcolor_fourthary));
        personSizeText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding is in raw pixels, 80 above and below the count text.
        personSizeText.setPadding(0, 80, 0, 80);
        personSizeText.setTextSize(18);
        searchListView.addFooterView(personSizeText, null, false);

        subtitle = mHeaderLayout.findViewById(R.id.subtitle);

        searchET = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
        joincompany_layout = (LinearLayout) mHeaderLayout.findViewById(R.id.colleague_joinnewer_header_layout);

        joinnewer_layout = (LinearLayout) mHeaderLayout.findViewById(R.id.colleague_joincompany_header_layout);
        mHorizontalListView = (HorizontalListView) joinnewer_layout.findViewById(R.id.find_company_horizontal);
        mHeaderNewerTv = (TextView) joinnewer_layout.findViewById(R.id.tv_count);
        // Starts empty; the new-joiner task later replaces its data with up to six people.
        mColleagueNewMemberAdapter = new ColleagueNewMemberAdapter(mActivity, new ArrayList<PersonDetail>());
        mHorizontalListView.setAdapter(mColleagueNewMemberAdapter);

        navOrgMenu = mHeaderLayout.findViewById(R.id.navOrgMenu);
        tv_manage_navorg = (Button) mHeaderLayout.findViewById(R.id.tv_manage_navorg);
        tv_manage_navorg.setVisibility(View.GONE);
        ll_outside_friends = mHeaderLayout.findViewById(R.id.ll_outside_friends);
        mCommonAdView = mHeaderLayout.findViewById(R.id.common_ad);
        ll_invite_member = mHeaderLayout.findViewById(R.id.ll_invite_member);
        line_invite_colleague = mHeaderLayout.findViewById(R.id.line_invite_colleague);
        tv_outsidefriend_content = (TextView) mHeaderLayout.findViewById(R.id.tv_outsidefriend_content);

        adImgLayout = mHeaderLayout.findViewById(R.id.common_ad_item);
        ll_item_show_recommends = mHeaderLayout.findViewById(R.id.ll_item_show_recommends);
        tv_recommend_count = mHeaderLayout.findViewById(R.id.tv_recommend_count);
        // Runs as soon as tv_recommend_count is found, so the badge shows the stored count before
        // any broadcast arrives.
        setRecommendCount();
        ScreenUtils.calculateAdBanner(mActivity, adImgLayout, 4, 15);

        initOneKeyInviteView();
        checkShowInviteview();

        myGroupMenu = mHeaderLayout.findViewById(R.id.my_group_layout);
        mClientLayout = mHeaderLayout.findViewById(R.id.my_client_layout);
        publicAccountMenu = mHeaderLayout.findViewById(R.id.public_account_layout);
        // This company check hides the public-account entry and its divider; otherwise both are
        // shown.
        if (Me.isKingdeeCompany()) {
            publicAccountMenu.setVisibility(View.GONE);
            mHeaderLayout.findViewById(R.id.item_public_down_line).setVisibility(View.GONE);
        } else {
            publicAccountMenu.setVisibility(View.VISIBLE);
            mHeaderLayout.findViewById(R.id.item_public_down_line).setVisibility(View.VISIBLE);
        }
        // The customer entry is only made visible here; when the preference is off it keeps the
        // visibility from the layout.
        if (TeamPrefs.getEnableAddressCustomer()) {
            mClientLayout.setVisibility(View.VISIBLE);
        }

        // The second header is inflated separately and holds the partner recommendation strip, its
        // close icon and the empty-permission tip.
        ll_outside_friend_header = (LinearLayout) mInflater.inflate(R.layout.outsidefriend_recommend_layout_second, null);
        ll_recommend_root = ll_outside_friend_header.findViewById(R.id.ll_recommend_friend_root);
        rl_to_more_recommend = ll_outside_friend_header.findViewById(R.id.rl_to_more_recommend);
        tv_recommend_showmore_text = ll_outside_friend_header.findViewById(R.id.tv_recommend_showmore_text);
        iv_recommend_close = ll_outside_friend_header.findViewById(R.id.iv_recommend_close);
        ho_row_img = ll_outside_friend_header.findViewById(R.id.ho_row_img);
        ll_recommend_contact_null = ll_outside_friend_header.findViewById(R.id.ll_recommend_contact_null);
        lv_recommend_rcv = ll_outside_friend_header.findViewById(R.id.lv_recommend_rcv);
        outside_subtitle = ll_outside_friend_header.findViewById(R.id.outside_subtitle);

        // Added after mHeaderLayout, so the list has two headers ahead of the colleague rows;
        // onItemClick subtracts getHeaderViewsCount to index sortedPersonDetails.
        searchListView.addHeaderView(ll_outside_friend_header, null, false);

    }

    //显示邀请同事item
    private void initOneKeyInviteView() {
        // The close button animates with true, which skips the admin check, and stores the hide
        // preference. Tapping the view itself animates with false, so the animation end calls
        // checkIsAdmin, and it also stores the preference.
        mOneKeyInviteView = mHeaderLayout.findViewById(R.id.one_key_invite);
        if (mOneKeyInviteView != null) {
            mOneKeyInviteView.findViewById(R.id.one_key_invite_close)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOneKeyInviteView(true);
                            UserPrefs.setOneKeyInviteHide(true);
                        }
                    });
            checkShowTopView();
            mOneKeyInviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.traceEvent("invite_mem_add",
                            getResources().getString(R.string.invite_mem_add_addbtn));
                    closeOneKeyInviteView(false);
                    UserPrefs.setOneKeyInviteHide(true);
                }
            });
        }

    }

    private void checkShowInviteview() {
        // In integration mode both invite views are hidden; otherwise the stored hide preference
        // decides.
        if (!ActivityIntentTools.isIntergrationMode()) {
            final boolean isHide = UserPrefs.getOneKeyInviteHide();
            ll_invite_member.setVisibility(isHide ? View.GONE : View.VISIBLE);
            line_invite_colleague.setVisibility(isHide ? View.GONE : View.VISIBLE);
        } else {
            line_invite_colleague.setVisibility(View.GONE);
            ll_invite_member.setVisibility(View.GONE);
        }
        // Applied after either branch, so both views end up GONE whatever the preference says.
        ll_invite_member.setVisibility(View.GONE);
        line_invite_colleague.setVisibility(View.GONE);
    }

    private void checkShowTopView() {
        // The invite view is set GONE before anything else. The inner block runs only when the ad
        // view is not VISIBLE and ifNeedShowRecommendsView is false, and there the close button is
        // hidden for admins.
        if (!ActivityIntentTools.isIntergrationMode()) {
            mOneKeyInviteView.setVisibility(View.GONE);
            if (mCommonAdView.getVisibility() != View.VISIBLE && !ifNeedShowRecommendsView) { // 广告条没有建议添加时，需要显示
                UserPrefs.getOneKeyInviteHide();
                // 邀请同事入口固定不显示
                final boolean isHide = true;
                mOneKeyInviteView.setVisibility(isHide ? View.GONE : View.VISIBLE);
                mOneKeyInviteView.findViewById(R.id.one_key_invite_close)
                        .setVisibility(Me.get().isAdmin() ? View.GONE : View.VISIBLE);
            }
        } else {
            mOneKeyInviteView.setVisibility(View.GONE);
        }
    }

    /**
     * Plays a shrink-and-fly-away animation on the invite view. The flag is true when the close
     * button started it and false when the view itself was tapped.
     */
    private void closeOneKeyInviteView(final boolean isFromOneKeyInviteClose) {

        // Scales width from 1.0 to 0.08 and height from 1.0 to 0.6 over 250 ms, pivoting at 80% of
        // the parent's width and its top edge.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.08f, 1.0f, 0.6f,
                Animation.RELATIVE_TO_PARENT, 0.8f, Animation.RELATIVE_TO_PARENT, 0.0f);
        sa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the scale ends, the view gets the invite button background and its inner
                // layout becomes INVISIBLE; it keeps its space while it moves.
                mOneKeyInviteView.setBackgroundResource(R.drawable.selector_nav_btn_invite);
                mOneKeyInviteView.findViewById(R.id.one_key_invite_layout).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        sa.setDuration(250);
        // Moves right by 20% of the parent's width over 1000 ms, slowing down toward the end.
        TranslateAnimation taX = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        taX.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
        taX.setDuration(1000);

        // Moves up by one full parent height over 1000 ms; its end listener runs last because it
        // ends with the other 1000 ms move.
        TranslateAnimation taY = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);

        taY.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the view and restores the list item background and the inner layout, so
                // the view looks normal if it is shown again.
                mOneKeyInviteView.setVisibility(View.GONE);
                mOneKeyInviteView.setBackgroundResource(com.melvenix.lib.R.drawable.selector_listview_item);
                mOneKeyInviteView.findViewById(R.id.one_key_invite_layout).setVisibility(View.VISIBLE);
                if(!isFromOneKeyInviteClose) {
                    ActivityIntentTools.checkIsAdmin(mActivity, getResources().getString(R.string.colleague_fragment_one_key_invite));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        taY.setInterpolator(mActivity, android.R.anim.accelerate_decelerate_interpolator);
        taY.setDuration(1000);

        // false lets each child keep its own interpolator. All three start together: the scale
        // finishes at 250 ms and both moves at 1000 ms.
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(sa);
        as.addAnimation(taX);
        as.addAnimation(taY);

        mOneKeyInviteView.startAnimation(as);
    }

    public void initViewsValue() {
        // Read before the adapter is built, because scheme "A" switches the adapter to
        // first-letter titles and hides the subtitle.
        mScheme = ShellContextParamsModule.getInstance().getContactStyle();
        commonList = new ArrayList<>();
        allPersonList = new ArrayList<>();
        sortedPersonDetails = new ArrayList<>();
        // The adapter wraps sortedPersonDetails itself, so refilling that list later changes what
        // the adapter shows.
        searchAdapter = new XTColleagueCommonAdapter(mActivity, sortedPersonDetails, null, true, false);
        searchAdapter.setIsShowColleagueJobTitle(true);
        searchAdapter.setmSections("");
        if (TextUtils.equals("A", mScheme)) {
            searchAdapter.setSmallTitleEnglishMode(true);// 首字母开关
            subtitle.setVisibility(View.GONE);
        }

        searchListView.setAdapter(searchAdapter);
        // Starts the first contact load; the recommendation header is set up right after, while
        // the load runs in the background.
        getPersonToAddressbook();
        initOutsideFriendHeader();

    }


    /**
     * Builds the horizontal recommendation list on partnerInfos. Ignore and add pass the row index
     * to the presenter, and a row tap opens that partner's profile.
     */
    private void initOutsideFriendHeader() {
        partnerInfos = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_recommend_rcv.setLayoutManager(layoutManager);
        recommendAdapter = new SecondExtraFriendRecommendAdapter(mActivity, partnerInfos);
        lv_recommend_rcv.setAdapter(recommendAdapter);
        recommendAdapter.setViewItemViewOnClicked(new SecondExtraFriendRecommendAdapter.setAdapterViewItemViewOnClicked() {
            @Override
            public void onIgnoreTextViewClicked(int position) {

                // Negative positions are dropped; the presenter resolves the index against its own
                // data.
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

            @Override
            public void onItemtClicked(int position) {
                if (position >= 0 && partnerInfos != null) {

                    final RecommendPartnerInfo partnerInfo = partnerInfos.get(position);
                    if (partnerInfo != null) {
                        PersonDetail personDetail = new PersonDetail();
                        // The partner's user id with MelvenixConfiguration.OUTER_ENDING appended
                        // serves as the profile id; name and phone come straight from the
                        // recommendation.
                        personDetail.id = partnerInfo.getUserId() + MelvenixConfiguration.OUTER_ENDING;
                        personDetail.name = partnerInfo.getName();
                        personDetail.defaultPhone = partnerInfo.getPhone();
                        // Uses REQ_PERSON_ALL, so a RESULT_OK from the profile screen reloads the
                        // contact list.
                        ActivityIntentTools.gotoXtUserInfoForResult(mActivity, personDetail, REQ_PERSON_ALL);
                    }
                }
            }
        });
    }

    private void initViewsEvent() {

        searchListView.setOnItemClickListener(this);
        searchET.setOnClickListener(this);
        navOrgMenu.setOnClickListener(this);
        myGroupMenu.setOnClickListener(this);
        mClientLayout.setOnClickListener(this);
        ll_invite_member.setOnClickListener(this);
        ll_item_show_recommends.setOnClickListener(this);
        publicAccountMenu.setOnClickListener(this);
        tv_manage_navorg.setOnClickListener(this);
        joinnewer_layout.setOnClickListener(this);
        // Tapping any new-joiner avatar hides the new-joiner header and opens the new members
        // screen, the same as tapping the header itself.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                joinnewer_layout.setVisibility(View.GONE);
                ActivityIntentTools.gotoActivityNotFinish(mActivity, ColleagueNewMembersActivity.class);
            }
        });
        mHorizontalListView.setOnClickListener(this);
        ll_outside_friends.setOnClickListener(this);

        rl_to_more_recommend.setOnClickListener(this);
    }

    /**
     * Showing the tab logs an event, rebinds ads and the company title when hosted by
     * HomeMainFragmentActivity, and refreshes the recommendation badge if needed. Hiding it only
     * clears isHasShow.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isHasShow = false;
        }
        if (!hidden) {
            TrackUtil.traceEvent("bottombar_contact");
            //设置广告条内容
            if (mActivity instanceof HomeMainFragmentActivity) {
                onRefreshAds(((HomeMainFragmentActivity) mActivity).getCommonAds());
                if (titleBar != null) {
                    titleBar.setTopTitle(StringUtils.isStickBlank(Me.get().getCurrentCompanyName()) ?
                            mActivity.getResources().getString(R.string.footer_menu_college) : Me.get().getCurrentCompanyName());
                }

            }
            try {
                // The badge is redrawn only when the web update time is later than the local
                // update time. Any exception while reading the preferences is swallowed, so the
                // tab still shows.
                long recommendExtFriendWebUpdateTime = UserPrefs.getRecommendExtFriendWebUpdateTime();
                long recommendExtFriendUpdateTime = UserPrefs.getRecommendExtFriendUpdateTime();
                if (recommendExtFriendWebUpdateTime > recommendExtFriendUpdateTime) {
                    setRecommendCount();
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Loads and sorts contacts for the current scheme in a background task, then copies them into
     * sortedPersonDetails on success. A call made while a load is running returns at once.
     */
    private void getPersonToAddressbook() {
        if (!isUpdating.compareAndSet(false, true))
            return;
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<PersonDetail> sortedAddressBooks;

            @Override
            @SuppressLint("DefaultLocale")
            public void run(Object data) throws AbsException {
                // The flag is claimed by the guard above and cleared in both success and fail, so
                // the early return above skips reloads only while one is running.
                sortedAddressBooks = new ArrayList<>();
                List<PersonDetail> personAll = new ArrayList<>();
                // Scheme "A": every person from the cache is sorted with letter data by
                // PersonUtils.reSetPersonSortLetter. A null cache result leaves the sorted list
                // empty.
                if ("A".equals(mScheme)) {
                    allPersonList = Cache.getAllPersonList("contact_main");
                    if (allPersonList != null) {
                        personAll.addAll(allPersonList);
                        if (allPersonList != null) {
                            sortedAddressBooks = PersonUtils.reSetPersonSortLetter(allPersonList, mScheme);

                        }
                    }
                } else if ("B".equals(mScheme)) {
                    // Scheme "B": recent contacts are sorted; when there are none, a single
                    // placeholder row carrying the empty-colleague text under the recent-contact
                    // heading is added instead.
                    commonList = Cache.getRecentContractList(true);
                    if (commonList != null && commonList.size() > 0) {
                        personAll.addAll(commonList);
                        sortedAddressBooks = PersonUtils.reSetPersonSortLetter(personAll, mScheme);
                    } else {
                        PersonDetail detail = new PersonDetail();
                        detail.name = getResources().getString(R.string.colleague_fragment_empty_colleague);
                        // Fixed marker values the adapter receives on the placeholder row; they
                        // are set as they stand.
                        detail.identity_postion = "5";
                        detail.stort = getResources().getString(R.string.colleague_fragment_recent_contact);// 特殊处理
                        sortedAddressBooks.add(detail);
                    }
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                isUpdating.set(false);
            }

            @Override
            public void success(Object data) {
                // The shown list is replaced only when the new result has rows. An empty result,
                // such as scheme "A" with no cached persons, keeps the previous rows on screen.
                if (sortedAddressBooks != null && sortedAddressBooks.size() > 0 && sortedPersonDetails != null) {
                    sortedPersonDetails.clear();
                    sortedPersonDetails.addAll(sortedAddressBooks);
                }
                isUpdating.set(false);
                // The flag is cleared before this check, so a load that ends after the fragment is
                // detached still allows the next load.
                if (!isAdded()) return;
                if ("A".equals(mScheme)) {
                    searchListView.setFastScrollEnabled(true);
                    // In scheme "A" fast scroll is on and the section index is rebuilt from the
                    // sorted rows; other schemes turn fast scroll off.
                    searchAdapter.setmSections(PersonUtils.getSections(sortedPersonDetails));//修改新加的设置sections
                } else {
                    searchListView.setFastScrollEnabled(false);
                }
                // Setting the adapter again makes the list rebuild its rows and its fast-scroll
                // sections from the new data.
                searchListView.setAdapter(searchAdapter);

                if ("A".equals(mScheme)) {
                    // The footer shows the count and is only made visible in scheme "A".
                    int size = getShowContactSize();
                    personSizeText.setVisibility(View.VISIBLE);
                    personSizeText.setText(size + getResources().getString(R.string.colleague_fragment_person_count));
                }
            }

        });

    }

    /**
     * Counts the people in the list other than the signed-in user. Example: 50 cached persons
     * including the user gives 49. Only scheme "A" calls it here.
     */
    private int getShowContactSize() {
        int size = 0;
        if ("A".equals(mScheme)) {
            if (allPersonList != null) {
                for (PersonDetail pd : allPersonList) {
                    if (!Me.get().id.equals(pd.id)) {
                        size = size + 1;
                    }
                }
            }
        } else {
            size = size + commonList.size();
        }
        return size;
    }

    private void initData() {
        // Runs on every resume, so the search hint is reapplied each time the tab returns.
        searchET.setHint(getResources().getString(R.string.search_common_hint));
    }


    private void gotoPersonAllSreachActivity() {

        Intent intent = new Intent();
        intent.setClass(mActivity, SearchCommonActivity.class);
        // Search covers every kind of result, marked as started from the colleague tab, capped at
        // 3 per group, with history and quick chat on and single-person groups filtered out.
        SearchParam searchParam = new SearchParam();
        searchParam.setSearchAll(true);
        searchParam.setFromColleague(true);
        searchParam.setLimitCount(3);
        searchParam.setShowHistory(true);
        searchParam.setShowQuickChat(true);//显示快捷聊天
        //filter single group chat
        searchParam.setFilterSingleGroup(true);
        intent.putExtra("search_param", searchParam);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void gotoOrgActivity() {

        Intent intent = new Intent();
        intent.setClass(mActivity, OrganStructureActivity.class);
        // Started for a result with REQ_PERSON_ALL, so a RESULT_OK return reloads the contacts.
        startActivityForResult(intent, REQ_PERSON_ALL);
    }

    public void gotoMyGroupActivity() {
        ActivityIntentTools.gotoNewMsgFragmentAct(mActivity,2);
    }

    public void gotoClientActivity() {
        TrackUtil.traceEvent("contact_customer_click");

        Intent client = new Intent(mActivity, CrmContactActivity.class);
        startActivity(client);
    }

    private void gotoPublicSubscriptionActivity() {

        Intent intent = new Intent();
        intent.setClass(mActivity, PublicSubscriptionActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a group chat. FLAG_ACTIVITY_CLEAR_TOP reuses a ChatActivity already on the back stack,
     * and userId is added only when the group has exactly one participant.
     */
    public void gotoChatActivity(Group group) {

        Intent intent = new Intent();
        intent.setClass(mActivity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        startActivity(intent);
    }

    /**
     * Opens a one-to-one chat carrying the person's id, phone, opened state and menu. The menu is
     * cast so the Serializable overload of putExtra is used.
     */
    public void gotoChatActivity(PersonDetail item) {

        Intent intent = new Intent();
        intent.putExtra("userId", item.id);
        intent.putExtra("header", item);
        intent.putExtra("title", item.name);
        intent.putExtra("hasOpened", item.hasOpened());
        intent.putExtra("defaultPhone", item.defaultPhone);
        intent.putExtra("menu", (Serializable) item.menu);
        intent.setClass(mActivity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQ_PERSON_ALL);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();

        //设置广告条广告
        if (mActivity instanceof HomeMainFragmentActivity) {
            onRefreshAds(((HomeMainFragmentActivity) mActivity).getCommonAds());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the concurrent task stored in mGetHottestContactsTaskId.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mGetHottestContactsTaskId, true);

        // Wrapped in try because unregisterReceiver throws IllegalArgumentException when the
        // receiver is not registered; the message is only logged.
        try {
            mActivity.unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
            YZJLog.d("XTColleagueFragment", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this reloads for the person info request returning
        // PERSON_FAV_INTENT, or for REQ_PERSON_ALL returning RESULT_OK; any other pair does
        // nothing.
        if (requestCode == PERSON_FAV_INTENT && resultCode == PERSON_FAV_INTENT || requestCode == REQ_PERSON_ALL
                && resultCode == Activity.RESULT_OK) {
            getPersonToAddressbook();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != mHeaderLayout) {
            int headerCount = searchListView.getHeaderViewsCount();
            // Positions count the header rows too. Example: with the two headers, tapping the
            // first colleague row gives position 2, and 2 - 2 reads index 0.
            final PersonDetail item = (PersonDetail) sortedPersonDetails.get(position - headerCount);
            if (item == null || item.id == null) {
                return;
            }
            // Ids with any of these three prefixes open a chat through the public account manager;
            // every other id opens the person info screen, whose result may start a reload.
            if (item.id.startsWith("XT-") || item.id.startsWith("EXT_") || item.id.startsWith("XT_")) {
                ActivityIntentTools.gotoChatActivityByPublicManager(mActivity, item.id);

            } else {
                ActivityIntentTools.gotoPersonInfoActivityForResult(this, sortedPersonDetails.get(position - headerCount), PERSON_FAV_INTENT);
            }
            // The open-session event is logged only when the recent contact list has entries.
            if (null != commonList && !commonList.isEmpty()) {
                TrackUtil.traceEvent("contact_existing_session_open");
            }

        }
    }

    @Override
    public void onClick(View v) {

        if (v == searchET) {
            gotoPersonAllSreachActivity();//转到搜索界面
            TrackUtil.traceEvent("contact_search");

            TrackUtil.traceEvent("contact_total");
        } else if (v == navOrgMenu) {
            // The organisation screen opens only when the network is available; otherwise a short
            // toast is shown and nothing is tracked.
            if (!NetworkStateReceiver.isNetworkAvailable()) {
                T.showShort(mActivity, getResources().getString(R.string.colleague_fragment_error_network));
            } else {
                gotoOrgActivity();
                TrackUtil.sendContactOrgOpen(getResources().getString(R.string.contact_org_open_contact));

                TrackUtil.traceEvent("contact_org");
                TrackUtil.traceEvent("contact_total");
            }

        } else if (v == myGroupMenu) {
            TrackUtil.traceEvent("contact_mng_impgro_open");
            gotoMyGroupActivity();
            TrackUtil.traceEvent("contact_muiltsession_open");

            TrackUtil.traceEvent("contact_muiltsession");
            TrackUtil.traceEvent("contact_total");
        } else if (v == mClientLayout) {
            gotoClientActivity();
        } else if (v == publicAccountMenu) {
            gotoPublicSubscriptionActivity();//公共号
            TrackUtil.traceEvent("contact_pubacc_open");

            TrackUtil.traceEvent("contact_public");
            TrackUtil.traceEvent("contact_total");
        } else if (v == joinnewer_layout) {
            // The new-joiner header is hidden before the new members screen opens, so it stays
            // hidden when the user comes back.
            joinnewer_layout.setVisibility(View.GONE);
            TrackUtil.traceEvent("sayhello_open");
            ActivityIntentTools.gotoActivityNotFinish(mActivity, ColleagueNewMembersActivity.class);
        } else if (v == mHorizontalListView) {
            joinnewer_layout.setVisibility(View.GONE);
            ActivityIntentTools.gotoActivityNotFinish(mActivity, ColleagueNewMembersActivity.class);
        } else if (v == ll_outside_friends) {
            Intent intent = new Intent();
            intent.putExtra("isEditModle", false);
            intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
            intent.setClass(mActivity, OutSideFriendsActivity.class);
            TrackUtil.traceEvent("me_ptner_open");
            TrackUtil.traceEvent("exfriend_open");
            startActivity(intent);
        } else if (v == tv_manage_navorg) {
            TrackUtil.traceEvent("contact_mng_manage_open");
            Intent intent = new Intent();
            intent.setClass(mActivity, NavOrgManagementActivity.class);
            startActivity(intent);

            TrackUtil.traceEvent("contact_mng_open");
        } else if (v == ll_invite_member) {
            TrackUtil.traceEvent("invite_mem_add",
                    getResources().getString(R.string.invite_mem_add_addbtn));
            ActivityIntentTools.checkIsAdmin(mActivity,
                    getResources().getString(R.string.colleague_fragment_one_key_invite));
        } else if (v == rl_to_more_recommend) {
            Intent toMore = new Intent();
            toMore.setClass(mActivity, ExtraFriendRecommendActivity.class);
            startActivity(toMore);
        } else if (v == ll_item_show_recommends) {
            // Opening recommendations resets the stored count to zero and hides the badge before
            // the screen starts.
            UserPrefs.setRecommendExtFriendCount(0);
            tv_recommend_count.setVisibility(View.GONE);
            Intent toMore = new Intent();
            toMore.setClass(mActivity, ExtraFriendRecommendActivity.class);
            startActivity(toMore);
        }
    }

    /**
     * Rebuilds the join request rows from the list passed in and returns at once if the fragment
     * is detached. The container is emptied first, so calling it again never duplicates rows.
     */
    private void refreshUI(ArrayList<Companyapply> companyapplies) {
        if (!isAdded()) return;

        joincompany_layout.setVisibility(View.VISIBLE);
        joincompany_layout.removeAllViews();
        for (final Companyapply companyapply : companyapplies) {
            if (companyapply == null) continue;
            View convertView = LayoutInflater.from(mActivity).inflate(R.layout.act_colleague_list_header_join, null);
            // Each row is tagged with the applicant's user id; accept sends "A" and reject sends
            // "R" for that request.
            convertView.setTag(companyapply.userid);
            ImageView photo = (ImageView) convertView.findViewById(R.id.colleague_join_icon);
            TextView text = (TextView) convertView.findViewById(R.id.colleague_join_text);
            Button btn_cal = (Button) convertView.findViewById(R.id.colleague_join_cal_btn);
            Button btn_com = (Button) convertView.findViewById(R.id.colleague_join_confirm_btn);
            btn_com.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.traceEvent("colleage_agree");

                    remoteProcessuserjoinapply(companyapply, "A");
                }
            });
            btn_cal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.traceEvent("colleage_cancel");
                    remoteProcessuserjoinapply(companyapply, "R");
                }
            });

            // The photo URL is resized with 180 and shown with the default people image as
            // placeholder.
            final String url = ImageLoaderUtils.getResizeUrl(companyapply.photourl, 180);
            ImageLoaderUtils.displayImage(getActivity(), url, photo,
                    R.drawable.common_img_people, false, 10);
            text.setText(companyapply.name + getResources().getString(R.string.colleague_fragment_request_join));

            // A divider is added after every request row, with its height taken from the common
            // frame line dimension.
            View line_view = new View(mActivity);
            line_view.setBackgroundColor(mActivity.getResources().getColor(R.color.common_bg_frame_line));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_bg_frame_line));
            line_view.setLayoutParams(params);

            joincompany_layout.addView(convertView);
            joincompany_layout.addView(line_view);
        }
        // Marks the in-flight join request as finished once the rows reflect the updated list.
        isJoincompanyapply = false;
    }

    /**
     * Loads newly joined colleagues in the background and shows the new-joiner header only when
     * there are any. A second call while one is running returns at once.
     */
    private void refreshUIForNewer() {
        if (isCheckingNewer) {
            return;
        }

        isCheckingNewer = true;
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<PersonDetail> datas;
            List<PersonDetail> adapterDatas;
            int maxCount = 6;

            @Override
            public void run(Object data) throws AbsException {
                datas = ContactNewJoinerUtil.get().getNewJoinedPersons();
                if (datas != null) {
                    // Lists of six or fewer are used as they are; longer lists are cut to the
                    // first six. Example: 10 joiners give 6 avatars, while the count text still
                    // shows 10.
                    if (datas.size() <= maxCount) {
                        adapterDatas = datas;
                    } else {
                        adapterDatas = new ArrayList<>();
                        for (int i = 0; i < maxCount; i++) {
                            adapterDatas.add(datas.get(i));
                        }
                    }
                }
            }

            @Override
            public void success(Object data) {
                // No views are touched once the activity is gone or finishing.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // An empty or null result hides the header and count. Any other result shows the
                // full size and passes the capped list to the strip.
                if (datas == null || datas.isEmpty()) {
                    mHeaderNewerTv.setVisibility(View.GONE);
                    joinnewer_layout.setVisibility(View.GONE);
                } else {
                    joinnewer_layout.setVisibility(View.VISIBLE);
                    mHeaderNewerTv.setText(datas.size() + "");
                    mHeaderNewerTv.setVisibility(View.VISIBLE);

                    if (mColleagueNewMemberAdapter != null && adapterDatas != null) {
                        mColleagueNewMemberAdapter.setDatas(adapterDatas);
                    }
                }
                isCheckingNewer = false;
            }

            @Override
            public void fail(Object data, AbsException exception) {
                isCheckingNewer = false;
                joinnewer_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends an accept or reject for one join request. On success the request is removed from
     * companyapplies and the rows are rebuilt; on failure only the in-flight flag is cleared.
     */
    public void remoteProcessuserjoinapply(final Companyapply companyapply, String optype) {

        isJoincompanyapply = true;
        ProcessuserjoinapplyRequest req = new ProcessuserjoinapplyRequest();
        req.setUserid(companyapply.userid);
        req.setNetworkid(companyapply.networkid);
        req.setOptype(optype);
        req.setToken(HttpRemoter.openToken);
        NetInterface.doSimpleHttpRemoter(req, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    if (companyapplies.contains(companyapply)) {
                        companyapplies.remove(companyapply);
                    }
                    refreshUI(companyapplies);
                } else {
                    isJoincompanyapply = false;
                }
            }
        });

    }


    @Override
    public void refreshRecommendPartners(List<RecommendPartnerInfo> partnerInfos) {
        if (partnerInfos != null) {
            this.partnerInfos.clear();
            this.partnerInfos.addAll(partnerInfos);
            recommendAdapter.notifyDataSetChanged();
            if (!partnerInfos.isEmpty()){
                ll_item_show_recommends.setVisibility(View.VISIBLE);
            }else{
                ll_item_show_recommends.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPermissionTip(boolean isShow) {
        if (isShow) {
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

    }

    private void setRecommendCount() {
        if (tv_recommend_count != null) {
            // Example: a stored count of 5 shows "5"; 0 or a negative count hides the badge.
            int count = UserPrefs.getRecommendExtFriendCount();
            if (count > 0) {
                tv_recommend_count.setVisibility(View.VISIBLE);
                //如果总数不小于99不显示数字，否则显示数量
                if (count >= 99) {
                    tv_recommend_count.setText("");
                } else {
                    tv_recommend_count.setText(count + "");
                }
            } else {
                tv_recommend_count.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void showRecommentpartnerView(boolean isShow) {

        if (!isShow) {
            ll_recommend_root.setVisibility(View.GONE);
            outside_subtitle.setVisibility(View.GONE);

        } else {
            ll_recommend_root.setVisibility(View.VISIBLE);
            tv_recommend_showmore_text.setVisibility(View.VISIBLE);
            iv_recommend_close.setVisibility(View.GONE);
            ho_row_img.setVisibility(View.VISIBLE);
            outside_subtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles four of the five actions registered in onCreateView. The recent contacts and
     * colleague status actions reload the list, the org name action resets the title, and the
     * count action redraws the badge; any other action is ignored.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.recent_contacts")) {
                getPersonToAddressbook();
            } else if (intent.getAction().equals("define_change_orgname")) {
                if (titleBar != null) {
                    titleBar.setTopTitle(StringUtils.isStickBlank(Me.get().getCurrentCompanyName()) ?
                            mActivity.getResources().getString(R.string.footer_menu_college) : Me.get().getCurrentCompanyName());
                }
            } else if (intent.getAction().equals("define_change_recommendfriend_count")) {
                setRecommendCount();
            } else if (intent.getAction().equals("define_colleague_status_change")) {
                getPersonToAddressbook();
            }
        }
    };

}
