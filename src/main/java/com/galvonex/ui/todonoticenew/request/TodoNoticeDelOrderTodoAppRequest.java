package com.galvonex.ui.todonoticenew.request;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * The body is always an empty JSON object; only the endpoint path tells the server what to do.
 */
public class TodoNoticeDelOrderTodoAppRequest extends Request {

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/newtodo/mobile/delordertodoapp.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject obj = new JSONObject();
        return obj;
    }
}
