/*
 * Loads the saved list of portal apps from the local database through the concurrent task manager
 * and hands it to the attached view. The run step queries all entries and, for new users outside
 * the personal space, drops the entry with one fixed app id. Success then copies the result into
 * portalModels and pushes it to the view. An empty result while the network is connected triggers
 * a remote app query that uses the last stored update time. The atomic flag allows at most one
 * load to be queued at a time, and onDestroy cancels the task by its stored id.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.IAppAdView;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.NetworkUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class XtAppPresenter implements BasePresenter {
    /**
     * True from when loadApps queues the query until it succeeds or fails. loadApps does
     * nothing while it is set.
     */
    private AtomicBoolean isCurrentRef = new AtomicBoolean(false);
    private List<PortalModel> portalModels = new ArrayList<>();
    private XTAppChooseDaoHelper portalModelHelper;
    /**
     * Id returned by the task manager; onDestroy uses it to cancel the load.
     */
    private int mLoadingTaskId;
    /**
     * success calls loadAppsPortal on this view, so setView has to come before loadApps.
     */
    private IAppAdView mView;

    public XtAppPresenter() {
        portalModelHelper = new XTAppChooseDaoHelper("");
    }

    public void setView(IAppAdView view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    public void loadApps() {
        // compareAndSet lets only one caller move the flag from false to true, so overlapping
        // calls return without queuing a second query.
        if (isCurrentRef.compareAndSet(false, true)) {
            mLoadingTaskId = TaskManager.runInConcurrentTaskManager(null,
                    new TaskManager.TaskRunnable<Object>() {

                        // Filled by run and read by success, so it carries the query result
                        // between the two steps.
                        List<PortalModel> items;

                        @Override
                        public void success(Object data) {
                            // The shared list is cleared and refilled rather than replaced, so the
                            // view receives the same list instance on every load.
                            portalModels.clear();
                            if (items != null) portalModels.addAll(items);
                            mView.loadAppsPortal(portalModels);
                            isCurrentRef.set(false);
                            if (portalModels == null || portalModels.isEmpty()) {
                                String time= ShellSPConfigModule.getInstance().getAppLastUpdateTime();
                                if(NetworkUtils.isNetConnect(MelvenixApplication.getContext())) {

                                    //请求之前先保存时间
                                    AppOperationsUtil.queryApp(time);
                                }
                            }
                        }

                        @Override
                        public void run(Object data) throws AbsException {
                            items = portalModelHelper.queryAll();
                            // Removal stops at the first matching entry. The break also ends the
                            // loop right after the list changes, so the iterator never advances
                            // past the modification.
                            if(null!=items&& AppOperationsUtil.isNewUser("2016-10-22 00:00:00")&&!UserPrefs.isPersonalSpace()){
                                for (PortalModel model:items) {
                                    if("900003".equals(model.getAppId())){
                                        items.remove(model);
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void fail(Object data, AbsException exception) {
                            // Clearing the flag on failure lets a later loadApps call try again.
                            isCurrentRef.set(false);
                        }
                    });
        }
    }

    public void onDestroy() {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
    }
}
