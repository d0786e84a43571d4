/*
 * Represents one file or folder entry in a file list. It holds a check-box visibility flag, a
 * checked state, an item type (2 unless a tempType constructor sets it) and a folder kind used to
 * pick icons. getFolderIconRes maps the folder kind to a drawable. getCheckIconRes picks the
 * unchecked drawable or a checked one, and the checked drawable depends on whether the host is a
 * MyFileActivity.
 */
package com.melvenix.android.ui.itemSource;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.client.R;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

public class ShareFileItemSource extends BaseRecyclerSource {

    private KdFileInfo mInfos;
    private boolean mShowCheck;
    private int mItemType;
    private boolean mBeChecked;
    /**
     * Defaults to TYPE_NONE, so constructors without a fileType give the normal folder icon.
     */
    private KdFileMainViewHolder.FileType mFileType = KdFileMainViewHolder.FileType.TYPE_NONE;

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck) {
        mInfos = infos;
        mShowCheck = showCheck;
        mItemType = 2;
    }

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, boolean beChecked) {
        mInfos = infos;
        mShowCheck = showCheck;
        mBeChecked = beChecked;
        mItemType = 2;
    }

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, boolean beChecked, KdFileMainViewHolder.FileType fileType) {
        mInfos = infos;
        mShowCheck = showCheck;
        mBeChecked = beChecked;
        mItemType = 2;
        mFileType = fileType;
    }


    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, KdFileMainViewHolder.FileType fileType) {
        mInfos = infos;
        mShowCheck = showCheck;
        mItemType = 2;
        mFileType = fileType;
    }

    /**
     * The tempType constructors leave mFileType at TYPE_NONE and, unless given, mBeChecked false.
     */
    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, int tempType) {
        mInfos = infos;
        mShowCheck = showCheck;
        mItemType = tempType;
    }

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, boolean beChecked, int tempType) {
        mInfos = infos;
        mShowCheck = showCheck;
        mBeChecked = beChecked;
        mItemType = tempType;
    }

    public KdFileInfo getItemInfos() {
        return mInfos;
    }

    public boolean getShowCheck() {
        return mShowCheck;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public int getFolderIconRes() {
        int res = R.drawable.file_icon_normal_folder;
        // Any kind other than share and public, including TYPE_NONE, keeps the normal folder icon.
        switch (mFileType) {
            case TYPE_SHARE_FILE:
                res = R.drawable.file_icon_share_folder;
                break;
            case TYPE_PUBLIC_FILE:
                res = R.drawable.file_icon_public_folder;
                break;
        }
        return res;
    }

    public int getCheckIconRes(Activity activity) {
        return isChecked() ? checkedRes(activity) : R.drawable.file_select_uncheck;
    }

    private int checkedRes(Activity activity) {
        // A MyFileActivity host gets file_select_check_ye; any other activity, or null, gets
        // file_select_check_bl.
        return (activity != null && activity instanceof MyFileActivity) ?
                R.drawable.file_select_check_ye : R.drawable.file_select_check_bl;

    }

    public boolean isChecked() {
        return mBeChecked;
    }

    /**
     * Only changes the stored state; the caller must refresh the list row to show the new icon.
     */
    public void setChecked(boolean beChecked) {
        mBeChecked = beChecked;
    }
}
