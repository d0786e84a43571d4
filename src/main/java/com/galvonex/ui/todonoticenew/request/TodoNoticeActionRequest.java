package com.galvonex.ui.todonoticenew.request;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class TodoNoticeActionRequest extends Request {
    public String todosourceid;

    public int read = 0;
    public int deal = 0;
    public int delete = 0;
    public int later = 0;


    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/newtodo/mobile/action.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        // All four flags are always sent, so a flag the caller never set reaches the server as 0.
        JSONObject obj = new JSONObject();
        obj.put("todosourceid", todosourceid);
        JSONObject optionObj = new JSONObject();
        optionObj.put("read", read);
        optionObj.put("deal", deal);
        optionObj.put("delete", delete);
        optionObj.put("later", later);
        obj.put("actiontype", optionObj);
        return obj;
    }
}
