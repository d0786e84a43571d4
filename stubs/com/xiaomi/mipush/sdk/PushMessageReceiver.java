// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, plain): hands the stand-in service's broadcasts (MiPushClient) to the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("command".equals(type)) {
            MiPushCommandMessage m = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", -1L));
            // Only register results reach a callback here; the SDK also hands every command to
            // onCommandResult.
            if (MiPushClient.COMMAND_REGISTER.equals(m.getCommand())) onReceiveRegisterResult(context, m);
        } else if ("pass_through".equals(type)) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra("messageId"), intent.getStringExtra("content")));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
