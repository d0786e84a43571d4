/*
 * Base RecyclerView adapter that holds its rows in mData for subclasses that create and bind their
 * own view holders; update swaps the list and redraws everything.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over mData; subclasses create and bind the rows.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public CommonRecyclerAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the rows and redraws. */
    public void update(List<T> data) {
        // The given list is kept by reference, and null becomes an empty list, so getItemCount
        // always has a list to measure.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
