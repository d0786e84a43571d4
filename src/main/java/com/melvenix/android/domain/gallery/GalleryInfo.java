package com.melvenix.android.domain.gallery;

/**
 * A picture folder (media bucket): its name, path, newest picture and number of pictures.
 */
public class GalleryInfo {
    public long bucketId;
    public String bucketDisplayName;
    public String galleryPath;
    /** The newest picture, shown as the folder's cover. */
    public String data;
    public int degree;
    public int count = 1;

    public GalleryInfo(long bucketId) {
        this.bucketId = bucketId;
    }

    /** One more picture in the folder. */
    public void add() {
        count++;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GalleryInfo && ((GalleryInfo) o).bucketId == bucketId;
    }

    @Override
    public int hashCode() {
        return (int) (bucketId ^ (bucketId >>> 32));
    }
}
