/*
 * Presenter contract for the colleague fragment: it loads data, fetches recommendations by a
 * String version and int type, and adds, ignores or closes recommendations.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IXTColleagueFragmentView;

public interface IXTColleagueFragmentPresenter {
    void setView(IXTColleagueFragmentView iPersonalSpaceColleagueView);
    void startLoadData();
    void remoteGetExtraFriendRecommend(String addressBookVersion, int type);
    void remoteAddExtraFriend(int position);
    void remoteIgnorePartners(int position);
    void doOnRecommendPartnerClose();
}
