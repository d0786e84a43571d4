/*
 * Handles the PushStatus.CMD_MCLOUDPARAM push by passing the message's last-update time to the
 * team-parameter update check.
 */
package com.galvonex.push.handlers;

import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 mCloudParam：团队参数有变化，重新获取
 */
public class MCloudParamCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_MCLOUDPARAM;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // optString yields an empty string when the key is absent, so the check still runs without
        // a time.
        ActivityIntentTools.checkUpdateMCloudParamTask(msgObj.optString(PushStatus.LAST_UPDATE_TIME));
    }
}
