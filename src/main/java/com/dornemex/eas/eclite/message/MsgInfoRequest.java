/*
 * Requests a single message by groupId and msgId, sending them as a JSON body in pure-JSON mode to
 * the msgInfo endpoint.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 获取单个消息
 */
public class MsgInfoRequest extends Request {

    public String groupId;
    public String msgId;

    @Override
    public Pair[] getParams() {
        // No key-value parameters are given; the body comes only from getPureJSON.
        return null;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/notrace/msgInfo");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // putOpt leaves out a key whose value is null, so an unset id is omitted rather than sent
        // as null.
        jsonObject.putOpt("groupId", groupId);
        jsonObject.putOpt("msgId", msgId);
        return jsonObject;
    }
}
