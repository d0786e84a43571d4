/*
 * RecyclerView adapter that shows one tab row per IEmotionDataSet and marks which tab is active.
 * Callers supply the list, the active index and an optional click listener through setters.
 * onBindViewHolder hands each row's item, its position and the active index to EmotionTabItemVH
 * for drawing, and routes a tap on the whole row to the listener with that position. No setter
 * calls a notify method, so callers must notify the adapter themselves after changing data or the
 * active index.
 */
package com.melvenix.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.ui.viewholder.EmotionTabItemVH;
import com.melvenix.client.R;

import java.util.List;

public class EmotionTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and null until setData is called; getItemCount reads it without a null
     * check, so data must be set before the RecyclerView asks for a count.
     */
    private List<IEmotionDataSet> mData;
    /**
     * Defaults to the first tab and is passed unchanged to every bound row alongside that row's
     * own position.
     */
    private int mActiveIndex = 0;
    private OnItemClickListener mItemClickListener;

    public void setActiveIndex(int hash) {
        mActiveIndex = hash;
    }

    public void setData(List<IEmotionDataSet> data) {
        mData = data;
    }

    public void setItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    public List<IEmotionDataSet> getData() {
        return mData;
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public int getActiveIndex() {
        return mActiveIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.emotion_tab_item, parent, false);
        holder = new EmotionTabItemVH(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EmotionTabItemVH) {
            EmotionTabItemVH vh = ((EmotionTabItemVH) holder);
            vh.bindViewHolder(mData.get(position), position, mActiveIndex);

            // A new listener is set on every bind, so a recycled row reports the position it was
            // last bound at.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set.
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }
}
