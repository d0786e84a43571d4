package cn.org.renreto.lib.entity;

/**
 * One class sign-up entry. status uses the values 0 to 4 listed on the field. userId and personId
 * are filled only in the cases noted on each.
 */
public class MyClassSignUp{
    public String id;
    public String userId; // 学生ID，（只在教务老师使用时有用）
    public String classId; // 班级ID
    public String className; //String 班级名称
    public String courseId; // 课程ID
    public String courseName; //String 课程名称
    public String courseTypeId; // 课程类型ID
    public String courseTypeName; // String 课程类型名称
    public String description;//String 班级简介
    public String introduceUrl;  // 班级介绍链接
    public long startDate;  //Long 开课时间
    public long endDate;  // Long 结课时间
    public String suggest; //String 老师建议
    public int status;   // Integer 学员状态  0：已报名  1：已推送  2：已确认  3.已完成  4.未上
    public boolean cancel; //Boolean 取消报名
    public long signupDate;  //Long 报名时间
    public String personId;  //只在线下面授课中有用
}
