/*
 * Drives the home screen's app tab. It loads the user's apps from XtAppPresenter for a team, or
 * from XtAppChooseModel in personal space, then sorts them and gives the adapter one of three
 * layouts: a flat list ordered by add source, sections grouped by tag id, or personal-space
 * sections grouped by tag name. A four-value Mode tracks flat versus sectioned and browsing versus
 * editing. changeMode rebuilds adapter data, animates the edit bar against the home activity's
 * footer, and stores the sectioned flag in TeamPrefs. Local broadcasts and Otto bus events trigger
 * reloads, a banner header shows ads from AppAdPresenter, and a guide panel offers a trial app
 * package to newly created companies.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IAppExperienceService;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.xtapp.AppAdminChangeEvent;
import com.melvenix.android.event.xtapp.MyZoneListChangeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.abstractview.IAppAdView;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.ui.activity.appstore.NormalAppCenterActivity;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.app.AppExperienceAdapter;
import com.melvenix.android.ui.adapter.app.AppSortedAdapter;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.view.AppExperienceRedPacketDialog;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.AppAdPresenter;
import com.melvenix.android.ui.viewmodel.XtAppPresenter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.LightStatisticsUtil;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.AppDelFromUserRequest;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.CurrentCompanyCountChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地化首页——应用Tab
 */
public class XTApplicationFragment extends KDBaseFragment implements IAppAdView, View.OnClickListener {

    /**
     * One adapter serves every mode and layout. It is created in onViewCreated before the first
     * changeMode call, and changeMode and loadAppsPortal replace its data wholesale.
     */
    private AppSortedAdapter mAppSortedAdapter;
    private RecyclerView.LayoutManager mAppSortedLayoutManager;
    private RecyclerView mAppSortedRecyclerView;
    private TitleBar mTitleBar;
    private TextView mEditDone;
    /**
     * Edit bar holding the done button. startAnimate slides it in while the footer slides out, and
     * reverses both when editing ends.
     */
    private View mTabAppEditView;
    /**
     * Set in initTabAppEditTitle by casting the host activity. changeMode skips all edit-bar and
     * footer work while it is still null.
     */
    private HomeMainFragmentActivity mHomeMainActivity;
    private View mHeadView;

    private AppBannerContainer mAppBanner;
    private AppAdPresenter adPresenter;
    private XtAppPresenter mXtAppPresenter;
    /**
     * Master copy of the loaded apps, sorted by seq in loadAppsPortal. Every mode rebuild reads
     * from it, and a successful delete removes the matching app id so later rebuilds no longer
     * show that app.
     */
    private List<PortalModel> mAppsList = new ArrayList<PortalModel>();
    /**
     * Built in onViewCreated with an empty-string argument and used only by deleteAppInDatabase on
     * a background thread.
     */
    private XTAppChooseDaoHelper portalModelHelper = null;
    /**
     * One-shot flag. The first sectioned build may start a remote app query, and the flag is then
     * cleared for the life of this fragment.
     */
    private boolean mNeedGetAppByRemote = true;
    /**
     * Request codes passed to startActivityForResult: REQ_PERSON_ALL for the admin app operator
     * screen and REQ_MORE_APP for the normal app center.
     */
    public static final int REQ_PERSON_ALL = 1; // 全部应用请求码
    public static final int REQ_MORE_APP = 2; // 更多应用请求码
    public static final String DOCUMENT_HELPER_ID = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
    /**
     * Both actions are registered in onCreateView and handled identically by myBroadcastReceiver:
     * a team-mode reload through mXtAppPresenter.
     */
    public static final String ACTION_REFRESH_APPLIST = "force_refresh_app_list";
    public static final String ACTION_QUERY_APP_REFRESH = "action_query_app_list";

    /**
     * False until the first loadAppsPortal call. While false, getExtraLink returns an empty list,
     * so the quick-link rows never appear before apps have loaded.
     */
    private boolean mShowLink = false;

    /**
     * NORMAL means one flat section and SORTED means sections grouped by tag. The _NORMAL suffix
     * is browsing, and the _EDIT suffix puts the adapter in edit mode with the edit bar shown and
     * the footer hidden.
     */
    private enum Mode {
        SORTED_MODE_NORMAL, SORTED_MODE_EDIT,
        NORMAL_MODE_NORMAL, NORMAL_MODE_EDIT
    }

    private AuthorityModel mAuthorityModel = new AuthorityModel();
    private XtAppChooseModel mXtAppChooseModel = new XtAppChooseModel();
    private RecyclerView mExperienceAppList;
    private AppExperienceAdapter mExperienceAdapter;
    private TextView mAppExperienceBtn;
    private TextView mAppExperienceNoBtn;
    private RelativeLayout mAppExperienceGuide;
    /**
     * Backs the trial-package guide: getPackageList fills the guide's list and packageOpen opens
     * the listed apps.
     */
    private IAppExperienceService mAppExperienceService = BizServiceFactory.getAppExperienceService();

    /**
     * Registered on the bus in onCreateView and unregistered in onDestroy, so its subscriptions
     * last as long as this fragment's registration does.
     */
    private EventClass mEventClass = new EventClass();

    private class EventClass {
        @Subscribe
        public void onEvent(MyZoneListChangeEvent event) {
            // Only personal space reacts, by reloading its zone apps. A failed load passes an
            // empty list, so the tab is reset rather than left showing stale sections.
            if (UserPrefs.isPersonalSpace()) {
                mXtAppChooseModel.loadMyZoneApps(new XtAppChooseModel.ICallback() {

                    @Override
                    public void loadListSuccess(List<PortalModel> portalModels) {
                        loadAppsPortal(portalModels);
                    }

                    @Override
                    public void loadListFail() {
                        loadAppsPortal(new ArrayList<PortalModel>());
                    }
                });
            }
        }

