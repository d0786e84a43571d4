/*
 * Holds the image and text views of one emotion grid cell, found once by id in the constructor and
 * reachable only through the two getters.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

public class AssetsEmotionItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Layout to inflate for this holder; its item must contain both ids looked up in the
     * constructor, or the getters return null.
     */
    public static final int LayoutResource = R.layout.gridview_gif_expression;

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    private ImageView mImageView;
    private TextView mTextView;

    public AssetsEmotionItemViewHolder(View itemView) {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(R.id.status_gif_expression_gridview_imageview);
        mTextView = (TextView) itemView.findViewById(R.id.status_gif_expression_gridview_textview);
    }
}
