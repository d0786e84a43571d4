package cn.org.renreto.lib.entity;

import cn.org.renreto.lib.model.CoursewareInfo;

import java.util.List;

/**
 * One day's schedule: the groups and class courses for the given date.
 */
public class TodayCourse {
    public String date;  //String 上课日期
    public List<TodayGroupInfo> groupList; // 群班信息对象列表
    public List<CoursewareInfo> classCourses;  //ClassCourse 列表

    /**
     * Static, so it can be created without an outer TodayCourse instance.
     */
    public static class TodayGroupInfo {
        public String id;  //Id
        public String name; // String 群班名称
        public String className; // 班级名称
        public String classId; //Id
    }
}
