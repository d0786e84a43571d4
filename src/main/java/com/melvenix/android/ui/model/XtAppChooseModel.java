/*
 * Loads the user's zone app list from a local table on a background task and hands it to the
 * caller's callback. When that table comes back empty and the device has a network connection, it
 * asks the server for the list, replaces the stored rows with the reply and posts a
 * MyZoneListChangeEvent on the main-thread bus. Callers learn about the refresh only through that
 * event, because results reach them through the passed callback and never through the base model's
 * notifyAllClients.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.event.xtapp.MyZoneListChangeEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.NetworkUtils;
import com.dornemex.eas.eclite.message.openserver.xtapp.MyZoneListReq;
import com.dornemex.eas.eclite.message.openserver.xtapp.MyZoneResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Data manager for MyApp
 */
public class XtAppChooseModel extends BaseModel<XtAppChooseModel.ICallback, XtAppChooseModel.UpdateType> {
    /**
     * Reads the stored list for loadMyZoneApps; the save path builds its own helper on the same
     * table name.
     */
    private XTAppChooseDaoHelper mPortalModelHelper;
    /**
     * Id of the most recent load task, kept so the next call can cancel it by id.
     */
    private int mLoadingTaskId;

    public XtAppChooseModel() {
        mPortalModelHelper = new XTAppChooseDaoHelper("category_my_zone");
    }

    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    public void loadMyZoneApps(final ICallback iCallback) {
        // Cancels the task stored by the previous call before starting a new one.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
        final List<PortalModel> loadList = new ArrayList<>();
        mLoadingTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Filled by run() on the worker and read by success(); it stays null if queryAll
            // returns null.
            List<PortalModel> items;

            @Override
            public void success(Object o) {
                // loadList is cleared and refilled, so the callback gets an empty list rather than
                // null when nothing is stored.
                loadList.clear();
                if (items != null) {
                    loadList.addAll(items);
                }
                if (iCallback != null) {
                    iCallback.loadListSuccess(loadList);
                }
                // An empty local list is the only trigger for the server fetch.
                if( loadList == null || loadList.isEmpty() ) {
                    ShellSPConfigModule.getInstance().getAppLastUpdateTime();
                    if (NetworkUtils.isNetConnect(MelvenixApplication.getContext())) {
                        queryApp();
                    }
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                items = mPortalModelHelper.queryAll();
            }

            @Override
            public void fail(Object o, AbsException e) {
                if (iCallback != null) iCallback.loadListFail();
            }
        });

    }

    private void queryApp() {
        MyZoneListReq req = new MyZoneListReq();
        final MyZoneResp resp = new MyZoneResp();
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response res) {
                // Non-OK replies are dropped silently: no save, no event, and the caller is not
                // told.
                if (res.isOk()) {
                    MyZoneResp mres = (MyZoneResp) res;
                    saveQueryListApps(mres.portalModels);

                    MyZoneListChangeEvent event = new MyZoneListChangeEvent();
                    BusProvider.postOnMain(event);
                }
            }
        });
    }

    /**
     * Synchronized so two replies cannot interleave their delete and insert steps on the table.
     * The delete runs even for a null list, which then leaves nothing inserted.
     */
    private synchronized void saveQueryListApps(List<PortalModel> portalModels) {
        XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper("category_my_zone");
        dao.deleteAppActionModeApps();
        if (portalModels != null) {
            dao.bulkQueryInsert(portalModels);
        }
    }

    public interface ICallback {
        void loadListSuccess(List<PortalModel> models);

        void loadListFail();
    }

    /**
     * Has no constants; it exists only to fill BaseModel's type parameter.
     */
    public enum UpdateType {

    }
}
