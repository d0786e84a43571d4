/*
 * Decodes the mark delete-by-source reply by reading the "data" object from the body and passing
 * it to getTodoNotices, whose result becomes mapSign.
 */
package com.galvonex.ui.todonoticenew.request;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.Map;

import org.json.JSONObject;

public class TodoNoticeDeleteSignResponse extends Response {
    /**
     * Stays null when the body or its "data" object is missing.
     */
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

    private Map<String, Boolean> getTodoNotices(JSONObject jsonArray) {
        return null;
    }
}
