package com.melvenix.android.dailog;

/**
 * Buttons and dismissal of a BaseShareDialog.
 */
public abstract class ShareDialogListener {
    public abstract void onOkClick();

    public void onCancelClick() {
    }

    public void onDismissListener() {
    }
}
