/*
 * Builds a batch request to the mark delete-by-source endpoint. getPureJSON copies sourceIdList,
 * in order, into a JSON array sent as "sourceIds" together with the fixed "type" value.
 */
package com.galvonex.ui.todonoticenew.request;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息应用 批量删除 signs
 */
public class TodoNoticeDeleteSignRequest extends Request {

    /**
     * Private with no setter, so every request sends "2"; putOpt always writes it because it is
     * never null.
     */
    private String type = "2";
    public List<String> sourceIdList = new ArrayList<>();
    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/msgassist/message/mark/deleteBySource.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        // An empty list still sends "sourceIds": [], and a duplicate id is sent as many times as
        // it appears.
        JSONArray sourceJSON = new JSONArray();
        for (String id: sourceIdList){
            sourceJSON.put(id);
        }
        JSONObject obj = new JSONObject();
        obj.putOpt("type",type);
        obj.putOpt("sourceIds",sourceJSON);
        return obj;
    }
}
