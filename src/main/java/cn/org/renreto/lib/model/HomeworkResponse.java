/*
 * Holds one homework as returned for display. It has the title, feeling text, score and status,
 * the class and class course, the answer items, the author, and like and edit figures. Each getter
 * and setter reads or writes only its own public field. Nothing keeps liked and likeCount
 * consistent, so code that toggles a like must update both.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A homework with its answers (items), feeling, score and like state.
 */
public class HomeworkResponse extends BaseModel {

    public String id;
    public String title;
    public String feel;
    /**
     * score is a String, the same type as in HomeworkRequest, so values pass between the two
     * without conversion.
     */
    public String score;
    /**
     * status, liked, likeCount and canEdit are plain ints that read 0 when never set; the class
     * gives no meaning to any value.
     */
    public int status;
    public String classId;
    public String className;
    public String classCourseId;
    public String classCourseName;
    /**
     * beginTime and courseDate are boxed Long and stay null when unset.
     */
    public Long beginTime;
    public Long courseDate;
    /**
     * items is null rather than empty when never set, so check it before iterating.
     */
    public List<HomeworkItem> items;
    public String userId;
    public String userName;
    public String avatar;
    public int liked;
    public int likeCount;
    public int canEdit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getClassCourseName() {
        return classCourseName;
    }

    public void setClassCourseName(String classCourseName) {
        this.classCourseName = classCourseName;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(Long courseDate) {
        this.courseDate = courseDate;
    }

    public List<HomeworkItem> getItems() {
        return items;
    }

    public void setItems(List<HomeworkItem> items) {
        this.items = items;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(int canEdit) {
        this.canEdit = canEdit;
    }
}
