/*
 * Holds a user's status for one course: an int status, the ClassBaseInfo it relates to and the
 * course id.
 */
package cn.org.renreto.lib.model;

public class UserCourseStatusResponse extends BaseModel {

    /**
     * Raw int code, not checked here; 0 when unset.
     */
    private int status;
    private ClassBaseInfo classInfo;
    private String courseId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ClassBaseInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassBaseInfo classInfo) {
        this.classInfo = classInfo;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
