/*
 * Places items left to right, starting a new row when the next item would pass the right padding,
 * and scrolls the whole block vertically. Every layout pass places all items again, shifted by one
 * stored scroll offset. That offset is clamped to the content height both after layout and while
 * scrolling.
 */
package com.galvonex.ui.todonotice.category.flowlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 流式 LayoutManager：条目从左到右排列，放不下时换行，整体可纵向滚动；
 * 配合 ItemTouchHelper 拖动排序（位置变化后重新排版）
 */
public class FlowDragLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels scrolled from the top, and total content height including padding; the height is set
     * in onLayoutChildren and used to clamp every scroll.
     */
    private int mScrollOffset;
    private int mTotalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every child is detached and placed again on each pass, including children outside the
        // visible area.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // A row breaks only when x > left, so the first item of a row stays even if it is
            // wider than the row; with left 0, right 300 and widths 120, the third item at x 240
            // ends at 360 and moves to x 0 on the next row.
            if (x > left && x + w > right) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            // Items are shifted up by mScrollOffset so a relayout keeps the current scroll.
            layoutDecoratedWithMargins(child, x, y - mScrollOffset, x + w, y + h - mScrollOffset);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        mTotalHeight = y + lineHeight + getPaddingBottom();
        int oldOffset = mScrollOffset;
        // Example: content 500, view 400, offset 150: the offset becomes 100 and the children move
        // down 50; when the content is no taller than the view, the offset becomes 0.
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, mTotalHeight - getHeight()));
        offsetChildrenVertical(oldOffset - mScrollOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The offset stays between 0 and max, and the amount actually consumed is returned so
        // RecyclerView knows an edge was reached.
        int max = Math.max(0, mTotalHeight - getHeight());
        int consumed = dy;
        if (mScrollOffset + dy < 0) {
            consumed = -mScrollOffset;
        } else if (mScrollOffset + dy > max) {
            consumed = max - mScrollOffset;
        }
        mScrollOffset += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
