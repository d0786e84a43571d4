/*
 * Re-types a received message item as a voice message by copying it, with nothing parsed.
 */
package com.galvonex.im.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 语音消息：msgLen 为时长（秒），status 标记是否已听
 */
public class VoiceMsgEntity extends RecMessageItem {

    public VoiceMsgEntity(RecMessageItem item) {
        copy(item);
    }
}
