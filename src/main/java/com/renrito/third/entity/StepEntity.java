/*
 * Serializable pair of a step count and its timeId as text, built by DBUtils from cursor rows. The
 * fixed serialVersionUID keeps serialized forms compatible as long as the fields stay the same.
 */
package com.renrito.third.entity;

import java.io.Serializable;

public class StepEntity implements Serializable {

    private int step;

    /**
     * Decimal text of the row's long timeId.
     */
    private String timeId;

    private static final long serialVersionUID = 3285910729700128827L;

    public int getStep() {
        return step;
    }

    public String getTimeId() {
        return timeId;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    @Override
    public String toString() {
        return "StepEntity{" +
                "step=" + step +
                ", timeId='" + timeId + '\'' +
                '}';
    }
}
