/*
 * Callback reporting a row control click with two type codes and the position.
 */
package com.galvonex.ui.todonoticenew.item;

/**
 * 待办任务：Item操作按钮点击监听
 */
public interface ITodoNoticeItemCtrlClickListener {
    void onItemClickCtrl(int todoType, int itemType,int position);
}
