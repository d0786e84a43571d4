/*
 * Handles the address-book push command by passing the message's last update time to two updates,
 * first the person-info task and then the external-friends updater. optString gives an empty
 * string when the time is absent.
 */
package com.galvonex.push.handlers;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.message.openserver.UpdateExtraFriendsUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.push.AbsCmdHandler;
import com.galvonex.push.PushStatus;

import org.json.JSONObject;

/**
 * 推送命令 addressbook：通讯录有变化，比 lastUpdateTime 新时增量更新人员；外部联系人同样
 */
public class AddressBookCmdHandler extends AbsCmdHandler {

    @Override
    public String supportedCmd() {
        return PushStatus.CMD_ADDRESSBOOK;
    }

    @Override
    protected void realHandSingleMessage(JSONObject msgObj) {
        // Both calls get the same timestamp string and run in this order.
        ActivityIntentTools.checkUpdatePersonInfoTask(MelvenixApplication.getContext(), msgObj.optString(PushStatus.LAST_UPDATE_TIME));
        UpdateExtraFriendsUtil.get(MelvenixApplication.getContext()).update(msgObj.optString(PushStatus.LAST_UPDATE_TIME));
    }
}
