/*
 * Holds the fields sent when submitting a comment: two target ids, a MessageModel message body and
 * an int type.
 */
package cn.org.renreto.lib.model;

/**
 * Des: 提交评论请求参数
 */
public class CommentRequest extends BaseModel {
    /**
     * Both id fields exist side by side, and nothing here checks that exactly one of them is set.
     */
    private String homeLetterId;
    private String homeworkId;
    private MessageModel msg;

    /**
     * Plain int with no named values; if never set it stays 0.
     */
    private int type;

    public String getHomeLetterId() {
        return homeLetterId;
    }

    public void setHomeLetterId(String homeLetterId) {
        this.homeLetterId = homeLetterId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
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
}
