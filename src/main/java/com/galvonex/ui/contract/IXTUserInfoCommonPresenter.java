/*
 * Presenter contract for a user info screen. It creates, removes or queries a friendship, moves a
 * person to a CRM company, and fetches a person by open id. It also redraws header, blurred photo,
 * leader, org, phone and external friend sections from PersonDetail and PersonInfo data.
 */
package com.galvonex.ui.contract;

import android.graphics.drawable.BitmapDrawable;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.ui.iview.IXTUserInfoFragmentView;

public interface IXTUserInfoCommonPresenter {
    void setView(IXTUserInfoFragmentView view);
    void remoteCreateFriendShip(PersonDetail personDetail);
    void remoteDestroyFriendship(PersonDetail personDetail);
    void remoteGetFriendShip(PersonDetail personDetail);
    void remoteMoveCrmCompany(PersonInfo selectCompany, PersonDetail personDetail);
    void remoteGetPersonInfo(String openId);
    /**
     * Takes an int changeFace and a BitmapDrawable background along with the person.
     */
    void startRefreshHeaderView(PersonDetail personDetail, int changeFace, BitmapDrawable bgdrawable);
    void startGaussianBlurPhoto(PersonDetail personDetail);
    /**
     * These refresh methods each pair a PersonInfo with an isSelf flag, so one call covers both
     * one's own profile and another person's.
     */
    void refreshDefaultLeader(PersonInfo personInfo, boolean isSelf);
    void refreshOrgInfoView(PersonInfo personInfo, boolean isSelf);
    void refreshAssignLeaderView(PersonInfo personInfo, boolean isSelf);
    /**
     * The int contactway parameter selects which contact entry is redrawn.
     */
    void refreshPhoneViewItem(PersonInfo mDetail, int contactway, boolean isSelf);
    void showEditExtraFriendBottom(PersonInfo personInfo, PersonDetail personDetail);
}
