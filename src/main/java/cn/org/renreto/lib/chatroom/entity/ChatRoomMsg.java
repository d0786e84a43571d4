/*
 * One chat message as parsed data: sender, content, timing, recall fields and a send status that
 * takes one of the STATUS_ constants.
 */
package cn.org.renreto.lib.chatroom.entity;

import android.text.TextUtils;

import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.utils.ZlzUtils;

/**
 * 文件描述：聊天框的消息实体
 */
public class ChatRoomMsg {
    public static final int STATUS_OK = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAIL = 2;

    public String id;
    public String classCourseId;
    public String classCourseIdList;
    public ZlzUserInfo user;
    public ChatRoomMsgContent content;
    public long sendTime;
    // 接收方最后阅读read-timestamp
    public long readTs = -1;
    public int status;
    public int recall;
    public String clientMsgId;
    public String tempPath;
    public String tempUrl;
    public long recallTime;

    public ChatRoomMsg() {
    }

    /**
     * Compares the sender's userId with the current user's id. A null user gives false, and two
     * null ids count as equal under TextUtils.equals.
     */
    public boolean isFromMe() {
        if (user == null) {
            return false;
        }
        return TextUtils.equals(user.userId, ZlzUtils.getUser().userId);
    }
}
