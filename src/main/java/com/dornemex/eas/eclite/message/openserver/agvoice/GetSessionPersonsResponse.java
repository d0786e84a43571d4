/*
 * Decodes the session-members reply into an online count and a list of person ids. The body's data
 * field holds JSON text, which is parsed a second time before the fields are read.
 */
package com.dornemex.eas.eclite.message.openserver.agvoice;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取当前会话person信息
 *
 */
public class GetSessionPersonsResponse extends Response {
    /**
     * Stays 0 when onlineCount is absent, and optInt also yields 0 for a value that is not a
     * number.
     */
    private int onlineCount;
    /**
     * Filled by decodeBody. A second decode on the same object appends to the earlier entries.
     */
    private ArrayList<String> personId = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // getString throws when data is missing, so the exception leaves decodeBody.
        String strData = bodyJSON.getString("data");
        JSONObject data = new JSONObject(strData);
        if (data != null) {
            if (data.has("onlineCount")) {
                onlineCount = data.optInt("onlineCount");
            }
            if (data.has("personInfo")) {
                JSONArray personInfo = data.optJSONArray("personInfo");
                String item = null;
                if (personInfo != null) {
                    for (int i = 0; i < personInfo.length(); i++) {
                        // Each array element is read as a string. Blank entries are skipped, so an
                        // array with a blank first entry and one id gives a list of size one.
                        item = personInfo.getString(i);
                        if (!StringUtils.isStickBlank(item)) {
                            personId.add(item);
                        }
                    }
                }
            }
        }
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public ArrayList<String> getPersonIds() {
        // The internal list is returned, so a caller's changes show in this response.
        return personId;
    }
}
