/*
 * Decodes the mark check reply. decodeBody takes the "data" object, and getTodoNotices turns each
 * of its keys into a map entry holding that key's Boolean value, stored in mapSign.
 */
package com.galvonex.ui.todonoticenew.request;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个 消息 sign 状态
 */
public class TodoNoticeQuerySignResponse extends Response {
    public Map<String, Boolean> mapSign =null;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception{
        if (bodyJSON != null) {
            JSONObject dataJSON = bodyJSON.optJSONObject("data");
            if (dataJSON != null) {
                mapSign = getTodoNotices(dataJSON);
            }
        }
    }

    /**
     * Returns null rather than an empty map when "data" has no keys; for {"a":true,"b":false} it
     * yields a=true and b=false. A value that is not a JSON boolean fails the cast with
     * ClassCastException, which the JSONException catch does not handle.
     */
    private Map<String, Boolean> getTodoNotices(JSONObject jsonArray) {
        Map<String, Boolean> stringBooleanMap = null;
        if (jsonArray != null && jsonArray.length() > 0){
            stringBooleanMap =  new HashMap<>();
            Iterator iterator =jsonArray.keys();
            while (iterator.hasNext()) {
                String key ="" +iterator.next();
                try {
                    stringBooleanMap.put(key,(Boolean)jsonArray.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBooleanMap;
    }
}
