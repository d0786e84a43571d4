/*
 * A value holder that pairs one emotion data set with a list of emotion items, compared and hashed
 * by both fields.
 */
package com.melvenix.android.ui.view.emotion;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataset.IEmotionDataSet;

import java.util.List;

public class EmotionPageWrapper {

    private IEmotionDataSet         mEmotionDataSet;

    private List<IEmotionDataItem>  mEmotionDataItems;

    /**
     * Lets a subclass that overrides this refuse equality with plain wrappers. equals calls it on
     * the other object, so the check holds in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof EmotionPageWrapper;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmotionPageWrapper)) {
            return false;
        }
        EmotionPageWrapper other = (EmotionPageWrapper) o;
        if (!other.canEqual(this)) {
            return false;
        }
        IEmotionDataSet thisDataSet = getEmotionDataSet();
        IEmotionDataSet otherDataSet = other.getEmotionDataSet();
        // The comparison is null-safe: two null data sets match, and a null against a non-null
        // does not.
        if (thisDataSet == null ? otherDataSet != null : !thisDataSet.equals(otherDataSet)) {
            return false;
        }
        List<IEmotionDataItem> thisDataItems = getEmotionDataItems();
        List<IEmotionDataItem> otherDataItems = other.getEmotionDataItems();
        return thisDataItems == null ? otherDataItems == null : thisDataItems.equals(otherDataItems);
    }

    @Override
    public int hashCode() {
        IEmotionDataSet dataSet = getEmotionDataSet();
        // Each null field contributes 43, with 59 as the multiplier, so two null fields give (43 +
        // 59) * 59 + 43 = 6061.
        int result = (dataSet == null ? 43 : dataSet.hashCode()) + 59;
        List<IEmotionDataItem> dataItems = getEmotionDataItems();
        return result * 59 + (dataItems == null ? 43 : dataItems.hashCode());
    }

    /**
     * Stores the list reference as given. Changing that list later changes equals and hashCode, so
     * a wrapper used as a hash key must not have its list mutated.
     */
    public void setEmotionDataItems(List<IEmotionDataItem> mEmotionDataItems) {
        this.mEmotionDataItems = mEmotionDataItems;
    }

    public void setEmotionDataSet(IEmotionDataSet mEmotionDataSet) {
        this.mEmotionDataSet = mEmotionDataSet;
    }

    @Override
    public String toString() {
        return "EmotionPageWrapper(mEmotionDataSet=" + getEmotionDataSet() + ", mEmotionDataItems="
                + getEmotionDataItems() + ")";
    }

    public IEmotionDataSet getEmotionDataSet() {
        return mEmotionDataSet;
    }

    public List<IEmotionDataItem> getEmotionDataItems() {
        return mEmotionDataItems;
    }
}
