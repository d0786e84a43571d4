/*
 * Holds the one image view of a character emotion grid cell, found by id in the constructor and
 * read through getImageView.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;

public class CharEmotionItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Layout whose item must contain iv_emotion for the constructor's lookup to find the image
     * view.
     */
    public static final int LayoutResource = R.layout.emotion_char_grid_item_layout;

    public ImageView getImageView() {
        return mImageView;
    }

    private ImageView   mImageView;

    public CharEmotionItemViewHolder(View itemView) {
        super(itemView);

        mImageView = (ImageView) itemView.findViewById(R.id.iv_emotion);
    }
}
