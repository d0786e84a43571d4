/*
 * Base adapter for a ViewPager over a list of ImageInfo, where the object returned for a page is
 * taken to be its view: isViewFromObject compares by identity and destroyItem removes that object
 * from the container. instantiateItem is left to subclasses. setPrimaryItem records the page the
 * pager puts in front, and getCurrentPosition reads it back.
 */
package com.welrirex.imagechoose.view.customview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welrirex.imagechoose.data.entity.ImageInfo;

import java.util.List;

/**
 * Pages over a list of images and remembers which page is in front.
 */
public class BasePagerAdapter extends PagerAdapter {
    protected final Context mContext;
    protected final List<ImageInfo> mImageLists;
    /**
     * Starts at 0, so getCurrentPosition reports the first page before the pager has called
     * setPrimaryItem.
     */
    protected int mCurrentPosition = 0;

    public BasePagerAdapter(Context context, List<ImageInfo> pictures) {
        mContext = context;
        mImageLists = pictures;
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
