/*
 * Callback with no arguments, so it carries no row or type data.
 */
package com.galvonex.ui.todonoticenew.item;

/**
 * 待办任务：完成
 */
public interface ITodoNoticeItemDoneClickListener {
    void onItemDoneClick();
}
