/*
 * Emotion item backed by a drawable resource id and an info string; it has no URLs, file id or
 * name, so those getters return null.
 */
package com.melvenix.android.data.dataitem;

public class CharEmotionDataItem implements IEmotionDataItem {

    /**
     * Defaults to 0; setType accepts any int, such as TYPE_ADD or TYPE_DELETE.
     */
    private int mType = 0;

    private String mInfo;
    private int mRid;

    public CharEmotionDataItem(int rid, String info) {
        mRid = rid;
        mInfo = info;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getInfo() {
        return mInfo;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public int getImageResourceId() {
        return mRid;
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
}
