/*
 * Builds a batch status query to the mark check endpoint. getPureJSON copies sourceIdList, in
 * order, into a JSON array under "sourceIds" beside the fixed "type" value.
 */
package com.galvonex.ui.todonoticenew.request;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询多个 消息 sign 状态
 */
public class TodoNoticeQuerySignRequest extends Request {

    /**
     * Private with no setter, so every query sends "2".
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
        setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/msgassist/message/mark/check.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        // An empty list sends "sourceIds": [], and duplicate ids are kept.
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
