/*
 * Handles the app-subscription push command by fetching the app config again. It ignores the
 * message body and passes true as the only argument.
 */
package com.galvonex.push.handlers;

import com.galvonex.utils.AppListUtils;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 appSub：团队订阅的应用有变化，重新获取应用配置
 */
public class AppSubCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_APPSUB;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        AppListUtils.getEidAppConfig(true);
    }
}
