/*
 * Fetches app administrators over the network by passing a FindAppAdminRequest built with a null
 * argument to NetManager, and returns the person list from the response.
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.FindAppAdminRequest;

import java.util.List;

/**
 * 获取APP管理人
 */
public class PersonAppAdmin implements IGetPersonContactList {
    @Override
    public List<PersonDetail> getPersonContactPersonList(String currentLetter) {
        List<PersonDetail> personDetails = null;
        Response response;
        // A null response or an unsuccessful one leaves the result null, so callers must handle
        // null rather than expect an empty list.
        if ((response = NetManager.getInstance().performRequest(new FindAppAdminRequest(null))) != null && response.isSuccess()) {
            FindAppAdminRequest.Response result = (FindAppAdminRequest.Response) response.getResult();
            personDetails = result.personDetails;
        }
        return personDetails;
    }
}
