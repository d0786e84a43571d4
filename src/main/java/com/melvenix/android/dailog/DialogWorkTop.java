/*
 * Shows a WorkTypesView in a title-less dialog pinned to the top edge, at full screen width and
 * content height. The view is built in the constructor, before onCreate runs, so
 * initTypeItemListener can be called as soon as the dialog exists and the listener goes straight
 * to that view.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.melvenix.android.ui.view.WorkTypesView;

/**
 * The todo type switch (to do, done, ignored) dropped down from the top of the screen.
 */
public class DialogWorkTop extends Dialog {
    private final WorkTypesView mWorkTypesView;

    public DialogWorkTop(Context context, int theme) {
        super(context, theme);
        mWorkTypesView = new WorkTypesView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(mWorkTypesView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void initTypeItemListener(WorkTypesView.TypeItemListener listener) {
        mWorkTypesView.initTypeItemListener(listener);
    }
}
