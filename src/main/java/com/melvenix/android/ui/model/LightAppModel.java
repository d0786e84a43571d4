/*
 * Resolves the service app id and query parameters for a few group light-app entries, keyed either
 * by a string resource id or by that resource's display text. init fills three maps that go from
 * server type (the value AppPrefs.getServerType returns, 0 to 2) to app id. getMenu reads those
 * maps on each call and builds an XtMenu carrying the app id and the name. The getParam family
 * turns the first vararg into a query string for the same entries. Callbacks are held weakly
 * through register and unregister, and every walk of that list prunes cleared references.
 */
package com.melvenix.android.ui.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.XtMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 轻应用数据model
 */

public class LightAppModel  {
    private static final String TAG = "LocationModel";
    /**
     * 工作汇报服务号appid
     */
    public static final String APP_ID_WORK_REPORT_NORMAL = "101091429";
    public static final String APP_ID_WORK_REPORT_DEV = "101091429";
    public static final String APP_ID_WORK_REPORT_KDTEST = "101091429";
    private static final String APP_ID_MICRO_MALL_NORMAL = "10457";
    /**
     * 投票服务号appid
     */
    private static final String APP_ID_VOTE_NORMAL = "101091419";
    /**
     * 审批服务号appid
     */
    private static final String APP_ID_APPROVAL_NORMAL = "10104";

    /**
     * Read only by getMenu(int) to resolve the menu name; it stays null after the no-argument
     * constructor until setContext is called.
     */
    private Context mContext;

    private static final String KEY_TYPE = "type";
    private static final String KEY_GROUP_ID = "groupId";

    /**
     * 工作汇报环境对应服务号
     */
    private Map<Integer, String> mAppIdWorkReport = new HashMap<>();
    /**
     * 投票环境对应服务号
     */
    private Map<Integer, String> mAppIdVote = new HashMap<>();
    /**
     * 审批环境对应服务号
     */
    private Map<Integer, String> mAppIdApproval = new HashMap<>();

    /**
     * WeakReference keeps registration from holding a client alive; cleared references are removed
     * lazily whenever the list is walked.
     */
    private ArrayList<WeakReference<ILightAppUpdateCallback>> mClients = new ArrayList<>();

    public LightAppModel() {
        init();
    }

