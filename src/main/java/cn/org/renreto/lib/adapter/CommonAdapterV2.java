/*
 * Generic ListView adapter over mData for subclasses that implement getView. update swaps the list
 * and redraws, getData exposes the live list, and item ids are the positions.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mData; subclasses bind rows in getView (usually through ViewHolder.get).
 */
public abstract class CommonAdapterV2<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public CommonAdapterV2(Context context) {
        this(context, null);
    }

    public CommonAdapterV2(Context context, List<T> data) {
        mContext = context;
        // A null list becomes an empty one, so getCount and getItem never meet null. A non-null
        // list is kept by reference, so outside changes show on the next redraw.
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Replaces the rows and redraws. */
    public void update(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
