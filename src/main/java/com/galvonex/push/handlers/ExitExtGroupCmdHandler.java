/*
 * Handles the external-group exit push command by starting the external exit-groups check with the
 * message's last update time. optString gives an empty string when the time is missing.
 */
package com.galvonex.push.handlers;

import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 exitExtGroup：被移出或解散的外部群，拉取后从本地删除
 */
public class ExitExtGroupCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_EXITEXTGROUP;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        ActivityIntentTools.checkGetExitExtGroupsTask(msgObj.optString(PushStatus.LAST_UPDATE_TIME));
    }
}