        @Subscribe
        public void onAppAdminChangeEvent(AppAdminChangeEvent event) {
            // Admin status may have changed, so the store button's label and icon are recomputed
            // from TeamPrefs.
            initAppStoreBtn();
        }
    }

    /**
     * changeMode compares the requested mode with this value to decide whether to rebuild data and
     * which animation to play, and only assigns the new mode at its end.
     */
    private Mode mCurrentMode = Mode.NORMAL_MODE_NORMAL;

    // 事件回调
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This action is registered in the filter but deliberately produces no work.
            if ("define_change_cust_applist".equals(intent.getAction())) {
                // 自定义应用列表变化时不做处理
            } else if (ACTION_REFRESH_APPLIST.equals(intent.getAction())) {
                // Personal space gets its list from XtAppChooseModel, so team reloads are skipped
                // there.
                if (mXtAppPresenter != null && !UserPrefs.isPersonalSpace()) {
                    mXtAppPresenter.loadApps();
                }
            } else if (ACTION_QUERY_APP_REFRESH.equals(intent.getAction())) {//刷新应用列表数据
                if (mXtAppPresenter != null && !UserPrefs.isPersonalSpace()) {
                    mXtAppPresenter.loadApps();// 刷新应用，全部，快速应用
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both presenters are created here because onViewCreated, onActivityCreated and
        // initTitleBar call into them afterwards.
        View convertView = inflater.inflate(R.layout.fag_app_local_main, container, false);
        adPresenter = new AppAdPresenter();
        adPresenter.setView(this);
        adPresenter.onCreateView();
        mXtAppPresenter = new XtAppPresenter();
        mXtAppPresenter.setView(this);

        IntentFilter intentFilter = new IntentFilter("define_change_cust_applist");
        intentFilter.addAction(ACTION_REFRESH_APPLIST);
        intentFilter.addAction(ACTION_QUERY_APP_REFRESH);
        // Registered against mActivity; onDestroy unregisters with the same instance.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                myBroadcastReceiver, intentFilter);

        // Asynchronous admin check. The result is stored in TeamPrefs and then decides the store
        // button label, the delete warning text, the app-center target, and whether quick links
        // show. A failure leaves the previously stored value in place.
        mAuthorityModel.isHasAppAuth(new AuthorityModel.ICallback() {

            @Override
            public void hasAppAuthoritySuccess(boolean isAuth) {
                TeamPrefs.setIsAppManager(isAuth);
                initAppStoreBtn();
            }

            @Override
            public void hasAppAuthorityFail(String msg) {
                Log.e("", "");
            }
        });

        BusProvider.getInstance().register(mEventClass);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before any delete callback runs deleteAppInDatabase.
        portalModelHelper = new XTAppChooseDaoHelper("");

        findView(view);
        // initTitleBar also assigns mHomeMainActivity and starts the first app and ad loads. It
        // runs before changeMode below, so at this point mCurrentMode is still NORMAL_MODE_NORMAL.
        initTitleBar();

        mAppSortedAdapter = new AppSortedAdapter();
        mAppSortedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAppSortedRecyclerView.setLayoutManager(mAppSortedLayoutManager);
        mAppSortedRecyclerView.setAdapter(mAppSortedAdapter);
        mAppSortedAdapter.setSectionItemClickListener(new AppSortedAdapter.OnSectionItemClickListener() {

            @Override
            public void onItemClick(int position, Object object) {
                // Taps in edit mode are ignored, so reordering or deleting cannot open an app by
                // accident.
                if (!mAppSortedAdapter.isEditMode()) {
                    PortalModel portalModel = (PortalModel) object;
                    TrackUtil.traceEvent("app_open", portalModel.getAppName());
                    TrackUtil.sendAppClickByAppId(portalModel.getAppId());
                    LightStatisticsUtil.uploadLightAppClick(portalModel);
                    AppOperationsUtil.openApp(getActivity(), portalModel);
                    // Apps whose name matches the meeting-notification string get one extra
                    // tracking event on top of the normal open tracking.
                    if (AndroidUtils.s(R.string.meeting_notfication).equals(portalModel.getAppName())) {
                        TrackUtil.traceEvent("app_mass_response_open");
                    }
                }
            }

            @Override
            public void onItemDeleteClick(final int position, final Object object, final AppSortedSectionAdapter adapter) {
                // The confirmation text differs for app managers and normal users, and the confirm
                // button is labelled with the hide-app string.
                DialogFactory.showMyDialog2Btn(getActivity(), null,
                        getString(TeamPrefs.getIsAppManager() ? R.string.delete_app_warn_content_app_manager : R.string.delete_app_warn_content_normal_customer),
                        getString(R.string.cancel), null, getString(R.string.hide_app), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                // The item is deleted on the server first. The local database,
                                // mAppsList and the adapter change only in success(), so on
                                // failure the tab stays exactly as it was.
                                final PortalModel pm = (PortalModel) object;
                                if(pm != null) {
                                    //删除应用
                                    remoteDelAppFromUser(pm, new AppDelCallback() {
                                        @Override
                                        public void success() {
                                            deleteAppInDatabase(pm);
                                            // Removes only the first entry with the same app id,
                                            // and stops there.
                                            for(int i = 0; i < mAppsList.size(); i++){
                                                if(TextUtils.equals(pm.getAppId(), mAppsList.get(i).getAppId())){
                                                    mAppsList.remove(i);
                                                    break;
                                                }
                                            }
                                            // The adapter removes the row by the position captured
                                            // when the delete was clicked.
                                            adapter.removeItem(position, pm);
                                        }

                                        @Override
                                        public void fail() {

                                        }
                                    });
                                }

                            }
                        });
            }

            @Override
            public void onItemLongClick(int position, Object object) {
                // A long press enters editing only when the team does not control app display and
                // the adapter is not already editing. Flat browse goes to flat edit and sectioned
                // browse to sectioned edit; any other mode is ignored.
                if (!TeamPrefs.isAppDisplayControl() && !mAppSortedAdapter.isEditMode()) {
                    switch (mCurrentMode) {
                        case NORMAL_MODE_NORMAL:
                            changeMode(Mode.NORMAL_MODE_EDIT);
                            break;

                        case SORTED_MODE_NORMAL:
                            changeMode(Mode.SORTED_MODE_EDIT);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        mAppSortedAdapter.setBottomItemClickListener(new AppSortedAdapter.OnBottomItemClickListener() {
            @Override
            public void onItemClick(int position, AppSortedEntity data) {
                // mIndex 0, 1 and 2 match the ERP, OA and custom-web rows built in getExtraLink,
                // and each opens its own web page in a web view.
                if (data.mIndex == 0) {
                    LightAppJump.openOnlyUrlInWebView(getActivity(), UrlUtils.createNormalUrl("/space/views/apppages/connect.html?type=erp"), AndroidUtils.s(R.string.xt_application_7));
                } else if (data.mIndex == 1) {
                    LightAppJump.openOnlyUrlInWebView(getActivity(), UrlUtils.createNormalUrl("/space/views/apppages/connect.html?type=oa"), AndroidUtils.s(R.string.xt_application_8));
                } else if (data.mIndex == 2) {
                    LightAppJump.openOnlyUrlInWebView(getActivity(), UrlUtils.createNormalUrl("/space/views/apppages/detail.html?name=portal"), AndroidUtils.s(R.string.xt_application_9));
                }
                // Opening any link enables the close button on every link row. Calling changeMode
                // with the current mode then rebuilds the rows in both browse modes so they pick
                // up the new mShowClose value.
                TeamPrefs.setShowLinkERPAndOAClose(true);
                changeMode(mCurrentMode);
            }

            @Override
            public void onItemCloseClick(int position, AppSortedEntity data) {
                // Closing a row switches that link off in TeamPrefs, so getExtraLink omits it from
                // then on; changeMode then redraws without it.
                if (data.mIndex == 0) {
                    TeamPrefs.setShowLinkERP(false);
                } else if (data.mIndex == 1) {
                    TeamPrefs.setShowLinkOA(false);
                } else if (data.mIndex == 2) {
                    TeamPrefs.setUserDefinedWeb(false);
                }
                changeMode(mCurrentMode);
            }
        });

        // Chooses the starting mode. If sectioned display is not enabled for the tab,
        // TabAppShowNormalMode alone decides. If it is enabled, a saved sorted-mode flag of false
        // forces flat mode, and otherwise TabAppShowNormalMode decides. Example: display enabled,
        // saved flag true, show-normal false gives SORTED_MODE_NORMAL. changeMode then writes the
        // sorted flag back to TeamPrefs.
        if (!TeamPrefs.getTabAppSortedDisplay()) {
            if (TeamPrefs.getTabAppShowNormalMode()) {
                changeMode(Mode.NORMAL_MODE_NORMAL);
            } else {
                changeMode(Mode.SORTED_MODE_NORMAL);
            }

        } else if (!TeamPrefs.isAppSortedMode()) {
            changeMode(Mode.NORMAL_MODE_NORMAL);
        } else {
            if (TeamPrefs.getTabAppShowNormalMode()) {
                changeMode(Mode.NORMAL_MODE_NORMAL);
            } else {
                changeMode(Mode.SORTED_MODE_NORMAL);
            }
        }

        // The header must be built after the adapter exists, because it is attached with
        // setHeaderView.
        initAppHeaderView();
        if (adPresenter != null) {
            adPresenter.loadAdData();
        }

        mExperienceAdapter = new AppExperienceAdapter();
        mExperienceAppList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mExperienceAppList.setAdapter(mExperienceAdapter);
        mAppExperienceBtn.setOnClickListener(this);
        mAppExperienceNoBtn.setOnClickListener(this);

        //自动弹出开通应用体验
        if(UserPrefs.isNewCreateCompany(Me.get().open_eid) && !TeamPrefs.isShowAppDredgeGuideDialog()){
            if(mAppExperienceGuide!=null) {
                mAppExperienceGuide.setVisibility(View.VISIBLE);
                mAppSortedRecyclerView.setVisibility(View.INVISIBLE);
            }
        }else{
            if(mAppExperienceGuide!=null) {
                mAppExperienceGuide.setVisibility(View.GONE);
                mAppSortedRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查找views
     */
    private void findView(View view) {
        // Only looks views up; the listeners are attached later in onViewCreated and initTitleBar.
        mAppSortedRecyclerView = (RecyclerView) view.findViewById(R.id.rv_app_sorted_list);
        mAppExperienceGuide = (RelativeLayout) view.findViewById(R.id.rl_dredge_guide);
        mExperienceAppList = (RecyclerView) view.findViewById(R.id.rv_app_list);
        mAppExperienceBtn = (TextView) view.findViewById(R.id.tv_experience);
        mAppExperienceNoBtn = (TextView) view.findViewById(R.id.tv_no_experience);
        // The title bar id comes from the library's R class, not the app's own.
        mTitleBar = (TitleBar) view.findViewById(com.melvenix.lib.R.id.titlebar);
        mTabAppEditView = view.findViewById(R.id.ll_app_tab_edit);
    }


    /**
     * Outcome of remoteDelAppFromUser: success() when the server response is OK and fail()
     * otherwise.
     */
    public interface AppDelCallback {
        void success();
        void fail();
    }

    /**
     * Runs off the main thread. Only rows with no default drawable id and a portal type of 1 are
     * deleted from the local database; other apps are removed from the list but left in the
     * database.
     */
    private void deleteAppInDatabase(final PortalModel portalModel) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (portalModel.getDefaultDrawableId() == null && portalModel.getPortalType().intValue() == 1) {
                    portalModelHelper.delete(portalModel);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }
        }, new Void[0]);
    }

    /**
     * 删除应用中心中的应用
     */
    private void remoteDelAppFromUser(PortalModel item, final AppDelCallback callback) {
        // Sends a single app id. Success is decided only by Response.isOk, and a null callback is
        // tolerated.
        AppDelFromUserRequest addApp = new AppDelFromUserRequest();
        addApp.setAppIds(item.getAppId());
        NetInterface.doSimpleHttpRemoter(addApp, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    if (callback != null) {
                        callback.fail();
                    }
                }
            }
        });
    }

    /**
     * 初始化应用Tab排序模式的标题
     */
    private void initTabAppEditTitle() {
        // The cast assumes the host is HomeMainFragmentActivity; the footer animations in
        // startAnimate depend on it.
        mHomeMainActivity = (HomeMainFragmentActivity) getActivity();

        mTabAppEditView.setOnClickListener(this);
        // The done button goes through onClick to saveOrder, which saves the order and leaves edit
        // mode.
        mEditDone = (TextView) mTabAppEditView.findViewById(R.id.tv_done);

        mEditDone.setOnClickListener(this);
    }

    private void initAppHeaderView() {
        // Each ad image loads with a placeholder, and the close control is shown only for ads
        // marked canClose.
        mAppBanner = new AppBannerContainer<CommonAd>(mActivity) {
            @Override
            public void initImageView(CommonAd app, ImageView iv, View close) {
                ImageLoaderUtils.displayImageWithSource(mActivity, app.pictureUrl, iv, R.drawable.appstore_img_bannerplaceholder);
                close.setVisibility(app.canClose ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemClicked(CommonAd data) {
                TrackUtil.traceEvent("pinpaiClick");
                CommonAd ad = data;
                if (ad != null) {
                    //轻应用的点击统计上传
                    LightAppJump.clickedAdExcludeHttp(ad);
                    SchemeUtil.gotoLightAppOrScheme(mActivity, ad.detailUrl, null, null, ad.title, null);
                }
            }

            @Override
            public void onCloseClicked(CommonAd data, int position) {
                // A closeType of 1 stores a never-show-again flag for the ad key. Every close also
                // adds the key to the presenter's closed set.
                if (1 == data.closeType) {
                    CommonAdPrefs.setIfCommonAdNeverShow(data.key, true);
                }
                adPresenter.addClosedKey(data.key);
            }

        };
        // Inflated without a parent because the adapter, not a layout, places the header.
        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.fag_app_local_header, null);
        mAppBanner.onCreate(mHeadView);
        mAppSortedAdapter.setHeaderView(mHeadView);
        TrackUtil.traceEvent("newuserguide_show");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads apps again once the activity exists, using the same personal-space versus team
        // split as initTitleBar.
        if (UserPrefs.isPersonalSpace()) {
            mXtAppChooseModel.loadMyZoneApps(new XtAppChooseModel.ICallback() {

                @Override
                public void loadListSuccess(List<PortalModel> portalModels) {
                    loadAppsPortal(portalModels);
                }

                @Override
                public void loadListFail() {
                    loadAppsPortal(new ArrayList<PortalModel>());
                }
            });
        } else {
            mXtAppPresenter.loadApps();// 刷新应用，全部，快速应用
        }
    }

    private void gotoAddAppActivity() {
        // The first visit clears the new-feature marker for app adding.
        if (AppPrefs.isNewFeature("app_function_add")) {
            AppPrefs.useNewFeature("app_function_add");
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, AppOperatorActivity.class);
        startActivityForResult(intent, REQ_PERSON_ALL);
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        initTabAppEditTitle();

        // A team-defined tab name takes priority over the default string. onHiddenChanged repeats
        // this logic when the tab is shown again.
        if(!TextUtils.isEmpty(TeamPrefs.getStringTeamParam("appTabName"))) {
            mTitleBar.setTopTitle(TeamPrefs.getStringTeamParam("appTabName"));
        }else {
            mTitleBar.setTopTitle(R.string.footer_menu_app);
        }
        mTitleBar.setVisibility(View.VISIBLE);
        // The mode-toggle button is shown only when sectioned display is allowed. INVISIBLE keeps
        // its space so the title does not shift.
        if (TeamPrefs.getTabAppSortedDisplay()) {
            mTitleBar.getTopLeftBtn().setVisibility(View.VISIBLE);
        } else {
            mTitleBar.getTopLeftBtn().setVisibility(View.INVISIBLE);
        }
        // During onViewCreated this still reads the initial flat mode, so the icon is the flat one
        // until changeMode sets the real one.
        if (mCurrentMode == Mode.NORMAL_MODE_NORMAL || mCurrentMode == Mode.NORMAL_MODE_EDIT) {
            mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
        } else {
            mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
        }

        // Toggles only between the two browse modes; taps while editing do nothing.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mCurrentMode) {
                    case NORMAL_MODE_NORMAL:
                        changeMode(Mode.SORTED_MODE_NORMAL);
                        break;
                    case SORTED_MODE_NORMAL:
                        changeMode(Mode.NORMAL_MODE_NORMAL);
                        break;
                    default:
                        break;
                }
            }
        });

        TextView appStore = mTitleBar.getAppStoreBtn();
        appStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("app_plus_click");
                // App managers go to the operator screen, and everyone else goes to the read-only
                // app center.
                if(TeamPrefs.getIsAppManager()) {
                    gotoAddAppActivity();
                } else {
                   gotoMoreAppActivity();
                }

                if (!UserPrefs.getAppCategoryIndicator()) {
                    TrackUtil.traceEvent("newuserguide_plus_click");
                }
            }
        });
        // The store button shows only when isZLZCustom returns 0; personal space hides it again
        // further down.
        if(TeamPrefs.isZLZCustom() == 0) {
            appStore.setVisibility(View.VISIBLE);
        } else {
            appStore.setVisibility(View.GONE);
        }

        // Starts the first load. Results arrive asynchronously through loadAppsPortal.
        if (UserPrefs.isPersonalSpace()) {
            mXtAppChooseModel.loadMyZoneApps(new XtAppChooseModel.ICallback() {

                @Override
                public void loadListSuccess(List<PortalModel> portalModels) {
                    loadAppsPortal(portalModels);
                }

                @Override
                public void loadListFail() {
                    loadAppsPortal(new ArrayList<PortalModel>());
                }
            });
        } else {
            if (mXtAppPresenter != null) {
                mXtAppPresenter.loadApps();// 刷新应用，全部，快速应用
            }
        }

        if (adPresenter != null) {
            adPresenter.loadAdData();
        }

        // Personal space hides the store and toggle buttons, overriding the visibility set above.
        if (UserPrefs.isPersonalSpace()) {
            appStore.setVisibility(View.GONE);
            mTitleBar.getTopLeftBtn().setVisibility(View.INVISIBLE);
        }

        //自动弹出开通应用体验
        if(UserPrefs.isNewCreateCompany(Me.get().open_eid) && !TeamPrefs.isShowAppDredgeGuideDialog()){
            if(mAppExperienceGuide!=null) {
                mAppExperienceGuide.setVisibility(View.VISIBLE);
                mAppSortedRecyclerView.setVisibility(View.INVISIBLE);
            }
            //获取体验应用列表
            mAppExperienceService.getPackageList(new IAppExperienceService.IGetListCallback() {
                @Override
                public void onSuccess(List<PortalModel> list) {
                    if(mExperienceAdapter != null) {
                        mExperienceAdapter.setData(list);
                        mExperienceAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtils.showMessage(getContext(), getString(R.string.toast_32));
                }
            });
        }else{
            if(mAppExperienceGuide!=null) {
                mAppExperienceGuide.setVisibility(View.GONE);
                mAppSortedRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void gotoMoreAppActivity() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NormalAppCenterActivity.class);
        startActivityForResult(intent, REQ_MORE_APP);
    }

    /**
     * In browse modes Back moves the task to the background. In edit modes it saves and leaves
     * editing, except that flat edit with no adapter data stays in edit mode because saveOrder
     * only switches modes when data exists.
     */
    public void onBackPress() {
        switch (mCurrentMode) {
            case NORMAL_MODE_NORMAL:
            case SORTED_MODE_NORMAL:
                ((HomeMainFragmentActivity) mActivity).moveTaskToBack();
                break;
            case NORMAL_MODE_EDIT:
            case SORTED_MODE_EDIT:
                saveOrder();
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        // The background flag is cleared before super.onResume, and onPause sets it again.
        RuntimeConfig.setOnBackgroup(false);
        super.onResume();
        if (adPresenter != null) {
            adPresenter.onResume();
        }
        // mAppBanner is created in onViewCreated, so this relies on the view having been built.
        mAppBanner.onResume();
        initAppStoreBtn();
    }

    private void initAppStoreBtn() {
        // Auth and bus callbacks can arrive before or after the view exists, so this returns
        // quietly when there is no title bar.
        if (mTitleBar == null || mTitleBar.getAppStoreBtn() == null) {
            return;
        }
        TextView appStore = mTitleBar.getAppStoreBtn();
        if(TeamPrefs.getIsAppManager()) {
            appStore.setText(R.string.app_store);
            ActivityUtils.setTextViewDrawableLeft(appStore, R.drawable.sel_app_btn_appstore);
        } else {
            appStore.setText(R.string.app_tab_more);
            ActivityUtils.setTextViewDrawableLeft(appStore, R.drawable.sel_app_btn_app_more);
        }
    }

    @Override
    public void onPause() {
        RuntimeConfig.setOnBackgroup(true);
        super.onPause();
        if (adPresenter != null) {
            adPresenter.onPause();
        }
        mAppBanner.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adPresenter != null) {
            adPresenter.onDestroy();
        }
        if(mXtAppPresenter != null) {
            mXtAppPresenter.onDestroy();
        }
        // Pairs with the registration in onCreateView; the Otto holder is unregistered a few lines
        // below.
        if(myBroadcastReceiver != null && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(myBroadcastReceiver);
        }
        mAppBanner.onDestroy();
        BusProvider.getInstance().unregister(mEventClass);
    }

    @Override
    public void gotAdDatas(List<CommonAd> datas) {
        mAppBanner.setDatas(datas);
    }

    @Override
    public void loadedApps(List<AppcenterModel> datas) {
    }

    /**
     * 获取我的空间app显示列表
     */
    private List<AppSortedEntity> getMyZoneList(List<PortalModel> datas) {
        // Groups apps by tagName in a HashMap, so sections come out in map iteration order, not
        // input order, while apps keep input order inside each section. The personal-server
        // section is then moved to the front. Example: tags A, personal, B gives personal first,
        // then A and B in map order. No quick links are appended.
        List<AppSortedEntity> appSortedEntityList = new ArrayList<>();
        Map<String, List<PortalModel>> sortedDatas = new HashMap<>();
        for (PortalModel portalModel : datas) {
            if (!sortedDatas.containsKey(portalModel.tagName)) {
                List<PortalModel> list = new ArrayList<>();
                list.add(portalModel);
                sortedDatas.put(portalModel.tagName, list);
            } else {
                List<PortalModel> list = sortedDatas.get(portalModel.tagName);
                list.add(portalModel);
            }
        }
        for (String key : sortedDatas.keySet()) {
            AppSortedEntity entity = new AppSortedEntity();
            entity.mMode = AppSortedEntity.Mode.SORTED_MODE;
            entity.mTag = key;
            entity.mAppList = sortedDatas.get(key);
            if (entity.mAppList != null && entity.mAppList.size() > 0) {
                entity.mTag = sortedDatas.get(key).get(0).tagName;
            }
            appSortedEntityList.add(entity);
        }
        AppSortedEntity sortedEntity = null;
        for (int i = 0; i < appSortedEntityList.size(); i++) {
            if (AndroidUtils.s(R.string.personal_server).equals(appSortedEntityList.get(i).mTag)) {
                sortedEntity = appSortedEntityList.remove(i);
                break;
            }
        }
        if (sortedEntity != null) {
            appSortedEntityList.add(0, sortedEntity);
        }
        return appSortedEntityList;
    }

    /**
     * 获取普通模式的列表
     */
    private List<AppSortedEntity> getNormalModeList(List<PortalModel> datas) {
        // Builds one flat section: company apps (addSourceType 2), then personal apps (1), then
        // the rest, each group keeping the seq order of the input. Example: seq order a(1), b(2),
        // c(0), d(2) becomes b, d, a, c. Quick-link rows follow.
        List<AppSortedEntity> appSortedEntityList = new ArrayList<>();
        List<PortalModel> personalApps = new ArrayList<>();
        List<PortalModel> companyApps = new ArrayList<>();
        List<PortalModel> otherApps = new ArrayList<>();

        for (PortalModel pm : datas) {
            if (pm.getAddSourceType() == 2) {
                companyApps.add(pm);
            } else if (pm.getAddSourceType() == 1) {
                personalApps.add(pm);
            } else {
                otherApps.add(pm);
            }
        }

        List<PortalModel> models = new ArrayList<>();
        models.addAll(companyApps);
        models.addAll(personalApps);
        models.addAll(otherApps);

        AppSortedEntity entity = new AppSortedEntity();
        entity.mAppList = models;
        entity.mMode = AppSortedEntity.Mode.NORMAL_MODE;
        appSortedEntityList.add(entity);
        appSortedEntityList.addAll(getExtraLink());
        return appSortedEntityList;
    }

    /**
     * 获取分类排序的列表
     */
    private List<AppSortedEntity> getSortedModeList(List<PortalModel> datas) {

        // Groups apps by tagId, sorts each group by gseq ascending, then orders the groups by the
        // cseq of their first app ascending. Example: tag 7 with gseq 2 and 1 and cseq 3, and tag
        // 4 with cseq 1, gives section 4, then section 7 listing gseq 1 before 2.
        List<AppSortedEntity> appSortedEntityList = new ArrayList<>();
        Map<Integer, List<PortalModel>> sortedDatas = new HashMap<>();
        for (PortalModel portalModel : datas) {
            if (!sortedDatas.containsKey(portalModel.tagId)) {
                List<PortalModel> list = new ArrayList<>();
                list.add(portalModel);
                sortedDatas.put(portalModel.tagId, list);
            } else {
                List<PortalModel> list = sortedDatas.get(portalModel.tagId);
                list.add(portalModel);
            }
        }

        List<AppSortedEntity> sortedEntities = new ArrayList<>();
        for (Integer key : sortedDatas.keySet()) {
            AppSortedEntity entity = new AppSortedEntity();
            entity.mMode = AppSortedEntity.Mode.SORTED_MODE;
            entity.mTagId = key;
            entity.mAppList = sortedDatas.get(key);
            Collections.sort(entity.mAppList, new Comparator<PortalModel>() {
                public int compare(PortalModel a, PortalModel b) {
                    return (a.gseq == b.gseq ? 0 : (a.gseq > b.gseq ? 1 : -1));
                }
            });
            if (entity.mAppList != null && entity.mAppList.size() > 0) {
                entity.mTag = sortedDatas.get(key).get(0).tagName;
            }
            sortedEntities.add(entity);
        }
        Collections.sort(sortedEntities, new Comparator<AppSortedEntity>() {
            @Override
            public int compare(AppSortedEntity lhs, AppSortedEntity rhs) {
                // A section with no apps sorts before any non-empty one, so get(0) below is only
                // reached when both lists have an element.
                if (lhs.mAppList.size() == 0 || rhs.mAppList.size() == 0) {
                    if (lhs.mAppList.size() == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                return (lhs.mAppList.get(0).cseq == rhs.mAppList.get(0).cseq ? 0 : (lhs.mAppList.get(0).cseq > rhs.mAppList.get(0).cseq ? 1 : -1));
            }
        });
        // A remote query using the last update time runs only on the first sectioned build and
        // only when online. The flag is cleared even when offline, so it is not retried later.
        if (mNeedGetAppByRemote) {
            String time = ShellSPConfigModule.getInstance().getAppLastUpdateTime();
            if (NetworkUtils.isNetConnect(MelvenixApplication.getContext())) {
                AppOperationsUtil.queryApp(time);
            }
            mNeedGetAppByRemote = false;
        }

        appSortedEntityList.addAll(sortedEntities);
        appSortedEntityList.addAll(getExtraLink());
        return appSortedEntityList;
    }


    /**
     * 从空间申请的快捷入口
     */
    private List<AppSortedEntity> getExtraLink() {
        List<AppSortedEntity> list = new ArrayList<>();
        // Links need three things: apps already loaded, the tab's plus setting, and admin status.
        // Each link also has its own TeamPrefs switch, and all rows share one close-button flag.
        if (!mShowLink || !TeamPrefs.getTabAppShowPlus() || !TeamPrefs.getIsAppManager()) {
            return list;
        }
        if (TeamPrefs.getShowLinkERP()) {
            AppSortedEntity entity1 = new AppSortedEntity();
            entity1.mViewType = AppSortedEntity.ViewType.LINK_SECTION;
            entity1.mLinkTitle = AndroidUtils.s(R.string.xt_application_1);
            entity1.mLinkDetail = AndroidUtils.s(R.string.xt_application_2);
            entity1.mIndex = 0;
            entity1.mShowClose = TeamPrefs.getShowLinkERPAndOAClose();
            list.add(entity1);
        }
        if (TeamPrefs.getShowLinkOA()) {
            AppSortedEntity entity2 = new AppSortedEntity();
            entity2.mViewType = AppSortedEntity.ViewType.LINK_SECTION;
            entity2.mLinkTitle = AndroidUtils.s(R.string.xt_application_3);
            entity2.mLinkDetail = AndroidUtils.s(R.string.xt_application_4);
            entity2.mIndex = 1;
            entity2.mShowClose = TeamPrefs.getShowLinkERPAndOAClose();
            list.add(entity2);
        }
        if (TeamPrefs.getUserDefinedWeb()) {
            AppSortedEntity entity2 = new AppSortedEntity();
            entity2.mViewType = AppSortedEntity.ViewType.LINK_SECTION;
            entity2.mLinkTitle = AndroidUtils.s(R.string.xt_application_5);
            entity2.mLinkDetail = AndroidUtils.s(R.string.xt_application_6);
            entity2.mIndex = 2;
            entity2.mShowClose = TeamPrefs.getShowLinkERPAndOAClose();
            list.add(entity2);
        }
        return list;
    }

    @Override
    public void loadAppsPortal(List<PortalModel> datas) {
        // Marks data as loaded so links may show, then replaces mAppsList with the new list sorted
        // by seq. Personal space groups the unsorted argument rather than mAppsList.
        mShowLink = true;
        mAppsList.clear();
        mAppsList.addAll(datas);

        Collections.sort(mAppsList, new Comparator<PortalModel>() {
            public int compare(PortalModel a, PortalModel b) {
                return (a.seq == b.seq ? 0 : (a.seq > b.seq ? 1 : -1));
            }
        });
        if (UserPrefs.isPersonalSpace()) {
            mAppSortedAdapter.setDatas(getMyZoneList(datas));
        } else {
            // Team mode rebuilds for the current mode, including the edit modes, so an unsaved
            // reorder is replaced when new data arrives.
            switch (mCurrentMode) {
                case NORMAL_MODE_NORMAL:
                case NORMAL_MODE_EDIT:
                    mAppSortedAdapter.setDatas(getNormalModeList(mAppsList));
                    break;

                case SORTED_MODE_NORMAL:
                case SORTED_MODE_EDIT:
                    mAppSortedAdapter.setDatas(getSortedModeList(mAppsList));
                    break;
            }
        }
    }

    @Override
    public void renderTip(String msg) {

    }

    @Override
    public void renderToast(String msg) {

    }


    private void showSortedModeTip(View anchorView) {
        if (AppPrefs.getDisplayAppSortedModeTips()) {
            AppPrefs.setDisplayAppSortedModeTips(false);
            StatusPopUpWindow mPopUpWindow = new StatusPopUpWindow(mActivity, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, R.layout.dialog_tips_app_sorted_mode, R.id.layout_sinrecord_dialog);

            mPopUpWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
            if (!mPopUpWindow.isShowing()) {
                mPopUpWindow.showAsDropDown(anchorView, 0, -DensityUtil.dip2px(getActivity().getApplication(), 14.0F));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The sectioned-display toggle only switches between the two edit modes and is ignored
        // while browsing.
        switch (v.getId()) {
            case R.id.tv_sorted_display:
                switch (mCurrentMode) {
                    case NORMAL_MODE_EDIT:
                        changeMode(Mode.SORTED_MODE_EDIT);
                        break;
                    case SORTED_MODE_EDIT:
                        changeMode(Mode.NORMAL_MODE_EDIT);
                        break;
                }
                break;
            case R.id.tv_done:
                saveOrder();
                break;
            case R.id.tv_experience://开通体验
                // Collects every app id in the trial list. The request is sent only when the list
                // is non-empty, and success shows the red-packet dialog.
                List<String> appIds = new ArrayList<>();
                for(PortalModel portalModel : mExperienceAdapter.getData()) {
                    appIds.add(portalModel.getAppId());
                }
                if(appIds.size() > 0) {
                    mAppExperienceService.packageOpen(appIds, new IAppExperienceService.IOpenCallback() {
                        @Override
                        public void onSuccess() {
                            showRedPacketDialog();
                        }

                        @Override
                        public void onError(int code, String message) {
                            ToastUtils.showMessage(getContext(), getString(R.string.toast_33));
                        }
                    });
                }
                break;
            case R.id.tv_no_experience://暂不开通
                // Declining records the dismissal, which the guide checks before showing, so it
                // does not appear again, and reveals the app list.
                TeamPrefs.setShowAppDredgeGuideDialog(true);
                mAppExperienceGuide.setVisibility(View.GONE);
                mAppSortedRecyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showRedPacketDialog() {
        // Not cancellable, so the guide is dismissed only through onClose, which also records the
        // dismissal.
        AppExperienceRedPacketDialog dialog =  new AppExperienceRedPacketDialog();
        dialog.setListener(new AppExperienceRedPacketDialog.IListener() {
            @Override
            public void onClose() {
                TeamPrefs.setShowAppDredgeGuideDialog(true);
                mAppExperienceGuide.setVisibility(View.GONE);
                mAppSortedRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "appExperience");
    }

    /**
     * 保存应用的排序
     */
    private void saveOrder() {
        // Flat edit saves the first section's app list with 0, and sectioned edit saves all
        // sections with 1. Each returns to the matching browse mode; calling this in a browse mode
        // does nothing.
        switch (mCurrentMode) {
            case NORMAL_MODE_EDIT:
                List<AppSortedEntity> appSortedEntities = mAppSortedAdapter.getDatas();
                if (appSortedEntities != null && appSortedEntities.size() > 0) {
                    List<PortalModel> portalModels = appSortedEntities.get(0).mAppList;
                    AccountUtil.getInstance().appOrder(portalModels, 0);
                    changeMode(Mode.NORMAL_MODE_NORMAL);
                }
                break;
            case SORTED_MODE_EDIT:
                List<AppSortedEntity> appSortedEntities1 = mAppSortedAdapter.getDatas();
                AccountUtil.getInstance().appOrderSortedMode(appSortedEntities1, 1);
                changeMode(Mode.SORTED_MODE_NORMAL);
                break;
        }
    }

    /**
     * 切换模式
     */
    private void changeMode(Mode mode) {
        // Each branch decides from the previous mode whether to rebuild data from mAppsList and
        // whether to animate the edit bar and footer, then sets the adapter's edit state and the
        // persisted sorted flag.
        switch (mode) {

            case NORMAL_MODE_NORMAL:
                // Rebuilds the flat list from mAppsList when arriving from either non-edit mode.
                // Arriving from an edit mode does not rebuild, so the adapter keeps whatever it
                // held, including a just-saved order.
                if (mCurrentMode == Mode.NORMAL_MODE_NORMAL || mCurrentMode == Mode.SORTED_MODE_NORMAL) {
                    mAppSortedAdapter.setDatas(getNormalModeList(mAppsList));
                }

                mAppSortedAdapter.setEditMode(false);
                mAppSortedAdapter.notifyDataSetChanged();

                if (mHomeMainActivity != null) {
                    // Leaving flat edit slides the bar out and the footer in. Any other source
                    // mode sets the end state directly with no animation.
                    if (mCurrentMode == Mode.NORMAL_MODE_EDIT) {
                        startAnimate(false);
                    } else {
                        mTabAppEditView.setVisibility(View.GONE);
                        mHomeMainActivity.getMFooterGridMenu().setVisibility(View.VISIBLE);
                    }
                }

                TeamPrefs.setAppSortedMode(false);
                if (mTitleBar != null) {
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                break;
            case SORTED_MODE_NORMAL:
                // Rebuilds from every previous mode except flat edit. The exit animation plays
                // whenever the previous mode is not flat browse.
                if (mCurrentMode == Mode.SORTED_MODE_NORMAL || mCurrentMode == Mode.NORMAL_MODE_NORMAL || mCurrentMode == Mode.SORTED_MODE_EDIT) {
                    mAppSortedAdapter.setDatas(getSortedModeList(mAppsList));
                }

                mAppSortedAdapter.setEditMode(false);
                mAppSortedAdapter.notifyDataSetChanged();

                if (mHomeMainActivity != null && mCurrentMode != Mode.NORMAL_MODE_NORMAL) {
                    startAnimate(false);
                }

                TeamPrefs.setAppSortedMode(true);
                if (mTitleBar != null) {
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                }
                break;
            case NORMAL_MODE_EDIT:
                // Rebuilds only when coming from sectioned edit. From flat browse the adapter
                // already holds the flat list, and the enter animation plays only in that case.
                if (mCurrentMode == Mode.SORTED_MODE_EDIT) {
                    mAppSortedAdapter.setDatas(getNormalModeList(mAppsList));
                }
                mAppSortedAdapter.setEditMode(true);
                mAppSortedAdapter.notifyDataSetChanged();

                if (mHomeMainActivity != null && mCurrentMode == Mode.NORMAL_MODE_NORMAL) {
                    startAnimate(true);
                }

                TeamPrefs.setAppSortedMode(false);
                if (mTitleBar != null) {
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                break;
            case SORTED_MODE_EDIT:
                // Rebuilds only when coming from flat edit. The enter animation plays unless the
                // previous mode was flat edit, where the bar is already showing.
                if (mCurrentMode == Mode.NORMAL_MODE_EDIT) {
                    mAppSortedAdapter.setDatas(getSortedModeList(mAppsList));
                }
                mAppSortedAdapter.setEditMode(true);
                mAppSortedAdapter.notifyDataSetChanged();

                if (mHomeMainActivity != null && mCurrentMode != Mode.NORMAL_MODE_EDIT) {
                    startAnimate(true);
                }

                TeamPrefs.setAppSortedMode(true);
                if (mTitleBar != null) {
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                }
                break;
        }

        // Assigned last because every branch above compares against the previous mode.
        mCurrentMode = mode;
    }

    /**
     * The edit bar and footer always move in opposite directions. Entering edit slides the bar in
     * and the footer out, leaving the footer GONE; leaving edit does the reverse. Both views are
     * made visible at animation start so they can be seen while moving, and the animations are
     * loaded fresh on each call.
     */
    private void startAnimate(boolean isEditMode) {
        mTabAppEditView.setVisibility(View.VISIBLE);
        Animation tabAppEditEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_enter);
        Animation tabAppEditExit = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_exit);
        tabAppEditEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTabAppEditView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTabAppEditView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tabAppEditExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTabAppEditView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTabAppEditView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (isEditMode) {
            mTabAppEditView.startAnimation(tabAppEditEnter);
        } else {
            mTabAppEditView.startAnimation(tabAppEditExit);
        }

        Animation footerEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_enter);
        Animation footerEditExit = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_exit);

        footerEnter.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mHomeMainActivity.getMFooterGridMenu().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHomeMainActivity.getMFooterGridMenu().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        footerEditExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mHomeMainActivity.getMFooterGridMenu().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHomeMainActivity.getMFooterGridMenu().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (isEditMode) {
            // Entering edit plays the footer's exit animation, and leaving edit plays its enter
            // animation.
            mHomeMainActivity.getMFooterGridMenu().startAnimation(footerEditExit);
        } else {
            mHomeMainActivity.getMFooterGridMenu().startAnimation(footerEnter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            TrackUtil.traceEvent("bottombar_app");
        }
        if (!hidden && mTitleBar != null) {
            if(!TextUtils.isEmpty(TeamPrefs.getStringTeamParam("appTabName"))) {
                mTitleBar.setTopTitle(TeamPrefs.getStringTeamParam("appTabName"));
            }else {
                mTitleBar.setTopTitle(R.string.footer_menu_app);
            }
        }
        if (!hidden) {
            CurrentCompanyCountChecker.trackEvent("perspace_applicationTab_click");
        }
    }
}
