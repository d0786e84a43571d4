/*
 * Binds one emotion entry in an editable grid and reports taps to the adapter's listener.
 * bindViewHolder must run before any click, because onClick reads the item it stores. It picks a
 * layout by item type: a remote image with a checkbox shown only in edit mode, or a local add
 * image with no checkbox. Row taps and checkbox taps both copy the checkbox state into the item
 * and then notify the listener.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.Strategy;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;

public class EmotionEditItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    public static final int LayoutResource = R.layout.emotion_edit_list_item_layout;
    private ImageView mImageView;
    private CheckBox mCheckBox;
    private EmotionEditListItem mEmotionListItem;
    private int mPosition;
    private EmotionEditAdapter.OnItemListener mItemListener;

    public EmotionEditItemViewHolder(View itemView, EmotionEditAdapter.OnItemListener listener) {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(com.melvenix.lib.R.id.item_image);
        mCheckBox = (CheckBox) itemView.findViewById(com.melvenix.lib.R.id.item_check);
        mCheckBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
        mItemListener = listener;
    }

    public void bindViewHolder(EmotionEditListItem emotionListItem, int postion) {
        mEmotionListItem = emotionListItem;
        this.mPosition = postion;
        switch (emotionListItem.getItemType()) {
            case Default:
                // A normal entry gets a 10dp inset and the add entry a 20dp inset, so the add icon
                // draws with a wider margin.
                int padding = DensityUtil.dip2px(mImageView.getContext(), 10);
                mImageView.setPadding(padding, padding, padding, padding);
                // The full image address is the item's base URL joined to the entry's image path,
                // placed over a placeholder until it loads.
                ImageLoaderUtils.with(itemView.getContext())
                        .load(emotionListItem.getBaseUrl() + emotionListItem
                                .getEmotionDataItem().getImageUrl())
                        .placeholder(R.drawable.common_img_place_pic)
                        .diskCacheStrategy(Strategy.SOURCE)
                        .into(mImageView);
                if (mEmotionListItem.isEditMode()) {
                    mCheckBox.setVisibility(View.VISIBLE);
                } else {
                    mCheckBox.setVisibility(View.GONE);
                }
                // The checked state is set even when the box is hidden, because a recycled holder
                // still carries the previous item's state.
                mCheckBox.setChecked(mEmotionListItem.isChecked());
                break;
            case Add:
                padding = DensityUtil.dip2px(mImageView.getContext(), 20);
                mImageView.setPadding(padding, padding, padding, padding);
                ImageLoaderUtils.with(itemView.getContext())
                        .load(emotionListItem.getEmotionDataItem().getImageResourceId())
                        .into(mImageView);
                mCheckBox.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // A row tap does not flip the checkbox by itself, so it is toggled here and the item
            // flag is copied from it, keeping both equal.
            mCheckBox.setChecked(!mCheckBox.isChecked());
            mEmotionListItem.setChecked(mCheckBox.isChecked());
            if (mItemListener != null) {
                mItemListener.onItemClick(mEmotionListItem);
            }
        } else if (mCheckBox == v) {
            // A tap on the checkbox has already flipped it before this listener runs, so only the
            // item flag is copied.
            mEmotionListItem.setChecked(mCheckBox.isChecked());
            if (mItemListener != null) {
                mItemListener.onItemClick(mEmotionListItem);
            }
        }
    }
}
