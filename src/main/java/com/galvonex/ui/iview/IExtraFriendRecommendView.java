/*
 * View callbacks for a screen with two lists: phone contacts in a footer list and recommended
 * partners in the main list. It also has toggles for the section titles, an empty-contacts state
 * and a divider, and three calls for the footer loading indicator.
 */
package com.galvonex.ui.iview;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface IExtraFriendRecommendView {
    void refreshContactFooterListView(List<PhonePeople> list);

    void refreshRecommendListView(List<RecommendPartnerInfo> list);

    void refreshListScroller(String who);

    /**
     * Updates a single PhonePeople entry instead of replacing the whole contact list.
     */
    void refreshPhonePeopleStatus(PhonePeople phonePeople);

    void showRecommenderTitle(boolean isShow);

    void showRecommendContactTitle(boolean isShow);

    void recommendFriendsLess20(boolean isLess);

    void showContactEmpty(boolean isShow);

    void showContactDivider(boolean isShow);

    void stopLoadFooterView();

    void startLoadFooterView();

    void endLoadFooterView();
}
