/*
 * Wraps one RecMessageItem, given at construction and replaceable through setMsgItem; the
 * reference is stored as is, so the receiver sees the same item object.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 撤销消息事件
 */
public class WithdrawMsgEvent {
    private RecMessageItem msgItem;

    public WithdrawMsgEvent(RecMessageItem msgItem) {
        this.msgItem = msgItem;
    }

    public RecMessageItem getMsgItem() {
        return msgItem;
    }

    public void setMsgItem(RecMessageItem msgItem) {
        this.msgItem = msgItem;
    }
}
