/*
 * Caches the image, label and container views of one custom-emotion grid cell, so a RecyclerView
 * adapter can bind them through getters without looking them up again.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class CustomEmotionItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Layout the adapter inflates for itemView; the three ids looked up in the constructor must be
     * in it, or findViewById returns null and so do the getters.
     */
    public static final int LayoutResource = R.layout.gridview_custom_emotion;
    private ImageView mImageView;
    private TextView mTextView;
    private RelativeLayout mContainer;

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public RelativeLayout getContainer() {
        return mContainer;
    }
    public CustomEmotionItemViewHolder(View itemView) {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(R.id.status_gif_expression_gridview_imageview);
        mTextView = (TextView) itemView.findViewById(R.id.status_gif_expression_gridview_textview);
        mContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
    }
}
