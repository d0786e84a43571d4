/*
 * Loads app-center pages and keyword searches on background tasks, stores the returned apps in a
 * per-category local table through AppCenterDataHelper, and reports counts, ads and footer states
 * to the view. startLoadingAppCenter cancels the previous load, starts a new one and separately
 * requests remote ads. startQueryAppCenter does the same for searches, using its own task id. The
 * two task ids are the only state shared between calls, and onDestroy cancels both. setIView must
 * be called before any load or query, because every callback goes through iView.
 */
package com.melvenix.android.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTCommonAdsCacheHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.AdsManager;
import com.dornemex.eas.eclite.message.CommonAdResponse;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.appcenter.requests.RecommendAppListRequest;
import com.galvonex.appcenter.requests.SearchAppListRequest;
import com.galvonex.appcenter.requests.SearchAppRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;

import java.util.List;

public class AppCenterPresenter implements AppCenterCapacity.IAppCenterPresenter {

    private AppCenterCapacity.IAppCenterView iView;
    /**
     * Id of the latest load task. The next load and onDestroy cancel it by this id, so an older
     * page request does not keep running alongside a new one.
     */
    private int mLoadingTaskId;
    private int mQueryingTaskId;

    /**
     * Cached ads are read only while this is 0, its default; any other value skips ads entirely.
     */
    private int showType = 0;

    public void setIView(AppCenterCapacity.IAppCenterView iView) {
        this.iView = iView;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public void startLoadingAppCenter(final AppCategory appCategory, final int mCurrentPage, final String mCategory) {
        //如果上次没有加载完毕则cancel之前的Task
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);

        // The local load task and the remote ad request start independently; the remote call does
        // not wait for the task.
        startLoadAppCenterAds(appCategory, mCurrentPage, mCategory);
        AdsManager.remoteGetCommonAdsFromNet("appcenter");
    }

