/*
 * Implements the education hooks that the enterprise side calls: opening education screens,
 * looking up education user cards, turning push-socket frames into EventBus events and pointing
 * the education base URL at the chosen server. Hooks given an Activity start from it; the rest use
 * ZlzBase's shared context and add NEW_TASK.
 */
package cn.org.renreto.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.org.renreto.base.ZlzAction;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.activity.BreakDetailActivity;
import cn.org.renreto.lib.activity.CheckHomeWorkActivity;
import cn.org.renreto.lib.activity.FirstCheckInfoActivity;
import cn.org.renreto.lib.activity.HomeLetterDetailActivity;
import cn.org.renreto.lib.activity.HomeLetterListActivity;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.entity.WsMsg;
import cn.org.renreto.lib.entity.event.GroupSilenceEvent;
import cn.org.renreto.lib.moments.UserHomePageActivity;
import cn.org.renreto.lib.service.UserInfoManager;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.config.MelvenixConfiguration;

import org.greenrobot.eventbus.EventBus;

/**
 * The education hooks that the enterprise part calls.
 */
public class ZlzActionImpl implements ZlzAction {

    private Context context() {
        return ZlzBase.ins().mContext;
    }

    @Override
    public void onKdLogin() {
        Intent i = new Intent(context(), FirstCheckInfoActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(i);
    }

    @Override
    public void goZuoyeDetail(Activity act, String id) {
        act.startActivity(new Intent(act, CheckHomeWorkActivity.class).putExtra("id", id));
    }

    @Override
    public void goJiashuDetail(Activity act, String id) {
        act.startActivity(new Intent(act, HomeLetterDetailActivity.class).putExtra("letter_id", id));
    }

    @Override
    public void goBreakAuth(Activity act, String id) {
        act.startActivity(BreakDetailActivity.makeIntent(act, id, true));
    }

    @Override
    public void onClickChatBtmHomeLetter(String groupId) {
        Intent i = new Intent(context(), HomeLetterListActivity.class).putExtra("chatId", groupId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(i);
    }

    @Override
    public void onClickChatUserHead(String personId) {
        ZlzUserInfo info = findUserInfo(personId);
        // Nothing opens when the person has no cached card or the card has no userId.
        if (info != null && !TextUtils.isEmpty(info.userId)) {
            Intent i = new Intent(context(), UserHomePageActivity.class).putExtra(UserHomePageActivity.USER_ID, info.userId);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(i);
        }
    }

    @Override
    public ZlzUserInfo findUserInfo(String personId) {
        return UserInfoManager.getInstance().getUserInfoForId(personId);
    }

    /** Mute / unmute frames of class groups arrive on the enterprise push socket. */
    @Override
    public void onWebSocketMessage(String msg) {
        // Blank text or text that is not a JSON object is dropped before parsing, so parseObject
        // only sees text starting with '{'.
        if (TextUtils.isEmpty(msg) || !msg.trim().startsWith("{")) return;
        WsMsg m = JSON.parseObject(msg, WsMsg.class);
        if (m != null && !TextUtils.isEmpty(m.groupId) && (m.type == 1 || m.type == 2)) {
            // Type 1 posts muted = true and type 2 muted = false; other types and frames without a
            // groupId are ignored.
            EventBus.getDefault().post(new GroupSilenceEvent(m.groupId, m.type == 1));
        }
    }

    /** The education server is the enterprise server that the type selects. */
    @Override
    public void onChangeServer(int type) {
        String ip = MelvenixConfiguration.ip;
        if (TextUtils.isEmpty(ip)) return;
        UrlConst.BASE = ip.startsWith("http") ? ip : (MelvenixConfiguration.isHttps ? "https://" : "http://") + ip;
    }
}
