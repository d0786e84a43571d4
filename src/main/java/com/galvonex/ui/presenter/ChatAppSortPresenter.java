/*
 * Loads the apps pinned to one group's panel, deletes chosen apps from it and saves a new order,
 * each as a server request whose result reaches the view on the main thread. setIntent must run
 * first, because groupId, groupType and groupRange from the intent go into every request. Loading
 * reads the server's app IDs and timestamps and fetches full details only for apps missing from
 * the local app cache or newer on the server. It then returns the cached records. A successful
 * delete hands back to the view without dismissing the progress, and saveSortApp dismisses it on
 * every path.
 */
package com.galvonex.ui.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.DelFromPanelRequest;
import com.galvonex.request.GetGPAppDetailRequest;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.request.SortPanelRequest;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.contract.IChatAppSortContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:群应用排序
 */

public class ChatAppSortPresenter implements IChatAppSortContract.Presenter {

    /**
     * Set only in the constructor; every callback below reports through it.
     */
    private IChatAppSortContract.View view;
    /**
     * Filled by setIntent; stays null if setIntent is never called or gets a null intent, and is
     * then passed as null to each request's setParam.
     */
    private String groupId;
    private String groupType;
    private String groupRange;

    public ChatAppSortPresenter(IChatAppSortContract.View IView) {
        this.view = IView;
    }

    @Override
    public void setIntent(Intent intent) {
        // A null intent leaves all three fields as they were.
        if (intent != null) {
            groupId = intent.getStringExtra(ChatAppSortActivity.SORT_GROUPID);
            groupType = intent.getStringExtra(ChatAppSortActivity.SORT_GROUP_TYPE);
            groupRange = intent.getStringExtra(ChatAppSortActivity.SORT_GROUP_RANGE);
        }
    }

    @Override
    public void start() {
        getAppList();
    }

