/*
 * Handles PushStatus.CMD_PONG, the heartbeat reply, by cancelling the pending pong timeout task in
 * PushUtils.
 */
package com.galvonex.push.handlers;

import com.galvonex.push.PushUtils;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 pong：心跳应答，取消应答超时计时
 */
public class PongCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_PONG;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // The message content is ignored; only its arrival matters.
        PushUtils.cancelPongTask();
    }
}
