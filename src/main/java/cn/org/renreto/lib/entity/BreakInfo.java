/*
 * Serializable leave request for a user in a class: day count, start and end times, reason,
 * status, plus refusal reason and approver id.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;

public class BreakInfo implements Serializable {
    public String id;
    public String userId;
    public String classId;
    public String name;
    public String avatar;
    public int leaveDays;
    public long start;
    public long end;
    public String reason;
    public long createTime;
    public int status;

    public String refuseReason;
    public String approverUserId;
}
