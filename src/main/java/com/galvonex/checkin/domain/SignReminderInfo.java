/*
 * Read-only data filled from JSON: a reminder time, a weekday mask and an on/off flag, with no
 * setters or logic.
 */
package com.galvonex.checkin.domain;

/**
 * 旧版本本地保存的签到提醒（升级时迁移到服务端的 SignRemindNewInfo）
 */
public class SignReminderInfo {
    private String remindTime;
    private int weekDays;
    private boolean remind;

    public String getRemindTime() {
        return remindTime;
    }

    /** 星期位图，同 SignRemindNewInfo.DAY_INTS */
    public int getWeekDays() {
        return weekDays;
    }

    public boolean isRemind() {
        return remind;
    }
}
