/*
 * Builds the request for a contact's invite info by personId. The id is offered both as a
 * pure-JSON body and as a single parameter pair.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class ExtraFriendWechatInviteRequest extends Request {

    public String personId;

    @Override
    public Pair[] getParams() {
        return Pair.p("personId", this.personId).get();
    }

    @Override
    public void genMetaData() {
        // Pure-JSON mode is selected here, and getPureJSON carries the same personId that
        // getParams holds.
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/getExtInfo");

    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("personId", personId);
        return jsonObject;
    }


}
