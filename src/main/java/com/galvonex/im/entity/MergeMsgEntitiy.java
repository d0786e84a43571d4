/*
 * Holds a merged-message entry: the constructor copies the common fields from a received
 * RecMessageItem and, when paramJson is set, parseParam reads the merge id, title and body. Unlike
 * AppShareMsgEntity, the JSON content key goes into mergeContent, so the content copied from the
 * item is kept.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeMsgEntitiy extends RecMessageItem {
    public String mergeId;
    public String title;
    public String mergeContent;

    /**
     * This is the only constructor, so every instance starts from an existing item.
     */
    public MergeMsgEntitiy(RecMessageItem item) {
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
            // Malformed JSON throws before any field is set, leaving all three null; a missing key
            // instead gives an empty string.
            JSONObject obj = new JSONObject(paramJson);
            this.mergeId = obj.optString("mergeId");
            this.title = obj.optString("title");
            this.mergeContent = obj.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
