/*
 * Holds one chat box emotion entry, an int and its info text; the constructor leaves type at
 * TYPE_NORMAL.
 */
package cn.org.renreto.lib.chatroom.entity;

/**
 * 文件描述：聊天框的表情
 */
public class ChatRoomEmotion {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DELETE = 1;

    public int res;
    public String info;
    public int type;

    public ChatRoomEmotion(int res, String info) {
        this.res = res;
        this.info = info;
    }
}
