/*
 * A RelativeLayout that builds its three children in code, without XML: a left button, a centred
 * title and a right button. Each child is a single-line white TextView, and the right button stays
 * hidden until setRightBtnStatus shows it. The setters change text, icon, visibility, enabled
 * state and click listeners on these three views.
 */
package com.welrirex.imagechoose.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of the image chooser's screens: a back button at the left, the title in the
 * middle and an action button (e.g. "done") at the right.
 */
public class TitleBar extends RelativeLayout {
    private final TextView mLeftBtn;
    private final TextView mTitle;
    private final TextView mRightBtn;

    public TitleBar(Context context) {
        // Goes through the two-argument constructor, so both ways of creating the bar build the
        // same children.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12dp to pixels for the screen's density. At density 2.0 this is 24 pixels, used
        // as left and right padding only.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mLeftBtn = addText(ALIGN_PARENT_LEFT, pad, 16);
        mTitle = addText(CENTER_IN_PARENT, pad, 18);
        mRightBtn = addText(ALIGN_PARENT_RIGHT, pad, 16);
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        mRightBtn.setVisibility(GONE);
    }

    private TextView addText(int rule, int pad, int sp) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(pad, 0, pad, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.WHITE);
        tv.setSingleLine(true);
        // Full-height children make each tap area span the bar and let CENTER_VERTICAL centre the
        // text in it.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        // Children are drawn in the order they are added, so if a long title overlaps a button,
        // the right button is drawn over it.
        addView(tv, lp);
        return tv;
    }

    public void setTopTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTopTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftBtnIconAndText(int iconId, String text) {
        // The icon is placed left of the text at its own size, and the zeros leave the other sides
        // without a drawable.
        mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        mLeftBtn.setText(text);
    }

    public void setRightBtnStatus(int visibility) {
        mRightBtn.setVisibility(visibility);
    }

    public void setRightBtnText(int resId) {
        mRightBtn.setText(resId);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
    }

    /** A disabled button is greyed and takes no clicks. */
    public void setRightBtnEnable(boolean enable) {
        mRightBtn.setEnabled(enable);
        // Grey and white overwrite whatever text colour was set before, so re-enabling the button
        // always makes it white again.
        mRightBtn.setTextColor(enable ? Color.WHITE : Color.GRAY);
    }

    public void setTopLeftClickListener(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void setTopRightClickListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    /**
     * Gives callers the right button view itself, for uses that the setters do not cover.
     */
    public View getTopRightBtn() {
        return mRightBtn;
    }
}
