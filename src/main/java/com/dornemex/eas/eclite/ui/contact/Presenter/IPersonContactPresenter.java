/*
 * Contract for a person-selection presenter. It takes the view and the launching Intent, loads
 * person data, records selections against a maximum count, and handles activity results. It also
 * opens the related picker and invite screens, and creates or shares groups.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.IView.IPersonContactView;

public interface IPersonContactPresenter {

    void setView(IPersonContactView view);


    void setFromQuit(boolean isFromQuit);

    void selectPerson(String spKey, PersonDetail personDetail, int index, boolean isSelected, int maxCount);


    void startGetPersonData();

    void destory();

    void createGroupForWechatShare(String shareContent, String shareTitle, String shareUrl);

    /**
     * Activity results reach the presenter only through this call, so the hosting Activity has to
     * forward them.
     */
    void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data);

    void setIntent(Intent intent);

    void gotoGroupSelectActivity(Activity ctx, boolean jobTransfer);

    void gotoOutsideFriendsActivity(Activity ctx);

    void gotoCompanyRoleTagsActivity(Activity ctx);

    void gotoNavorgActivity(Activity context, boolean isFromQuit);

    void gotoInviteColleagueActivity(Activity context);

    void doSendFileToFileHelper(Activity activity);

    void gotoInvitePhoneNumberActivity();

    void gotoMObileContactSelectorActivity();

    void doConfirmBtn();

    void inviteWechatToYZJ(Group group, String shareContent);

    void createGroupByWX(Group group, String shareContent);
}
