/*
 * Wraps a received message as a red-packet message: it copies the base item, then reads title,
 * link, source app, packet type, template and target users from its param JSON.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包消息：param {title, webpageUrl, fromAppName, redpkgExtType(exclusive|reward), redpkgTemplateId,
 * users:[{name, avatarUrl, wbUseId}]}
 */
public class RedPacketMsgEntity extends RecMessageItem {

    public String title;
    public String webpageUrl;
    public String fromAppName;
    public String redpkgExtType;
    public String redpkgTemplateId;
    public List<ExclusiveRedPacketPerson> users;

    public RedPacketMsgEntity(RecMessageItem item) {
        // Copy runs first, because parseParam reads the copied paramJson.
        copy(item);
        parseParam();
    }

    @Override
    public void parseParam() {
        // With empty param every field stays null, including users.
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(paramJson);
            // The null fallback keeps a missing key as null instead of "", so callers can test for
            // absence.
            title = obj.optString("title", null);
            webpageUrl = obj.optString("webpageUrl", null);
            fromAppName = obj.optString("fromAppName", null);
            redpkgExtType = obj.optString("redpkgExtType", null);
            redpkgTemplateId = obj.optString("redpkgTemplateId", null);
            JSONArray array = obj.optJSONArray("users");
            // users stays null when the key is absent, and is an empty list when the array is
            // empty.
            if (array != null) {
                users = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element throws and ends the loop. The users added so far and
                    // the fields read earlier are kept, because the exception is only printed.
                    JSONObject u = array.getJSONObject(i);
                    ExclusiveRedPacketPerson p = new ExclusiveRedPacketPerson();
                    // Unlike the top-level fields, a missing user field becomes "" rather than
                    // null.
                    p.name = u.optString("name");
                    p.avatarUrl = u.optString("avatarUrl");
                    p.wbUseId = u.optString("wbUseId");
                    users.add(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
