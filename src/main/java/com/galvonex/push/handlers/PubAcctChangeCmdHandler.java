/*
 * Handles PushStatus.CMD_PUBACCTCHANGE by passing the application context, the message's
 * last-update time and its pubAcctIds value to the public-account update check.
 */
package com.galvonex.push.handlers;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 pubAcctChange：公众号信息有变化，更新 pubAcctIds 里的公众号
 */
public class PubAcctChangeCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_PUBACCTCHANGE;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // Both values are read with optString, so absent keys arrive as empty strings. The ids go
        // on as raw text and are not parsed here.
        ActivityIntentTools.checkUpdatePubAcctTask(MelvenixApplication.getContext(), msgObj.optString(PushStatus.LAST_UPDATE_TIME),
                msgObj.optString(PushStatus.PUBACCTIDS));
    }
}
