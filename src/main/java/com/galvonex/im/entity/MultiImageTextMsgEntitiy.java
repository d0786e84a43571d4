/*
 * Adds no fields or behaviour of its own, so all parsing and state come from ImageTextMsgEntity.
 */
package com.galvonex.im.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 多图文消息（图文消息的 model 3），显示为一组图文条目
 */
public class MultiImageTextMsgEntitiy extends ImageTextMsgEntity {

    public MultiImageTextMsgEntitiy(RecMessageItem item) {
        super(item);
    }
}
