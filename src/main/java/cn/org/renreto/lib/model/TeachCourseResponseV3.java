/*
 * Holds a list of courses for one courseDate, with all fields public. Each CourseV3 holds counts,
 * ids and a list that reuses the TeachCourseWareV2 type.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * Des: 课程列表的新版返回bean
 */
public class TeachCourseResponseV3 extends BaseModel {

    public long courseDate;
    public List<CourseV3> courseList;

    public static class CourseV3 {
        public int classListTotal;
        public int courseStudentCount;
        public String courseName;
        public String courseId;
        public long courseDate;
        /**
         * Defaults to false, unlike TeachCourseWareV2.chosen, which starts true.
         */
        public boolean chosen;
        public List<TeachCourseResponseV2.TeachCourseWareV2> courseWareList;
    }
}
