/*
 * Turns on call-state listening for auto-answer when the user preference allows it, and turns it
 * off again after 35 seconds. A single static listener is shared: each start unregisters the
 * previous one before installing a new one. A stop timer cancels only if the listener it saw is
 * still the current one. For example, if A starts at 0 s and B at 10 s, A's timer at 35 s skips
 * the cancel and B's timer at 45 s performs it. Cancelling unregisters the listener and posts an
 * answered event.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melvenix.android.data.FreeCallEvent;
import com.melvenix.android.data.prefs.UserPrefs;

/**
 * 自动接听工具类
 */
public class AutoAnswerTools {

    private static AutoAnswerListener autoAnswerListener = null;

    /**
     * 开始自动接听
     *
     * @param mContext
     */
    public static void startAutoAnswer(Context mContext) {
        if(UserPrefs.isAutoAnswer()) {
            TelephonyManager telMgr = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr != null) {
                if (autoAnswerListener != null) {
                    // Removes the old listener so two are never registered at once.
                    telMgr.listen(autoAnswerListener, PhoneStateListener.LISTEN_NONE);
                }
                autoAnswerListener = new AutoAnswerListener(mContext);
                telMgr.listen(autoAnswerListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            //35秒后自动停止监听
            stopAutoAnswer(mContext, 35000);
        }

    }

    /**
     * 停止自动接听，
     *
     * @param mContext  上下文
     * @param sleepTime 毫秒数
     */
    public static void stopAutoAnswer(final Context mContext, final long sleepTime) {
        // Snapshot taken when the timer is created; the check below compares it by identity with
        // whatever is current when the wait ends.
        final AutoAnswerListener listener = autoAnswerListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so an interrupted sleep also cancels.
                    if (listener == autoAnswerListener) {
                        cancleAutoAnswer(mContext);
                    }
                }
            }
        }).start();
    }

    /**
     * 关闭自动应答
     *
     * @param mContext
     */
    public static void cancleAutoAnswer(Context mContext) {
        TelephonyManager telMgr = (TelephonyManager) mContext.getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null && autoAnswerListener != null) {
            telMgr.listen(autoAnswerListener, PhoneStateListener.LISTEN_NONE);
        }
        // Posted even when no listener was registered.
        FreeCallEvent.postAnswered();
    }

}
