/*
 * Shows one emotion package as a tab icon and marks it when it is the active tab. Its only method
 * is bindViewHolder, which takes the icon from a drawable resource or, if there is none, from a
 * URL. The same call also sets the accessibility text and the selected look.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

/**
 * A tab of the emotion package strip (layout emotion_tab_item): the package icon, highlighted
 * when it is the active tab.
 */
public class EmotionTabItemVH extends RecyclerView.ViewHolder {
    private final ImageView mIcon;

    public EmotionTabItemVH(View itemView) {
        super(itemView);
        mIcon = (ImageView) itemView.findViewById(R.id.iv_emotion_tab);
    }

    public void bindViewHolder(IEmotionDataSet dataSet, int position, int activeIndex) {
        // A resource id of 0 means the data set has no bundled drawable, so the icon is loaded
        // from getIconUrl through ImageLoaderUtils instead.
        if (dataSet.getIconResource() != 0) {
            mIcon.setImageResource(dataSet.getIconResource());
        } else {
            ImageLoaderUtils.displayImage(itemView.getContext(), dataSet.getIconUrl(), mIcon, 0);
        }
        // If the data set gives no info text, the description falls back to one of two strings,
        // chosen by whether getType() is 1.
        itemView.setContentDescription(dataSet.getInfo() != null ? dataSet.getInfo()
                : itemView.getContext().getString(dataSet.getType() == 1 ? R.string.emotion_edit_title : R.string.emotion_tab_emoticons));
        // Both the selected state and the background are set on every bind, so a recycled holder
        // never keeps the highlight of the tab it showed before.
        itemView.setSelected(position == activeIndex);
        // The active tab gets an opaque background colour; every other tab gets 0x00000000, which
        // has zero alpha and is fully transparent.
        itemView.setBackgroundColor(position == activeIndex ? 0xFFE5E5E5 : 0x00000000);
    }
}
