/*
 * Serializable achievement record: name, start and end times as longs, certificate URL and course
 * id.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;

public class AchieveInfo implements Serializable {
    public String name;
    public long startDate;
    public long endDate;
    public String certificateUrl;
    public String courseId;
}
