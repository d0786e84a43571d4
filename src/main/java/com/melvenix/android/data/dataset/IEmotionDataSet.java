package com.melvenix.android.data.dataset;

import com.melvenix.android.data.dataitem.IEmotionDataItem;

import java.util.List;

/**
 * One tab of the emotion panel: its icon and its emotions.
 */
public interface IEmotionDataSet {
    /** 0 character emotions, 1 my favourites, 2 an asset package. */
    int getType();

    String getIconUrl();

    int getIconResource();

    String getBaseUri();

    String getInfo();

    int getWeight();

    List<IEmotionDataItem> getDataItemList();
}
