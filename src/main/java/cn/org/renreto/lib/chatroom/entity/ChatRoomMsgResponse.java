/*
 * Response carrying a list of ChatRoomMsg for one course id, together with a more flag.
 */
package cn.org.renreto.lib.chatroom.entity;

import java.util.List;

/**
 * 文件描述：聊天框的消息响应实体
 */
public class ChatRoomMsgResponse {
    // 课程id
    public String classCourseId;
    public List<ChatRoomMsg> msgList;
    public boolean more;

    public ChatRoomMsgResponse() {
    }
}
