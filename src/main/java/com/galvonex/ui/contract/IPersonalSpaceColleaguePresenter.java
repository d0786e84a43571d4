/*
 * Presenter contract for colleagues in personal space: it loads data, fetches friend
 * recommendations with a String version and int type, adds or ignores them by position, and opens
 * search or WeChat invites.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IPersonalSpaceColleagueView;

public interface IPersonalSpaceColleaguePresenter {
    void setView(IPersonalSpaceColleagueView iPersonalSpaceColleagueView);
    void getInviteUrlToWechat();
    void startLoadData();
    void remoteGetExtraFriendRecommend(String addressBookVersion, int type);
    void remoteAddExtraFriend(int position);
    void remoteIgnorePartners(int position);
    void gotoPersonAllSreachActivity();
    void doOnRecommendPartnerClose();
}
