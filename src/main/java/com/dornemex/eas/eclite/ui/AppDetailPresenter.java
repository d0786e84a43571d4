/*
 * Implements the app-detail presenter by turning each view action into a network request and
 * reporting the outcome back through the view set with setIView. App details are fetched, shown
 * and cached locally, and the open and status calls pass their results straight to the view.
 * Opening customer service runs gotoCustService as a concurrent task that resolves the app's
 * service account and then navigates. Its task id is kept so onDestroy can cancel it.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.message.openserver.AppGetCsPubByAppidRequest;
import com.dornemex.eas.eclite.message.openserver.AppGetCsPubByAppidResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.OpenAppRequest;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.appcenter.requests.GetCustAppStatusRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.utils.YZJLog;

public class AppDetailPresenter implements AppDetailCapacity.IAppDetailPresenter {

    /**
     * Callbacks dereference iView without a null check, so setIView must be called before any
     * request is sent.
     */
    private AppDetailCapacity.IAppDetailView iView;
    /**
     * Holds the id of the most recent openCustService task only, and stays 0 until that method
     * runs; onDestroy cancels by this id.
     */
    private int mTaskId;

    public void setIView(AppDetailCapacity.IAppDetailView iView) {
        this.iView = iView;
    }

    @Override
    public void start() {

    }

    @Override
    public void getAppDetail(Activity act,String appId) {
        // Both outcomes funnel into handleResult, and a failure is reported as a null model.
        NetManager.getInstance().sendRequest(new GetAppInfoRequest(appId,new Response.Listener<PortalModel>(){

            @Override
            protected void onSuccess(PortalModel model) {
                handleResult(model);
            }

            @Override
            protected void onFail(NetworkException exception) {
                handleResult(null);
            }

            private void handleResult(PortalModel model) {
                // The view is told first, even with null, so it can leave its loading state; only
                // a non-null model is then written to the local app store.
                iView.onGotAppDetail(model);
                if (model != null) {
                    XTAppChooseDaoHelper xtAppChooseDaoHelper = new XTAppChooseDaoHelper("");
                    xtAppChooseDaoHelper.update(model);
                }
            }
        }));
    }

    @Override
    public void openOrExpApp(Activity act, String appId) {
        OpenAppRequest request = new OpenAppRequest();
        request.appId = appId;
        // The view gets only the boolean outcome, and on failure the server's message is also
        // toasted on the application context.
        NetInterface.doHttpRemote(act, request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                iView.onOpenOrExpAppSuc(response.isOk());
                if (!response.isOk()) {
                    ToastUtils.showMessage(MelvenixApplication.getContext(), response.getExceptionMsg());
                }
            }
        });
    }

    @Override
    public void getAppStatus(Activity act, String appId) {
        NetManager.getInstance().sendRequest(new GetCustAppStatusRequest(appId,new Response.Listener<GetCustAppStatusRequest.GetCustAppStatusResult>(){

            @Override
            protected void onSuccess(GetCustAppStatusRequest.GetCustAppStatusResult response) {
                handleResult(response.isOpen(),response.getAuthDatas());
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), exception.getErrorMessage());
                // A failed status request is reported as open with no auth data, after its error
                // message is toasted.
                handleResult(true, null);
            }

            private void handleResult(boolean isOpen, String[] authDatas ){
                iView.onGotAppStatus(isOpen,authDatas);
            }
        }));
    }

    @Override
    public void openCustService(Activity act, String appId) {
        // Passing a null callback makes the task's success step do the default navigation instead
        // of handing the result back.
        mTaskId=gotoCustService(act, appId, null);
    }

    @Override
    public void dedgePermissionApp(Activity activity,String appId) {
    }

    public void onDestroy() {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId,true);
    }

    /**
     * run() does the blocking lookups and success() acts on them. The item, response and eventData
     * fields carry state between the two, and the returned id lets the caller cancel the task.
     */
    public static int gotoCustService(final Activity act, final String appId, final ICustSerCallback callback){
        return TaskManager.runInConcurrentTaskManager(appId, new TaskManager.TaskRunnable<String>()
        {
            PersonDetail item = null;
            AppGetCsPubByAppidResponse response = new AppGetCsPubByAppidResponse();
            String eventData;

            public void success(String data)
            {
                // With a callback, the caller gets the possibly null item and the raw response,
                // and no navigation happens here.
                if(callback!=null){
                    callback.onCallBack(item,response);
                }else{
                    //跳入公众号聊天界面
                    if (item == null) {
                        // item is still null when the app has no service account or its lookup
                        // failed, so the general customer service is opened.
                        Me.get().openCustService(act); // 打开客服
                    } else {
                        // subscribe equal to 1 triggers a remote follow of the account before the
                        // chat opens.
                        if (item.subscribe == 1) {
                            AppOperationsUtil.remoteAttentionPublicAccount(act, item);
                        }
                        // manager equal to 1 opens the public-account chat by name and id;
                        // otherwise a normal chat opens with eventData attached.
                        if (item.manager == 1) {
                            ActivityIntentTools.gotoPublicAccountChatActivity(act, item.name, item.id);
                        } else {
                            ActivityIntentTools.gotoChatActivity(act, item, eventData);
                        }
                    }
                }
            }

            public void run(String data) throws AbsException
            {
                AppGetCsPubByAppidRequest request = new AppGetCsPubByAppidRequest();
                request.appId = appId;
                HttpRemoter.doRemote(request, response);
                // A person is looked up only when the service flag is set and both pubId and
                // eventData are non-blank; in every other case item stays null.
                if (response.fUseService) {
                    String pubId = response.fSerPubID;
                    eventData = response.eventData;
                    if (!StringUtils.isStickBlank(pubId) && !StringUtils.isStickBlank(eventData)) {
                        // The local person cache is tried first, and only on a miss is the account
                        // fetched remotely with PublicAccountRequest.
                        item = XTPersonDataHelper.getInstance().getPersonDetail(pubId);
                        if (item == null) {
                            PublicAccountRequest req = new PublicAccountRequest(pubId);
                            PersonIsManagerDetailResponse rep = new PersonIsManagerDetailResponse();
                            HttpRemoter.doRemote(req, rep);
                            if (rep.isOk()) {
                                item = rep.getPersonDetail();
                            }
                        }
                        if (item != null) {
                            // A resolved person, whether cached or fetched, is written back to the
                            // cache so the next lookup is served locally.
                            XTPersonDataHelper.getInstance().insertOrUpdate(item);
                        }
                    }
                }
            }

            @Override
            public void fail(String data, AbsException exception) {
                // Failure is only logged, so neither the callback nor any navigation is triggered
                // from here.
                YZJLog.i("AppDetailPresenter",exception.getMsg());
            }

        });
    }

    /**
     * Lets a caller of gotoCustService take the resolved account and raw response itself instead
     * of the default navigation.
     */
    public interface ICustSerCallback{
        /**
         * 网络请求返回的个人信息和公司号信息
         * @param item
         * @param response
         */
        void onCallBack(PersonDetail item, AppGetCsPubByAppidResponse response);
    }


}
