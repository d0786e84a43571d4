/*
 * Declares the same three callbacks, with the same signatures, as IMsgExtFriendRecommendView.
 */
package com.galvonex.ui.iview;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface IXTColleagueFragmentView {
    void showPermissionTip(boolean isShow);

    void showRecommentpartnerView(boolean isShow);

    void refreshRecommendPartners(List<RecommendPartnerInfo> list);
}
