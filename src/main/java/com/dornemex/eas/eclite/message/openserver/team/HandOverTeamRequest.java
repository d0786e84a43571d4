/*
 * Builds a request that posts a network id and the id of the person taking over to the
 * "openaccess/newrest/handOverNetwork" action as pure JSON. Both setters should run before
 * getPureJSON, because the body reads the fields directly.
 */
package com.dornemex.eas.eclite.message.openserver.team;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class HandOverTeamRequest extends RequsetWithAppkeyAndSignature {

    private String mNetworkId;
    private String mHandPersonId;

    public void setNetworkId(String networkId) {
        mNetworkId = networkId;
    }

    public void setHandPersonId(String handPersonId) {
        mHandPersonId = handPersonId;
    }

    @Override
    public Pair[] getParams() {
        // All arguments go in the JSON body, so the array of pairs is empty.
        return new Pair[0];
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/handOverNetwork");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("networkId", mNetworkId);
        // If either field is null, org.json's put leaves that key out of the body.
        json.put("handPersonId", mHandPersonId);
        return json;
    }
}
