/*
 * Draws a row of equally spaced dots near the bottom of the view, plus one dot in the selected
 * colour whose x position is a fractional page index. The row is centred horizontally. A ViewPager
 * passed to setContentView feeds page and offset into onScroll, which stores the fractional index
 * and redraws. Every setter stores its value and invalidates, so it can be called in any order.
 * Nothing is drawn until setCirclesCounts sets a count above one.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under a pager; the selected dot slides with the scroll.
 */
public class NaviIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private float mPosition;
    private float mRadius;
    private float mSpacing;
    private float mBottomMargin;
    private int mNormalColor = 0xFFCCCCCC;
    private int mSelectedColor = 0xFF2E7DD2;

    public NaviIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default sizes are given in dp and turned into pixels. At density 2 the radius is 6 px,
        // and spacing and bottom margin are 16 px each. The setters below take pixels directly.
        float d = getResources().getDisplayMetrics().density;
        mRadius = 3 * d;
        mSpacing = 8 * d;
        mBottomMargin = 8 * d;
    }

    public void setCirclesCounts(int count) {
        mCount = count;
        invalidate();
    }

    public void setCircleRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    /**
     * Space between two dots.
     */
    public void setCircleStoken(int spacing) {
        mSpacing = spacing;
        invalidate();
    }

    public void setBottomMargin(int margin) {
        mBottomMargin = margin;
        invalidate();
    }

    public void setCircleNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setCircleSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    /**
     * Follows the pager's scrolling (the page count stays as set).
     */
    public void setContentView(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                onScroll(position, offset);
            }
        });
    }

    public void onScroll(int position, float offset) {
        // Wraps the pager position into the dot range and adds the offset. With a count of 4,
        // position 5 and offset 0.5 give 1.5. A count of 0 pins the index to 0, which also avoids
        // a modulo by zero.
        mPosition = mCount == 0 ? 0 : (position % mCount) + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 1) {
            return;
        }
        // Centre-to-centre distance. With radius 3, spacing 8 and width 100, step is 14 and startX
        // is (100 - 42) / 2 = 29, so the dots sit at x = 29, 43, 57 and 71.
        float step = mRadius * 2 + mSpacing;
        float startX = (getWidth() - step * (mCount - 1)) / 2f;
        float y = getHeight() - mBottomMargin - mRadius;
        mPaint.setColor(mNormalColor);
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(startX + step * i, y, mRadius, mPaint);
        }
        mPaint.setColor(mSelectedColor);
        // The selected dot is drawn last so it covers a normal dot. It is clamped to the last dot:
        // index 3.4 with 4 dots draws at dot 3 (x = 71) instead of running past the row.
        canvas.drawCircle(startX + step * Math.min(mPosition, mCount - 1), y, mRadius, mPaint);
    }
}
