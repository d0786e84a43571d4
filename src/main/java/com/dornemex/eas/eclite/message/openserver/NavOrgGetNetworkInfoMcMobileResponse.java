/*
 * Decodes the "data" object of a network-info reply into public fields: photo URL, user count,
 * network name, creator id and three permission flags. When "data" is missing or JSON null,
 * decodeBody returns early and every field keeps its Java default, which is null or false.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 获取组织好友关系配置
 */
public class NavOrgGetNetworkInfoMcMobileResponse extends Response {
    public boolean memberInviteAllowable;
    public boolean apply2JoinAllowable;
    public String networkphotourl, membercount, name, creatorId;
    public boolean allowMemberCount;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (!bodyJSON.has("data") || bodyJSON.isNull("data")) {
            return;
        }
        // Each read uses an opt method, so a missing key gives an empty string or false instead of
        // an exception; "data" is looked up again for every field.
        this.networkphotourl = bodyJSON.getJSONObject("data").optString("networkPhotoUrl");
        this.membercount = bodyJSON.getJSONObject("data").optString("userCount");
        this.name = bodyJSON.getJSONObject("data").optString("networkName");
        this.memberInviteAllowable = bodyJSON.getJSONObject("data").optBoolean("memberInviteAllowable");
        this.apply2JoinAllowable = bodyJSON.getJSONObject("data").optBoolean("apply2JoinAllowable");
        this.creatorId = bodyJSON.getJSONObject("data").optString("creatorId");
        this.allowMemberCount = bodyJSON.getJSONObject("data").optBoolean("allowMemberCount");
    }
}
