/*
 * View contract for a user profile fragment split into sections that are each refreshed on their
 * own. The sections are the header, photo, phone items, other items, organisation info, leaders,
 * medals and friend status. A further group of calls fills sections for external persons: remarks,
 * a card picture id, company with default phone, and other info. reSetPersonDetail hands the view
 * a new PersonDetail and PersonInfo pair.
 */
package com.galvonex.ui.iview;

import android.graphics.Bitmap;

import com.melvenix.android.domain.LeaderBean;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.response.MedalInfo;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoOrgInfoViewItem;

import java.util.List;

public interface IXTUserInfoFragmentView {
    void refreshPhoneItemView(List<XTUserInfoCommonViewItem> contents);
    void refreshOtherItemView(List<XTUserInfoCommonViewItem> contents);
    void refreshOrgInfoView(List<XTUserInfoOrgInfoViewItem> contents);
    /**
     * Default and assigned leader sections share one shape: the leader list, whether a separating
     * line is drawn, and whether a show-more control appears.
     */
    void refreshDefaultLeaderView(List<LeaderBean> contents,boolean needSeparateLine,boolean showMore);
    void refreshAssignLeaderView(List<LeaderBean> contents,boolean needSeparateLine,boolean showMore);
    void refreshPersonPhoto(Bitmap bitmap);
    /**
     * The relation arrives as a bare int, and its codes are not defined in this interface.
     */
    void refreshFriendStatus(int relation);
    void refreshWholeXTUserInfoView();
    void isShowBottomAddCrmCustomerView(boolean isShow);
    void reSetPersonDetail(PersonDetail detail,PersonInfo info);
    void refreshHeaderView(XTUserInfoHeaderItem contents);
    void showLoadingDialog(boolean can);
    void hideLoadingDialog(boolean can);
    void refreshMedalView(List<MedalInfo> feedAddInfos);
    void refreshExtPersonRemarksViewItems(List<XTUserInfoCommonViewItem> contents);
    void refreshExtPersonCardPicId(String id);
    void refreshExtPersonCompanyAndDefaultPhone(List<XTUserInfoCommonViewItem> contents);
    void refreshExtPersonOtherInfoViewItems(List<XTUserInfoCommonViewItem> contents);
}
