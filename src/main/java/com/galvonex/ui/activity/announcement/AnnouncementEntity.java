/*
 * Parcelable group announcement holding an id, title, content, publisher and a numeric publish
 * time. CREATOR and writeToParcel move these five values across a Parcel, and getPublishTime
 * returns the time as formatted text.
 */
package com.galvonex.ui.activity.announcement;

import com.melvenix.android.util.DateUtils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群公告
 */
public class AnnouncementEntity implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, title, content,
     * publisher, then the long time. Changing one order without the other scrambles the fields.
     */
    public static final Creator<AnnouncementEntity> CREATOR = new Creator<AnnouncementEntity>() {
        @Override
        public AnnouncementEntity createFromParcel(Parcel in) {
            AnnouncementEntity e = new AnnouncementEntity();
            e.id = in.readString();
            e.title = in.readString();
            e.content = in.readString();
            e.publisher = in.readString();
            e.publishTime = in.readLong();
            return e;
        }

        @Override
        public AnnouncementEntity[] newArray(int size) {
            return new AnnouncementEntity[size];
        }
    };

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
        // Returns formatted text, not the stored long, so the raw value cannot be read back
        // through this getter even though setPublishTime takes a long.
        return DateUtils.getFormatDateNormalTime(publishTime);
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(content);
        out.writeString(publisher);
        out.writeLong(publishTime);
    }
}
