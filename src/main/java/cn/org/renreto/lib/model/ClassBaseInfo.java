/*
 * Bean for one class open for sign-up. Fields are public and also have matching accessors, so
 * either can be used to read or fill it.
 */
package cn.org.renreto.lib.model;

/**
 * A class that can be signed up for.
 */
public class ClassBaseInfo extends BaseModel {

    public String id;
    public String name;
    /**
     * courseId and courseName identify the course the class belongs to, apart from the class's own
     * id and name.
     */
    public String courseId;
    public String courseName;
    public String description;
    /**
     * A boxed Long, so an absent start stays null rather than 0, and it must be checked before
     * unboxing.
     */
    public Long startDate;
    /**
     * A primitive, so it reads false unless it is set: sign-up without approval is the default.
     */
    public boolean signUpApproval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public boolean isSignUpApproval() {
        return signUpApproval;
    }

    public void setSignUpApproval(boolean signUpApproval) {
        this.signUpApproval = signUpApproval;
    }
}
