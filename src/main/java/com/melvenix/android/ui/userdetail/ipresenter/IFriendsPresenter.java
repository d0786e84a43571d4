/*
 * Presenter contract that receives a friend view and is then started.
 */
package com.melvenix.android.ui.userdetail.ipresenter;

import com.melvenix.android.ui.userdetail.iview.IFriendView;

public interface IFriendsPresenter {
    void setView(IFriendView view);
    void onCreate();
}
