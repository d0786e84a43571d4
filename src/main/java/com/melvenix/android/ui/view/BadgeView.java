/*
 * Places a TextView badge on a corner of a target by swapping the target for a FrameLayout that
 * holds both. Each show method sets its own text size, padding, background and size before
 * applyLayout turns the stored position and margins into FrameLayout gravity and margins. Margins
 * persist between calls, so show() keeps whatever margin an earlier call left.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A badge (count, dot or short tip) drawn over a target view. The target is wrapped in a
 * FrameLayout in its parent so that the badge can sit on one of its corners.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * One of the POSITION_ values; any other number falls back to top right in applyLayout.
     */
    private int mPosition = POSITION_TOP_RIGHT;
    private int mMarginH, mMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        // Starts hidden as white 11 sp text on a red round shape; it shows only once a show method
        // runs.
        setBackgroundShape(0xFFF24724, true);
        if (target != null) {
            attach(target);
        }
    }

    private void attach(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target without a parent gets no container, so the badge is not placed in any layout.
        if (parent == null) {
            return;
        }
        // The container takes the target's index, layout params and id, so the parent's layout and
        // lookups by that id now reach the container; the target is left with no id.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setId(target.getId());
        target.setId(View.NO_ID);
        container.addView(target);
        container.addView(this);
        parent.addView(container, index, lp);
    }

    private int dp(float v) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 2.75 is 44 + 0.5, cut to 44.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setBackgroundShape(int color, boolean round) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // 10 dp corners make the 16 dp count badge a pill; 2 dp gives the nearly square box used
        // for avatar tips.
        d.setCornerRadius(round ? dp(10) : dp(2));
        setBackgroundDrawable(d);
    }

    public void setBadgePosition(int position) {
        mPosition = position;
    }

    private void applyLayout(int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        switch (mPosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        lp.setMargins(mMarginH, mMarginV, mMarginH, mMarginV);
        setLayoutParams(lp);
    }

    /**
     * Shows the text that was set, as a round count badge.
     */
    public void show() {
        // Resets size and the red shape because showAvatarTips and show(int) change them on the
        // same view.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setBackgroundShape(0xFFF24724, true);
        setPadding(dp(5), 0, dp(5), 0);
        setMinWidth(dp(16));
        applyLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows the badge with a drawable as background instead of the red round shape.
     */
    public void show(int backgroundResId) {
        setBackgroundResource(backgroundResId);
        setText("");
        applyLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showNumberWithMargin(int marginDp) {
        mMarginH = mMarginV = dp(marginDp);
        show();
    }

    /**
     * A small red dot without text.
     */
    public void showOnlyIcon() {
        showOnlyIcon(false, 0, 0);
    }

    /**
     * A small red dot, with margins (dp) from the corner when withMargin is set.
     */
    public void showOnlyIcon(boolean withMargin, int marginHDp, int marginVDp) {
        // Without withMargin both margins are cleared, so later show() calls also sit flush in the
        // corner.
        mMarginH = withMargin ? dp(marginHDp) : 0;
        mMarginV = withMargin ? dp(marginVDp) : 0;
        setText("");
        setPadding(0, 0, 0, 0);
        setMinWidth(0);
        setBackgroundShape(0xFFF24724, true);
        applyLayout(dp(8), dp(8));
        setVisibility(View.VISIBLE);
    }

    /**
     * A tip text (e.g. "left") over the lower part of an avatar of the given size.
     */
    public void showAvatarTips(int width, int height) {
        // The position is forced to bottom left only for this layout pass and then restored, but
        // the margins stay cleared afterwards.
        int position = mPosition;
        mPosition = POSITION_BOTTOM_LEFT;
        mMarginH = mMarginV = 0;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setPadding(0, 0, 0, 0);
        setBackgroundShape(0x99000000, false);
        // The strip covers the lower third, e.g. a 120 px tall avatar gets a 40 px strip on a
        // translucent black box.
        applyLayout(width, height / 3);
        mPosition = position;
        setVisibility(View.VISIBLE);
    }

    public void showAvatarTipsBig(int width, int height) {
        showAvatarTips(width, height);
        // Runs after showAvatarTips, so the 12 sp size replaces its 9 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }
}
