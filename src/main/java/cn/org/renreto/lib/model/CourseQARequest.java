/*
 * Request body of asking or answering, with public fields and accessor pairs and no checks on any
 * of them.
 */
package cn.org.renreto.lib.model;

/**
 * Body of asking or answering on a course (type) about bizId.
 */
public class CourseQARequest extends BaseModel {

    public String bizId;
    /**
     * type is text here, while CommentInfo.type is an int, so the two are not interchangeable
     * without conversion.
     */
    public String type;
    public MessageModel msg;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MessageModel getMsg() {
        return msg;
    }

    public void setMsg(MessageModel msg) {
        this.msg = msg;
    }
}
