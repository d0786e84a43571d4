/*
 * Mutable record that carries one step sample into DBUtils.saveStep and updateStep. dataTime is
 * written to the timeId column, and sync_time is replaced by the current time at save. The step
 * setter clamps negative values to 0. The boxed Integer fields start as null, while the primitive
 * fields start at 0.
 */
package com.renrito.third.entity;

public class DBStepEntity {
    private String runDate;
    private String source;
    /**
     * Null until setStep is called; saveStep then stores NULL, and updateStep throws when it
     * unboxes the value.
     */
    private Integer step;
    private Integer walkDistance;
    private Integer runDistance;
    private String createTime;
    private String updateTime;
    private double calorie;
    private double walkTime;
    /**
     * Any value set here is replaced by System.currentTimeMillis() in DBUtils.saveStep.
     */
    private long sync_time;
    private double runTime;
    private double runCalorie;
    /**
     * Stored as the timeId column; updateStep and saveOrUpdate match rows on this value.
     */
    private long dataTime;

    public double getCalorie() {
        return calorie;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getDataTime() {
        return dataTime;
    }

    public double getRunCalorie() {
        return runCalorie;
    }

    public String getRunDate() {
        return runDate;
    }

    public Integer getRunDistance() {
        return runDistance;
    }

    public double getRunTime() {
        return runTime;
    }

    public String getSource() {
        return source;
    }

    public Integer getStep() {
        return step;
    }

    public long getSync_time() {
        return sync_time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Integer getWalkDistance() {
        return walkDistance;
    }

    public double getWalkTime() {
        return walkTime;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setRunCalorie(double runCalorie) {
        this.runCalorie = runCalorie;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

    public void setRunDistance(Integer runDistance) {
        this.runDistance = runDistance;
    }

    public void setRunTime(double runTime) {
        this.runTime = runTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Clamps to a minimum of 0: -5 is stored as 0, and 30 is stored as 30. A null argument throws
     * NullPointerException in the comparison.
     */
    public void setStep(Integer step) {
        if (step < 0) {
            this.step = 0;
        } else {
            this.step = step;
        }
    }

    public void setSync_time(long sync_time) {
        this.sync_time = sync_time;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWalkDistance(Integer walkDistance) {
        this.walkDistance = walkDistance;
    }

    public void setWalkTime(double walkTime) {
        this.walkTime = walkTime;
    }

    @Override
    public String toString() {
        // Lists every field; the String fields are wrapped in single quotes.
        return "DBStepEntity{" +
                "runDate='" + runDate + '\'' +
                ", source='" + source + '\'' +
                ", step=" + step +
                ", walkDistance=" + walkDistance +
                ", runDistance=" + runDistance +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", calorie=" + calorie +
                ", walkTime=" + walkTime +
                ", sync_time=" + sync_time +
                ", runTime=" + runTime +
                ", runCalorie=" + runCalorie +
                ", dataTime=" + dataTime +
                '}';
    }
}
