/*
 * Bean for one comment or answer by a user, with public fields and accessor pairs. It is the item
 * type of CommentListData pages and of a question's commentList.
 */
package cn.org.renreto.lib.model;

/**
 * A comment or answer by a user.
 */
public class CommentInfo extends BaseModel {

    public String id;
    public String userId;
    public String userName;
    public String userAvatar;
    /**
     * Boxed, so a missing time stays null and must be checked before unboxing.
     */
    public Long createTime;
    /**
     * The content, the same MessageModel type that questions and request bodies carry.
     */
    public MessageModel msg;
    /**
     * A raw int with no values defined here, so its meaning lies with the code that sets and reads
     * it.
     */
    public int type;
    /**
     * A primitive flag, so a missing value reads as not a teacher.
     */
    public boolean teacher;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public MessageModel getMsg() {
        return msg;
    }

    public void setMsg(MessageModel msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }
}
