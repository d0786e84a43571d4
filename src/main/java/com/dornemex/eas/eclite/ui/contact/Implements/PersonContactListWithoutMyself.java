/*
 * Picker source without the current user. Letter "A" loads Cache.getAllPersonList for
 * "contact_select", and any other letter loads Cache.getCommonNewPerson(false).
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;

import java.util.List;

/**
 * 获取选择人界面列表(不带我自己)
 */
public class PersonContactListWithoutMyself implements IGetPersonContactList {
    @Override
    public List<PersonDetail> getPersonContactPersonList(String currentLetter) {
        List<PersonDetail> personDetails;
        // currentLetter must be non-null, because equals is called on it directly.
        if (currentLetter.equals("A")) {
            personDetails = Cache.getAllPersonList("contact_select");
        } else {
            personDetails = Cache.getCommonNewPerson(false);
        }

        return personDetails;
    }
}
