/*
 * Shows one list of conversation groups and runs the commands around it; one fragment covers
 * several list modes, picked by showType. A cursor loader from XTMessageDataHelper feeds
 * XTGroupCursorAdapter. Header views sit above the rows: search, banners, a relation quick-back
 * bar, and a to-do item with a partner-recommend strip. MessageFetcher registers EcLite listener
 * callbacks while running is set. In manager mode, a TimerUtils loop re-requests the public
 * account group list every 15 seconds and bulk-writes the result into the helper, which refreshes
 * the loader. Network broadcasts, event bus subscriptions and the long-press menu change views and
 * rows in place; every adapter index is a list position minus getHeaderViewsCount().
 */
package com.melvenix.android.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.QrCodeCameraPreviewActivity;
import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.AnimationPopUpWindow;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTCommonAdsCacheHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.TaskManager.TaskRunnable;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.CameraCaptureCardActivity;
import com.melvenix.android.ui.activity.EmailBindActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.adapter.AllCommonMemberHolder;
import com.melvenix.android.ui.adapter.ListViewUtils;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.LoadingFooter.State;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AdsManager;
import com.melvenix.android.util.BlurBuilder;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.TimerUtils.TimerListener;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DelGroupRequest;
import com.dornemex.eas.eclite.message.DelGroupResponse;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.message.ToggleCollectRequest;
import com.dornemex.eas.eclite.message.ToggleCollectResponse;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.ToggleGroupTopResponse;
import com.dornemex.eas.eclite.message.openserver.RelationGroupMsgsRequest;
import com.dornemex.eas.eclite.message.openserver.RelationGroupMsgsResponse;
import com.dornemex.eas.eclite.message.publicaccount.GroupListResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick.DoubleClickAction;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.im.event.ReInitLoaderEvent;
import com.galvonex.im.manager.PersonLoaderThread;
import com.galvonex.ui.activity.ExtraFriendRecommendActivity;
import com.galvonex.ui.activity.MobileContactSelectorActivity;
import com.galvonex.ui.activity.departmentGroup.DeptGroupListActivity;
import com.galvonex.ui.adapter.SecondExtraFriendRecommendAdapter;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.GroupHolder;
import com.galvonex.ui.iview.IMsgExtFriendRecommendView;
import com.galvonex.ui.presenter.MsgExtFriendRecommendPresenter;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.todonotice.request.TodoNoticeNetManager;
import com.galvonex.ui.todonoticenew.TodoNoticeActivity;
import com.galvonex.ui.todonoticenew.data.TodoNoticeTagNetManager;
import com.galvonex.utils.CommonAdsUtils;
import com.galvonex.utils.CurrentCompanyCountChecker;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.api.JoinEvent;
import com.galvonex.vvoip.audio.utils.AgoraPushManager;
import com.galvonex.vvoip.video.utils.LiveNotifyEvent;
import com.galvonex.vvoip.video.utils.VideoLiveUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A fragment that shows conversation groups from the local store. It takes loader callbacks for
 * its cursor and is the view side of the external-friend recommend presenter. showType must be set
 * before onCreateView, because the header set, the data helper and the fetcher all branch on it
 * there.
 */
public class NewMsgFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, IMsgExtFriendRecommendView {
    public static final String BUNGLE_CURRENT_GROUP = "CurrentGroup";
    /**
     * A group whose id is removed from every public-account group list before that list is saved
     * in doPublicGroupListResponse, so a server reply cannot overwrite it. Null turns that filter
     * off.
     */
    private Group currentGroup = null;

    public void setCurrentGroup(Group currentGroup) {
        this.currentGroup = currentGroup;
    }

    private ListView groupListView;
    private LoadingFooter mLoadingFooter;
    /**
     * A cursor adapter. Its positions do not include the list's headers, so every list position is
     * turned into an item index by subtracting groupListView.getHeaderViewsCount().
     */
    private XTGroupCursorAdapter groupAdapter;
    private AgoraPushManager mApm; // 声网推送push处理

    /**
     * Created on the first press of the + button and then reused; initPopUpView replaces only its
     * items and listeners on later presses.
     */
    private AnimationPopUpWindow mAnimationPopupWindow;
    /**
     * Set when the to-do row is opened, so that the next onResume reruns startLoadPublic once and
     * then clears it.
     */
    private boolean isNoticeReturn = false;

    private View mNoNetworkToastView, nodataView;
    private View relationBanner;
    private RelativeLayout mRelationNoUnreadMsg;
    private FrameLayout mFrameLayout;

    public final static String BUNGLE_PUBLIC_ID = "PublicId";
    public final static String BUNGLE_NETWORK_ID = "networkId";
    /**
     * Passed to XTMessageDataHelper and used as the cache key for the public group fetch time. It
     * has to be set through setPublicId before onCreateView builds the helper.
     */
    private String mPublicId = null;

    public void setPublicId(String publicId) {
        this.mPublicId = publicId;
    }

    //可以使用int 类型，这样可以做更精确的控制
    public final static String BUNGLE_SHOW_TYPE = "ShowType";
    public final static String BUNGLE_GROUP_NAME = "GroupName";
    /**
     * 主消息界面模式
     */
    public final static int SHOW_TYPE_MAIN = 0;
    /**
     * 公众号消息界面模式
     */
    public final static int SHOW_TYPE_PUBLIC = 1;
    /**
     * 多会话
     */
    public final static int SHOW_TYPE_MUTILSESSION = 2;
    /**
     * 多公众号管理界面模式
     */
    public final static int SHOW_TYPE_MANAGER = 3;
    /**
     * 外部群组
     */
    public final static int SHOW_TYPE_OUTER = 4;
    /**
     * 关联群组
     */
    public final static int SHOW_TYPE_RELATION = 5;
    /**
     * 最近联系人
     */
    public final static int SHOW_TYPE_RECENT_CONTACT = 6;
    /**
     * 重点关注
     */
    public final static int SHOW_TYPE_IMPORTANT_GROUP = 7;

    /**
     * List mode, one of the SHOW_TYPE_ values; defaults to the main message list. newInstance
     * writes it straight into the field.
     */
    public int showType = SHOW_TYPE_MAIN;
    private int mloadMenuUnreaderTaskId = -1;
    private boolean flag = false;

    private ImageView ivTopAdAvatar;
    private TextView tvTopAdTitle;
    private View topAdView;

    private View topBannerView;
    private ImageView topBannerImage;
    private ImageView topBannerClose;
    private View topBannerItem;

    /**
     * The to-do header row. It stays hidden until checkTodoNoticeView gets a summary with a
     * positive totalcount.
     */
    private CommonListItem todoItem;
    private View chatTopTrustDevice;
    private ImageView iv_device_close;
    private View chatTopAgoraView;
    private TextView tvVoiceTip;
    /**
     * The last to-do summary given to checkTodoNoticeView. The to-do click handler reads its
     * counts and then reloads it from TeamPrefs after clearing.
     */
    private TodoNotice todoNotice;
    private ImageView ho_row_img;
    private View outside_subtitle;
    private View live_view;
    private TextView tv_recommend_showmore_text;
    private LinearLayout ll_recommend_contact_null, ll_recommend_root;
    private RelativeLayout rl_to_more_recommend;
    private ImageView iv_recommend_close;
    private TextView tv_recommend_count;

    /**
     * One list instance shared with recommendAdapter. refreshRecommendPartners replaces its
     * contents in place, so the adapter sees the change without being rebuilt.
     */
    private List<RecommendPartnerInfo> partnerInfos;
    private MsgExtFriendRecommendPresenter recommendPresenter;
    private SecondExtraFriendRecommendAdapter recommendAdapter;
    private RecyclerView lv_recommend_rcv;

    @Override
    public boolean onBackPressed() {
        if (null != mAnimationPopupWindow && mAnimationPopupWindow.isShowing()) {
            mAnimationPopupWindow.close();
            return true;
        }
        return super.onBackPressed();
    }


    /**
     * Sets the mode on the new instance directly, so the mode is in place before the framework
     * calls onCreateView.
     */
    public static NewMsgFragment newInstance(int showType) {
        NewMsgFragment msgFragment = new NewMsgFragment();
        msgFragment.showType = showType;
        return msgFragment;
    }

    /**
     * Rebuilds the + menu on every call, so the entries follow the current space and team
     * settings. The LinkedHashMap keeps insertion order, so the popup lists entries in the order
     * they are put here.
     */
    private void initPopUpView(Context context) {


        LinkedHashMap<Integer, Integer> itemmap = new LinkedHashMap<Integer, Integer>();
        //更多聊天
        itemmap.put(R.string.titlebar_popupwinodw_item_moretalk, R.drawable.selector_menu_tip_session);
        //实时语音
        if (ShellSPConfigModule.getInstance().getGroupTalk().equals("1")) {
            itemmap.put(R.string.titlebar_popupwinodw_item_voicemeeting, R.drawable.selector_menu_tip_voice_meeting);
        }
        //视频直播
        itemmap.put(R.string.titlebar_popupwinodw_item_livemeeting, R.drawable.selector_menu_tip_live_meeting);
        //我的电脑
        itemmap.put(R.string.titlebar_popupwinodw_item_mycomputer, R.drawable.selector_menu_send);

        // Personal space and team space get different add-contact labels, but both lead to the
        // same handler case below.
        if (UserPrefs.isPersonalSpace()) {
            itemmap.put(R.string.titlebar_popupwinodw_item_add_ext_friend_person_space,
                    R.drawable.selector_menu_tip_add_extral);
        } else {
            //添加外部联系人
            itemmap.put(R.string.titlebar_popupwinodw_item_add_ext_friend,
                    R.drawable.selector_menu_tip_add_extral);
        }

        //邀请同事
        if (!ActivityIntentTools.isIntergrationMode() && !UserPrefs.isPersonalSpace()) {
            itemmap.put(R.string.titlebar_popupwinodw_item_invente,
                    R.drawable.selector_menu_tip_invite);
        }
        //扫一扫
        itemmap.put(R.string.titlebar_popupwinodw_item_saoyisao,
                R.drawable.selector_menu_tip_scan);
        //名片识别
        if (TeamPrefs.getIntTeamParam("showCamcard") == 1) {
            itemmap.put(R.string.titlebar_popupwinodw_item_scan_card_sdk, R.drawable.selector_menu_scan_card);
        }
        if (TeamPrefs.getIntTeamParam("showCamcard") == 2) {
            itemmap.put(R.string.titlebar_popupwinodw_item_scan_card_api, R.drawable.selector_menu_scan_card);
        }

        // The window, its blurred backdrop and its anchor point are set up once; later calls reuse
        // the window as it is.
        if (mAnimationPopupWindow == null) {
            mAnimationPopupWindow = new AnimationPopUpWindow(mActivity, DensityUtil.getScreenWidth(mActivity), DensityUtil.getScreenHeight(mActivity));
            mAnimationPopupWindow.setOutsideTouchable(false);
            // The backdrop is a blurred bitmap built by BlurBuilder from the title bar. It is made
            // when the window is first built, not on each show.
            BlurBuilder.snapShotWithoutStatusBar(getActivity());
            mAnimationPopupWindow.setBlurBitmap(BlurBuilder.blur(mTitleBar));

            ActivityIntentTools.getWindowStatusBarHeight(getActivity());

            int x = DensityUtil.getScreenWidth(getActivity().getApplication());

            // Reads the theme's action bar height; the TypedArray must be recycled after use.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            int y = (int) a.getDimension(0, 0);
            a.recycle();
            // Anchor point: x is the screen width minus the dz1 margin and 14dp, and y is half the
            // action bar height. For example, on a 1080px screen at 3x density with a 48px margin,
            // x = 1080 - 48 - 42 = 990; a 168px action bar gives y = 84.
            x = x - getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_margin_dz1) - DensityUtil.dip2px(getActivity(), 14);
            y = y / 2;
            mAnimationPopupWindow.setPoint(x, y);

        }

