/*
 * Result of sending a message: its msgId and its sendTime.
 */
package cn.org.renreto.lib.chatroom.entity;

/**
 * 文件描述：消息发送响应实体
 */
public class MsgSendResponse {
    public String msgId;
    public long sendTime;

}
