/*
 * Re-types a received message item as a traceless message by copying it, with nothing parsed.
 */
package com.galvonex.im.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 无痕消息：按住查看，status 标记是否已看过
 */
public class TracelessMsgEntity extends RecMessageItem {

    public TracelessMsgEntity(RecMessageItem item) {
        copy(item);
    }
}
