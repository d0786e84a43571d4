/*
 * Presenter contract, extending BasePresenter, for a screen of external friends. It reads friends
 * from cache, searches by keyword, deletes a friend, and adds or ignores recommendations by list
 * position. It also handles WeChat invites, closing the recommendation panel, single group
 * deletion and a teardown call.
 */
package com.galvonex.ui.contract;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.iview.IOutSideFriendView;

public interface IOutSideFriendPresenter extends BasePresenter {
    void setView(IOutSideFriendView view);
    void setIntent(Intent intent);
    void remoteAddExtraFriend(int position);
    void remoteIgnorePartners(int postion);
    void remoteGetExtraFriendRecommend(String keyword, int position);
    void getOutSideFriendsFromCache();
    void doSearchPersonList(String keyword);
    void doDeleteExtraFriend(PersonDetail personDetail);
    void doOnRecommendPartnerClose();
    void onDestory();
    void getInviteUrlToWechat();
    void inviteWechatToYZJ(Group group);
    void delSingleGroup(boolean hasPrivilege, Group tempGroup);
}
