/*
 * Base for RecyclerView adapters with at most one header view. With a header, adapter position 0
 * is the header and item positions shift by one. getRealPosition undoes that shift before
 * subclasses bind. Subclasses implement onCreate and onBind only; header creation and binding are
 * handled here.
 */
package com.melvenix.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T with an optional header view (view type 0). Subclasses
 * make and bind the item rows; the position they get is the index in mDatas.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type reserved for the header. Subclasses using multiple types should not return 0 for
     * items while a header is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    protected List<T> mDatas = new ArrayList<>();
    private View mHeaderView;

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, T data);

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces one row inserted at position 0, the header's slot.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setDatas(List<T> datas) {
        // A null list is replaced by an empty one, so later reads of mDatas need no null check.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while a header is set.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The header view is wrapped in a plain holder; it needs no binding.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has no data to bind.
        if (getItemViewType(position) == TYPE_HEADER && mHeaderView != null) {
            return;
        }
        // Example: with a header, layout position 3 binds mDatas index 2; without one it binds
        // index 3.
        int pos = getRealPosition(holder);
        onBind(holder, pos, mDatas.get(pos));
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        int size = mDatas == null ? 0 : mDatas.size();
        // The header adds one row to the data count.
        return mHeaderView == null ? size : size + 1;
    }
}
