package com.welrirex.imagechoose.data.entity;

import java.io.Serializable;

/**
 * A chosen image: its original path plus what the choosers know about it (size, rotation, type,
 * and the id the server gave it once uploaded).
 */
public class ImageUrl implements Serializable {
    private String mOriginalUrl;
    private long mSize;
    private int mRotateDegree;
    public String mContentType;
    public String mServiceID;

    public ImageUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public int getRotateDegree() {
        return mRotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        mRotateDegree = rotateDegree;
    }
}
