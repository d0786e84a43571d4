/*
 * Requests the online members of a session, sending the group, the shared open token and the
 * user's person id as a JSON body. GetSessionPersonsResponse decodes the reply.
 */
package com.dornemex.eas.eclite.message.openserver.agvoice;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 获取会话在线人员数量
 *
 */
public class GetSessionPersonsRequest extends Request {
    /**
     * Null unless setGroupId is called first, in which case put leaves groupId out of the JSON.
     */
    private String groupId;

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/getSessionPersons");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("groupId", groupId);
        // The static HttpRemoter.openToken is read when the body is built, so the token current at
        // that moment is sent.
        jo.put("token", HttpRemoter.openToken);
        // The user's id field from Me is sent under the key personId.
        jo.put("personId", Me.get().id);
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
        // Form pairs are not used in pure-JSON mode.
        return null;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
