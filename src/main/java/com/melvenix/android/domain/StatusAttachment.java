package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A local file attached to a post or task comment; IDs are set once it is uploaded.
 */
public class StatusAttachment implements Serializable {

    public enum AttachmentType {
        UNKNOWN, IMAGE, VIDEO, VOICE, FILE
    }

    private String mOriginalUrl;
    private String mThumbUrl;
    private AttachmentType mType = AttachmentType.UNKNOWN;
    private String mID;
    public String mServiceID;
    private long mSize;

    public StatusAttachment() {
    }

    public StatusAttachment(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public AttachmentType getType() {
        return mType;
    }

    public void setType(AttachmentType type) {
        mType = type;
    }

    /** Upload id of the thumbnail (videos) or of the file. */
    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    /** Upload id of the file itself. */
    public String getServiceID() {
        return mServiceID;
    }

    public void setServiceID(String serviceID) {
        mServiceID = serviceID;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }
}
