/*
 * Shows the detail screen for one app and drives its main action button. The model and app id
 * arrive as intent extras, and the header views are filled from them. The presenter is then asked
 * for the detail, which arrives in onGotAppDetail. Unless the app type is 5, that callback asks
 * for the status, and onGotAppStatus re-renders through initPortalModel. The button's text and tap
 * action depend on four things: whether the local chosen-app store has the app, whether the user
 * is an app manager, openStatus and orderState. An inner bus subscriber and a notify-admin model
 * are registered in onCreate, and both are unregistered in onDestroy.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.event.xtapp.ShareMsgEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.AppDetailImageAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.ui.activity.AppShareQRCodeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the presenter's view, as the click listener for the two tabs and the customer-service
 * link, and as the callback for the admin-notify model.
 */
public class AppDetailActivity extends SwipeBackActivity implements AppDetailCapacity.IAppDetailView, View.OnClickListener, PersonalMoreAppListModel.INotifyAdminOpenAppCallback {
    /**
     * This key carries the serialized PortalModel in the starting intent, and onBackPressed also
     * uses it to hand the possibly updated model back as the result.
     */
    public static final String BUNDLE_EXTRA_PORTAL = "portal";
    public static final String BUNDLE_EXTRA_EXTRA_APPID = "extra_appId";
    public static final String BUNDLE_EXTRA_EXTRA_CATEGORY = "category";
    public static final String BUNDLE_EXTRA_EXTRA_APPNAME = "extra_appName";
    private final int REQ_CODE_GET_CONTACT = 1;

    private ListView mListView;
    private RelativeLayout mTabIntro;
    private RelativeLayout mTabCase;
    private TextView mIntroduce, mCase;
    private View mIntroduceLine, mCaseLine;
    private AppDetailImageAdapter adapter;
    private TextView portal_app_title_txt;
    private ImageView detail_app_img;
    private TextView portal_ver_txt;
    private TextView portal_app_detail_con, tv_introduce, tv_developer;
    private LinearLayout ll_company_authData;
    /**
     * Can stay null when no model extra is passed; onGotAppDetail replaces it only with a non-null
     * result, so a failed fetch keeps the previous model.
     */
    private PortalModel portalModel;
    private TextView add_app_btn;
    private View mDivideLineA, mDivideLineB;
    private View ll_developer, viewAuth, layoutAppExtraInfo, viewFree, viewBout;
    private TextView mTagOfficial, mTagAuth, mTagPay, mFree30day;
    private LinearLayout mTagList, mAppTab;
    private TextView tvAuth, mCustomerService;
    private ImageView ivAuth;
    private PersonalMoreAppListModel mPersonalMoreAppListModel;
    private DialogBottom mBottomDialog;

    /**
     * Copied onto portalModel.imageStatus each time initPortalModel runs; nothing in this class
     * changes it.
     */
    private ImageUitls.ImageStatus status = ImageUitls.ImageStatus.IMAGELOGO;
    /**
     * Optional category extra; when it is null, addApp passes a null data helper, and the click
     * handler forwards it unchanged to DredgeAppActivity.
     */
    private String category = null;
    /**
     * The message created when the app manager is notified; a ShareMsgEvent counts only if its
     * msgId equals this item's msgId.
     */
    private SendMessageItem mSendShareMessageItem;
    private BusEvent mBusEvent = new BusEvent();
    private AppDetailPresenter presenter;
    /**
     * Queried by app id; a non-null result is treated throughout as the app already being in the
     * user's local list.
     */
    private XTAppChooseDaoHelper appChooseDaoHelper;
    /**
     * Taken from the extra, or from the model's id when the extra is empty; getAppDetail requests
     * and the bus type-3 reload use it.
     */
    private String appId;

