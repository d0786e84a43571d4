/*
 * Builds the type 1 data set of user-saved emotions. The constructor queries EmotionDataHelper
 * once for all entities of pack "0". It puts a synthetic add-button item first, then one
 * CustomEmotionDataItem per entity. The list is therefore fixed at construction, and later
 * database changes need a new instance. The set's icon is a drawable resource rather than a URL,
 * and its base URI comes from ImageLoaderUtils.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.dataitem.CustomEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class CustomEmotionDataSet implements IEmotionDataSet {

    private List<IEmotionDataItem> mDataItemList = new ArrayList<IEmotionDataItem>();

    /**
     * Created per instance with the application context during field initialization, before the
     * constructor body runs.
     */
    private EmotionDataHelper mDataHelper = new EmotionDataHelper(MelvenixApplication.getContext());

    public CustomEmotionDataSet() {
        List<EmotionDBEntity> emotionDBEntityList = mDataHelper.queryAllByEmotionPack("0", null);
        // Always the first item, so the list is never empty; it carries TYPE_ADD and a drawable
        // id, while every text and URL getter returns null.
        mDataItemList.add(new IEmotionDataItem() {
            @Override
            public int getType() {
                return TYPE_ADD;
            }

            @Override
            public String getInfo() {
                return null;
            }

            @Override
            public String getImageUrl() {
                return null;
            }

            @Override
            public String getPreViewUrl() {
                return null;
            }

            @Override
            public String getFileId() {
                return null;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public int getImageResourceId() {
                return R.drawable.emotion_add_button;
            }
        });
        // A null query result leaves only the add item in the list.
        if (emotionDBEntityList != null) {
            for (EmotionDBEntity entityUtil : emotionDBEntityList) {
                mDataItemList.add(new CustomEmotionDataItem(entityUtil));
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconResource() {
        return R.drawable.emotion_tap_favorite;
    }

    @Override
    public String getBaseUri() {
        return ImageLoaderUtils.getDocumentPicUrl(MelvenixConfiguration.CUSTOM_EXPRESSION, "", null);
    }

    @Override
    public String getInfo() {

        return null;
    }

    @Override
    public int getWeight() {

        // Weight 0 and null info, so only the icon resource identifies this set.
        return 0;
    }

    @Override
    public List<IEmotionDataItem> getDataItemList() {
        // Returns the internal list itself rather than a copy, so changes made by callers are
        // kept.
        return mDataItemList;
    }


}
