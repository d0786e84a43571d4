/*
 * Builds the character emotion list once per instance by pairing ExpressionUtil.smileIds with
 * smileText position by position. The set reports type 0 and weight 0, and has no icon URL, base
 * URI or info.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.data.dataitem.CharEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.util.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in character emotions ([smile] ...), as ExpressionUtil lists them.
 */
public class CharacterEmotionDataSet implements IEmotionDataSet {
    private final List<IEmotionDataItem> mItems = new ArrayList<IEmotionDataItem>();

    public CharacterEmotionDataSet() {
        // The loop stops at the shorter array: with 5 ids and 4 texts, 4 items are made and the
        // fifth id is left out.
        for (int i = 0; i < ExpressionUtil.smileIds.length && i < ExpressionUtil.smileText.length; i++) {
            mItems.add(new CharEmotionDataItem(ExpressionUtil.smileIds[i], ExpressionUtil.smileText[i]));
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconResource() {
        // The tab icon is the first emotion's resource id, or 0 when smileIds is empty.
        return ExpressionUtil.smileIds.length > 0 ? ExpressionUtil.smileIds[0] : 0;
    }

    @Override
    public String getBaseUri() {
        return null;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public List<IEmotionDataItem> getDataItemList() {
        // Hands out the internal list itself, not a copy.
        return mItems;
    }
}
