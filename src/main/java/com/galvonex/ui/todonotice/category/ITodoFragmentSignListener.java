package com.galvonex.ui.todonotice.category;

/**
 * 应用管理--标记状态回调类
 */
public interface ITodoFragmentSignListener {

    /**
     * 标记按钮点击事件
     */
    void onClickSign();
}
