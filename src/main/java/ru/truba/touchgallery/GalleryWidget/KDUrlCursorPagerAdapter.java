/*
 * Gallery pager adapter that reads a MediaStore cursor instead of a list. getItem moves the shared
 * cursor and builds a new ImageInfo through ImageInfoFactory. instantiateItem wraps that row in a
 * KDUrlTouchImageView, starts its load and adds it to the pager. setPrimaryItem hands the front
 * page's inner view to the GalleryViewPager, which uses it to decide swipes. The adapter owns the
 * cursor until clear closes it; after that getCount reads 0 and getItem returns null.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.TouchView.TouchImageView;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Pages over the images of a MediaStore cursor, one KDUrlTouchImageView per row.
 */
public class KDUrlCursorPagerAdapter extends BasePagerAdapter implements IGalleryAdapter {
    private Cursor mCursor;

    public KDUrlCursorPagerAdapter(Context context, Cursor cursor) {
        // The base list stays null; getCount and getItem here read only the cursor.
        super(context, null);
        mCursor = cursor;
    }

    @Override
    public int getCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ImageInfo info = getItem(position);
        if (info == null) {
            return null;
        }
        KDUrlTouchImageView iv = new KDUrlTouchImageView(mContext, info, collection);
        iv.loadImage();
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        collection.addView(iv, 0);
        return iv;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object != null) {
            View current = ((KDUrlTouchImageView) object).getImageView();
            GalleryViewPager pager = (GalleryViewPager) container;
            // The container must be a GalleryViewPager. A TouchImageView page lets the pager
            // respect zoom; any other view, for example a gif, clears mCurrentImageView so that
            // pages turn freely.
            pager.mCurrentImageView = current instanceof TouchImageView ? (TouchImageView) current : null;
            pager.mTheGifView = current instanceof TouchImageView ? null : (ImageView) current;
        }
    }

    @Override
    public void setPosition(int position) {
        mCurrentPosition = position;
    }

    @Override
    public ImageInfo getCurrentItem() {
        return getItem(Math.max(0, getCurrentPosition()));
    }

    @Override
    public ImageInfo getItem(int position) {
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(position)) {
            return null;
        }
        return ImageInfoFactory.getItemInfo(mCursor);
    }

    @Override
    public void clear() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }
}
