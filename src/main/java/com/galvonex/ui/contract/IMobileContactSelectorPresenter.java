/*
 * Presenter contract for picking people from the phone's contacts. It converts PhonePeople to
 * PersonDetail, loads and filters contacts, adds external friends, starts group chats and adds
 * group users. It also handles invitations by text field, phone numbers or a WeChat link, and
 * deletes a single group.
 */
package com.galvonex.ui.contract;

import android.widget.EditText;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.iview.IMobileContactSelectorView;

import java.util.List;

public interface IMobileContactSelectorPresenter {
    void setView(IMobileContactSelectorView view);
    /**
     * Returns a new PersonDetail built from the given phone contact.
     */
    PersonDetail changePhonePeople2PersonDetail(PhonePeople phonePeople);
    void remoteAddExtFriend(PhonePeople phonePeople);
    void startCreateGroupChat(List<PersonDetail> persons);
    void refreshUIWhenHavePersonsFromIntent();
    void startLoadMobileContacts(boolean needChangePersons);
    void delSingleGroup(boolean hasPrivilege, Group tempGroup);
    void setGroup(Group group);
    /**
     * Membership check for PhonePeople lists; containPersonDetail below is the equivalent check
     * for PersonDetail lists.
     */
    boolean contain(PhonePeople person, List<PhonePeople> phonePeopleList);
    boolean containPersonDetail(PersonDetail personDetail, List<PersonDetail> personDetailList);
    void gotoInvitePeopleToCloudHub(EditText editText);
    void gotoInvitePhoneNumbers();
    void inviteWechatToYZJ(Group group);
    void getInviteUrlToWechat();
    void startQueryPersonsByKeyword(String keyword);
    /**
     * Toggles whether the full contact list or only a subset is displayed.
     */
    void isShowAllContacts(boolean isShow);
    /**
     * Takes the person ids as a String array together with a separate PersonDetail list.
     */
    void remoteAddGroupUser(Group group, String[] personIds, List<PersonDetail> personDetails);
}
