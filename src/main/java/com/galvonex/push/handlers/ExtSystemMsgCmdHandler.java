/*
 * Handles the push command named by PushStatus.CMD_EXTSYSTEMMSG by starting a sync of the external
 * group list.
 */
package com.galvonex.push.handlers;

import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 extSystemMsg：外部群/外部联系人的系统消息，同步外部群列表
 */
public class ExtSystemMsgCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_EXTSYSTEMMSG;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // The message body is never read, so every such push triggers the same sync.
        ActivityIntentTools.sychExtGroupList();
    }
}
