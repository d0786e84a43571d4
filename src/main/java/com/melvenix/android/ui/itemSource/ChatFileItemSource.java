/*
 * Wraps one KdFileInfo as a group-file list item, with flags for status, a "more" action and the
 * owner display. The item type is 0 unless the tempType constructor gives another.
 */
package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;

public class ChatFileItemSource extends BaseRecyclerSource {

    public boolean isShowOwner() {
        return isShowOwner;
    }

    private boolean isShowOwner;

    public boolean isShowMore() {
        return isShowMore;
    }

    private boolean isShowMore;

    private KdFileInfo mInfos;
    private boolean mBshowStatus;
    private int mItemType;

    /**
     * isShowMore stays false here, and the owner is shown.
     */
    public ChatFileItemSource(KdFileInfo infos, boolean bshowStatus) {
        mInfos = infos;
        mBshowStatus = bshowStatus;
        mItemType = 0;
        isShowOwner = true;
    }

    public ChatFileItemSource(KdFileInfo infos, boolean bshowStatus,boolean isShowMore){
        mBshowStatus = bshowStatus;
        this.isShowMore = isShowMore;
        mInfos = infos;
        mItemType = 0;
        isShowOwner = true;
    }
    public ChatFileItemSource(KdFileInfo infos, boolean bshowStatus,boolean isShowMore,boolean isShowOwner){
        mBshowStatus = bshowStatus;
        this.isShowMore = isShowMore;
        mInfos = infos;
        mItemType = 0;
        this.isShowOwner = isShowOwner;
    }
    /**
     * Unlike the other constructors, this one leaves isShowOwner false as well as isShowMore.
     */
    public ChatFileItemSource(KdFileInfo infos, boolean bshowStatus, int tempType) {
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