        // The + button is made INVISIBLE when the popup opens, and this listener brings it back
        // however the popup is dismissed.
        mAnimationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleBar.getPopUpBtn().setVisibility(View.VISIBLE);
            }
        });

        // The click callback gets the string resource id of the entry's label, so each case
        // matches a key put in itemmap above.
        mAnimationPopupWindow.setItem(itemmap, new AnimationPopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case R.string.titlebar_popupwinodw_item_org_group:
                        Intent deptIntent = new Intent(getContext(), DeptGroupListActivity.class);
                        startActivity(deptIntent);
                        break;
                    case R.string.titlebar_popupwinodw_item_add_ext_friend:
                    case R.string.titlebar_popupwinodw_item_add_ext_friend_person_space:
                        //个人空间 添加外部联系人
                        CurrentCompanyCountChecker.trackEvent("perspace_ext_msg_add");
                        // The extra tells MobileContactSelectorActivity that it was opened from
                        // the add-external-friend entry here.
                        Intent intent = new Intent();
                        intent.putExtra("intent_isfrom_newsmsgfragment_add_extfriend", true);
                        intent.setClass(mActivity, MobileContactSelectorActivity.class);
                        TrackUtil.traceEvent("me_ptner_open");
                        TrackUtil.traceEvent("exfriend_open");
                        startActivity(intent);
                        break;
                    case R.string.titlebar_popupwinodw_item_invente:
                        TrackUtil.traceEvent("invite_mem_add", getResources().getString(R.string.invite_mem_add_newfragment));
                        ActivityIntentTools.checkIsAdmin(mActivity, AndroidUtils.s(R.string.invite_position_newsfragment));
                        TrackUtil.traceEvent("menu_invite", "add");
                        break;
                    case R.string.titlebar_popupwinodw_item_livemeeting:
                        VideoLiveUtil util = new VideoLiveUtil(mActivity);
                        util.createVideoLive();
                        break;
                    case R.string.titlebar_popupwinodw_item_mycomputer:
                        DocFileUtil.gotoDocumentHelper(mActivity);
                        TrackUtil.traceEvent("myfile_extrans");
                        break;
                    case R.string.titlebar_popupwinodw_item_moretalk_ext:
                        ActivityIntentTools.gotoPersonSearchActivity(mActivity, true, false, true, false);
                        TrackUtil.traceEvent("shortcut_new_session_ext");
                        break;
                    case R.string.titlebar_popupwinodw_item_moretalk:
                        PersonContactSelectUtil.startCreateGropChat(mActivity);
                        TrackUtil.traceEvent("shortcut_new_session_new");
                        //内部联系人新建群聊
                        TrackUtil.traceEvent("shortcut_new_session_ext");
                        break;
                    case R.string.titlebar_popupwinodw_item_saoyisao:
                        Intent i = new Intent(mActivity, QrCodeCameraPreviewActivity.class);
                        startActivity(i);
                        TrackUtil.traceEvent("shortcut_scan_open", "+号打开");
                        break;
                    case R.string.titlebar_popupwinodw_item_voicemeeting:
                        ActivityIntentTools.gotoCreateVoiceMeetingActivity(mActivity, true, false);
                        break;

                    case R.string.titlebar_popupwinodw_item_scan_card_api: {
                        Intent intent2 = new Intent(getContext(), CameraCaptureCardActivity.class);
                        startActivity(intent2);
                        CameraCaptureCardActivity.startAPI(getContext());
                    }
                    break;

                    case R.string.titlebar_popupwinodw_item_scan_card_sdk: {
                        TrackUtil.traceEvent("scan_card_clicked");

                        TrackUtil.trackUMengByMap(getResources().getString(R.string.extfriend_invite_umengkey),
                                "入口点击量："
                                        + getResources().getString(com.melvenix.client.R.string.extfriend_invite_scancard), "exfriend_invite");

                        // Without camera permission this asks for it with request code 1004 and
                        // leaves the switch. onRequestPermissionsResult then starts the SDK
                        // scanner if the permission is granted. The popup closes either way,
                        // because the close call follows the switch.
                        if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
                            PermissionUtil.requestPermissions(NewMsgFragment.this, 1004, Manifest.permission.CAMERA);
                            break;
                        }
                        CameraCaptureCardActivity.startSDK(mActivity);

                    }
                    break;

                }
                // Runs after every case, including the permission path, so the popup never stays
                // open after a tap.
                mAnimationPopupWindow.close();
            }

        });


    }


    /**
     * Request code for a card photo; onActivityResult checks it only when the result is RESULT_OK.
     */
    private static final short REQUEST_CODE_TAKE_CARD_IMAGE = 0x66;
    private static final String EXTRA_CARD_IMAGE_PATH = "card_image_path";
    /**
     * Kept across recreation: onSaveInstanceState writes it and onActivityCreated reads it back
     * under EXTRA_CARD_IMAGE_PATH.
     */
    private String mCardImagePath; // 保存名片拍照照片文件路径

    private TitleBar mTitleBar;

    /**
     * Sets up the title bar once per view. It picks the title from network state, makes the left
     * button finish the host activity, shows the + button only in main mode, and makes a double
     * tap scroll the list to its top.
     */
    private void initTitleBar(View v) {
        TrackUtil.traceEvent("bottombar_msg");

        mTitleBar = (TitleBar) v.findViewById(com.melvenix.lib.R.id.titlebar);
        // The "+" button starts hidden; below, after the other title bar setup, the main list shows it.
        mTitleBar.setPopUpBtnStatus(View.GONE);

        // ext_323 is used while the network is available and ext_324 otherwise. The broadcast
        // receiver swaps between the same two strings by comparing the current title with them.
        mTitleBar.setTopTitle(NetworkStateReceiver.isNetworkAvailable() ? mActivity.getString(R.string.ext_323) : mActivity.getString(R.string.ext_324));
        // titlebar
        mTitleBar.getPopUpWindow().setListViewBackGround(com.melvenix.lib.R.drawable.message_bg_list);
        mTitleBar.getPopUpWindow().setListViewMargin(getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_top),
                getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_right), 0);

        ActivityUtils.hideIndicatorView(mTitleBar.getTopLeftBtn());
        mTitleBar.setLeftBtnIcon(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark);
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMsgFragment.this.getActivity().finish();
            }
        });
        mTitleBar.getAppStoreBtn().setVisibility(View.GONE);
        mTitleBar.setRightBtnStatus(View.GONE);

        mTitleBar.setPopUpBtnStatus(showType == SHOW_TYPE_MAIN ? View.VISIBLE : View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_plus);
        // Each press hides the + button, rebuilds the menu through initPopUpView and shows the
        // popup under the title bar. The dismiss listener shows the button again.
        mTitleBar.setTopPopClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                flag = true;
                if (flag) {
                    mTitleBar.getPopUpBtn().setVisibility(View.INVISIBLE);
                    initPopUpView(mActivity);
                    mAnimationPopupWindow.show(mTitleBar);
                    flag = false;
                    TrackUtil.traceEvent("shortcut_open");
                    CurrentCompanyCountChecker.trackEvent("perspace_msgAdd_click");
                }
            }
        });
        OnDoubleClick onDoubleClick = new OnDoubleClick();
        onDoubleClick.setDoubleClickAction(new DoubleClickAction() {

            @Override
            public void doubleClickCallBack() {
                // The check is needed because the touch listener can fire before onCreateView has
                // found the list.
                if (groupListView != null)
                    groupListView.smoothScrollToPosition(0);
            }
        });
        mTitleBar.setOnTouchListener(onDoubleClick);
    }


    /**
     * The list position the unread jump starts from and returns to once no further unread row is
     * found.
     */
    private int FIRST_SHOW_POS = 1;
    /**
     * The list position where the last unread jump stopped; onShowDoubleClick searches forward
     * from it.
     */
    private int pos = FIRST_SHOW_POS;

    @Override
    public void onShowRepeat(Activity activity) {
        super.onShowRepeat(activity);

        pos = FIRST_SHOW_POS;
        ListViewUtils.scrollListViewToPos(groupListView, pos);
    }

    @Override
    public void onShowDoubleClick(Activity activity) {
        super.onShowDoubleClick(activity);


        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mGetPosTaskId, true);
        mGetPosTaskId = TaskManager.runInConcurrentTaskManager(pos, new TaskRunnable<Integer>() {

            private int myPos = -1;


            @Override
            public void success(Integer data) {
                // Turns the saved start into the next unread list position and scrolls there.
                // Repeated double taps step through the unread rows and then wrap back to
                // FIRST_SHOW_POS.
                pos = getNextScrollPosition(myPos);
                ListViewUtils.scrollListViewToPos(groupListView, pos);
            }

            @Override
            public void run(Integer data) throws AbsException {
                // Runs off the UI thread. Only the start position is kept in myPos here. The search
                // reads the adapter's cursor, so it runs in success() on the UI thread, and pos does
                // not change if the task fails or is cancelled.
                myPos = pos;
            }

            @Override
            public void fail(Integer data, AbsException exception) {

            }
        });
    }

    private int mGetPosTaskId = -1;

    /**
     * Scans list positions after currentPosition up to the header count plus the adapter count,
     * and turns each into an item index by subtracting the headers. For example, with 3 headers, 5
     * items and unread only at item index 4, a start of 3 checks positions 4 to 7 and returns 7.
     * The next call, from 7, finds nothing and returns 1.
     */
    private int getNextScrollPosition(int currentPosition) {
        for (int i = currentPosition + 1; i < groupAdapter.getCount() + groupListView.getHeaderViewsCount(); i++) {
            Group item = (Group) groupAdapter.getItem(i - groupListView.getHeaderViewsCount());
            if (item != null && item.unreadCount > 0) {
                return i;
            }
        }

        return FIRST_SHOW_POS;

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && null != mTitleBar) {
            mTitleBar.setTopTitle(NetworkStateReceiver.isNetworkAvailable() ? mActivity.getString(R.string.ext_323) : mActivity.getString(R.string.ext_324));
            if (UserPrefs.isPersonalSpace() && UserPrefs.getIsShowPersonalSpaceCreateGroup()) {
                BadgeView badgePerspace = new BadgeView(MelvenixApplication.getContext(), mTitleBar.getPopUpBtn());
                badgePerspace.showOnlyIcon(true, 10, 15);
            }
        }
        //个人空间
        if (!hidden) {
            if (recommendPresenter != null) {
                recommendPresenter.start();
            }
        }

        if (!hidden) {
            CurrentCompanyCountChecker.trackEvent("perspace_msgTab_click");
        }

    }

    /**
     * 数据助手类，作用于处理数据的逻辑
     */
    private XTMessageDataHelper mDataHelper = null;

    private View headerSearchView = null;
    private View publicHeaderView = null;
    private AllCommonMemberHolder publicHolder = null;
    private Group publicGroup = null;
    private View todoHeaderView = null;
    private GroupHolder todoHolder = null;
    private View dividerLine = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fag_xtmessage, container, false);
        initTitleBar(v);
        groupListView = (ListView) v.findViewById(R.id.list_group);

        if (showType == SHOW_TYPE_MAIN && null != mTitleBar) {
            mTitleBar.setVisibility(View.VISIBLE);
        }

        // The search header appears only in the main list outside relation mode; the scroll
        // listener that throttles avatar loading is attached only here too.
        if (showType == SHOW_TYPE_MAIN && !UserPrefs.getIsRelation()) {
            headerSearchView = inflater.inflate(R.layout.colleague_search_static_header, null);

            TextView searchHint = (TextView) headerSearchView.findViewById(R.id.txtSearchedit);
            searchHint.setHint(R.string.search_common_hint);

            groupListView.addHeaderView(headerSearchView, null, false);

            headerSearchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 跳转到搜索页面
                    TrackUtil.traceEvent("session_search");
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SearchCommonActivity.class);
                    // The search screen is set to search groups only, show at most 3 results per
                    // section, show history and quick chat, and filter out single chats.
                    SearchParam searchParam = new SearchParam();
                    searchParam.setSearchAll(false);
                    searchParam.setSearchGroup(true);
                    searchParam.setFromMessage(false);
                    searchParam.setLimitCount(3);
                    searchParam.setShowHistory(true);
                    searchParam.setShowQuickChat(true);
                    searchParam.setFilterSingleGroup(true);
                    intent.putExtra("search_param", searchParam);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    CurrentCompanyCountChecker.trackEvent("perspace_search_click");
                }
            });

            groupListView.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (NewMsgFragment.this.mActivity != null && !NewMsgFragment.this.mActivity.isFinishing()) {
                        switch (scrollState) {
                            // 当不滚动时
                            case OnScrollListener.SCROLL_STATE_IDLE:
                                PersonLoaderThread.getInstance().unLock();
                                ImageLoaderUtils.resumeRequests(mActivity);
                                loadSingleGroup();
                                break;
                            // 滚动时
                            case OnScrollListener.SCROLL_STATE_FLING:

                                ImageLoaderUtils.pauseRequests(mActivity);
                                PersonLoaderThread.getInstance().lock();
                                PersonLoaderThread.getInstance().clear();
                                break;
                            // 手指在屏幕上拖动的时候
                            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            default:
                                // 不管哪种状况，按正常的执行
                                ImageLoaderUtils.resumeRequests(mActivity);
                                PersonLoaderThread.getInstance().unLock();

                                break;

                        }


                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }


        View bannerView = inflater.inflate(R.layout.new_msg_banner, null);
        groupListView.addHeaderView(bannerView, null, false);
        live_view = bannerView.findViewById(R.id.live_notify_banner);
        chatTopAgoraView = bannerView.findViewById(R.id.chat_top_agora);

        // Must run before onResume and the broadcast receiver, both of which read
        // chatTopTrustDevice without a null check.
        showBindPhoneTip(v);

        tvVoiceTip = (TextView) bannerView.findViewById(R.id.tv_voice_tip);

        //只有关联群组才有这个头部
        relationBanner = bannerView.findViewById(R.id.relation_banner);
        mRelationNoUnreadMsg = (RelativeLayout) v.findViewById(R.id.relation_no_unread_msg);

        mFrameLayout = (FrameLayout) v.findViewById(R.id.frame_layout);

        //广告相关
        topAdView = bannerView.findViewById(R.id.fag_ad_top);
        ivTopAdAvatar = (ImageView) bannerView.findViewById(R.id.ad_top_avatar);
        tvTopAdTitle = (TextView) bannerView.findViewById(R.id.ad_top_title);

        // The banner's tag picks the action: "bindPhone" opens phone binding, "bindEmail" opens
        // email binding for a result with code 402, and anything else turns off the set-avatar tip
        // and opens personal settings. Every branch hides the banner.
        topAdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("bindPhone".equals(v.getTag()) ) {
                    AccountAndSafeActivity.gotoBindPhone(mActivity);
                    topAdView.setVisibility(View.GONE);
                } else if ("bindEmail".equals(v.getTag()) ) {
                    Intent intent = new Intent(mActivity, EmailBindActivity.class);
                    intent.putExtra("EmailBindFromWhere", 101);
                    startActivityForResult(intent, 402);
                    topAdView.setVisibility(View.GONE);
                } else {
                    topAdView.setVisibility(View.GONE);
                    UserPrefs.setIfNeedShowTopSetAvatar(false);
                    ActivityIntentTools.gotoSettingFragmentActivity(mActivity, "settings_personal_tips");
                }

            }
        });

        // Registered on the activity here and unregistered in onDetach. onReceive handles the net
        // state, connect success and recommend count actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.tab_group_list_ref");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.dornemex.network.connect.success");
        intentFilter.addAction("define_change_recommendfriend_count");
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);

        mApm = new AgoraPushManager(mActivity);
        // The helper is built only now, so setPublicId and newInstance have to be called before
        // the view is created.
        mDataHelper = new XTMessageDataHelper(mActivity, showType, mPublicId);
        mDataHelper.setPublicId(mPublicId);
        groupAdapter = new XTGroupCursorAdapter(mActivity);
        // Multi-session rows hide the last message preview; every other mode shows it.
        if (showType == SHOW_TYPE_MUTILSESSION) {
            groupAdapter.setShowMsgContent(false);
        } else {
            groupAdapter.setShowMsgContent(true);
        }
        nodataView = v.findViewById(R.id.nodate_view);
        mutilNodataView = v.findViewById(R.id.nodate_mutilsession_view);
        nodataView.setVisibility(View.GONE);
        mutilNodataView.setVisibility(View.GONE);
        //只有关联群组才有这个头部
        if (UserPrefs.getIsRelation() && showType != SHOW_TYPE_PUBLIC) {
            headerSearchView = inflater.inflate(R.layout.relation_top_quick_back_layout, null);
            TextView topWidgetText = (TextView) headerSearchView.findViewById(R.id.back_to_company);
            topWidgetText.setText(String.format(mActivity.getString(R.string.ext_325), UserPrefs.getRelationNetwrokName()));
            ActivityIntentTools.checkUpdateRelationGroup();
            LinearLayout rl = (LinearLayout) headerSearchView.findViewById(R.id.back_layout);
            rl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (NewMsgFragment.this.mActivity != null) {
                        TrackUtil.traceEvent("session_relation_changeteam");
                    }
                    String currentNetworkId = UserPrefs.getNetworkId();
                    String networkIdComeFrom = UserPrefs.getRelationNetworkId();
                    // Switches back only when a different origin network is stored. The switch
                    // clears the relation flag, finishes the home activity and sets web socket
                    // mode to 0.
                    if (networkIdComeFrom != null && !networkIdComeFrom.equals(currentNetworkId)) {
                        ActivityIntentTools.gotoSwitchCompanyActivity(mActivity, networkIdComeFrom);
                        UserPrefs.setIsRelation(false);
                        TrackUtil.traceEvent("band_switch_open");
                        HomeMainFragmentActivity.finishSelf();
                        AppPrefs.setWebSocketMode(0);
                    }


                }
            });

            groupListView.addHeaderView(headerSearchView, null, false);

        }
        //只有主消息界面有这个头部
        if (showType == SHOW_TYPE_MAIN && !UserPrefs.getIsRelation()) {
            todoHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.v8_todo_group_list_item, null);
            todoItem = (CommonListItem) todoHeaderView.findViewById(R.id.common_list_item);
            todoHolder = todoItem.getGroupHolder();
            dividerLine = todoHeaderView.findViewById(R.id.common_item_withavatar_diverline);
            todoItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    TrackUtil.traceEvent("msg_public_todo");
                    isNoticeReturn = true;
                    if (TeamPrefs.getShowNewTodo()) {
                        Intent intent = new Intent(mActivity, TodoNoticeActivity.class);
                        if (todoNotice != null) {
                            int undealat = todoNotice.undealcountforat;
                            int undealother = todoNotice.undealcountforother;
                            intent.putExtra("undeal_other_count",
                                    undealother);
                            intent.putExtra("undeal_todo_count", undealat);

                            if (todoNotice != null && todoNotice.totalcount == 1 && todoNotice.undealcount == 1)
                                intent.putExtra("go_to_appid", todoNotice.appid);
                            else
                                intent.putExtra("go_to_appid", "");
                            // The counts are cleared and the summary is reloaded from prefs after
                            // they were copied into the intent, so the opened screen still gets
                            // the old numbers.
                            todoNotice.clearTodoCount();
                            todoNotice = TeamPrefs.getTodoNoticeInfo();
                            // go_to_at is sent only when both undealt counts were zero and the
                            // team prefers the @ tab.
                            if (undealat == 0 && undealother == 0 && TeamPrefs.isToAt()) {
                                intent.putExtra("go_to_at", true);
                            }
                        } else {
                            intent.putExtra("go_to_appid", "");
                        }
                        startActivity(intent);
                        // After the to-do counts are cleared, the global unread count is posted on
                        // the bus and the launcher badge is recomputed from the helper.
                        BusProvider.post(new UnreadChangedEvent(RuntimeConfig.getCount()));
                        setDesktopUnreadCount();
                    } else {
                        Intent intent = new Intent(mActivity,
                                com.galvonex.ui.todonotice.TodoNoticeActivity.class);
                        if (todoNotice != null) {
                            int undealat = todoNotice.undealcountforat;
                            int undealother = todoNotice.undealcountforother;
                            intent.putExtra(
                                    "undeal_other_count",
                                    undealother);
                            intent.putExtra("undeal_todo_count",
                                    undealat);

                            if (todoNotice != null && todoNotice.totalcount == 1 && todoNotice.undealcount == 1)
                                intent.putExtra(
                                        "go_to_appid",
                                        todoNotice.appid);
                            else
                                intent.putExtra("go_to_appid", "");
                            todoNotice.clearTodoCount();
                            todoNotice = TeamPrefs.getTodoNoticeInfo();
                            if (undealat == 0 && undealother == 0 && TeamPrefs.isToAt()) {
                                intent.putExtra(
                                        "go_to_at",
                                        true);
                            }
                        } else {
                            intent.putExtra("go_to_appid", "");
                        }
                        startActivity(intent);
                        BusProvider.post(new UnreadChangedEvent(RuntimeConfig.getCount()));
                        setDesktopUnreadCount();
                    }

                }
            });
            groupListView.addHeaderView(todoHeaderView, null, false);
            // Hidden until checkTodoNoticeView has a summary with a positive totalcount; onResume
            // starts that check.
            todoItem.setVisibility(View.GONE);
            if (todoHeaderView != null) {
                loadAd();
            }
            // The divider under the to-do row starts hidden, with the left margin set.
            showOrHideDiverLine(dividerLine, false, true, false);
        }
        mLoadingFooter = new LoadingFooter(mActivity);
        groupListView.addFooterView(mLoadingFooter.getView(), null, false);
        // Called after every header and footer has been added, which older platform versions
        // require for ListView.
        groupListView.setAdapter(groupAdapter);
        // Long press is enabled for main, public, and multi-session outside relation mode; other
        // modes have no menu.
        if (showType == SHOW_TYPE_MAIN || SHOW_TYPE_PUBLIC == showType ||
                (SHOW_TYPE_MUTILSESSION == showType && !UserPrefs.getIsRelation())) {
            groupListView.setOnItemLongClickListener(new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long arg3) {
                    // 消息更新时不显示长按对话框
                    if (messageFetcher.isListUpdating()) {
                        return false;
                    }
                    // 防止下标越界
                    if ((position - groupListView.getHeaderViewsCount()) >= groupAdapter.getCount()) {
                        return false;
                    }
                    final Group group = (Group) groupAdapter.getItem(position - groupListView.getHeaderViewsCount());
                    if (group != null) {
                        // In multi-session mode, a long press asks for confirmation and then
                        // removes the group from the collected list on the server.
                        if (SHOW_TYPE_MUTILSESSION == showType) {
                            DialogFactory.showMyDialog2Btn(mActivity, "", mActivity.getString(R.string.ext_326),
                                    mActivity.getString(R.string.cancel), null, mActivity.getString(R.string.sure),
                                    new MyDialogBase.onBtnClickListener() {

                                        @Override
                                        public void onBtnClick(View view) {
                                            remoteCancelCollect(group);
                                        }
                                    }, true, false);
                        } else {
                            // 如果点击的是第一个item ，并且是主消息
                            if (position - groupListView.getHeaderViewsCount() == 0 && showType == SHOW_TYPE_MAIN) {
                                if (group.isStickFirst()) {// TOP 有调整过的，都不能长按删除，置顶取消
                                    return true;
                                }
                            }

                            // The menu depends on unread state, top state and group kind. For
                            // example, unread 0 and top gives top_read, unread 3 and not top keeps
                            // default. Invite groups use the public menus instead. In main mode,
                            // the cached top group gets top_public when it has unread rows, and
                            // gets no menu at all when it has none.
                            int menuId = R.array.grouplist_longclick_menu_default;
                            if (group.unreadCount == 0) {
                                if (group.isTop()) {
                                    menuId = R.array.grouplist_longclick_menu_top_read;
                                } else {
                                    menuId = R.array.grouplist_longclick_menu_default_read;
                                }
                            } else {
                                if (group.isTop()) {
                                    menuId = R.array.grouplist_longclick_menu_top;
                                }
                            }
                            if (group.isInventGroup()) {
                                if (group.unreadCount <= 0) {
                                    if (group.isTop()) {
                                        menuId = R.array.menu_public_read_canceltop;
                                    } else {
                                        menuId = R.array.menu_public_read_top;
                                    }
                                } else {
                                    if (group.isTop()) {
                                        menuId = R.array.menu_public_unread_canceltop;
                                    } else {
                                        menuId = R.array.menu_public_unread_top;
                                    }
                                }
                            }

                            Group topGroup = Cache.loadTopGroup();
                            if (showType == SHOW_TYPE_MAIN && topGroup != null && TextUtils.equals(topGroup.groupId, group.groupId)) {
                                if (group.unreadCount > 0) {
                                    menuId = R.array.grouplist_longclick_menu_top_public;
                                } else {
                                    return false;
                                }
                            }

                            // Entries are matched by comparing label text with the grouplist_menu
                            // strings, so each menu array must hold exactly those strings.
                            final String[] menu = NewMsgFragment.this.getResources().getStringArray(menuId);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(group.getGroupName()).setItems(menu, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String m = menu[which];
                                    if (m.equals(getString(R.string.grouplist_menu_settop))
                                            || m.equals(getString(R.string.grouplist_menu_canceltop))) {
                                        // status is computed before setTop toggles the flag: 1
                                        // asks the server to pin and 0 to unpin.
                                        int status = group.isTop() ? 0 : 1;
                                        TrackUtil.traceEvent(group.isTop() ? "session_top_cancel"
                                                : "session_top_set");
                                        ToggleGroupTopRequest req = new ToggleGroupTopRequest();
                                        req.setGroupId(group.groupId);
                                        req.setStatus(status);
                                        // The local row is updated before the request is sent, so
                                        // the list shows the new order at once; a refused request
                                        // flips it back.
                                        group.setTop();
                                        mDataHelper.update(group);
                                        // The Android_PublicAccount entry exists only locally, so
                                        // pinning it never reaches the server.
                                        if (!"Android_PublicAccount".equals(group.groupId)) {
                                            NetInterface.doSimpleHttpRemoter(req, new ToggleGroupTopResponse(),
                                                    new AsynCallback<Response>() {

                                                        @Override
                                                        public void callback(Response r) {
                                                            if (!r.isSuccess()) {
                                                                group.setTop();
                                                                mDataHelper.update(group);
                                                            }
                                                        }
                                                    });
                                        }
                                    } else if (m.equals(getString(R.string.grouplist_menu_delete))) {
                                        TrackUtil.traceEvent("session_del");
                                        // 数据库delete
                                        if (group != null) {
                                            // Deletes locally first. External groups are also
                                            // removed through a helper built for type 4, which is
                                            // SHOW_TYPE_OUTER. The first participant's last-use
                                            // time is then updated and the recent contacts view is
                                            // told to refresh. The server delete comes last, and
                                            // its result is ignored.
                                            mDataHelper.delelteItem(group);
                                            if (group.isExtGroup()) {
                                                XTMessageDataHelper ext = new XTMessageDataHelper(mActivity, 4, null);
                                                ext.delelteItem(group);
                                            }
                                            if (group.paticipant != null && group.paticipant.size() > 0) {
                                                //更新最近联系人的时间
                                                XTPersonDataHelper.getInstance().updateLastUseTimeById(
                                                        group.paticipant.get(0).id);
                                            }
                                            sendBroastcastToRefreshColleague();
                                            // 远程servelt delGroup
                                            DelGroupRequest delGroupRequest = new DelGroupRequest();
                                            delGroupRequest.setGroupId(group.groupId);
                                            NetInterface.doSimpleHttpRemoter(delGroupRequest, new DelGroupResponse(),
                                                    new AsynCallback<Response>() {
                                                        @Override
                                                        public void callback(Response r) {
                                                        }
                                                    });
                                        }
                                    } else if (m.equals(getString(R.string.grouplist_menu_read))) {
                                        TrackUtil.traceEvent("session_mark_read");
                                        // Rows that are already read are left alone, with no local
                                        // write and no request.
                                        if (group.unreadCount == 0)
                                            return;
                                        if (group.isRelationGroup()) {
                                            group.lastMsgContent = getString(R.string.no_unread_message);
                                        }

                                        GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
                                        request.setGroupId(group.groupId);
                                        // Unread is cleared in the row, the store and the message
                                        // cache before the request is sent. The server reply is
                                        // ignored, so a failed request leaves the local state
                                        // read.
                                        group.unreadCount = 0;
                                        mDataHelper.update(group);
                                        MsgCacheItem.markAllAsRead(group.groupId);
                                        if (!"Android_PublicAccount".equals(group.groupId)) {
                                            NetInterface.doSimpleHttpRemoter(request, new GroupMarkAllAsReadResponse(),
                                                    new AsynCallback<Response>() {
                                                        @Override
                                                        public void callback(Response r) {

                                                        }
                                                    });
                                        }
                                    }
                                }

                            });
                            builder.create().show();
                        }
                    }
                    return true;
                }

            });
        }
        groupListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Drops taps that UIutils.isDuplicateClick reports as repeats, and taps made while
                // the fetcher marks the list as updating.
                if (UIutils.isDuplicateClick() || messageFetcher.isListUpdating())
                    return;

                Group g = (Group) groupAdapter.getItem(position - groupListView.getHeaderViewsCount());
                if (g == null)
                    return;
                // In relation mode, the row is marked read with the no-unread text. If the host
                // NewMsgActivity's networkId differs from the current one, the current network is
                // saved as the return target and the app switches company. The host must be a
                // NewMsgActivity or the cast fails.
                if (showType == SHOW_TYPE_RELATION) {
                    if (mActivity != null) {
                        TrackUtil.traceEvent("session_relation_openchat");
                    }
                    if (mDataHelper != null) {
                        g.unreadCount = 0;
                        g.lastMsgContent = getString(R.string.no_unread_message);
                        mDataHelper.update(g);
                    }
                    String currentNetworkId = UserPrefs.getNetworkId();
                    if (((NewMsgActivity) getActivity()).networkId != null && !((NewMsgActivity) getActivity()).networkId.equals(currentNetworkId)) {
                        //在公司切换的时候保存一下当前networkId
                        UserPrefs.setRelationNetworkId(currentNetworkId);
                        UserPrefs.setRelationNetwrokName(Me.get().getCurrentCompanyName());
                        UserPrefs.setIsChgRelation(true);
                        ActivityIntentTools.gotoSwitchCompanyActivity(mActivity, ((NewMsgActivity) getActivity()).networkId);
                        TrackUtil.traceEvent("band_switch_open");
                        HomeMainFragmentActivity.finishSelf();
                        AppPrefs.setWebSocketMode(0);
                    }
                } else if (g.isRelationGroup()) {
                    if (mActivity != null) {
                        TrackUtil.traceEvent("session_relation");
                    }
                    if (mDataHelper != null) {
                        g.unreadCount = 0;
                        g.lastMsgContent = getString(R.string.no_unread_message);
                        mDataHelper.update(g);
                    }
                    ActivityIntentTools.gotoRelationFragmentAct(mActivity, 5, g.groupName, g.groupId);

                } else {
                    // The invite group row clears its unread count and opens a list in mode 1,
                    // SHOW_TYPE_PUBLIC.
                    if (g.isInventGroup()) {
                        if (mDataHelper != null) {
                            g.unreadCount = 0;
                            mDataHelper.update(g);
                        }
                        ActivityIntentTools.gotoNewMsgFragmentAct(mActivity, 1);

                    } else {
                        if (!TextUtils.isEmpty(g.groupId) && g.groupId.endsWith("XT-10000")) {
                            TrackUtil.traceEvent("session_cloudteam_open");
                        }
                        // Public account rows go through the public account check, except in
                        // manager mode, where every row opens as a plain chat.
                        if (g.isPublicAccount() && SHOW_TYPE_MANAGER != showType) {
                            ActivityIntentTools.checkForGotoPublicAccountChatAct(mActivity, g, mDataHelper, mPublicId);
                        } else {
                            ActivityIntentTools.gotoChatActivity(mActivity, g, mDataHelper, mPublicId);
                        }
                        trackUmeng(mActivity, g);
                    }
                }
            }

        });

        mNoNetworkToastView = bannerView.findViewById(R.id.quick_network_failed);
        mNoNetworkToastView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);


        // The recommend strip lives in the to-do header, so it is built only in personal space,
        // and initRecommendPerson does nothing when that header was not added.
        if (UserPrefs.isPersonalSpace()) {
            initRecommendPerson();
        }
        return v;
    }


    /**
     * Queues the group ids of visible rows with groupType 1 on PersonLoaderThread. Visible
     * positions include headers and the footer, so indexes outside the adapter are skipped. For
     * example, with first 2, last 6 and 3 headers, indexes -1 to 3 are checked and -1 is skipped.
     */
    private void loadSingleGroup() {
        if (mActivity == null || mActivity.isFinishing())
            return;

        for (int i = groupListView.getFirstVisiblePosition(); i <= groupListView.getLastVisiblePosition(); i++) {
            int index = i - groupListView.getHeaderViewsCount();
            if (index < 0 || index >= groupAdapter.getCount())
                continue;
            Group g = (Group) groupAdapter.getItem(index);
            if (g != null && g.groupType == 1) {
                PersonLoaderThread.getInstance().add(g.groupId);
            }
        }


    }


    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Net state on: clears the offline banner and title, restarts main fetching on a
            // separate thread with a Looper prepared, restarts public-list fetching, and reapplies
            // the trust-device rule. Each start returns at once if running is already set, and
            // each acts only in its own mode.
            if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {
                        mNoNetworkToastView.setVisibility(View.GONE);
                    }
                    if (mTitleBar != null && TextUtils.equals(mTitleBar.getTopTitle(), AndroidUtils.s(R.string.ext_324))) {
                        mTitleBar.setTopTitle(R.string.ext_323);
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            messageFetcher.startFetcher(15 * 1000);
                        }
                    }).start();
                    messageFetcher.startFetcherPublicGroupList(15 * 1000);

                    if (!ActivityUtils.isActivityFinishing(mActivity)) {
                    }
                    if (!UserPrefs.isDeviceReliable() && !UserPrefs.isDeviceReliableCloseClicked()) {
                        if (showType == SHOW_TYPE_MAIN) {
                            chatTopTrustDevice.setVisibility(View.VISIBLE);
                        } else {
                            chatTopTrustDevice.setVisibility(View.GONE);
                        }
                    } else {
                        chatTopTrustDevice.setVisibility(View.GONE);
                    }

                } else { // 未连接
                    if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.VISIBLE) {
                        mNoNetworkToastView.setVisibility(View.VISIBLE);
                    }
                    // 显示当前消息界面处于“未连接”状态
                    if (mTitleBar != null && TextUtils.equals(mTitleBar.getTopTitle(), AndroidUtils.s(R.string.ext_323))) {
                        mTitleBar.setTopTitle(R.string.ext_324);
                    }
                    if (chatTopTrustDevice.getVisibility() == View.VISIBLE) {
                        chatTopTrustDevice.setVisibility(View.GONE);
                    }

                    // Clearing running makes both fetcher callbacks drop responses until a start
                    // call sets it again.
                    messageFetcher.destroyFetcher();

                }
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                if (mTitleBar != null && TextUtils.equals(mTitleBar.getTopTitle(), AndroidUtils.s(R.string.ext_324))) {
                    mTitleBar.setTopTitle(R.string.ext_323);
                }
                if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {
                    mNoNetworkToastView.setVisibility(View.GONE);
                }


            } else if (intent.getAction().equals("define_change_recommendfriend_count")) {
                if (tv_recommend_count == null)
                    return;
                int count = UserPrefs.getRecommendExtFriendCount();
                if (count > 0) {
                    tv_recommend_count.setVisibility(View.VISIBLE);
                    // A count of 99 or more keeps the badge visible but shows no number; counts of
                    // 1 to 98 are shown as text.
                    if (count >= 99) {
                        tv_recommend_count.setText("");
                    } else {
                        tv_recommend_count.setText("" + count);
                    }
                } else {
                    tv_recommend_count.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * Finds the recommend views inside the to-do header and backs the RecyclerView with the shared
     * partnerInfos list. It then binds the presenter to this view and starts it. The more button
     * clears the stored badge count before opening the full recommend screen.
     */
    private void initRecommendPerson() {
        if (todoHeaderView != null) {
            lv_recommend_rcv = (RecyclerView) todoHeaderView.findViewById(R.id.lv_recommend_rcv);
            rl_to_more_recommend = (RelativeLayout) todoHeaderView.findViewById(R.id.rl_to_more_recommend);
            ll_recommend_root = (LinearLayout) todoHeaderView.findViewById(R.id.ll_recommend_friend_root);
            ll_recommend_contact_null = (LinearLayout) todoHeaderView.findViewById(R.id.ll_recommend_contact_null);
            ho_row_img = (ImageView) todoHeaderView.findViewById(R.id.ho_row_img);
            outside_subtitle = todoHeaderView.findViewById(R.id.outside_subtitle);
            tv_recommend_showmore_text = (TextView) todoHeaderView.findViewById(R.id.tv_recommend_showmore_text);
            iv_recommend_close = (ImageView) todoHeaderView.findViewById(R.id.iv_recommend_close);
            tv_recommend_count = (TextView) todoHeaderView.findViewById(R.id.tv_recommend_count);

            partnerInfos = new ArrayList<RecommendPartnerInfo>();
            initRecycleView();

            recommendPresenter = new MsgExtFriendRecommendPresenter(mActivity);
            recommendPresenter.setView(this);
            recommendPresenter.start();

            rl_to_more_recommend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null) {
                        UserPrefs.setRecommendExtFriendCount(0);
                        tv_recommend_count.setVisibility(View.GONE);

                        Intent intent = new Intent();
                        intent.setClass(mActivity, ExtraFriendRecommendActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Horizontal list of recommended partners. Ignore and add are passed to the presenter by
     * position. Tapping an item opens the user info screen with request code 11, for a
     * PersonDetail whose id is the user id plus OUTER_ENDING. Negative positions are ignored in
     * all three callbacks.
     */
    private void initRecycleView() {
        if (mActivity == null)
            return;
        LinearLayoutManager lm = new LinearLayoutManager(mActivity);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_recommend_rcv.setLayoutManager(lm);
        recommendAdapter = new SecondExtraFriendRecommendAdapter(mActivity, partnerInfos);
        lv_recommend_rcv.setAdapter(recommendAdapter);
        recommendAdapter.setViewItemViewOnClicked(new SecondExtraFriendRecommendAdapter.setAdapterViewItemViewOnClicked() {

            @Override
            public void onIgnoreTextViewClicked(int position) {
                if (position >= 0) {
                    recommendPresenter.remoteIgnorePartners(position);
                }
            }

            @Override
            public void onAddExtfriendViewClicked(int position) {
                if (position >= 0) {
                    recommendPresenter.remoteAddExtraFriend(position);
                }
            }

            @Override
            public void onItemtClicked(int position) {
                if (position >= 0) {
                    if (partnerInfos != null) {
                        RecommendPartnerInfo p = partnerInfos.get(position);
                        if (p != null) {
                            PersonDetail person = new PersonDetail();
                            person.id = p.getUserId() + MelvenixConfiguration.OUTER_ENDING;
                            person.name = p.getName();
                            person.defaultPhone = p.getPhone();
                            ActivityIntentTools.gotoXtUserInfoForResult(mActivity, person, 11);
                        }
                    }
                }

            }
        });
    }

    /**
     * Public account rows log their name, and groupType 8 also logs the to-do event; every other
     * row logs a plain display event.
     */
    private void trackUmeng(Context context, Group group) {
        if (group != null) {
            if (group.isPublicAccount()) {
                TrackUtil.traceEvent("msg_pubacc", group.groupName);
                if (group.groupType == 8)
                    TrackUtil.traceEvent("msg_public_todo");
            } else {
                TrackUtil.traceEvent("msg_display");
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showVoiceMeettingTip();

        checkTodoNoticeView(null);
        // Asks the server for the to-do summary, which posts TodoNoticeChangedEvent when it comes.
        if (showType == SHOW_TYPE_MAIN) ActivityIntentTools.checkUpdateTodoNoticeInfo(System.currentTimeMillis());

        if (!UserPrefs.isDeviceReliable() && !UserPrefs.isDeviceReliableCloseClicked()) {
            if (showType == SHOW_TYPE_MAIN) {
                chatTopTrustDevice.setVisibility(View.VISIBLE);
            } else {
                chatTopTrustDevice.setVisibility(View.GONE);
            }
        } else {
            chatTopTrustDevice.setVisibility(View.GONE);
        }

        if (isNoticeReturn) {
            isNoticeReturn = false;
            startLoadPublic();
        }

        BusProvider.postOnMain(new ReInitLoaderEvent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mCardImagePath = savedInstanceState.getString(EXTRA_CARD_IMAGE_PATH);
        }
        if (showType == SHOW_TYPE_RELATION) {
            relationBanner.setVisibility(View.VISIBLE);
            getRelationGroup();
        } else {
            getLoaderManager().initLoader(0, null, this);

            mLoadingFooter.setState(State.Loading);

            startLoadGroupList(showType);
        }


    }


    /**
     * 获取关联群组中的数据
     */
    private int mGetRelationTaskId = -1;

    /**
     * Starts loader 0 at once so stored rows show, while a background request fetches relation
     * group messages for the host NewMsgActivity's networkId. A non-empty reply is written through
     * the helper, which refreshes the loader. An empty reply swaps the list frame for the
     * no-unread view. A failed reply changes nothing.
     */
    private void getRelationGroup() {
        mGetRelationTaskId = TaskManager.runInConcurrentTaskManager(pos, new TaskRunnable<Integer>() {
            RelationGroupMsgsResponse resp = new RelationGroupMsgsResponse();

            @Override
            public void success(Integer data) {
                if (resp.isOk()) {
                    if (resp.relationGroupMsgs.size() > 0) {
                        mDataHelper.updateRelationGroup(resp.relationGroupMsgs);
                    } else {
                        mRelationNoUnreadMsg.setVisibility(View.VISIBLE);
                        mFrameLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void run(Integer data) throws AbsException {
                RelationGroupMsgsRequest req = new RelationGroupMsgsRequest();
                req.networkId = ((NewMsgActivity) getActivity()).networkId;
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(Integer data, AbsException exception) {

            }
        });
        getLoaderManager().initLoader(0, null, this);
        mLoadingFooter.setState(State.Loading);
    }


    private int saveGroupListTaskId = -1;

    @Override
    public void onDetach() {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(saveGroupListTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mloadMenuUnreaderTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mGetPosTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mGetRelationTaskId, true);

        messageFetcher.destroyFetcher();
        try {
            mActivity.unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    private View mutilNodataView;

    /**
     * Only multi-session mode uses its own empty view: shown at count 0, hidden otherwise.
     */
    private void showMutilNodataView(int count) {
        if (SHOW_TYPE_MUTILSESSION == showType) {
            if (count > 0)
                mutilNodataView.setVisibility(View.GONE);
            else
                mutilNodataView.setVisibility(View.VISIBLE);
        }
    }

    private void checkScrollSearchBar() {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return mDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (data == null) {
            if (SHOW_TYPE_MANAGER == showType) {
                nodataView.setVisibility(View.VISIBLE);
            }
            mLoadingFooter.setState(State.TheEnd);
            showMutilNodataView(0);
        } else {

            if (data.getCount() == 0 && SHOW_TYPE_MANAGER == showType) {
                nodataView.setVisibility(View.VISIBLE);
            } else if (data.getCount() == 0
                    && (showType == SHOW_TYPE_MAIN || SHOW_TYPE_PUBLIC == showType)) {
                mLoadingFooter.setState(State.TheEnd);
            }

            showMutilNodataView(data.getCount());

            if (data.getCount() > 0) {
                if (SHOW_TYPE_MANAGER == showType) {
                    nodataView.setVisibility(View.GONE);
                }
                mLoadingFooter.setState(State.TheEnd);
                checkScrollSearchBar();
            }
            startLoadPublic();
            if (showType == SHOW_TYPE_MUTILSESSION) {
                mLoadingFooter.setState(State.TheEnd);
            }

            // changeCursor closes the previous cursor, so only the loader's newest cursor stays
            // open.
            groupAdapter.changeCursor(data);

            mApm.notifyMsg(showType, mPublicId);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader releases it, so rows never read a closed
        // cursor.
        groupAdapter.changeCursor(null);
    }


    /**
     * Main mode only: on the single-thread executor, refreshes the invite group row and the
     * launcher badge count, then posts the new unread total on the UI thread if the activity is
     * still alive. Running one task at a time keeps overlapping loads in order.
     */
    private void startLoadPublic() {
        if (showType == SHOW_TYPE_MAIN) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mDataHelper.updateInventGroup();
                        setDesktopUnreadCount();
                        if (null != mActivity && !mActivity.isFinishing()) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BusProvider.post(new UnreadChangedEvent(RuntimeConfig.getCount()));
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * 设置桌面上未读消息数
     *
     */
    private void setDesktopUnreadCount() {
        // Stores the helper's total unread count in RuntimeConfig and pushes the same number, cast
        // to int, to the launcher badge.
        RuntimeConfig.setUnreadMessage(mDataHelper.queryAllUnreaderCount());
        ShortcutBadger.with(mActivity.getApplicationContext()).count((int) RuntimeConfig.getUnreadMessage());
    }

    private void checkTodoNoticeView(final TodoNotice todoNoticeParent) {
        todoNotice = todoNoticeParent;
        if (showType == SHOW_TYPE_MAIN && !UserPrefs.getIsRelation()) {
            if (todoNoticeParent == null) {
                TaskManager.runInConcurrentTaskManager(null,
                        new TaskRunnable<String>() {
                            TodoNotice localTodo = null;

                            @Override
                            public void success(String data) {
                                if (!ActivityUtils
                                        .isActivityFinishing(mActivity)) {
                                    if (localTodo != null) {
                                        checkTodoNoticeView(localTodo);
                                    } else {
                                        if (todoItem != null)
                                            todoItem.setVisibility(View.GONE);
                                        showOrHideDiverLine(dividerLine, false, true, false);
                                    }

                                }

                            }

                            @Override
                            public void run(String data) throws AbsException {
                                localTodo = TeamPrefs.getTodoNoticeInfo();
                                if (localTodo == null) {
                                    localTodo = new TodoNotice();
                                }
                            }

                            @Override
                            public void fail(String data, AbsException exception) {
                            }
                        });

            } else if (todoNoticeParent.totalcount > 0) {
                if (todoItem != null)
                    todoItem.setVisibility(View.VISIBLE);
                showOrHideDiverLine(dividerLine, true, true, false);
                todoHolder.setAvatar(R.drawable.group_icon_todo);
                todoHolder.setGroupName(mActivity.getString(R.string.ext_322));

                // The badge shows undealcount, while totalcount only decides whether the row is
                // visible.
                todoHolder.showUnreadCount(todoNoticeParent.undealcount, true);

                if (TextUtils.isEmpty(todoNoticeParent.content)) {
                    todoHolder.setLastMsg(getResources().getString(R.string.todo_notice_nodata_undo));
                } else {
                    todoHolder.setLastMsg(todoNoticeParent.content);
                }

                String sendTime = todoNoticeParent.getTimeLineTodoShowTime();
                if (TextUtils.isEmpty(sendTime)) {
                    todoHolder.setTimeVisibility(View.GONE);
                } else {
                    todoHolder.setTimeVisibility(View.VISIBLE);
                    todoHolder.setTime(sendTime);
                }
            } else {
                if (todoItem != null)
                    todoItem.setVisibility(View.GONE);
                showOrHideDiverLine(dividerLine, false, true, false);
            }
        }
    }

    /**
     * Only the main list tells the recent contacts view to refresh after a delete.
     */
    private void sendBroastcastToRefreshColleague() {
        if (showType == SHOW_TYPE_MAIN) {
            Intent intent = new Intent("com.dornemex.xt.recent_contacts");
            mActivity.sendBroadcast(intent);
        }
    }


    /**
     * Schedules one public-list request after the given delay, reusing a single TimerUtils. The
     * request runs off the UI thread and sends the last fetch time stored for mPublicId.
     * doPublicGroupListResponse, reached through getPublicAccountGroupListCallback, calls this
     * again with 15000 on every path, which keeps the polling loop going.
     */
    private void startLoadPublicGroupList(long delay) {

        YZJLog.i("NewMsgFragment", "startLoadPublicGroupList");
        if (mTimerUtils == null) {
            mTimerUtils = new TimerUtils();
        }
        mTimerUtils.startTimer(delay, new TimerListener() {
            @Override
            public void timeOnTick(long millisUntilFinished) {
            }

            @Override
            public void timeOnFinish() {
                TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        String lastPublicGroupUpdateTime = Cache
                                .getGroupLastFetchTime(mPublicId);
                        GetMsgManager.getInstance()
                                .remoteGetPublicAccountGroupList(mPublicId,
                                        lastPublicGroupUpdateTime);
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                    }
                });
            }
        });

    }

    /**
     * Main mode only registers the group list listener; manager mode starts the public-list timer
     * with a 100 ms first delay; other modes start nothing here.
     */
    private void startLoadGroupList(int showType) {
        switch (showType) {
            case SHOW_TYPE_MAIN:
                messageFetcher.startFetcher(15 * 1000);
                break;
            case SHOW_TYPE_MANAGER:
                messageFetcher.startFetcherPublicGroupList(100);
                break;
        }
    }

    private TimerUtils mTimerUtils;

    /**
     * Handles a public account group list reply. It ends the footer, retries in 15 seconds on
     * error or an empty list, and otherwise saves the groups in the background before scheduling
     * the next round.
     */
    private void doPublicGroupListResponse(Response r) {
        YZJLog.i("NewMsgFragment", "doPublicGroupListResponse");

        if (ActivityUtils.isActivityFinishing(mActivity))
            return;
        hideLoadingFooter();
        final GroupListResponse resp = (GroupListResponse) r;
        if (!resp.isOk()) {
            YZJLog.d("NewMsgFragment", "轮询消息PublicGroupLis失败，原因：" + resp.getError());
            startLoadPublicGroupList(15000);
        } else {
            if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {

                mActivity.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
            }
            final List<Group> tmpgroups = resp.getGroups();
            if (tmpgroups != null && tmpgroups.size() > 0) {
                // The save runs on a background thread. On success the next poll is scheduled only
                // if the activity is still alive; a failure always reschedules.
                saveGroupListTaskId = TaskManager.runInConcurrentTaskManager(tmpgroups,
                        new TaskRunnable<List<Group>>() {
                            @Override
                            public void success(List<Group> data) {
                                if (!ActivityUtils.isActivityFinishing(mActivity)) {
                                    startLoadPublicGroupList(15000);
                                }
                            }

                            @Override
                            public void run(List<Group> data) throws AbsException {
                                YZJLog.i("NewMsgFragment", "doPublicGroupListResponse开始bulkUpdate");
                                if (currentGroup != null && currentGroup.groupId != null) {
                                    // 去除错误的
                                    for (int i = data.size() - 1; i >= 0; i--) {
                                        Group g = data.get(i);
                                        if (g != null) {
                                            if (currentGroup.groupId.equals(g.groupId)) {
                                                YZJLog.i("NewMsgFragment", "doPublicGroupListResponse开始去除错误的");
                                                data.remove(i);
                                            }
                                        }

                                    }
                                }
                                // The rows are written before bulkDealWithGroups runs. The fetch
                                // time is saved last and only when the reply has a non-blank
                                // update time, so the next request resumes from that point.
                                mDataHelper.bulkUpdate(data, true);
                                YZJLog.i("NewMsgFragment", "doPublicGroupListResponse完成bulkUpdate");
                                YZJLog.i("NewMsgFragment", "doPublicGroupListResponse开始bulkDealWithGroups");
                                mDataHelper.bulkDealWithGroups(data, false);
                                YZJLog.i("NewMsgFragment", "doPublicGroupListResponse完成bulkDealWithGroups");
                                if (!StringUtils.isBlank((resp.getUpdateTime()))) {
                                    Cache.saveGroupLastFetchTime(mPublicId, resp.getUpdateTime());
                                }
                            }

                            @Override
                            public void fail(List<Group> data, AbsException exception) {
                                YZJLog.i("NewMsgFragment", "doPublicGroupListResponse完成bulkUpdate "
                                        + exception.msg);
                                startLoadPublicGroupList(15000);
                            }
                        });
            } else {
                startLoadPublicGroupList(15000);
            }
        }
    }

    private void hideLoadingFooter() {
        // Posting to the list view lets this be called from callback threads while the footer
        // state still changes on the UI thread.
        groupListView.post(new Runnable() {
            public void run() {
                mLoadingFooter.setState(State.TheEnd);
            }
        });
    }

    /**
     * 处理正常得到的消息列表
     */
    private void doGroupListResponse(Response r) {
        if (ActivityUtils.isActivityFinishing(mActivity))
            return;

        com.dornemex.eas.eclite.message.GroupListResponse resp = (com.dornemex.eas.eclite.message.GroupListResponse) r;
        if (!resp.isOk()) {
            YZJLog.d("NewMsgFragment", "轮询消息GroupLis失败，原因：" + resp.getError());
        } else {
            if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {

                mActivity.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
            }
            hideLoadingFooter();
        }
    }

    private void hideAdBannerView() {
        if (topBannerItem != null) {
            topBannerItem.setVisibility(View.GONE);
        }
    }

    /**
     * Shows an ad only in main mode and only when its picture URL is not empty. The banner views
     * are looked up inside the to-do header. The banner stays hidden while the voice tip or
     * trust-device banner is visible. Closing an ad with closeType 1 stores a never-show flag
     * under the ad's key. Tapping opens detailUrl as a light app or scheme.
     */
    private void checkAdBannerView(final CommonAd commonAd) {
        if (commonAd != null && !"".equals(commonAd.pictureUrl) && showType == SHOW_TYPE_MAIN) {
            if (todoHeaderView != null) {
                topBannerItem = todoHeaderView.findViewById(R.id.ad_banner_item);
                topBannerImage = (ImageView) todoHeaderView.findViewById(R.id.ad_banner_avatar);
                topBannerClose = (ImageView) todoHeaderView.findViewById(R.id.ad_banner_close);
                ScreenUtils.calculateAdBanner(mActivity, todoHeaderView.findViewById(R.id.ad_layout), 4, 15);
                topBannerItem.setVisibility(View.GONE);
            }

            if (!commonAd.canClose) {
                topBannerClose.setVisibility(View.GONE);
            }


            if ((chatTopAgoraView != null && chatTopAgoraView.getVisibility() == View.VISIBLE) || (chatTopTrustDevice != null && chatTopTrustDevice.getVisibility() == View.VISIBLE)) {
                if (topBannerItem != null) {
                    topBannerItem.setVisibility(View.GONE);
                }
            } else {

                topBannerItem.setVisibility(View.VISIBLE);

                String adPicUrl = commonAd.pictureUrl;
                ImageLoaderUtils.displayImage(getContext(), adPicUrl, topBannerImage, 0);
                topBannerClose.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TrackUtil.traceEvent("session_ad", "close");
                        topBannerItem.setVisibility(View.GONE);
                        if (1 == commonAd.closeType) {
                            CommonAdPrefs.setIfCommonAdNeverShow(commonAd.key, true);
                        }
                    }
                });

                topBannerItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TrackUtil.traceEvent("session_ad", "open");
                        if (commonAd != null) {
                            SchemeUtil.gotoLightAppOrScheme(mActivity, commonAd.detailUrl,
                                    null, null, commonAd.title, null);
                            LightAppJump.clickedAdExcludeHttp(commonAd);
                        }
                    }
                });
            }
        }
    }

    private int mGetCommonAdsTaskId = -1;
    private List<CommonAdList> commonAds = null;

    /**
     * Starts a network refresh of the message ads, then reads the cached ads off the UI thread
     * without waiting for that refresh. The first ad that CommonAdsUtils says can be shown goes to
     * checkAdBannerView, and the loop stops there; errors while picking are logged.
     */
    private void loadAd() {
        if (showType == SHOW_TYPE_MAIN) {
            AdsManager.remoteGetCommonAdsFromNet("message");
            mGetCommonAdsTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<String>() {
                List<CommonAdList> commonAdLists;

                @Override
                public void success(String data) {
                    if (!ActivityUtils.isActivityFinishing(mActivity)) {
                        commonAds = this.commonAdLists;
                        if (commonAds == null || commonAds.isEmpty()) {
                            return;
                        }
                        try {
                            List<CommonAd> commonAdList = CommonAdList.getCommonAdsByModule(commonAds, "message");
                            if (commonAdList != null && commonAdList.size() > 0) {
                                for (int i = 0; i < commonAdList.size(); i++) {
                                    CommonAd item = commonAdList.get(i);
                                    if (!CommonAdsUtils.isCurrentCommonAdCanShow(item)) {
                                        continue;
                                    } else {
                                        checkAdBannerView(item);
                                        break;
                                    }

                                }

                            }
                        } catch (Exception e) {
                            YZJLog.d("CommonAd", "CommonAd 报错了", e);
                        }
                    }
                }

                @Override
                public void run(String data) throws AbsException {
                    this.commonAdLists = XTCommonAdsCacheHelper.getInstance().getAdsFromCacheByLocation("message");
                }

                @Override
                public void fail(String data, AbsException exception) {
                }
            });

        }
    }


    /**
     * Only hides the voice tip view; onResume and every JoinEvent call it.
     */
    private void showVoiceMeettingTip() {
        chatTopAgoraView.setVisibility(View.GONE);
    }

    @Subscribe
    public void reInitLoader(ReInitLoaderEvent event) {
        if (null != mDataHelper && showType == SHOW_TYPE_MAIN) {
            if (XTMessageDataHelper.isInTopTimeRange()) {
                if (!mDataHelper.isTop()) {
                    getLoaderManager().restartLoader(0, null, this);
                }
            } else {
                if (mDataHelper.isTop()) {
                    getLoaderManager().restartLoader(0, null, this);
                }
            }
        }
    }

    @Subscribe
    public void onTodoNoticeChangedEvent(@NonNull TodoNoticeChangedEvent event) {
        checkTodoNoticeView(event.getTodoNoticeParent());
        // 刷新配置文件，只影响客户端内部
        TodoNoticeNetManager.getInstance().initTodoNoticeConfig();
        TodoNoticeTagNetManager.getInstance().initTodoNoticeConfig();
    }

    @Subscribe
    public void onVMChangeEvent(JoinEvent je) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVoiceMeettingTip();
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_CARD_IMAGE_PATH, mCardImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_TAKE_CARD_IMAGE:
                if (mCardImagePath != null) ;
                break;
        }
    }

    /**
     * Controls the polling listeners on EcLite. running is set by a successful start and cleared
     * by destroyFetcher, and while it is clear both callbacks drop their responses. The flags are
     * AtomicBoolean because the receiver can start a fetch from another thread.
     */
    class MessageFetcher {
        private AtomicBoolean running = new AtomicBoolean(false);
        private AtomicBoolean paused = new AtomicBoolean(false);
        private AtomicBoolean listUpdating = new AtomicBoolean(false);

        /**
         * Listener type 2 for the group list. Replies flagged ifExt are skipped before the running
         * check; others go to doGroupListResponse.
         */
        private EcLiteMessageCallback getGroupListCallback = new EcLiteMessageCallback() {
            @Override
            public void callback(Response r) {
                if (!((com.dornemex.eas.eclite.message.GroupListResponse) r).ifExt) {
                    if (running.get() == false)
                        return;
                    doGroupListResponse(r);
                }
            }

            @Override
            public int getType() {
                return 2;
            }
        };

        /**
         * Listener type 7 for public account group lists; replies go to doPublicGroupListResponse
         * while running is set.
         */
        private EcLiteMessageCallback getPublicAccountGroupListCallback = new EcLiteMessageCallback() {
            @Override
            public void callback(Response r) {
                if (running.get() == false)
                    return;
                doPublicGroupListResponse(r);
            }

            @Override
            public int getType() {
                return 7;
            }

        };

        /**
         * Main mode removes the group list listener, and manager mode also removes its listener
         * and cancels the poll timer. Every mode clears running, so a later start can register
         * again.
         */
        public void destroyFetcher() {
            if (showType == SHOW_TYPE_MAIN) {
                EcLite.removeListener(getGroupListCallback);
            }
            running.set(false);
            if (SHOW_TYPE_MANAGER == showType) {
                destoryFetcherPublicGroupList();
            }
        }

        private boolean isListUpdating() {
            return listUpdating.get();
        }

        public void pausedFetcher() {
            paused.set(true);
        }


        public void resumeFetcher() {
            paused.set(false);
        }

        /**
         * Acts only in main mode with the network available. The running check makes repeated
         * calls, such as one from each net-state broadcast, register the listener only once.
         */
        public void startFetcher(int delay) {
            if (showType == SHOW_TYPE_MAIN) {
                try {
                    if (NetworkStateReceiver.isNetworkAvailable()) {
                        if (running.get() == true)
                            return;
                        running.set(true);
                        if (SHOW_TYPE_MANAGER == showType) {
                            String lastPublicGroupUpdateTime = Cache.getGroupLastFetchTime(mPublicId);
                            EcLite.delayGetPublicAccountGroupList(mPublicId, lastPublicGroupUpdateTime, 10000);
                        } else {
                            EcLite.addListener(getGroupListCallback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Manager mode only: if the network is available and fetching is not already running, it
         * registers the public list listener and starts the timer loop with the given first delay.
         */
        public void startFetcherPublicGroupList(long delay) {
            if (SHOW_TYPE_MANAGER == showType) {
                YZJLog.i("NewMsgFragment", "startFetcherPublicGroupList");
                try {
                    if (NetworkStateReceiver.isNetworkAvailable()) {
                        if (running.get() == true) {
                            return;
                        }
                        running.set(true);
                        EcLite.addListener(getPublicAccountGroupListCallback);
                        startLoadPublicGroupList(delay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void destoryFetcherPublicGroupList() {
            EcLite.removeListener(getPublicAccountGroupListCallback);
            if (mTimerUtils != null) {
                mTimerUtils.cancelTimer();
            }
        }

    }

    /**
     * Created with the fragment, so the receiver and click handlers can use it before or after the
     * view exists.
     */
    private MessageFetcher messageFetcher = new MessageFetcher();


    /**
     * Finds the trust-device banner in the root view. Tapping it opens a dialog whose button
     * removes the device and logs out. The banner shows only in main mode, with the network
     * available, when the device is not marked reliable and its close button has not been used.
     * Closing it stores that choice, so later checks keep it hidden.
     */
    private void showBindPhoneTip(View v) {
        chatTopTrustDevice = v.findViewById(R.id.chat_top_trustdevice);
        iv_device_close = (ImageView) v.findViewById(R.id.iv_device_close);
        chatTopTrustDevice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showMyDialog1Btn(mActivity, AndroidUtils.s(R.string.tip), mActivity.getString(R.string.ext_327),
                        mActivity.getString(R.string.ext_328),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                RegisterFlowUtil.getInstance().removeDeviceThenLogout(mActivity);
                            }
                        });
            }

        });

        if (!UserPrefs.isDeviceReliable() && !UserPrefs.isDeviceReliableCloseClicked()) {
            if (showType == SHOW_TYPE_MAIN && NetworkStateReceiver.isNetworkAvailable()) {
                chatTopTrustDevice.setVisibility(View.VISIBLE);
            } else {
                chatTopTrustDevice.setVisibility(View.GONE);
            }
        } else {
            chatTopTrustDevice.setVisibility(View.GONE);
        }
        iv_device_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatTopTrustDevice.setVisibility(View.GONE);
                UserPrefs.setDeviceReliableCloseClicked(true);
            }
        });
    }


    /**
     * Sends a collect toggle with status 0. On success it flips bit 8 of the local status and
     * inserts the group through a new helper; for example, a status of 9 becomes 1. On failure it
     * shows a toast and leaves the row unchanged.
     */
    private void remoteCancelCollect(final Group group) {
        if (group != null) {
            ToggleCollectRequest request = new ToggleCollectRequest();
            request.setGroupId(group.groupId);
            request.setStatus(0);
            NetInterface.doHttpRemote(mActivity, request, new ToggleCollectResponse(), new AsynCallback<Response>() {

                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        group.status ^= 8;
                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(mActivity);
                        dataHelper.insert(group);
                    } else {
                        ToastUtils.showMessage(mActivity, getString(R.string.toast_27));
                    }
                }

            });
        }
    }


    /**
     * @param diverLine  分割线
     * @param ifShow     是否显示
     * @param ifNeedMrgin 是否需要margin
     */

    public void showOrHideDiverLine(View diverLine, boolean ifShow, boolean ifNeedMrgin, boolean ifNeedHeight) {
        if (ActivityUtils.isActivityFinishing(mActivity) || diverLine == null)
            return;
        diverLine.setVisibility(ifShow ? View.VISIBLE : View.GONE);
        if (!ifShow)
            return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) diverLine.getLayoutParams();

        if (getActivity() != null) {
            lp.setMargins(ifNeedMrgin ? (int) mActivity.getResources().getDimension(R.dimen.list_divider_padding_left_96base) : 0, 0, 0, 0);
            lp.height = ifNeedHeight ? (int) mActivity.getResources().getDimension(com.melvenix.lib.R.dimen.common_margin_dz2) : (int) mActivity.getResources().getDimension(com.melvenix.lib.R.dimen.common_bg_frame_line);
            diverLine.setLayoutParams(lp);
            diverLine.setBackgroundColor(ifNeedHeight ? mActivity.getResources().getColor(com.melvenix.lib.R.color.backgroud_1) : mActivity.getResources().getColor(com.melvenix.lib.R.color.dividing_line));
        }

    }

    @Override
    public void refreshRecommendPartners(List<RecommendPartnerInfo> data) {
        if (data == null)
            return;
        partnerInfos.clear();
        partnerInfos.addAll(data);
        recommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPermissionTip(boolean show) {
        if (show) {
            ll_recommend_contact_null.setVisibility(View.VISIBLE);
            lv_recommend_rcv.setVisibility(View.GONE);
            tv_recommend_showmore_text.setVisibility(View.GONE);

            iv_recommend_close.setVisibility(View.VISIBLE);
            ho_row_img.setVisibility(View.GONE);
            outside_subtitle.setVisibility(View.GONE);

        } else {
            lv_recommend_rcv.setVisibility(View.VISIBLE);
            ll_recommend_contact_null.setVisibility(View.GONE);
            tv_recommend_showmore_text.setVisibility(View.VISIBLE);

            iv_recommend_close.setVisibility(View.GONE);
            ho_row_img.setVisibility(View.VISIBLE);
            outside_subtitle.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showRecommentpartnerView(boolean show) {
        if (!show) {
            ll_recommend_root.setVisibility(View.GONE);
            outside_subtitle.setVisibility(View.GONE);
        } else {
            tv_recommend_showmore_text.setVisibility(View.VISIBLE);
            iv_recommend_close.setVisibility(View.GONE);
            ho_row_img.setVisibility(View.VISIBLE);
            ll_recommend_root.setVisibility(View.VISIBLE);
            outside_subtitle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One worker thread, so startLoadPublic runs its count updates strictly one after another.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedList) {
                // 通过授权
                if (requestCode == 1004) {
                    CameraCaptureCardActivity.startSDK(mActivity);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedList) {
                // 拒绝授权
            }
        });
    }

    private Set<String> mCloseKeyArray = new LinkedHashSet<>();

    @Subscribe
    public void onUserWorkStatusEvent(UserWorkStatusEvent workStatusEvent) {
        //更新当前用户的工作状态
        if (null != groupAdapter) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onLiveNotifyEvent(final LiveNotifyEvent liveNotifyEvent) {
        final String content = liveNotifyEvent.getTitle();
        if (live_view != null) {
            if (TextUtils.isEmpty(content)) {
                live_view.setVisibility(View.GONE);
            } else {
                live_view.setVisibility(View.VISIBLE);

                TextView liveContent = (TextView) live_view.findViewById(R.id.live_notify_content);
                liveContent.setText(TextUtils.isEmpty(content) ? "" : content);

                live_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (liveNotifyEvent.getClickListener() != null) {
                            liveNotifyEvent.getClickListener().onClick(mActivity, liveNotifyEvent.getDatyList());
                        }
                    }
                });

            }
        }
    }
}
