/*
 * Handles callbacks from the Huawei push agent. onToken stores the new token, registers it with
 * the server through MelvenixPushManager and broadcasts a success or fail status. onPushMsg
 * decodes pass-through payloads as UTF-8 and passes them on with a foreground or background type.
 * Both paths meet in showPushMessage, which dispatches on that type. The static regestering flag
 * is shared by every instance of this receiver: it drops a token that arrives while a registration
 * request is in flight, and the server callback clears it again. sendBrodastToPushSetting relies
 * on mContext, which onToken sets before calling it.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.utils.YZJLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives Huawei push tokens and pass-through messages.
 */
public class HuaWeiMessageReceiver extends PushEventReceiver {

    private static final String TAG = HuaWeiMessageReceiver.class
            .getSimpleName();
    /**
     * Set just before a registration request and reset in both callbacks. Being static, every
     * instance of this receiver sees the same in-flight state.
     */
    static AtomicBoolean regestering = new AtomicBoolean(false);
    /**
     * Action of the status broadcast sent after each token callback; its extra keyed "huawei"
     * carries "success" or "fail".
     */
    public static final String SWITCH_PUSHTYPE_BRODCAST = "com.melvenix.android.ui.push.action";
    public static String TYPE_HUAWEI = "HuaWei";
    private String mRegId;
    private Context mContext;


    /**
     * Both message types go to MelvenixPushManager.getMessage with the type unchanged, a
     * registration id goes to regDeviceToken, and any other type value is ignored.
     */
    public void showPushMessage(final Context context, int type, String msg) {
        switch (type) {
            case MelvenixPushManager.RECEIVE_PUSH_MSG_TOP:
            case MelvenixPushManager.RECEIVE_PUSH_MSG_BACK:
                MelvenixPushManager.getMessage(context, type, msg);
                break;
            case MelvenixPushManager.RECEIVE_REGID_MSG:
                regDeviceToken(context, msg);
                break;
            default:
                break;
        }
    }

    /**
     * 系统返回的Token结果回调方法
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras is read without a null check, so a null bundle throws here before the token or
        // context is stored.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token
                + ",belongId = " + belongId;
        YZJLog.v(TAG, "onToken is called. " + content);

        mContext = context;
        mRegId = token;
        // A blank token is neither saved nor registered, and only the fail broadcast goes out;
        // mRegId still holds the blank value.
        if (!StringUtils.isStickBlank(mRegId)) {
            MelvenixPushManager.setUseDeviceToken(mRegId);
            showPushMessage(context, MelvenixPushManager.RECEIVE_REGID_MSG, mRegId);
            sendBrodastToPushSetting("success");
        } else {
            sendBrodastToPushSetting("fail");
        }
    }

    /**
     * 系统返回的透传消息
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        boolean isCallBack = false;
        try {
            // Any exception from decoding or dispatch is caught below, and the method still
            // returns isCallBack.
            String message = new String(msg, "UTF-8");
            YZJLog.v(TAG, "onPushMsg is called. " + message.toString());
            if (message == null) return true;
            int type = MelvenixPushManager.RECEIVE_PUSH_MSG_TOP;
            // Messages default to the foreground type and switch to the background type when the
            // app is not on top; getMessage then receives that type.
            if (!ActivityIntentTools.isClientTopActivy(context)) {
                type = MelvenixPushManager.RECEIVE_PUSH_MSG_BACK;
                isCallBack = false;
            }

            showPushMessage(context, type, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isCallBack;
    }


    private void sendBrodastToPushSetting(String status) {
        Intent intent = new Intent(SWITCH_PUSHTYPE_BRODCAST);
        intent.putExtra("huawei", status);
        // Uses the context saved by onToken, so this only works after onToken has set mContext.
        mContext.sendBroadcast(intent);
    }

    private void regDeviceToken(Context context, String DeviceToken) {
        // Registration runs only when no request is in flight, the token is non-null and the
        // stored open token is not blank; otherwise the call is skipped silently, and a later
        // token can try again.
        if (!regestering.get() && DeviceToken != null && !StringUtils.isBlank(AppSPConfigModule.getInstance().getOpenToken())) {
            regestering.set(true);
            // Both callbacks reset the flag so that the next token can be registered.
            MelvenixPushManager.regDeviceToken(context, DeviceToken, TYPE_HUAWEI, new MelvenixPushManager.Callback() {
                @Override
                public void onSuccess(Object obj) {
                    regestering.set(false);
                }

                @Override
                public void onFail(int ret, String msg) {
                    regestering.set(false);
                }
            });
        }
    }

}
