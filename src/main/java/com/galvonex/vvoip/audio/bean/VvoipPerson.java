/*
 * Pairs a call account string with its PersonDetail, both set in the constructor and left public.
 */
package com.galvonex.vvoip.audio.bean;

import com.dornemex.eas.eclite.model.PersonDetail;

public class VvoipPerson {
    public String account;
    public PersonDetail personDetail;

    public VvoipPerson(String account, PersonDetail personDetail) {
        this.account = account;
        this.personDetail = personDetail;
    }
}
