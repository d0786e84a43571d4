/*
 * Draws a row of page-indicator dots: the caller sets how many dots there are and which one is
 * active, and each bind picks the pressed or normal image by comparing its position with the
 * active index. Neither setter notifies the RecyclerView, so callers must call
 * notifyDataSetChanged afterwards for a change to show.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.viewholder.EmotionIndicatorViewHolder;
import com.melvenix.client.R;

public class EmotionIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int mCount = 0;
    private int mActiveIndex = 0;

    public void setCount(int count) {
        mCount = count;
    }

    public void setActiveIndex(int index) {
        mActiveIndex = index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.emotion_indicator_item_layout, null);
        return new EmotionIndicatorViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionIndicatorViewHolder emotionIndicatorViewHolder = (EmotionIndicatorViewHolder) holder;

        // Only one position can match, so at most one dot shows the pressed image; an index
        // outside 0 to count-1 leaves every dot normal.
        if (position == mActiveIndex) {
            emotionIndicatorViewHolder.getIndicator().setImageResource(R.drawable.message_btn_display_press);
        } else {
            emotionIndicatorViewHolder.getIndicator().setImageResource(R.drawable.message_btn_display_normal);
        }
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

}
