package com.galvonex.ui.todonoticenew.request;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class TodoNoticeListRequest extends Request {
    public String appid;
    public int direction = 0;
    public String todosourceid;
    public int pagesize = 10;
    public int deal = 0;
    public int delete = 0;

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/newtodo/mobile/list.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject obj = new JSONObject();
        // appid is left out entirely when null or empty rather than sent blank.
        if (!TextUtils.isEmpty(appid)){
            obj.put("appid", this.appid);
        }
        obj.put("todosourceid", this.todosourceid);
        obj.put("direction", direction);
        obj.put("pagesize", pagesize);
        obj.put("deal", deal);
        obj.put("delete", delete);
        return obj;
    }
}
