/*
 * Data-side operations for a drag-and-swipe list: move one item, or remove one.
 */
package com.galvonex.ui.todonoticenew.category;

/**
 * 可滑动拖拽回调
 */
public interface TodoItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
