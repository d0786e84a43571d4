/*
 * Describes one pushed command: cmd is event or message, params carries event data under keys such
 * as the event, group and class course id, and ts is set for messages.
 */
package cn.org.renreto.lib.entity;

import java.util.Map;

public class ZlzWsBean {

    public static final String CMD_EVENT = "event";
    public static final String CMD_MSG = "message";
    public String cmd;

    public static final String KEY_EVENT = "event";
    public static final String KEY_GROUP = "groupClass";

    public static final String KEY_CLASS_COURSE_ID = "classCourseId";  // 班级课程id

    public static final String GROUP_DISCUSS = "zlz_discuss";
    public static final String GROUP_LIVE = "zlz_play";  // 老师开始上课，学生会收到消息

    public Map<String, String> params;  //event 时，有值

    public long ts; // cmd==message时,有值
}
