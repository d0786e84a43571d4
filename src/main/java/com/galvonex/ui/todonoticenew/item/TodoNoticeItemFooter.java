package com.galvonex.ui.todonoticenew.item;

import android.content.Context;

import com.melvenix.android.ui.view.LoadingFooter;

/**
 * 待办列表底部加载更多：Idle / Loading / TheEnd
 */
public class TodoNoticeItemFooter extends LoadingFooter {

    public TodoNoticeItemFooter(Context context) {
        super(context);
    }
}
