/*
 * Holds one class course the user teaches: its id and name, the class it belongs to, and its date
 * with start and end times. Each accessor reads or writes only its own public field.
 */
package cn.org.renreto.lib.model;

/**
 * A class course taught by the user.
 */
public class TeachCourseResponse extends BaseModel {

    public String id;
    public String name;
    public String classId;
    public String className;
    /**
     * The three times are boxed Long and null when unset, and no check keeps beginTime before
     * endTime.
     */
    public Long courseDate;
    public Long beginTime;
    public Long endTime;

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

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Long getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(Long courseDate) {
        this.courseDate = courseDate;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
