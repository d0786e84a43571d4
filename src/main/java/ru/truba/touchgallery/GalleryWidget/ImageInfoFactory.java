/*
 * Static helper that turns the row the cursor points at into a new ImageInfo, so the caller must
 * position the cursor first, as KDUrlCursorPagerAdapter.getItem does with moveToPosition. Each
 * column is looked up by its MediaStore name, so the cursor's projection must include all of them.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.database.Cursor;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Reads the ImageInfo of the current row of a MediaStore images cursor.
 */
public final class ImageInfoFactory {

    private ImageInfoFactory() {
    }

    public static ImageInfo getItemInfo(Cursor cursor) {
        ImageInfo info = new ImageInfo();
        info.setImageId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        info.mUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        info.setRotateDegree(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
        // DATE_MODIFIED is in seconds; only year and month are shown.
        long modified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        // The multiplication is done in long arithmetic, so it does not overflow, and it gives the
        // milliseconds Date expects: a stored 1000 becomes 1000000 ms. The result is formatted in
        // the default time zone.
        info.setDateModify(new SimpleDateFormat("yyyy/MM").format(new Date(modified * 1000)));
        info.mContentType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        info.mName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        info.mSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        return info;
    }
}
