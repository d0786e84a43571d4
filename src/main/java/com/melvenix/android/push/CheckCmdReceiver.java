package com.melvenix.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.push.PushUtils;

/**
 * The command-check alarm (PushUtils.startCheckCmdTask): handles the queued push commands.
 */
public class CheckCmdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.melvenix.android.push.action.checkcmd".equals(intent.getAction())) {
            PushUtils.checkCmd();
        }
    }
}
