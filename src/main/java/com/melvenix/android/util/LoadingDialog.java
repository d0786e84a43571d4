package com.melvenix.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one shared "please wait" dialog.
 */
public class LoadingDialog {
    private static LoadingDialog sInstance;
    private ProgressDialog mDialog;

    public static synchronized LoadingDialog getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingDialog();
        }
        return sInstance;
    }

    public void showLoading(Context context, String msg) {
        showLoading(context, msg, true, false);
    }

    public void showLoading(Context context, int msgResId) {
        showLoading(context, context.getString(msgResId));
    }

    public void showLoading(Context context, int msgResId, boolean cancelable, boolean cancelOnTouchOutside) {
        showLoading(context, context.getString(msgResId), cancelable, cancelOnTouchOutside);
    }

    public void showLoading(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dismissLoading();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismissLoading() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window's activity is gone
            }
            mDialog = null;
        }
    }
}
