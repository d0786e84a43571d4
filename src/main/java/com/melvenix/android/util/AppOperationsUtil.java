/*
 * Routes taps on app center entries to the right screen, and keeps the app list, admin status and
 * public account subscriptions in step with the server. openApp is the entry point. It tries
 * special web pages first, then an installed native package, then built-in screens through
 * onClickedApp, and otherwise dispatches by app type to web views, public account chats or an
 * install dialog. Public account lookups read the local person store and fall back to a network
 * fetch, after which openPublicAccount subscribes and opens a chat or info page. App list
 * refreshes compare stored timestamps and share one AtomicBoolean guard, so queryAppTask and
 * queryApp never run two list requests at once. The rest renders tag labels into reused views,
 * styles clickable text that notifies the admin, and wraps config preferences.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.QrCodeCameraPreviewActivity;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.xtapp.AppAdminChangeEvent;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.baseview.impl.AppCenterItemHolder;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendAdminMessageRequest;
import com.dornemex.eas.eclite.message.openserver.xtapp.UserPanelAppsReq;
import com.dornemex.eas.eclite.message.openserver.xtapp.UserPanelAppsResp;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.ui.common.AppCenterHolder;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helpers only; the one piece of mutable state shared between calls is isCurrentUpdateApp.
 */
public class AppOperationsUtil {

    /**
     * Set while an app list request is in flight. queryAppTask and queryApp claim it with
     * compareAndSet(false, true), so a caller that loses the race does nothing instead of sending
     * a duplicate request. queryAppTask clears it after its call returns, and queryApp clears it
     * in the response callback.
     */
    private static AtomicBoolean isCurrentUpdateApp = new AtomicBoolean(false);

    /**
     * Actions that openPublicAccount applies once an account's details are known. NONE does
     * nothing. OPEN subscribes if needed and opens a chat. ADD only subscribes if needed. INFO
     * shows the info page without subscribing.
     */
    public static final int PUBLIC_NONE = 0;
    public static final int PUBLIC_OPEN = 1;
    public static final int PUBLIC_ADD = 2;
    public static final int PUBLIC_INFO = 3;

    /**
     * Launches a built-in screen chosen by app id and records a tracking event. Returns true when
     * the id matched one of the five handled ids and false for any other id, so openApp can fall
     * back to its generic message.
     */
    public static boolean onClickedApp(Activity mActivity, PortalModel portalModel) {
        boolean res = false;

        // Opening the check-in screen also clears the sign-in "new" preference flag.
        if ("900001".equals(portalModel.getAppId())) {
            Intent intent = new Intent();
            intent.setClass(mActivity, MobileCheckInActivity.class);
            mActivity.startActivity(intent);
            // 事件统计
            TrackUtil.traceEvent("app_signin_open");
            AppPrefs.setIsSignNew(false);
            res = true;
        } else if ("900002".equals(portalModel.getAppId())) {
            ActivityIntentTools.gotoActivityNotFinish(mActivity, TodoActivity.class);
            // 事件统计
            TrackUtil.traceEvent("app_tasks_open");
            res = true;
        } else if ("900003".equals(portalModel.getAppId())) {
            // 我的文件
            if (TeamPrefs.geMyFileGuide()) {
                TeamPrefs.setMyFileGuide(false);
                Intent guideIntent = new Intent(mActivity, MyFileTmpActivity.class);
                mActivity.startActivity(guideIntent);
            } else {
                Intent fileListIntent = new Intent(mActivity, MyFileActivity.class);
                // The file list gets its title from resources and a fromApplication marker.
                fileListIntent.putExtra("titleName", mActivity.getResources().getString(R.string.myfile));
                fileListIntent.putExtra("fromApplication", true);
                mActivity.startActivity(fileListIntent);
            }
            TrackUtil.traceEvent("app_myfile");
            res = true;
        } else if ("103".equals(portalModel.getAppId())) {
            // The unread shared count travels as a string under "count"; for example, 7 unread
            // becomes "7".
            Bundle bundle = new Bundle();
            bundle.putString("count", String.valueOf(RuntimeConfig.getUnreadShared()));
            SchemeOutUtil.SharedEnum commonType = SchemeOutUtil.SharedEnum.START;

            SchemeOutUtil.gotoCommon(mActivity, bundle, commonType);
            TrackUtil.traceEvent("application_yzj");
            AppPrefs.setIsSignNew(false);
            res = true;
        } else if ("800001".equals(portalModel.getAppId())) {
            mActivity.startActivity(new Intent(mActivity, QrCodeCameraPreviewActivity.class));
            TrackUtil.traceEvent("shortcut_scan_open", "+号打开");
            res = true;
        }

        return res;
    }


