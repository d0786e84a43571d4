/*
 * Builds its content in code, not from a layout: a vertical inner layout holding an icon and then
 * a label, centred inside this horizontal layout. The setters only forward to those two child
 * views. The two getters hand the views out so callers can change the icon or add views such as
 * badges to the inner layout.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of FooterMenuView: an icon above a label, in a details layout that badges attach to.
 */
public class FooterMenuItemButton extends LinearLayout {
    private final LinearLayout mDetails;
    private final ImageView mIcon;
    private final TextView mText;

    public FooterMenuItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mDetails = new LinearLayout(context);
        mDetails.setOrientation(VERTICAL);
        mDetails.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mText = new TextView(context);
        // Size 11 is in scaled pixels, the default unit of TextView.setTextSize(float).
        mText.setTextSize(11);
        mText.setGravity(Gravity.CENTER);
        // The icon is added before the label, so it sits above it in the vertical inner layout.
        mDetails.addView(mIcon);
        mDetails.addView(mText);
        addView(mDetails);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setIconResource(int resId) {
        mIcon.setImageResource(resId);
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public LinearLayout getItemDetailsLayout() {
        return mDetails;
    }
}
