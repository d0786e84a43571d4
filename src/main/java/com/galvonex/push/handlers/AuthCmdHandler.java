/*
 * Handles the auth push command. A message with success false sends the user to the login screen
 * with the server's error text, and any other message does nothing.
 */
package com.galvonex.push.handlers;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 auth：长连接认证结果；认证失败（openToken 失效）时断开推送并回到登录页
 */
public class AuthCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_AUTH;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // A missing success field counts as true, so only an explicit false triggers the logout.
        if (!msgObj.optBoolean("success", true)) {
            final String error = msgObj.optString("error");
            // Posted to the main looper so the navigation runs on the main thread, whichever
            // thread handles the push.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ActivityIntentTools.goLoginActivityBySessionTimeOut(MelvenixApplication.getContext(), error);
                }
            });
        }
    }
}
