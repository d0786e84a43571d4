/*
 * Picks the person picker's source list by letter, with external people included. "A" loads
 * Cache.getAllPersonList under the "contact_select" key. Any other letter loads
 * Cache.getRecentContractList, filtered by the flag given at construction.
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;

import java.util.List;

/**
 * 获取选择人界面列表(带外部人员)
 */
public class PersonContactContainsExt implements IGetPersonContactList {
    private boolean isSearchExtFriend = false;
    public PersonContactContainsExt(boolean isSearchExtFriend) {
        this.isSearchExtFriend = isSearchExtFriend;
    }
    @Override
    public List<PersonDetail> getPersonContactPersonList(String currentLetter) {
        List<PersonDetail> personDetails;
        // TextUtils.equals accepts null, so a null letter takes the recent-contacts branch without
        // error.
        if (TextUtils.equals("A", currentLetter)) {
            personDetails = Cache.getAllPersonList("contact_select");
        } else {
            personDetails = Cache.getRecentContractList(isSearchExtFriend);
        }
        return personDetails;
    }
}
