/*
 * Routes the user from menus, messages, ads and scheme links into light-app web pages or native
 * screens. For a light app with a non-blank app id, it first asks the server for a launch URL,
 * through either NetManager or NetInterface. When the answer is blank, it falls back to the menu's
 * own URL. It can also append extra query parameters, and then starts NewsWebViewActivity with a
 * Bundle of string keys carrying URL, title, colours, app id, message and group. Entries without
 * an app id open their URL directly. All methods are static, and the state they share is the
 * LoadingDialog singleton, shown while a NetManager lookup is pending and dismissed in its
 * callbacks, plus the current user's open_eid read from Me.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.utils.URLEncodedUtils;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.AdInnerRequest;
import com.dornemex.emp.net.message.mcloud.LightAppURLRequest;
import com.dornemex.emp.net.message.mcloud.LightAppURLResponse;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.LightAppURLReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holder of static navigation helpers; it keeps no fields besides three string constants and
 * stores nothing between calls.
 */
public class LightAppJump {

    public static final String SCHEMA_LAUNCH_URL = "qing";
    public static final String SCHEMA_LAUNCH_FROM = "from";
    public static final String TICKET_PARAM = "ticket";

    /**
     * Entry for menu items. A non-blank app id goes through the server URL lookup with no message,
     * group or extra query, and the six-argument overload adds reqCode -1. A blank app id opens
     * the menu URL directly, titled with the menu name and with the menu shown.
     */
    public static void gotoNewsWebViewActivity(Activity that, final XtMenu xtmenu) {
        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
            getLightAppTicketAndJump(that, xtmenu, null, 0, null, null);
        } else {
            openOnlyUrlInWebView(that, xtmenu.getUrl(), xtmenu.getName());
        }
    }

    // 处理xt:// scheme跳转 queryparams 是xt:// schme 相关的参数
    public static void gotoNewsWebViewActivity(Activity that, final XtMenu xtmenu, String queryparams) {
        // Unlike the overload above, a blank app id here does not fall back to the menu URL; the
        // user only sees a toast and nothing opens.
        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
            // queryparams is passed through unchanged and later appended to whichever URL the
            // lookup yields.
            getLightAppTicketAndJump(that, xtmenu, null, 0, null, queryparams);
        } else {
            ToastUtils.showMessage(that, that.getString(R.string.toast_86));
        }
    }

    /**
     * 请求轻应用的LightAppUrl后打开，请求结果为空时打开应用自带的url
     *
     * @param that
     * @param xtmenu
     */
    public static void getLightAppTicketAndJump(final Activity that, final XtMenu xtmenu,
                                                final RecMessageItem recMsg, final int attachIndex, final Group group, final String querypparams,
                                                final int reqCode) {

        // The listener runs once the request completes. Both outcomes dismiss the shared loading
        // dialog, but only success navigates, so a failed lookup leaves the user on the current
        // screen with no fallback to the menu URL.
        LightAppURLReq req = new LightAppURLReq(new Response.Listener<LightAppURLReq.LightAppUrlRespParam>() {

            @Override
            protected void onSuccess(LightAppURLReq.LightAppUrlRespParam resp) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }

                String url = resp.getLightAppURL();
                String titleColor = resp.getTitleBgColor();
                String prograssBarBgColor = resp.getPrograssBarBgColor();
                // A blank server URL falls back to the menu's own URL, which may itself be null or
                // empty; in that case the append step below is skipped and that value is still
                // passed on.
                if (StringUtils.isStickBlank(url)) {
                    url = xtmenu.getUrl();
                }

                // Extra parameters are joined with '&' when the URL has a '?' after its first
                // character, otherwise with '?'. For example, page plus a=1 gives page?a=1, and
                // page?q=2 plus a=1 gives page?q=2&a=1. A '?' at index 0 counts as absent. Nothing
                // is encoded here, so the string must already be ready to append.
                if (!TextUtils.isEmpty(querypparams) && !TextUtils.isEmpty(url)) {
                    // 处理 轻应用url 中自带 q= 问号参数和附带xt://schema跳转携带的问号参数
                    if (url.indexOf("?") > 0) {
                        url += "&" + querypparams;
                    } else {
                        url += "?" + querypparams;
                    }
                }
                // Server-supplied title and progress-bar colours are forwarded. reqCode -1 means a
                // plain start, and any other value starts for result on the calling Activity.
                gotoNewsWebViewActivityWithTitleColorWithReqCode(that, url, xtmenu, recMsg, attachIndex, group, titleColor, prograssBarBgColor, reqCode);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });

        // The request carries the current user's open_eid and the app id; the menu URL is attached
        // only when non-empty.
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        if (!TextUtils.isEmpty(xtmenu.getUrl())) {
            req.setUrlParam(xtmenu.getUrl());
        }
        // The request is queued first and the dialog shown afterwards, only if not already
        // visible, so repeated calls reuse one dialog that the callbacks dismiss.
        NetManager.getInstance().sendRequest(req);

        if (!LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().showLoading(that, "");
        }
    }

    /**
     * 请求轻应用的LightAppUrl后打开，请求结果为空时打开应用自带的url
     *
     * @param that
     * @param xtmenu
     */
    public static void getLightAppTicketAndJump(final Fragment that, final XtMenu xtmenu,
                                                final RecMessageItem recMsg, final int attachIndex, final Group group, final String querypparams,
                                                final int reqCode) {

        // Same flow as the Activity overload, but the dialog is attached to the fragment's host
        // Activity. The web page is started from the Fragment, so a reqCode other than -1 delivers
        // the result to this fragment's onActivityResult.
        LightAppURLReq req = new LightAppURLReq(new Response.Listener<LightAppURLReq.LightAppUrlRespParam>() {

            @Override
            protected void onSuccess(LightAppURLReq.LightAppUrlRespParam resp) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }

                String url = resp.getLightAppURL();
                String titleColor = resp.getTitleBgColor();
                String prograssBarBgColor = resp.getPrograssBarBgColor();
                if (StringUtils.isStickBlank(url)) {
                    url = xtmenu.getUrl();
                }

                if (!TextUtils.isEmpty(querypparams) && !TextUtils.isEmpty(url)) {
                    // 处理 轻应用url 中自带 q= 问号参数和附带xt://schema跳转携带的问号参数
                    if (url.indexOf("?") > 0) {
                        url += "&" + querypparams;
                    } else {
                        url += "?" + querypparams;
                    }
                }
                gotoNewsWebViewActivityWithTitleColorWithReqCode(that, url, xtmenu, recMsg, attachIndex, group, titleColor, prograssBarBgColor, reqCode);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });

        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        if (!TextUtils.isEmpty(xtmenu.getUrl())) {
            req.setUrlParam(xtmenu.getUrl());
        }
        NetManager.getInstance().sendRequest(req);

        if (!LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().showLoading(that.getActivity(), "");
        }
    }

    /**
     * 请求轻应用的LightAppUrl后打开，请求结果为空时打开应用自带的url
     *
     * @param that
     * @param xtmenu
     */
    public static void getLightAppTicketAndJump(final Activity that, final XtMenu xtmenu,
                                                final RecMessageItem recMsg, final int attachIndex, final Group group, final String querypparams) {
        // Fills in reqCode -1, so the web page starts without waiting for a result.
        getLightAppTicketAndJump(that, xtmenu, recMsg, attachIndex, group, querypparams, -1);
    }

    /**
     * 从公共号跳转轻应用
     */
    public static void getTicketAndJumpFromPublic(final Activity that,
                                                  final XtMenu xtmenu, final RecMessageItem recMsg, final int attachIndex, final Group group) {
        // Public-account entry: the message and attachment index travel through to the web page,
        // with no extra query.
        getLightAppTicketAndJump(that, xtmenu, recMsg, attachIndex, group, null);
    }

    /**
     * 跳转到轻应用 组织架构 管理
     *
     * @param that
     */
    public static void gotoGroupManage(Activity that) {
        // Opens the organisation-management light app by a fixed app id with no URL, so the
        // address comes only from the server lookup; a blank answer leaves the URL null.
        gotoLightApp(that, "10092", AndroidUtils.s(R.string.set_org), null);
    }

    /**
     * 跳转到 我的考勤/轻应用
     *
     * @param activity
     */
    public static void gotoMySignRecords(final Activity activity, final String url) {
        // Takes the NetInterface path rather than NetManager and shows no LoadingDialog itself;
        // the caller's url is sent as the URL parameter.
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid("10097");
        req.setUrlParam(url);
        NetInterface.doHttpRemote(activity, req, new LightAppURLResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                        LightAppURLResponse resp = (LightAppURLResponse) r;
                        String url2 = resp.getLightAppURL();
                        // If the server returns no URL, the caller's url is opened instead; the
                        // separate name url2 keeps the captured url reachable as the fallback
                        // inside the callback.
                        if (StringUtils.isStickBlank(url2)) {
                            url2 = url;
                        }

                        // Fixed title and progress-bar colours for this page, unlike the generic
                        // lookups, which pass the server's colours or null.
                        String titleColor = "#3cbaff";
                        String prograssBarBgColor = "#46e7ff";

                        // A throwaway XtMenu supplies only the app id and localised title that the
                        // launcher reads; it is not stored anywhere.
                        XtMenu xtMenu = new XtMenu();
                        xtMenu.setAppid("10097");
                        xtMenu.setName(AndroidUtils.s(R.string.mobilesign_checkin_record));

                        gotoNewsWebViewActivityWithTitleColor(activity, url2, xtMenu,
                                null, 0, null, titleColor, prograssBarBgColor);
                    }
                });
    }

    public static void gotoLightApp(Activity that, String appid, String name,
                                    String url) {
        // reqCode -1 means the web page is started without a result.
        gotoLightAppWithReqCode(that, appid, name, url, -1);
    }

    public static void gotoLightAppWithReqCode(Activity that, String appid, String name,
                                               String url, final int reqCode) {
        // The arguments are wrapped in an XtMenu because both the lookup and the launcher read the
        // app id, name and URL from it.
        final XtMenu xtmenu = new XtMenu();
        xtmenu.setAppid(appid);
        xtmenu.setName(name);
        xtmenu.setUrl(url);
        getLightAppURL(that, xtmenu, reqCode);
    }

    /**
     * Shared lookup for the gotoLightApp methods. It sends the URL parameter even when null, has
     * no query-append step and passes null colours and no message or group to the launcher.
     */
    private static void getLightAppURL(final Activity that, final XtMenu xtmenu, final int reqCode) {
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        req.setUrlParam(xtmenu.getUrl());
        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                        LightAppURLResponse resp = (LightAppURLResponse) r;
                        String url = resp.getLightAppURL();
                        if (StringUtils.isStickBlank(url)) {
                            url = xtmenu.getUrl();
                        }

                        gotoNewsWebViewActivityWithTitleColorWithReqCode(that, url, xtmenu, null, 0, null, null,
                                null, reqCode);
                    }
                });
    }

    /**
     * 打开 webview
     *
     * @param that
     * @param url
     * @param titleName
     */
    public static void gotoNewsWebViewActivity(Activity that, String url,
                                               String titleName, RecMessageItem recMsg, int attachIndex,
                                               Group group, boolean showMenu) {

        // Extras are built by hand here. The caller chooses whether the menu is shown, and no
        // light app id or colours are set, unlike the title-colour launchers.
        Intent intent = new Intent();
        Bundle budle = new Bundle();
        budle.putString("webviewUrl", url);
        budle.putString("titleName", titleName);
        budle.putSerializable("RecMessageItem", recMsg);
        // The attachment index is stored only alongside a message, so a reader sees no index key
        // when recMsg is null, while recMsg and group themselves are put even when null.
        if (recMsg != null) {
            budle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        budle.putSerializable("Group", group);
        budle.putBoolean("should_show_menu", showMenu);
        intent.putExtras(budle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }

    // 打开 webview，可设置标题背景色和进度条颜色
    public static void gotoNewsWebViewActivityWithTitleColor(
            Activity that, String url, XtMenu xtmenu, RecMessageItem recMsg, int attachIndex,
            Group group, String titleBgcolor, String prograssBarBgColor) {
        // Forwards reqCode -1, so the web page starts without a result.
        gotoNewsWebViewActivityWithTitleColorWithReqCode(that, url, xtmenu, recMsg, attachIndex, group,titleBgcolor,
                prograssBarBgColor, -1);
    }

    // 打开 webview，可设置标题背景色和进度条颜色；reqCode 为 -1 时不等待结果
    public static void gotoNewsWebViewActivityWithTitleColorWithReqCode(
            Activity that, String url, XtMenu xtmenu, RecMessageItem recMsg, int attachIndex,
            Group group, String titleBgcolor, String prograssBarBgColor, final int reqCode) {

        // The title comes from the menu name, the menu is always hidden and the app id goes under
        // light_app_id; null colours are stored as null values.
        Intent intent = new Intent();
        Bundle budle = new Bundle();
        budle.putString("webviewUrl", url);
        budle.putString("titleName", xtmenu.getName());
        budle.putString("titleBgcolor", titleBgcolor);
        budle.putString("prograssBarBgColor", prograssBarBgColor);
        budle.putSerializable("RecMessageItem", recMsg);
        budle.putBoolean("should_show_menu", false);
        budle.putString("light_app_id", xtmenu.getAppid());
        if (recMsg != null) {
            budle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        budle.putSerializable("Group", group);
        intent.putExtras(budle);
        intent.setClass(that, NewsWebViewActivity.class);
        // Exactly -1 selects startActivity; every other value, including other negatives, goes to
        // startActivityForResult with that code.
        if(reqCode==-1)
            that.startActivity(intent);
        else {
            that.startActivityForResult(intent,reqCode);
        }
    }

    // 打开 webview，可设置标题背景色和进度条颜色；reqCode 为 -1 时不等待结果
    public static void gotoNewsWebViewActivityWithTitleColorWithReqCode(
            Fragment that, String url, XtMenu xtmenu, RecMessageItem recMsg, int attachIndex,
            Group group, String titleBgcolor, String prograssBarBgColor, final int reqCode) {

        // Mirror of the Activity launcher. The Intent's class is resolved against the host
        // Activity, and starting from the Fragment routes any result back to that fragment.
        Intent intent = new Intent();
        Bundle budle = new Bundle();
        budle.putString("webviewUrl", url);
        budle.putString("titleName", xtmenu.getName());
        budle.putString("titleBgcolor", titleBgcolor);
        budle.putString("prograssBarBgColor", prograssBarBgColor);
        budle.putSerializable("RecMessageItem", recMsg);
        budle.putBoolean("should_show_menu", false);
        budle.putString("light_app_id", xtmenu.getAppid());
        if (recMsg != null) {
            budle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        budle.putSerializable("Group", group);
        intent.putExtras(budle);
        intent.setClass(that.getActivity(), NewsWebViewActivity.class);
        if(reqCode==-1)
            that.startActivity(intent);
        else {
            that.startActivityForResult(intent,reqCode);
        }
    }

    /**
     * Plain URL launcher. It accepts any Context, always shows the menu and sets no app id,
     * colours, message or group.
     */
    public static void openOnlyUrlInWebView(Context that, String targetUrl, String title) {
        Intent intent = new Intent();
        Bundle budle = new Bundle();
        budle.putString("webviewUrl", targetUrl);
        budle.putString("titleName", title);
        budle.putBoolean("should_show_menu", true);
        intent.putExtras(budle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }

    /**
     * Same as the launcher above plus extra_post_close_event, which the web page receives exactly
     * as given.
     */
    public static void openOnlyUrlInWebView(Context that, String targetUrl, String title, boolean postCloseEvent) {
        Intent intent = new Intent();
        Bundle budle = new Bundle();
        budle.putString("webviewUrl", targetUrl);
        budle.putString("titleName", title);
        budle.putBoolean("should_show_menu", true);
        budle.putBoolean("extra_post_close_event", postCloseEvent);
        intent.putExtras(budle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }

    //应用中心和门户中的管理功能，进入应用的访问控制页面
    public static void gotoAccessControlWebPage(final Context context, final PortalModel portalModel) {
        // Parameters are kept in insertion order, form-encoded as UTF-8 and joined with '&'; for
        // example eid e1 and appid a2 begin the string as eid=e1&appid=a2. roleType is 1 for app
        // managers and 0 otherwise, and appType becomes text by concatenation.
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("eid", Me.get().open_eid));
        nameValuePairList.add(new BasicNameValuePair("appid", portalModel.getAppId()));
        nameValuePairList.add(new BasicNameValuePair("roleType", TeamPrefs.getIsAppManager() ? "1" : "0"));
        nameValuePairList.add(new BasicNameValuePair("appName", portalModel.getAppName()));
        nameValuePairList.add(new BasicNameValuePair("logourl", portalModel.getAppLogo()));
        nameValuePairList.add(new BasicNameValuePair("appType", "" + portalModel.getAppType()));

        String params = URLEncodedUtils.format(nameValuePairList, "utf-8");
        // The page URL is the configured host, a slash, the model's access-control path, a '?' and
        // the encoded query; the app name doubles as the page title.
        String url = MelvenixConfiguration.host + "/" + portalModel.accessControlIndexUrl + "?" + params;

        LightAppJump.openOnlyUrlInWebView(context, url, portalModel.getAppName());
    }

    /**
     * 打开原生应用
     *
     * @param mAct
     * @param optName
     * @param param
     */
    public static void gotoLocalFunctionActivity(Activity mAct, String optName, JSONObject param) {
        //我要签到
        if (optName.equals("signin")) {
            // Each branch is chosen by comparing optName, which must be non-null since this first
            // check calls equals on it; an unmatched name starts nothing. For signin, a null param
            // or type home opens check-in, pointlist opens point management and logs an event, and
            // any other type does nothing.
            if (param == null) {
                Intent intent = new Intent(mAct, MobileCheckInActivity.class);
                mAct.startActivity(intent);
            } else {
                // optString yields an empty string for a missing type, which matches neither
                // branch.
                String type = param.optString("type");
                if ("home".equals(type)) {
                    Intent intent = new Intent(mAct, MobileCheckInActivity.class);
                    mAct.startActivity(intent);
                } else if ("pointlist".equals(type)) {
                    MobileCheckInManageActivity.start(mAct, "fromLightApp", true);
                    TrackUtil.traceEvent("signin_pointlist_js");
                }
            }
        }
        //我要和同事发起聊天
        else if (optName.equals("createChat")) {
            // This branch and several below read param without a null check, so callers pass a
            // JSON object for them; a missing isShowExt defaults to false.
            boolean isShowExt = param.optBoolean("isShowExt", false);
            ActivityIntentTools.gotoPersonSearchActivity(mAct, isShowExt, false);

        }
        //邀请注册
        else if (optName.equals("invite")) {
            // The event is logged before the invite screen opens, and the admin flag passed along
            // comes from the current user.
            TrackUtil.traceEvent("invite_mem_add", mAct.getResources().getString(R.string.invite_mem_add_ad));
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsAdmin", Me.get().isAdmin());
            bundle.putString("fromwhere", AndroidUtils.s(R.string.invite_activity));
            ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, InviteColleagueActivity.class, bundle);
        }
        //我要与同事发起语音会议
        else if ("createvoicemeeting".equals(optName)) {
            // Same parameter handling as createChat, but the last flag passed to the voice-meeting
            // helper is true.
            boolean isShowExt = param.optBoolean("isShowExt", false);
            ActivityIntentTools.gotoCreateVoiceMeetingActivity(mAct, isShowExt, true);
        }
        /**
         * 门户请下软件跳转外部浏览器
         */
        else if ("openExtBrowser".equals(optName)) {
            // Only this branch and signin tolerate a null param. A missing url key yields an empty
            // string handed to the browser helper.
            if (param != null) {
                AndroidUtils.startBrowser(mAct, param.optString("url"));
            }
        }
        /**
         * 公共号中待办点击跳转详情
         */
        else if ("detailTask".equals(optName)) {
            // fromId is read as the task id; a missing key gives an empty string rather than null.
            String taskId = param.optString("fromId");
            ActivityIntentTools.gotoDetailTaskActivity(mAct, taskId);
        }
        /**
         * 公共号中待办点击跳转新建待办
         */
        else if ("createTask".equals(optName)) {
            // Task creation, the task list and enterprise authentication open with no extras and
            // ignore param.
            ActivityIntentTools.gotoActivityNotFinish(mAct, CreateTaskFragment.class);
        }
        /**
         * 公共号中待办点击跳转待办详情评论
         */
        else if ("discussTask".equals(optName)) {
            String taskId = param.optString("fromId");
            ActivityIntentTools.gotoDiscussTaskActivity(mAct, taskId);
        }
        /**
         * 公共号中待办点击跳转待办列表
         */
        else if ("showTask".equals(optName)) {
            ActivityIntentTools.gotoActivityNotFinish(mAct, TodoActivity.class);
        }
        /**
         * 公共号中点击跳转至企业认证页
         */
        else if ("enterpriseAuth".equals(optName)) {
            ActivityIntentTools.gotoActivityNotFinish(mAct, CompanyAuthenticationActivity.class);
        }
        /**
         * 公共号中点击验证设备
         */
        else if ("verifyDevice".equals(optName)) {
            // The bound phone stored in user preferences is handed to the trusted-device screen.
            TrustedDevicePhoneActivity.actionToTrustedValid(mAct, UserPrefs.getBindPhone());
        }
        /**
         * 公共号中点击跳转免费电话
         */
        else if (optName.equals("callWaiting")) {
            // Opens the free-call screen with a null second argument and an empty third argument.
            FreeCallWaitingActivity.actionCallingFree(mAct, null, "");
        }
        /**
         * 跳转至管理后台
         */
        else if ("orgManagement".equals(optName)) {
            // Non-admins get no screen and no message.
            if (Me.get().isAdmin()) {
                ActivityIntentTools.gotoActivityNotFinish(mAct, NavOrgManagementActivity.class);
            }
        }
        /**
         * 跳转至应用详情
         */
        else if ("appDetail".equals(optName)) {
            String appId = param.optString("appId");
            String appName = param.optString("appName");
            boolean closeWebView = param.optBoolean("closeWebView", false);
            // When closeWebView is true, the current screen is finished before the detail screen
            // is started from it; otherwise the current screen stays beneath.
            if (closeWebView) {
                mAct.finish();
            }
            ActivityIntentTools.gotoAppDetailActivity(mAct, appId, appName);
        }
        /**
         * 创建企业
         */
        else if ("createTeam".equals(optName)) {
            String name = param.optString("name");
            Bundle bundle = new Bundle();
            String mPhone = UserPrefs.getBindPhone();
            // The bound phone is preferred; when blank, the login account fills mPhone, and the
            // stored password travels in the bundle too.
            if (StringUtils.isBlank(mPhone)) {
                mPhone = UserPrefs.getLoginAccount();
            }
            String password = UserPrefs.getPassword();
            bundle.putString("mPhone", mPhone);
            bundle.putString("password", password);
            bundle.putString("BUNDLE_CREATE_COMPANY_NAME", name);
            //跳转来源：登陆页
            bundle.putString("INTENT_FROMWHERE", "landingPage");
            ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, CreateEnterpriseActivity.class, bundle);
        }
    }

    public static void gotoMyFile(Activity mAct, String tag) {
        // A null tag does nothing, and mycomputer opens the document helper directly. Three other
        // tags map to localised directory names, and any other tag leaves dir null, so no screen
        // opens.
        String dir = null;
        if (tag != null) {
            if (tag.equals("mycomputer")) {
                DocFileUtil.gotoDocumentHelper(mAct);
            } else {
                if (tag.equals("myupload")) {
                    dir = AndroidUtils.s(R.string.myfile_upload_byme);
                } else if (tag.equals("mydownload")) {
                    dir = AndroidUtils.s(R.string.myfile_download_byme);
                } else if (tag.equals("mystow")) {
                    dir = AndroidUtils.s(R.string.myfile_collection_byme);
                }

                if (dir != null) {
                    DocFileUtil.gotoMyFileOperationClassifyActivity(mAct, dir);
                }
            }
        }
    }

    /**
     * 广告详情不是http链接时，上报广告点击
     *
     * @param ad
     */
    public static void clickedAdExcludeHttp(final CommonAd ad) {

        // Reporting happens only for an ad with a key and a non-null detail URL that StringUtils
        // does not classify as http.
        if (ad != null && ad.key != null && ad.detailUrl != null && !StringUtils.isHttpUrl(ad.detailUrl)) {
            // The key is copied into a final local so the anonymous task can capture it.
            final String key = ad.key;
            // Work is handed to TaskManager under the ad key; success and fail are empty, so the
            // report's outcome is ignored and the caller never learns of errors.
            TaskManager.runInConcurrentTaskManager(key, new TaskManager.TaskRunnable<String>() {

                @Override
                public void success(String data) {
                }

                @Override
                public void run(String data) throws AbsException {
                    // The inner request carries only the key, and the reply is parsed into a
                    // generic OpenResponse that nothing reads.
                    AdInnerRequest request = new AdInnerRequest();
                    request.key = key;
                    HttpRemoter.doRemote(request, new OpenResponse());
                }

                @Override
                public void fail(String data, AbsException exception) {
                }
            });
        }
    }

    public static void gotoLightAppWithAppId(Activity mAct, String lightappid, String url) {
        //没有appid时直接打开url
        if (StringUtils.isStickBlank(lightappid)) {
            if (!StringUtils.isStickBlank(url)) {
                ActivityUtils.gotoNewsWebActivity(mAct, url, "");
            }
        } else {
            XtMenu xt = new XtMenu();
            xt.setAppid(lightappid);
            xt.setUrl(url);
            //打开应用
            LightAppJump.gotoNewsWebViewActivity(mAct, xt);
        }
    }

    public static void gotoLightAppWithAppId(Activity mAct, String lightappid, String titlename, String url) {
        //没有appid时直接打开url
        if (StringUtils.isStickBlank(lightappid)) {
            if (!StringUtils.isStickBlank(url)) {
                ActivityUtils.gotoNewsWebActivity(mAct, url, titlename);
            }
        } else {
            XtMenu xt = new XtMenu();
            xt.setAppid(lightappid);
            xt.setName(titlename);
            xt.setUrl(url);
            //打开应用
            LightAppJump.gotoNewsWebViewActivity(mAct, xt);
        }
    }
}
