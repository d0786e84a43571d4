/*
 * Process-wide holder of three emotion data sources, character, custom and assets, whose data sets
 * it merges on request. getInstance creates the holder lazily with double-checked locking on a
 * volatile field, and the constructor fills the source list once. getEmotionDataSet returns a new
 * list that joins each source's sets in that fixed order. reset drops the shared instance, so the
 * next getInstance builds fresh sources.
 */
package com.melvenix.android.data.datamanager;

import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.data.datasource.AssetsEmotionDataSource;
import com.melvenix.android.data.datasource.CharacterEmotionDataSource;
import com.melvenix.android.data.datasource.CustomEmotionDataSource;
import com.melvenix.android.data.datasource.IEmotionDataSource;

import java.util.ArrayList;
import java.util.List;

public class EmotionDataManager {

    private static volatile EmotionDataManager mInstance = null;

    private List<IEmotionDataSource> mDataSourceList = new ArrayList<IEmotionDataSource>();

    public static EmotionDataManager getInstance() {
        // Reads the volatile field once into a local, so the common, already-created path does
        // only one volatile read.
        EmotionDataManager localInstance = mInstance;
        if (localInstance == null) {
            synchronized (EmotionDataManager.class) {
                localInstance = mInstance;
                if (localInstance == null) {
                    localInstance = new EmotionDataManager();
                    mInstance = localInstance;
                }
            }

        }
        return localInstance;
    }

    private EmotionDataManager() {
        init();
    }

    private void init() {
        mDataSourceList.clear();
        mDataSourceList.add(new CharacterEmotionDataSource());
        mDataSourceList.add(new CustomEmotionDataSource());
        mDataSourceList.add(new AssetsEmotionDataSource());
    }

    public synchronized List<IEmotionDataSet> getEmotionDataSet() {
        List<IEmotionDataSet> dataSets = new ArrayList<IEmotionDataSet>();
        for (IEmotionDataSource source : mDataSourceList) {
            dataSets.addAll(source.getDataSets());
        }
        return dataSets;
    }

    /**
     * References already handed out keep working; only later getInstance calls see a new instance.
     */
    public void reset() {
        mInstance = null;
    }
}
