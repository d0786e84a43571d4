/*
 * Forwards download status broadcasts to DownloadManager.sendCallBack, taking the "message" and
 * "status" extras and falling back to an empty message and status 0 when either is absent.
 */
package com.galvonex.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.manager.DownloadManager;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = "";
        if (intent.hasExtra("message")) {
            message = intent.getStringExtra("message");
        }
        int status = 0;
        if (intent.hasExtra("status")) {
            status = intent.getIntExtra("status", status);
        }
        DownloadManager.getInstance().sendCallBack(message, status);

    }
}
