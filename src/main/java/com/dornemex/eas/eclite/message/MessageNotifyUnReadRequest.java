/*
 * Posts groupId, messageId and notifyType as a JSON body to the notifyUnreadUsers action on the
 * common EMP server type, in pure-JSON mode. The three values come only from the setters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MessageNotifyUnReadRequest extends Request {
    private String groupId;
    private String msgId;

    /**
     * Held as a String and passed to the body without any checking.
     */
    private String notifyType;

    public MessageNotifyUnReadRequest() {
    }


    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        // The field is named msgId, but the key in the body is messageId.
        jsonObject.put("messageId", msgId);
        jsonObject.put("notifyType", notifyType);
        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/notifyUnreadUsers.action");
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }
}
