/*
 * Adapts one GifExpressionUtil.ExpressionItem to IEmotionDataItem. Info and file id come from the
 * item, with its PNG as the image and its GIF as the preview. The name is the package name passed
 * in by the owning set.
 */
package com.melvenix.android.data.dataitem;

import com.melvenix.android.util.GifExpressionUtil;

public class AssetsEmotionDataItem implements IEmotionDataItem {

    private GifExpressionUtil.ExpressionItem mEmotionItem;

    private String mDataSetName;

    public AssetsEmotionDataItem(String dataSetName, GifExpressionUtil.ExpressionItem item) {
        mDataSetName = dataSetName;
        mEmotionItem = item;
    }

    @Override
    public int getType() {
        // Type 0; the image comes from the PNG path rather than a resource, which is why
        // getImageResourceId also returns 0.
        return 0;
    }

    @Override
    public String getInfo() {
        return mEmotionItem.getInfo();
    }

    @Override
    public String getImageUrl() {
        return mEmotionItem.getPng();
    }

    @Override
    public String getPreViewUrl() {
        return mEmotionItem.getGif();
    }

    @Override
    public String getFileId() {
        return mEmotionItem.getFileId();
    }

    @Override
    public String getName() {
        return mDataSetName;
    }

    @Override
    public int getImageResourceId() {
        return 0;
    }
}
