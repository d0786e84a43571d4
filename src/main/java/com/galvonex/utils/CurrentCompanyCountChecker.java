/*
 * Sends a tracking event only for users in a personal space whose cached flag marks them as
 * space-only users, and refreshes that flag from the server on a schedule. trackEvent reads the
 * cached values from UserPrefs. If no check has been recorded yet (last update time at or below
 * zero), it starts a background request instead of tracing. Otherwise it traces when the flag is
 * set and starts a refresh once the stored interval has passed. The background task fetches in run
 * and stores the flag, interval and timestamp in success, which isTimeToUpdate later compares
 * against the clock.
 */
package com.galvonex.utils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.TrackUtil;
import com.galvonex.domain.IsSpaceUserInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.IsSpaceOnlyUserRequest;

/**
 * 用户是否是个人空间用户工具
 * 只有当前用户是个人空间用户时才上传事件
 */
public class CurrentCompanyCountChecker {
    /**
     * 是否是时间上传
     */
    public static void trackEvent(String event){
        // On a call with no recorded check, the event itself is not traced; only the check is
        // started. In a personal space with a recorded check but a false flag, neither branch
        // runs, so nothing is traced or refreshed here.
        if(UserPrefs.isPersonalSpace() && UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime() <= 0){
            //开启请求更新
            startCheckIsSpaceOnlyUser();
        }else if(UserPrefs.isPersonalSpace() && UserPrefs.isSpaceOnlyUser()){
            //如果当前用户是空间用户
            if(UserPrefs.isSpaceOnlyUser()){
                TrackUtil.traceEvent(event);
            }
            //到达更新时间
            if(isTimeToUpdate()){
                //开启更新
                startCheckIsSpaceOnlyUser();
            }
        }
    }

    /**
     * 开载当前用户是否是个人空间用户数据
     */
    public static void startCheckIsSpaceOnlyUser(){
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Carries the parsed result from run to success. It stays null when the response is
            // missing or unsuccessful, and success then changes nothing.
            IsSpaceUserInfo isSpaceUserInfo = null;
            @Override
            public void success(Object o) {
                if(isSpaceUserInfo != null) {
                    // The server interval is treated as minutes and turned into milliseconds, e.g.
                    // 30 gives 30 * 60 * 1000 = 1,800,000.
                    long updateIime = isSpaceUserInfo.getTimeInterval() * 60 * 1000;
                    UserPrefs.setIsSpaceOnlyUser(isSpaceUserInfo.isSpaceUser());
                    UserPrefs.setIsSpaceOnlyUserRequestRate(updateIime);
                    // The timestamp is written after the flag and rate, and a positive value makes
                    // later trackEvent calls leave the first-check branch.
                    UserPrefs.setIsSpaceOnlyUserRequestLastUpdateTime(System.currentTimeMillis());
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                IsSpaceOnlyUserRequest requset = new IsSpaceOnlyUserRequest(null);
                Response<IsSpaceUserInfo> response = NetManager.getInstance().performRequest(requset);
                if (response != null && response.isSuccess() ) {
                    isSpaceUserInfo = response.getResult();
                }
            }

            @Override
            public void fail(Object o, AbsException e) {
            }
        });
    }

    /**
     * 是否到达时间更新
     * @return
     */
    public static boolean isTimeToUpdate(){
        long lastUpdateTime = UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime();
        long updateRate = UserPrefs.getIsSpaceOnlyUserRequestRate();
        long currentTime = System.currentTimeMillis();
        // Example: last update at 1,000,000 ms with rate 1,800,000 returns true from 2,800,000 ms
        // on. A rate of 0 makes every call return true.
        if(currentTime - lastUpdateTime >= updateRate){
            return true;
        }else {
            return false;
        }
    }

}
