/*
 * Holds one entry of the app list page as public mutable fields that list code reads and sets
 * directly. mViewType chooses an app block (mAppList) or a link entry (mLinkTitle, mLinkDetail),
 * and mMode separates normal display from sorting.
 */
package com.melvenix.android.data.entity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作>>应用列表页子项实体
 */

public class AppSortedEntity {
    public enum ViewType {APP_SECTION, LINK_SECTION}

    public enum Mode {NORMAL_MODE, SORTED_MODE}

    public ViewType mViewType = ViewType.APP_SECTION;
    public List<PortalModel> mAppList = new ArrayList<>();
    /**
     * Looked up from a string resource each time an instance is built.
     */
    public String mTag = AndroidUtils.s(R.string.app_sort);
    public int mTagId;
    public Mode mMode = Mode.NORMAL_MODE;
    public int mIndex;
    public String mLinkTitle = "";
    public String mLinkDetail = "";
    public boolean mShowClose = false;
}
