package com.melvenix.android.util;

import android.os.CountDownTimer;

/**
 * A restartable count-down: ticks once a second, then finishes.
 */
public class TimerUtils {
    public interface TimerListener {
        void timeOnTick(long millisUntilFinished);

        void timeOnFinish();
    }

    private CountDownTimer mTimer;

    /** Starts counting down millis; a running count-down is cancelled first. */
    public void startTimer(long millis, final TimerListener listener) {
        cancelTimer();
        mTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.timeOnTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.timeOnFinish();
            }
        };
        mTimer.start();
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
