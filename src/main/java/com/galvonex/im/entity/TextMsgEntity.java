/*
 * Wraps a text message: it copies the base item, then reads the forward source and any
 * quoted-reply data from param, and renders the quoted reply as one display line.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * 文本消息（可带引用回复与转发来源）
 */
public class TextMsgEntity extends RecMessageItem {

    public String forwardPersonName;
    public String forwardGroupName;
    public String forwardSendTime;

    public TextMsgEntity(RecMessageItem item) {
        copy(item);
        parseParam();
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(paramJson);
            forwardPersonName = obj.optString("forwardPersonName", null);
            forwardGroupName = obj.optString("forwardGroupName", null);
            forwardSendTime = obj.optString("forwardSendTime", null);
            // Reply fields are overwritten only when param has "replyMsgId", so values copied from
            // the base item survive otherwise.
            if (obj.has("replyMsgId")) {
                replyMsgId = obj.optString("replyMsgId", null);
                replyPersonName = obj.optString("replyPersonName", null);
                replySummary = obj.optString("replySummary", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 引用回复的内容：“被回复人: 摘要” */
    public String getMsgReplyForShowing() {
        // Returns "" for a message that is not a reply, so it can be put straight into a view.
        if (!isReplyMsg()) {
            return "";
        }
        // For person "Li" and summary "ok" this gives "Li: ok". A null person gives just "ok", a
        // null summary gives "Li: ", and both null give "".
        return (replyPersonName == null ? "" : replyPersonName + ": ") + (replySummary == null ? "" : replySummary);
    }
}
