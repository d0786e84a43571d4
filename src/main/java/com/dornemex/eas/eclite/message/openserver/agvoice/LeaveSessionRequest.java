/*
 * Removes the current user from a group session through the quitSession action. It sends groupId,
 * the user's person id and the open token as JSON, and unlike JoinSessionRequest it sends no
 * enterprise id.
 */
package com.dornemex.eas.eclite.message.openserver.agvoice;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 离开会话
 *
 */
public class LeaveSessionRequest extends Request {
    /**
     * Null until setGroupId runs, in which case groupId is missing from the body.
     */
    private String groupId;

    @Override
    public void genMetaData() {
        // The action string is quitSession, not a name matching the class.
        setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/quitSession");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("groupId", groupId);
        // Uses the same Me.get().id that JoinSessionRequest sends, so leaving targets the person
        // who joined.
        jo.put("personId", Me.get().id);
        jo.put("token", HttpRemoter.openToken);
        return jo;
    }

    @Override
    public Pair[] getHeaderParams() {

        return Pair.p("appkey", "YOUR_APP_KEY")
                .p("signature", EnvConfig.headerSignature())
                .get();
    }

    @Override
    public Pair[] getParams() {
        // No form pairs, because the JSON body carries every field.
        return null;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
