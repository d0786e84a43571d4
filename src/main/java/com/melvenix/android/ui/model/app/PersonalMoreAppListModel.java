/*
 * Manages the personal "more apps" lists. getPersonalMoreAppList fetches the list from the server,
 * replaces the local cache with it, and marks apps whose ids are already in the app-choose table
 * with reqStatus 2. loadPersonalMoreAppListFromDB reads that cache back on a background task.
 * getPersonalMoreAppListAll fetches the full list and marks it the same way without caching it.
 * notifyAdminOpenApp sends one app id to the server. Each method reports through notifyAllClients,
 * and the list calls pass the caller's reqId back so clients can match a reply to its request.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.BaseModel;
import com.dornemex.eas.eclite.message.openserver.app.NotifyAdminOpenAppReqNew;
import com.dornemex.eas.eclite.message.openserver.app.NotifyAdminOpenAppRespNew;
import com.dornemex.eas.eclite.message.openserver.app.PersonalMoreAppListAllReq;
import com.dornemex.eas.eclite.message.openserver.app.PersonalMoreAppListAllResq;
import com.dornemex.eas.eclite.message.openserver.app.PersonalMoreAppListReq;
import com.dornemex.eas.eclite.message.openserver.app.PersonalMoreAppListResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonalMoreAppListModel extends BaseModel<PersonalMoreAppListModel.ICallback, PersonalMoreAppListModel.Type> {

    /**
     * Shared by the network fetch, which writes it, and loadPersonalMoreAppListFromDB, which reads
     * it, so a load returns whatever the last successful fetch stored.
     */
    private AppCenterDataHelper mDataHelper;

    public PersonalMoreAppListModel() {
        super();
        mDataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(),
                "app_tag_personal_app_list");

    }

    @Override
    protected void notifyClient(ICallback iCallback, Type type, final Object... args) {
        switch (type) {
            case GET_MORE_APP_SUCCESS: {
                if (iCallback instanceof IMoreAppCallback) {
                    IMoreAppCallback callback = (IMoreAppCallback) iCallback;
                    callback.getPersonalMoreAppListSuccess((int) args[0], (List<PortalModel>) args[1]);
                }
                break;
            }
            case GET_MORE_APP_FAIL: {
                if (iCallback instanceof IMoreAppCallback) {
                    IMoreAppCallback callback = (IMoreAppCallback) iCallback;
                    callback.getPersonalMoreAppListFail((int) args[0]);
                }
                break;
            }
            case LOAD_MORE_APP_SUCCESS: {
                if (iCallback instanceof IMoreAppCallback) {
                    IMoreAppCallback callback = (IMoreAppCallback) iCallback;
                    callback.loadPersonalMoreAppSuccess((int) args[0], (List<PortalModel>) args[1]);
                }
                break;
            }
            case LOAD_MORE_APP_FAIL: {
                if (iCallback instanceof IMoreAppCallback) {
                    IMoreAppCallback callback = (IMoreAppCallback) iCallback;
                    callback.loadPersonalMoreAppFail((int) args[0]);
                }
                break;
            }
            case GET_MORE_APP_ALL_SUCCESS: {
                if (iCallback instanceof IMoreAppAllCallback) {
                    IMoreAppAllCallback callback = (IMoreAppAllCallback) iCallback;
                    callback.getMoreAppListAllSuccess((int) args[0], (List<PortalModel>) args[1]);
                }
                break;
            }
            case GET_MORE_APP_ALL_FAIL: {
                if (iCallback instanceof IMoreAppAllCallback) {
                    IMoreAppAllCallback callback = (IMoreAppAllCallback) iCallback;
                    callback.getMoreAppListAllFail((int) args[0]);
                }
                break;
            }
            case NOTIFY_ADMIN_SUCCESS:{
                if (iCallback instanceof INotifyAdminOpenAppCallback) {
                    INotifyAdminOpenAppCallback callback = (INotifyAdminOpenAppCallback) iCallback;
                    callback.notifySuccess();
                }
                break;
            }
            case NOTIFY_ADMIN_FAIL:{
                if (iCallback instanceof INotifyAdminOpenAppCallback) {
                    INotifyAdminOpenAppCallback callback = (INotifyAdminOpenAppCallback) iCallback;
                    callback.notifyFail();
                }
                break;
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * The reply is used in three ways: cached through a posted runnable, copied and marked, then
     * sent to IMoreAppCallback clients together with reqId.
     */
    public void getPersonalMoreAppList(final int reqId) {
        PersonalMoreAppListReq req = new PersonalMoreAppListReq();
        final PersonalMoreAppListResp resp = new PersonalMoreAppListResp();
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response res) {
                if (res.isOk()) {
                    final PersonalMoreAppListResp personalMoreAppListResp = (PersonalMoreAppListResp) res;
                    // Posted through the base model's handler, so the cache replace runs later
                    // than the notification below. deleteAll runs before bulkInsert so the cache
                    // holds only this reply.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDataHelper.deleteAll();
                            mDataHelper.bulkInsert(personalMoreAppListResp.portalModels);
                        }
                    });
                    // The copy holds the same PortalModel objects as the reply, so the reqStatus
                    // changes below also show through the reply's list.
                    List<PortalModel> portalModels = new ArrayList<>();
                    portalModels.addAll(personalMoreAppListResp.portalModels);
                    final XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper("");
                    // Ids come from a helper built with an empty table name. A null id list leaves
                    // every entry unmarked.
                    ArrayList<String> ids = dao.queryAllAppID();

                    for (PortalModel pModel : portalModels) {
                        // For example, if ids holds "a1" and the reply has apps "a1" and "b2",
                        // only "a1" gets reqStatus 2.
                        if (ids != null && ids.contains(pModel.getAppId())) {
                            //已经订阅
                            pModel.reqStatus = 2;
                        }
                    }
                    notifyAllClients(Type.GET_MORE_APP_SUCCESS, reqId, portalModels);
                } else {
                    notifyAllClients(Type.GET_MORE_APP_FAIL, reqId);
                }
            }
        });
    }

    public void loadPersonalMoreAppListFromDB(final int reqId) {

        // reqId is both the task argument and the value echoed to clients. Results go to
        // IMoreAppCallback as LOAD_MORE_APP_SUCCESS, or LOAD_MORE_APP_FAIL if the task fails.
        TaskManager.runInConcurrentTaskManager(reqId, new TaskManager.TaskRunnable<Integer>() {
            List<PortalModel> portalModelList = new ArrayList<>();

            @Override
            public void success(Integer o) {
                notifyAllClients(Type.LOAD_MORE_APP_SUCCESS, reqId, portalModelList);
            }

            @Override
            public void run(Integer integer) throws AbsException {
                // Filled on the worker inside run(), and read in success() only after run
                // completes.
                List<PortalModel> portalModels = mDataHelper.queryAll();
                portalModelList.addAll(portalModels);
            }

            @Override
            public void fail(Integer integer, AbsException e) {
                notifyAllClients(Type.LOAD_MORE_APP_FAIL, reqId);
            }
        });
    }

    /**
     * Same marking as getPersonalMoreAppList, but applied to the reply's own list with no copy and
     * no cache write. Results go only to IMoreAppAllCallback clients.
     */
    public void getPersonalMoreAppListAll(final int reqId) {
        PersonalMoreAppListAllReq req = new PersonalMoreAppListAllReq();
        final PersonalMoreAppListAllResq resp = new PersonalMoreAppListAllResq();
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response res) {
                if (res.isOk()) {
                    final PersonalMoreAppListAllResq personalMoreAppListResp = (PersonalMoreAppListAllResq) res;

                    final XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper("");
                    ArrayList<String> ids = dao.queryAllAppID();

                    for (PortalModel pModel : personalMoreAppListResp.portalModels) {
                        if (ids != null && ids.contains(pModel.getAppId())) {
                            //已经订阅
                            pModel.reqStatus = 2;
                        }
                    }
                    notifyAllClients(Type.GET_MORE_APP_ALL_SUCCESS, reqId, personalMoreAppListResp.portalModels);
                } else {
                    notifyAllClients(Type.GET_MORE_APP_ALL_FAIL, reqId);
                }
            }
        });
    }

    /**
     * No reqId is passed back, so clients cannot tell overlapping calls apart.
     */
    public void notifyAdminOpenApp(String appId){
        NotifyAdminOpenAppReqNew req = new NotifyAdminOpenAppReqNew();
        req.setAppId(appId);
        final NotifyAdminOpenAppRespNew resp = new NotifyAdminOpenAppRespNew();
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response res) {
                if (res.isOk()){
                    notifyAllClients(Type.NOTIFY_ADMIN_SUCCESS);
                } else {
                    notifyAllClients(Type.NOTIFY_ADMIN_FAIL);
                }
            }
        });
    }

    /**
     * An empty marker type. Each sub-interface receives only the Type values that notifyClient
     * routes to it.
     */
    public interface ICallback {

    }

    public interface IMoreAppCallback extends ICallback {
        void getPersonalMoreAppListSuccess(int reqId, List<PortalModel> portalModelList);

        void getPersonalMoreAppListFail(int reqId);

        void loadPersonalMoreAppSuccess(int reqId, List<PortalModel> portalModelList);

        void loadPersonalMoreAppFail(int reqId);
    }

    public interface IMoreAppAllCallback extends ICallback {
        void getMoreAppListAllSuccess(int reqId, List<PortalModel> portalModelList);

        void getMoreAppListAllFail(int reqId);
    }

    public interface INotifyAdminOpenAppCallback extends ICallback{
        void notifySuccess();
        void notifyFail();
    }

    public enum Type {
        GET_MORE_APP_SUCCESS, GET_MORE_APP_FAIL,
        LOAD_MORE_APP_SUCCESS, LOAD_MORE_APP_FAIL,
        GET_MORE_APP_ALL_SUCCESS, GET_MORE_APP_ALL_FAIL,
        NOTIFY_ADMIN_SUCCESS, NOTIFY_ADMIN_FAIL
    }
}
