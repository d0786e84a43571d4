/*
 * Lists recommended apps in a vertical RecyclerView: AppCenterModel fetches the list and delivers
 * it to getAppListRecommendSuccess, which passes it to the adapter. The adapter's listener sends
 * item taps to the app detail page and add-button taps through a switch on openStatus. Status 1
 * goes to a purchase page, an access-control page or DredgeAppActivity; status 2 and status 3
 * request the app through AccountUtil and set reqStatus to 2 on success, and status 3 with
 * reqStatus already 2 opens the app. App-change events from the bus trigger a fresh list request.
 * Registrations made in onCreate are removed in onDestroy.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.event.DredgeAppEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;

import java.util.List;

/**
 * 精品应用
 */
public class BoutiqueAppActivity extends SwipeBackActivity implements AppCenterModel.IAppListRecommendCallback {
    /**
     * 应用列表
     */
    private RecyclerView mAppList;
    /**
     * 推荐应用
     */
    private BoutiqueAppAdapter mMoreAppAdapter;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is a fixed string resource, not taken from any app data.
        mTitleBar.setTopTitle(R.string.app_boutique);
    }

    /**
     * app变化事件监视
     */
    private DredgeAppEventClass mEventClass = new DredgeAppEventClass();
    /**
     * 推荐应用模型
     */
    private AppCenterModel mAppCenterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_center_boutique);
        initActionBar(this);
        // The adapter must exist before the list is requested, because the success callback writes
        // straight into mMoreAppAdapter.
        initLayout();
        BusProvider.register(mEventClass);

        mAppCenterModel = new AppCenterModel();
        mAppCenterModel.register(this);
        // The result arrives through getAppListRecommendSuccess or getAppListRecommendFail, both
        // implemented below.
        mAppCenterModel.getRecommendAppList();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the model and the bus so neither calls back after
        // destruction.
        mAppCenterModel.unregister(this);
        BusProvider.unregister(mEventClass);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        mAppList = (RecyclerView) findViewById(R.id.rv_app_list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAppList.setLayoutManager(layoutManager);

        mMoreAppAdapter = new BoutiqueAppAdapter(this);
        mAppList.setAdapter(mMoreAppAdapter);

        mMoreAppAdapter.setListener(new BoutiqueAppAdapter.IListener() {
            @Override
            public void onItemClick(int position, PortalModel portalModel) {
                ActivityIntentTools.gotoAppDetailActivity(BoutiqueAppActivity.this,portalModel);
            }

            @Override
            public void onAddBtnClick(int position, PortalModel portalModel) {
                // Apps with a blank id are ignored, so the tap does nothing.
                if (!StringUtils.isStickBlank(portalModel.getAppId())) {

                    // Only statuses 1, 2 and 3 act; any other value leaves the tap without effect.
                    switch (portalModel.openStatus) {
                        case 1:
                            // The purchase page opens only when all hold: the user is app manager,
                            // FIsFree is 1, orderUrl is non-empty and orderState is 1, 3, 4 or 5.
                            // For example orderState 2 fails the last test, so the tap falls to
                            // the access-control or DredgeAppActivity path.
                            if (TeamPrefs.getIsAppManager() && portalModel.FIsFree == 1
                                    && !TextUtils.isEmpty(portalModel.orderUrl)
                                    && (portalModel.orderState == 1
                                    || portalModel.orderState == 3
                                    || portalModel.orderState == 4
                                    || portalModel.orderState == 5)) {
                                // The URL passed here comes from AppCenterModel.getAppOrderUrl
                                // built from the model, not from orderUrl directly.
                                LightAppJump.openOnlyUrlInWebView(BoutiqueAppActivity.this,
                                            AppCenterModel.getAppOrderUrl(portalModel),
                                            getString(R.string.buy_app),
                                            true);
                            } else {
                                // Access control wins over the DredgeAppActivity path only when
                                // the flag is set and its index URL is non-empty.
                                if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                    LightAppJump.gotoAccessControlWebPage(BoutiqueAppActivity.this, portalModel);
                                } else {
                                    Intent intent = new Intent();
                                    // Passes the model and the category tag under these two extra
                                    // keys.
                                    intent.putExtra("extra_app_portal", portalModel);
                                    intent.putExtra("extra_app_category", "app_recommend");
                                    intent.setClass(BoutiqueAppActivity.this, DredgeAppActivity.class);
                                    startActivity(intent);
                                }
                            }
                            break;
                        case 2:
                            AccountUtil.getInstance();
                            AccountUtil.addApp(BoutiqueAppActivity.this, portalModel, null, new AccountUtil
                                    .AddAppListener() {
                                @Override
                                public void onAddListener(boolean isHighAuthorization) {
                                    // The model is the same object the adapter holds, so changing
                                    // reqStatus here and calling notifyDataSetChanged redraws that
                                    // row.
                                    portalModel.reqStatus = 2;
                                    mMoreAppAdapter.notifyDataSetChanged();
                                }

                                // Both error callbacks are empty, so a failed request leaves
                                // reqStatus and the list unchanged.
                                @Override
                                public void onError(SendMessageItem sendMessageItem) {

                                }

                                @Override
                                public void onError(String error) {

                                }
                            });

                            break;
                        case 3:
                            // Example: an app with openStatus 3 and reqStatus 0 is requested
                            // first; once onAddListener sets reqStatus to 2, the next tap on it
                            // opens the app here.
                            if (portalModel.reqStatus == 2) {
                                AppOperationsUtil.openApp(BoutiqueAppActivity.this, portalModel);
                            } else {
                                AccountUtil.getInstance();
                                AccountUtil.addApp(BoutiqueAppActivity.this, portalModel, null,new
                                        AccountUtil.AddAppListener() {
                                    @Override
                                    public void onAddListener(boolean isHighAuthorization) {
                                        portalModel.reqStatus = 2;
                                        mMoreAppAdapter.notifyDataSetChanged();
                                    }

                                     @Override
                                     public void onError(String error) {

                                     }

                                     @Override
                                     public void onError(SendMessageItem sendMessageItem) {

                                     }
                                 });
                            }
                            break;
                    }
                }
            }

            @Override
            public void onOpenApp(int position, PortalModel portalModel) {
                // The adapter's open action skips the status switch and opens the app directly.
                AppOperationsUtil.openApp(BoutiqueAppActivity.this, portalModel);
            }
        });
    }

    @Override
    public void getAppListRecommendSuccess(List<PortalModel> portalModels) {
        // Replaces the adapter data with the new list and redraws every row.
        mMoreAppAdapter.setData(portalModels);
        mMoreAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void getAppListRecommendFail() {

    }

    /**
     * 应用改变事件监视类
     */
    public class DredgeAppEventClass {
        @Subscribe
        public void onDredgeAppChange(DredgeAppEvent event) {
            // Every DredgeAppEvent triggers a fresh request, whatever its contents.
            mAppCenterModel.getRecommendAppList();
        }

        @Subscribe
        public void onAppDredgeEvent(AppDredgeEvent event) {
            // Only type 3 reloads the list; the null check covers events delivered before the
            // model exists.
            switch (event.getType()) {
                case 3:
                    if (mAppCenterModel != null) {
                        mAppCenterModel.getRecommendAppList();
                    }
                    break;
            }
        }
    }
}
