/*
 * Runs an automatic Wi-Fi check-in for starting or ending work and reports each stage to an
 * AutoSignListener. The start path posts a sign request at once with the connected Wi-Fi's SSID
 * and BSSID. The end path first asks for a one-off location fix, then posts a manual sign with
 * those coordinates. Before either path starts, the last sign times kept in UserPrefs decide
 * whether the request is skipped as a repeat. The fields signType, isSigning, the coordinates and
 * the Wi-Fi identifiers carry state between the asynchronous callbacks. A successful reply plays a
 * sound and stores the Sign, and the first success on a network also posts a share.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.checkin.YZJLocationListener;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.dao.SignDaoHelper;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 自动wifi签到管理工具类
 *
 */

public class WifiAutoSignManager {
    /**
     * 接收消息回调
     */
    public interface AutoSignListener {
        //签到成功
        void OnSuccess(int code, String message);

        //签到失败
        void OnFail(int code, String msg);
    }

    //表示上班
    public static final int STARTWORK = 0;
    //表示下班
    public static final int ENDWORK = 1;

    //表示下班签到最大次数
    public static final int AUTOSIGNCOUNTONENDWORK = 3;
    //表示两次下班自动签到最短时间差
    public static final int AUTOSIGN_ENDWORK_DURATION = 2 * 60 * 1000;

    /**
     * Result codes passed to AutoSignListener: CODE_SUCCESS_LOCATION and the two sign-success
     * codes go to OnSuccess, and the rest go to OnFail. CODE_ERROR_OTHER marks a request skipped
     * because a sign was already made.
     */
    public static final int CODE_SUCCESS_LOCATION = 16; //定位成功
    public static final int CODE_STARTERROR_LOCATION = 33; //上班定位失败
    public static final int CODE_ENDERROR_LOCATION = 34; //下班定位失败
    public static final int CODE_STARTESUCCESS_SIGN = 18; //上班签到成功
    public static final int CODE_STARTEERROR_SIGN = 50; //上班签到失败
    public static final int CODE_ENDSUCCESS_SIGN = 19; //下班签到成功
    public static final int CODE_ENDERROR_SIGN = 51; //下班签到失败
    public static final int CODE_ERROR_OTHER = 52; //签到重复错误提示，和其他错误故区分
    public static final int CODE_ERRORNOPOINT_SIGN = 67; //无该点坐标签到
    public static final int CODE_SRRORNOWIFILINK_SIGN = 68; //无该Wifi链接签到

    private AutoSignListener autoSignListener;
    private AudioManager audioManager;
    private Context context;
    /**
     * Shared instance built by the first getWifiAutoSignInstance call; that call's context is the
     * one kept.
     */
    private static WifiAutoSignManager wifiAutoSignManager;

    //新签到
    private Sign newSign;
    /**
     * Receives each Sign the server reports as successful, inside registrationSuccess.
     */
    private SignDaoHelper mSignDaoHelper;

    //自动wifi签到状态  true 正在签到  false 签到完成
    private boolean isSigning;
    private boolean isSending;  //mbshare sending

    // 定位的点位信息
    private double mLat = 0;
    /**
     * Written only by a location fix, so an automatic start sign sends whatever the last fix left,
     * which is 0 before any fix.
     */
    private double mLon = 0;

    // 原始点位
    private double oLat = 0;
    /**
     * Always set to the same values as mLat and mLon, so the request carries the fix twice.
     */
    private double oLon = 0;

    //wifi连接信息
    private String ssid = "";
    private String bssid = "";

    //打卡形式
    private String clockInType = "auto"; //自动wifi

    /**
     * Text attached to the Sign and sent in the share post on the first successful Wi-Fi sign per
     * network; mbShare is built from content once, at construction.
     */
    private String content = AndroidUtils.s(R.string.mobilewifisign_first);
    private String mbShare = AndroidUtils.s(R.string.check_in_auto) + content;

    //当前签到类型  1上班 2下班
    private int signType = -1;

