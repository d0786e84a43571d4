/*
 * Holds one learning record: the course name, class name and class course id, and the span from
 * start to end. The accessors only read and write the public fields.
 */
package cn.org.renreto.lib.model;

/**
 * One learning record: course, class and time span.
 */
public class LearnRecordPO extends BaseModel {

    public String name;
    /**
     * Spelled classname with a lower-case n, unlike className on the other models; the getter and
     * setter follow the same spelling.
     */
    public String classname;
    public String classCourseId;
    /**
     * Boxed Long times, null when unset; no check keeps startTime before endTime.
     */
    public Long startTime;
    public Long endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClassCourseId() {
        return classCourseId;
    }

    public void setClassCourseId(String classCourseId) {
        this.classCourseId = classCourseId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
