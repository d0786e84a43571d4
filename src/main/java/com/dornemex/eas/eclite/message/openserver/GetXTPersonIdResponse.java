/*
 * Decodes a reply whose "data" object supplies both a parsed PersonDetail and the string under
 * "id". When "data" is absent or not an object, both fields are left unchanged.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetXTPersonIdResponse extends Response {

    public PersonDetail person;

    public String xtId;

    @Override
    protected void decodeBody(JSONObject jso) throws Exception {
        JSONObject data = jso.optJSONObject("data");
        if (data != null) {
            person = PersonDetail.parse(data);
            xtId = data.optString("id");
        }
    }
}
