/*
 * Handles PushStatus.CMD_MESSAGEREAD by handing the message's last-update time to the unread-count
 * update check.
 */
package com.galvonex.push.handlers;

import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 messageRead：消息已读状态有变化，同步未读数
 */
public class MessageReadCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_MESSAGEREAD;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // A missing time key yields an empty string from optString rather than null.
        ActivityIntentTools.checkUpdateMsgUnreadTask(msgObj.optString(PushStatus.LAST_UPDATE_TIME));
    }
}
