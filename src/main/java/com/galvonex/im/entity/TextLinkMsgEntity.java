/*
 * Wraps a text message whose param holds clickable attachments: it copies the base item and parses
 * the attachment list.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

import java.util.List;

/**
 * 带链接的文本消息：content 为文字，msgAttaches 为可点击的链接（name 显示，value 链接，appid 轻应用）
 */
public class TextLinkMsgEntity extends RecMessageItem {

    public List<MessageAttach> msgAttaches;

    public TextLinkMsgEntity(RecMessageItem item) {
        copy(item);
        parseParam();
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            // Empty param leaves msgAttaches null rather than empty, so callers must check for
            // null.
            return;
        }
        try {
            // Invalid JSON is caught and printed, and msgAttaches stays null.
            msgAttaches = MessageAttach.parse(new JSONObject(paramJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
