package com.welrirex.imagechoose.data.entity;

/**
 * One image folder (MediaStore bucket): its name, path, cover image and image count. Two infos are
 * equal when their bucket ids are.
 */
public class GalleryInfo {
    private long mBucketId;
    private String mBucketDisplayName;
    private String mGalleryPath;
    private String mData;
    private int mDegree;
    private int mCount = 1;

    public GalleryInfo() {
    }

    public GalleryInfo(long bucketId) {
        mBucketId = bucketId;
    }

    /** Counts one more image in this folder. */
    public void add() {
        mCount++;
    }

    public long getBucketId() { return mBucketId; }
    public void setBucketId(long bucketId) { mBucketId = bucketId; }
    public String getBucketDisplayName() { return mBucketDisplayName; }
    public void setBucketDisplayName(String name) { mBucketDisplayName = name; }
    public String getGalleryPath() { return mGalleryPath; }
    public void setGalleryPath(String path) { mGalleryPath = path; }
    public String getData() { return mData; }
    public void setData(String data) { mData = data; }
    public int getDegree() { return mDegree; }
    public void setDegree(int degree) { mDegree = degree; }
    public int getCount() { return mCount; }
    public void setCount(int count) { mCount = count; }

    @Override
    public boolean equals(Object o) {
        return o instanceof GalleryInfo && ((GalleryInfo) o).mBucketId == mBucketId;
    }

    @Override
    public int hashCode() {
        return (int) (mBucketId ^ (mBucketId >>> 32));
    }
}
