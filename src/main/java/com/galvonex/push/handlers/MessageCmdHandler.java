/*
 * Handles the PushStatus.CMD_MESSAGE push by starting the group-list service with the application
 * context and the message's last-update time.
 */
package com.galvonex.push.handlers;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.push.PushUtils;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 message：有新消息，按 lastUpdateTime 增量拉取会话列表
 */
public class MessageCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_MESSAGE;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // The handler holds no context of its own, so the application context is used. A missing
        // time key arrives as an empty string rather than null.
        PushUtils.startGetGroupListService(MelvenixApplication.getContext(), msgObj.optString(PushStatus.LAST_UPDATE_TIME));
    }
}
