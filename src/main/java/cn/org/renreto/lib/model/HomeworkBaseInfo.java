/*
 * Holds one entry of a homework review list: the homework id and title, the avatar shown with it,
 * the class course it belongs to and when it was handed in. Each getter and setter only reads or
 * writes its own public field.
 */
package cn.org.renreto.lib.model;

/**
 * A homework in a review list.
 */
public class HomeworkBaseInfo extends BaseModel {

    public String id;
    public String title;
    public String avatar;
    public String classCourseId;
    public String classCourseName;
    /**
     * Boxed Long, so null when no submit time was set; unboxing without a check throws.
     */
    public Long submitTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getClassCourseId() {
        return classCourseId;
    }

    public void setClassCourseId(String classCourseId) {
        this.classCourseId = classCourseId;
    }

    public String getClassCourseName() {
        return classCourseName;
    }

    public void setClassCourseName(String classCourseName) {
        this.classCourseName = classCourseName;
    }

    public Long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Long submitTime) {
        this.submitTime = submitTime;
    }
}
