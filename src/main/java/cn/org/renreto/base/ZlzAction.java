package cn.org.renreto.base;

import android.app.Activity;

import cn.org.renreto.common.ZlzUserInfo;

/**
 * Hooks of the education part that the enterprise part calls.
 */
public interface ZlzAction {

    /** the enterprise login finished: sign in to the education platform */
    void onKdLogin();

    void goZuoyeDetail(Activity act, String id);

    void goJiashuDetail(Activity act, String id);

    void goBreakAuth(Activity act, String id);

    void onClickChatBtmHomeLetter(String groupId);

    void onClickChatUserHead(String personId);

    ZlzUserInfo findUserInfo(String personId);

    void onWebSocketMessage(String msg);

    void onChangeServer(int type);
}
