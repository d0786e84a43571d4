/*
 * A plain mutable holder with no behaviour beyond its getters and setters. Every field starts at
 * its default value until it is set. Because it is Serializable, the whole object can be passed in
 * a Bundle or Intent, and ImageInfoWrapper can be serialized along with it.
 */
package com.welrirex.imagechoose.data.entity;

import java.io.Serializable;

/**
 * One image of the device gallery as GalleryModel reads it from MediaStore.
 */
public class ImageInfo implements Serializable {
    private long mImageId;
    private String mUrl;
    private int mRotateDegree;
    /**
     * The modification date is kept as text, so any comparison or sort on it follows string order,
     * not numeric order.
     */
    private String mDateModify;
    private String mContentType;
    private String mName;
    private long mSize;

    public long getImageId() { return mImageId; }
    public void setImageId(long imageId) { mImageId = imageId; }
    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }
    public int getRotateDegree() { return mRotateDegree; }
    public void setRotateDegree(int rotateDegree) { mRotateDegree = rotateDegree; }
    public String getDateModify() { return mDateModify; }
    public void setDateModify(String dateModify) { mDateModify = dateModify; }
    public String getContentType() { return mContentType; }
    public void setContentType(String contentType) { mContentType = contentType; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public long getSize() { return mSize; }
    public void setSize(long size) { mSize = size; }
}
