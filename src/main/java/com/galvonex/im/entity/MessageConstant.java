/*
 * Text placeholders for image and traceless messages, and the rule for which side of the chat a
 * message appears on.
 */
package com.galvonex.im.entity;

/**
 * 消息相关常量
 */
public class MessageConstant {

    /** 图片消息的文字内容（会话列表、通知里显示） */
    public static final String IMAGE_NORMAL_CONTENT = "[图片]";
    /** 无痕消息的文字内容 */
    public static final String TRACELESS_NORMAL_CONTENT = "[无痕消息]";

    /** direction 0 为收到的消息，显示在左侧 */
    public static boolean isLeftShow(int direction) {
        // Any value other than 0 counts as a right-side message.
        return direction == 0;
    }
}
