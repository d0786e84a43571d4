/*
 * Reads the device's image MediaStore to build the album list and per-album image data for a local
 * picture picker. getPhotoGalleryFolders makes one pass over all external images, newest first,
 * grouping rows into GalleryInfo entries by bucket id. It then prepends an "all pictures" entry
 * whose row count comes from getCursorByBucketId(-1). getCursorByBucketId and getThumbnails query
 * the same columns for one bucket, or for every image when the id is -1; the first returns the
 * open cursor, while the second copies rows into ImageInfo objects and closes it. The model has no
 * update types or callbacks, so notifyClient and handleMsg do nothing.
 */
package com.melvenix.android.ui.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.gallery.GalleryInfo;
import com.melvenix.lib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 选取本地图片数据模型
 */
public class GalleryModel extends BaseModel<GalleryModel.ICallback, GalleryModel.UpdateType> {

    @Override
    protected void handleMsg(Message msg) {

    }

    public enum UpdateType {

    }

    public interface ICallback {
    }

    @Override
    protected void notifyClient(ICallback listener, UpdateType type, Object... args) {

    }

    /**
     * Returns an open cursor already moved to its first row, or null if the resolver returns none;
     * the caller must close it. A bucketId of -1 drops the WHERE clause, so every external image
     * is returned, newest modification first.
     */
    public Cursor getCursorByBucketId(long bucketId) {

        String select = MediaStore.Images.Media.BUCKET_ID + " = '" + bucketId
                + "'";
        if (bucketId == -1) {
            select = null;
        }
        String orderBy = " date_modified desc";
        Cursor cursor = MelvenixApplication
                .getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATE_MODIFIED,
                                MediaStore.Images.Media.ORIENTATION,
                                MediaStore.Images.Media.MIME_TYPE,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.SIZE}, select, null,
                        orderBy);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * 获取图像文件夹
     * @param context
     * @return
     */
    public List<GalleryInfo> getPhotoGalleryFolders(Context context) {
        // folderList holds the result order, while sFolderMap finds the entry already created for
        // a bucket id, so later rows of that bucket update it instead of adding a new one.
        List<GalleryInfo> folderList = new ArrayList<GalleryInfo>();

        Map<Long, GalleryInfo> sFolderMap = new HashMap<Long, GalleryInfo>();

        String[] projection = {MediaStore.Images.ImageColumns.BUCKET_ID,
                BaseColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,};

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cur = null;
        try {
            // Sorting by DATE_MODIFIED descending means the first row seen for each bucket is its
            // most recently modified image, so that row's path and orientation become the folder's
            // data and degree.
            cur = context.getContentResolver().query(images, projection,
                    null, null,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED
                            + " DESC");
            if (cur != null && cur.moveToFirst()) {
                int bdnColumn = cur
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColumn = cur
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                int bidColumn = cur
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int orientationColumn = cur
                        .getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                do {
                    String bdnValue = cur.getString(bdnColumn);
                    String dataValue = cur.getString(dataColumn);
                    long bidValue = cur.getLong(bidColumn);
                    int orientation = cur.getInt(orientationColumn);
                    GalleryInfo folder = new GalleryInfo(bidValue);
                    // Membership is tested with a fresh GalleryInfo for the bucket id, so it
                    // depends on GalleryInfo's equality; on a hit, the entry stored in sFolderMap
                    // gets add() instead of a new entry being created.
                    if (folderList.contains(folder)) {
                        GalleryInfo galleryFolder = (GalleryInfo) sFolderMap
                                .get(Long.valueOf(bidValue));
                        galleryFolder.add();
                    } else {
                        GalleryInfo ginfo = new GalleryInfo(bidValue);
                        ginfo.bucketDisplayName = bdnValue;
                        ginfo.galleryPath = getDirPath(dataValue);
                        ginfo.data = dataValue;
                        ginfo.degree = orientation;
                        // 只把相机相册放到第一位
                        if ("Camera".equals(bdnValue)
                                && (ginfo.galleryPath
                                .startsWith(Environment
                                        .getExternalStorageDirectory()
                                        .getPath() + "/DCIM"))) {
                            folderList.add(0, ginfo);

                        } else {
                            folderList.add(ginfo);
                        }

                        sFolderMap.put(Long.valueOf(bidValue), ginfo);
                        Log.i("ListingImages", " bucket=" + bdnValue
                        );
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            // A failure while reading rows is only logged; folders collected before it are still
            // returned.
            Log.d("TAG", "failed to read folder rows", ex);
        } finally {
            // The cursor is closed in finally, so it is released on both the normal and the
            // exception path; errors from close are ignored.
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                }
                cur = null;
            }
        }
        Cursor allPictureCursor = null;
        String ALL = context.getString(R.string.image_choose_all_picture);
        // A second query with -1 counts every image; its first row is the newest image overall and
        // serves as the data of the "all pictures" entry.
        allPictureCursor = getCursorByBucketId(-1);
        int count = 0;
        if (allPictureCursor != null) {
            count = allPictureCursor.getCount();
        }
        if (count > 0) {
            allPictureCursor.moveToFirst();
            String data = allPictureCursor.getString(allPictureCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            int size = allPictureCursor.getCount();
            GalleryInfo gallery = new GalleryInfo(-1);
            gallery.bucketId = -1;
            gallery.bucketDisplayName = ALL;
            gallery.data = data;
            gallery.count = size;
            // Inserted at index 0 after the loop, so it comes before the Camera entry; buckets
            // Camera (under DCIM) and Screenshots, for example, give the order All, Camera,
            // Screenshots. It is added only when at least one image exists.
            folderList.add(0, gallery);
        }

        if (allPictureCursor != null) {
            allPictureCursor.close();
            allPictureCursor = null;
        }
        return folderList;
    }

    /**
     * 获取父级目录
     * @param filePath
     * @return
     */
    private String getDirPath(String filePath) {
        String dirPath = "";
        // Everything before the last slash is the parent, so "/sdcard/DCIM/a.jpg" gives
        // "/sdcard/DCIM". With no slash, or with only a leading one as in "/a.jpg" (pos 0), the
        // result is "".
        int pos = filePath.lastIndexOf("/");
        if (pos > 0) {
            dirPath = filePath.substring(0, pos);
        }
        return dirPath;
    }

    /**
     * 获取图库指定目录列表
     * @param context
     * @param bucketId
     * @return
     */
    private List<ImageInfo> getThumbnails(Context context, long bucketId) {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        String select = MediaStore.Images.Media.BUCKET_ID + " = '" + bucketId
                + "'";
        if (bucketId == -1) {
            select = null;
        }

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media.ORIENTATION,
                        MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE}, select, null,
                " date_modified desc");

        // A null or empty cursor yields an empty list, and the cursor is closed first when it
        // exists.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return list;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");

        if (cursor.moveToFirst()) {
            long id;
            String url;

            int degree;
            String nimeType;
            String name;
            int size;

            // Column indexes are looked up once, before the loop, rather than once per row.
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

            int urlIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            int orientationIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.ORIENTATION);

            int dateModify = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int nimeTypeIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

            int nameIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.SIZE);
            do {
                id = cursor.getLong(idIndex);
                url = cursor.getString(urlIndex);
                degree = cursor.getInt(orientationIndex);
                long date_modified = cursor.getLong(dateModify);
                nimeType = cursor.getString(nimeTypeIndex);
                name = cursor.getString(nameIndex);
                size = cursor.getInt(sizeIndex);

                Calendar cal = Calendar.getInstance();
                // DATE_MODIFIED is stored in seconds, so it is multiplied by 1000 to give Calendar
                // milliseconds. For example, a value of 1000 seconds becomes 1000000 ms, and the
                // formatter then keeps only year and month, in "yyyy/MM" form and in the default
                // time zone.
                cal.setTimeInMillis(date_modified * 1000);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setImageId(id);
                imageInfo.mUrl = url;
                imageInfo.setRotateDegree(degree);
                imageInfo.setDateModify(formatter.format(cal.getTime()));
                imageInfo.mContentType = nimeType;
                imageInfo.mName = name;
                imageInfo.mSize = size;
                list.add(imageInfo);
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after all rows have been copied, so the returned ImageInfo
        // objects do not depend on it.
        cursor.close();
        cursor = null;
        return list;
    }
}
