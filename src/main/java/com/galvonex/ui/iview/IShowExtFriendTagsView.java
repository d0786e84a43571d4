/*
 * View callbacks for a tag list: refresh it with ExtFriendTagInfo entries, toggle an empty state,
 * and mark the start and end of loading.
 */
package com.galvonex.ui.iview;

import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

public interface IShowExtFriendTagsView {
    void refreshTagsListView(List<ExtFriendTagInfo> list);

    void showEmptyTagsView(boolean isShow);

    void endLoading();

    void startLoading();

}
