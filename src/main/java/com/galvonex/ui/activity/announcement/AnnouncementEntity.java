package com.galvonex.ui.activity.announcement;

import com.melvenix.android.util.DateUtils;

import java.io.Serializable;

/**
 * 群公告
 */
public class AnnouncementEntity implements Serializable {

    private String id;
    private String title;
    private String content;
    private String publisher;
    private long publishTime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /** 发布时间（已格式化） */
    public String getPublishTime() {
        return DateUtils.getFormatDateNormalTime(publishTime);
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
