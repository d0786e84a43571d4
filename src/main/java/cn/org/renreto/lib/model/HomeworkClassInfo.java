/*
 * Groups a class id and name with its HomeworkBaseInfo entries. It also holds a start date stored
 * as a long. All fields are public and have no accessors.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * Des: 作业列表下班级列表项
 */
public class HomeworkClassInfo extends BaseModel {
    public String classId;
    public String className;
    public List<HomeworkBaseInfo> homeworkBaseInfoList;
    public long startDate;
}
