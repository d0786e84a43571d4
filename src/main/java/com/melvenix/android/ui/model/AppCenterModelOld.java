/*
 * Loads, removes and reorders app-center apps over the network and reports each outcome to
 * callbacks as an UpdateType plus one argument. Each public operation sends one asynchronous
 * request. Its completion code then calls notifyAllClients with a SUCCESS or ERROR type, and
 * notifyClient turns that pair back into the matching IAppCenterCallback method by casting
 * args[0]. Loading the full list adds a background task that flags apps having a local record in
 * XTAppChooseDaoHelper. The class holds no fields, so operations share no state and may be issued
 * in any order.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.CustAppOrderRequest;
import com.dornemex.emp.net.message.mcloud.RemoveAppRequest;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import java.util.List;

/**
 * 功    能：应用中心Model
 */
public class AppCenterModelOld extends BaseModel<AppCenterModelOld.IAppCenterCallback, AppCenterModelOld.UpdateType> {

    /**
     * One success/error pair per operation; each value fixes which callback runs and what args[0]
     * must hold.
     */
    public enum UpdateType {
        TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS,
        TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR,

        TYPE_REMOVE_APP_SUCCESS,
        TYPE_REMOVE_APP_ERROR,

        TYPE_SORT_APPS_SUCCESS,
        TYPE_SORT_APPS_ERROR,

        TYPE_LOAD_RECOMMEND_APP_LIST_SUCCESS,
        TYPE_LOAD_RECOMMEND_APP_LIST_ERROR
    }

    /**
     * Success methods get the data the operation produced or was given; error methods get a
     * message string, which is empty for remove failures.
     */
    public interface IAppCenterCallback {
        void loadAllEnterpriseAppSuccess(List<PortalModel> appList);

        void loadAllEnterpriseAppError(String errorMsg);

        void removeAppSuccess(PortalModel model);

        void removeAppError(String errorMsg);

        void sortAppsSuccess(List<PortalModel> appList);

        void sortAppsError(String errorMsg);

        void loadRecommendAppListSuccess(List<PortalModel> appList);

        void loadRecommendAppListError(String errorMsg);
    }

    @Override
    protected void notifyClient(IAppCenterCallback client, UpdateType updateType, Object... args) {
        // Each case casts args[0] to its callback's parameter type, so senders must pass exactly
        // one argument of that type. For example, TYPE_REMOVE_APP_SUCCESS needs a PortalModel; any
        // other type fails here with ClassCastException, and no argument at all with
        // ArrayIndexOutOfBoundsException.
        switch (updateType) {
            case TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS:
                client.loadAllEnterpriseAppSuccess((List<PortalModel>) args[0]);
                break;
            case TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR:
                client.loadAllEnterpriseAppError((String) args[0]);
                break;
            case TYPE_REMOVE_APP_SUCCESS:
                client.removeAppSuccess((PortalModel) args[0]);
                break;
            case TYPE_REMOVE_APP_ERROR:
                client.removeAppError((String) args[0]);
                break;
            case TYPE_SORT_APPS_SUCCESS:
                client.sortAppsSuccess((List<PortalModel>) args[0]);
                break;
            case TYPE_SORT_APPS_ERROR:
                client.sortAppsError((String) args[0]);
                break;
            case TYPE_LOAD_RECOMMEND_APP_LIST_SUCCESS:
                client.loadRecommendAppListSuccess((List<PortalModel>) args[0]);
                break;
            case TYPE_LOAD_RECOMMEND_APP_LIST_ERROR:
                client.loadRecommendAppListError((String) args[0]);
                break;
        }
    }

    public void onDestroy() {
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * 获取所有应用
     */
    public void loadAllEnterpriseApp() {
        // Network failures go to onFail; a received list, even a null one, goes to onSuccess and
        // then through the background task.
        NetManager.getInstance().sendRequest(new CustAllAppListRequest(new Response.Listener<List<PortalModel>>() {
            @Override
            protected void onSuccess(final List<PortalModel> allAppList) {
                TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                    // Lookup helper created with the task object and used only by run.
                    XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");

                    @Override
                    public void success(Object o) {
                        // A null list is reported as an error with a localized message, but an
                        // empty list counts as success and reaches clients as an empty list.
                        if (allAppList != null) {
                            notifyAllClients(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS, allAppList);
                        } else {
                            notifyAllClients(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, AndroidUtils.s(R.string.app_center_3));
                        }
                    }

                    @Override
                    public void run(Object o) throws AbsException {
                        // Null and empty lists skip the lookup. For each app whose id has a local
                        // record, reqStatus is set to 2 in place on the same PortalModel objects
                        // that success passes to clients; apps without a record keep their
                        // existing reqStatus.
                        if (allAppList != null && !allAppList.isEmpty()) {
                            for (PortalModel pm : allAppList) {
                                if (daoHelper.query(pm.getAppId()) != null) {
                                    pm.reqStatus = 2;
                                }
                            }
                        }
                    }

                    @Override
                    public void fail(Object o, AbsException e) {
                        // An AbsException raised by the task is reported through the same error
                        // type as a network failure, using the exception's message.
                        notifyAllClients(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, e.getMsg());
                    }
                });
            }

            @Override
            protected void onFail(NetworkException ex) {
                // Transport-level failure; the text comes from the NetworkException.
                notifyAllClients(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, ex.getErrorMessage());
            }
        }));
    }

    /**
     * 移除应用
     *
     * @param appId
     * @param portalModel
     */
    public void removeApp(String appId, final PortalModel portalModel) {
        RemoveAppRequest removeAppRequest = new RemoveAppRequest();
        removeAppRequest.appId = appId;
        // Only the server's ok flag decides the outcome. On success clients receive the caller's
        // portalModel unchanged, so appId and portalModel must describe the same app. A failure
        // sends an empty message rather than the server error.
        NetInterface.doSimpleHttpRemoter(removeAppRequest, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                if (r.isOk()) {
                    notifyAllClients(UpdateType.TYPE_REMOVE_APP_SUCCESS, portalModel);
                } else {
                    notifyAllClients(UpdateType.TYPE_REMOVE_APP_ERROR, "");
                }
            }
        });
    }

    /**
     * 应用排序
     *
     * @param modelList
     */
    public void sortApps(final List<PortalModel> modelList) {
        CustAppOrderRequest request = new CustAppOrderRequest();
        // The list order is the order sent to the server: apps A, B, C become [idA, idB, idC]. An
        // empty list sends an empty array.
        String[] appIds = new String[modelList.size()];
        for (int i = 0; i < modelList.size(); i++) {
            appIds[i] = modelList.get(i).getAppId();
        }
        request.apps = appIds;
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                if (r.isOk()) {
                    // Success echoes the caller's list rather than a server copy; failure forwards
                    // the server error text.
                    notifyAllClients(UpdateType.TYPE_SORT_APPS_SUCCESS, modelList);
                } else {
                    notifyAllClients(UpdateType.TYPE_SORT_APPS_ERROR, r.getError());
                }
            }
        });
    }
}
