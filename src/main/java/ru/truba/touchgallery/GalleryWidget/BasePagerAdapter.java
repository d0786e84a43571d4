/*
 * Base adapter for a gallery ViewPager over a list of ImageInfo, where each page's object is its
 * own view, so isViewFromObject compares by identity and destroyItem removes that object from the
 * container. setPrimaryItem fires OnItemChangeListener.onItemChange only when the front page
 * really changes. Subclasses that read a cursor pass a null list and override getCount.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Pages over a list of images; tells its OnItemChangeListener when another page comes to the
 * front.
 */
public class BasePagerAdapter extends PagerAdapter {
    protected final List<ImageInfo> mImageLists;
    protected final Context mContext;
    /**
     * -1 means no page has been made primary yet, so the first setPrimaryItem call, even for
     * position 0, counts as a change and notifies the listener.
     */
    protected int mCurrentPosition = -1;
    protected OnItemChangeListener mOnItemChangeListener;

    public BasePagerAdapter(Context context, List<ImageInfo> imgs) {
        mContext = context;
        mImageLists = imgs;
    }

    @Override
    public int getCount() {
        return mImageLists == null ? 0 : mImageLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        if (view != null) {
            collection.removeView((View) view);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem may be called again for the page already in front; returning here tells
        // the listener only once per change.
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange(position);
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);

        void onItemClick(int currentPosition, Object... args);

        void onItemLongClick(int currentPosition, Object... args);
    }
}
