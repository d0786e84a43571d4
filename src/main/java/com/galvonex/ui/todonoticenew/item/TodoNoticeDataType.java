/*
 * Constants: string codes for three to-do button actions, and the integer 1 marking a handle-later
 * row.
 */
package com.galvonex.ui.todonoticenew.item;

public class TodoNoticeDataType {

    public static final String TYPE_TODO_ACTION_FINISH = "2";
    public static final String TYPE_TODO_ACTION_LATER = "1";
    public static final String TYPE_TODO_ACTION_URL = "3";

    // 1代表稍后处理
    public static final int TYPE_TODO_LATER = 1;
}
