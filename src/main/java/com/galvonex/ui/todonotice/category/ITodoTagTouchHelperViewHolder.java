package com.galvonex.ui.todonotice.category;

/**
 * 应用管理回调类
 */
public interface ITodoTagTouchHelperViewHolder {

    /**
     * 被选择上的点击事件
     */
    void onItemSelected();

    /**
     * 移动完成点击事件
     */
    void onItemFinish();
}
