/*
 * Plain holder, not a RecyclerView.ViewHolder, that finds the emotion grid inside one inflated
 * item view and returns it through getEmotionGird.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.melvenix.client.R;

public class EmotionViewHolder {
    public static final int LayoutResource = R.layout.emotion_item_layout;
    private EmotionRecyclerView mEmotionGird;

    public EmotionRecyclerView getEmotionGird() {
        return mEmotionGird;
    }

    public EmotionViewHolder(View itemView) {
        mEmotionGird = (EmotionRecyclerView) itemView.findViewById(R.id.rv_emotion_grid);
    }
}
