/*
 * Re-types a received message item whose type can't be shown by copying it, with nothing parsed.
 */
package com.galvonex.im.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 当前版本不支持显示的消息类型
 */
public class UnKnowMsgEntitiy extends RecMessageItem {

    public UnKnowMsgEntitiy(RecMessageItem item) {
        copy(item);
    }
}
