/*
 * Bean for one question on a course: the asker, the time, the content, and commentList holding the
 * answers as CommentInfo items. A single entry of a CourseQAData page therefore carries the whole
 * thread.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A question on a course with its answers.
 */
public class CourseQAResponse extends BaseModel {

    public String id;
    /**
     * courseId links the question back to its course, separate from the question's own id.
     */
    public String courseId;
    public String userId;
    public String userName;
    public String userAvatar;
    /**
     * Boxed, so a missing time stays null and must be checked before unboxing.
     */
    public Long createTime;
    public MessageModel msg;
    /**
     * Null unless set, so it must be checked before iterating. Each answer carries its own user,
     * time and teacher flag.
     */
    public List<CommentInfo> commentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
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

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }
}
