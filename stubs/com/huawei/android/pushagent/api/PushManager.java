// Stand-in for Huawei push (com.huawei.android.pushagent.api, plain): no Huawei service here. Asking for a token gives
// this device one (made from the package and the device), and a message that the app's server sends to that token
// (send, the vendor cloud's side) arrives as the SDK's broadcast to the app's PushEventReceiver. Nothing else arrives.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;

public class PushManager {
    private static Context app;
    private static String token;

    public static void requestToken(Context context) {
        app = context.getApplicationContext();
        token = "hw" + Integer.toHexString((app.getPackageName() + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode());
        deliver(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", token).putExtra("belongId", "1"));
    }

    public static void deregisterToken(Context context, String token) {
        if (token != null && token.equals(PushManager.token)) PushManager.token = null;
    }

    /** The vendor cloud's side: a message for a token; false when no device holds it. */
    public static boolean send(String toToken, String content) {
        if (token == null || !token.equals(toToken)) return false;
        deliver(new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg_data", content.getBytes(StandardCharsets.UTF_8)));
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
