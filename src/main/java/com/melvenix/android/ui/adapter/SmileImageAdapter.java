/*
 * Feeds one page of a smiley GridView: each cell is an ImageView showing one drawable id from the
 * array. The host can set a fixed cell size with setItemWH before the grid builds its cells.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One page of the smiley grid: an image per drawable id (the last one is the delete key).
 */
public class SmileImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final int[] mImageIds;
    /**
     * Both dimensions stay WRAP_CONTENT until setItemWH is called.
     */
    private int mItemW = AbsListView.LayoutParams.WRAP_CONTENT;
    private int mItemH = AbsListView.LayoutParams.WRAP_CONTENT;

    public SmileImageAdapter(Context context, int[] imageIds) {
        mContext = context;
        mImageIds = imageIds;
    }

    /**
     * The size is applied in getView, so cells built earlier keep their old size until the grid
     * asks for them again.
     */
    public void setItemWH(int width, int height) {
        mItemW = width;
        mItemH = height;
    }

    @Override
    public int getCount() {
        return mImageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mImageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; any other view is replaced.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // GridView needs AbsListView.LayoutParams on its children, and the params are set on every
        // call so a reused cell takes the current size.
        view.setLayoutParams(new AbsListView.LayoutParams(mItemW, mItemH));
        // CENTER_INSIDE shrinks a large drawable to fit the cell but never enlarges a small one.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageResource(mImageIds[position]);
        return view;
    }
}