    public LightAppModel(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Walks from the end so that removing index i does not shift entries still to be visited;
     * UpdateType has no constants, so the switch only reaches default.
     */
    private void notifyAllClients(final UpdateType updateType, final Object... updateData) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            WeakReference<ILightAppUpdateCallback> ref = mClients.get(i);
            ILightAppUpdateCallback client = ref.get();
            if (client == null) {    // The weak reference is empty,
                // remove it from the list
                mClients.remove(i);
                continue;
            }
            switch (updateType) {
                default:
                    break;
            }
        }
    }

    /**
     * Null is ignored, and a client already present (same instance, compared with ==) is not added
     * twice; returning on a match leaves cleared entries at lower indexes for a later walk.
     */
    public void register(ILightAppUpdateCallback client) {
        if (client == null) {
            return;
        }
        // Remove any invalid references
        for (int i = mClients.size() - 1; i >= 0; i--) {
            WeakReference<ILightAppUpdateCallback> ref = mClients.get(i);
            ILightAppUpdateCallback registered = ref.get();
            if (registered == null) {// The weak reference is empty,
                // remove it from the list
                mClients.remove(i);
                continue;
            }
            if (registered == client) {
                return;
            }
        }
        mClients.add(new WeakReference<>(client));
    }

    /**
     * Removes every entry for this exact instance along with any cleared reference; an
     * unregistered client only triggers that pruning.
     */
    public void unregister(ILightAppUpdateCallback client) {
        // Remove this client, and any invalid references
        for (int i = mClients.size() - 1; i >= 0; i--) {
            WeakReference<ILightAppUpdateCallback> ref = mClients.get(i);
            ILightAppUpdateCallback registered = ref.get();
            if (registered == null) {// The weak reference is empty,
                // remove it from the list
                mClients.remove(i);
                continue;
            }
            if (registered == client) {
                mClients.remove(i);
            }
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * The work-report map stores the dev constant under both 1 and 2; vote and approval use a
     * single value for all three keys.
     */
    private void init() {
        //工作汇报对应服务号
        mAppIdWorkReport.put(0, APP_ID_WORK_REPORT_NORMAL);
        mAppIdWorkReport.put(1, APP_ID_WORK_REPORT_DEV);
        mAppIdWorkReport.put(2, APP_ID_WORK_REPORT_DEV);
        //投票服务号
        mAppIdVote.put(0, APP_ID_VOTE_NORMAL);
        mAppIdVote.put(1, APP_ID_VOTE_NORMAL);
        mAppIdVote.put(2, APP_ID_VOTE_NORMAL);
        //审批服务号
        mAppIdApproval.put(0, APP_ID_APPROVAL_NORMAL);
        mAppIdApproval.put(1, APP_ID_APPROVAL_NORMAL);
        mAppIdApproval.put(2, APP_ID_APPROVAL_NORMAL);
    }

    /**
     * Any matched resId needs objs[0] to be a String group id, or the cast fails; for example, the
     * work-report entry with "g1" gives "groupId=g1&type=group", while an unmatched resId returns
     * the empty string.
     */
    public String getParam(int resId, Object... objs) {
        String revParam = "";
        switch (resId) {
            case R.string.multexpression_item_operational_report:
                revParam = String.format("groupId=%s&type=group", (String) objs[0]);
                break;
            case R.string.multexpression_item_vote:
                revParam = String.format("groupId=%s", (String) objs[0]);
                break;
            case R.string.multexpression_item_do_homework:
                revParam = String.format("groupId=%s&type=group", (String) objs[0]);
                break;
            case R.string.multexpression_item_micro_mall:
                revParam = String.format("groupId=%s", (String) objs[0]);
                break;
            case R.string.multexpression_item_approval:
                revParam = String.format("groupId=%s&type=group", (String) objs[0]);
                break;
            default:
                break;
        }
        return revParam;
    }

    /**
     * The result depends only on objs[0] and view: "g1" with view 2 gives "groupId=g1&gType=2".
     */
    public String getParam(String appId, int view, Object... objs) {
        return String.format("groupId=%s&gType=%d", (String) objs[0], view);
    }

    /**
     * Same cases as getParam(int, ...) keyed by personId, except that micro mall is not handled
     * and returns the empty string.
     */
    public String getParamByPersonId(int resId, Object... objs) {
        String revParam = "";
        switch (resId) {
            case R.string.multexpression_item_operational_report: {
                revParam = String.format("personId=%s&type=group", (String) objs[0]);
            }
            break;
            case R.string.multexpression_item_vote: {
                revParam = String.format("personId=%s", (String) objs[0]);
            }
            break;
            case R.string.multexpression_item_do_homework: {
                revParam = String.format("personId=%s&type=group", (String) objs[0]);
            }
            break;
            case R.string.multexpression_item_approval: {
                revParam = String.format("personId=%s&type=group", (String) objs[0]);
            }
            break;
            default:
                break;
        }
        return revParam;
    }

    /**
     * The 1 is concatenated into the format before formatting, so gType is always 1: "p9" gives
     * "openId=p9&gType=1".
     */
    public String getParamByPersonId(String appId, Object... objs) {
        return String.format("openId=%s&gType=" + 1, (String) objs[0]);
    }

    /**
     * env is read on each call, so a server-type change applies without rebuilding the model;
     * do-homework and micro mall ignore env, and an unmatched resId still gets a name but no app
     * id.
     */
    public XtMenu getMenu(int resId) {
        XtMenu menu = new XtMenu();
        int env = AppPrefs.getServerType();
        switch (resId) {
            case R.string.multexpression_item_operational_report:
                menu.setAppid(mAppIdWorkReport.get(env));
                break;
            case R.string.multexpression_item_vote:
                menu.setAppid(mAppIdVote.get(env));
                break;
            case R.string.multexpression_item_do_homework:
                menu.setAppid("10428");
                break;
            case R.string.multexpression_item_micro_mall:
                menu.setAppid(APP_ID_MICRO_MALL_NORMAL);
                break;
            case R.string.multexpression_item_approval:
                menu.setAppid(mAppIdApproval.get(env));
                break;
            default:
                break;
        }
        menu.setName(mContext.getResources().getString(resId));
        return menu;
    }

    /**
     * Compares against resource strings from the application context rather than mContext, so it
     * works after the no-argument constructor; an unmatched name leaves the app id unset but still
     * becomes the menu name.
     */
    public XtMenu getMenu(String name) {
        XtMenu menu = new XtMenu();
        int env = AppPrefs.getServerType();
        if (TextUtils.equals(name, MelvenixApplication.getContext().getString(R.string.multexpression_item_approval))) {
            menu.setAppid(mAppIdApproval.get(env));
        } else if (TextUtils.equals(name, MelvenixApplication.getContext().getString(R.string.multexpression_item_operational_report))) {
            menu.setAppid(mAppIdWorkReport.get(env));
        } else if (TextUtils.equals(name, MelvenixApplication.getContext().getString(R.string.multexpression_item_do_homework))) {
            menu.setAppid("10428");
        } else if (TextUtils.equals(name, MelvenixApplication.getContext().getString(R.string.multexpression_item_vote))) {
            menu.setAppid(mAppIdVote.get(env));
        } else if (TextUtils.equals(name, MelvenixApplication.getContext().getString(R.string.multexpression_item_micro_mall))) {
            menu.setAppid(APP_ID_MICRO_MALL_NORMAL);
        }
        menu.setName(name);
        return menu;
    }




    public enum UpdateType {
    }

    public interface ILightAppUpdateCallback {
    }
}
