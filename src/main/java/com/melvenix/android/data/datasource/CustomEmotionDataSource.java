/*
 * Each call returns a new one-element list with a newly constructed CustomEmotionDataSet; nothing
 * is cached here between calls.
 */
package com.melvenix.android.data.datasource;

import com.melvenix.android.data.dataset.CustomEmotionDataSet;
import com.melvenix.android.data.dataset.IEmotionDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite emotions, read anew each time.
 */
public class CustomEmotionDataSource implements IEmotionDataSource {
    @Override
    public List<IEmotionDataSet> getDataSets() {
        List<IEmotionDataSet> sets = new ArrayList<IEmotionDataSet>();
        sets.add(new CustomEmotionDataSet());
        return sets;
    }
}
