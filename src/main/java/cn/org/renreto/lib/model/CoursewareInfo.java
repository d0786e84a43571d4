/*
 * Carries one lesson of a class course as plain data. It holds ids and names that tie the lesson
 * to its class and class course, its schedule, and the user's homework, voice, letter and score
 * state. Each field is public, and its getter and setter touch only that field, so both ways of
 * access see the same value; no method checks or derives anything.
 */
package cn.org.renreto.lib.model;

/**
 * A courseware (lesson) of a class course: times, homework and reading state.
 */
public class CoursewareInfo extends BaseModel {

    public String id;
    public String name;
    public String classId;
    public String className;
    /**
     * The class holds three distinct identifiers (id, classCourseId, coursewareId) and keeps no
     * link between them, so setting one never changes another.
     */
    public String classCourseId;
    public String coursewareId;
    /**
     * The three times are boxed Long, so they stay null when never set; unboxing one into a long
     * without a null check throws.
     */
    public Long beginTime;
    public Long endTime;
    public Long courseDate;
    /**
     * jobStatus, submitVoice and score are plain ints that default to 0, so 0 cannot be told apart
     * from a value that was never set; the two booleans likewise default to false.
     */
    public int jobStatus;
    public boolean submitJob;
    public int submitVoice;
    public boolean passLetter;
    public String bookUrl;
    public int score;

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

    public String getClassCourseId() {
        return classCourseId;
    }

    public void setClassCourseId(String classCourseId) {
        this.classCourseId = classCourseId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(Long courseDate) {
        this.courseDate = courseDate;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public boolean isSubmitJob() {
        return submitJob;
    }

    public void setSubmitJob(boolean submitJob) {
        this.submitJob = submitJob;
    }

    public int getSubmitVoice() {
        return submitVoice;
    }

    public void setSubmitVoice(int submitVoice) {
        this.submitVoice = submitVoice;
    }

    public boolean isPassLetter() {
        return passLetter;
    }

    public void setPassLetter(boolean passLetter) {
        this.passLetter = passLetter;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
