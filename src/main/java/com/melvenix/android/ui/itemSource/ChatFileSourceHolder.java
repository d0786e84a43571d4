/*
 * Builds the item list for the group file page by wrapping each KdFileInfo as a
 * ChatFileItemSource. Every add method appends to the same list, so clearSource must run before a
 * reload. addAllWithListMore decides the "more" flag per file; the other methods pass their flags
 * straight through. getFileListData exposes the live list for the adapter.
 */
package com.melvenix.android.ui.itemSource;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：群文件页面数据的列表
 */

public class ChatFileSourceHolder {
    private List<BaseRecyclerSource> mFileListData;

    public ChatFileSourceHolder() {
        mFileListData = new ArrayList<>();
    }

    public void addAll(List<KdFileInfo> KdDocInfos, boolean bwithStatus) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ChatFileItemSource(infos, bwithStatus));
        }
    }

    /**
     * The flag is true when isAdmin is set or the current user's id equals the file's owner id.
     * For example, a non-admin gets true on a file they own and false on someone else's. The
     * comparison calls equals on the user id, so the owner id may be null but the user id may not.
     */
    public void addAllWithListMore(List<KdFileInfo> KdDocInfos, boolean bwithStatus, boolean isAdmin) {
        for (KdFileInfo infos : KdDocInfos) {
            boolean isShow = false;
            if(isAdmin){
                isShow = true;
            }
            if(UserPrefs.getUser().getId().equals(infos.getOwnerId())){
                isShow = true;
            }
            if(isShow){
                mFileListData.add(new ChatFileItemSource(infos, bwithStatus,true));
            }else{
                mFileListData.add(new ChatFileItemSource(infos, bwithStatus,false));
            }
        }
    }

    public void addAll(List<KdFileInfo> KdDocInfos, boolean bwithStatus, int tempType) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ChatFileItemSource(infos, bwithStatus, tempType));
        }
    }
    public void addAllWithListMoreAndOwner(List<KdFileInfo> KdDocInfos, boolean bwithStatus, boolean isShowlistMore,boolean isShowOwner) {
        for (KdFileInfo infos : KdDocInfos) {
            mFileListData.add(new ChatFileItemSource(infos, bwithStatus, isShowlistMore,isShowOwner));
        }
    }
    /**
     * Adds one file with the same defaults as the two-argument addAll: owner shown, "more" off.
     */
    public void add(KdFileInfo kdFileInfo, boolean bwithStatus) {
        ChatFileItemSource chatFileItemSource = new ChatFileItemSource(kdFileInfo,bwithStatus);
        mFileListData.add(chatFileItemSource);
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

    /**
     * Returns null at or past the end; a negative position throws. Every entry is expected to be a
     * ChatFileItemSource.
     */
    public KdFileInfo getDocInfos(int position) {
        return position < mFileListData.size() ? ((ChatFileItemSource) mFileListData.get(position)).getItemInfos() : null;
    }

    public boolean isEmpty() {
        return mFileListData.isEmpty();
    }
}
