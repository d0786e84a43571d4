/*
 * Holds the indicator image of one page-indicator cell and returns it through getIndicator, so the
 * code that binds the cell can set its image.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;

public class EmotionIndicatorViewHolder extends RecyclerView.ViewHolder {
    public static final int LayoutResource = R.layout.emotion_indicator_item_layout;

    private ImageView mIndicator;

    public ImageView getIndicator() {
        return mIndicator;
    }

    public EmotionIndicatorViewHolder(View itemView) {
        super(itemView);
        mIndicator = (ImageView) itemView.findViewById(R.id.iv_indicator);
    }
}
