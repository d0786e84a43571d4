/*
 * Forms the body for saving or submitting a homework of a class course. It names the class and
 * class course it targets, the course date, the title, the learner's feeling text, a score and the
 * answer items. Fields are public, and the getters and setters add no checks, so nothing here
 * stops an incomplete body from being built.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * Body of saving or submitting a homework of a class course.
 */
public class HomeworkRequest extends BaseModel {

    public String id;
    public String classId;
    public String classCourseId;
    public String classCourseName;
    public Long courseDate;
    public String title;
    public String feel;
    /**
     * score is a String here, unlike the int score on CoursewareInfo, so it carries whatever text
     * is set and is not parsed.
     */
    public String score;
    public List<HomeworkItem> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassCourseId() {
        return classCourseId;
    }

    public void setClassCourseId(String classCourseId) {
        this.classCourseId = classCourseId;
    }

    public String getClassCourseName() {
        return classCourseName;
    }

    public void setClassCourseName(String classCourseName) {
        this.classCourseName = classCourseName;
    }

    public Long getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(Long courseDate) {
        this.courseDate = courseDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFeel() {
        return feel;
    }

    public void setFeel(String feel) {
        this.feel = feel;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<HomeworkItem> getItems() {
        return items;
    }

    public void setItems(List<HomeworkItem> items) {
        this.items = items;
    }
}
