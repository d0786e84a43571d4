/*
 * Callback carrying a row position; the adapter's implementation ignores it.
 */
package com.galvonex.ui.todonoticenew.item;

/**
 * 待办任务：隐藏Item按钮监听
 */
public interface ITodoNoticeItemCtrlHideListener {
    void ctrlHide(int position);
}