    private void startLoadAppCenterAds(final AppCategory appCategory, final int mCurrentPage, final String mCategory) {
        iView.refreshFooter(LoadingFooter.State.Loading);
        // The anonymous task keeps its own fields: run fills total and commonAdLists, and success
        // reads them to update the view.
        mLoadingTaskId = TaskManager.runInConcurrentTaskManager(appCategory, new TaskManager.TaskRunnable<AppCategory>() {
            List<CommonAdList> commonAdLists;
            CommonAdResponse response;

            // The helper is built from mCategory, and its getCategory decides which request run
            // makes.
            AppCenterDataHelper mDataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), mCategory);
            int total = 0;

            @Override
            public void success(AppCategory appCategory) {

                // For the recommended and opened lists, total is the list size; for any other
                // category it is the server's total rather than the page size.
                iView.onLoadedCount(total);

                // Only the first ad list is shown. Both branches end with the footer at TheEnd;
                // the early return only skips setting it a second time.
                if (commonAdLists != null && !commonAdLists.isEmpty()) {
                    CommonAdList adlist = commonAdLists.get(0);
                    if (adlist != null && adlist.ads != null) {
                        iView.setDatas(adlist.ads);
                    } else {
                        iView.refreshFooter(LoadingFooter.State.TheEnd);
                        return;
                    }
                }
                iView.refreshFooter(LoadingFooter.State.TheEnd);
            }

            @Override
            public void run(AppCategory data) throws AbsException {

                // Two category names are handled specially; every other value is treated as a
                // category id taken from data.
                if ("app_recommend".equals(mDataHelper.getCategory())) {
                    total = getAppCenterRecommend(mCurrentPage, mDataHelper);
                } else if ("app_opened".equals(mDataHelper.getCategory())) {
                    total = getAppCenterOpened(mCurrentPage, mDataHelper);
                } else {
                    total = getAppCenterByCategory(data, mCurrentPage, mDataHelper);
                }

                //广告
                if (showType == 0) {
                    // Cached ads are fetched only for page 1. If reading the cache throws, the
                    // exception is printed and commonAdLists stays null, so success shows no ads.
                    if (mCurrentPage == 1) {
                        //获取本地缓存的广告
                        try {
                            commonAdLists = XTCommonAdsCacheHelper.getInstance().getAdsFromCacheByLocation("appcenter", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            // On failure only the footer is reset; onLoadedCount is not called, so the view keeps
            // its previous count.
            @Override
            public void fail(AppCategory appCategory, AbsException e) {
                iView.refreshFooter(LoadingFooter.State.TheEnd);
            }
        });
    }

    @Override
    public void startQueryAppCenter(String keyword, final String mCategory) {
        // A null or empty keyword does nothing at all, not even a footer change.
        if (!TextUtils.isEmpty(keyword)) {
            //如果上次没有加载完毕则cancel之前的Task
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mQueryingTaskId, true);

            iView.refreshFooter(LoadingFooter.State.Loading);
            // Uses a separate id from loading, so a search and a page load can be in flight at the
            // same time.
            mQueryingTaskId = TaskManager.runInConcurrentTaskManager(keyword, new TaskManager.TaskRunnable<String>() {
                int queryResultSize = 0;
                AppCenterDataHelper mDataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), mCategory);

                @Override
                public void success(String s) {
                    iView.refreshFooter(LoadingFooter.State.TheEnd);
                    // The no-data view appears whenever the count is 0. This also happens on
                    // failure, because queryResultSize is still 0 if the request never completed.
                    iView.refreshNoDataView(queryResultSize > 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void run(String key) throws AbsException {
                    if (mDataHelper != null) {
                        // The table is cleared before the request, so a failed or empty search
                        // shows an empty list rather than the previous rows.
                        mDataHelper.deleteAllThenRefresh();
                    }
                    queryResultSize = queryAppCenterByKey(key, mDataHelper);
                }

                @Override
                public void fail(String s, AbsException e) {
                    iView.refreshFooter(LoadingFooter.State.TheEnd);
                    iView.refreshNoDataView(queryResultSize > 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void start() {

    }

    /**
     * Sends the trimmed keyword together with the open_eid and the login account, and returns the
     * number of apps found. It returns 0 for an empty key, a failed response or an empty result,
     * and in those cases it leaves the table untouched.
     */
    private int queryAppCenterByKey(String key, AppCenterDataHelper mDataHelper) {
        int result = 0;
        if (!TextUtils.isEmpty(key)) {
            SearchAppRequest request = new SearchAppRequest(null);
            request.setParams(Me.get().open_eid, UserPrefs.getLoginAccount(), key.trim());
            Response<SearchAppRequest.AppSearchResult> resp = NetManager.getInstance().performRequest(request);
            if (resp.isSuccess()) {
                SearchAppRequest.AppSearchResult searchResult = resp.getResult();
                if (searchResult.getApps() != null && !searchResult.getApps().isEmpty()) {
                    if (mDataHelper != null) {
                        mDataHelper.deleteAll();
                        mDataHelper.bulkInsert(searchResult.getApps());
                    }
                    result = searchResult.getApps().size();
                }
            }
        }
        return result;
    }

    /**
     * Page 1 clears the table before inserting, so later pages append to it. For example, loading
     * page 2 with 20 apps adds 20 rows to page 1's rows. On a failed response it returns 0 and
     * keeps the existing rows.
     */
    private int getAppCenterByCategory(final AppCategory appCategory, final int pageNo, final AppCenterDataHelper mDataHelper) {
        int total = 0;
        SearchAppListRequest request = new SearchAppListRequest(appCategory.categoryId, pageNo, null);
        Response<SearchAppListRequest.SearchAppListResult> resp = NetManager.getInstance().performRequest(request);
        if (resp.isSuccess()) {
            if (mDataHelper != null) {
                if (pageNo == 1) {
                    mDataHelper.deleteAll();
                }
            }
            SearchAppListRequest.SearchAppListResult result = resp.getResult();
            if (result.getApps() != null && !result.getApps().isEmpty()) {
                if (mDataHelper != null) {
                    mDataHelper.bulkInsert(result.getApps());
                }
            }
            total = result.getTotal();
        }
        return total;
    }

    /**
     * The recommended list is not paged: each call fetches the whole list, and pageNum only
     * decides whether the table is cleared first. Returns the list size, or 0 on failure or a null
     * list.
     */
    private int getAppCenterRecommend(int pageNum, AppCenterDataHelper mDataHelper) {

        RecommendAppListRequest request = new RecommendAppListRequest(null);
        Response<List<PortalModel>> resp = NetManager.getInstance().performRequest(request);
        if (resp.isSuccess()) {
            List<PortalModel> allAppList = resp.getResult();
            if (mDataHelper != null) {
                if (pageNum == 1) {
                    mDataHelper.deleteAll();
                }
            }
            if (allAppList != null && !allAppList.isEmpty()) {
                if (mDataHelper != null) {
                    mDataHelper.bulkInsert(allAppList);
                }
            }
            return allAppList != null ? allAppList.size() : 0;
        }
        return 0;
    }

    /**
     * Works like getAppCenterRecommend but uses the customer's full app list request.
     */
    private int getAppCenterOpened(int pageNum, AppCenterDataHelper mDataHelper) {
        int total = 0;
        CustAllAppListRequest request = new CustAllAppListRequest(null);
        Response<List<PortalModel>> resp = NetManager.getInstance().performRequest(request);
        if (resp.isSuccess()) {
            List<PortalModel> allAppList = resp.getResult();
            if (mDataHelper != null) {
                if (pageNum == 1) {
                    mDataHelper.deleteAll();
                }
            }
            if (allAppList != null && !allAppList.isEmpty()) {
                if (mDataHelper != null) {
                    mDataHelper.bulkInsert(allAppList);
                }
            }
            return allAppList != null ? allAppList.size() : 0;
        }
        return total;
    }

    /**
     * Cancels both the load and the search tasks so that no callback reaches the view after it is
     * gone.
     */
    public void onDestroy() {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mQueryingTaskId, true);
    }
}
