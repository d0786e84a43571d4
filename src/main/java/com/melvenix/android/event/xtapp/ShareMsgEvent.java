/*
 * Holds one SendMessageItem; Lombok's @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.melvenix.android.event.xtapp;

import com.dornemex.eas.eclite.model.SendMessageItem;

import lombok.Data;

/**
 * 分享消息到xtapp事件
 */
@Data
public class ShareMsgEvent {
    private SendMessageItem messageItem;
}
