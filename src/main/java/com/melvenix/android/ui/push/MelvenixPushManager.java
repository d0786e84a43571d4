/*
 * Central push controller for both receivers. Its static methods choose between Xiaomi and Huawei
 * push, register the device token with the server and turn incoming payloads into notifications.
 * The push type, push port, manual flag, arrival counter and current device token all live in
 * AppSPConfigModule under fixed keys, so every caller shares one state. registerPush reads the
 * stored type to start one provider and stop the other, and regDeviceToken may replace that type
 * with the server's recommendation for the next registerPush. getMessage parses a payload, applies
 * the content filter and the receive switch, shows a notification or call prompt, and raises the
 * unread count and launcher badge.
 */
package com.melvenix.android.ui.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.android.pushagent.api.PushManager;
import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.activity.PushDialogActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DistinguishRom;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.RemoveDeviceRequest;
import com.dornemex.eas.eclite.message.RemoveDeviceResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.galvonex.account.RegisterDeviceRequest;
import com.galvonex.account.RegisterDeviceResponse;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.audio.utils.AgoraPushManager;

import java.util.Date;
import java.util.List;

public class MelvenixPushManager {

    public static final String TAG = MelvenixPushManager.class.getSimpleName();

    /**
     * Type codes that the receivers pass to getMessage; the TOP/BACK pair records whether the app
     * was on top when the message arrived.
     */
    public static final int RECEIVE_PUSH_MSG_TOP = 0x101;// 接收到推送在前台时
    public static final int RECEIVE_PUSH_MSG_BACK = 0x100;// 接收到推送在后台时
    public static final int RECEIVE_REGID_MSG = 0x102;// 接收到RegId

    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    /**
     * groupIdToInt takes hash codes modulo this value, so a notification id built from a group id
     * never equals it.
     */
    public static final int MSG_NOTIFICATION_ID = Integer.MAX_VALUE;// 通知栏显示ID
    public static final String NOTI_CANCEL_BROADCAST = "com.melvenix.client.notify.cancel.broadcast";

    /**
     * 用来区分不同平台的Push
     * 华为：HuaWei
     * 小米：XiaoMi
     */
    public static final String PUSH_TYPE_HW = "HuaWei";
    public static final String PUSH_TYPE_XIAOMI = "XiaoMi";


    /**
     * The port is "new" or "old", as chosen by seletPushPort; getMessage counts arrivals only on
     * "new".
     */
    public static void setPushPort(String pushPort) {
        AppSPConfigModule.getInstance().putString("melvenix_push_port", pushPort);
    }

    public static String getPushPort() {
        return AppSPConfigModule.getInstance().fetchString("melvenix_push_port");
    }

    public static void setPushType(String push_type){
        AppSPConfigModule.getInstance().putString("melvenix_push_type", push_type);
    }

    public static String getPushType(){
        return AppSPConfigModule.getInstance().fetchString("melvenix_push_type");
    }

    /**
     * Counter of push arrivals, raised by one in getMessage only while the port is "new".
     */
    public static void setPushNumber(long number) {
        AppSPConfigModule.getInstance().putLong("melvenix_push_number", number);
    }

    public static long getPushNumber() {
        return AppSPConfigModule.getInstance().fetchLong("melvenix_push_number");
    }

    /**
     * When true, a successful server registration keeps the stored push type instead of taking the
     * recommended one.
     */
    public static void setIsManualSetPushType(boolean isManual) {
        AppSPConfigModule.getInstance().putBoolean("melvenix_push_IS_MANUAL", isManual);
    }

    public static boolean getIsManualSetPushType() {
        return AppSPConfigModule.getInstance().fetchBoolean("melvenix_push_IS_MANUAL");
    }


    /**
     * Written by HuaWeiMessageReceiver.onToken and again after a successful regDeviceToken; read
     * to deregister the Huawei token and to remove the device from the server.
     */
    public static void setUseDeviceToken(String deviceToken) {
        AppSPConfigModule.getInstance().putString("use_deviceToken", deviceToken);
    }

    public static String getUseDeviceToken() {
        return AppSPConfigModule.getInstance().fetchString("use_deviceToken");
    }


    /**
     * A blank or unknown stored type falls back to Xiaomi. For example, type "HuaWei" calls
     * hwRegisterPush and then miUnRegisterPush, so only one provider stays active.
     */
    public static void registerPush(final Context ctx) {

        if (isNullPushType()) {
            //设置默认推送平台
            miRegisterPush(ctx);
        } else {
            // For Xiaomi, any stored token is also deregistered with the Huawei agent.
            if (PUSH_TYPE_XIAOMI.equals(getPushType())) {
                miRegisterPush(ctx);
                if (!StringUtils.isBlank(getUseDeviceToken())){
                    hwUnRegisterPush(ctx,getUseDeviceToken());
                }
            } else if (PUSH_TYPE_HW.equals(getPushType())) {
                hwRegisterPush(ctx);
                miUnRegisterPush(ctx);
            } else {
                //未知的推送类型，使用默认推送平台
                miRegisterPush(ctx);
            }
        }
    }

