/*
 * View callbacks for an external friend screen. They combine a contact list, recommended partners
 * with a permission tip, search results passed together with their query string, a confirm button
 * state and a group setter.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface IOutSideFriendView {
    void refreshListView(List<PersonDetail> list);
    void showRecommentpartnerView(boolean isShow);
    void showPermissionTip(boolean isShow);
    void refreshRecommendPartners(List<RecommendPartnerInfo> list);
    void getSearchResult(List<PersonDetail> list,String searchStr);
    void nodifyAdapter();
    void setConfirmBtnCanClick();
    void setGroup(Group group);
    boolean isActivityFinishing();
}
