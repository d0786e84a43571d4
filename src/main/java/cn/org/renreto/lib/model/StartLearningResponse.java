/*
 * Holds the data returned when learning starts. It has the class and course ids and names, a
 * course date stored as a long and the ids of two groups. It also has a learn record id and a list
 * of CourseAttachmentInfo files. Each field has a plain getter and setter.
 */
package cn.org.renreto.lib.model;

import java.util.List;

public class StartLearningResponse extends BaseModel {

    private String classId;
    private String className;
    /**
     * Stored as a long and defaults to 0 when unset; this class does not convert it.
     */
    private long courseDate;
    private String discussGroupId;
    private String id;
    /**
     * Just one of several String ids here; none of them is checked, so each stays null until set.
     */
    private String learnRecordId;
    private String name;
    private String playGroupId;
    /**
     * Null until setFile is called; getFile returns the stored list reference itself.
     */
    private List<CourseAttachmentInfo> file;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(long courseDate) {
        this.courseDate = courseDate;
    }

    public String getDiscussGroupId() {
        return discussGroupId;
    }

    public void setDiscussGroupId(String discussGroupId) {
        this.discussGroupId = discussGroupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLearnRecordId() {
        return learnRecordId;
    }

    public void setLearnRecordId(String learnRecordId) {
        this.learnRecordId = learnRecordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayGroupId() {
        return playGroupId;
    }

    public void setPlayGroupId(String playGroupId) {
        this.playGroupId = playGroupId;
    }

    public List<CourseAttachmentInfo> getFile() {
        return file;
    }

    public void setFile(List<CourseAttachmentInfo> file) {
        this.file = file;
    }
}
