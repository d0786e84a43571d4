package com.melvenix.android.event;

import com.melvenix.android.domain.TodoNotice;

public class TodoNoticeChangedEvent {

    private TodoNotice todoNoticeParent;

    public TodoNotice getTodoNoticeParent() {
        return todoNoticeParent;
    }

    public void setTodoNoticeParent(TodoNotice todoNoticeParent) {
        this.todoNoticeParent = todoNoticeParent;
    }

    public TodoNoticeChangedEvent(TodoNotice todoNoticeParent) {
        this.todoNoticeParent = todoNoticeParent;
    }
}
