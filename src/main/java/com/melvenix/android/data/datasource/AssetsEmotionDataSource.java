/*
 * Wraps each loaded GIF package in an AssetsEmotionDataSet, keeping the order of
 * GifExpressionUtil.mExpressionPackageList, and builds a fresh list on every call.
 */
package com.melvenix.android.data.datasource;

import com.melvenix.android.data.dataset.AssetsEmotionDataSet;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.util.GifExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One set per GIF emotion package that GifExpressionUtil loaded.
 */
public class AssetsEmotionDataSource implements IEmotionDataSource {
    @Override
    public List<IEmotionDataSet> getDataSets() {
        List<IEmotionDataSet> sets = new ArrayList<IEmotionDataSet>();
        // With no packages loaded, the result is an empty list rather than null.
        for (GifExpressionUtil.ExpressionPackage pkg : GifExpressionUtil.mExpressionPackageList) {
            sets.add(new AssetsEmotionDataSet(pkg));
        }
        return sets;
    }
}
