/*
 * Base for share dialogs that wrap an AlertDialog built once in the constructor, with a send
 * button, a cancel button and a dismiss callback, each forwarded to an optional
 * ShareDialogListener. Subclasses supply the body view through createContentView and fill it from
 * a message and group through initShareContentByMsg.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

public abstract class BaseShareDialog {

    protected ShareDialogListener mListener = null;
    protected Activity mAct = null;
    protected AlertDialog mDialog = null;

    /**
     * Called from the base constructor, before any subclass constructor body or field initializer
     * runs, so subclass fields set there are still unset at this point.
     */
    public abstract View createContentView();

    public abstract void initShareContentByMsg(RecMessageItem msg, Group group);
    public BaseShareDialog(Activity act) {
        mAct = act;
        initShareDialog();
    }
    /**
     * Dismisses a dialog that is already showing before showing it again; if mDialog is null,
     * nothing happens.
     */
    public void show() {
        if (mDialog != null) {
            dismiss();
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Returns null in this base class; subclasses with a text field can override it.
     */
    public String getEditTextString() {
        return null;
    }

    private void initShareDialog() {
        // Each button dismisses the dialog before calling its own callback, so a button press also
        // leads to onDismissListener, just as back-key and outside dismissals do.
        mDialog = new AlertDialog.Builder(mAct).setTitle("").setView(createContentView()).setPositiveButton(mAct.getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onOkClick();
                }
            }
        }).setNegativeButton(mAct.getString(R.string.dialog_resend_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onCancelClick();
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismissListener();
                }
            }
        }).create();
    }

    /**
     * Every callback checks mListener for null, so the listener is optional and can be set at any
     * time.
     */
    public void setShareDialogListener(ShareDialogListener shareDialogListener) {
        mListener = shareDialogListener;
    }

    /**
     * Replaces the empty title given at creation.
     */
    public void initShareTitle(String title) {
        mDialog.setTitle(title);
    }
}