    /**
     * Stops the active provider and clears type and port, so the next registerPush falls back to
     * Xiaomi. It then asks the server to drop the stored token; that token itself stays stored,
     * and the server result is only logged.
     */
    public static void unRegisterPush(final Context ctx) {
        if (PUSH_TYPE_XIAOMI.equals(getPushType())) {
            miUnRegisterPush(ctx);
        } else if (PUSH_TYPE_HW.equals(getPushType())) {
            if (!StringUtils.isBlank(getUseDeviceToken())){
                hwUnRegisterPush(ctx,getUseDeviceToken());
            }
        }
        setPushType("");
        setPushPort("");
        //将设备从服务器中移除
        if (!StringUtils.isBlank(getUseDeviceToken())){
            RemoveDeviceRequest removeDeviceRequest = new RemoveDeviceRequest();
            removeDeviceRequest.setDeviceToken(getUseDeviceToken());
            NetInterface.doSimpleHttpRemoter(removeDeviceRequest, new RemoveDeviceResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    String suc = "RemoveDeviceToken Successed";
                    if (!r.isSuccess()){
                        suc =  "RemoveDeviceToken Failed";
                    }
                    putLog(suc,r);
                }
            });
        }
    }

    /**
     * True when the stored type is blank per isStickBlank, in which case registerPush uses Xiaomi.
     */
    public static boolean isNullPushType() {
        return StringUtils.isStickBlank(getPushType());
    }

    /**
     * Skipped outside the main process, so secondary processes of the app do not register with
     * Xiaomi.
     */
    public static void miRegisterPush(final Context ctx) {
        if (shouldInit(ctx)) {
            MiPushClient.registerPush(ctx, MI_APP_ID, MI_APP_KEY);
        }
    }

    public static void miUnRegisterPush(final Context ctx) {
        // Passes the application context rather than the caller's context to the Xiaomi SDK.
        MiPushClient.unregisterPush(ctx.getApplicationContext());
    }

    /**
     * Call this method to get a push token The token is a unique identifier
     * associated with the device and application pair Once the token is
     * available, onToken method of the receiver extending PushEventReceiver is
     * invoked
     * 华为推送
     */
    public static void hwRegisterPush(Context ctx) {
        PushManager.requestToken(ctx);
    }

    public static void hwUnRegisterPush(Context ctx, String Token){
        PushManager.deregisterToken(ctx, Token);
    }



    // 仅在主进程中初始化
    public static boolean shouldInit(Context ctx) {
        // True when this pid's process name equals the package name, which is Android's default
        // main process name. A null process list counts as main, so registration still happens.
        // For example, a process named "<package>:push" returns false.
        ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = ctx.getPackageName();
        int myPid = android.os.Process.myPid();
        if (processInfos == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the token, its type, the device id and ROM info together with the current open token.
     * On success it stores the token and, unless the type was set manually, the server-recommended
     * type. This method never calls onFail: both outcomes reach callback.onSuccess with the
     * Boolean result.
     */
    public static void regDeviceToken(final Context mContext, final String deviceToken, String deviceType, final Callback callback) {
        RegisterDeviceRequest req = new RegisterDeviceRequest();
        req.setOpenToken(HttpRemoter.openToken);
        req.setDeviceId(DeviceIDManager.getInstance().getDeviceId());
        req.setAppClientId("10213");
        req.setDeviceToken(deviceToken);
        req.setdeviceTokenType(deviceType);
        //设置设备的厂商信息
        req.setDeviceRomInfo(DistinguishRom.getRomInfo());
        NetInterface.doSimpleHttpRemoter(req, new RegisterDeviceResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                String suc = "RegDeviceToken Successed";
                if (r.isSuccess()) {
                    if (!getIsManualSetPushType()) {
                        // The recommended type takes effect on the next registerPush, which reads
                        // it to choose the provider.
                        setPushType(((RegisterDeviceResponse) r).getRecommendType());
                    }
                    setUseDeviceToken(deviceToken);
                } else {
                    suc = "RegDeviceToken Failed";
                }
                putLog(suc, r);
                callback.onSuccess(r.isSuccess());
            }
        });
    }

    /**
     * 清除状态栏上所有通知
     *
     * @param context
     */
    public static void cleanNotification(Context context) {
        // Clears this app's notifications through NotificationManagerUtil and also the ones posted
        // by the Xiaomi SDK.
        NotificationManagerUtil.getNotificationManager().cancelAll();
        MiPushClient.clearNotification(context);
    }

    private static void putLog(String method, Response r) {
        // Logs the JSON body when present, otherwise only the method text and separator.
        YZJLog.i(TAG, method + "===" + (r.getJson() != null ? r.getJson().toString() : ""));
    }


    public static void gotoPushDialogActivity(Context context, PushMessage pm) {
        Intent intent = new Intent(context, PushDialogActivity.class);
        // NEW_TASK is required by Android when starting an activity from a non-activity context
        // such as a receiver; CLEAR_TOP removes activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushdialogbpmkey", pm);
        context.startActivity(intent);
    }

    public static void gotoHomeMainFragmentActivity(Context context, PushMessage pm) {
        Intent intent = new Intent();
        intent.setClass(context, HomeMainFragmentActivity.class);
        intent.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", pm);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 处理接收到的消息
     *
     * @param message
     */
    public static void getMessage(Context context, int type, String message) {
        try {
            YZJLog.d(TAG, message);
            // If parsing throws, the catch below swallows it, so nothing is counted or shown.
            PushMessage pm = PushMessage.parseMessage(message);
            if ("new".equals(getPushPort())) {
                setPushNumber(getPushNumber() + 1);
                TrackUtil.tracePushArrivedToCountly();
            }

            // XT messages with null content, or content starting with the team or developer string
            // resource, are filtered here. Null content is always dropped, and team or developer
            // content passes only when the cloud-home push choice is on.
            if (pm.isXTMessage() && (pm.content == null
                    || pm.content.startsWith(context.getString(R.string.yzj_team)) || pm.content.startsWith(context.getString(R.string.yzj_developer)))) {
                // Returning here also skips the unread count and badge update at the end of the
                // method.
                if (pm.content == null || !UserPrefs.getCloudHomePushMessageChoice()) {
                    return;
                }
            }
            if (!UserPrefs.getReceiverMsg()) {
                // 消息接收开关已关闭
                return;
            }
            // Stamped with the arrival time in DATE_FORMAT_Hm.
            pm.date = DateUtil.date2String(new Date(), DateUtils.DATE_FORMAT_Hm);

            // When getLastCust3gNo is blank, nothing is shown, but the unread count and badge
            // below still rise.
            if (!StringUtils.isBlank(AppSPConfigModule.getInstance().getLastCust3gNo())) {
                // Multi-talk messages alert only when AgoraManager reports notify. In the
                // background they open HomeMainFragmentActivity directly; on top they go to
                // AgoraPushManager.
                if (pm.isMultiTalkMode()) {
                    if (AgoraManager.getInstance().isNotify()) {
                        if (!ActivityIntentTools.isClientTopActivy(context)) {
                            // APP 在后台
                            gotoHomeMainFragmentActivity(context, pm);
                        } else {
                            // APP 在前台
                            AgoraPushManager apm = new AgoraPushManager(context);
                            apm.notify(pm);
                        }
                    }
                } else if (!pm.isMultiTalkMode()) {
                    //如果不是语音消息，才显示通知栏
                    //IM消息 在这里处理
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //5.0 及以上
                        NotificationManagerUtil.showPushNotification(context, pm, groupIdToInt(pm), true);
                    } else {

                        // Below Lollipop, showCustomNotification may also open a dialog when the
                        // screen is locked.
                        showCustomNotification(context, pm);
                    }
                }
            }
            //更新消息数
            RuntimeConfig.setUnreadMessage(RuntimeConfig.getUnreadMessage() + 1);
            // The badge shows the unread total cast to int; for example, 3 unread before this
            // message gives a badge of 4.
            ShortcutBadger.with(context).count((int) RuntimeConfig.getUnreadMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives every message of one group the same notification id. The result keeps the sign of the
     * hash and lies strictly between -Integer.MAX_VALUE and Integer.MAX_VALUE; for example, a hash
     * of Integer.MAX_VALUE becomes 0. A null groupId throws, and getMessage's catch absorbs it.
     */
    private static int groupIdToInt(PushMessage pushMessage) {
        String groupId = pushMessage.groupId;
        return groupId.hashCode() % Integer.MAX_VALUE;
    }

    private static void showCustomNotification(Context context, PushMessage pm) {

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // On the lock screen, the dialog activity opens first when AppPrefs.islock is false and
        // the dialog setting is on. Both branches post the notification.
        if (km.inKeyguardRestrictedInputMode()) {
            // 在锁屏状态
            if (!AppPrefs.islock() && UserPrefs.isEnablePushDialogShow()) {
                gotoPushDialogActivity(context, pm);
            }
            NotificationManagerUtil.showPushNotification(context, pm, groupIdToInt(pm), true);
        } else {
            //非锁屏状态
            NotificationManagerUtil.showPushNotification(context, pm, groupIdToInt(pm), true);
        }
    }


    //根据环境设置推送端口
    public static void seletPushPort() {
        // TeamPrefs push type 1 forces "new". Otherwise server type 0 gives "old" and any other
        // server type gives "new".
        if (TeamPrefs.getPushType() == 1) {
            setPushPort("new");
        } else {
            if (AppPrefs.getServerType() != 0) {
                setPushPort("new");
            } else {
                setPushPort("old");
            }
        }
    }

    //接口定义
    public interface Callback {
        /**
         * regDeviceToken reports both outcomes through this method, with a Boolean argument.
         */
        void onSuccess(Object obj);

        void onFail(int ret, String msg);
    }
}
