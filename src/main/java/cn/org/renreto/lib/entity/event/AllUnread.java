/*
 * Event carrying the total unread count passed to its constructor.
 */
package cn.org.renreto.lib.entity.event;

public class AllUnread {
    public AllUnread(int unreadCount) {
        count = unreadCount;
    }

    public int count;
}
