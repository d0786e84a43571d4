/*
 * Interface with one method that returns PersonDetail records for a given encoded string.
 */
package com.dornemex.eas.eclite.ui.contact.abstracts;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface IGetPersonContactList {

    List<PersonDetail> getPersonContactPersonList(String encodeString);
}