    @Override
    public void getAppList() {
        // This progress is dismissed in both subscriber callbacks below, on success and on error.
        view.showProgress(AndroidUtils.s(R.string.ext_221));

        QueryAppConfigByGroupIdV2 request = new QueryAppConfigByGroupIdV2(null);
        request.setParam(groupId, groupType, groupRange);
        // The chain runs from the server config, to the group's single GroupAppBean, to a list of
        // cached ChatAppBeans, to the view; an error at any step reaches the error consumer and
        // its toast.
        NetManager.getInstance().rxRequest(request)
                .flatMap(new Function<Response<QueryAppConfigByGroupIdV2.Response>, ObservableSource<GroupAppBean>>() {
                    @Override
                    public ObservableSource<GroupAppBean> apply(Response<QueryAppConfigByGroupIdV2.Response> response) throws Exception {
                        // A missing response, result or appBean becomes an error, so the view gets
                        // the failure toast rather than an empty list.
                        if (null != response && null != response.getResult() && null != response.getResult().appBean) {
                            return Observable.fromArray(response.getResult().appBean);
                        }
                        return Observable.error(new Throwable("error"));
                    }
                })
                .flatMap(new Function<GroupAppBean, ObservableSource<List<ChatAppBean>>>() {
                    @Override
                    public ObservableSource<List<ChatAppBean>> apply(GroupAppBean groupAppBean) throws Exception {
                        Observable<List<ChatAppBean>> observable = null;
                        if (null != groupAppBean && null != groupAppBean.getAppList()) {
                            List<ChatAppBean> groupAppList = new ArrayList<>();
                            List<ChatAppBean> existAppList = new ArrayList<>();
                            List<String> noExistAppList = new ArrayList<>();
                            try {
                                // getAppList() holds JSON as a string, e.g.
                                // {"appList":[{"groupAppFID":"a1","updateTimeStamp":"20"}]}; each
                                // entry yields a ChatAppBean carrying only the ID and the server's
                                // timestamp.
                                JSONObject jsonObject = new JSONObject(groupAppBean.getAppList());
                                JSONArray jsonArray = jsonObject.optJSONArray("appList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ChatAppBean chatAppBean = new ChatAppBean();
                                    chatAppBean.setGroupAppFID(jsonArray.optJSONObject(i).optString("groupAppFID"));
                                    chatAppBean.setUpdateTimeStamp(jsonArray.optJSONObject(i).optString("updateTimeStamp"));
                                    groupAppList.add(chatAppBean);
                                    // noExistAppList collects every groupAppFID from the server in
                                    // order, not only uncached ones; it is the key list for both
                                    // cache reads.
                                    noExistAppList.add(jsonArray.optJSONObject(i).optString("groupAppFID"));
                                }

                                // A JSONException skips this lookup and is passed on as an error.
                                existAppList = AppListCacheItem.getAppListByIDs(noExistAppList);
                            } catch (JSONException e) {
                                throw e;
                            }

                            // A null cache result counts as an empty cache, so every server ID is
                            // then treated as needing details.
                            if (null == existAppList) {
                                existAppList = new ArrayList<>();
                            }

                            // needId holds the IDs that are absent from the cache or have a newer
                            // timestamp on the server; an empty result skips the detail fetch
                            // entirely.
                            List<String> needId = getNeedUpdateAppListIDs(groupAppList, existAppList);
                            if (null != needId && needId.size() > 0) {
                                // getAppDetails blocks on its request and writes the fetched apps
                                // into AppListCacheItem, so the fresh data is picked up by reading
                                // the cache again; if the fetch fails, the second read returns
                                // only what was already cached.
                                getAppDetails(needId);
                                //从数据库查找所有应用
                                existAppList = AppListCacheItem.getAppListByIDs(noExistAppList);
                            }
                            // Emits the whole list as one item, which the subscriber receives as
                            // allApps.
                            observable = Observable.fromArray(existAppList);
                        }

                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChatAppBean>>() {
                    @Override
                    public void accept(List<ChatAppBean> allApps) throws Exception {
                        view.dissmissProgress();
                        view.getAppListSucc(allApps);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.dissmissProgress();
                        view.showToast(AndroidUtils.s(R.string.ext_222));
                    }
                });

    }

    /**
     * Returns the server IDs whose app is absent from existAppList or whose server timestamp is
     * greater, by String comparison, than the cached one. An empty timestamp on either side counts
     * as current. Example: server A "5", B "3"; cache A "4" gives A ("5" > "4") and B (absent).
     * Returns null only for a null existAppList.
     */
    private List<String> getNeedUpdateAppListIDs(final List<ChatAppBean> groupAppList, final List<ChatAppBean> existAppList) {

        if (null == existAppList) {
            return null;
        }

        //需要更新的应用 AppID，数据库中不存在，或者需要更新
        List<String> needId = new ArrayList<>();

        //进行循环判断,如果 groupAppList 的AppID 在 existAppList 中有对应 AppID 的项，且更新时间不大于 existAppList 结构项的更新时间，则不需要更新
        for (int i = 0; i < groupAppList.size(); i++) {
            // j is read after the inner loop: it equals existAppList.size() when no ID matched or
            // when the match was marked stale below.
            int j = 0;
            for (j = 0; j < existAppList.size(); j++) {
                if (TextUtils.equals(existAppList.get(j).getGroupAppFID(), groupAppList.get(i).getGroupAppFID())) {
                    if (!TextUtils.isEmpty(existAppList.get(j).getUpdateTimeStamp()) && !TextUtils.isEmpty(groupAppList.get(i).getUpdateTimeStamp())
                            && groupAppList.get(i).getUpdateTimeStamp().compareTo(existAppList.get(j).getUpdateTimeStamp()) > 0) {//需要更新
                        // Forcing j to the size marks the matched app as stale, the same outcome
                        // as finding no match.
                        j = existAppList.size();
                    }
                    break;
                }
            }

            //如果遍历结束后，j 等于 existAppList 的长度，则表示没有相应的应用或需要更新
            if (j == existAppList.size()) {
                needId.add(groupAppList.get(i).getGroupAppFID());
            }
        }
        return needId;
    }


    /**
     * 获取应用详情
     */
    public List<ChatAppBean> getAppDetails(List<String> needUpdateIDs) {

        List<ChatAppBean> newAppList = null;

        GetGPAppDetailRequest request = new GetGPAppDetailRequest(null);

        // Joins the IDs with commas, e.g. [a1, b2, c3] gives "a1,b2,c3"; getAppList only calls
        // this with at least one ID.
        String needUpdateList = "";
        for (int i = 0; i < needUpdateIDs.size(); i++) {
            needUpdateList += needUpdateIDs.get(i);
            if (i != needUpdateIDs.size() - 1) {
                needUpdateList += ",";
            }
        }
        request.setParam(needUpdateList);

        // performRequest returns the response directly, so it blocks the thread it runs on;
        // getAppList calls it from inside its Rx chain.
        Response<GetGPAppDetailRequest.Response> response = NetManager.getInstance().performRequest(request);

        // On failure neither cache is touched and null is returned.
        if (null == response || !response.isSuccess() || null == response.getResult()) {
            return null;
        }

        // The same list is written to AppListCacheItem, which getAppList reads back, and passed to
        // RedCircleAppListCacheItem.
        newAppList = response.getResult().appBeanList;
        //更新应用信息，写入到缓存数据库中
        AppListCacheItem.bulkInsertDB(newAppList, true);

        //更新云之家数据库信息
        RedCircleAppListCacheItem.syncDataFromAppList(response.getResult().appBeanList);

        return newAppList;
    }


    /**
     * Returns true only when there is nothing to delete, so the caller can go on at once.
     * Otherwise it starts the delete request and returns false before that request completes.
     */
    @Override
    public boolean delAppFromGroup(String AllGroupAppFIDs) {
        if (TextUtils.isEmpty(AllGroupAppFIDs)) {
            return true;
        } else {

            view.showProgress(AndroidUtils.s(R.string.ext_219));
            DelFromPanelRequest request = new DelFromPanelRequest(null);
            request.setParam(groupId, groupType, groupRange, AllGroupAppFIDs);
            NetManager.getInstance().rxRequest(request)
                    .flatMap(new Function<Response<DelFromPanelRequest.Response>, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(Response<DelFromPanelRequest.Response> response) throws Exception {
                            if (null != response && response.isSuccess()) {

                                // A rejected response maps to false instead of an error, so it
                                // gets the same dismiss and toast as a network error.
                                return Observable.fromArray(true);
                            } else {
                                return Observable.fromArray(false);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSucc) throws Exception {
                            if (isSucc) {
                                // The progress is not dismissed here; saveSortApp dismisses it on
                                // every path.
                                view.saveSortApp();
                            } else {
                                view.dissmissProgress();
                                view.showToast(AndroidUtils.s(R.string.ext_220));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.dissmissProgress();
                            view.showToast(AndroidUtils.s(R.string.ext_220));
                        }
                    });
            return false;
        }
    }

    @Override
    public void saveSortApp(String currentTotalIds, List<ChatAppBean> allApps) {
        // Empty IDs send nothing; only the progress is dismissed, which the delete step may have
        // left showing.
        if (TextUtils.isEmpty(currentTotalIds)) {
            view.dissmissProgress();
            return;
        }

        SortPanelRequest request = new SortPanelRequest(null);
        // currentTotalIds is passed through unchanged, and unlike delAppFromGroup this method
        // shows no progress of its own.
        request.setParam(groupId, groupType, groupRange, currentTotalIds);
        NetManager.getInstance().rxRequest(request)
                .flatMap(new Function<Response<SortPanelRequest.Response>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Response<SortPanelRequest.Response> response) throws Exception {
                        if (null != response && response.isSuccess()) {
                            return Observable.fromArray(true);
                        } else {
                            return Observable.fromArray(false);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        view.dissmissProgress();
                        if (isSuccess) {
                            view.showToast(AndroidUtils.s(R.string.ext_223));
                            view.returnNormalMode();
                            view.resetOriData();
                        } else {
                            view.showToast(AndroidUtils.s(R.string.ext_224));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.dissmissProgress();
                        view.showToast(AndroidUtils.s(R.string.ext_224));
                    }
                });

    }

}
