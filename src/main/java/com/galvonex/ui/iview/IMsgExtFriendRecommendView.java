/*
 * View callbacks for external-friend recommendations on a message screen: a permission tip toggle,
 * a partner view toggle and the partner list itself.
 */
package com.galvonex.ui.iview;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface IMsgExtFriendRecommendView {
    void showPermissionTip(boolean isShow);

    void showRecommentpartnerView(boolean isShow);

    void refreshRecommendPartners(List<RecommendPartnerInfo> partnerInfos);
}
