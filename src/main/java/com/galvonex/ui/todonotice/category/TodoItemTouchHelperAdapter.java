package com.galvonex.ui.todonotice.category;

/**
 * 应用管理回调类
 */
public interface TodoItemTouchHelperAdapter {

    /**
     * 移动事件
     * @param fromPosition 起始位置
     * @param toPosition 移动目的地
     */
    void onItemMove(int fromPosition,int toPosition);

    /**
     * Removes the item at position from the adapter's list and view.
     */
    void onItemDismiss(int position);
}
