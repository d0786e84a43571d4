/*
 * Shows EmotionEditListItem entries as square cells, each a quarter of the screen width on a side.
 * Every position uses the single default view type, and its EmotionEditItemViewHolder receives the
 * click listener when it is created. Binding sizes the cell and then hands the item and position
 * to the holder. setData only swaps the list, so the caller refreshes the adapter.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewholder.EmotionEditItemViewHolder;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<EmotionEditListItem> mData = new ArrayList<>();
    private OnItemListener mItemClickListener;
    /**
     * Computed once in the constructor. On a 1080-pixel-wide screen this gives 270px cells.
     */
    private int width;

    private static final int VIEW_TYPE_DEFAULT = 1;

    public EmotionEditAdapter(Context context) {
        this.mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.width = dm.widthPixels / 4;
    }

    public void setData(List<EmotionEditListItem> data) {
        // No notify is made here, so the caller must call a notify method to redraw.
        this.mData = data;
    }

    public List<EmotionEditListItem> getData() {
        return mData;
    }

    public void setItemClickListener(OnItemListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_DEFAULT:
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.emotion_edit_list_item_layout, parent, false);
                // The holder gets the listener value current at creation. setItemClickListener
                // therefore has to run before holders are created, because a later call does not
                // reach existing holders.
                viewHolder = new EmotionEditItemViewHolder(itemView, mItemClickListener);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionEditListItem item = mData.get(position);
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_DEFAULT:
                EmotionEditItemViewHolder viewHolder = (EmotionEditItemViewHolder) holder;
                // New params on every bind force a width × width square, so recycled cells stay
                // square.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                viewHolder.itemView.setLayoutParams(params);
                viewHolder.bindViewHolder(item, position);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * onItemClick must be implemented, and onItemCheckChange is an optional hook that does nothing
     * by default.
     */
    public abstract static class OnItemListener<T> {
        public abstract void onItemClick(T data);

        public void onItemCheckChange(boolean bCheck) {

        }
    }
}
