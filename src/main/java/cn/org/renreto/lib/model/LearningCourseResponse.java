/*
 * Combines one CourseStatsResponse with a list of MyClassInfo entries.
 */
package cn.org.renreto.lib.model;

import java.util.List;

public class LearningCourseResponse extends BaseModel {
    /**
     * Both fields are public and also have accessors, so either route reads and writes the same
     * field.
     */
    public CourseStatsResponse course;
    public List<MyClassInfo> classList;


    public List<MyClassInfo> getClassList() {
        return classList;
    }

    public void setClassList(List<MyClassInfo> classList) {
        this.classList = classList;
    }

    public CourseStatsResponse getCourse() {
        return course;
    }

    public void setCourse(CourseStatsResponse course) {
        this.course = course;
    }


}
