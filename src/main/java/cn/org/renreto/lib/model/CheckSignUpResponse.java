package cn.org.renreto.lib.model;

/**
 * Sign-up state of the user: result 0 means not signed up; the course signed up for.
 */
public class CheckSignUpResponse extends BaseModel {

    public int result;
    public String courseId;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
