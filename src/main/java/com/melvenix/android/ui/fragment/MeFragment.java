/*
 * Drives a profile tab: onCreateView inflates the layout, looks up the views, routes their taps to
 * this fragment's onClick and sets up the title bar. Each onResume rebuilds the header from
 * Me.get() and preference flags and then requests the social counts, and each onStart requests the
 * edition type. A broadcast receiver is registered in onActivityCreated and removed in onDestroy;
 * it reacts to admin and edition changes. Several methods set the same views' visibility, so the
 * order in which they run decides what the user finally sees. Clicks open light apps, web views or
 * activities, and most of them clear the matching red dot in prefs.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.client.activity.LessonLiveActivity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.manager.PermissionManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.RedPacketUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.appcenter.requests.GetEditionTypeRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetSnsDataRequest;
import com.galvonex.response.MeConfigInfo;
import com.galvonex.response.SnsInfo;
import com.galvonex.ui.activity.ManagerAreaActivity;
import com.galvonex.ui.activity.MyNameCardActivity;
import com.galvonex.ui.activity.PlayCloudHubActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.CurrentCompanyCountChecker;
import com.galvonex.utils.YZJLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One onClick switch keyed by view id handles every tap registered in initListener, plus the test
 * row registered directly in initViews.
 */
public class MeFragment extends KDBaseFragment implements View.OnClickListener {
    private static final String TAG = "MeFragment";

    /**
     * Built once when the class loads, from whatever MelvenixConfiguration.ip holds at that time.
     */
    public static final String MY_PRIVILEGE_URL = "http://" + MelvenixConfiguration.ip + "/space/views/apppages/" +
            "my-privilege.html";

    /**
     * Row containers located in initViews; every field here is null until onCreateView has run, so
     * no method that touches them may run earlier.
     */
    private LinearLayout ll_user_info, ll_news, ll_energy, ll_medal, ll_red_packet, ll_fag_colleague,
            ll_company_news, ll_community, ll_like, ll_ideal, ll_fag_moreview;
    private CommonListItem ll_value_added_service, ll_person_red;
    private CommonListItem ll_manager, ll_setting, ll_play, ll_colleague, ll_my_privilege;
    private ImageView mUserIv, im_my_card;
    private TextView mUserNameTv, mCompanyTv, tv_manager_tip, tv_userinfo_tip;
    private ImageView im_me_fool, im_colleague_hint, im_news, im_energy, im_medal, im_red_packet;
    /**
     * 同事区四项的图标、文字、url参数和应用id
     */
    private ImageView[] me_im_items = new ImageView[4];
    /**
     * Labels for the four colleague items, filled by initColleagueFourItem; index i pairs with
     * me_im_items[i], urlParam_items[i] and appid_items[i].
     */
    private TextView[] me_tv_items = new TextView[4];
    /**
     * Defaults that onClick passes for the four colleague items until showColleagueFourItem
     * overwrites entries from the server configuration; index 0 starts as an empty parameter.
     */
    private String[] urlParam_items = new String[]{"", "source=voiceCommunity","source=praiseMicroblogs","source=ideasKing" };
    /**
     * All four items start with the same app id; only a server configuration entry at the same
     * index changes one of them.
     */
    private String[] appid_items = {"10171", "10171", "10171", "10171"};
    private CommonListItem ll_service;

    /**
     * Resolved from string resources when the fragment is instantiated; showTitleRightName and
     * remoteGetMycompany choose between these two labels for the title pop button.
     */
    private final String ADD_COMPANY = AndroidUtils.s(R.string.me_title_right_1);
    private final String CHANGE_COMPANY = AndroidUtils.s(R.string.me_title_right_2);

    public BadgeView badgeStatusView;
    /**
     * Created by initPopUpView only when the add-team tip is shown, so it stays null otherwise and
     * onHiddenChanged checks for null before dismissing it.
     */
    private StatusPopUpWindow popUpWindow;

    /**
     * Label currently shown on the title pop button; it is handed to the company screen and fed
     * back through showTitleRightName after that screen returns.
     */
    private String topRightName;

    /**
     * Id of the background company-count task; it stays -1 until remoteGetMycompany runs, and
     * onHiddenChanged cancels whatever id is stored.
     */
    private int mLoadingTaskId = -1;
    private View divider_my_privilege;

    /**
     * Request code for the company screen; onActivityResult matches it to refresh the title label.
     */
    private static final int GOTO_SWITCH_COMPANY = 11;

    /**
     * Created in initTitleBar when null and read on the worker thread inside remoteGetMycompany.
     */
    MyCompanyDataHelper myCompanyDataHelper;

    /**
     * Last non-failed social-data response; a failed request leaves both this field and the views
     * unchanged.
     */
    private SnsInfo snsInfo;

    private TextView tv_news, tv_energy, tv_medal, tv_red_packet;

    /**
     * Broadcast action handled by myBroadcastReceiver, which re-reads the admin flag and toggles
     * the manager tip.
     */
    public static final String ACTION_ADMIN_CHANGED = "com.melvenix.action.me.admin_changed";
    private TextView tv_service_call;

