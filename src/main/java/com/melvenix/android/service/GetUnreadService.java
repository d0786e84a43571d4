package com.melvenix.android.service;

import com.galvonex.push.PushUtils;
import com.melvenix.android.data.prefs.AppPrefs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.ActivityIntentTools;

/**
 * Opens the push socket, and/or polls the unread counts (inner and external groups) while the app is in front: once at each
 * start, then every POLLING_INTERVAL until stopped.
 */
public class GetUnreadService extends Service {
    public static final int POLLING_INTERVAL = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (RuntimeConfig.activityVisible) {
                ActivityIntentTools.checkUpdateMsgUnread(GetUnreadService.this);
                ActivityIntentTools.checkExtUpdateMsgUnread(GetUnreadService.this);
            }
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, POLLING_INTERVAL);
        }
    };

    public static void startService(Context context) {
        context.startService(new Intent(context, GetUnreadService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, GetUnreadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The mode (AppPrefs.getWebSocketMode): 0 polls only, 1 uses the push socket only, 2 both.
        int mode = AppPrefs.getWebSocketMode();
        if (mode != 0) {
            PushUtils.userLogin();
        }
        if (mode != 1) {
            mHandler.post(mPoll);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPoll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
