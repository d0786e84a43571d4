/*
 * Presents one GifExpressionUtil.ExpressionPackage as a type 2 emotion data set, using the package
 * URI as base, its name as info and its index as weight. Items are wrapped in
 * AssetsEmotionDataItem on the first getDataItemList call and then cached.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.data.dataitem.AssetsEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.util.GifExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class AssetsEmotionDataSet implements IEmotionDataSet {

    private GifExpressionUtil.ExpressionPackage mExpressionPackage;

    private List<IEmotionDataItem> mEmotionDataItems = new ArrayList<IEmotionDataItem>();

    public AssetsEmotionDataSet(GifExpressionUtil.ExpressionPackage pkg) {
        mExpressionPackage = pkg;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getIconUrl() {
        // Appends the logo name directly to the URI with no separator, so URI "a/" and logo
        // "b.png" give "a/b.png".
        return mExpressionPackage.getUri() + mExpressionPackage.getLogo();
    }

    @Override
    public int getIconResource() {
        return 0;
    }

    @Override
    public String getBaseUri() {
        return mExpressionPackage.getUri();
    }

    @Override
    public String getInfo() {
        return mExpressionPackage.getName();
    }

    @Override
    public int getWeight() {
        return mExpressionPackage.getIndex();
    }

    @Override
    public List<IEmotionDataItem> getDataItemList() {
        // Builds the list only while the cache is empty, so a package with no items is rescanned
        // on every call. The cached list itself is returned, so changes made by callers persist.
        if (mEmotionDataItems.size() == 0) {
            for (GifExpressionUtil.ExpressionItem item : mExpressionPackage.getmExpressionItemList()) {
                mEmotionDataItems.add(new AssetsEmotionDataItem(mExpressionPackage.getName(), item));
            }
        }
        return mEmotionDataItems;
    }
}
