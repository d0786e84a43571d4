/*
 * Loads all external friends from XTPersonDataHelper and re-sorts them with
 * PersonUtils.reSetPersonSortLetter, passing "A" and true. The current letter is ignored.
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.PersonUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取外部联系人
 */
public class PersonSpaceExtFriend implements IGetPersonContactList{
    @Override
    public List<PersonDetail> getPersonContactPersonList(String currentLetter) {
        List<PersonDetail> personList = XTPersonDataHelper.getInstance()
                .getAllExtFriends();

        List<PersonDetail> sortPersons = new ArrayList<>();
        // A null or empty result skips re-sorting and returns the new empty list, so this path
        // never returns null.
        if (personList != null && personList.size() > 0) {

            sortPersons = PersonUtils.reSetPersonSortLetter(personList, "A", true);
        }
        return sortPersons;
    }
}
