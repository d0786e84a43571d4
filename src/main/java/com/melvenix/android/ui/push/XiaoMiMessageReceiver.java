/*
 * Pass-through messages are tagged 256 when the app is not in the foreground and 257 when it is,
 * and showPushMessage routes both to the same manager call. Code 258 routes a new registration id
 * to regDeviceToken. Arrived notifications can be dropped by a content filter before they count
 * toward the badge. Multi-talk pushes go either to the home screen or to the audio push manager. A
 * static flag shared by all receiver instances skips a new token upload while one is still
 * pending.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.audio.utils.AgoraPushManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Receives Xiaomi push SDK callbacks. Pass-through messages go to MelvenixPushManager.getMessage,
 * arrivals update the unread badge, and a successful register uploads the token.
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {

    private static final String TAG = XiaoMiMessageReceiver.class.getSimpleName();
    private String mRegId;
    /**
     * Shared across receiver instances; it is set before a token upload and cleared in either
     * callback.
     */
    static AtomicBoolean regestering = new AtomicBoolean(false);
    /**
     * Set in onReceiveRegisterResult and needed by sendBrodastToPushSetting, which takes no
     * context parameter.
     */
    private Context mContext;
    private Intent intent = null;
    public static String TYPE_XIAOMI = "XiaoMi";
    public static final String SWITCH_PUSHTYPE_BRODCAST = "com.melvenix.android.ui.push.action";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        String message = miPushMessage.getContent();
        // A message with null content is dropped without being passed to the SDK's own handler.
        if (message != null) {
            int push_type = 0;
            if (!ActivityIntentTools.isClientTopActivy(context)) {
                push_type = 256;
            } else {
                push_type = 257;
            }
            YZJLog.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
            showPushMessage(context, push_type, message);
            super.onReceivePassThroughMessage(context, miPushMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        String content = miPushMessage.getContent();
        try {
            PushMessage pushMessage = PushMessage.parseMessage(content);
            // On the "new" push port, every arrived notification is counted and traced, including
            // ones the filter below drops.
            if ("new".equals(MelvenixPushManager.getPushPort())) {
                MelvenixPushManager.setPushNumber(MelvenixPushManager.getPushNumber() + 1);
                TrackUtil.tracePushArrivedToCountly();
            }
            // xt消息：无内容的过滤；[云之家团队]，[云之家研发]发的消息按用户设置过滤
            if (pushMessage.isXTMessage() && (pushMessage.content == null
                    || (pushMessage.content.startsWith("[云之家团队]")
                    || pushMessage.content.startsWith("[云之家研发]"))
                    && !UserPrefs.getCloudHomePushMessageChoice())) {
                // Null content always drops an XT message, while the two bracketed prefixes drop
                // it only when the user setting is off, because && binds tighter than ||.
                // Returning here also skips the badge update and the SDK's own arrival handler.
                return;
            }
            // The unread count and the badge go up by one for every notification that passes the
            // filter.
            RuntimeConfig.setUnreadMessage(RuntimeConfig.getUnreadMessage() + 1);
            ShortcutBadger.with(context).count((int) RuntimeConfig.getUnreadMessage());
            // Multi-talk pushes act only when the audio manager allows notifying: in the
            // background the home screen opens directly, and in the foreground the audio push
            // manager shows the notice.
            if (pushMessage.isMultiTalkMode() && AgoraManager.getInstance().isNotify()) {// 多人会话模式
                if (!ActivityIntentTools.isClientTopActivy(context)) {// 不在云之家界面
                    MelvenixPushManager.gotoHomeMainFragmentActivity(context, pushMessage);
                } else {// 在前台
                    AgoraPushManager apm = new AgoraPushManager(context);
                    apm.notify(pushMessage);
                }
            }
            YZJLog.d(TAG, pushMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onNotificationMessageArrived(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        if (miPushMessage != null) {
            YZJLog.v(TAG, "onNotificationMessageClicked is called. " + miPushMessage.toString());
            String message = miPushMessage.getContent();
            YZJLog.f("push", "msgid:" + miPushMessage.getMessageId() + " | content：" + message);
            try {
                PushMessage pm = PushMessage.parseMessage(message);
                MelvenixPushManager.gotoHomeMainFragmentActivity(context, pm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        YZJLog.v(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        this.mContext = context;
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The registration id is the first command argument, or null when there are no arguments.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 means the register command succeeded; any other code sends the fail
            // broadcast.
            if (miPushCommandMessage.getResultCode() == 0L) {
                // Example: the argument "abc" stays "abc" on the "new" port and becomes
                // "XiaoMi_abc" otherwise.
                if ("new".equals(MelvenixPushManager.getPushPort()))
                    mRegId = cmdArg;
                else
                    mRegId = "XiaoMi_" + cmdArg;
                if (!StringUtils.isStickBlank(mRegId)) {
                    // The id is stored before the upload, so the settings screen can show it even
                    // if the upload is skipped or fails.
                    MelvenixPushManager.setUseDeviceToken(mRegId);
                    showPushMessage(context, 258, mRegId);
                    sendBrodastToPushSetting("success");//发注册结果,success
                }
            } else {
                sendBrodastToPushSetting("fail");//发注册结果,fail
            }
        }
    }

    /***
     * 注册结果
     ***/
    private void sendBrodastToPushSetting(String str) {
        Intent intent = new Intent(SWITCH_PUSHTYPE_BRODCAST);
        intent.putExtra("xiaomi", str);
        // Depends on mContext, which onReceiveRegisterResult, the only caller, sets first.
        mContext.sendBroadcast(intent);
    }

    //推送消息
    public void showPushMessage(Context context, int token, String content) {
        switch (token) {
            case 256:
            case 257:
                MelvenixPushManager.getMessage(context, token, content);
                break;
            case 258:
                regDeviceToken(context, content);

                break;
        }
    }

    //注册
    private void regDeviceToken(Context context, String DeviceToken) {
        // The upload is skipped while another is pending, when there is no token, or before an
        // open token exists. The flag is cleared on both success and failure so a later id can
        // upload.
        if (regestering.get()) return;
        if (DeviceToken == null) return;
        if (StringUtils.isBlank(AppSPConfigModule.getInstance().getOpenToken())) return;
        regestering.set(true);
        MelvenixPushManager.regDeviceToken(context, DeviceToken, TYPE_XIAOMI, new MelvenixPushManager.Callback() {
            @Override
            public void onSuccess(Object o) {
                regestering.set(false);
            }

            @Override
            public void onFail(int code, String reason) {
                regestering.set(false);
            }
        });
    }

}
