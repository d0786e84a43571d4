/*
 * Fetches the chat-app configuration from the server, stores it in the AppListCacheItem table, and
 * keeps four in-memory lists split by chat type (single or group) and by provider (inner or
 * outer). On the main path, getEidAppConfig asks isNeedFetchAppList whether a fetch is due. On
 * success it hands the list to saveAppList, which replaces the cache, stamps the update time and
 * calls getDefaultAppConfig. That method rebuilds the four lists on a new thread, from the cache
 * or from the bundled defaultApp.json asset, and posts AppListChgEvent. For a single group,
 * getAppDetailFromCache compares the group's app entries with cached rows, and getAppDetails
 * fetches missing or newer entries, then posts the same event.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.im.event.AppListChgEvent;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.GetGPAppDetailRequest;
import com.galvonex.request.QueryAppConfigByEid;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.ui.view.cn.qqtheme.framework.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListUtils {


    /**
     * Used as the app id of every menu built by getLightAppMenu.
     */
    public static final String APPID = "10541";
    /**
     * The four lists are only ever replaced by assignment, in getDefaultAppConfig and
     * initAppListFromJson, and never cleared in place. Volatile makes a reader on another thread
     * see the newest list object.
     */
    private static volatile List<ChatAppBean> outerSingleList = new ArrayList<>();
    private static volatile List<ChatAppBean> innerSignleList = new ArrayList<>();
    private static volatile List<ChatAppBean> outerMultiList = new ArrayList<>();
    private static volatile List<ChatAppBean> innerMultiList = new ArrayList<>();

    /**
     * type "1" is single chat and "2" is group chat. provider "1" selects the inner lists and "2"
     * the outer ones. Any other code returns null. The list returned is the shared one; a later
     * reload swaps in new lists and leaves it as it was.
     */
    public static List<ChatAppBean> getAppList(String type, String provider) {
        if (TextUtils.equals("1", type)) {// 单聊
            return TextUtils.equals("1", provider) ? innerSignleList : (TextUtils.equals("2", provider) ? outerSingleList : null);
        } else if (TextUtils.equals("2", type)) {// 群聊
            return TextUtils.equals("1", provider) ? innerMultiList : (TextUtils.equals("2", provider) ? outerMultiList : null);
        } else {
            return null;
        }
    }

    /**
     * performRequest returns the response directly, so the call finishes before this method
     * returns and must not run on the main thread. The result's appBean is stored with the
     * caller's updateTime. On a failed response or a null result nothing is written.
     */
    public static void getGroupAppConfig(String groupId, String updateTime, String type, String provider) {
        QueryAppConfigByGroupIdV2 request = new QueryAppConfigByGroupIdV2(null);
        request.setParam(groupId, type, provider);
        Response<QueryAppConfigByGroupIdV2.Response> response = NetManager.getInstance().performRequest(request);

        if (response != null && response.isSuccess()) {
            if (response.getResult() != null) {
                GroupAppListCacheItem.insertOrUpdate(response.getResult().appBean, updateTime);
            }
        }
    }

    /**
     * The request is subscribed without a scheduler here. On success with a non-null result the
     * whole list goes to saveAppList. A failure leaves the cache, the update time and the
     * in-memory lists as they were.
     */
    public static void getEidAppConfig(boolean isForce) {
        if (!isNeedFetchAppList(isForce)) {
            return;
        }
        {
            QueryAppConfigByEid request = new QueryAppConfigByEid(null);
            // AppListChgEvent is posted by getDefaultAppConfig once it has rebuilt the in-memory
            // lists on its new thread.
            NetManager.getInstance().rxRequest(request).subscribe(new Consumer<Response<QueryAppConfigByEid.Response>>() {
                @Override
                public void accept(Response<QueryAppConfigByEid.Response> response) throws Exception {
                    if (response != null && response.isSuccess()) {
                        if (response.getResult() != null) {
                            saveAppList(response.getResult().appBeanList);
                        }
                    }
                }
            });
        }
    }

    /**
     * The checks run in this order: an empty cache fetches even without force; then force; then a
     * missing timestamp, stored as 0.
     */
    public static boolean isNeedFetchAppList(boolean isForce) {
        if (!AppListCacheItem.hasAppConfig()) {
            //如果本地无缓存的应用列表，则直接拉取服务器列表
            return true;
        }

        if (isForce) {
            //强制拉取
            return true;
        }

        long lastUpdateTime = TeamPrefs.getAppUpdateTime();
        if (lastUpdateTime == 0l) {
            //还没有更新时间
            return true;
        }

        //走到这里，说明本地有缓存应用。根据更新时间的时间差判断是否更新应用
        long now = System.currentTimeMillis();
        // If the clock has been set back, delta is negative: the short-time branch does not fetch,
        // and days is 0 with hours not above 3, so neither branch fetches.
        long delta = now - lastUpdateTime;
        if (AppPrefs.getShortTimeUpdateEidApp()) {
            //短时间更新：超过1分钟即拉取
            if (delta > 1 * 60 * 1000) {
                return true;
            }
        } else {
            // hours is the remainder within the current day, not the total, so a gap of a day or
            // more fetches whatever its hours. A 3 h gap does not fetch; 4 h, 25 h or 48 h do.
            int days = (int) (delta / (24 * 60 * 60 * 1000));//天数
            int hours = (int) ((delta / (60 * 60 * 1000)) - days * 24);//小时数
            if (days > 0 || hours > 3) {
                return true;
            }
        }
        return false;
    }

    public static void saveAppList(List<ChatAppBean> appList) {
        // A null list changes nothing. An empty list still clears the cache and stamps the time.
        if (appList != null) {
            // Deleting before the bulk insert makes apps the server no longer returns vanish from
            // the cache.
            AppListCacheItem.deleteAll();
            AppListCacheItem.bulkInsertDB(appList);
            RedCircleAppListCacheItem.syncDataFromAppList(appList);

            long now = System.currentTimeMillis();
            // The time is stamped only after the cache is written, so isNeedFetchAppList will not
            // ask again until the interval passes.
            TeamPrefs.setAppUpdateTime(now);

            // Runs last so that the reload reads the rows just inserted.
            getDefaultAppConfig();
        }
    }

    /**
     * This runs on a new thread and does not block the caller. Each field is pointed at a new list,
     * so a list a caller obtained earlier keeps its entries. Any exception is printed and the lists
     * keep whatever state they had reached; AppListChgEvent is posted after either.
     */
    public static void getDefaultAppConfig() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    // The queryAppList arguments use the same codes as getAppList: the first is
                    // the type (1 single, 2 group), the second the provider (1 inner, 2 outer).
                    if (AppListCacheItem.hasAppConfig()) {
                        outerSingleList = AppListCacheItem.queryAppList("1", "2");
                        innerSignleList = AppListCacheItem.queryAppList("1", "1");
                        outerMultiList = AppListCacheItem.queryAppList("2", "2");
                        innerMultiList = AppListCacheItem.queryAppList("2", "1");
                    } else {
                        // Fallback when nothing is cached: the list comes from the bundled asset
                        // instead of the database.
                        InputStream is = MelvenixApplication.getContext().getAssets().open("defaultApp.json");
                        String result = readConfig(is, "utf-8");
                        initAppListFromJson(result);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                BusProvider.postOnMain(new AppListChgEvent(true));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Object>() {
            // The source completes without emitting any item, so this consumer never runs.
            // Subscribing is only what starts the work on the new thread.
            @Override
            public void accept(Object o) throws Exception {
            }
        });
    }

    /**
     * 读取配置文件
     **/
    private static String readConfig(InputStream is, String encode) {
        // Each line is appended with a "\n", so the result ends with a newline. On an IOException
        // the error is logged and whatever text was read so far is returned, possibly an empty
        // string.
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encode));
            String lineTxt = null;
            while ((lineTxt = reader.readLine()) != null) {
                sb.append(lineTxt).append("\n");
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return sb.toString();
    }

    /**
     * 本地json填充应用
     */
    private static void initAppListFromJson(String json) {
        // The lists are reset before parsing, so blank or malformed JSON leaves four empty lists
        // rather than the previous ones.
        outerSingleList = new ArrayList<>();
        innerSignleList = new ArrayList<>();
        outerMultiList = new ArrayList<>();
        innerMultiList = new ArrayList<>();
        ArrayList<ChatAppBean> appList = new ArrayList<>();
        if (!StringUtils.isStickBlank(json)) {
            try {
                org.json.JSONObject jso = new org.json.JSONObject(json);
                if (json != null) {
                    JSONArray jsonArray = jso.optJSONArray("app");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Non-object array elements are skipped. optString gives an empty
                                // string and optInt gives 0 for a missing key, so an entry without
                                // groupRange or groupType lands in no list.
                                org.json.JSONObject appJson = jsonArray.optJSONObject(i);
                                if (appJson != null) {
                                    ChatAppBean app = new ChatAppBean();
                                    app.setAppName(appJson.optString("appName"));
                                    app.setAppUrl(appJson.optString("appUrl"));
                                    app.setAppType(appJson.optInt("appType"));
                                    app.setIconUrl(appJson.optString("iconUrl"));
                                    app.setGroupRange(appJson.optInt("groupRange"));
                                    app.setGroupType(appJson.optInt("groupType"));
                                    appList.add(app);

                                    // groupRange picks the providers (3 both, 2 outer, 1 inner)
                                    // and groupType picks the chat types (3 both, 1 single, 2
                                    // group). For example, range 2 with type 3 goes into
                                    // outerSingleList and outerMultiList. Any other value adds the
                                    // app to no list.
                                    if (app.getGroupRange() == 3) {   //内部外部
                                        if (app.getGroupType() == 3) { //单聊群聊
                                            outerSingleList.add(app);
                                            innerSignleList.add(app);
                                            outerMultiList.add(app);
                                            innerMultiList.add(app);
                                        } else if (app.getGroupType() == 1) { //单聊
                                            outerSingleList.add(app);
                                            innerSignleList.add(app);
                                        } else if (app.getGroupType() == 2) { //群聊
                                            outerMultiList.add(app);
                                            innerMultiList.add(app);
                                        }
                                    } else if (app.getGroupRange() == 2) {  //外部
                                        if (app.getGroupType() == 3) {
                                            outerSingleList.add(app);
                                            outerMultiList.add(app);
                                        } else if (app.getGroupType() == 1) { //单聊
                                            outerSingleList.add(app);
                                        } else if (app.getGroupType() == 2) { //群聊
                                            outerMultiList.add(app);
                                        }
                                    } else if (app.getGroupRange() == 1) { //内部
                                        if (app.getGroupType() == 3) {
                                            innerSignleList.add(app);
                                            innerMultiList.add(app);
                                        } else if (app.getGroupType() == 1) { //单聊
                                            innerSignleList.add(app);
                                        } else if (app.getGroupType() == 2) { //群聊
                                            innerMultiList.add(app);

                                        }
                                    }


                                }
                            }
                        }

                    }
                }


            } catch (Exception e) {
                // A parse error partway through the array keeps the entries already added to the
                // lists.
                e.printStackTrace();
            }
        }
    }

    public static android.graphics.drawable.Drawable getDrawable(String resName) {
        android.content.res.Resources res = MelvenixApplication.getContext().getResources();
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int resId = res.getIdentifier(resName, "drawable", MelvenixApplication.getContext().getPackageName());
        return res.getDrawable(resId);
    }

    /**
     * The menu URL holds only a query string. For groupId "g1", open_eid "e", an empty subType,
     * groupType "2" and groupRange "1" it is
     * "groupId=g1&eid=e&subType=COMPANY&groupType=2&groupRange=1". Values are appended as given,
     * without encoding, and a null groupType or groupRange appears as "null".
     */
    public static XtMenu getLightAppMenu(String groupId, String groupType, String groupRange) {
        XtMenu xtMenu = new XtMenu();
        xtMenu.setAppid(APPID);
        xtMenu.setName("");

        StringBuilder params = new StringBuilder();

        // An empty or null groupId omits the groupId pair entirely.
        if (!TextUtils.isEmpty(groupId)) {
            params.append("groupId").append("=").append(groupId).append("&");
        }

        params.append("eid").append("=").append(Me.get().open_eid).append("&");

        if (TextUtils.isEmpty(Me.get().subType)) {
            params.append("subType").append("=").append("COMPANY").append("&");
        } else {
            params.append("subType").append("=").append(Me.get().subType).append("&");
        }

        params.append("groupType").append("=").append(groupType).append("&");
        params.append("groupRange").append("=").append(groupRange).append("&");


        String paramsUrl = null;
        if (params.length() > 0) {
            // At least the eid, subType, groupType and groupRange pairs are always appended, so
            // the last character is always a trailing "&", which this strips.
            paramsUrl = params.substring(0, params.length() - 1);
        }

        if (!TextUtils.isEmpty(paramsUrl)) {
            xtMenu.setUrl(paramsUrl);
        }
        return xtMenu;
    }

    /**
     * The cached rows are returned at once, while any missing or newer details are fetched
     * asynchronously by getAppDetails. Those arrive later through AppListChgEvent, not in this
     * return value. A null bean or a null app list returns null.
     */
    public static List<ChatAppBean> getAppDetailFromCache(GroupAppBean groupAppBean) {
        if (groupAppBean == null || groupAppBean.getAppList() == null) {
            return null;
        }
        List<ChatAppBean> groupAppList = new ArrayList<>();
        List<ChatAppBean> cacheDataList = new ArrayList<ChatAppBean>();
        List<String> groupAppFIDList = new ArrayList<String>();

        try {
            JSONObject json = new JSONObject(groupAppBean.getAppList());
            JSONArray array = json.optJSONArray("appList");
            for (int i = 0; i < array.length(); i++) {
                ChatAppBean mAppBean = new ChatAppBean();
                JSONObject appJson = array.optJSONObject(i);
                if (appJson != null) {
                    mAppBean.setGroupAppFID(appJson.optString("groupAppFID"));
                    mAppBean.setUpdateTimeStamp(appJson.optString("updateTimeStamp"));

                    groupAppList.add(mAppBean);
                    groupAppFIDList.add(appJson.optString("groupAppFID"));
                }
            }


            // Looked up by groupAppFID, so only apps already in the cache come back. The group
            // JSON supplies only ids and timestamps.
            cacheDataList = AppListCacheItem.getAppListByIDs(groupAppFIDList);

            List<String> needUpdateIDs = getNeedUpdateAppListIDs(groupAppList, cacheDataList);
            if (needUpdateIDs != null && needUpdateIDs.size() > 0) {    //更新新增的应用详细内容
                getAppDetails(needUpdateIDs);
            }
            // Whatever getAppListByIDs returned, even before any fetched details land. On a
            // JSONException the empty list created above is returned instead.
            return cacheDataList;
        } catch (org.json.JSONException e) {
            // 解析失败时返回空列表
        }
        return cacheDataList;
    }

    /**
     * Returns null when the cache list is null, which getAppDetailFromCache treats as nothing to
     * fetch.
     */
    public static List<String> getNeedUpdateAppListIDs(List<ChatAppBean> groupAppList, List<ChatAppBean> cacheDataList) {
        if (cacheDataList == null) {
            return null;
        }
        List<String> needUpdateIDs = new ArrayList<>();
        for (int i = 0; i < groupAppList.size(); i++) {
            for (int j = 0; j < cacheDataList.size(); j++) {
                if (TextUtils.equals(cacheDataList.get(j).getGroupAppFID(), groupAppList.get(i).getGroupAppFID())) {
                    // Timestamps are compared as strings, lexicographically. "1700000000002" is
                    // newer than "1700000000001", but lengths must match for the order to be
                    // numeric. If either timestamp is empty, the entry is not refetched.
                    if (!TextUtils.isEmpty(cacheDataList.get(j).getUpdateTimeStamp())
                            && !TextUtils.isEmpty(groupAppList.get(i).getUpdateTimeStamp())
                            && groupAppList.get(i).getUpdateTimeStamp().compareTo(cacheDataList.get(j).getUpdateTimeStamp()) > 0) {
                        //时间戳不一致，需要更新
                        needUpdateIDs.add(groupAppList.get(i).getGroupAppFID());
                    }
                    // Only the first cached row with a matching id is considered.
                    break;
                }
            }
        }

        //增加新增的应用的ID
        for (int i = 0; i < groupAppList.size(); i++) {
            // contains relies on ChatAppBean.equals, so which group entries count as new depends
            // on that method.
            if (!cacheDataList.contains(groupAppList.get(i))) {
                needUpdateIDs.add(groupAppList.get(i).getGroupAppFID());
            }
        }
        return needUpdateIDs;
    }

    public static void getAppDetails(List<String> needUpdateIDs) {
        GetGPAppDetailRequest request = new GetGPAppDetailRequest(null);
        String appIds = "";
        // Builds a comma-separated id list, for example ["a","b","c"] becomes "a,b,c". An empty
        // list gives an empty string.
        for (int i = 0; i < needUpdateIDs.size(); i++) {
            appIds = appIds + needUpdateIDs.get(i);
            if (i != needUpdateIDs.size() - 1) {
                appIds = appIds + ",";
            }
        }
        request.setParam(appIds);

        // The response is handled on the shared single-thread scheduler, so writes from
        // overlapping calls are serialized.
        NetManager.getInstance().rxRequest(request).observeOn(Schedulers.single()).subscribe(new Consumer<Response<GetGPAppDetailRequest.Response>>() {
            @Override
            public void accept(Response<GetGPAppDetailRequest.Response> responseResponse) throws Exception {
                if (responseResponse != null && responseResponse.isSuccess()) {
                    if (responseResponse.getResult() != null) {
                        AppListCacheItem.bulkInsertDB(responseResponse.getResult().appBeanList, true);
                        // The red-circle data is synced from the same fetched entries, and only
                        // then is the change event posted on the main thread.
                        RedCircleAppListCacheItem.syncDataFromAppList(responseResponse.getResult().appBeanList);

                        AppListChgEvent event = new AppListChgEvent(true);
                        BusProvider.postOnMain(event);

                    }
                }
            }
        });
    }


}
