/*
 * View callbacks for colleagues in a personal space: the colleague list, plus the same three
 * recommend-partner and permission-tip callbacks declared by IXTColleagueFragmentView.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface IPersonalSpaceColleagueView {
    void refreshListViewUI(List<PersonDetail> list);

    void showRecommentpartnerView(boolean isShow);

    void refreshRecommendPartners(List<RecommendPartnerInfo> list);

    void showPermissionTip(boolean isShow);
}
