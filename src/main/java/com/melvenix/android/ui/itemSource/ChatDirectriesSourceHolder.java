/*
 * Builds and holds a list of ChatDirectriesItemSource entries made from KdFileInfo lists. Both
 * addAll methods append without clearing, so clearSource must run before a reload or entries
 * double up. getFileListData returns the live list itself, not a copy.
 */
package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatDirectriesSourceHolder {
    private List<BaseRecyclerSource> mFileListData;

    public ChatDirectriesSourceHolder() {
        mFileListData = new ArrayList<>();
    }

    public void addAll(List<KdFileInfo> KdDocInfos, boolean bwithStatus) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ChatDirectriesItemSource(infos, bwithStatus));
        }
    }

    public void addAll(List<KdFileInfo> KdDocInfos, boolean bwithStatus, int tempType) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ChatDirectriesItemSource(infos, bwithStatus, tempType));
        }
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
        // A position at or past the end yields null, but a negative position is not checked and
        // get throws. The cast relies on every entry having come from addAll.
        return position < mFileListData.size() ? ((ChatDirectriesItemSource) mFileListData.get(position)).getItemInfos() : null;
    }

    public boolean isEmpty() {
        return mFileListData.isEmpty();
    }
}
