/*
 * Loads the ads that may be shown at the "application" location and hands them to the view. loadAd
 * reads cached ad lists in a concurrent task and keeps each ad that can show now, is not marked
 * never-show and was not closed in this session. It reports the result through gotAdDatas, or null
 * if nothing is left. The bRunning flag lets one load run at a time, and is cleared when the task
 * ends or the view is destroyed. Between create and destroy the presenter listens on the bus and
 * reloads when an ad for this location arrives.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.dao.XTCommonAdsCacheHelper;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.IAppAdView;
import com.melvenix.android.util.AdsManager;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.squareup.otto.Subscribe;
import com.galvonex.utils.CommonAdsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AppAdPresenter implements IViewModel {
    private IAppAdView mView;
    /**
     * Id that the task manager returns for the latest load; it is used to cancel that load on
     * destroy.
     */
    private int mLoadingTaskId;
    private volatile boolean bRunning = false;
    /**
     * Keys of ads closed by the user. The set is synchronized because the load task reads it while
     * addClosedKey may add to it.
     */
    private Set<String> mCloseKeyArray = Collections.synchronizedSet(new LinkedHashSet<String>());

    public void setCloseKeyArray(Set<String> mCloseKeyArray) {
        this.mCloseKeyArray = mCloseKeyArray;
    }

    public void setLoadingTaskId(int mLoadingTaskId) {
        this.mLoadingTaskId = mLoadingTaskId;
    }

    public void setRunning(boolean bRunning) {
        this.bRunning = bRunning;
    }

    public void setView(IAppAdView mView) {
        this.mView = mView;
    }

    public IAppAdView getView() {
        return mView;
    }

    public int getLoadingTaskId() {
        return mLoadingTaskId;
    }

    public boolean isRunning() {
        return bRunning;
    }

    public Set<String> getCloseKeyArray() {
        return mCloseKeyArray;
    }

    protected boolean canEqual(Object other) {
        return other instanceof AppAdPresenter;
    }

    /**
     * Equality uses all four fields, including the running flag and the task id, so two presenters
     * compare equal only while they are in the same load state.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AppAdPresenter)) return false;
        AppAdPresenter other = (AppAdPresenter) o;
        if (!other.canEqual(this)) return false;
        IAppAdView thisView = getView();
        IAppAdView otherView = other.getView();
        if (thisView == null ? otherView != null : !thisView.equals(otherView)) return false;
        if (getLoadingTaskId() != other.getLoadingTaskId()) return false;
        if (isRunning() != other.isRunning()) return false;
        Set<String> thisCloseKeyArray = getCloseKeyArray();
        Set<String> otherCloseKeyArray = other.getCloseKeyArray();
        if (thisCloseKeyArray == null ? otherCloseKeyArray != null : !thisCloseKeyArray.equals(otherCloseKeyArray)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        IAppAdView view = getView();
        // Each field is folded in with multiplier 59, using 43 for a null reference and 79 or 97
        // for true or false. For example, a null view, task id 5, not running and a null set give
        // ((((1*59+43)*59+5)*59+97)*59+43) = 20971829.
        result = result * 59 + (view == null ? 43 : view.hashCode());
        result = result * 59 + getLoadingTaskId();
        result = result * 59 + (isRunning() ? 79 : 97);
        Set<String> closeKeyArray = getCloseKeyArray();
        result = result * 59 + (closeKeyArray == null ? 43 : closeKeyArray.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AppAdPresenter(mView=" + getView() + ", mLoadingTaskId=" + getLoadingTaskId() + ", bRunning="
                + isRunning() + ", mCloseKeyArray=" + getCloseKeyArray() + ")";
    }

    /**
     * The synchronized modifier and the bRunning check make an overlapping call return at once
     * until success, fail or onDestroyView clears the flag. So a bus event during a load does not
     * start a second task.
     */
    private synchronized void loadAd() {
        if (bRunning) return;
        bRunning = true;
        mLoadingTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            List<CommonAdList> commonAdLists;
            List<CommonAd> showableAds = new ArrayList<>();

            @Override
            public void run(String data) throws AbsException {

                // Runs inside the task; matching ads are gathered in showableAds and reach the
                // view only in success.
                commonAdLists = XTCommonAdsCacheHelper.getInstance().getAdsFromCacheByLocation("application");
                if (commonAdLists != null && !commonAdLists.isEmpty()) {
                    for (int i = 0; i < commonAdLists.size(); i++) {
                        CommonAdList adList = commonAdLists.get(i);
                        if (adList == null || adList.ads == null || adList.ads.isEmpty()) {
                            continue;
                        }
                        //将可播放的广告筛选出来
                        for (CommonAd ad : adList.ads) {
                            // An ad is kept only if it can show now, is not marked never-show in
                            // prefs, and its key was not closed in this session. A null key skips
                            // the prefs check.
                            if (!CommonAdsUtils.isCurrentCommonAdCanShow(ad)) {
                                continue;
                            }
                            if (ad.key != null && CommonAdPrefs.getIfCommonAdNeverShow(ad.key)) {
                                continue;
                            }
                            if(mCloseKeyArray.contains(ad.key))
                                continue;
                            showableAds.add(ad);
                        }
                    }
                }
            }

            @Override
            public void success(String data) {
                List<CommonAd> datas;
                // An empty result is reported as null rather than as an empty list, the same as on
                // the fail path.
                if (showableAds == null || showableAds.isEmpty()) {
                    datas = null;
                    mView.gotAdDatas(null);
                } else {
                    datas = showableAds;
                    mView.gotAdDatas(datas);
                }
                bRunning = false;
            }

            @Override
            public void fail(String data, AbsException exception) {
                // Failure clears the flag so a later event or loadAdData can retry, and reports
                // null just like an empty result.
                bRunning = false;
                mView.gotAdDatas(null);
            }
        });
    }


    @Subscribe
    public void onADLoaded(CommonAd s) {
        // Only bus events for the "application" location trigger a reload; other locations and
        // null are ignored.
        if (s != null
                && "application".equalsIgnoreCase(s.location)) {
            loadAd();
        }
    }

    public void loadAdData() {
        // Cached ads are loaded first in every case. A network refresh is requested only when
        // CommonAdsUtils.isTimeToUpdateAdsEvery4Hours returns true.
        loadAd();
        if (CommonAdsUtils.isTimeToUpdateAdsEvery4Hours()) {
            AdsManager.remoteGetCommonAdsFromNet("application");
        }
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {
        // Registration happens in both onCreate and onCreateView, and both onDestroyView and
        // onDestroy unregister.
        BusProvider.register(this);
    }

    @Override
    public void onCreateView() {
        BusProvider.register(this);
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

    public void addClosedKey(String closedKey){
        // Null keys are ignored. A closed key affects the next load, not the ads already handed to
        // the view.
        if(closedKey!=null) mCloseKeyArray.add(closedKey);
    }

    @Override
    public void onDestroyView() {
        // Cancels the running load and clears the flag so a recreated view can load again;
        // onDestroy cancels but leaves the flag as it is.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
        bRunning = false;
        BusProvider.unregister(this);
    }

    @Override
    public void onDestroy() {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
        BusProvider.unregister(this);
    }
}
