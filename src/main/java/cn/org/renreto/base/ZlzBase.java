package cn.org.renreto.base;

import android.content.Context;

import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.service.UserInfoManager;
import cn.org.renreto.lib.utils.SpUtils;

/**
 * Meeting point of the enterprise part and the education part: mKdAction are the enterprise
 * services, mZlzAction the education hooks; both are joined at start by AppZlzUtils.init().
 */
public class ZlzBase {

    private static final ZlzBase INSTANCE = new ZlzBase();

    public Context mContext;
    public KdAction mKdAction;
    public ZlzAction mZlzAction;
    /** the signed-in education user (set by SpUtils.saveUser) */
    public ZlzUser curUser;

    public static ZlzBase ins() {
        return INSTANCE;
    }

    /**
     * Called once the application has started: restores the education user saved at the last
     * sign-in, so screens opened without the intro flow find it, and then refreshes the address
     * book of the education users.
     */
    public void initZlzAction() {
        if (curUser == null) {
            curUser = SpUtils.getUser();
        }
        if (curUser != null) {
            UserInfoManager.getInstance().startUpdate();
        }
    }
}
