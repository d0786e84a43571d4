/*
 * Declares a marked-message list that loads pages and tells refreshes apart from loading more.
 */
package com.melvenix.android.ui.abstractview;

import com.melvenix.android.domain.MarkInfo;

import java.util.List;

/**
 * The list of marked messages that TagPresenter drives.
 */
public interface ITagView extends IView {
    void renderRefreshList(List<MarkInfo> list, boolean more);

    void renderMoreList(List<MarkInfo> list, boolean more);

    void startLoadingView(boolean isRefresh);

    void stopLoadingView(boolean isRefresh, boolean isSuccess, boolean more);

    /**
     * Tells the presenter which item the next page starts after.
     */
    String getLastItemId();
}
