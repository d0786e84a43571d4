/*
 * Decodes the "data" object into an ExtraFriendWechatInviteInfo through its factory method. A null
 * body or missing data leaves wechatInviteInfo null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.ExtraFriendWechatInviteInfo;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class ExtraFriendWechatInviteResponse extends Response {
    public ExtraFriendWechatInviteInfo wechatInviteInfo;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (bodyJSON != null) {
            // optJSONObject gives null when data is absent or not an object, which the next check
            // handles.
            JSONObject data = bodyJSON.optJSONObject("data");
            if (data != null) {
                wechatInviteInfo = ExtraFriendWechatInviteInfo.getWeChatInviteInfo(data);
            }
        }
    }
}
