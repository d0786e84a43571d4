/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule, so the rows that
 * are measured are the rows that are placed, and the two must change together. A child starts a
 * new row when it is not first in its row and would pass the width inside the padding. Items in a
 * row and the rows themselves are both spaced by mSpacing.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a row is full (e.g. tags).
 */
public class MyFlowLayout extends ViewGroup {
    /**
     * An 8 dp gap between items in a row and between rows.
     */
    private final int mSpacing;

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild removes this view's padding from the limit it gives the child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x > 0 keeps a child wider than the row on a row of its own instead of leaving an
            // empty row before it. With a 300 px row and 120 px items, x is 256 after two items,
            // 256 + 120 passes 300, and the third item wraps.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // Only the last row's height is added, with no spacing after it; with no visible children
        // the height is just the padding.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the spec's size, whatever its mode; only the height is resolved from
        // the content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
