package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * One image shown by the touch gallery: a local path or url with its type, or a server file
 * (idOnServer, fromServer) whose url is made when it is shown.
 */
public class ImageInfo implements Serializable {
    public String mUrl;
    public String mContentType;
    public String mName;
    public long mSize;
    public String idOnServer;
    /** 1 when the image is a gif. */
    public int isGifType;
    /** 1 when the image is a file on the server. */
    public int fromServer;
    public boolean isSecFile;
    private long mImageId;
    private int mRotateDegree;
    private String mDateModify;

    public long getImageId() { return mImageId; }
    public void setImageId(long imageId) { mImageId = imageId; }
    public String getImagePath() { return mUrl; }
    public int getRotateDegree() { return mRotateDegree; }
    public void setRotateDegree(int rotateDegree) { mRotateDegree = rotateDegree; }
    public String getDateModify() { return mDateModify; }
    public void setDateModify(String dateModify) { mDateModify = dateModify; }
}
