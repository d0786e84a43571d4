/*
 * Holds taught courses grouped by date. Each date entry holds course-ware items, and each item
 * holds its per-class entries, with all fields public. Nested classes give the three levels: date,
 * course ware, class course.
 */
package cn.org.renreto.lib.model;

import java.io.Serializable;
import java.util.List;

/**
 * Des: 我教授的课程
 */
public class TeachCourseResponseV2 extends BaseModel {
    public List<CourseByDateVO> dataList;

    public static class CourseByDateVO {
        public long courseDate;

        /**
         * Course-ware entries for the single date held in courseDate.
         */
        public List<TeachCourseWareV2> courseWareList;
    }

    public static class TeachCourseWareV2 implements Serializable {
        public long endTime;
        public String coursewareId; // 课件ID
        /**
         * Starts true, so each new item is marked chosen until code clears it.
         */
        public boolean chosen = true; // 日期列表中的每一项的班级父条目默认为选中
        /**
         * Starts false, so the class rows under an item begin collapsed.
         */
        public boolean expand; // 父条目下班级项是否展开

        public List<TeachClassCourseV2> classCourseList;
        /**
         * Separate from classCourseList, and nothing here keeps the two in step.
         */
        public int classListCount;
        public String courseId;
        public String courseLabel; // 课程标签
        public long beginTime;
        public long courseDate;
        public String courseName; // 课程名称
        public int coursewareStudentCount; // 参与课件总人数
        public String name;
    }

    /**
     * 班级课程
     */
    public static class TeachClassCourseV2 implements Serializable {
        public String classId; // 班级id
        public String className; // 班级名称
        public String groupId; // 群ID
        public String id;
        public int classStudentCount;
        public long beginTime;
        public long endTime;
    }

}
