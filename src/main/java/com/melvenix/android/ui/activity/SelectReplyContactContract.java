/*
 * Pairs the view and presenter interfaces behind the person-selection screen. The view side
 * exposes UI operations such as dialogs, titles, buttons, adapter refreshes and returning results.
 * The presenter owns the source, search and selected person lists and the group, and receives
 * every user action. Both interfaces are package-private, so only classes in this package can
 * implement them.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class SelectReplyContactContract {
    /**
     * Implemented by SelectReplyContactActivity. The int passed to setLlSelectAllStatus and
     * setPersonSelectBottomLayoutStatus goes straight to View.setVisibility, so it takes VISIBLE,
     * INVISIBLE or GONE whatever the parameter is named.
     */
    interface View extends BaseView<Presenter> {

        void showLoadingDialog(String msg);

        void closeLoadingDialog();

        void setRightBtnStatus(int visible);

        void adapterNotify();

        void SelectedAdapterNotify();

        void setAdapterSectionsValues(String localDepartment);

        void finishActivity();

        void deleteFinish();

        Context getContext();

        void setLlSelectAllStatus(int visible);

        void setTopTitle(String topTitle);

        void setConfirmBtnText(String text);

        void setPersonSelectBottomLayoutStatus(int gone);

        boolean isSelectAll();

        void setConfirmBtnEnabled(boolean enabled);

        void initViewsEvent();

        void showToast(String msg);

        void showToast(String msg, int length);

        void setResultAndFinish(Intent data);

        boolean isActivityFinishing();

        void startActivityAndFinish(Intent intent);

        void toggleSelectAll(boolean selectAll);

        void selectAll(boolean selectAll);

        void showMyDialog2Btn(String title, String msg);


    }

    /**
     * The selection lists it returns are the ones the adapters display, so after changing them the
     * view must be told to refresh.
     */
    interface Presenter extends BasePresenter {


        void loadGroupAsync();

        void selectPerson(PersonDetail p);

        void clearSearchPersonDetails();

        void searchPersonDetailsFilter(CharSequence key);

        List<PersonDetail> getSearchPersonDetails();

        List<PersonDetail> getSelectedPersonDetails();

        List<PersonDetail> getSourcePersonDetails();

        PersonDetail getSelectedPersonDetailsItem(int position);

        /**
         * headViewCount is the number of list header rows, so a raw ListView position can be
         * mapped to an item of the displayed list.
         */
        PersonDetail getSearchPersonDetailsItem(int position, int headViewCount);

        boolean isPersonIdInSelectPersonDetails(String personId);

        void managersSelectPerson(PersonDetail person);

        void setBtnFinishTextAndStatue();

        void clearSelectedPersonDetails();

        void addPersonDetailsFromSourcePersonDetails();

        void confirmBtnClick();

        void remoteDelGroupUser();

        boolean getIsDeleteMember();

        void cancleLoadGroupTask();

        Group getGroup();

        void reqAddPersonAndCreateGroup(int requestCode, int resultCode, Intent data);

    }
}
