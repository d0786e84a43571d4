/*
 * Each layout pass detaches all views, then places every item in row order, wrapping when the next
 * item would pass the right edge, and records the total content height. Vertical scrolling shifts
 * the children by a clamped offset kept in mOffset.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the items out left to right, wrapping to a new row when one does not fit (tags of a post);
 * scrolls vertically when scrollable is true.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private final boolean mScrollable;
    private int mOffset;
    private int mContentHeight;

    public FlowLayoutManager(Context context, boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure lets RecyclerView size itself with wrap_content from this layout's result.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View v = recycler.getViewForPosition(i);
            addView(v);
            measureChildWithMargins(v, 0, 0);
            int w = getDecoratedMeasuredWidth(v);
            int h = getDecoratedMeasuredHeight(v);
            // A wrap happens only when the row already holds an item, so an item wider than the
            // row sits alone on its own row. With a width of 300 and items of 120, 120 and 100,
            // the third item starts a new row.
            if (x + w > width && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(v, getPaddingLeft() + x, getPaddingTop() + y - mOffset, getPaddingLeft() + x + w, getPaddingTop() + y + h - mOffset);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        mContentHeight = y + rowHeight;
        int maxOffset = Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        // If the content shrank below the current scroll, the children move down and the offset is
        // clamped to the new maximum.
        if (mOffset > maxOffset) {
            offsetChildrenVertical(mOffset - maxOffset);
            mOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollable;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int max = Math.max(0, mContentHeight - visible);
        // Keeps the offset within 0..max: with content 500 and visible 300 (max 200), at offset
        // 180 a dy of 50 consumes only 20.
        int consumed = Math.max(-mOffset, Math.min(dy, max - mOffset));
        mOffset += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
