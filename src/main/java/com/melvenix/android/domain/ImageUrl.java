package com.melvenix.android.domain;

/**
 * A picture attached to a post, with its thumbnail and the rotation the user gave it.
 */
public class ImageUrl extends StatusAttachment {
    public String mContentType;
    private int mRotateDegree;

    public ImageUrl(String originalUrl) {
        super(originalUrl);
        setThumbUrl(originalUrl);
        setType(AttachmentType.IMAGE);
    }

    public int getRotateDegree() {
        return mRotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        mRotateDegree = rotateDegree;
    }
}
