/*
 * Uses the same letter switch as PersonContactContainsExt. "A" loads the full cached
 * "contact_select" list, and any other letter calls the recent-contacts lookup with the
 * constructor's flag plus an extra false argument.
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;

import java.util.List;

/**
 * 获取选择人界面列表,不包含我自己(带外部联系人)
 */
public class PersonContactContainsExtWithoutMe implements IGetPersonContactList {
    private boolean isSearchExtFriend = false;
    public PersonContactContainsExtWithoutMe(boolean isSearchExtFriend) {
        this.isSearchExtFriend = isSearchExtFriend;
    }
    @Override
    public List<PersonDetail> getPersonContactPersonList(String currentLetter) {
        List<PersonDetail> personDetails;
        // A null letter compares unequal here and falls through to the recent-contacts branch.
        if (TextUtils.equals("A", currentLetter)) {
            personDetails = Cache.getAllPersonList("contact_select");
        } else {
            personDetails = Cache.getRecentContractList(isSearchExtFriend, false);
        }
        return personDetails;
    }
}
