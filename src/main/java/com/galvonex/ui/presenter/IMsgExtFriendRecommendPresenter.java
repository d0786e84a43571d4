/*
 * Presenter contract for external friend recommendations: loading pages for a user, ignoring or
 * adding one recommendation by its list position, and handling the recommendation close action.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.base.BasePresenter;
import com.galvonex.ui.iview.IMsgExtFriendRecommendView;

public interface IMsgExtFriendRecommendPresenter extends BasePresenter {

    void setView(IMsgExtFriendRecommendView view);

    /**
     * 远程获取扩展联系人推荐
     */
    void remoteGetExtraFriendRecommend(String userId, int page);

    /**
     * 忽略某个推荐
     */
    void remoteIgnorePartners(int position);

    /**
     * 某个推荐用户加为扩展联系人
     */
    void remoteAddExtraFriend(int position);

    void doOnRecommendPartnerClose();
}
