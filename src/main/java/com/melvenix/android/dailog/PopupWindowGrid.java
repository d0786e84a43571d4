/*
 * Builds a one-row popup menu of text items, each with an optional icon on top, and shows it where
 * the last press landed. The static onTouch records the raw screen point of each press it is
 * given. showPopupWindow then rebuilds the row from the given items, measures it, and centres it
 * horizontally on that point with its bottom edge at it. The recorded point is static, so every
 * instance shares it, and it stays until the next press.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The long-press menu of a chat message: one row of icon-and-text items shown above the
 * message, where it was touched.
 */
public class PopupWindowGrid extends PopupWindow {
    /**
     * -1 means no press has been recorded yet; showPopupWindow then falls back to the anchor's
     * top-left corner.
     */
    private static int sTouchX = -1;
    private static int sTouchY = -1;
    private final Activity mActivity;
    private final LinearLayout mRow;

    public PopupWindowGrid(Activity activity) {
        super(activity);
        mActivity = activity;
        mRow = new LinearLayout(activity);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mRow.setBackgroundColor(Color.parseColor("#E6333333"));
        setContentView(mRow);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Remembers where a message was touched, so the menu can show there. */
    public static boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sTouchX = (int) event.getRawX();
            sTouchY = (int) event.getRawY();
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-press
        // handling still run.
        return false;
    }

    public void showPopupWindow(View anchor, List<ShareOtherDialog.ShareItem> items) {
        // Clears the previous items so that repeated calls don't add to them.
        reset();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                mActivity.getResources().getDisplayMetrics());
        for (final ShareOtherDialog.ShareItem item : items) {
            TextView tv = new TextView(mActivity);
            tv.setText(item.textRid);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            if (item.iconRid != 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRid, 0, 0);
            }
            tv.setOnClickListener(item.clickListener);
            mRow.addView(tv);
        }
        // The row is measured before showing so its width and height are known for placing. For
        // example, a press at (500, 800) with a 300 by 120 row gives x 350 and y 680; each
        // coordinate is clamped to 0 at the screen edge.
        mRow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int x = sTouchX >= 0 ? sTouchX - mRow.getMeasuredWidth() / 2 : loc[0];
        int y = (sTouchY >= 0 ? sTouchY : loc[1]) - mRow.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public void hiddenPopupWindow() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void reset() {
        mRow.removeAllViews();
    }
}
