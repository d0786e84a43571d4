/*
 * Builds ShareFileItemSource lists for file screens. The select mode is fixed at construction and
 * passed to every item as its show-check flag. Items are marked checked in one of two ways. The
 * addAll overloads that take integer positions mark items by index after adding. The _addAll
 * overloads mark items whose TpOrFileId matches one in a KdFileInfo list, and only in select mode.
 * All methods append to one list that clearSource empties.
 */
package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareFileSourceHolder {
    private boolean mSelectMode = false;
    private List<BaseRecyclerSource> mFileListData;

    public ShareFileSourceHolder(boolean selectMode) {
        mSelectMode = selectMode;
        mFileListData = new ArrayList<>();
    }

    public void addAll(List<KdFileInfo> KdDocInfos, List<Integer> selectList) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ShareFileItemSource(infos, mSelectMode));
        }

        // Positions index the whole list, not just this batch. For example, with 3 items already
        // held and 2 added, position 3 is the first new item. selectList must be non-null, and a
        // position at or past the size throws after the new items are already added.
        for (int pos : selectList) {
            ((ShareFileItemSource) mFileListData.get(pos)).setChecked(true);
        }
    }

    public void addAll(List<KdFileInfo> KdDocInfos, List<Integer> selectList, int tempType) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ShareFileItemSource(infos, mSelectMode, tempType));
        }

        // Follows the same position rule as the overload above; these items keep folder kind
        // TYPE_NONE.
        for (int pos : selectList) {
            ((ShareFileItemSource) mFileListData.get(pos)).setChecked(true);
        }
    }

    public void addAll(List<KdFileInfo> KdDocInfos) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ShareFileItemSource(infos, mSelectMode));
        }
    }

    public void addAll(List<KdFileInfo> KdDocInfos, KdFileMainViewHolder.FileType fileType) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ShareFileItemSource(infos, mSelectMode, fileType));
        }
    }

    public void addAll(List<KdFileInfo> KdDocInfos, int tempType) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ShareFileItemSource(infos, mSelectMode, tempType));
        }
    }

    public void _addAll(List<KdFileInfo> KdDocInfos, List<KdFileInfo> selectList) {
        for (KdFileInfo infos : KdDocInfos) {
            // An item is added checked only when select mode is on, selectList is non-empty and
            // contains a file with the same TpOrFileId. With select mode off, nothing is checked,
            // even a match.
            if (!mSelectMode || selectList == null || selectList.isEmpty() || !contain(selectList, infos)) {

                mFileListData.add(new ShareFileItemSource(infos, mSelectMode));
            } else {
                mFileListData.add(new ShareFileItemSource(infos, mSelectMode, true));
            }
        }
    }


    public void _addAll(List<KdFileInfo> KdDocInfos, List<KdFileInfo> selectList, int tempType) {
        for (KdFileInfo infos : KdDocInfos) {
            if (!mSelectMode || selectList == null || selectList.isEmpty() || !contain(selectList, infos)) {

                mFileListData.add(new ShareFileItemSource(infos, mSelectMode, tempType));
            } else {
                mFileListData.add(new ShareFileItemSource(infos, mSelectMode, true, tempType));
            }
        }
    }

    /**
     * Both branches use the four-argument constructor, so fileType is kept whether or not the item
     * is checked.
     */
    public void _addAll(List<KdFileInfo> KdDocInfos, List<KdFileInfo> selectList, KdFileMainViewHolder.FileType fileType) {
        for (KdFileInfo infos : KdDocInfos) {
            if (!mSelectMode || selectList == null || selectList.isEmpty() || !contain(selectList, infos)) {

                mFileListData.add(new ShareFileItemSource(infos, mSelectMode, false, fileType));
            } else {
                mFileListData.add(new ShareFileItemSource(infos, mSelectMode, true, fileType));
            }
        }
    }

    /**
     * Scans the list, comparing TpOrFileId ignoring case, so "ABC" matches "abc". Each list
     * entry's id must be non-null; the probe id may be null and then simply never matches. _addAll
     * therefore costs files times selections comparisons.
     */
    private boolean contain(List<KdFileInfo> list, KdFileInfo kdFileInfo) {
        for (KdFileInfo info : list) {
            if (info.getTpOrFileId().equalsIgnoreCase(kdFileInfo.getTpOrFileId())) {
                return true;
            }
        }
        return false;
    }

    public void clearSource() {
        mFileListData.clear();
    }

    public List<BaseRecyclerSource> getFileListData() {
        return mFileListData;
    }

    public int getSize() {
        return mFileListData.size();
    }

    public KdFileInfo getDocInfos(int position) {
        // Returns null at or past the end; a negative position throws.
        return position < mFileListData.size() ? ((ShareFileItemSource) mFileListData.get(position)).getItemInfos() : null;
    }

    public ShareFileItemSource get(int position) {
        // Returns the item itself, so setChecked on it changes the held list.
        return position < mFileListData.size() ? ((ShareFileItemSource) mFileListData.get(position)) : null;
    }

    public boolean isEmpty() {
        return mFileListData.isEmpty();
    }
}
