package com.melvenix.android.data.datasource;

import com.melvenix.android.data.dataset.IEmotionDataSet;

import java.util.List;

/**
 * Where emotion sets come from.
 */
public interface IEmotionDataSource {
    List<IEmotionDataSet> getDataSets();
}