    private MediaPlayer player;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static WifiAutoSignManager getWifiAutoSignInstance(Context context) {
        if (wifiAutoSignManager == null) {
            wifiAutoSignManager = new WifiAutoSignManager(context);
        }
        return wifiAutoSignManager;
    }


    /**
     * Public, so callers can also build instances that bypass the shared one.
     */
    public WifiAutoSignManager(Context context) {
        this.context = context;
        mSignDaoHelper = new SignDaoHelper("");
    }

    /**
     * 上班自动签到
     */
    public void autoSignOnStart() {
        // A repeat is reported through the listener without a null check, so a listener must be
        // set before this call.
        if (hasSignedOnStart()) {
            autoSignListener.OnFail(CODE_ERROR_OTHER, AndroidUtils.s(R.string.checkin_wifi_auto_2));
        } else {
            isSigning = true;
            // The value 1 tells the callbacks to use the start-of-work result codes and messages.
            signType = 1;
            // Signs at once from the connected Wi-Fi with clockInType "auto", with no location fix
            // first.
            registration(false);
        }
    }

    /**
     * 下班自动签到
     */
    public void autoSignOnEnd() {
        // Besides the check, this resets the daily end counter when the stored end sign is from an
        // earlier day.
        if (hasSignedOnEnd()) {
            autoSignListener.OnFail(CODE_ERROR_OTHER, AndroidUtils.s(R.string.checkin_wifi_auto_1));
        } else {
            isSigning = true;
            signType = 2;
            // The location callback then calls registration(true), so an end sign is always sent
            // as "manual".
            startMyLocation();
        }
    }

    /**
     * 设置wifi自动签到监听
     */
    public void setWifiAutoSignListener(AutoSignListener autoSignListener) {
        this.autoSignListener = autoSignListener;
    }


    /***
     * 判断是否在设定的时间内 startWork 0上班 endWork 1下班
     */
    public boolean isOnSettingTime(int startWork) {
        // Compares clock time only, with strict before and after, so the window edges don't count.
        // With 08:00 to 09:00, a time of 08:00 gives false and 08:30 gives true. A window that
        // crosses midnight, such as 22:00 to 02:00, never gives true.
        boolean nowTime = false;
        String startTime;
        String endTime;

        if (startWork == STARTWORK) {
            startTime = UserPrefs.getWifiAutoSignStartFromTime();
            endTime = UserPrefs.getWifiAutoSignStartToTime();
        } else {
            startTime = UserPrefs.getWifiAutoSignEndFromTime();
            endTime = UserPrefs.getWifiAutoSignEndToTime();
        }

        Date date = new Date();
        // The current time is formatted to HH:mm and parsed again so that both sides share the
        // same base date and only hours and minutes are compared.
        if (DateUtil.string2DateTime(startTime, DateUtils.DATE_FORMAT_Hm)
                .before(DateUtil.string2DateTime(new SimpleDateFormat("HH:mm").format(date), DateUtils.DATE_FORMAT_Hm)) &&
                DateUtil.string2DateTime(endTime, DateUtils.DATE_FORMAT_Hm)
                        .after(DateUtil.string2DateTime(new SimpleDateFormat("HH:mm").format(date), DateUtils.DATE_FORMAT_Hm))) {
            nowTime = true;
        }

        return nowTime;
    }

    /***
     * 判断是否在设定的时间内
     * type :startWork 0上班 endWork 1下班
     * lastSignTimeStr 根据上次签到时间判断
     */
    public boolean isOnSettingTime(int type, String lastSignTimeStr) {
        // A true result means a sign should be skipped. For start, that is when the last sign is
        // on today's date. For end, it is when three end signs were already counted, or when the
        // last one is under two minutes old. For example, a last end sign 60000 ms ago is below
        // the 120000 ms limit, so the result is true.
        boolean nowTime = false;

        Date date = new Date();
        String nowDay = DateUtils.getFormatDayStr(DateUtils.getFormatDateTime(date));
        // A blank last time means nothing was signed yet, so the result stays false.
        if (!StringUtils.isBlank(lastSignTimeStr)) {

            if (type == STARTWORK) {
                if (DateUtils.isSameDay(nowDay, lastSignTimeStr)) { //当天已签到
                    nowTime = true;
                }
            } else {
                // The end branch reads the stored end time itself; lastSignTimeStr only serves the
                // blank check.
                Date endTime = DateUtil.string2Date(UserPrefs.getWifiAutoSignTimeOnEnd(), DateUtils.DATE_FORMAT);

                // A stored end time that can't be parsed permits the sign.
                if (endTime == null) return false;
                //两次最短自动签到时间
                if (UserPrefs.getWifiAutoCountOnEnd() >= AUTOSIGNCOUNTONENDWORK || (System.currentTimeMillis() - endTime.getTime()) < AUTOSIGN_ENDWORK_DURATION) {
                    nowTime = true;
                }

            }

        }
        return nowTime;
    }


