/*
 * Holds an app-share chat message: the constructor copies the common fields from a received
 * RecMessageItem, then parseParam fills the share fields from the paramJson text. Missing string
 * keys become empty strings and missing numbers become 0, because optString and optInt return
 * those defaults.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShareMsgEntity extends RecMessageItem {

    public String primaryContent;
    public String webpageUrl;
    public String appName;
    public String title;
    public String lightAppId;
    public String thumbUrl;
    public String pubAccId;
    public int unreadMonitor;
    public int customStyle;

    public AppShareMsgEntity() {}

    public AppShareMsgEntity(RecMessageItem item) {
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
        // A null paramJson skips parsing and leaves every share field null or 0; an empty string
        // reaches parseParam but returns at once.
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
            // Malformed JSON throws here before any field is assigned, so the catch leaves all
            // fields as they were.
            JSONObject obj = new JSONObject(paramJson);
            // This overwrites the content copied from the item; if the JSON has no content key,
            // content becomes an empty string.
            this.content = obj.optString("content");
            this.appName = obj.optString("appName");
            this.title = obj.optString("title");
            this.lightAppId = obj.optString("lightAppId");
            this.thumbUrl = obj.optString("thumbUrl");
            this.pubAccId = obj.optString("pubAccId");
            // unreadMonitor and customStyle read 0 when the key is absent or not numeric.
            this.unreadMonitor = obj.optInt("unreadMonitor");
            this.webpageUrl = obj.optString("webpageUrl");
            this.primaryContent = obj.optString("primaryContent");
            this.customStyle = obj.optInt("customStyle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
