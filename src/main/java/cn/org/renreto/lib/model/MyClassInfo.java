/*
 * Describes a class the user belongs to. It holds ids, status figures, start and end dates, a
 * learning circle id, the user's group and the class's coursewares. Besides the plain getters and
 * setters, one method turns the numeric status into a display label, and the nested Group holds a
 * group's id and name. Only status feeds that label; signupStatus and doWork are stored but read
 * by nothing here.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A class the user belongs to, with its group and coursewares.
 */
public class MyClassInfo extends BaseModel {

    public String id;
    public String name;
    public String courseId;
    public int status;
    public int signupStatus;
    public Long startDate;
    public Long endDate;
    public String learningCircleId;
    /**
     * isGroupLeader is a String, not a boolean, and is never interpreted here.
     */
    public String isGroupLeader;
    public int doWork;
    /**
     * group and coursewareList are null until set, so check them before reading group.name or
     * iterating.
     */
    public Group group;
    public List<CoursewareInfo> coursewareList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSignupStatus() {
        return signupStatus;
    }

    public void setSignupStatus(int signupStatus) {
        this.signupStatus = signupStatus;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public String getLearningCircleId() {
        return learningCircleId;
    }

    public void setLearningCircleId(String learningCircleId) {
        this.learningCircleId = learningCircleId;
    }

    public String getIsGroupLeader() {
        return isGroupLeader;
    }

    public void setIsGroupLeader(String isGroupLeader) {
        this.isGroupLeader = isGroupLeader;
    }

    public int getDoWork() {
        return doWork;
    }

    public void setDoWork(int doWork) {
        this.doWork = doWork;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public List<CoursewareInfo> getCoursewareList() {
        return coursewareList;
    }

    public void setCoursewareList(List<CoursewareInfo> coursewareList) {
        this.coursewareList = coursewareList;
    }

    /** Text of my state in the class, as the course lists name it: 1 signing up, 2 waiting for the start, 3 learning, 4 learned. */
    public String makeStateStr() {
        // Chained ternaries map status 1 to 4 to their labels, and any other value, including the
        // default 0, falls through to the last label. For example, status 3 gives the third label
        // and status 7 gives the last.
        return status == 1 ? "报名中" : status == 2 ? "待开班" : status == 3 ? "学习中" : status == 4 ? "已学习" : "未学习";
    }

    /** The user's study group in the class. */
    public static class Group extends BaseModel {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
