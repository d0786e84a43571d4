/*
 * Abstract base for centered dialogs with an optional title and content text. onCreate inflates
 * the layout id from getLayoutViewId, makes the window 84% of the display width with an alpha
 * animation and a transparent background, then calls initLayoutView. Subclasses assign tvTitle and
 * tvContent there. Every setter checks for null, so calls made before creation, or on layouts
 * without those views, do nothing.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.client.R;

public abstract class MyDialogBase extends Dialog {
    protected Context mContext = null;
    protected TextView tvTitle;
    protected TextView tvContent;

    public abstract int getLayoutViewId();

    public abstract void initLayoutView();

    public interface onBtnClickListener {
        public void onBtnClick(View v);
    }

    public MyDialogBase(Context context, boolean flag, DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
        mContext = context;
    }

    public MyDialogBase(Context context, int defStyle) {
        super(context, defStyle);
        mContext = context;
    }

    public MyDialogBase(Context context) {
        // The one-argument constructor always applies MyDialogStyle; the others take the style or
        // cancel settings from the caller.
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutViewId());

        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is cut to an int; a 1080 px display gives (int)(907.2) = 907.
        p.width = (int) (m.getDefaultDisplay().getWidth() * 0.84);
        dialogWindow.setAttributes(p);

        dialogWindow.setWindowAnimations(R.style.dialog_alpha);

        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // Runs last so subclass findViewById calls find the views that setContentView just
        // inflated.
        initLayoutView();
    }

    /**
     * Not an override, so it runs only when a subclass calls it; onResize is ignored and the width
     * step is skipped, leaving the style's width.
     */
    protected void onCreate(Bundle savedInstanceState, boolean onResize) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutViewId());

        Window dialogWindow = getWindow();

        dialogWindow.setWindowAnimations(R.style.dialog_alpha);

        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        initLayoutView();
    }

    public TextView getMyTitleView() {
        return tvTitle;
    }

    public void setMyTitle(String title) {
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
    }

    public void setMyTitleStatus(int status) {
        if (null != tvTitle) {
            tvTitle.setVisibility(status);
        }
    }

    public TextView getMyContentView() {
        return tvContent;
    }

    public void setMyContentStatus(int status) {
        if (null != tvContent) {
            tvContent.setVisibility(status);
        }
    }

    public void setMyContent(String content) {
        if (null != tvContent) {
            tvContent.setText(content);
        }
    }

    public void setMyContentIcon(int resID) {
        if (null != tvContent) {
            Drawable drawable = mContext.getResources().getDrawable(resID);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size; the icon goes above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvContent.setCompoundDrawables(null, drawable, null, null);
        }
    }
}
