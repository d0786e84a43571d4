/*
 * Holds an event message, such as a withdrawal notice: the constructor copies the common fields
 * from a received RecMessageItem and, when paramJson is set, parseParam reads type and the
 * withdrawn message's type and id. ifWithdrawMsg then reports whether type is "withdrawMsg", and
 * the getters expose the parsed values.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class EventMsgEntity extends RecMessageItem {

    public String type;
    public String withdrawMsgType;
    public String withdrawMsgId;

    public EventMsgEntity() {}

    public EventMsgEntity(RecMessageItem item) {
        this.content = item.content;
        this.direction = item.direction;
        this.fromClientId = item.fromClientId;
        this.fromUserId = item.fromUserId;
        this.msgId = item.msgId;
        this.msgLen = item.msgLen;
        this.msgType = item.msgType;
        this.nickname = item.nickname;
        this.sendTime = item.sendTime;
        this.sourceMsgId = item.sourceMsgId;
        this.status = item.status;
        this.paramJson = item.paramJson;
        this.ftype = item.ftype;
        this.notifyDesc = item.notifyDesc;
        this.notifyType = item.notifyType;
        this.notifyStatus = item.notifyStatus;
        this.important = item.important;
        this.unReadUserCount = item.unReadUserCount;
        this.clientMsgId = item.clientMsgId;
        this.groupId = item.groupId;
        this.isImg = item.isImg;
        this.isGif = item.isGif;
        this.syncFlag = item.syncFlag;
        this.isMiddle = item.isMiddle;
        this.localPath = item.localPath;
        // Parsing runs at construction, so the fields are ready before any getter is called; the
        // no-argument constructor leaves them null until parseParam is called.
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(paramJson);
            // After a successful parse each of these three is at least an empty string, never
            // null; they stay null only if parsing was skipped or failed.
            this.type = obj.optString("type");
            this.withdrawMsgType = obj.optString("withdrawMsgType");
            this.withdrawMsgId = obj.optString("withdrawMsgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤回
     */
    @Override
    public boolean ifWithdrawMsg() {
        // TextUtils.equals accepts null, so an unparsed entity returns false instead of throwing.
        return TextUtils.equals(type, "withdrawMsg");
    }

    public String getType() {
        return type;
    }

    public String getWithdrawMsgType() {
        return withdrawMsgType;
    }

    public String getWithdrawMsgId() {
        return withdrawMsgId;
    }
}
