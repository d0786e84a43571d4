/*
 * Keeps a group chat's top banners in step with the server. extendUpdate checks on a new thread
 * whether the group's extend update time is newer than the one cached in ChatTopCacheItem. Only
 * then does getData request the group dynamics changed since the cached time. Deleted dynamic
 * types are cleared from the view, and updateCache writes the returned items to the cache with the
 * new time. Back on the main thread it then shows or hides the announcement and the workflow
 * banner. Each step starts the next only when its own result allows, so a failed request leaves
 * both cache and view as they were.
 */
package com.galvonex.im.model;

import android.text.TextUtils;

import com.melvenix.android.ui.abstractview.IChatView;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.GetGroupDynamicsRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ExtendUpdateModel {
    /**
     * Receives cache-clear and banner calls, always on the main thread.
     */
    private IChatView mView;

    public ExtendUpdateModel(IChatView view) {
        mView = view;
    }

    public void extendUpdate(final String groupId, final String groupExtendUpdateTime) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The cache read happens off the main thread. Only the yes/no answer is passed
                // back.
                boolean isNeedUpdate = isNeedUpdate(groupId, groupExtendUpdateTime);
                e.onNext(isNeedUpdate);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isNeedUpdate) throws Exception {
                        if (isNeedUpdate) {
                            // The request is started from the main thread, with the time that was
                            // checked above.
                            getData(groupId, groupExtendUpdateTime);
                        }
                    }
                });
    }

    private void getData(final String groupId, final String groupExtendUpdateTime) {
        GetGroupDynamicsRequest request = new GetGroupDynamicsRequest(null);
        // Asks for changes since the cached time, or for everything with 0 when nothing is cached.
        long time = getUpdateTime(groupId);
        request.setParam(groupId, time);
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetGroupDynamicsRequest.Response>>() {
                    @Override
                    public void accept(Response<GetGroupDynamicsRequest.Response> response) throws Exception {
                        // A failed or empty response is ignored: nothing is cached and the view is
                        // unchanged.
                        if (response != null && response.isSuccess()) {
                            if (response.getResult() != null && response.getResult().chatBannerBeanList != null) {
                                List<ChatBannerBean> list = new ArrayList<>();
                                for (int i = 0; i < response.getResult().chatBannerBeanList.size(); i++) {
                                    ChatBannerBean chatBannerBean = response.getResult().chatBannerBeanList.get(i);
                                    list.add(chatBannerBean);
                                    // A deleted item clears the view's cache for its type and is
                                    // still kept in the list, so the cache write and the banner
                                    // update see it too.
                                    if (chatBannerBean.isDeleted()) {
                                        mView.clearCacheByDynamicType(chatBannerBean.getDynamicType());
                                    }
                                }
                                // An empty list skips the write, so the cached time is not
                                // advanced and the next check asks again.
                                if (list.size() > 0) {
                                    updateCache(groupId, groupExtendUpdateTime, list);
                                }
                            }
                        }
                    }
                });
    }

    private void updateCache(final String groupId, final String groupExtendUpdateTime, final List<ChatBannerBean> chatBannerBeanList) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // The items are stored with the new extend time, which isNeedUpdate and
                // getUpdateTime later compare against.
                ChatTopCacheItem.bulkInsertDB(chatBannerBeanList, groupExtendUpdateTime, groupId);
                e.onNext(new Object());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (chatBannerBeanList != null) {
                            for (int i = 0; i < chatBannerBeanList.size(); i++) {
                                // NOTICE items drive the announcement and WORKFLOW items the
                                // message banner. A deleted item passes null to hide it. Other
                                // types are only cached.
                                if (TextUtils.equals(chatBannerBeanList.get(i).getDynamicType(), "NOTICE")) {
                                    mView.showAnnouncement(chatBannerBeanList.get(i).isDeleted() ? null :
                                            chatBannerBeanList.get(i), false);
                                } else if (TextUtils.equals(chatBannerBeanList.get(i).getDynamicType(), "WORKFLOW")) {
                                    mView.showMsgBanner(chatBannerBeanList.get(i).isDeleted() ? null : chatBannerBeanList.get(i));
                                }
                            }
                        }
                    }
                });
    }

    private boolean isNeedUpdate(String groupId, String groupExtendUpdateTime) {
        // An update is needed unless the incoming time is empty or "0", or is not newer than a
        // real cached time. Times compare as strings: with cached "105", incoming "104" gives
        // false and "106" gives true. A cached time that is empty or "0" always gives true.
        boolean isNeedUpdate = true;
        String oldAppUpdateTime = ChatTopCacheItem.queryUpdateTime(groupId);
        if (TextUtils.isEmpty(groupExtendUpdateTime) || TextUtils.equals(groupExtendUpdateTime, "0")) {
            isNeedUpdate = false;
        } else if (!TextUtils.isEmpty(oldAppUpdateTime) && !TextUtils.equals(oldAppUpdateTime, "0") && groupExtendUpdateTime.compareTo(oldAppUpdateTime) <= 0) {
            isNeedUpdate = false;
        }
        return isNeedUpdate;
    }

    private long getUpdateTime(String groupId) {
        long time;
        String oldAppUpdateTime = ChatTopCacheItem.queryUpdateTime(groupId);
        // A group with no cached time is fetched from 0, meaning all dynamics.
        if (oldAppUpdateTime == null) {
            time = 0;
        } else {
            time = Long.valueOf(oldAppUpdateTime);
        }
        return time;
    }
}
