/*
 * Wraps a KdFileInfo and a show-status flag as one directory list item. The item type is 6 unless
 * the three-argument constructor supplies another.
 */
package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;

public class ChatDirectriesItemSource extends BaseRecyclerSource {

    private KdFileInfo mInfos;
    private boolean mBshowStatus;
    private int mItemType;

    public ChatDirectriesItemSource(KdFileInfo infos, boolean bshowStatus) {
        mInfos = infos;
        mBshowStatus = bshowStatus;
        mItemType = 6;
    }

    /**
     * tempType lets the same file data be shown with a different item type.
     */
    public ChatDirectriesItemSource(KdFileInfo infos, boolean bshowStatus, int tempType) {
        mInfos = infos;
        mBshowStatus = bshowStatus;
        mItemType = tempType;
    }

    public KdFileInfo getItemInfos() {
        return mInfos;
    }

    public boolean getShowStatus() {
        return mBshowStatus;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }
}
