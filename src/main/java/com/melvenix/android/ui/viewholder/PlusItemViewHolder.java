/*
 * Holds the image, label and badge views of one plus item for a RecyclerView adapter, and exposes
 * the layout it expects as LayoutResource.
 */
package com.melvenix.android.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.client.R;

/**
 * plus item控件
 */
public class PlusItemViewHolder extends RecyclerView.ViewHolder {
    public final static int LayoutResource = R.layout.plus_item_layout;

    private ImageView mImage;

    public ImageView getImage() {
        return mImage;
    }

    private TextView mText;

    public TextView getText() {
        return mText;
    }

    public BadgeView badge;
    private View ll_btn_item;

    public PlusItemViewHolder(View itemView, Context context) {
        super(itemView);

        mImage = (ImageView) itemView.findViewById(R.id.iv_image);
        mText = (TextView) itemView.findViewById(R.id.tv_text);
        ll_btn_item = itemView.findViewById(R.id.ll_btn_item);
        // The badge is attached to the button container, not to the image, and is given position
        // code 2.
        badge = new BadgeView(context, ll_btn_item);
        badge.setBadgePosition(2);
    }
}