    /**
     * Handles a tap in a fixed order and stops at the first step that opens something: special
     * detail page, installed package, built-in screen, then type-specific handling. A null model
     * is ignored.
     */
    public static void openApp(Activity mActivity, PortalModel portalModel) {
        if (portalModel == null) {
            return;
        }

        // For the check-in id, the detail URL gets a query with the current admin flag and the
        // user's open_eid appended, e.g. the detail URL followed by "?isAdmin=true&eid=" and the
        // eid.
        if ("900001".equals(portalModel.getAppId())) {//签到拼接参数isAdmin eid

            String appendStr = "?isAdmin=" + Me.get().isAdmin()
                    + "&eid=" + Me.get().open_eid;
            boolean isNewUser = false;
            // The check-in guide page opens only when all three hold: a detail URL exists, the
            // user's activation time is after the fixed cutoff, and the guide preference is still
            // set. The preference is then cleared, so the page opens once.
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(portalModel.getDetailURL()))
                isNewUser = isNewUser("2016-12-01 00:00:00") && TeamPrefs.getCheckInGuide();//12月1日之后激活的就是新用户

            if (isNewUser) {
                TeamPrefs.setCheckInGuide(false);
                LightAppJump.openOnlyUrlInWebView(mActivity, portalModel.getDetailURL() + appendStr, portalModel.getAppName());
                return;
            }
        } else {
            boolean isNewUser = false;
            // For any other app, the detail page opens only when a detail URL exists,
            // isTooLowPerson passes for the stored control count plus one, and the user is an
            // admin. No preference is cleared here, so this can repeat on every tap.
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(portalModel.getDetailURL()))
                isNewUser = XTPersonDataHelper.getInstance().isTooLowPerson(TeamPrefs.getLappcontrollnum() + 1) && Me.get().isAdmin();
            if (isNewUser) {
                LightAppJump.openOnlyUrlInWebView(mActivity, portalModel.getDetailURL(), portalModel.getAppName());
                return;
            }
        }

        // A declared package that is installed on the device takes priority over every web or
        // built-in route.
        if (StringUtils.hasText(portalModel.getPackageName())
                && PortalUtil.getInstance(mActivity).isAppInstalled(portalModel.getPackageName())) {
            PortalUtil.getInstance(mActivity).startActivity(portalModel.getPackageName(), portalModel.getAppType());
        } else if (portalModel.getAppType() != 1
                || !onClickedApp(mActivity, portalModel)) {
            // Reached for any type other than 1, or for type 1 when onClickedApp matched no id.
            // Such a type 1 app matches none of the branches below and ends in the toast.
            if (portalModel.getAppType() == 2) {
                // Type 2 opens its web URL, not the detail URL used above.
                LightAppJump.openOnlyUrlInWebView(mActivity, portalModel.getWebURL(), portalModel.getAppName());

            } else if (portalModel.getAppType() == 4) {

                /**
                 * 将客服群成员添加到系统通讯录
                 * */
                if ("10531".equals(portalModel.getAppId())) {
                    /**
                     * 增加6.0权限委托
                     * */
                    if (Build.VERSION.SDK_INT >= 23) {
                        // From API 23 the contacts permission is a runtime permission. Without it,
                        // the permission is requested with request code 2001 and the cleanup of
                        // existing contacts is skipped for this tap.
                        if (!PermissionUtil.hasPermission(mActivity, "android.permission.READ_CONTACTS")) {
                            PermissionUtil.requestPermissions(mActivity, 2001, "android.permission.READ_CONTACTS");
                        } else {
                            //删除联系人中已经存在但不符合规定的数据
                            ContactUtil.checkContactsAndDel(mActivity, AndroidUtils.s(R.string.light_app_6), "01000000001");//客服phones
                        }
                    } else {
                        //删除联系人中已经存在但不符合规定的数据
                        ContactUtil.checkContactsAndDel(mActivity, AndroidUtils.s(R.string.light_app_6), "01000000001");//客服phones
                    }
                    //添加客服群联系人
                    ContactUtil.addGroupContacts(AndroidUtils.s(R.string.light_app_6), "01000000001", "02000000002", "01000000003");
                }

                // Type 4 apps open in the news web view, identified only by name and app id; the
                // id is passed as a string.
                XtMenu xtMenu = new XtMenu();
                xtMenu.setName(portalModel.getAppName());
                xtMenu.setAppid(String.valueOf(portalModel.getAppId()));
                LightAppJump.gotoNewsWebViewActivity(mActivity, xtMenu);

            } else if (portalModel.getAppType() == 5) {
                // Type 5 apps are public accounts. The portal's pid is opened with PUBLIC_OPEN,
                // which subscribes first when the stored subscribe value is 1.
                AppOperationsUtil
                        .gotoPublicChatActivity(mActivity, portalModel.getPid(),
                                AppOperationsUtil.PUBLIC_OPEN);
            } else if (portalModel.getAppType() == 3) {
                // Type 3 apps only show the install dialog; nothing opens until the user confirms.
                AppOperationsUtil.showInstallDialog(mActivity, portalModel);
            } else {
                ToastUtils.showMessage(mActivity, mActivity.getString(R.string.toast_50));
            }
        }
    }

    /**
     * Shows a public account's info page. Stored details are used when present; otherwise the
     * details are fetched, and that path reaches the same page through openPublicAccount with
     * PUBLIC_INFO.
     */
    public static void gotoPublicInfoActivity(final Activity activity, String pid) {
        PersonDetail personDetail = XTPersonDataHelper.getInstance()
                .getPersonDetail(pid);
        if (personDetail == null) {
            getPublicById(activity, pid, PUBLIC_INFO);
        } else {
            ActivityIntentTools.gotoPublicInfoActivity(activity,
                    pid, personDetail);
        }
    }


    /**
     * Opens account pid with the given PUBLIC_* state and no callback.
     */
    public static void gotoPublicChatActivity(final Activity activity, String pid,
                                              final int public_state) {
        gotoPublicLogic(activity, pid, public_state, null);
    }

    /**
     * Same as above, but hands the resolved details to callback; gotoPublicLogic decides when it
     * fires.
     */
    public static void gotoPublicChatActivity(final Activity activity, String pid,
                                              final int public_state,
                                              Callback callback) {
        gotoPublicLogic(activity, pid, public_state, callback);
    }


    /**
     * With stored details, applies public_state first and calls back afterwards. Otherwise
     * everything is deferred to getPublicById, where the callback fires before the account is
     * opened. If the fetch fails, neither the action nor the callback happens.
     */
    private static void gotoPublicLogic(final Activity activity, String pid,
                                        final int public_state,
                                        Callback callback) {
        PersonDetail personDetail = XTPersonDataHelper.getInstance()
                .getPersonDetail(pid);
        if (personDetail != null) {
            openPublicAccount(activity, personDetail, public_state);
            if (callback != null) {
                callback.onSuccess(personDetail);
            }
        } else {
            getPublicById(activity, pid, public_state, callback);
        }
    }


    /**
     * Fetch-and-open without a callback, used by the info path.
     */
    private static void getPublicById(final Activity activity, String pid, final int public_state) {
        getPublicById(activity, pid, public_state, null);
    }


    /**
     * Requests the account's details. On a successful response with a non-null model, it calls
     * back, stores the model if it is new, and then applies public_state.
     */
    public static void getPublicById(final Activity activity, String pid,
                                     final int public_state, final Callback callback) {
        PublicAccountRequest request = new PublicAccountRequest(pid);
        NetInterface
                .doHttpRemote(activity, request, new PersonIsManagerDetailResponse(),
                        new AsynCallback<Response>() {
                            @Override
                            public void callback(Response result) {
                                // A failed response or a null model ends silently: no callback, no
                                // caching and no navigation.
                                if (result.isOk()) {
                                    final PersonDetail model = ((PersonIsManagerDetailResponse) result)
                                            .getPersonDetail();
                                    if (model != null) {
                                        if (callback != null) {
                                            callback.onSuccess(model);
                                        }

                                        /**
                                         * 如果没有存过人员信息,那么就先存一下
                                         */
                                        PersonDetail other = XTPersonDataHelper.getInstance()
                                                .getPersonDetail(model.id);
                                        // Only a model with no stored entry is inserted, so an
                                        // existing row is kept even if the fetched copy differs.
                                        if (other == null) {
                                            XTPersonDataHelper.getInstance().insertOrUpdate(model);
                                        }

                                        // Applied last, after the callback and the caching step.
                                        openPublicAccount(activity, model, public_state);
                                    }
                                }
                            }
                        });
    }


    /**
     * Applies public_state to known details. A subscribe value of 1 starts a background
     * subscription for OPEN and ADD, and navigation does not wait for its result. Example:
     * subscribe 1 with PUBLIC_ADD only sends the subscription; subscribe 0 with PUBLIC_OPEN only
     * opens the chat.
     */
    private static void openPublicAccount(final Activity activity,
                                          PersonDetail personDetail,
                                          final int public_state) {
        if (personDetail.subscribe == 1
                && public_state != PUBLIC_NONE
                && PUBLIC_INFO != public_state) {
            remoteAttentionPublicAccount(activity, personDetail);
        }
        if (public_state == PUBLIC_OPEN) {
            // Accounts with manager 1 open the public account chat keyed by name and id; the
            // others open the regular chat with the full details.
            if (personDetail.manager == 1) {
                ActivityIntentTools.gotoPublicAccountChatActivity(activity,
                        personDetail.name, personDetail.id);
            } else {
                ActivityIntentTools.gotoChatActivity(activity, personDetail);
            }
        } else if (public_state == PUBLIC_INFO) {
            ActivityIntentTools.gotoPublicInfoActivity(activity,
                    personDetail.id, personDetail);
        }
    }


    /**
     * Sends a subscribe request with data 1 for the account. On success, subscribe is set to 0 in
     * memory and persisted, which stops openPublicAccount from sending it again. A failure leaves
     * both unchanged, so the next open retries.
     */
    public static void remoteAttentionPublicAccount(Activity activity, final PersonDetail personDetail) {
        SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setId(personDetail.id);
        request.setData(1);
        SubscribePublicAccountResponse response = new SubscribePublicAccountResponse();
        NetInterface.doHttpRemote(activity, request, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response result) {
                if (result.isOk()) {
                    personDetail.subscribe = 0;
                    XTPersonDataHelper.getInstance().changeSubscribe(
                            personDetail);
                }

            }
        });

    }


    /**
     * Shows a two-button dialog naming the app; only the confirm listener acts, by opening a
     * browser. A null model shows nothing.
     */
    public static void showInstallDialog(final Activity activity, final PortalModel portalModel) {
        if (portalModel != null) {
            MyDialogBase.onBtnClickListener listener = new MyDialogBase.onBtnClickListener() {

                @Override
                public void onBtnClick(View v) {
                    // The browser opens only when the download URL or the web URL is non-blank.
                    // Type 2 uses the web URL and every other type uses the download URL. Any
                    // exception from starting the browser is swallowed, so a failed launch gives
                    // no feedback.
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(portalModel.getAppDldURL())
                            || !com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(portalModel.getWebURL())) {
                        try {
                            if (portalModel.getAppType() == 2) {
                                com.dornemex.eas.eclite.ui.utils.AndroidUtils.startBrowser(activity, portalModel.getWebURL());
                            } else {
                                com.dornemex.eas.eclite.ui.utils.AndroidUtils.startBrowser(activity, portalModel.getAppDldURL());
                            }
                        } catch (Exception e) {

                        }
                    }

                }
            };
            DialogFactory.showMyDialog2Btn(activity, AndroidUtils.s(R.string.app_operation_1), AndroidUtils.s(R.string.app_operation_7)
                            + portalModel.getAppName() + AndroidUtils.s(R.string.app_operation_8),
                    AndroidUtils.s(R.string.app_operation_3), null, AndroidUtils.s(R.string.app_operation_4), listener);

        }
    }

    /**
     * Clickable span over one fixed range of a spannable, set up by filterStyle. A click shows the
     * admin-notify dialog, and confirming sends the default admin message.
     */
    public static class TextClickableSpan extends ClickableSpan {
        private Spannable s;
        private Activity activity;
        private int start;
        private int end;

        public TextClickableSpan(Activity activity, Spannable s, int start, int end) {
            this.s = s;
            this.activity = activity;
            this.start = start;
            this.end = end;
        }

        @Override
        public void onClick(View widget) {
            // Each click adds another background span over the same range before the dialog
            // appears.
            s.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogFactory.showMyDialog2Btn(activity, AndroidUtils.s(R.string.app_operation_1),
                    AndroidUtils.s(R.string.app_operation_2),
                    AndroidUtils.s(R.string.app_operation_3), null, AndroidUtils.s(R.string.app_operation_4), new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            sendAdminMessage(activity);
                        }
                    });
        }
    }


    /**
     * [向超级管理员发送通知]
     */
    public static void sendAdminMessage(Activity activity) {
        // Type "1" is the default used by both clickable paths in this file.
        sendAdminMessage(activity, "1");
    }

    /**
     * [向超级管理员发送通知]
     */
    public static void sendAdminMessage(final Activity activity, String type) {
        // Builds the request from the current user's open_eid and name plus the caller's type, and
        // sends it through the simple remoter. The result is reported only as a short toast, with
        // one string for failure and another for success.
        SendAdminMessageRequest request = new SendAdminMessageRequest();
        request.setEid(Me.get().open_eid);
        request.setType(type);
        request.setUserName(Me.get().name);
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response result) {
                if (!result.isOk()) {
                    com.dornemex.eas.eclite.ui.utils.T.showShort(activity, AndroidUtils.s(R.string.app_operation_5));
                } else {
                    com.dornemex.eas.eclite.ui.utils.T.showShort(activity, AndroidUtils.s(R.string.app_operation_6));
                }
            }
        });
    }

    /**
     * @param queryAppTime 时间戳----应用列表最后更新的时间
     */
    public static void queryListAppFromUserTask(String queryAppTime) {

        /**比较时间戳,如果新时间戳大于本地记录的时间,那么就更新*/
        String appLastUpdateTime = ShellSPConfigModule.getInstance()
                .getAppLastUpdateTime();
        // An empty stored time means the list was never loaded, so it is always fetched; otherwise
        // the new time must sort after the stored one.
        if (VerifyTools.isEmpty(appLastUpdateTime)) {
            queryAppTask(queryAppTime);
        } else {
            // Times are compared as strings, so both must share one fixed-width format; for
            // example, "1500" sorts before "999" and would be skipped. This path calls
            // queryAppTask without checking the flag first, and queryAppTask's own guard drops a
            // call that overlaps a running one.
            int time = queryAppTime.compareTo(appLastUpdateTime);
            if (time > 0) {
                queryAppTask(queryAppTime);
            }
        }
    }

    /**
     * 根据当前最大的时间戳来做相应的比对处理
     */
    public static void refreshAppCenterCustList(long appStartUpdateTime) {
        // A stored 0 means no time has been recorded yet. Both branches store the new time and
        // broadcast the change. Example: stored 100 and new 150 stores 150 and broadcasts; new 100
        // or 90 does nothing.
        long oldUpdateTime = ShellSPConfigModule.getInstance().getAppLastCustAllListUpdateTime();
        if (oldUpdateTime == 0) {
            ShellSPConfigModule.getInstance().setAppLastCustAllListUpdateTime(appStartUpdateTime);
            Context context = com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx();
            // The broadcast goes through LocalBroadcastManager, so only receivers registered in
            // this process for that action get it.
            Intent intent = new Intent("define_change_cust_applist");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (appStartUpdateTime > oldUpdateTime) {
            ShellSPConfigModule.getInstance().setAppLastCustAllListUpdateTime(appStartUpdateTime);
            Context context = com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx();
            Intent intent = new Intent("define_change_cust_applist");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }


    /**
     * 用于处理应用管理员数据发生了更改
     */
    public static void notifyAppAdminChange(final long appadmin_change_updatetime) {
        // Only a strictly newer time is acted on. The time is stored before the authority check,
        // so if the check fails, the same time will not trigger another check.
        if (appadmin_change_updatetime > TeamPrefs.getAdminChangeUpdateTime()) {
            TeamPrefs.setAdminChangeUpdateTime(appadmin_change_updatetime);
            AuthorityModel mAuthorityModel = new AuthorityModel();
            mAuthorityModel.isHasAppAuth(new AuthorityModel.ICallback() {
                @Override
                public void hasAppAuthoritySuccess(boolean appAuth) {
                    // On success the manager flag is stored first, then an AppAdminChangeEvent
                    // carrying the time is posted to the bus on the main thread. Failure is
                    // ignored.
                    TeamPrefs.setIsAppManager(appAuth);
                    AppAdminChangeEvent appAdminChangeEvent = new AppAdminChangeEvent();
                    appAdminChangeEvent.appadmin_change_updatetime = appadmin_change_updatetime;
                    BusProvider.getInstance().postOnMain(appAdminChangeEvent);
                }

                @Override
                public void hasAppAuthorityFail(String error) {
                }
            });
        }
    }

    /**
     * @param appLastUpdateTime 应用最后更新的时间戳
     */
    private static void queryAppTask(String appLastUpdateTime) {
        // Whoever wins compareAndSet runs the request; a concurrent caller returns at once. resp
        // is read as soon as doRemote returns. On success it stores the display control flag,
        // records the time only if it is non-blank, and tells listeners to reload the apps. The
        // flag is cleared on both success and failure.
        if (isCurrentUpdateApp.compareAndSet(false, true)) {//同步变量,与queryAppTask同步的函数,还包括queryApp
            UserPanelAppsReq req = new UserPanelAppsReq();
            UserPanelAppsResp resp = new UserPanelAppsResp();
            HttpRemoter.doRemote(req, resp);
            if (resp.isOk()) {
                TeamPrefs.setAppDisplayControl(resp.isAppDisplayCtrl());

                if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(appLastUpdateTime))
                    ShellSPConfigModule.getInstance().setAppLastUpdateTime(appLastUpdateTime);
                AppUtil.sendNotifyLoadNetAppsAction();
            }
            isCurrentUpdateApp.set(false);
        }
    }


    /**
     * 请求服务器更新应用列表
     *
     * @param appStartUpdateTime 时间戳
     */
    public static void QueryListAppFromUser(String appStartUpdateTime) {
        // Checking the flag up front skips the time lookup while a request runs. queryApp's
        // compareAndSet is still needed, because the flag can be claimed between this check and
        // that call.
        if (!isCurrentUpdateApp.get()) {
            /**计算时间差,如果时间差不大于0,那么就不更新*/
            String appLastUpdateTime = ShellSPConfigModule.getInstance()
                    .getAppLastUpdateTime();
            if (VerifyTools.isEmpty(appLastUpdateTime)) {
                queryApp(appStartUpdateTime);
            } else {
                // Same string comparison as queryListAppFromUserTask: the new time must sort after
                // the stored one.
                int time = appStartUpdateTime.compareTo(appLastUpdateTime);
                if (time > 0) {
                    queryApp(appStartUpdateTime);
                }
            }

        }
    }

    public static void queryApp(String appStartUpdateTime) {
        // Asynchronous counterpart of queryAppTask, and public, so callers can reach it without
        // the time check. The callback clears the flag before handling the result. The stored time
        // changes only on success, so after a failure the next call with a later time fetches
        // again.
        if (isCurrentUpdateApp.compareAndSet(false, true)) {//同步变量,与queryAppTask同步的函数,还包括queryApp
            UserPanelAppsReq req = new UserPanelAppsReq();
            UserPanelAppsResp resp = new UserPanelAppsResp();
            NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    isCurrentUpdateApp.set(false);
                    if (result.isOk()) {
                        TeamPrefs.setAppDisplayControl(resp.isAppDisplayCtrl());

                        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(appStartUpdateTime))
                            ShellSPConfigModule.getInstance().setAppLastUpdateTime(appStartUpdateTime);
                        AppUtil.sendNotifyLoadNetAppsAction();
                    }
                }
            });
        }
    }

    /**
     * Returns the comma-separated ids of stored apps of type 4 or 5 whose portal type is not 0.
     * Each id gets a leading comma and the first character is dropped at the end; for example, ids
     * 12 and 34 give ",12,34" and then "12,34". No match, or a null query result, gives an empty
     * string.
     */
    public static String getAppIds() {
        StringBuilder ids = new StringBuilder();
        XTAppChooseDaoHelper mPortalModelHelper = new XTAppChooseDaoHelper("");
        List<PortalModel> items = mPortalModelHelper.queryAll();
        if (items == null)
            return "";
        for (PortalModel item : items) {
            if ((item.getAppType() == 4 || item.getAppType() == 5)
                    && item.getPortalType() != 0) {
                ids.append(",");
                ids.append(item.getAppId());
            }
        }
        if (ids.length() > 0) {
            ids.replace(0, 1, "");
        }
        return ids.toString();
    }

    /**
     * Copies the text into a SpannableString so the spans go onto the copy, styles query there and
     * shows the result. LinkMovementMethod must be set for the ClickableSpan to receive taps.
     */
    public static void init(Activity activity, TextView tv, Spanned recordText, String query) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString style = new SpannableString(recordText);
        filterStyle(activity, style, query);
        tv.setText(style);
    }

    /**
     * A SpannableString argument resolves to this overload, the more specific one. This path
     * therefore highlights the manager task text through ActivityUtils instead of underlining
     * query. Tapping the highlight shows the same admin-notify dialog as TextClickableSpan.
     */
    public static void init(final Activity activity, TextView tv, SpannableString recordText, String query) {
        // 管理员任务高亮
        ActivityUtils.makeHigthLightTaskText(activity, tv, recordText, ActivityUtils.TASK_MANAGER, new HightLightTaskClickSpan.HightLightTaskClickListener() {
            @Override
            public void onClick(String s) {

                DialogFactory.showMyDialog2Btn(activity, AndroidUtils.s(R.string.app_operation_1), AndroidUtils.s(R.string.app_operation_2),
                        AndroidUtils.s(R.string.app_operation_3), null, AndroidUtils.s(R.string.app_operation_4),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View v) {
                                sendAdminMessage(activity);
                            }
                        });
            }
        });

    }


    /**
     * Styles only the first occurrence of query as a clickable, underlined, colored link. query
     * must occur in the text, because its index bounds every span. Example: text "ask admin" with
     * query "admin" gives index 4 and end 9.
     */
    public static void filterStyle(Activity activity, Spannable recordText, String query) {
        String sp = recordText.toString();
        int index = sp.indexOf(query);
        int end = index + query.length();
        // The clickable span gets the same range, so its onClick changes the background over
        // exactly the styled text.
        TextClickableSpan c = new TextClickableSpan(activity, recordText, index, end);
        recordText.setSpan(c, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recordText.setSpan(new UnderlineSpan(), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recordText.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recordText.setSpan(new ForegroundColorSpan(Color.parseColor("#1a85ff")), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    //获取新安装前的版本号
    public static int getOldVersionCode() {
        // Reads the code that setCurrentVersionCode last wrote under the same key.
        return AppSPConfigModule.getInstance().fetchInt("Melvenix_Version_Code");
    }

    //备份新安装的版本号
    public static void setCurrentVersionCode(int versionCode) {
        // Writes the key that getOldVersionCode reads back.
        AppSPConfigModule.getInstance().putInt("Melvenix_Version_Code", versionCode);
    }

    //记录是否第一次上传
    public static boolean isUploadApp() {
        // Reads the boolean written by setUploadApp.
        return AppSPConfigModule.getInstance().fetchBoolean("app_config_fister_upload");
    }

    //记录是否上传
    public static void setUploadApp(boolean isUpload) {
        // Writes the boolean read by isUploadApp.
        AppSPConfigModule.getInstance().putBoolean("app_config_fister_upload", isUpload);
    }

    //设置App的Config
    public static void setAppConfig(String key, String value) {
        // Stores a free-form string under the caller's key in AppSPConfigModule.
        AppSPConfigModule.getInstance().putString(key, value);
    }

    //获取App的Config
    public static String getAppConfig(String key) {
        // Returns what setAppConfig stored under key.
        return AppSPConfigModule.getInstance().fetchString(key);
    }

    /**
     * 显示应用标签
     *
     * @param appNotes 应用备注
     */
    public static void showAppTags(Context context, AppCenterItemHolder mHolder, String[] tags, String appNotes) {
        // Fills the holder's label container with up to three tags. Existing TextViews are reused
        // by position, and a new one is inflated with a 10 px right margin only when a slot is
        // missing. Null or empty tags hide the container.
        if (tags != null && tags.length > 0) {
            mHolder.appCenterListItemLabel.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView childView = (TextView) mHolder.appCenterListItemLabel.getChildAt(i);
                if (childView == null) {
                    childView = (TextView) LayoutInflater.from(context).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    mHolder.appCenterListItemLabel.addView(childView, params);
                }

                childView.setText(tags[i]);
            }
            // Extra children left from a recycled row are removed from index tags.length onward.
            // Example: 3 children and 1 tag removes 2. With 5 tags only 3 views exist, so nothing
            // is removed and the last 2 tags are not shown.
            int childCount = mHolder.appCenterListItemLabel.getChildCount();
            if (childCount > tags.length) {
                mHolder.appCenterListItemLabel.removeViews(tags.length, childCount - tags.length);
            }
        } else {
            mHolder.appCenterListItemLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Same logic as the AppCenterItemHolder version, but new slots inflate app_center_common_tag.
     */
    public static void showAppTags(Context context, AppCenterNormalViewHolder mHolder, String[] tags, String appNotes) {
        if (tags != null && tags.length > 0) {
            mHolder.appCenterListItemLabel.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView childView = (TextView) mHolder.appCenterListItemLabel.getChildAt(i);
                if (childView == null) {
                    childView = (TextView) LayoutInflater.from(context).inflate(R.layout.app_center_common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    mHolder.appCenterListItemLabel.addView(childView, params);
                }

                childView.setText(tags[i]);
            }
            int childCount = mHolder.appCenterListItemLabel.getChildCount();
            if (childCount > tags.length) {
                mHolder.appCenterListItemLabel.removeViews(tags.length, childCount - tags.length);
            }
        } else {
            mHolder.appCenterListItemLabel.setVisibility(View.GONE);
        }
    }


    /**
     * Same logic for AppCenterHolder, using the common_tag layout.
     */
    public static void showAppTags(Context context, AppCenterHolder holder, String[] tags, String appNotes) {
        if (tags != null && tags.length > 0) {//设置了 label
            holder.appCenterListItemLabel.setVisibility(View.VISIBLE);
            //循环显示 label
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView childView = (TextView) holder.appCenterListItemLabel.getChildAt(i);
                if (childView == null) {
                    childView = (TextView) LayoutInflater.from(context).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    holder.appCenterListItemLabel.addView(childView, params);
                }

                childView.setText(tags[i]);
            }
            int childCount = holder.appCenterListItemLabel.getChildCount();
            //出现了复用，需要将多余的label移除
            if (childCount > tags.length) {
                holder.appCenterListItemLabel.removeViews(tags.length, childCount - tags.length);
            }
        } else {//没有设置 label
            holder.appCenterListItemLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 显示应用标签,并高亮显示
     *
     * @param appNotes 应用备注
     */
    public static void showAppTagsWithHighLight(Context context, AppCenterItemHolder mHolder, String[] tags, String appNotes, String key) {
        // Like showAppTags, except each label is set to the result of VerifyTools.getHighLightText
        // for the tag, key and the high_text_color resource.
        if (tags != null && tags.length > 0) {
            mHolder.appCenterListItemLabel.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView childView = (TextView) mHolder.appCenterListItemLabel.getChildAt(i);
                if (childView == null) {
                    childView = (TextView) LayoutInflater.from(context).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    mHolder.appCenterListItemLabel.addView(childView, params);
                }

                childView.setText(VerifyTools.getHighLightText(tags[i], key, childView.getContext().getResources().getColor(R.color.high_text_color)));
            }
            // The same trimming of recycled extra labels as in showAppTags.
            int childCount = mHolder.appCenterListItemLabel.getChildCount();
            if (childCount > tags.length) {
                mHolder.appCenterListItemLabel.removeViews(tags.length, childCount - tags.length);
            }
        } else {
            mHolder.appCenterListItemLabel.setVisibility(View.GONE);
        }
    }


    /**
     * 显示应用标签,并高亮显示
     *
     * @param appNotes 应用备注
     */
    public static void showAppTagsWithHighLight(Context context, AppCenterHolder mHolder, String[] tags, String appNotes, String key) {
        // AppCenterHolder variant of the highlighting version, with the same three-slot limit and
        // trimming.
        if (tags != null && tags.length > 0) {
            mHolder.appCenterListItemLabel.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView childView = (TextView) mHolder.appCenterListItemLabel.getChildAt(i);
                if (childView == null) {
                    childView = (TextView) LayoutInflater.from(context).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    mHolder.appCenterListItemLabel.addView(childView, params);
                }

                childView.setText(VerifyTools.getHighLightText(tags[i], key, childView.getContext().getResources().getColor(R.color.high_text_color)));
            }
            int childCount = mHolder.appCenterListItemLabel.getChildCount();
            if (childCount > tags.length) {
                mHolder.appCenterListItemLabel.removeViews(tags.length, childCount - tags.length);
            }
        } else {
            mHolder.appCenterListItemLabel.setVisibility(View.GONE);
        }
    }


    /**
     * True only when the current user's cached details have an activeTime strictly after
     * dateCompare, both parsed as yyyy-MM-dd HH:mm:ss. Any exception, such as missing details or
     * an unparseable time, is logged and gives false, so an unknown user counts as not new.
     */
    public static boolean isNewUser(String dateCompare) {
        boolean isNewUser;
        try {
            PersonDetail personHaveUp = Cache.getPersonDetail(Me.get().id);
            // 激活时间晚于给定时间即为新用户
            isNewUser = com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils.parseDate(personHaveUp.activeTime, "yyyy-MM-dd HH:mm:ss")
                    .after(com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils.parseDate(dateCompare, "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
            isNewUser = false;
        }

        return isNewUser;
    }

    /**
     * Receives the resolved public account details from gotoPublicChatActivity or getPublicById;
     * it is not called when the fetch fails or returns no model.
     */
    public interface Callback {
        public void onSuccess(PersonDetail personDetail);
    }

}
