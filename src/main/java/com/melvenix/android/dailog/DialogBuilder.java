/*
 * Fluent builder that collects a title, content, an optional icon, up to three button labels with
 * click listeners, and two cancel flags, then creates a MyDialogBtnNormal in build. Every setter
 * stores one value and returns the same builder for chaining. Only the NORMAL type produces a
 * dialog; build returns null for any other type.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;

public class DialogBuilder {
    /**
     * The default type, and the only one build handles.
     */
    public static final int NORMAL = 0;
    private String title = null;
    private String content = null;
    private int iconRid = 0;
    private String leftBtnStr = null;
    private String centerBtnStr = null;
    private String rightBtnStr = null;
    private MyDialogBase.onBtnClickListener leftBtnClick;
    private MyDialogBase.onBtnClickListener centerBtnClick;
    private MyDialogBase.onBtnClickListener rightBtnClick;
    /**
     * By default the dialog can be cancelled with the back key but not by touching outside it.
     */
    private boolean cancelable=true;
    private boolean canceloutsideable=false;
    private int type = NORMAL;

    public DialogBuilder setTitle(@NonNull String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable){
        this.cancelable=cancelable;
        return this;
    }

    public DialogBuilder setCanceloutsideable(boolean canceloutsideable){
        this.canceloutsideable=canceloutsideable;
        return this;
    }

    public DialogBuilder setCenterBtnClick(MyDialogBase.onBtnClickListener centerBtnClick) {
        this.centerBtnClick = centerBtnClick;
        return this;
    }

    public DialogBuilder setCenterBtnStr(@NonNull String centerBtnStr) {
        this.centerBtnStr = centerBtnStr;
        return this;
    }

    public DialogBuilder setContent(@NonNull String content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setIconRid(int iconRid) {
        this.iconRid = iconRid;
        return this;
    }

    public DialogBuilder setLeftBtnClick(MyDialogBase.onBtnClickListener leftBtnClick) {
        this.leftBtnClick = leftBtnClick;
        return this;
    }

    public DialogBuilder setLeftBtnStr(@NonNull String leftBtnStr) {
        this.leftBtnStr = leftBtnStr;
        return this;
    }

    public DialogBuilder setRightBtnClick(MyDialogBase.onBtnClickListener rightBtnClick) {
        this.rightBtnClick = rightBtnClick;
        return this;
    }

    public DialogBuilder setRightBtnStr(@NonNull String rightBtnStr) {
        this.rightBtnStr = rightBtnStr;
        return this;
    }

    public DialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Creates a new dialog on each call and does not show it; the icon is applied only when
     * iconRid is above 0, so the default of 0 leaves it unset.
     */
    public Dialog build(Activity activity){
        Dialog dialog = null;
        if(type == NORMAL){
            MyDialogBtnNormal dialogNormal = new MyDialogBtnNormal(activity);
            dialogNormal.setCancelable(cancelable);
            dialogNormal.setCanceledOnTouchOutside(canceloutsideable);
            if(iconRid > 0){
                dialogNormal.setMyContentIcon(iconRid);
            }
            // Labels and listeners that were never set are passed on as null.
            dialogNormal.setMyDialogBtn(title, content, leftBtnStr, leftBtnClick,
                    centerBtnStr, centerBtnClick,
                    rightBtnStr, rightBtnClick);
            dialog = dialogNormal;
        }
        return dialog;
    }
}
