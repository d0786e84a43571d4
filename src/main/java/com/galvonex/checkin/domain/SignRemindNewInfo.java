/*
 * Describes one reminder: an HH:mm time, the repeat days as a seven-bit mask and an on/off flag.
 * getWeekMarks turns the mask into display text through string resources, and the same DAY_INTS
 * bits are what the reminder table query tests a weekday against.
 */
package com.galvonex.checkin.domain;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.io.Serializable;

/**
 * 签到提醒：时间 HH:mm、重复的星期（位图，DAY_INTS[0] 为周日 ... DAY_INTS[6] 为周六）、是否开启
 */
public class SignRemindNewInfo implements Serializable {

    /**
     * Bit i marks Calendar day i+1, so all seven days sum to 0x7F (127).
     */
    public static final int[] DAY_INTS = {1, 1 << 1, 1 << 2, 1 << 3, 1 << 4, 1 << 5, 1 << 6};

    /**
     * Indexed like DAY_INTS, so DAY_NAMES[i] names the day of bit DAY_INTS[i].
     */
    private static final int[] DAY_NAMES = {R.string.gv_week_sun, R.string.gv_week_mon, R.string.gv_week_tue,
            R.string.gv_week_wed, R.string.gv_week_thu, R.string.gv_week_fri, R.string.gv_week_sat};

    private String id;
    private String remindTime;
    private int remindWeekDate;
    private boolean isRemind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getRemindWeekDate() {
        return remindWeekDate;
    }

    public void setRemindWeekDate(int remindWeekDate) {
        this.remindWeekDate = remindWeekDate;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    /** 重复星期的文字：每天、工作日、不重复，或按周一到周日列出 */
    public String getWeekMarks() {
        // 0x7F has all seven bits set; 0x3E has bits 1 to 5, Monday to Friday, and neither weekend
        // bit.
        if (remindWeekDate == 0x7F) {
            return AndroidUtils.s(R.string.gv_week_everyday);
        }
        if (remindWeekDate == 0x3E) {
            return AndroidUtils.s(R.string.gv_week_workday);
        }
        if (remindWeekDate == 0) {
            return AndroidUtils.s(R.string.gv_week_never);
        }
        StringBuilder sb = new StringBuilder();
        // i runs 1 to 7 and i % 7 maps 7 to 0, so Sunday is listed last. Example: mask 0x41
        // (Sunday and Saturday) gives the Saturday name, a space, then the Sunday name.
        for (int i = 1; i <= 7; i++) {
            if ((remindWeekDate & DAY_INTS[i % 7]) > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(AndroidUtils.s(DAY_NAMES[i % 7]));
            }
        }
        return sb.toString();
    }
}
