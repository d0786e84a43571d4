/*
 * Maps the "data" object into a CompanyContact holding the photo URL, network name, user count and
 * allowMemberCount flag.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class FindNetworkInfoByEidResponse extends Response {

    public CompanyContact companyContact;

    /**
     * "data": {
     * "networkPhotoUrl": "",
     * "networkName": "云之家",
     * "userCount": "1500",
     * "allowMemberCount": true
     * }
     */
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (bodyJSON.has("data") && !bodyJSON.isNull("data")) {
            JSONObject data = bodyJSON.getJSONObject("data");

            companyContact = new CompanyContact();
            // getString throws when a key is missing. If any of these three strings is absent,
            // decodeBody ends with an exception after companyContact has already been created.
            companyContact.networkPhotoUrl = data.getString("networkPhotoUrl");
            companyContact.networkName = data.getString("networkName");
            companyContact.usercount = data.getString("userCount");
            // Unlike the strings, a missing flag defaults to true.
            companyContact.allowMemberCount = data.optBoolean("allowMemberCount", true);
        }
    }
}
