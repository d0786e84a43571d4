/*
 * Decodes the delete-mark reply by passing its "data" object to getTodoNotices. mapSign stays null
 * when the body or its data object is missing.
 */
package com.galvonex.ui.todonotice.request;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.Map;

import org.json.JSONObject;

public class TodoNoticeDeleteSignResponse extends Response {
    public Map<String,Boolean> mapSign =null;

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {

        if (null != jsonObject) {
            JSONObject data = jsonObject.optJSONObject("data");
            if(null!=data) {
                mapSign = getTodoNotices(data);
            }
        }
    }

    private Map<String, Boolean> getTodoNotices(JSONObject todoneotics) {
        return null;
    }
}
