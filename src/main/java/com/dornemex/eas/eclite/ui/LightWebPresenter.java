/*
 * Tracks a light app's paid-service state for its view and supplies a "contact customer service"
 * title button. The caller sets the view and app id, then calls start, which creates the service
 * model, registers for its callbacks and requests app detail. If the detail has FIsFree == 1, the
 * presenter asks whether the app has expired. Then it either renders an expiry reminder or shows
 * the remaining days, taken from a per-app cache in TeamPrefs or refreshed from the server.
 * remindAdminDredgeApp and onDestroy use the model, so they need start to have run first.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.dornemex.eas.eclite.message.openserver.AppGetCsPubByAppidResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class LightWebPresenter implements BasePresenter, AppServiceLifeModel.ICallback,
        AppServiceLifeModel.IGetAppDetailCallback,
        AppServiceLifeModel.INoteAppExpiredCallback {

    private String mAppId;
    private LightWebIView iView;
    private AppServiceLifeModel mAppServiceLifeModel;
    //任务Id
    private int mTaskId;

    public void setIView(LightWebIView iView) {
        this.iView = iView;
    }

    private PortalModel mPortalModel;

    public PortalModel getPortalModel() {
        return mPortalModel;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    @Override
    public void start() {
        mAppServiceLifeModel = new AppServiceLifeModel();
        mAppServiceLifeModel.register(this);
        mAppServiceLifeModel.getAppDetail(mAppId);
    }

    //通知管理员去开通应用
    public void remindAdminDredgeApp() {
        // Asks the server to notify admins about this expired app. Its success and failure
        // callbacks below take no action.
        mAppServiceLifeModel.toAdminByExpireApp(mAppId);
    }

    //联系公共号
    public void initAppCustService(final Activity context, String appId) {
        // A blank app id returns before any request is made, so mTaskId keeps its previous value.
        if (StringUtils.isStickBlank(appId)) {
            return;
        }

        AppDetailPresenter.ICustSerCallback iCustSerCallback = new AppDetailPresenter.ICustSerCallback() {
            @Override
            public void onCallBack(final PersonDetail item, final AppGetCsPubByAppidResponse result) {
                // Nothing is added to the title unless the server marks customer service as
                // configured.
                if (result.fConfig) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no public account configured, this opens the generic customer
                            // service. Otherwise the account is followed first when subscribe is
                            // 1, then managers (manager == 1) open the public-account chat and
                            // others open a chat carrying result.eventData.
                            if (item == null) {
                                //客服公共号未配置
                                Me.get().openCustService(context);
                            } else {
                                //关注公共号
                                if (item.subscribe == 1) {
                                    AppOperationsUtil.remoteAttentionPublicAccount(context, item);
                                }
                                //公共号负责人，跳转到管理页面，否则跳转到聊天页面
                                if (item.manager == 1) {
                                    ActivityIntentTools.gotoPublicAccountChatActivity(context, item.name, item.id);
                                } else {
                                    ActivityIntentTools.gotoChatActivity(context, item, result.eventData);
                                }

                            }
                        }
                    };
                    //设置工作台应用标题右边的“联系客服”。
                    if (iView != null) {
                        iView.onRefreshAppTitle(onClickListener);
                    }
                }

            }
        };
        // The task id is kept so onDestroy can cancel the request if it is still running.
        mTaskId = AppDetailPresenter.gotoCustService(context, appId, iCustSerCallback);

    }

    public void onDestroy() {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
        // Unregistering stops further model callbacks from reaching this presenter after the view
        // is gone.
        mAppServiceLifeModel.unregister(this);
    }

    @Override
    public void isExpireByFeeAppSuccess(boolean isExpireByFeeApp, boolean isToAdmin, boolean isAppExpiredNoticed, int appOrderState, String appStartDate, String appOrderUrl) {
        // An expired paid app gets the reminder with the server's order details. Otherwise the
        // remaining days come from the server when the prefs flag for this app is true, or from
        // the cache. A cached value is shown only when it is positive.
        if (isExpireByFeeApp) {
            iView.renderRemindExpire(isToAdmin, isAppExpiredNoticed, appOrderState, appStartDate, appOrderUrl);
        } else {
            if (TeamPrefs.getLightAppLastDayUpdate(mAppId)) {
                mAppServiceLifeModel.getLastDayByEidAndAppid(mAppId);
            } else {
                if (TeamPrefs.getLightAppLastDay(mAppId) > 0) {
                    iView.renderLastDay(TeamPrefs.getLightAppLastDay(mAppId));
                }
            }
        }
    }

    @Override
    public void isExpireByFeeAppFail() {

    }

    @Override
    public void toAdminByExpireAppSuccess() {

    }

    @Override
    public void toAdminByExpireAppFail() {

    }

    @Override
    public void getLastDayByEidAndAppIdSuccess(int lastDay) {
        // The update flag for this app is written before the value is checked, so even a -1 reply
        // records that the call was made.
        TeamPrefs.setLightAppLastDayUpdate(mAppId);
        // -1 stores nothing. 0 caches -1, so the cache path above never renders it, because -1 is
        // not > 0. A positive count, for example 7, is cached and rendered as 7.
        if (lastDay == -1) {
            //无数据，不处理
        } else if (lastDay == 0) {
            //失效
            TeamPrefs.setLightAppLastDay(mAppId, -1);
        } else {
            TeamPrefs.setLightAppLastDay(mAppId, lastDay);
            iView.renderLastDay(lastDay);
        }
    }

    @Override
    public void getLastDayByEidAndAppIdFail() {

    }

    @Override
    public void noteAppExpiredNoticedSuccess() {

    }

    @Override
    public void noteAppExpiredNoticedFail() {

    }

    @Override
    public void getAppDetailSuccess(PortalModel portalModel) {
        // The fee-expiry check runs only when FIsFree equals 1. The model is stored either way,
        // including null, so getPortalModel can return null.
        if (portalModel != null && portalModel.FIsFree == 1) {
            //调用接口是否付费开通应用
            mAppServiceLifeModel.isExpireByFeeApp(mAppId);
        }
        mPortalModel = portalModel;
    }

    @Override
    public void getAppDetailFail() {

    }
}
