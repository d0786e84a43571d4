package com.melvenix.android.ui.view.emotion;

import android.view.View;

import com.melvenix.android.data.dataitem.IEmotionDataItem;

/**
 * A tap on an emotion: first is the type of its data set (0 characters, 1 my favourites, 2 an
 * asset package), second its index in the set.
 */
public interface OnItemClickListener {
    void onClick(View view, int first, int second, IEmotionDataItem item);
}
