/*
 * Event carrying a chat group's id and its unread message count.
 */
package cn.org.renreto.lib.entity.event;

/**
 * 修改当前的聊天室信息
 */
public class ZlzChatUpdate {
    public String groupId;
    public int unreadCount;
}
