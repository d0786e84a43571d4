package com.melvenix.android.service;

/**
 * A thread whose run() loop checks isCancelled().
 */
public class CancelableThread extends Thread {
    private volatile boolean mCancelled;

    public void cancel() {
        mCancelled = true;
        interrupt();
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