    @Override
    public void onClick(View v) {
        // Only the customer-service link and the two tab headers are routed here; the add button
        // and the developer row have their own listener in initViewsEvent.
        switch (v.getId()) {
            case R.id.tv_customer_service:
                // Prefers the loaded model's id, so a model fetched after launch wins over the
                // launch extra.
                presenter.openCustService(this,
                        portalModel != null ? portalModel.getAppId() : appId);
                TrackUtil.traceEvent("feedback_open");
                break;
            // Intro tab: moves the underline, highlights its label, shows the description and
            // reloads the image list with infoUrls; a null array reloads an empty list so case
            // images do not stay on screen.
            case R.id.rl_tab_intro:
                mIntroduceLine.setVisibility(View.VISIBLE);
                mCaseLine.setVisibility(View.INVISIBLE);

                mIntroduce.setTextColor(getResources().getColor(R.color.btn_normal));
                mCase.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));

                tv_introduce.setVisibility(View.VISIBLE);
                portal_app_detail_con.setVisibility(View.VISIBLE);

                if (adapter != null) {
                    if (portalModel.infoUrls != null) {
                        adapter.reload(Arrays.asList(portalModel.infoUrls));
                    } else {
                        adapter.reload(new ArrayList<String>());
                    }
                }
                break;
            // Case tab mirrors the intro tab. The description views are set to GONE rather than
            // INVISIBLE, so the image list moves up into their space.
            case R.id.rl_tab_case:
                mIntroduceLine.setVisibility(View.INVISIBLE);
                mCaseLine.setVisibility(View.VISIBLE);

                mIntroduce.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                mCase.setTextColor(getResources().getColor(R.color.btn_normal));

