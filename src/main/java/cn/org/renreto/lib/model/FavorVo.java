/*
 * Holds one favourite entry. It is filled either as a book (booksId, title, imgurl) or as a class
 * course (classCourseId, name, className, coverPicUrl and its times). Nothing in the class records
 * which kind an entry is, so a reader tells them apart by which id is set. The getters and setters
 * only read and write the public fields.
 */
package cn.org.renreto.lib.model;

/**
 * A favourite: a book or a class course.
 */
public class FavorVo extends BaseModel {

    /**
     * The class does not enforce that only one of booksId and classCourseId is set.
     */
    public String booksId;
    public String title;
    public String imgurl;
    public String classCourseId;
    public String name;
    public String className;
    public String coverPicUrl;
    /**
     * Boxed Long, so null when unset; unbox only after a null check.
     */
    public Long beginTime;
    public Long endTime;
    public Long courseDate;

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getClassCourseId() {
        return classCourseId;
    }

    public void setClassCourseId(String classCourseId) {
        this.classCourseId = classCourseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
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
}
