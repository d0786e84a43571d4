/*
 * Caches user profiles in memory and fills the cache from background threads. Lookups return a
 * cached entry at once, or null while a thread reads the local database (and, for ids, the
 * server). `startUpdate` pulls address-book changes since the stored timestamp and saves them
 * locally. Every cache change or finished sync ends in a main-looper handler message. That handler
 * posts a `UserUpdateEvent` and notifies `mKdAction`, so callers that got null retry after that
 * event.
 */
package cn.org.renreto.lib.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.db.dao.SimpleUserInfoDao;
import cn.org.renreto.lib.entity.AddressBookRes;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class UserInfoManager {
    public static UserInfoManager instance;

    private static final int MSG_UPDATE_USER = 1001;
    private static final String TAG = "UserInfoManager";

    /**
     * Main-looper uptime of the last update broadcast, read by `addNewInfo` to space broadcasts at
     * least one second apart.
     */
    private long updateTs;
    /**
     * Set by `startUpdate` and cleared on error, on an empty result, or after the batch save, so
     * only one address-book sync runs at a time.
     */
    private boolean inUpdating;

    private InfoHandler mHandler;
    /**
     * Keyed by whatever id the lookup used, so person ids and user ids share one map.
     */
    public ConcurrentHashMap<String, ZlzUserInfo> userMap;

    /**
     * Ids with a fetch thread in progress, shared by both fetch thread types; a person id and an
     * equal user id block each other.
     */
    private ConcurrentHashMap<String, Boolean> WORK_STATE = new ConcurrentHashMap<>();

    /**
     * Needs `ZlzBase.ins().mContext` to be set already; the handler is bound to the main looper so
     * update broadcasts run on the UI thread.
     */
    public UserInfoManager() {
        Context mContext = ZlzBase.ins().mContext;
        mHandler = new InfoHandler(mContext.getMainLooper());
        userMap = new ConcurrentHashMap<>();
    }

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    private boolean inWork(String id) {
        Boolean res = WORK_STATE.get(id);
        return res == null ? false : res;
    }

    /**
     * Returns null both for an unknown user and for one still loading; once a fetch succeeds,
     * `addNewInfo` fills the map and triggers a broadcast, and the next call finds the entry.
     */
    public ZlzUserInfo getUserInfoForId(String id) {
        ZlzUserInfo result = userMap.get(id);
        if (result != null)  return result;

        if (inWork(id))     return null;

        //子线程做本地查找，网络访问
        new FetchInfoThread(id).start();
        return null;
    }

    public ZlzUserInfo getUserInfoForUserId(String userId) {
        ZlzUserInfo result;
        // The current user is rebuilt from curUser on every call and never put into userMap; until
        // the education login has set curUser, every id is looked up.
        if (ZlzBase.ins().curUser != null && TextUtils.equals(userId, ZlzBase.ins().curUser.userId)) {
            result = ZlzUserInfo.fromUser(ZlzBase.ins().curUser);
        } else {
            //是否已经存在，如果存在直接返回，不存在则发起异步查询
            result = userMap.get(userId);
            if (result != null)  return result;

            // Unlike `getUserInfoForId`, a miss here only reads the local database; no network
            // request is made for user ids.
            if (inWork(userId))     return null;

            //子线程做本地查找
            new FetchInfoThreadForUserId(userId).start();
        }
        return result;
    }


    /**
     * Returns null when the body is empty, when `success` is false, or when the request or parsing
     * throws; the exception is only printed.
     */
    private ZlzUserInfo fetchOneUser(String personId) {
        Context mContext = ZlzBase.ins().mContext;
        RequestParams params = new RequestParams();
        params.put("personId", personId);

        ZlzUserInfo user = null;
        try {
            String data = OkHttpHelper.getInstance(mContext).get(
                    UrlConst.getUrl("/zlz/user/addressbook/getByPersonId"), params);

            if (TextUtils.isEmpty(data))
               return null;

            BaseResponse<ZlzUserInfo> bRes = JSON.parseObject(data, new TypeReference<BaseResponse<ZlzUserInfo>>(){});
            if (!bRes.success) {
                return null;
            }

            user = bRes.data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * The timestamp defaults to 0 when none is stored, so the first sync requests the full address
     * book; later syncs send the `ts` saved by `saveUpdate`.
     */
    public void startUpdate() {
        if (inUpdating) return;
        inUpdating = true;

        Context mContext = ZlzBase.ins().mContext;
        final RequestParams params = new RequestParams();
        long lastTS = SpUtils.SpUser().getLong("friend_update", 0);
        params.put("ts", lastTS);
        OkHttpHelper.getInstance(mContext).getEnqueue(UrlConst.getUrl("/zlz/user/addressbook/get"), params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                saveUpdate(data);
            }

            @Override
            public void onError(String data) {
                inUpdating = false;
            }
        });
    }

    /**
     * An unparsable or empty result clears the flag without touching the stored timestamp, so the
     * next sync repeats the same request.
     */
    private void saveUpdate(String data) {
        AddressBookRes res = parseAddressBook(data);
        if (res == null || res.userList == null || res.userList.size() == 0) {
            inUpdating = false;
            return;
        }

      new Thread(){
           @Override
           public void run() {
               // 批量导入
               for (ZlzUserInfo temp : res.userList) {
                   (new SimpleUserInfoDao()).saveUser(temp);
               }

               // The flag is cleared and the new timestamp stored only after every user is
               // written, so a new sync cannot start before this batch is in the database.
               inUpdating = false;

               SharedPreferences.Editor prefEditor = SpUtils.SpUser().edit();
               prefEditor.putLong("friend_update", res.ts);
               prefEditor.apply();  //异步提交

               // A finished sync always broadcasts at once and does not use the one-second
               // throttle in `addNewInfo`.
               mHandler.sendEmptyMessage(MSG_UPDATE_USER);
           }
        }.start();
    }

    private AddressBookRes parseAddressBook(String data) {
        try {
            return JSON.parseObject(data, AddressBookRes.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throttles broadcasts. Example: last broadcast at 5000 ms, now 5400 ms → the message is
     * scheduled for 6000 ms. At 6200 ms it is sent at once.
     */
    private void addNewInfo(ZlzUserInfo info, String oldId) {
        userMap.put(oldId, info);

        //防止updateUI刷新过于频繁导致界面卡顿--1s更新一次数据
        long curTs = SystemClock.uptimeMillis();
        if (curTs > updateTs +  1000) { //距上次更新已超过1s
            mHandler.sendEmptyMessage(MSG_UPDATE_USER);
        } else {
            mHandler.sendEmptyMessageAtTime(MSG_UPDATE_USER, updateTs + 1000);//1s后再行更新
        }
    }

    private class FetchInfoThread extends Thread {
        String id;
        public FetchInfoThread(String id) {
            this.id = id;
        }

        @Override
        public void run() {

            //判断是否在查询中
            if (inWork(id)) return;
            // Marked again here because the caller's `inWork` check and this put are separate
            // steps; the entry is removed at the end whether or not a user was found.
            WORK_STATE.put(id, true);

            SimpleUserInfoDao dao = new SimpleUserInfoDao();
            ZlzUserInfo info = dao.queryForId(id);
            if (info == null) {
                //本地查询不到，继续网络查询
                info = fetchOneUser(id);
                if (info != null) {
                    // The network result is cached and broadcast before it is written to the
                    // database.
                    addNewInfo(info, id);

                    //保存到本地数据库
                    dao.saveUser(info);
                }

            } else {
                addNewInfo(info, id);
            }

            WORK_STATE.remove(id);
        }
    }

    private class FetchInfoThreadForUserId extends Thread {

        String id;
        public FetchInfoThreadForUserId(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            //判断是否在查询中
            if (inWork(id)) return;
            WORK_STATE.put(id, true);

            SimpleUserInfoDao dao = new SimpleUserInfoDao();
            ZlzUserInfo info = dao.queryForUserId(id);
            if (info != null) {
                addNewInfo(info, id);
            }

            WORK_STATE.remove(id);
        }
    }

    private class InfoHandler extends Handler {

        InfoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_USER:
                    // Recording the time and removing queued copies means that several
                    // `addNewInfo` calls within a second collapse into this single broadcast.
                    updateTs = SystemClock.uptimeMillis();
                    removeMessages(MSG_UPDATE_USER);

                    //发送用户信息更新事件
                    EventBus.getDefault().post(new EmptyEvent.UserUpdateEvent());
                    ZlzBase.ins().mKdAction.notifyUserInfoUpdate();
                    break;
            }
        }
    }

}
