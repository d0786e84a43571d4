/*
 * Each call returns a new one-element list holding a newly built CharacterEmotionDataSet, so its
 * items are paired again from ExpressionUtil's arrays every time.
 */
package com.melvenix.android.data.datasource;

import com.melvenix.android.data.dataset.CharacterEmotionDataSet;
import com.melvenix.android.data.dataset.IEmotionDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The character emotion set.
 */
public class CharacterEmotionDataSource implements IEmotionDataSource {
    @Override
    public List<IEmotionDataSet> getDataSets() {
        List<IEmotionDataSet> sets = new ArrayList<IEmotionDataSet>();
        sets.add(new CharacterEmotionDataSet());
        return sets;
    }
}
