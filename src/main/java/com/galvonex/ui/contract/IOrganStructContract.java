/*
 * Groups the view and presenter interfaces for browsing an organization structure. The presenter
 * takes an Intent, an org-loading type and a bottom setting view, resets or pages the org list,
 * collects selected persons and navigates to related screens. The view redraws department lists,
 * org items and the bottom selection bar, and shows or hides a set of tips.
 */
package com.galvonex.ui.contract;

import android.content.Intent;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.activity.navorg.OrganStructBottomSettingView;

import java.util.List;

public interface IOrganStructContract {
    /**
     * Display side; each show method takes a flag that switches one tip or panel on or off.
     */
    interface IOrganStructView {
        void refreshTitleBarVisibleAndText(boolean isVisible, String title);
        void showBottomSettingView(boolean isCanSetting);
        void refreshDeptListView(List<OrgInfo> list);
        /**
         * Takes a boxed Boolean, unlike the other toggles here, which take primitive boolean.
         */
        void isShowDeptListView(Boolean isShow);
        /**
         * Receives a mixed List of Object entries rather than a typed list.
         */
        void refreshOrgList(List<Object> list);
        void refreshBottomSelectView(List<PersonDetail> persons);
        void showDeptCanDragSortTip(boolean isShow);
        void showDeptAddMembersTips(boolean isShow);
        void showDeptSettingTip(boolean isShow);
        void showDeptSettingRootTip(boolean isShow);
        void showOrgInfoView(boolean isShow);
        void showEmptyOrgTips(boolean isShow);
        void showPreInstallDeptTip(boolean isShow);
        void refreshWaterMark();
    }

    /**
     * Logic side; its setView links it to the view interface above.
     */
    interface IOrganStructPresenter {
        void setView(IOrganStructView view);
        void setIntent(Intent intent);
        void setGetOrgsType(int getOrgsType);
        void resetOrgList(int orgId, int cacheSource);
        void loadMoreMembers();
        void onSelectPersons(PersonDetail selectPerson);
        void sendChoosePersonsBack();
        void confirmAndFinish();
        void setBottomSettingView(OrganStructBottomSettingView organStructBottomSettingView);
        /**
         * Mirrors the Activity callback signature so that results from screens it opens can be
         * forwarded here.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void gotoNavorgMentActivity();
        void gotoSearchCommonActivity();
        void gotoUnallotPersonSelectFrom();
        void gotoUnallotNavOrgLastActivity();
        void gotoParent();
        /**
         * Loads an org by a String id, while resetOrgList takes an int org id.
         */
        void remoteLoadOrgById(String orgId);
    }
}