                tv_introduce.setVisibility(View.GONE);
                portal_app_detail_con.setVisibility(View.GONE);
                if (adapter != null) {
                    if (portalModel.infoCaseUrls != null) {
                        adapter.reload(Arrays.asList(portalModel.infoCaseUrls));
                    } else {
                        adapter.reload(new ArrayList<String>());
                    }
                }
                break;
        }
    }

    /**
     * Sets hasNotice only on the in-memory model; doAddApp then shows the already-notified dialog
     * instead of notifying the manager again, and onBackPressed returns the flag to the caller.
     */
    @Override
    public void notifySuccess() {
        if (portalModel != null) {
            portalModel.hasNotice = true;
        }
    }

    /**
     * Leaves hasNotice false, so the next add tap on an app that cannot be opened sends the
     * manager notification again.
     */
    @Override
    public void notifyFail() {

    }

    /**
     * Bus subscriber for dredge and share events; AppDredgeEvent types other than 0, 1 and 3 are
     * ignored.
     */
    private class BusEvent {
        @Subscribe
        public void onPortalModelChange(AppDredgeEvent event) {
            switch (event.getType()) {
                // Type 0 is posted by addApp on success, so this screen also receives its own
                // event and reapplies the same added style.
                case 0:
                    add_app_btn.setText(AndroidUtils.s(R.string.app_detail_1));
                    add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                    add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    break;
                // Type 1 comes after a successful open (see onOpenOrExpAppSuc). Only the text
                // changes here; the colors and background stay as they were.
                case 1:
                    add_app_btn.setText(AndroidUtils.s(R.string.app_detail_2));
                    break;
                // Type 3 refetches the detail, which restarts the detail-then-status chain and
                // re-renders the whole header.
                case 3:
                    if (!TextUtils.isEmpty(appId) && presenter != null) {
                        presenter.getAppDetail(AppDetailActivity.this, appId);
                    }
                    break;
            }
        }

        @Subscribe
        public void onEvent(ShareMsgEvent event) {
            // The msgId match means only the notification message this screen created triggers the
            // admin-open request for the current app; shares from elsewhere are ignored.
            if (event.getMessageItem() != null && mSendShareMessageItem != null && event.getMessageItem().msgId.equals(mSendShareMessageItem.msgId)) {
                if (mPersonalMoreAppListModel != null && portalModel != null) {
                    mPersonalMoreAppListModel.notifyAdminOpenApp(portalModel.getAppId());
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters here. initViewsValue writes into views found by initFindViews and may call
        // presenter.getAppDetail, so both the views and the presenter must exist first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_details_layout);
        initActionBar(this);
        presenter = new AppDetailPresenter();
        presenter.setIView(this);
        appChooseDaoHelper = new XTAppChooseDaoHelper("");
        initFindViews();
        initViewsValue();
        initViewsEvent();
        presenter.start();
        // Registered only after the views exist, because handlers change add_app_btn; paired with
        // the unregister in onDestroy.
        BusProvider.getInstance().register(mBusEvent);
        mPersonalMoreAppListModel = new PersonalMoreAppListModel();
        // Paired with unregister in onDestroy so the model stops calling back into a destroyed
        // activity.
        mPersonalMoreAppListModel.register(this);
    }


    /**
     * The right title button opens the share bottom sheet; the left button goes through
     * onBackPressed so that the model is returned as the result.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(AndroidUtils.s(R.string.app_detail_3));
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnIcon(R.drawable.sel_app_detail_share_qrcode);
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperateForQRCode();
            }
        });
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls the override below rather than finish(), so setResult still runs.
                onBackPressed();

            }
        });
    }

    /**
     * Most widgets live in a header inflated into the list, so they are found on head, not on the
     * activity. The header is added as non-selectable, and before setAdapter as older ListView
     * versions require.
     */
    private void initFindViews() {
        mListView = (ListView) findViewById(R.id.lv_images);
        View head = LayoutInflater.from(this).inflate(R.layout.act_app_details_layout_head, null);
        mListView.addHeaderView(head, null, false);

        // Looked up on the activity layout, not the header, so it stays outside the scrolling
        // list.
        mCustomerService = (TextView) findViewById(R.id.tv_customer_service);
        mCustomerService.setOnClickListener(this);

        portal_app_title_txt = (TextView) head.findViewById(R.id.portal_app_title_txt);
        portal_ver_txt = (TextView) head.findViewById(R.id.portal_ver_txt);
        portal_app_detail_con = (TextView) head.findViewById(R.id.portal_app_detail_con);
        detail_app_img = (ImageView) head.findViewById(R.id.detail_app_img);
        add_app_btn = (TextView) head.findViewById(R.id.add_app_btn);
        tv_introduce = (TextView) head.findViewById(R.id.tv_introduce);
        tv_developer = (TextView) head.findViewById(R.id.head_tv_developer);
        ll_developer = head.findViewById(R.id.head_ll_developer);
        viewAuth = head.findViewById(R.id.include_auth_type);
        ll_company_authData = (LinearLayout) head.findViewById(R.id.ll_company_authData);
        ivAuth = (ImageView) head.findViewById(R.id.iv_auth_type);
        tvAuth = (TextView) head.findViewById(R.id.tv_auth_type);
        layoutAppExtraInfo = head.findViewById(R.id.layout_app_extra);
        // Both views are looked up inside the extra-info block, which showExtraInfo hides.
        viewFree = layoutAppExtraInfo.findViewById(R.id.tv_free);
        viewBout = layoutAppExtraInfo.findViewById(R.id.tv_bout);

        mAppTab = (LinearLayout) head.findViewById(R.id.ll_app_tab);
        mIntroduce = (TextView) head.findViewById(R.id.tv_intro);
        mIntroduceLine = head.findViewById(R.id.v_intro_line);
        mCase = (TextView) head.findViewById(R.id.tv_case);
        mCaseLine = head.findViewById(R.id.v_case_line);

        mTabIntro = (RelativeLayout) head.findViewById(R.id.rl_tab_intro);
        mTabCase = (RelativeLayout) head.findViewById(R.id.rl_tab_case);
        mTabIntro.setOnClickListener(this);
        mTabCase.setOnClickListener(this);

        mDivideLineA = head.findViewById(R.id.v_divide_line_A);
        mDivideLineB = head.findViewById(R.id.v_divide_line_B);

        mTagOfficial = (TextView) head.findViewById(R.id.tv_official);
        mTagAuth = (TextView) head.findViewById(R.id.tv_auth);
        mTagPay = (TextView) head.findViewById(R.id.tv_pay);
        mTagList = (LinearLayout) head.findViewById(R.id.app_center_list_item_label);
        mFree30day = (TextView) head.findViewById(R.id.tv_free30);
        // Starts hidden; nothing in this class shows it again.
        mFree30day.setVisibility(View.GONE);

        // Adapter for the image URL lists; the tabs and initPortalModel replace its contents
        // through reload.
        adapter = new AppDetailImageAdapter(this, R.layout.act_appdetail_image_list_item);
        mListView.setAdapter(adapter);
    }

    /**
     * Expects the intent to carry extras, since data is dereferenced without a check. The title is
     * set from the name extra first, so something is visible before the model renders.
     */
    private void initViewsValue() {
        Bundle data = getIntent().getExtras();
        portalModel = (PortalModel) data.getSerializable(BUNDLE_EXTRA_PORTAL);
        appId = data.getString(BUNDLE_EXTRA_EXTRA_APPID);
        String appName = data.getString(BUNDLE_EXTRA_EXTRA_APPNAME);
        portal_app_title_txt.setText(appName);
        category = data.getString(BUNDLE_EXTRA_EXTRA_CATEGORY);
        // With an empty id extra, the model's id fills appId so later fetches and customer service
        // still have an id.
        if (TextUtils.isEmpty(appId) && portalModel != null) {
            appId = portalModel.getAppId();
        }
        if (portalModel != null) {
            initPortalModel();
            // An app of type 5 is rendered from the passed model only and never fetched. Example:
            // a model with appType 5 renders and returns before getAppDetail.
            if (portalModel.getAppType() == 5) {
                return;
            }
        }
        // If there is neither a model nor an id, nothing is fetched and only the title from the
        // extra is shown.
        if (!TextUtils.isEmpty(appId)) {
            presenter.getAppDetail(this, appId);
        }

    }

    /**
     * Needs a non-null portalModel. The tab bar appears only when infoCaseUrls has at least one
     * entry. Example: a zero-length array hides the tabs, shows divider A and hides divider B.
     */
    private void initPortalModel() {
        if (adapter != null) {
            if (portalModel.infoCaseUrls != null && portalModel.infoCaseUrls.length > 0) {
                mAppTab.setVisibility(View.VISIBLE);
                mIntroduceLine.setVisibility(View.VISIBLE);
                mCaseLine.setVisibility(View.INVISIBLE);
                mDivideLineA.setVisibility(View.GONE);
                mDivideLineB.setVisibility(View.VISIBLE);

                mIntroduce.setTextColor(getResources().getColor(R.color.btn_normal));
                mCase.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));

            } else {
                mAppTab.setVisibility(View.GONE);
                mIntroduceLine.setVisibility(View.VISIBLE);
                mCaseLine.setVisibility(View.INVISIBLE);
                mDivideLineA.setVisibility(View.VISIBLE);
                mDivideLineB.setVisibility(View.GONE);
            }
            // A null infoUrls leaves whatever the adapter already holds.
            if (portalModel.infoUrls != null) {
                adapter.reload(Arrays.asList(portalModel.infoUrls));
            }
        }
        // The text, tags and button are set first; then the extra-info block, the image status and
        // the logo with its placeholder drawable.
        setPortModelDetails();
        showExtraInfo(portalModel);
        portalModel.imageStatus = status;
        ImageLoaderUtils.displayCornerByPercentage(this, portalModel.getAppLogo(), detail_app_img, R.drawable.app_img_app_normal);
    }

    /**
     * Hides the extra-info block whenever a model is given. The pay tag is shown only when FIsFree
     * equals 1 and hidden for any other value.
     */
    public void showExtraInfo(PortalModel portalModel) {
        if (portalModel != null) {
            // Compared first so setVisibility is called only when the block is not already gone.
            if (layoutAppExtraInfo.getVisibility() != View.GONE) {
                layoutAppExtraInfo.setVisibility(View.GONE);
            }

            // 付费
            if (portalModel.FIsFree == 1) {
                mTagPay.setVisibility(View.VISIBLE);
            } else {
                mTagPay.setVisibility(View.GONE);
            }

            if (portalModel.fIsBout) {
                viewBout.setVisibility(View.GONE);
            } else {
                if (viewBout.getVisibility() != View.GONE) {
                    viewBout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One listener serves the add button and the developer row. It does nothing until portalModel
     * is set, so taps made before the detail loads are dropped.
     */
    private void initViewsEvent() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (portalModel == null) {
                    return;
                }
                if (v == add_app_btn) {
                    // Re-queried on every tap, so an app added in another screen is seen as
                    // present.
                    PortalModel item = appChooseDaoHelper.query(String.valueOf(portalModel.getAppId()));
                    // Users who are not app managers get only two outcomes: open the app if it is
                    // stored locally, otherwise go through doAddApp.
                    if (!TeamPrefs.getIsAppManager()) {
                        if (item != null) {
                            AppOperationsUtil.openApp(AppDetailActivity.this, portalModel);

                        } else {
                            doAddApp();
                        }
                    } else {

                        // A manager goes to the purchase page only when all of these hold: the
                        // order URL is non-empty, FIsFree is 1, and orderState is 1, 3, 4 or 5.
                        // Example: orderState 2 falls through to the openStatus switch.
                        if (TeamPrefs.getIsAppManager() && !TextUtils.isEmpty(portalModel.orderUrl) && portalModel.FIsFree == 1 &&
                                (portalModel.orderState == 1 || portalModel.orderState == 3 ||
                                        portalModel.orderState == 4 || portalModel.orderState == 5)) {
                            LightAppJump.openOnlyUrlInWebView(AppDetailActivity.this,
                                    AppCenterModel.getAppOrderUrl(portalModel), getString(R.string.buy_app), true);
                        } else {
                            // For managers, openStatus 1 leads to purchase, access control or the
                            // dredge screen, and 2 and 3 open or add; any other value does
                            // nothing.
                            switch (portalModel.openStatus) {
                                case 1:
                                    // Unlike the check above, this purchase check does not require
                                    // a non-empty order URL.
                                    if (portalModel.FIsFree == 1 &&
                                            (portalModel.orderState == 1 || portalModel.orderState == 3 ||
                                                    portalModel.orderState == 4 || portalModel.orderState == 5)) {
                                        LightAppJump.openOnlyUrlInWebView(AppDetailActivity.this,
                                                AppCenterModel.getAppOrderUrl(portalModel), getString(R.string.buy_app), true);
                                    } else {
                                        // The access-control page is used only when the flag is
                                        // set and its index URL is non-empty; otherwise the dredge
                                        // screen opens.
                                        if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                            LightAppJump.gotoAccessControlWebPage(AppDetailActivity.this, portalModel);
                                        } else {
                                            // DredgeAppActivity reads the model and the category
                                            // under these two keys.
                                            Intent intent = new Intent();
                                            intent.putExtra("extra_app_portal", portalModel);
                                            intent.putExtra("extra_app_category", category);
                                            intent.setClass(AppDetailActivity.this, DredgeAppActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                    break;
                                case 2:
                                    if (item != null) {
                                        AppOperationsUtil.openApp(AppDetailActivity.this, portalModel);
                                    } else {
                                        doAddApp();
                                    }
                                    break;
                                case 3:
                                    if (item != null) {
                                        AppOperationsUtil.openApp(AppDetailActivity.this, portalModel);
                                    } else {
                                        doAddApp();
                                    }
                                    break;
                            }
                        }
                    }
                } else if (v == ll_developer) {
                    // Passes the app id under this key to the enterprise detail screen; this
                    // activity stays on the back stack.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle_extra_developer_appid", portalModel.getAppId());
                    ActivityIntentTools
                            .gotoActivityNotFinishWithBundle(AppDetailActivity.this, AppEnterpriseDetailActivity.class,
                                    bundle);
                }
            }
        };
        add_app_btn.setOnClickListener(listener);
        ll_developer.setOnClickListener(listener);
    }

    /**
     * Returns early without a model or without a non-empty id string. openStatus 2 adds at once;
     * otherwise canOpen decides between notifying the manager and adding.
     */
    private void doAddApp() {
        if (portalModel == null || !StringUtils.hasText(String.valueOf(portalModel.getAppId()))) {
            return;
        }
        if (portalModel.openStatus == 2) {
            addApp();
        } else {
            // 判断是否可以开启，否则，显示通知管理员
            if (portalModel.canOpen == 0) {
                if (!portalModel.hasNotice) {
                    // The created message item is stored so the later ShareMsgEvent with the same
                    // msgId can trigger the admin-open request.
                    AccountUtil.notifyAppManager(this, portalModel,
                            getString(R.string.apply_dredge_app_content_user), R.string.app_store_notify_app_manager, new AccountUtil.INotifyAppManagerListener() {
                                @Override
                                public void onMessageCreate(SendMessageItem item) {
                                    mSendShareMessageItem = item;
                                }
                            });
                } else {
                    DialogFactory.showMyDialog1Btn(this, null, getString(R.string.already_notify_app_manager), getString(R.string.got_it), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {

                        }
                    });
                }
            } else {
                // The model is flagged as deleted before being handed to addApp.
                portalModel.setDeleted(true);
                addApp();

                // Records the add event with a fixed source label for tracking.
                TrackUtil.sendAppAddToUmeng("应用详情");
            }
        }
    }

    /**
     * Builds a category data helper only when category is set, otherwise passes null. The listener
     * then restyles the button from the add result.
     */
    private void addApp() {
        AppCenterDataHelper dataHelper = null;
        if (category != null) {
            dataHelper = new AppCenterDataHelper(AppDetailActivity.this, category);
        }
        AccountUtil.getInstance();
        AccountUtil.addApp(this, portalModel, dataHelper,
                new AccountUtil.AddAppListener() {
                    @Override
                    public void onAddListener(boolean isOk) {
                        // On success the button takes the added style and a type-0 event tells
                        // other screens; on failure it goes back to the add style.
                        if (isOk) {

                            add_app_btn.setText(AndroidUtils.s(R.string.app_detail_1));
                            add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                            add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                            AppDredgeEvent event = new AppDredgeEvent();
                            event.setType(0);
                            event.setPortalModel(portalModel);
                            BusProvider.postOnMain(event);

                        } else {

                            add_app_btn.setText(AndroidUtils.s(R.string.app_detail_2));
                            add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                            add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showMessage(AppDetailActivity.this, msg);
                    }

                    @Override
                    public void onError(SendMessageItem item) {
                        mSendShareMessageItem = item;
                    }
                });

    }

    /**
     * The literal string "null" counts as empty here. Example: version "null" clears and hides the
     * version view, and an empty note replaces the intro label with the app_detail_4 text.
     */
    private void setPortModelDetails() {
        String name = portalModel.getAppName();
        String ver = portalModel.getAppClientVersion();
        String detail = portalModel.getAppNote();
        if (StringUtils.hasText(name) && !"null".equals(name)) {
            portal_app_title_txt.setText(name);
        } else {
            portal_app_title_txt.setText("");
        }

        if (StringUtils.hasText(ver) && !"null".equals(ver)) {
            portal_ver_txt.setText(ver);
        } else {
            portal_ver_txt.setText("");
            portal_ver_txt.setVisibility(View.GONE);
        }


        if (StringUtils.hasText(detail) && !"null".equals(detail)) {
            portal_app_detail_con.setText(detail);
        } else {
            portal_app_detail_con.setText("");
            tv_introduce.setText(AndroidUtils.s(R.string.app_detail_4));
        }

        // A blank developer domain shows the app_detail_5 resource instead.
        if (!StringUtils.isStickBlank(portalModel.domainName)) {
            tv_developer.setText(portalModel.domainName);
        } else {
            tv_developer.setText(R.string.app_detail_5);
        }

        // AUTHED_YZJ shows mTagAuth and AUTHED_OFFICIAL shows mTagOfficial; any other authType
        // hides both.
        if (portalModel.authType == PortalModel.AUTHED_YZJ) {
            mTagAuth.setVisibility(View.VISIBLE);
            mTagOfficial.setVisibility(View.GONE);
        } else if (portalModel.authType == PortalModel.AUTHED_OFFICIAL) {
            mTagAuth.setVisibility(View.GONE);
            mTagOfficial.setVisibility(View.VISIBLE);
        } else {
            viewAuth.setVisibility(View.INVISIBLE);
            mTagAuth.setVisibility(View.GONE);
            mTagOfficial.setVisibility(View.GONE);
        }
        // Whatever the authType, the auth block ends up GONE.
        viewAuth.setVisibility(View.GONE);

        // Shows at most three tags, reuses existing child views and trims the extras. Example: 3
        // children and 2 tags fill indices 0 and 1, then remove 1 view at index 2.
        if (portalModel.getTags() != null && portalModel.getTags().length > 0) {
            mTagList.setVisibility(View.VISIBLE);

            TextView tvTag = null;
            LinearLayout.LayoutParams params = null;
            for (int i = 0; i < portalModel.getTags().length && i < 3; i++) {
                tvTag = (TextView) mTagList.getChildAt(i);
                if (tvTag == null) {
                    tvTag = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tag, null);
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // LinearLayout margins are in pixels, so this gap does not scale with screen
                    // density.
                    params.rightMargin = 10;
                    mTagList.addView(tvTag, params);
                }
                tvTag.setText(portalModel.getTags()[i]);
            }
            int count = mTagList.getChildCount();
            if (count > portalModel.getTags().length) {
                mTagList.removeViews(portalModel.getTags().length, count - portalModel.getTags().length);
            }
        } else {
            mTagList.setVisibility(View.GONE);
        }
        // Runs last because it depends on the fields set above and on the local-store query.
        setBtnStyle();
    }

    /**
     * Needs a non-null app id. Each branch overwrites the one before: first the base add style,
     * then the stored or not-stored text, then manager rules.
     */
    private void setBtnStyle() {
        if (portalModel != null && portalModel.getAppId() != null) {
            PortalModel item = appChooseDaoHelper.query(String.valueOf(portalModel.getAppId()));
            add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
            add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add);
            if (item != null) {
                add_app_btn.setText(AndroidUtils.s(R.string.app_detail_1));
                add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
            } else {
                add_app_btn.setText(AndroidUtils.s(R.string.app_detail_2));
            }

            // For managers, an order URL with orderState 1, 3, 4 or 5 shows the app_detail_11
            // text, whatever the value of FIsFree.
            if (TeamPrefs.getIsAppManager() && !TextUtils.isEmpty(portalModel.orderUrl) &&
                    (portalModel.orderState == 1 || portalModel.orderState == 3 ||
                            portalModel.orderState == 4 || portalModel.orderState == 5)) {
                add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add);
                add_app_btn.setText(AndroidUtils.s(R.string.app_detail_11));
            } else if (TeamPrefs.getIsAppManager()) {
                switch (portalModel.openStatus) {
                    // openStatus 1 forces the add style even when the app is stored locally;
                    // values other than 1, 2 and 3 keep the result of the earlier rules.
                    case 1:
                        add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                        add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add);
                        add_app_btn.setText(AndroidUtils.s(R.string.app_detail_2));
                        break;
                    case 2:
                        if (item != null) {
                            add_app_btn.setText(AndroidUtils.s(R.string.app_detail_1));
                            add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                            add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                        } else {
                            add_app_btn.setText(AndroidUtils.s(R.string.app_detail_2));
                        }
                        break;
                    case 3:
                        if (item != null) {
                            add_app_btn.setText(AndroidUtils.s(R.string.app_detail_1));
                            add_app_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                            add_app_btn.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                        } else {
                            add_app_btn.setText(AndroidUtils.s(R.string.app_detail_2));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sends the app-list notification and unregisters both listeners before super.onDestroy, so no
     * bus or model callback reaches the destroyed views.
     */
    @Override
    protected void onDestroy() {
        AppUtil.sendNotifyAppListAction();
        BusProvider.getInstance().unregister(mBusEvent);
        mPersonalMoreAppListModel.unregister(this);
        super.onDestroy();
    }

    /**
     * Every returning result, whatever its requestCode, re-queries the local store and restyles
     * the button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setBtnStyle();
    }

    /**
     * Inflates one row layout for a single auth-data string; onGotAppStatus adds one such row per
     * entry.
     */
    private View getConTextView() {
        return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_textview, null);
    }


    /**
     * Returns the in-memory model as RESULT_OK so the caller sees fields changed here, such as
     * hasNotice and reqStatus; with no model the default result stands.
     */
    @Override
    public void onBackPressed() {
        if (portalModel != null) {
            Intent data = new Intent();
            data.putExtra(BUNDLE_EXTRA_PORTAL, portalModel);
            setResult(Activity.RESULT_OK, data);
        }
        super.onBackPressed();
    }

    /**
     * Rebuilds the auth-data rows from scratch each call, and hides the block for a null or empty
     * array. isOpen is not read; the header is re-rendered afterwards when a model exists.
     */
    @Override
    public void onGotAppStatus(boolean isOpen, String[] authDatas) {
        if (authDatas != null && authDatas.length > 0) {
            ll_company_authData.setVisibility(View.VISIBLE);
            ll_company_authData.removeAllViews();
            if (authDatas == null || authDatas.length <= 0) {
                return;
            }
            // One inflated row per string, added in array order.
            for (int i = 0; i < authDatas.length; i++) {
                View featureView = getConTextView();
                if (featureView == null) {
                    return;
                } else {
                    TextView tv_company_authentication_fail_content = (TextView) featureView.findViewById(R.id.tv_company_authentication_fail_content);
                    tv_company_authentication_fail_content.setText(authDatas[i]);
                    ll_company_authData.addView(featureView);
                }
            }
        } else {
            ll_company_authData.setVisibility(View.GONE);
        }
        if (portalModel != null) {
            initPortalModel();
        }
    }

    /**
     * A null pm keeps the current model. Apps of type 5 skip the status request and render at
     * once; others render in onGotAppStatus.
     */
    @Override
    public void onGotAppDetail(PortalModel pm) {
        if (pm != null) {
            portalModel = pm;
        }
        if (portalModel != null && portalModel.getAppType() != 5) {
            presenter.getAppStatus(this, portalModel.getAppId());
        } else {
            if (portalModel != null)
                initPortalModel();
        }
    }

    /**
     * Acts only when sys is true, and needs a non-null portalModel. It runs doAddApp, sets
     * reqStatus to 2, and posts a type-1 event that changes the button text.
     */
    @Override
    public void onOpenOrExpAppSuc(boolean sys) {
        if (sys) {
            doAddApp();
            portalModel.reqStatus = 2;
            AppDredgeEvent event = new AppDredgeEvent();
            event.setType(1);
            event.setPortalModel(portalModel);
            BusProvider.getInstance().postOnMain(event);
        }
    }

    /**
     * Not used; the presenter is created and wired with setIView in onCreate.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * Builds the bottom sheet once and caches it; later taps call show on the cached dialog. Item
     * 0 starts person selection to share the model and item 1 opens the QR code screen; item 2 has
     * no case.
     */
    private void showOperateForQRCode() {
        if (mBottomDialog == null) {
            mBottomDialog = new DialogBottom(this);
            List<String> itemIDs = new ArrayList<String>();
            itemIDs.add(AndroidUtils.s(R.string.app_detail_6));
            itemIDs.add(AndroidUtils.s(R.string.app_detail_7));
            itemIDs.add(AndroidUtils.s(R.string.app_detail_8));
            mBottomDialog.initItems(itemIDs, new DialogBottom.DialogBottomItemListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            AccountUtil.selectPerson(AppDetailActivity.this, portalModel, AndroidUtils.s(R.string.app_detail_9), null);
                            break;
                        case 1:
                            Intent intent = new Intent();
                            intent.setClass(AppDetailActivity.this, AppShareQRCodeActivity.class);
                            intent.putExtra("extra_portal_model", portalModel);
                            startActivity(intent);
                            break;
                    }
                }
            });
        } else {
            mBottomDialog.show();
        }
    }
}
