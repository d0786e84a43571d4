/*
 * Gives subclass dialogs a title-less window with a transparent background, anchored to the bottom
 * edge, full width and as tall as its content. onCreate keeps the window in the protected field
 * window, and the constructors keep the context in mContext, so subclasses can adjust either after
 * calling super.onCreate.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's bottom dialogs: no title, full width at the bottom of the screen.
 */
public class KdBaseDialog extends Dialog {
    protected Context mContext;
    protected Window window;

    public KdBaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public KdBaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public KdBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Subclasses look up their views here, after setContentView. */
    protected void initLayout() {
    }
}
