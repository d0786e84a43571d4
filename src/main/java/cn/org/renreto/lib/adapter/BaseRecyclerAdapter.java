/*
 * RecyclerView adapter that inflates one layout for every row and keeps its rows in a private
 * list. Subclasses bind each row through the three-argument onBindViewHolder. refresh clears and
 * refills the list, loadMore appends to it, and both redraw everything. A tap on a row is
 * forwarded to an AdapterView.OnItemClickListener with a null parent view.
 */
package cn.org.renreto.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter of one row layout: refresh replaces the rows, loadMore appends a page;
 * a tap on a row goes to the AdapterView-style item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    /**
     * Filled by copying from the given collections, so a caller's collection is never held.
     */
    private final List<T> mList = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final SmartViewHolder holder, int position) {
        // Binds with the position at bind time; the click listener below reads the live position
        // instead.
        onBindViewHolder(holder, mList.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the bound one after changes. It is RecyclerView.NO_POSITION (-1) while the
                    // row's position is not known.
                    int pos = holder.getAdapterPosition();
                    // The parent is null because there is no AdapterView here, so listeners must
                    // not use it. Without an override, getItemId returns RecyclerView.NO_ID.
                    mListener.onItemClick(null, v, pos, getItemId(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void refresh(Collection<T> data) {
        mList.clear();
        if (data != null) mList.addAll(data);
        // notifyDataSetChanged rebinds every row, and no item animations run.
        notifyDataSetChanged();
    }

    public void loadMore(Collection<T> data) {
        if (data != null) mList.addAll(data);
        notifyDataSetChanged();
    }
}