    /**
     * Edition badge, switched by showChargeApp between basic, pro and default images or hidden.
     */
    public ImageView mChargeAppVersion;
    /**
     * Flag next to the company name, set in initUserInfo to the VIP mark, the verified mark or
     * hidden.
     */
    public ImageView mChargeAppFlag;

    /**
     * Listens for the three actions added in onActivityCreated; it runs on the main thread, so it
     * may touch views directly.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ACTION_ADMIN_CHANGED)) {
                // Only the manager tip changes here; the manager row itself is re-evaluated by
                // initUserInfo on the next resume.
                changeAdminState(Me.get().isAdmin());
            }else if ("dfine_extcontact_apply_no_change".equals(intent.getAction())) {

            } else if ("define_network_version_status_change".equals(intent.getAction())) {
                // Edition status changes trigger a fresh server query rather than reading the
                // cached preference.
                getEditionType();
            }
        }
    };

    private TitleBar mTitleBar;

    /**
     * Must run after initViews, because mTitleBar is assigned there; topRightName is still null on
     * first creation, so showTitleRightName falls back to CHANGE_COMPANY.
     */
    private void initTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.getAppStoreBtn().setVisibility(View.GONE);
        showTitleRightName(topRightName);
        if (myCompanyDataHelper == null) {
            myCompanyDataHelper = new MyCompanyDataHelper(MelvenixApplication.getContext());
        }
        mTitleBar.setTopTitle(R.string.me_title);
        // The pop button opens the company screen with the current label and GOTO_SWITCH_COMPANY,
        // so onActivityResult can refresh the label when that screen returns.
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.sendMyCompanyType("我的工作圏");
                ActivityIntentTools.gotoMyCompanyActivityWithRightName(MeFragment.this, true,
                        false, true, topRightName, GOTO_SWITCH_COMPANY);
            }
        });
    }

    /**
     * Fetches the user's social counters and renders them through showSnsView. Every shown caller
     * passes false (onResume directly, onHiddenChanged only in its visible branch), so in practice
     * only a finishing host activity makes handledBefore report true.
     */
    private void getSnsInfo(final boolean isHidden) {
        GetSnsDataRequest request = new GetSnsDataRequest(new com.galvonex.network.Response.Listener<SnsInfo>() {
            @Override
            protected boolean handledBefore() {
                return isHidden || ActivityUtils.isActivityFinishing(mActivity);
            }

            @Override
            protected void onSuccess(SnsInfo response) {
                // The response is cached before rendering, and only a non-null response reaches
                // the views.
                snsInfo = response;
                if (snsInfo != null) {
                    showSnsView(snsInfo);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        // The request is scoped to the signed-in user's id from Me.get().
        request.setUserId(Me.get().userId);
        NetManager.getInstance().sendRequest(request);

    }

    /**
     * initViews must come first, because initListener and initTitleBar both use fields that it
     * assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fag_myself, container, false);
        initViews(contentView);
        initListener();
        initTitleBar();
        return contentView;
    }

    /**
     * Assigns every view field and applies the first visibility pass. Some checks here (colleague
     * area, value-added service, privilege red dot) run only when the view is created, not on each
     * resume.
     */
    private void initViews(View view) {
        ll_user_info = (LinearLayout) view.findViewById(R.id.user_info_ll);
        im_my_card = (ImageView) view.findViewById(R.id.im_my_card);
        mUserIv = (ImageView) view.findViewById(R.id.user_portrait_iv);
        mUserNameTv = (TextView) view.findViewById(R.id.username_tv);
        mCompanyTv = (TextView) view.findViewById(R.id.company_tv);
        tv_manager_tip = (TextView) view.findViewById(R.id.tv_manager_tip);
        tv_userinfo_tip = (TextView) view.findViewById(R.id.tv_userinfo_tip);
        im_me_fool = (ImageView) view.findViewById(R.id.im_me_fool);
        mChargeAppVersion = (ImageView) view.findViewById(R.id.iv_charge_app_version);
        mChargeAppFlag = (ImageView) view.findViewById(R.id.iv_charge_app_flag);
        ll_fag_moreview = (LinearLayout) view.findViewById(R.id.ll_more_view_root);
        ll_fag_colleague = (LinearLayout) view.findViewById(R.id.ll_fag_colleague_root);
        ll_news = (LinearLayout) view.findViewById(R.id.ll_news);
        ll_energy = (LinearLayout) view.findViewById(R.id.ll_energy);
        ll_medal = (LinearLayout) view.findViewById(R.id.ll_medal);
        ll_red_packet = (LinearLayout) view.findViewById(R.id.ll_red_packet);
        ll_company_news = (LinearLayout) view.findViewById(R.id.ll_company_news);
        //社区语音
        ll_community=(LinearLayout) view.findViewById(R.id.ll_voice_community);
        ll_like=(LinearLayout) view.findViewById(R.id.ll_like);
        ll_ideal=(LinearLayout) view.findViewById(R.id.ll_ideal);
        ll_colleague = (CommonListItem) view.findViewById(R.id.ll_colleague);
        im_news = (ImageView) view.findViewById(R.id.im_news);
        im_energy = (ImageView) view.findViewById(R.id.im_energy);
        im_medal = (ImageView) view.findViewById(R.id.im_medal);
        im_red_packet = (ImageView) view.findViewById(R.id.im_red_packet);
        im_colleague_hint = (ImageView) view.findViewById(R.id.im_colleague_hint);
        tv_news = (TextView) view.findViewById(R.id.tv_news_number);
        tv_energy = (TextView) view.findViewById(R.id.tv_energy_number);
        tv_medal = (TextView) view.findViewById(R.id.tv_medal_number);
        tv_red_packet = (TextView) view.findViewById(R.id.tv_red_packet_number);
        tv_service_call = (TextView) view.findViewById(R.id.me_footer_tips);
        // Needs tv_service_call, which is assigned on the previous line.
        frakChange();

        ll_manager = (CommonListItem) view.findViewById(R.id.ll_manager);
        ll_value_added_service = (CommonListItem) view.findViewById(R.id.ll_value_added_service);
        //我的空间 下面 的“红包”
        ll_person_red = (CommonListItem) view.findViewById(R.id.ll_person_space_red);

        ll_play = (CommonListItem) view.findViewById(R.id.ll_play);

        ll_my_privilege = (CommonListItem) view.findViewById(R.id.ll_my_privilege);
        divider_my_privilege = view.findViewById(R.id.divider_my_privilege);

        ll_service = (CommonListItem) view.findViewById(R.id.ll_service);
        ll_setting = (CommonListItem) view.findViewById(R.id.ll_setting);
        // The test row is wired here directly, not in initListener, and is not kept in a field.
        view.findViewById(R.id.ll_test).setOnClickListener(this);
        // Needs the colleague views found above; showPersonSpace in initUserInfo may later hide
        // the same views again in personal space.
        showColleague();
        initColleagueFourItem(view);//同事区
        // Shown to app managers or admins; this is evaluated only at view creation, so a role
        // change takes effect after the view is rebuilt.
        if (TeamPrefs.getIsAppManager() || Me.get().isAdmin()) {
            ll_value_added_service.setVisibility(View.VISIBLE);
        } else {
            ll_value_added_service.setVisibility(View.GONE);
        }
        // The privilege row's red dot is set only here and cleared by its click handler;
        // initUserInfo repeats just the row and divider visibility.
        if (UserPrefs.isPersonalSpace()) {//我的空间
            ll_my_privilege.setVisibility(View.VISIBLE);
            divider_my_privilege.setVisibility(View.VISIBLE);
            if (AppPrefs.getMyPrivilegeRedCircle()) {
                ll_my_privilege.getSingleHolder().setNoticeCircleVisibility(View.VISIBLE);
            } else {
                ll_my_privilege.getSingleHolder().setNoticeCircleVisibility(View.GONE);
            }
        } else {
            ll_my_privilege.setVisibility(View.GONE);
            divider_my_privilege.setVisibility(View.GONE);
        }


        // The title bar id comes from the library's R class, not from the app's.
        mTitleBar = (TitleBar) view.findViewById(com.melvenix.lib.R.id.titlebar);
    }

    /**
     * An empty edition hides the badge; any other value shows it. "basic" and "pro" pick their own
     * images, while "default" or any unrecognized value, for example "trial", falls through to the
     * default image.
     */
    private void showChargeApp(String ver) {
        if (TextUtils.isEmpty(ver)) {
            mChargeAppVersion.setVisibility(View.GONE);
        } else {
            mChargeAppVersion.setVisibility(View.VISIBLE);
        }

        switch (ver) {
            case "basic":
                mChargeAppVersion.setImageResource(R.drawable.charge_app_basic_version);
                break;
            case "pro":
                mChargeAppVersion.setImageResource(R.drawable.charge_app_pro_version);
                break;
            case "default":
            default:
                mChargeAppVersion.setImageResource(R.drawable.charge_app_default_version);
                break;
        }
    }

    /**
     * A custom-team value of 1 hides the whole colleague area, the more view and the colleague
     * row. Otherwise both areas are shown, unless the team parameter isShowColleagueTab is above
     * 0; for example, a value of 1 hides the four-item area, the hint and the row but keeps the
     * more view.
     */
    private void showColleague() {
        if (TeamPrefs.isZLZCustom() == 1) {
            ll_fag_colleague.setVisibility(View.GONE);
            ll_fag_moreview.setVisibility(View.GONE);
            im_colleague_hint.setVisibility(View.GONE);
            ll_colleague.setVisibility(View.GONE);

        } else {
            ll_fag_colleague.setVisibility(View.VISIBLE);
            ll_fag_moreview.setVisibility(View.VISIBLE);
            im_colleague_hint.setVisibility(View.VISIBLE);
            if (TeamPrefs.getIntTeamParam("isShowColleagueTab") > 0) {
                ll_fag_colleague.setVisibility(View.GONE);
                im_colleague_hint.setVisibility(View.GONE);
                ll_colleague.setVisibility(View.GONE);
            } else {
                ll_colleague.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The counters are all-or-nothing: when every count is 0, icons replace the numbers; if any
     * count is non-zero, all four numbers are shown. For example, news 0 and energy 5 displays "0"
     * for news next to "5".
     */
    private void showSnsView(SnsInfo info) {
        if (info.getNews() == 0 && info.getEnergy() == 0 && info.getMedal() == 0 && info.getRedPacket() == 0) {
            tv_news.setVisibility(View.GONE);
            im_news.setVisibility(View.VISIBLE);

            tv_energy.setVisibility(View.GONE);
            im_energy.setVisibility(View.VISIBLE);

            tv_medal.setVisibility(View.GONE);
            im_medal.setVisibility(View.VISIBLE);

            tv_red_packet.setVisibility(View.GONE);
            im_red_packet.setVisibility(View.VISIBLE);

        } else {
            im_news.setVisibility(View.GONE);
            // Concatenating with an empty string turns the numeric count into text, because
            // setText with a bare int would be treated as a resource id.
            tv_news.setText(info.getNews() + "");
            tv_news.setVisibility(View.VISIBLE);

            im_energy.setVisibility(View.GONE);
            tv_energy.setVisibility(View.VISIBLE);
            tv_energy.setText(info.getEnergy() + "");

            im_medal.setVisibility(View.GONE);
            tv_medal.setVisibility(View.VISIBLE);
            tv_medal.setText(info.getMedal() + "");

            im_red_packet.setVisibility(View.GONE);
            tv_red_packet.setVisibility(View.VISIBLE);
            tv_red_packet.setText(info.getRedPacket() + "");
        }
        // The dynamic dot follows the same isShowColleagueTab rule as showColleague, so no dot
        // appears on a row that is hidden.
        if (info.isHasDynamic()) {
            if (TeamPrefs.getIntTeamParam("isShowColleagueTab") > 0) {
                ll_colleague.getSingleHolder().setNoticeCircleVisibility(View.GONE);
            } else {
                ll_colleague.getSingleHolder().setNoticeCircleVisibility(View.VISIBLE);
            }
        } else {
            ll_colleague.getSingleHolder().setNoticeCircleVisibility(View.GONE);
        }
        showColleagueFourItem(info);
    }

    /**
     * Copies up to four server entries into the app id and parameter arrays that onClick uses,
     * stopping at the list size. With two entries, indices 0 and 1 change and 2 and 3 keep their
     * previous values; a fifth entry is ignored. A null list changes nothing.
     */
    private void showColleagueFourItem(SnsInfo info) {
        List<MeConfigInfo> list = info.getConfigInfos();
        if (list != null) {
            for (int i = 0; i < 4; i++) {
                if (i < list.size()) {
                    // The app id and URL parameter are copied even when blank, whereas the name
                    // and icon below replace the current values only when they are not blank.
                    appid_items[i] = list.get(i).getAppid();
                    urlParam_items[i] = list.get(i).getUrlParam();
                } else {
                    break;
                }
                if (!StringUtils.isStickBlank(list.get(i).getName())) {
                    me_tv_items[i].setText("" + list.get(i).getName());
                }
                if (!StringUtils.isStickBlank(list.get(i).getIcon())) {
                    // me_colleague_item is passed as the default drawable for the icon load.
                    ImageLoaderUtils.displayImage(mActivity, list.get(i).getIcon(), me_im_items[i], R.drawable.me_colleague_item);
                }
            }
        }
    }

    /**
     * Index i maps to the view id ending in i+1; this must run before showColleagueFourItem writes
     * into these arrays.
     */
    private void initColleagueFourItem(View view) {// 同事区四项
        me_im_items[0] = (ImageView) view.findViewById(R.id.me_im_item_1);
        me_im_items[1] = (ImageView) view.findViewById(R.id.me_im_item_2);
        me_im_items[2] = (ImageView) view.findViewById(R.id.me_im_item_3);
        me_im_items[3] = (ImageView) view.findViewById(R.id.me_im_item_4);
        me_tv_items[0] = (TextView) view.findViewById(R.id.me_tv_item_1);
        me_tv_items[1] = (TextView) view.findViewById(R.id.me_tv_item_2);
        me_tv_items[2] = (TextView) view.findViewById(R.id.me_tv_item_3);
        me_tv_items[3] = (TextView) view.findViewById(R.id.me_tv_item_4);
    }

    /**
     * Every row routes to this fragment's onClick; a row not registered here does not react to
     * taps.
     */
    private void initListener() {
        ll_user_info.setOnClickListener(this);
        im_my_card.setOnClickListener(this);
        ll_news.setOnClickListener(this);
        ll_energy.setOnClickListener(this);
        ll_medal.setOnClickListener(this);
        ll_red_packet.setOnClickListener(this);
        ll_company_news.setOnClickListener(this);
        ll_community.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_ideal.setOnClickListener(this);
        ll_colleague.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_manager.setOnClickListener(this);
        ll_value_added_service.setOnClickListener(this);
        ll_play.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_person_red.setOnClickListener(this);
        ll_my_privilege.setOnClickListener(this);

    }

    /**
     * 获取用户的显示名称
     *
     * @return name/userName
     */
    private String getShowName() {
        // In personal space, this returns userName, or name when userName is blank. Otherwise both
        // are shown when they differ, each truncated; for example, name "Alexander" and userName
        // "alex" with a limit of 4 give "Alex.../alex".
        String name;
        if (UserPrefs.isPersonalSpace()) {
            name = StringUtils.isStickBlank(Me.get().userName) ? Me.get().name : Me.get().userName;
        } else {
            boolean isTheSame = Me.get().name.equals(Me.get().userName);

            if (!isTheSame && !StringUtils.isStickBlank(Me.get().userName)) { //当name和userName不同时才都显示，否则只显示name
                name = getSuitableLengthString(Me.get().name) + "/" + getSuitableLengthString(Me.get().userName);
            } else {
                name = Me.get().name;
            }
        }
        return name;
    }

    /**
     * 返回一个合适长度的字符串，过长时截断并在末尾加...
     */
    private String getSuitableLengthString(String name) {
        // The limit is 4 characters when the first value from getDisplay() is at least 720,
        // otherwise 2; for example, "ABCDEF" becomes "ABCD..." at limit 4, while "ABC" stays
        // unchanged.
        int limit = com.melvenix.android.util.AndroidUtils.Screen.getDisplay()[0] >= 720 ? 4 : 2;
        if (name.length() > limit)//假设000000，那么取00,末尾加...
            name = name.substring(0, limit) + "...";
        return name;
    }

    /**
     * 检查字符串是否比较短
     */
    private boolean isShortEnough(String userName) {
        boolean miniAble = false;
        int limit = com.melvenix.android.util.AndroidUtils.Screen.getDisplay()[0] >= 720 ? 4 : 2;
        if (userName.length() <= limit * 2 + 2) {//当"/"符号加入时，这里的字符串长度变为原来的2倍
            miniAble = true;
        }
        return miniAble;
    }

    /**
     * 初始化me角落的个人信息
     */
    private void initUserInfo() {
        // Runs on every resume and rebuilds the header from Me.get() and the prefs. Later steps
        // overwrite the visibility that earlier steps set, so moving a block changes what the user
        // finally sees.
        mCompanyTv.setText(Me.get().getCurrentCompanyName());
        //头像
        String mPortraitLink = ((Me) Me.get()).photoUrl;
        // The avatar URL is requested at size 180 before it is displayed with the user's work
        // status.
        mPortraitLink = ImageLoaderUtils.getResizeUrl(mPortraitLink, 180);
        ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), mPortraitLink, mUserIv,
                R.drawable.common_img_people, false, Me.get().workStatus, 12, 19, 32);
        String showName = getShowName();
        mUserNameTv.setText(showName);
        // The manager row and its tip appear only for admins outside personal space; in the other
        // case the row's red dot is also cleared.
        if (Me.get().isAdmin() && !UserPrefs.isPersonalSpace()) {
            ll_manager.setVisibility(View.VISIBLE);
            tv_manager_tip.setVisibility(View.VISIBLE);
        } else {
            ll_manager.setVisibility(View.GONE);
            tv_manager_tip.setVisibility(View.GONE);
            ll_manager.getSingleHolder().setNoticeCircleVisibility(View.GONE);
        }

        // The VIP mark takes priority over the verified mark; with neither, the flag is hidden and
        // the drawable on the company text is cleared.
        if (TeamPrefs.getVipTypeBigger0()) {//vip
            mChargeAppFlag.setVisibility(View.VISIBLE);
            mChargeAppFlag.setImageResource(R.drawable.vip_tip_mark);
        } else if (ShellSPConfigModule.getInstance().getEnterVerifiede()) {//公司认证
            mChargeAppFlag.setVisibility(View.VISIBLE);
            mChargeAppFlag.setImageResource(R.drawable.authentication_tip_mark);
        } else {
            mChargeAppFlag.setVisibility(View.GONE);
            ActivityUtils.cleanTextViewDrawable(mCompanyTv);
        }

        // && binds tighter than ||, so the tip shows when the department is blank under the first
        // pref, or the job title is blank under the second pref.
        if (TeamPrefs.getShowPersonNoJoBlueWeave() && StringUtils.isStickBlank(Me.get().department)
                || TeamPrefs.getShowPersonNoPosition() && StringUtils.isStickBlank(Me.get().jobTitle)) {
            tv_userinfo_tip.setVisibility(View.VISIBLE);
            im_me_fool.setVisibility(View.VISIBLE);
        } else {
            tv_userinfo_tip.setVisibility(View.GONE);
            im_me_fool.setVisibility(View.GONE);
        }

        // In personal space, the birthday pref replaces the result of the previous check (it shows
        // the tip or hides it); outside personal space this step changes nothing.
        if (UserPrefs.isPersonalSpace() && TeamPrefs.getShowPersonNoBirthday()) {
            tv_userinfo_tip.setVisibility(View.VISIBLE);
            im_me_fool.setVisibility(View.VISIBLE);
        } else if (UserPrefs.isPersonalSpace()) {
            tv_userinfo_tip.setVisibility(View.GONE);
            im_me_fool.setVisibility(View.GONE);
        }
        // The settings dot needs both the stored pref and at least one of the two permission
        // checks.
        if (AppPrefs.getNewsMessagePermissionRedPoint() &&
                (PermissionManager.getInstance().checkAutoPermissionRomInfo() || PermissionManager.getInstance().checkManualStartupPermissionRomInfo())) {
            ll_setting.getSingleHolder().setNoticeCircleVisibility(View.VISIBLE);
        } else {
            ll_setting.getSingleHolder().setNoticeCircleVisibility(View.GONE);
        }

        if (UserPrefs.isPersonalSpace()) {//我的特权
            ll_my_privilege.setVisibility(View.VISIBLE);
            divider_my_privilege.setVisibility(View.VISIBLE);
        } else {
            ll_my_privilege.setVisibility(View.GONE);
            divider_my_privilege.setVisibility(View.GONE);
        }

        // This runs last. The flag can show tv_userinfo_tip, otherwise it follows im_me_fool,
        // which keeps what the two checks above set.
        if (TeamPrefs.getMePersonalStatusSettingRedCircle()) {
            tv_userinfo_tip.setVisibility(View.VISIBLE);
        } else {
            tv_userinfo_tip.setVisibility(im_me_fool.getVisibility());
        }
        // Runs after the manager step above, so in personal space the manager row ends hidden even
        // though the admin check may have shown it.
        showPersonSpace();
        // Shows the cached edition at once; the request from onStart later replaces it with the
        // server's answer.
        showChargeApp(TeamPrefs.getEditionType());
    }

    /**
     * Only hides views: outside personal space nothing here shows them again, and the colleague
     * views keep whatever showColleague set at view creation.
     */
    private void showPersonSpace() {
        if (UserPrefs.isPersonalSpace()) {
            ll_colleague.setVisibility(View.GONE);
            im_colleague_hint.setVisibility(View.GONE);
            ll_fag_colleague.setVisibility(View.GONE);
            ll_fag_moreview.setVisibility(View.GONE);
            ll_manager.setVisibility(View.GONE);
        }
    }

    /**
     * The edition is re-fetched on every start while the fragment is attached.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isAdded()) {
            getEditionType();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(ACTION_ADMIN_CHANGED);
        intentFilter.addAction("dfine_extcontact_apply_no_change");
        intentFilter.addAction("define_network_version_status_change");

        // Registered on the host activity; onDestroy unregisters it from the same activity.
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * Asks the server for the edition and its validity window, stores the effective edition in
     * TeamPrefs and redraws the badge.
     */
    private void getEditionType() {
        // 获取版本类型及其生效、到期时间，不在有效期内时按默认版本显示
        NetManager.getInstance().sendRequest(new GetEditionTypeRequest(Me.get().open_eid, new Response.Listener<GetEditionTypeRequest.GetEditionTypeResult>() {
            @Override
            protected void onSuccess(GetEditionTypeRequest.GetEditionTypeResult response) {

                // The response can arrive after the fragment has been detached; touching views
                // then would act on a fragment without an activity.
                if (!isAdded()) {
                    YZJLog.w(TAG, "Fragment is not added to the Activity, and may be detached!");
                    return;
                }

                if (response != null) {
                    // All three values are parsed as yyyy/MM/dd; if a parse fails, that date and
                    // any later ones stay null, which sends control to the else branch and keeps
                    // the server's ver.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                    Date serverDate = null;
                    Date beginDate = null;
                    Date endDate = null;
                    try {
                        serverDate = formatter.parse(response.serverDate);
                        beginDate = formatter.parse(response.beginTime);
                        endDate = formatter.parse(response.endTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Outside the window means the server date is strictly before the begin date
                    // or strictly after the end date; a server date equal to either bound counts
                    // as inside and keeps ver.
                    if (serverDate != null && beginDate != null && endDate != null && (serverDate.compareTo(beginDate) == -1 || serverDate.compareTo(endDate) == 1)) {
                        TeamPrefs.setEditionType("default");
                        showChargeApp(TeamPrefs.getEditionType());
                    } else {
                        // The value is written to prefs first and read back, so the badge and
                        // later initUserInfo calls use the same stored edition.
                        TeamPrefs.setEditionType(response.ver);
                        showChargeApp(TeamPrefs.getEditionType());
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                YZJLog.e(TAG, "get edition type", exception);
            }
        }));
    }

    /**
     * Header and counters refresh on each resume; the bus registration here is paired with the
     * unregistration in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserInfo();
        //获取活力等动态
        getSnsInfo(false);
        BusProvider.register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_news:
                TrackUtil.traceEvent("blog_personal_open");
                // The three personal counters open the same app id with different source
                // parameters, so only the parameter selects the target page.
                LightAppJump.gotoLightAppWithAppId(mActivity, "10171", "source=myDynamic");
                break;
            case R.id.ll_energy:
                TrackUtil.traceEvent("score_personal_open");
                LightAppJump.gotoLightAppWithAppId(mActivity, "10171", "source=myVitality");
                break;
            case R.id.ll_medal:
                TrackUtil.traceEvent("medal_personal_open");
                LightAppJump.gotoLightAppWithAppId(mActivity, "10171", "source=myMedalDetail");
                break;
            case R.id.ll_red_packet:
                LightAppJump.gotoNewsWebViewActivity(mActivity, RedPacketUtils.getMyRedPacketLightApp(), null);
                break;
            case R.id.ll_company_news://公司动态，公司新闻blog_team_open
                TrackUtil.traceEvent("blog_team_open");
                // The four colleague entries read appid_items and urlParam_items at click time, so
                // a server configuration received after layout changes where they lead.
                LightAppJump.gotoLightAppWithAppId(mActivity, appid_items[0],
                        urlParam_items[0]);
                break;
            case R.id.ll_voice_community://社区语音
                TrackUtil.traceEvent("voice_team_open");
                LightAppJump.gotoLightAppWithAppId(mActivity,appid_items[1],urlParam_items[1]);
                break;
            case R.id.ll_like:
                TrackUtil.traceEvent("like_team_open");
                LightAppJump.gotoLightAppWithAppId(mActivity,appid_items[2],urlParam_items[2]);
                break;
            case R.id.ll_ideal:
                TrackUtil.traceEvent("idea_team_open");
                LightAppJump.gotoLightAppWithAppId(mActivity,appid_items[3],urlParam_items[3]);
                break;
            case R.id.ll_colleague:
                TrackUtil.traceEvent("blog_colleague_open");
                // Only the on-screen dot is cleared here; the next social-data response can show
                // it again.
                ll_colleague.getSingleHolder().setNoticeCircleVisibility(View.GONE);
                LightAppJump.gotoLightAppWithAppId(mActivity, "10171", "");
                break;
            case R.id.ll_setting:
                TrackUtil.traceEvent("my_settings");
                // Clearing the pref keeps initUserInfo from showing the settings dot again on the
                // next resume.
                AppPrefs.setNewsMessagePermissionRedPoint(false);
                ll_setting.getSingleHolder().setNoticeCircleVisibility(View.GONE);
                ActivityIntentTools.gotoActivityNotFinish(mActivity, FeatureSettingFragment.class);
                break;
            case R.id.ll_play:
                TrackUtil.traceEvent("guide_staff_open");
                ActivityIntentTools.gotoActivityNotFinish(mActivity, com.galvonex.ui.activity.PlayCloudHubActivity.class);
                break;
            case R.id.im_my_card:
                Intent intent = new Intent();
                // This extra flag marks the name-card screen as opened from the personal QR entry.
                intent.putExtra("intent_is_from_person_qrcode", true);
                intent.setClass(mActivity, com.galvonex.ui.activity.MyNameCardActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_service:
                Me.get().openCustService(mActivity);
                break;
            case R.id.ll_value_added_service:
                LightAppJump.openOnlyUrlInWebView(mActivity, UrlUtils.createDefaultUrl("/vas#/service/increase"), com.melvenix.android.util.AndroidUtils.s(R.string.light_app_3));
                break;
            case R.id.ll_manager:
                TrackUtil.traceEvent("area_administrator_open");
                ActivityIntentTools.gotoActivityNotFinish(mActivity, ManagerAreaActivity.class);
                break;
            case R.id.ll_person_space_red:
                LightAppJump.gotoNewsWebViewActivity(mActivity, RedPacketUtils.getMyRedPacketLightApp(), null);
                break;
            case R.id.user_info_ll:
                ActivityIntentTools.gotoSettingFragmentActivity(mActivity, "personal_label_drawer");
                // Clears both flags behind the header tip, so the next initUserInfo hides it
                // unless the department or job-title check still applies.
                TeamPrefs.setShowPersonNoBirthday(false);
                TeamPrefs.setMePersonalStatusSettingRedCircle(false);
                break;

            case R.id.ll_my_privilege://我的特权
                // MY_PRIVILEGE_URL is fixed when the class loads, so a later change to the
                // configured host does not reach this link.
                LightAppJump.openOnlyUrlInWebView(mActivity, MY_PRIVILEGE_URL, getString(R.string.contact_my_privilege));
                AppPrefs.setMyPrivilegeRedCircle(false);
                ll_my_privilege.getSingleHolder().setNoticeCircleVisibility(View.GONE);
                break;
            case R.id.ll_test:
                startActivity(new Intent(getActivity(), LessonLiveActivity.class));
                break;
        }
    }


    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy, while mActivity is still available.
        if (myBroadcastReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(myBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 改变管理员提示状态
     */
    private void changeAdminState(boolean isMeAdmin){
        // Only the tip is toggled; the manager row keeps the visibility set by initUserInfo.
        if (isMeAdmin) {
            tv_manager_tip.setVisibility(View.VISIBLE);
        } else {
            tv_manager_tip.setVisibility(View.GONE);
        }
    }
    /**
     * Pairs with BusProvider.register in onResume, so events are received only while the fragment
     * is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    /**
     * Outside personal space, the label is always CHANGE_COMPANY. In personal space it starts as
     * topName, or CHANGE_COMPANY when topName is blank, and then remoteGetMycompany may replace it
     * once the company count is known.
     */
    private void showTitleRightName(String topName) {
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        if (UserPrefs.isPersonalSpace()) {
            topRightName = StringUtils.isStickBlank(topName) ? CHANGE_COMPANY : topName;
            mTitleBar.setPopUpBtnText(topRightName);
            remoteGetMycompany();
        } else {
            mTitleBar.setPopUpBtnText(CHANGE_COMPANY);
            topRightName = CHANGE_COMPANY;
        }
    }

    /**
     * 获取本地的公司数目并根据数目判断title条目显示【切换公司】还是【加入、创建公司】
     */
    private void remoteGetMycompany() {
        // run refreshes the company list and counts the stored companies on a worker thread, and
        // success then picks the label. A count of 1 gives ADD_COMPANY; 0 or 2 and above, for
        // example 3, gives CHANGE_COMPANY.
        mLoadingTaskId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {

                    // Written in run and read in success, so the count travels between the two
                    // callbacks through this field.
                    int count;

                    @Override
                    public void success(String data) {
                        if (count > 0) {
                            if (count == 1) {
                                mTitleBar.setPopUpBtnText(ADD_COMPANY);
                                topRightName = ADD_COMPANY;

                                if (!UserPrefs.isPersonalSpace()) {
                                    showAddTeamTip();
                                }
                            } else {
                                mTitleBar.setPopUpBtnText(CHANGE_COMPANY);
                                topRightName = CHANGE_COMPANY;
                            }
                        } else {
                            mTitleBar.setPopUpBtnText(CHANGE_COMPANY);
                            topRightName = CHANGE_COMPANY;
                        }
                    }

                    @Override
                    public void run(String data) throws AbsException {
                        AccountUtil.getInstance().getMyCompanysReturnEmpty(MelvenixApplication.getContext());
                        count = myCompanyDataHelper.getDBNumCount();
                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                        // A failure is only logged, so the label keeps the value set before the
                        // task started.
                        Log.d(TAG, exception.getMessage());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is refreshed after the company screen returns only when the current user is an
        // admin.
        if (requestCode == GOTO_SWITCH_COMPANY) {
            if (Me.get().isAdmin()) {
                showTitleRightName(topRightName);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible, the company name, title and counters refresh; when it is
        // hidden, the tip is dismissed and the pending count task is cancelled.
        if (!hidden) {
            mCompanyTv.setText(Me.get().getCurrentCompanyName());
            mTitleBar.setTopTitle(R.string.me_title);
            getSnsInfo(hidden);
        } else {
            if (popUpWindow != null) {
                popUpWindow.dismiss();
            }
            // If remoteGetMycompany never ran, the stored id is still -1 when it is passed for
            // cancellation.
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
        }
        if (!hidden) {
            CurrentCompanyCountChecker.trackEvent("perspace_meTab_click");
        }
    }

    /**
     * The pref is cleared before the tip is shown, so the tip appears at most once while the pref
     * stays false.
     */
    private void showAddTeamTip() {
        if (AppPrefs.getShowAddTeamTip()) {
            AppPrefs.setShowAddTeamTip(false);
            // A new popup is built on each call and replaces any previous one in popUpWindow.
            initPopUpView(R.layout.edit_colleague_change_dept_tip,
                    R.id.layout_add_deptmanager_dialog);
            if (popUpWindow.isShowing()) {
            } else {
                // The tip is anchored below the title's pop button with no offset.
                popUpWindow.showAsDropDown(mTitleBar.getPopUpBtn(), 0, 0);
            }
        }
    }

    /**
     * Builds a full-screen, non-focusable popup from the given layout with a transparent
     * background; dissmissId is passed through to StatusPopUpWindow.
     */
    private void initPopUpView(int id, int dissmissId) {
        popUpWindow = new StatusPopUpWindow(mActivity,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                R.style.adminlocation_popupwindow_anim, id,
                dissmissId);
        popUpWindow.getTextView().setText(
                AndroidUtils.s(R.string.create_team));
        popUpWindow.setFocusable(false);
        popUpWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
    }

    private void frakChange() {
        SpannableString ss = new SpannableString(
                AndroidUtils.s(R.string.company_call)
        );
        // The call string inside the company_call text is highlighted; tapping it opens the dialer
        // with the office service number, and FLAG_ACTIVITY_NEW_TASK starts the dial screen in its
        // own task.
        ActivityUtils.makeHigthLightTaskText(mActivity, tv_service_call, ss,
                AndroidUtils.s(R.string.call),
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String data) {
                        Intent soft_intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + MelvenixConfiguration.OFFICE_CUSTOMER_SERVICE_PHONE));
                        soft_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(soft_intent);
                    }
                },
                R.color.accent_fc5);
    }
}
