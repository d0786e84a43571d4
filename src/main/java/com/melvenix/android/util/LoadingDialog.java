/*
 * Keeps one app-wide progress dialog. Each show first dismisses the previous dialog, and both show
 * and dismiss move to the main thread when called from another thread. Every showLoading overload
 * ends in the five-argument one; the defaults are cancelable by the back key and not cancelled by
 * an outside touch. Because off-thread calls are posted, the dialog reference is only read and
 * written on the main thread.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * The one shared "please wait" dialog.
 */
public class LoadingDialog {
    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from each creating
     * one.
     */
    private static LoadingDialog sInstance;
    /**
     * The dialog now on screen, or null. It is replaced on each show and cleared on dismiss.
     */
    private ProgressDialog mDialog;

    public static synchronized LoadingDialog getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingDialog();
        }
        return sInstance;
    }

    public ProgressDialog showLoading(Context context, String msg) {
        return showLoading(context, msg, true, false);
    }

    public ProgressDialog showLoading(Context context, int msgResId) {
        return showLoading(context, context.getString(msgResId));
    }

    public ProgressDialog showLoading(Context context, int msgResId, boolean cancelable, boolean cancelOnTouchOutside) {
        return showLoading(context, context.getString(msgResId), cancelable, cancelOnTouchOutside);
    }

    public ProgressDialog showLoading(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        return showLoading(context, msg, cancelable, cancelOnTouchOutside, null);
    }

    /** @return the dialog shown, or null when the context's activity is finishing */
    public ProgressDialog showLoading(final Context context, final String msg, final boolean cancelable, final boolean cancelOnTouchOutside,
                                      final DialogInterface.OnCancelListener cancelListener) {
        // A finishing activity cannot host a new window, so nothing is shown.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // a worker thread's caller (a light app's bridge call): the dialog is shown, and dismissed, on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showLoading(context, msg, cancelable, cancelOnTouchOutside, cancelListener);
                }
            });
            // The caller gets null here, even though the dialog appears once the posted call runs.
            return null;
        }
        // Closes any earlier dialog, so at most one is on screen.
        dismissLoading();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.setOnCancelListener(cancelListener);
        mDialog.show();
        return mDialog;
    }

    public boolean isShowing() {
        // This check does not move to the main thread, so a call from another thread may not yet
        // see a pending post.
        return mDialog != null && mDialog.isShowing();
    }

    public void dismissLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
            return;
        }
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window's activity is gone
            }
            // Cleared even when dismiss threw, so a later call does not try that dead window
            // again.
            mDialog = null;
        }
    }
}
