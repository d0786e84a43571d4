/*
 * Holds a course id, a sign-up id and an int status, each with a plain getter and setter.
 */
package cn.org.renreto.lib.model;

public class ZLZModel extends BaseModel {
    private String courseId;
    /**
     * Null until set, like courseId; nothing checks it.
     */
    private String singUpId;
    /**
     * Raw int code; 0 if never set.
     */
    private int status;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSingUpId() {
        return singUpId;
    }

    public void setSingUpId(String singUpId) {
        this.singUpId = singUpId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
