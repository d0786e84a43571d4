/*
 * Loads the enterprise app list and, for app managers, the recommended app list, converts the
 * entries into AppcenterModel items, and passes them to the view's loadedApps. Loading waits until
 * setLocalAppsLoaded(true) is called, runs as one concurrent task guarded by b_Running, and is
 * skipped once both lists have loaded unless it is forced. Fetched lists are kept in static fields
 * on AppUtil and reused by later unforced loads. A failed task clears that cache and both loaded
 * flags, so the next call fetches again.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.IAppAdView;
import com.melvenix.android.util.AppUtil;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.CustAppListRequest;
import com.dornemex.emp.net.message.mcloud.CustAppListResponse;
import com.dornemex.emp.net.message.mcloud.IndexRecommendAppListRequest;
import com.dornemex.emp.net.message.mcloud.IndexRecommendAppListResponse;

import java.util.ArrayList;
import java.util.List;

public class AppsGetPresenter implements IViewModel {

    private IAppAdView mView;
    private int mLoadingTaskId;
    private volatile boolean b_Running = false;
    /**
     * Gate for loadApps: nothing loads until local apps are reported as loaded.
     */
    private boolean bLocalAppsLoaded = false;

    /**
     * Written by the load task and read in loadApps. When both this flag and bEnterpriseAppLoaded
     * are true, an unforced call does nothing.
     */
    private boolean bRecmdAppLoaded = false;
    private boolean bEnterpriseAppLoaded = false;


    public void setView(IAppAdView mView) {
        this.mView = mView;
    }

    public void setLocalAppsLoaded(boolean bLocalAppsLoaded) {
        this.bLocalAppsLoaded = bLocalAppsLoaded;
        if (bLocalAppsLoaded) {
            loadApps(false);
        }
    }


    private final Object synSignal = new Object();

    /**
     * forceLoad refetches the enterprise list even when it is cached; the recommended list still
     * comes from the cache once it has loaded.
     */
    public void loadApps(final boolean forceLoad) {

        if (b_Running) return;
        if (!bLocalAppsLoaded) return;
        if (!forceLoad && bRecmdAppLoaded && bEnterpriseAppLoaded)
            return;
        b_Running = true;
        mLoadingTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            CustAppListResponse cusRep = new CustAppListResponse();
            IndexRecommendAppListResponse recomRep = new IndexRecommendAppListResponse();
            List<AppcenterModel> datas = new ArrayList<>();

            @Override
            public void run(String data) throws AbsException {

                // The list is fetched when forced or not yet loaded. A response that is not ok
                // clears the cached list and the flag, but the task still goes on to success with
                // whatever else it gathered.
                if (forceLoad || !bEnterpriseAppLoaded) {
                    CustAppListRequest request1 = new CustAppListRequest();
                    HttpRemoter.doRemote(request1, cusRep);
                    if (cusRep == null || !cusRep.isOk()) {
                        AppUtil.companyApps = null;
                        bEnterpriseAppLoaded = false;
                    } else {
                        List<AppcenterModel> app = AppUtil.convertUnAdded2AppCenters(cusRep.custAppList, 1);
                        if (app != null && !app.isEmpty()) {
                            datas.addAll(app);
                        }
                        AppUtil.companyApps = cusRep.custAppList;
                        bEnterpriseAppLoaded = true;
                    }
                } else {
                    // Reuses the list cached on AppUtil by an earlier fetch.
                    List<AppcenterModel> app = AppUtil.convertUnAdded2AppCenters(AppUtil.companyApps, 1);
                    if (app != null && !app.isEmpty()) {
                        datas.addAll(app);
                    }
                }

                // Recommended apps are fetched only for app managers. Marking the flag true for
                // other users lets the guard in loadApps skip later unforced calls once enterprise
                // apps have loaded.
                if (TeamPrefs.getIsAppManager()) {
                    if (bRecmdAppLoaded) {
                        List<AppcenterModel> app = AppUtil.convertUnAdded2AppCenters(AppUtil.recomApps, 2);
                        if (app != null && !app.isEmpty()) {
                            datas.addAll(app);
                        }
                    } else {
                        IndexRecommendAppListRequest requset2 = new IndexRecommendAppListRequest();
                        HttpRemoter.doRemote(requset2, recomRep);
                        if (!recomRep.isOk()) {
                            AppUtil.recomApps = null;
                            bRecmdAppLoaded = false;
                        } else {
                            List<AppcenterModel> app = AppUtil.convertUnAdded2AppCenters(recomRep.recommendAllAppList, 2);
                            if (app != null && !app.isEmpty()) {
                                datas.addAll(app);
                            }
                            AppUtil.recomApps = recomRep.recommendAllAppList;
                            bRecmdAppLoaded = true;
                        }
                    }
                } else {
                    bRecmdAppLoaded=true;
                }
            }

            @Override
            public void success(String data) {
                // The list may be empty; enterprise apps come before recommended ones.
                mView.loadedApps(datas);
                b_Running = false;

            }

            @Override
            public void fail(String data, AbsException exception) {
                b_Running = false;
                // Both flags are reset so that the next loadApps fetches both lists again.
                AppUtil.cleanCache();
                bEnterpriseAppLoaded = false;
                bRecmdAppLoaded = false;
            }
        });
    }


    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {
        // Cancels any running load and clears the flag so a later loadApps can start; onDestroy
        // only cancels.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
        b_Running = false;
    }

    @Override
    public void onDestroy() {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
    }
}
