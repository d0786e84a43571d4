/*
 * Single-method interface that is handed a list of PersonDetail records.
 */
package com.dornemex.eas.eclite.ui.contact.abstracts;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonSorts {
    void getPersonSortList(List<PersonDetail> personList);
}
