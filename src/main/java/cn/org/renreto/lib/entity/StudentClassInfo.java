/*
 * Serializable summary of one class: id, name, start and end times, and leave count.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;

public class StudentClassInfo implements Serializable {
    public String id; //: 班级id
    public String name; //: 班级名称
    public long startDate; //: 开课时间
    public long endDate;  //: 结课时间
    public int leave;  //: 请假次数
}
