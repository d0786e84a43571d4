/*
 * Gives access to three SharedPreferences files: a common one, a wifi one and one per user whose
 * name is SP_USER_PREFIX plus the current user's personId. The current ZlzUser is stored as JSON
 * in the common file. Each accessor fetches its file again from ZlzBase's context on every call.
 */
package cn.org.renreto.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.entity.ZlzUser;

import com.alibaba.fastjson.JSON;

public class SpUtils {
    // 全局
    private static final String SP_COMMON = "zlz_common";
    public static final String KEY_FRIEND_UPDATE_TS = "friend_update";// 好友刷新时间点
    public static final String KEY_SKIP_ADD = "skip_add";// 可跳过添加界面
    private static final String SP_WIFI = "zlz_wifi";

    public static final String KEY_WEB_SOCKET_TS = "ws_ts";// webSocket断开再连接时间点

    public static final String KEY_USER = "user";

    private static final String SP_USER_PREFIX = "zlz_user";
    public static final String KEY_LAST_PLAY_ITEM = "lastPlayItem";//上次语音播放的位置
    public static final String KEY_FIRST_TIP_TIMES = "firstTipTimes";// 用户第一次功能提示的显示次数
    public static final String KEY_IS_TEACH_MODE = "teach_mode";// 记录当前用户是否为教师模式
    public static final String KEY_CROP_PATH = "mCropFilePath";
    public static final String KEY_CAMERA_PATH = "mCameraFilePath";
    public static SharedPreferences SpCommon() {
        return ZlzBase.ins().mContext.getSharedPreferences(SP_COMMON,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences SpWifi() {
        return ZlzBase.ins().mContext.getSharedPreferences(SP_WIFI,
                Context.MODE_PRIVATE);

    }
    
    public static SharedPreferences SpUser() {
        // Needs a current user: personId "42" yields the file "zlz_user42", and a null personId
        // yields "zlz_usernull".
        String userId = ZlzBase.ins().mKdAction.getCurUser().personId;
        return ZlzBase.ins().mContext.getSharedPreferences(SP_USER_PREFIX + userId,
                Context.MODE_PRIVATE);
    }
    
    public static void saveUser(ZlzUser user){
    	ZlzBase.ins().curUser = user;
    	// The in-memory user changes at once; apply writes to disk later without blocking.
    	SpCommon().edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
    }
     
    public static ZlzUser getUser(){
    	// Reads only the stored JSON and does not set ZlzBase.ins().curUser.
    	String json = SpCommon().getString(KEY_USER, "");
    	return (ZlzUser)JSON.parseObject(json,ZlzUser.class);
    }

}
