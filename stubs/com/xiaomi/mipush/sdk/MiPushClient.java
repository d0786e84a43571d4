// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, plain): no Xiaomi service here. Registering gives this device a
// regId (made from the package and the device), and a message that the app's server sends to that regId (send, the
// vendor cloud's side) arrives as the SDK's broadcast to the app's PushMessageReceiver. Nothing else arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static Context app;
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        app = context.getApplicationContext();
        regId = "mi" + Integer.toHexString((app.getPackageName() + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode());
        deliver(new Intent(ACTION).putExtra("type", "command").putExtra("command", COMMAND_REGISTER).putExtra("resultCode", 0L)
                .putExtra("arguments", new ArrayList<>(Collections.singletonList(regId))));
    }

    public static void unregisterPush(Context context) {
        regId = null;
    }

    public static void clearNotification(Context context) {
    }

    /** The vendor cloud's side: a pass-through message for a regId; false when no device holds it. */
    public static boolean send(String toRegId, String content) {
        if (regId == null || !regId.equals(toRegId)) return false;
        deliver(new Intent(ACTION).putExtra("type", "pass_through").putExtra("content", content)
                .putExtra("messageId", Long.toHexString(System.nanoTime())));
        return true;
    }

    private static void deliver(final Intent intent) {
        final Context c = app;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c.sendBroadcast(intent.setPackage(c.getPackageName()));
            }
        });
    }
}
