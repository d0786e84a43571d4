/*
 * Holds a group's check-in rule settings: the early-sign range, late and early-leave allowances,
 * and flexible-attendance options, mapped by Gson from the keys range, lateTime, earlyLeaveTime,
 * flexibleAtt, flexibleLateTime and flexibleWorkHours. Each numeric setter takes display text and
 * a substring to strip, removes every occurrence of that substring, and parses the rest as an int.
 * If parsing fails, or the text is null, the previous value stays and the stack trace is printed.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class SignGroupSetupInfo implements Serializable, IProguardKeeper {

    @SerializedName("id")
    private String mId;

    /**
     * The JSON key range fills mEarlySignTime, which getEarlySignTime exposes.
     */
    @SerializedName("range")
    private int mEarlySignTime;

    @SerializedName("lateTime")
    private   int mLateTime;

    @SerializedName("earlyLeaveTime")
    private  int mEarlyLeaveTime;

    @SerializedName("flexibleAtt")
    private  boolean mFlexibleAtt;

    @SerializedName("flexibleLateTime")
    private  int mFlexibleLateTime;

    @SerializedName("flexibleWorkHours")
    private  int mFlexibleWorkHours;

    public int getLateTime() {
        return mLateTime;
    }

    public int getEarlyLeaveTime() {
        return mEarlyLeaveTime;
    }

    public int getEarlySignTime() {
        return mEarlySignTime;
    }

    public int getFlexibleLateTime() {
        return mFlexibleLateTime;
    }

    public int getFlexibleWorkHours() {
        return mFlexibleWorkHours;
    }

    public boolean isFlexibleAttEnable() {
        return mFlexibleAtt;
    }

    public void setFlexibleAttEnable(boolean flexibleattenable) {
        mFlexibleAtt = flexibleattenable;
    }

    /**
     * String.replace treats reg as literal text, not a regular expression. For example, ("15min",
     * "min") stores 15, but ("15 min", "min") leaves "15 ", which parseInt rejects, so mLateTime
     * keeps its old value.
     */
    public void setLateTime(String lateTimeStr, String reg) {
        try {
            mLateTime = Integer.parseInt(lateTimeStr.replace(reg, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same strip-and-parse as setLateTime, for the early-leave allowance.
     */
    public void setEarlyLeaveTime(String earlyLeaveTimeStr, String reg) {
        try {
            mEarlyLeaveTime = Integer.parseInt(earlyLeaveTimeStr.replace(reg, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same strip-and-parse, stored as the early-sign range.
     */
    public void setEarlySignTime(String earlySignTimeStr, String reg) {
        try {
            mEarlySignTime = Integer.parseInt(earlySignTimeStr.replace(reg, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same strip-and-parse, for the flexible late allowance.
     */
    public void setFlexibleLateTime(String flexibleLateTimeStr, String reg) {
        try {
            mFlexibleLateTime = Integer.parseInt(flexibleLateTimeStr.replace(reg, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same strip-and-parse, for the flexible work hours.
     */
    public void setFlexibleWorkHours(String flexibleWorkHoursStr, String reg) {
        try {
            mFlexibleWorkHours = Integer.parseInt(flexibleWorkHoursStr.replace(reg, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
