/*
 * Returns whatever PersonContactUnallotPersons.getInstance().getUnallotPersons() gives, unchanged,
 * and ignores the current letter.
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;
import com.dornemex.eas.eclite.ui.contact.personcontactmodel.PersonContactUnallotPersons;

import java.util.List;

/**
 * 获取未分配组织的人员
 */
public class PersonContactUnallotPersonList implements IGetPersonContactList {
    @Override
    public List<PersonDetail> getPersonContactPersonList(String currentLetter) {
        List<PersonDetail> personDetails = PersonContactUnallotPersons.getInstance().getUnallotPersons();

        return personDetails;
    }
}
