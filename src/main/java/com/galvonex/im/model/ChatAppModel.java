/*
 * Loads the apps shown in a chat's app panel off the main thread and hands them to the view, then
 * runs a second pass that flags apps with new features. getAppList and updateGroupApp run on the
 * single-thread scheduler. They read a group's app list from GroupAppListCacheItem, first asking
 * AppListUtils to fetch the group's app config when the group's app update time is newer than the
 * cached one. getAppList falls back to a generic list for the chat type and range. Each result
 * reaches mView.setAppList on the main thread, and showRedCircle then marks apps whose red-dot
 * timestamp is newer than the cached one and sets the list again. clearAppRedCircle stores an
 * app's red-dot time, and isShowRedCircle reports whether any app is flagged.
 */
package com.galvonex.im.model;

import android.text.TextUtils;

import com.melvenix.android.ui.abstractview.IChatView;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.im.event.AppListChgEvent;
import com.galvonex.im.event.UpdateGroupAppEvent;
import com.galvonex.utils.AppListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatAppModel {
    /**
     * The view supplies the group range from a background thread and receives every list on the
     * main thread.
     */
    private IChatView mView;

    public ChatAppModel(IChatView view) {
        this.mView = view;
    }

    public void getAppList(final AppListChgEvent event) {
        final String publicId = event.getPublicId();
        final Group group = event.getGroup();
        final String userId = event.getUserId();
        // Emits at most one list. When nothing is emitted, the view keeps whatever list it already
        // shows.
        Observable.create(new ObservableOnSubscribe<List<ChatAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatAppBean>> e) throws Exception {
                if (!TextUtils.isEmpty(publicId)) {
                    // 公共号没有应用
                    e.onComplete();
                    return;
                }
                // A chat whose user id equals this fixed value gets no app list at all.
                if (TextUtils.equals(userId, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    e.onComplete();
                    return;
                }
                // A null group passes this check and is treated as group type "1" below.
                if (group != null && group.groupType != 1 && group.groupType != 2) {
                    e.onComplete();
                    return;
                }
                // Group type "1" is the default when there is no group. A group of type 2 becomes
                // "2".
                String groupType = "1";
                String groupRange = mView.getGroupRange();
                List<ChatAppBean> appList = null;
                if (group != null) {
                    groupType = group.groupType + "";
                    // Returns null when the group has no app update time, so the generic list
                    // below is used instead.
                    appList = getGroupAppList(group.groupId, group.appUpdateTime, groupType, groupRange);
                }
                if (appList == null) {
                    appList = AppListUtils.getAppList(groupType, groupRange);
                }
                if (appList != null) {
                    e.onNext(appList);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChatAppBean>>() {
                    @Override
                    public void accept(List<ChatAppBean> appList) throws Exception {
                        // The refresh flag from the event is honoured only here. The other calls
                        // to setAppList pass false.
                        mView.setAppList(appList, event.isRefresh());
                        // The red-dot pass runs after the plain list is shown and sets the list a
                        // second time with the flags applied.
                        showRedCircle(appList);
                    }
                });
    }

    public void updateGroupApp(UpdateGroupAppEvent event) {
        final Group group = event.getGroup();
        if (group == null) {
            return;
        }
        // The new time is written onto the shared Group object before the background work reads
        // it, so later getAppList calls also use it.
        group.appUpdateTime = event.getAppUpdateTime();
        Observable.create(new ObservableOnSubscribe<List<ChatAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatAppBean>> e) throws Exception {
                String groupRange = mView.getGroupRange();
                String groupType = group.groupType + "";
                // Unlike getAppList, this skips the type checks and has no generic fallback. A
                // null result leaves the view unchanged.
                List<ChatAppBean> appList = getGroupAppList(group.groupId, group.appUpdateTime, groupType, groupRange);
                if (appList != null) {
                    e.onNext(appList);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChatAppBean>>() {
                    @Override
                    public void accept(List<ChatAppBean> appList) throws Exception {
                        mView.setAppList(appList, false);
                        showRedCircle(appList);
                    }
                });
    }

    /**
     * 如果有新的应用，则判断缓存中的更新时间和现有的更新时间，如果不同则访问网络去更新
     * 取得该群中下属的所有应用的详细信息，结果保存到应用列表缓存中
     */
    private List<ChatAppBean> getGroupAppList(String groupId, String groupAppUpdateTime, String groupType, String groupRange) {
        List<ChatAppBean> list;
        // An empty or "0" update time, or a missing group id, means there is no group-specific
        // list.
        if (TextUtils.isEmpty(groupAppUpdateTime) || TextUtils.equals(groupAppUpdateTime, "0") || TextUtils.isEmpty(groupId)) {
            return null;
        }
        String oldAppUpdateTime = GroupAppListCacheItem.queryUpdateTime(groupId);
        // Times are compared as strings. With cached "104" and incoming "105" the config is
        // fetched. With equal times it is not. A missing cache entry always triggers the fetch.
        if (oldAppUpdateTime == null || groupAppUpdateTime.compareTo(oldAppUpdateTime) > 0) {
            AppListUtils.getGroupAppConfig(groupId, groupAppUpdateTime, groupType, groupRange);
        }
        // The detail is read from the cache whether or not the fetch above ran.
        GroupAppBean groupAppBean = GroupAppListCacheItem.getGroupAppBean(groupId);
        list = getAppDetailFromCache(groupAppBean);
        return list;
    }

    private List<ChatAppBean> getAppDetailFromCache(GroupAppBean groupAppBean) {
        return AppListUtils.getAppDetailFromCache(groupAppBean);
    }


    /**
     * 检查应用是否有新功能，有则标记红点
     */
    public void showRedCircle(final List<ChatAppBean> apps) {
        if (apps == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<ChatAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatAppBean>> e) throws Exception {
                // The list is a new one, but it holds the same bean objects, so setIsNew below
                // also changes the beans in the caller's list.
                List<ChatAppBean> redApps = new ArrayList<>();
                redApps.addAll(apps);

                // Cached red-dot records are looked up by each app's group-app FID.
                List<ChatAppBean> redAppList = RedCircleAppListCacheItem.getRedAppListByIDs(getAppIDsFromChatAppBean(apps));
                // With no cached records nothing is emitted, and the view keeps the list it
                // already has.
                if (redAppList == null) {
                    e.onComplete();
                } else {
                    // Every cached record is compared with every app. Pairs where either timestamp
                    // is empty are skipped.
                    for (int j = 0; j < redAppList.size(); j++) {
                        for (int i = 0; i < redApps.size(); i++) {
                            // 如果应用的提示消息的更新时间，晚于红点的更新时间，则显示红点。
                            if (TextUtils.isEmpty(redAppList.get(j).getRedTimeStamp()) || TextUtils.isEmpty(redApps.get(i).getRedTimeStamp()))
                                continue;
                            if (TextUtils.equals(redApps.get(i).getGroupAppFID(), redAppList.get(j).getGroupAppFID())) {
                                // This is a string comparison: an app stamp of "105" against a
                                // cached "104" flags the app. Equal stamps do not. Flags are only
                                // ever set here, never cleared.
                                if (redApps.get(i).getRedTimeStamp().compareTo(redAppList.get(j).getRedTimeStamp()) > 0) {
                                    redApps.get(i).setIsNew(1);
                                }
                            }
                        }
                    }
                    if (redApps != null) {
                        e.onNext(redApps);
                    }
                }
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChatAppBean>>() {
                    @Override
                    public void accept(List<ChatAppBean> redApps) throws Exception {
                        mView.setAppList(redApps, false);
                    }
                });
    }

    /**
     * Keeps the order of apps, and an app without an FID adds a null entry.
     */
    private List<String> getAppIDsFromChatAppBean(List<ChatAppBean> apps) {
        List<String> appIds;
        if (apps == null) {
            return null;
        } else {
            appIds = new ArrayList<>();
        }
        for (int i = 0; i < apps.size(); i++) {
            appIds.add(apps.get(i).getGroupAppFID());
        }
        return appIds;
    }

    /**
     * 清空应用红点，存储该应用的红点时间
     */

    public void clearAppRedCircle(final ChatAppBean appBean) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Records this app's red-dot time in the red-circle cache on the single scheduler.
                RedCircleAppListCacheItem.updateRedTimeStamp(appBean);
                e.onNext(new Object());
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // After every clear the view is called with true, whatever the app.
                        mView.showHasNewFeature(true);
                    }
                });
    }

    /**
     * Returns true as soon as one app has isNew equal to 1. A null or empty list gives false.
     */
    public boolean isShowRedCircle(List<ChatAppBean> apps) {
        boolean result = false;
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                // 存在一个应用有新功能即显示红点
                if (apps.get(i).getIsNew() == 1) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
