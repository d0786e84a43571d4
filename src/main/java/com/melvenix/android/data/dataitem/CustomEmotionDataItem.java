/*
 * Wraps one stored EmotionDBEntity as an IEmotionDataItem. The image, preview and file id come
 * from the entity's ids, while info and name both return the same localized label.
 */
package com.melvenix.android.data.dataitem;

import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class CustomEmotionDataItem implements IEmotionDataItem {

    private EmotionDBEntity mEmotionEntity;

    public CustomEmotionDataItem(EmotionDBEntity entity) {
        mEmotionEntity = entity;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getInfo() {
        return AndroidUtils.s(R.string.expression_im);
    }

    @Override
    public String getImageUrl() {
        String imageUrl;
        // An entity of type 1 uses the static thumbnail id; every other type uses the dynamic
        // thumbnail id.
        if (mEmotionEntity.getType() == 1) {
            imageUrl = mEmotionEntity.getStaticThumbnailId();
        } else {
            imageUrl = mEmotionEntity.getDynmicThumbnailId();
        }
        return imageUrl;
    }

    @Override
    public String getPreViewUrl() {
        // Appends "?original" to the emotion id, so id "abc" gives "abc?original".
        return mEmotionEntity.getEmotionId() + "?original";
    }

    @Override
    public String getFileId() {
        return mEmotionEntity.getEmotionId();
    }

    @Override
    public String getName() {
        return AndroidUtils.s(R.string.expression_im);
    }

    @Override
    public int getImageResourceId() {
        return 0;
    }
}
