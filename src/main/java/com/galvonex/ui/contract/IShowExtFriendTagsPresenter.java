/*
 * Presenter contract that binds its view and fetches all external friend tags.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IShowExtFriendTagsView;

public interface IShowExtFriendTagsPresenter {
    void setView(IShowExtFriendTagsView view);
    void remoteGetExtFriendAllTags();
}
