/*
 * Builds the request that removes one custom emoji through the remove endpoint. genMetaData
 * chooses pure-JSON mode and the endpoint, and getPureJSON sends emojiId under the key emojiIds.
 * No setter is declared here, and the protected field can be reached only from this package or
 * from a subclass.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RemoveEmotionReq extends Request{
    protected String emojiId;
    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/msgassist/message/customemoji/remove.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject rtn = new JSONObject();
        rtn.put("emojiIds", emojiId);
        return rtn;
    }
}
