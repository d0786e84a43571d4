/*
 * Presenter contract, extending BasePresenter, for extra friend recommendations. It toggles
 * contact display, queries persons by keyword, fetches recommendations remotely, and adds or
 * ignores entries chosen by list position or from a PhonePeople record.
 */
package com.galvonex.ui.contract;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.domain.PhonePeople;
import com.galvonex.ui.iview.IExtraFriendRecommendView;

public interface IExtraFriendRecommendPresenter extends BasePresenter {
    void setView(IExtraFriendRecommendView view);
    void setShowContact(boolean isShowContact);
    void startQueryPersonsByKeyword(String keyword, boolean isContactList);
    void remoteGetExtraFriendRecommend(String keyword, int from);
    void remoteIgnorePartners(int position);
    void addExtFriendByPhonePeople(PhonePeople phonePeople);
    void remoteAddExtraFriend(int position);
}