    /**
     * 上班是否签到
     */
    public boolean hasSignedOnStart() {
        // True when the stored start sign time falls on today's date.
        return isOnSettingTime(STARTWORK, UserPrefs.getWifiAutoSignTimeOnStart());
    }

    /**
     * 下班是否签到
     */
    public boolean hasSignedOnEnd() {
        Date date = new Date();
        String nowDay = DateUtils.getFormatDayStr(DateUtils.getFormatDateTime(date));
        // Clearing the counter when the last end sign is not from today makes the three-sign cap
        // apply per day.
        if (!DateUtils.isSameDay(nowDay, UserPrefs.getWifiAutoSignTimeOnEnd())) {
            //若不是同一天则清零
            UserPrefs.setWifiAutoCountOnEnd(0);
        }

        // The result is whatever isOnSettingTime returns, and true means the end sign is skipped.
        if (!isOnSettingTime(ENDWORK, UserPrefs.getWifiAutoSignTimeOnEnd())) {
            //不在下班时间范围
            return false;
        } else {
            //在下班时间范围
            return true;
        }
    }

    /***
     * 发送自动sign签到通知
     * @param content
     */
    public void sendWifiAutoSignNotification(String content) {
        // Builds an intent for MobileCheckInActivity with an extra naming the notification as its
        // source; setFlags replaces the flags, then addFlags adds NEW_TASK alongside CLEAR_TOP.
        Intent intent = new Intent();
        intent.setClass(context, MobileCheckInActivity.class);

        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flags);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("mobileCheckInFrom", "fromWifiSignNotification");
        intent.putExtras(bundle);
        NotificationManagerUtil.showCommmonNotification(context, R.drawable.notify_sign_large_icon, content, intent, null);
    }


    //wifi自动是否签到
    public boolean getIsSignIng() {
        return isSigning;
    }

    /**
     * 自动签到 播放铃声
     */
    private void playSound() {
        // The player and the audio manager are created on first use and reused afterwards.
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.calypso);
        }
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // Scales playback to the ring stream's level. For example, a ring volume of 5 out of 7
        // gives about 0.71 on both channels.
        float volume = streamVolumeCurrent / streamVolumeMax;
        player.setVolume(volume, volume);
        player.start();
    }

    /**
     * 获取当前定位
     */
    private void startMyLocation() {
        LocationManager locationManager = LocationManager.getInstance(context);
        // Requests a single fix; exactly one of the two overrides below handles the outcome.
        locationManager.requestLocationOnce(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType type, @NonNull KDLocation kdLocation) {
                mLat = kdLocation.getLatitude();
                mLon = kdLocation.getLongitude();
                oLat = kdLocation.getLatitude();
                oLon = kdLocation.getLongitude();
                if (autoSignListener != null) {
                    autoSignListener.OnSuccess(CODE_SUCCESS_LOCATION, AndroidUtils.s(R.string.locate_success));
                }
                // Any fix leads to a manual sign, including the retry that follows a Wi-Fi unknown
                // to the server.
                registration(true);
            }

            @Override
            public void onError(@NonNull LocationType type, @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
                String errorInfo = "定位失败，原因:errorCode=" + type.getDesc() + ";errorMessage :" + errorMessage;
                if (autoSignListener != null) {
                    // signType selects the failure code; a signType other than 1 or 2 sends no
                    // callback.
                    switch (signType) {
                        case 1:
                            //上班
                            autoSignListener.OnFail(CODE_STARTERROR_LOCATION, errorInfo);
                            break;

                        case 2:
                            //下班
                            autoSignListener.OnFail(CODE_ENDERROR_LOCATION, errorInfo);
                            break;
                    }
                }
                // A failed fix ends the run, so a new autoSignOnStart or autoSignOnEnd call can
                // begin.
                isSigning = false;
                signType = -1;

            }
        });
    }

    /**
     * 数据存入数据库等操作
     */
    public void registrationSuccess() {
        // Called only from the status 1 branch, after newSign has been parsed from the reply.
        playSound();
        if (newSign != null) {

            // The per-network flag is set to 1 before the share is sent, so only the first success
            // on that network posts a share.
            if (AppPrefs.getIs_sign_wifi_share(RuntimeConfig.getNetwork()) == 0) {
                //首次wifi签到调用接口，可以动态分享
                AppPrefs.setIs_sign_wifi_share(RuntimeConfig.getNetwork(), 1);
                newSign.content = content;
                newSign.mbShare = mbShare;

                sendMbshareAndContent();
            }
            // The Sign is stored whether or not a share was sent; on a first success it already
            // carries content and mbShare.
            mSignDaoHelper.insert(newSign);

        }
    }

    /***
     *
     * @param isHandSign 是否需要手动定位
     */
    private void registration(boolean isHandSign) {
        //创建一个WifiManager的引用
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // 获取并返回当前状态
        boolean isXwifi = wm.isWifiEnabled();
        // Connection info is read on every call, but it is used only on the automatic path.
        WifiInfo info = wm.getConnectionInfo();

        // SSID and BSSID are refreshed only on the automatic path while Wi-Fi is on. The manual
        // path after a location fix sends whatever values the previous call left, which are empty
        // at first and after a Wi-Fi that the server did not recognise.
        if (isXwifi && info != null && !isHandSign) {
            ssid = StringUtils.emptyIfBlank(StringUtils.dossId(info.getSSID()));
            bssid = StringUtils.emptyIfBlank(info.getBSSID());
        }

        // The sign type follows the path: "manual" after a location fix, otherwise "auto".
        if (isHandSign) {
            clockInType = "manual";
        } else {
            clockInType = "auto";
        }

        // Sends the current coordinates and Wi-Fi fields; the fifth argument is always an empty
        // string.
        HttpClientKDBasePostPacket packet = CommonBusinessPacket.sign(mLat, mLon, oLat, oLon, "", ssid, bssid, clockInType);
        // The reply arrives later, and the handlers read signType and the other fields at that
        // time, not as they were when the request was queued.
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, context, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
            @Override
            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                JSONObject json = packet.mJsonObject;
                String errorPreStr;
                try {
                    // The Sign constructor parses the reply and may throw WeiboException, which
                    // the catch below handles. Each reply replaces newSign, so registrationSuccess
                    // and sendMbshareAndContent work on the latest one.
                    newSign = new Sign(json);

                    if (newSign != null) {
                        // Status 1 means signed, 2 means no matching point, and 3 means an unknown
                        // Wi-Fi. Any other status sends no callback and leaves signType and
                        // isSigning unchanged.
                        if (newSign.status == 1) { //签到成功
                            registrationSuccess();
                            if (autoSignListener != null) {
                                switch (signType) {
                                    case 1:
                                        //上班
                                        autoSignListener.OnSuccess(CODE_STARTESUCCESS_SIGN, AndroidUtils.s(R.string.checkin_wifi_auto_3));
                                        break;

                                    case 2:
                                        //下班
                                        autoSignListener.OnSuccess(CODE_ENDSUCCESS_SIGN, AndroidUtils.s(R.string.checkin_wifi_auto_4));
                                        break;
                                }
                            }
                            // The reset comes after the callbacks, so the switch above still sees
                            // the current sign type.
                            signType = -1;
                            isSigning = false;
                        } else if (newSign.status == 2) {
                            //无坐标信息
                            if (autoSignListener != null) {
                                // The listener learns that there is no matching point, and no
                                // retry follows.
                                autoSignListener.OnFail(CODE_ERRORNOPOINT_SIGN, AndroidUtils.s(R.string.checkin_wifi_auto_5));
                            }
                            signType = -1;
                            isSigning = false;
                        } else if (newSign.status == 3) {
                            //无该WIFI信息
                            if (autoSignListener != null) {
                                autoSignListener.OnFail(CODE_SRRORNOWIFILINK_SIGN, AndroidUtils.s(R.string.checkin_wifi_auto_6));
                            }
                            // The Wi-Fi was not recognised, so this retries through a location
                            // fix, which then signs manually without it. isSigning stays true
                            // across the retry. This fallback runs whether or not a listener is set.
                            ssid = "";
                            bssid = "";
                            startMyLocation();
                        }
                    } else {
                        errorPreStr = "";

                        if (signType == 1) {
                            errorPreStr = AndroidUtils.s(R.string.checkin_wifi_auto_7);

                        } else if (signType == 2) {
                            errorPreStr = AndroidUtils.s(R.string.checkin_wifi_auto_8);

                        }
                        // The message starts with the start or end prefix chosen by signType,
                        // followed by a generic failure text.
                        errorPreStr = errorPreStr + AndroidUtils.s(R.string.checkin_error_case);
                        addSignFailCallback(errorPreStr);

                        signType = -1;
                        isSigning = false;
                    }
                } catch (WeiboException e) {
                    // The message is built from the sign-type prefix plus the parse error's code
                    // and message. addSignFailCallback must run before signType is reset, or no
                    // callback would be sent.
                    errorPreStr = "";
                    if (signType == 1) {
                        errorPreStr = AndroidUtils.s(R.string.checkin_wifi_auto_7);
                    } else if (signType == 2) {
                        errorPreStr = AndroidUtils.s(R.string.checkin_wifi_auto_8);
                    }
                    errorPreStr = errorPreStr + "签到失败，原因：errorCode=" + e.getCode() + ";errorMessage :" + e.getMessage();
                    addSignFailCallback(errorPreStr);
                    signType = -1;
                    isSigning = false;
                }
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException e) {
                // Failures with status code -998 are not reported to the listener, but they still
                // end the run below.
                if (e.getStatusCode() != -998 && e != null) {
                    String errorPreStr = "";

                    if (signType == 1) {
                        errorPreStr = AndroidUtils.s(R.string.checkin_wifi_auto_7);

                    } else if (signType == 2) {
                        errorPreStr = AndroidUtils.s(R.string.checkin_wifi_auto_8);

                    }
                    errorPreStr = errorPreStr + "签到失败，原因：errorCode=" + e.getStatusCode() + ";errorMessage :" + e.getMessage();
                    addSignFailCallback(errorPreStr);
                }
                // Every network failure clears the run state, whether it was reported or not.
                signType = -1;
                isSigning = false;
            }
        });

    }

    /***
     * callback 和代码重复添加减少代码量
     * @param errorPreStr
     */
    private void addSignFailCallback(String errorPreStr) {
        // Maps signType 1 or 2 to the start or end sign-failure code; any other value sends
        // nothing.
        if (autoSignListener != null) {
            switch (signType) {
                case 1:
                    //上班
                    autoSignListener.OnFail(CODE_STARTEERROR_SIGN, errorPreStr);
                    break;

                case 2:
                    //下班
                    autoSignListener.OnFail(CODE_ENDERROR_SIGN, errorPreStr);
                    break;
            }
        }
    }

    //发送公告、mbShare
    private void sendMbshareAndContent() {
        // Posts the share text for the signed record, identified by newSign.id. Both callbacks are
        // empty, so the outcome of the share affects nothing here.
        if (newSign != null) {
            HttpClientKDCommonPostPacket packet = CommonBusinessPacket.sendMbshareAndContent(newSign.id, content, mbShare);
            HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, context, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                @Override
                public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {

                }

                @Override
                public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exceptionMessage) {

                }
            });

        }
    }

}
