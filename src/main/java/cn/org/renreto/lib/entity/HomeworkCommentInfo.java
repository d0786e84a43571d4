/*
 * One homework comment with its submitter, reviewer and message; makeContent returns a fixed label
 * for image or voice comments and the message text for any other type.
 */
package cn.org.renreto.lib.entity;

import cn.org.renreto.lib.model.MessageModel;

public class HomeworkCommentInfo {

    public String homeworkId;
    public String userId;
    public String userName;
    public String groupName;
    public long submitTime;
    public String avatar;
    public int type;
    public MessageModel msg;

    public String reviewerUserId;
    public String reviewerUserName;


    //点评类型：1 图片点评 2 语音点评，其余类型取消息文本
    public String makeContent() {
        return type == 1 ? "[图片点评]" : type == 2 ? "[语音点评]" : msg.getContent();
    }

}
