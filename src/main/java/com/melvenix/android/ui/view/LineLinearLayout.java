/*
 * Draws a coloured line along its bottom edge, picking the colour from mStatus, and keeps the
 * first ImageView child's image in step with that status. Focus changes of the direct children,
 * hooked once after inflation, move the status between normal and focus; setStatus can also be
 * called from outside, for example to show an error.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An input row with a line under it: grey normally, blue while a child has focus, red for an error
 * (setStatus 3). The left icon (first ImageView child) switches with the focus too.
 */
public class LineLinearLayout extends LinearLayout {
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_FOCUS = 2;
    public static final int STATUS_ERROR = 3;
    /**
     * Indexed by status minus 1: grey, blue, red.
     */
    private static final int[] LINE_COLORS = {0xFFDDDDDD, 0xFF2E7DD2, 0xFFF24724};

    private final Paint mPaint = new Paint();
    private int mStatus = STATUS_NORMAL;
    private int mIconNormal, mIconFocus;

    public LineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; this turns drawing on so the line appears.
        setWillNotDraw(false);
        // At least 1 px so the line stays visible on low-density screens.
        mPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation get the listener; views added later do not change the
        // status.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // An error stays until a child gains focus; losing focus while in error does
                    // not reset it to normal.
                    if (mStatus != STATUS_ERROR || hasFocus) {
                        setStatus(hasFocus ? STATUS_FOCUS : STATUS_NORMAL);
                    }
                }
            });
        }
    }

    public void setStatus(int status) {
        mStatus = status;
        ImageView icon = findIcon();
        // Icons are only swapped after setLeftDrawable; a zero normal resource leaves the image
        // alone.
        if (icon != null && mIconNormal != 0) {
            icon.setImageResource(status == STATUS_FOCUS ? mIconFocus : mIconNormal);
        }
        invalidate();
    }

    public void setLeftDrawable(int normalResId, int focusResId) {
        mIconNormal = normalResId;
        mIconFocus = focusResId;
        // Re-applying the current status shows the matching icon at once.
        setStatus(mStatus);
    }

    private ImageView findIcon() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                return (ImageView) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The status is clamped to 1..3 so any other value still picks a colour: 0 draws grey and
        // 5 draws red.
        mPaint.setColor(LINE_COLORS[Math.max(1, Math.min(mStatus, 3)) - 1]);
        // The line is centred half a stroke above the bottom so its full width stays inside the
        // view.
        float y = getHeight() - mPaint.getStrokeWidth() / 2;
        canvas.drawLine(0, y, getWidth(), y, mPaint);
    }
}
