/*
 * Handles PushStatus.CMD_PRESENCE by starting a fresh status check through ActivityIntentTools.
 */
package com.galvonex.push.handlers;

import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 presence：人员在线/工作状态有变化，重新获取
 */
public class PresenceCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_PRESENCE;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // Nothing from the message is passed on, so each presence push triggers the same check
        // whatever it contains.
        ActivityIntentTools.checkUpdateOpenStatus();
    }
}
