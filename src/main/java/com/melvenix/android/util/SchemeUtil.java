package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.org.renreto.base.ZlzBase;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.domain.User;
import com.melvenix.android.event.GroupFileSchemeEvent;
import com.melvenix.android.event.JoinToForwardEvent;
import com.melvenix.android.event.SchemeAppEvent;
import com.melvenix.android.event.UnKnownEvent;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.AppCategoryActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.AppCenterNetActivity;
import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SetBirthdayReminderRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.domain.LoginPersonTemp;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.dao.LoginUserDaoHelper;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.network.Response;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * @className: SchemeUtil
 * @packageName: com.melvenix.android.util
 * @Description: scheme工具类
 */
public class SchemeUtil {
    /**
     * Query-parameter keys read from chat and general links; the "draft" value pre-fills the chat
     * input, and only when it is not blank.
     */
    public static final String SHCEME_KEY_CHAT_DRAFT = "draft";
    public static final String SCHEME_KEY_CHAT_GROUPID = "groupId";
    public static final String SCHEME_KEY_CHAT_MSGID = "msgId";
    public static final String SCHEME_KEY_FUNC = "func";
    public static final String SCHEME_KEY_URL_PARAM = "urlparam";
    public static final String SCHEME_KEY_EID = "eid";
    public static final String SCHEME_KEY_PHONE = "phone";
    public static final String SCHEME_KEY_CHAT_USERID = "userId";
    /**
     * 团队创建界面使用
     * cloudhub://createteam?name=AAAA
     */

    public static final String SCHEME_CREATETEAM = "createteam";
    /**
     * Host for personal-setting links, which are handed to the SchemeListener together with their
     * func parameter.
     */
    public static final String SCHEME_PERSONALSETTING = "personalsetting";
    // 个人信息设置中id字段
    public static final String SCHEME_PROFILEID = "id";
    public static final String SCHEME_PERSONALSETTING_AVATAR = "avatar";
    public static final String SCHEME_PERSONALSETTING_USERNAME = "username";
    public static final String SCHEME_PERSONALSETTING_PHONE = "phone";
    public static final String SCHEME_PERSONALSETTING_DEPT = "dept";
    // 点对点聊天界面跳转
    public static final String SCHEME_CHAT = "chat";
    public static final String SCHEME_CHAT_DETAIL = "chatdetail";
    public static final String SCHEME_KEY_CHAT_PERSONID = "personId";
    /**
     * 真签到参数
     */
    public static final String SCHEME_KEY_SECRET = "secret";
    /**
     * The token value may carry its secret after a "|" separator, which checkSchemeUriFromApps
     * splits off.
     */
    public static final String SCHEME_KEY_TOKEN = "token";
    public static final String SCHEME_FILENAME = "filename";
    public static final String SCHEME_FILESIZE = "filesize";
    public static final String SCHEME_FILEEXT = "fileext";
    public static final String SCHEME_FILEID = "fileid";
    // scheme获取联系人的userId
    public static final String SCHEME_KEY_RECEIVERID = "receiverid";
    // 启动页面
    public static final String SCHEME_START = "start";
    public static final String SCHEME_KEY_START_COUNT = "count";
    // 话题
    public static final String SCHEME_TOPIC = "topic";
    public static final String SCHEME_STATUS = "status";

    /**
     * Prefix that isChatDetailSchemea and isGroupFileScheme put before a host name to test whether
     * a URL starts with that link.
     */
    public static final String SCHEME_LOCAL_APP = "cloudhub://";
    public static final String SCHEME_LOCAL = "local";
    public static final String SCHEME_LOCAL_CAMERA = "camera";
    public static final String SCHEME_LOCAL_GALLERY = "gallery";

    public static final String SCHEME_TODOLIST = "todolist";
    public static final String SCHEME_TODONew = "todonew";
    public static final String SCHEME_TODO = "todo";
    public static final String SCHEME_TODOMSG_SENDTIME = "scheme_todomsg_sendtime";

    // share指令
    public static final String SCHEME_SHARE = "share";
    public static final String SCHEME_KEY_SHARE_NETWORKID = "networkId";
    public static final String SCHEME_KEY_SHARE_APPNAME = "appName";
    public static final String SCHEME_KEY_SHARE_CONTENT = "content";
    public static final String SCHEME_KEY_SHARE_WEBPAGEURL = "webpageUrl";
    public static final String SCHEME_KEY_SHARE_TYPE = "title";
    public static final String SCHEME_KEY_SHARE_APPKEY = "appKey";
    public static final String SCHEME_KEY_SHARE_THUMBDATA = "thumbData";
    public static final String SCHEME_KEY_SHARE_SHARETYPE = "shareType";
    public static final String SCHEME_KEY_SHARE_APPID = "appId";

    // 邀请通讯录入口
    public static final String SCHEME_INVITE = "invite";
    public static final String SCHEME_AT_APP = "atapp";

    // 语音会议
    public static final String SCHEME_VOICEMEETING = "voicemeeting";

    public static final String SCHEME_KEY_ATTENDSETID = "attendSetId";
    public static final String SCHEME_KEY_CHECKPOINTADDRESS = "address";
    public static final String SCHEME_KEY_CHECKPOINTFEATURENAME = "positionName";
    public static final String SCHEME_KEY_CHECKPOINTLAT = "latitude";
    public static final String SCHEME_KEY_CHECKPOINTLON = "longitude";

    // 云之家会议发起界面
    public static final String SCHEME_VOICEMETTING_APP = "voicemeetingapp";
    // 视频会议APP
    public static final String SCHEME_VIDEO_APP = "videoapp";
    public static final String SCHEME_TAKE_PHOTO_APP = "takephotoapp";
    public static final String SCHEME_PHOTO_APP = "photoapp";
    public static final String SCHEME_LIVE_APP = "liveapp";
    public static final String SCHEME_TRACELESS_APP = "tracelessapp";
    public static final String SCHEME_MY_FILE_APP = "myfileapp";
    public static final String SCHEME_ENTERPRISE_CLOUD_DISK_APP = "enterprisedisk";//企业云盘

    public static final String SCHEME_LOCATION_APP = "locationapp";


    /**
     * 获取群文件列表
     */
    public static final String SCHEME_GROUP_FILE = "groupfile";

    // 企业认证
    public static final String SCHEME_ENTERPRISEAUTH = "enterpriseauth";

    // 轻应用
    public static final String SCHEME_LIGHTAPP = "lightapp";
    /**
     * Light-app link parameters: appid picks the app and urlparam is passed on as the page URL.
     */
    public static final String SCHEME_KEY_LIGHTAPP_APPID = "appid";
    public static final String SCHEME_KEY_LIGHTAPP_URLPARAM = "urlparam";
    // 轻应用品牌
    public static final String SCHEME_APPBRAND = "appbrand";
    /**
     * App-brand link parameters. brandtype is parsed as an integer: 0 opens the category screen,
     * and anything else, including a missing or non-numeric value, opens the networked app center.
     */
    public static final String SCHEME_KEY_APPBRAND_ID = "brandid";
    public static final String SCHEME_KEY_APPBRAND_NAME = "brandname";
    public static final String SCHEME_KEY_APPBRAND_LOGO = "brandlogo";
    public static final String SCHEME_KEY_APPBRAND_TYPE = "brandtype";

    // 轻应用目录
    public static final String SCHEME_APP_CATEGORY = "appcategory";
    // 轻应用应用详情
    public static final String SCHEME_APP_DETAIL = "appdetail";
    /**
     * Parameters of appcategory and appdetail links; both appid constants hold the same key.
     */
    public static final String SCHEME_KEY_APP_TAGID = "tagid";
    public static final String SCHEME_KEY_APP_TAGNAME = "tagname";
    public static final String SCHEME_KEY_APP_APPID = "appid";
    public static final String SCHEME_KEY_APP_APPNAME = "appname";

    public static final String SCHEME_SMS_NOTIFY_APP = "smsnotifyapp";//短信提醒应用

    public static final String SCHEME_FREE_CALL = "freecall";//免费通话

    // 获取组织列表
    public static final String SCHEME_ORGLIST = "orglist";
    // 人员详情
    public static final String SCHEME_KEY_TO_USERINFO = "profile";
    public static final String SCHEME_KEY_TO_PERSONINFO = "personinfo";
    // 邀请同事
    public static final String SCHEME_KEY_TO_INVITE = "invite";

    /**
     * Hosts compared case-insensitively in parseSchemeUri; the three zlz hosts pass their "id"
     * parameter to the ZlzBase action handler.
     */
    public static final String SCHEME_JOIN_TO_FORWARD = "jointoforward";
    public static final String SCHEME_ZLZ_ZUOYE = "zlz_zuoye";
    public static final String SCHEME_ZLZ_JIASHU = "zlz_jiashu";
    public static final String SCHEME_ZLZ_BREAK_AUTH = "zlz_break_auth";
    public static final String SCHEME_LIVE_VIDEO = "live";

    /**
     * Request code used when a profile or personinfo link opens the person screen for a result.
     */
    public static int REQ_TO_PERSONINFO = 1;

    public static String SCHEME_PARAM_RED_PACKET = "redPacket";


    /**
     * Matches by substring, so the marker counts anywhere in the string, whether addVerified
     * appended it or it was already part of the link; null gives false.
     */
    public static boolean isVerified(String value) {
        if (value == null) {
            return false;
        }
        return value.contains(SCHEME_KEY_VERIFIED) ? true : false;
    }

    /**
     * 已验证标记，验证过的scheme会带上此参数
     */
    public static final String SCHEME_KEY_VERIFIED = "verified=1";

    /**
     * 给uri增加验证的后缀
     *
     * @param uri
     * @return
     */
    public static String addVerified(String uri) {
        if (uri == null) {
            return null;
        }
        if (uri.contains("?")) {
            uri += "&" + SCHEME_KEY_VERIFIED;
        } else {
            uri += "?" + SCHEME_KEY_VERIFIED;
        }
        return uri;
    }

    /**
     * 是否需要验证
     *
     * @return
     */
    public static boolean isNeedVerifyScheme(Activity activity) {
        // Returns true only when the launching intent's URI carries a non-blank token, after
        // starting checkSchemeUriFromApps with verification on; every other case returns false.
        boolean ret = false;
        if (activity != null) {
            // 判断是否需要验证
            Intent intent = activity.getIntent();
            if (intent != null) {
                // The data string is the raw link that launched the activity; without one, nothing
                // is checked.
                String schemeUri = intent.getDataString();
                if (schemeUri != null) {
                    String token = getSchemeValueByKey(schemeUri, SCHEME_KEY_TOKEN);
                    String eid = getSchemeValueByKey(schemeUri, SCHEME_KEY_SHARE_NETWORKID);

                    // A token in the link asks to sign in as a given user, so the session check
                    // and any re-login start here.
                    if (!StringUtils.isStickBlank(token)) {
                        checkSchemeUriFromApps(activity, schemeUri, true);
                        ret = true;
                    } else {// 没有token字段且未登录时，跳到启动页

                        // StartActivity itself is skipped, so a link without a token does not send
                        // the start screen back to itself.
                        if (!(activity instanceof StartActivity)) {
                            boolean isLogin = false;
                            // The user counts as logged in only when both the stored token and the
                            // token secret are non-empty; otherwise the link is forwarded to the
                            // start screen.
                            if ((!TextUtils.isEmpty(UserPrefs.getToken()))
                                    && (!TextUtils.isEmpty(UserPrefs.getTokenSecret()))) {
                                isLogin = true;
                            }

                            if (!isLogin) {
                                ActivityIntentTools.gotoStartActivity(activity, Uri.parse(schemeUri));
                            }

                        }

                    }
                }

            }
        }

        return ret;
    }

    /**
     * Reads one query parameter. A null URI or key yields null, and so does a missing key.
     */
    public static String getSchemeValueByKey(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * String form of the lookup, which parses the string on each call; callers reading several
     * keys from one link can parse it once and use the Uri overload.
     */
    public static String getSchemeValueByKey(String schemeUri, String key) {
        if (schemeUri == null || key == null) {
            return null;
        }
        String value = null;
        Uri uri = Uri.parse(schemeUri);
        if (uri != null) {
            value = uri.getQueryParameter(key);
        }
        return value;
    }

    /**
     * Reads the func parameter used by local and personal-setting links.
     */
    public static String getSchemeFunc(Uri uri) {
        return getSchemeValueByKey(uri, SCHEME_KEY_FUNC);
    }

    public static void checkSchemeUriFromApps(final Context context, final String uri, final boolean ifNeedVerify) {
        if (uri == null) {
            return;
        }
        // A URI already marked by addVerified has been through login, so a link reopened with the
        // marker after loginNormalUpdatePerson is not checked a second time.
        if (isVerified(uri)) {
            return;
        }
        Uri schemeUri = Uri.parse(uri);
        String token = getSchemeValueByKey(schemeUri, SCHEME_KEY_TOKEN);
        // The raw token is saved before it is split, so the stored value still holds any "|secret"
        // part.
        if (!TextUtils.isEmpty(token)) {
            AppPrefs.setSchemeTokenAndSecret(token);
        }
        String eid = getSchemeValueByKey(schemeUri, SCHEME_KEY_SHARE_NETWORKID);
        String appid = getSchemeValueByKey(schemeUri, SCHEME_KEY_SHARE_APPID);
        // The app id is stored whether or not the link had one.
        AppPrefs.setSchemeAppId(appid);
        String tokenSecret = null;
        // Splits "token|secret" at the first "|": "abc|def" gives token "abc" and secret "def".
        // With no "|", or with one at index 0, the whole value stays the token and the secret
        // stays null.
        if (token != null) {
            int index = token.indexOf("|");
            if (index > 0) {
                tokenSecret = token.substring(index + 1);
                token = token.substring(0, index);
            }
        }
        // Decides whether the link's token and network id match the current local session, in
        // which case no new login is needed.
        boolean canMain = AccountUtil.getInstance().isSameLocalToken(token, eid);

        if (canMain) {
            // From the start screen, a matching session goes straight to the home screen with the
            // original link; from any other screen, only the service URL is initialized and that
            // screen stays open.
            if (context instanceof StartActivity) {
                ActivityIntentTools.gotoHomeMainActivity((Activity) context, schemeUri);
            } else {
                ECUtils.initXTServiceURL();
            }
        } else {
            // For a different or missing session, the current user is logged out and the saved
            // user name and password are blanked in both the shell config and UserPrefs before any
            // new login.
            UserManager.logoutUser(context.getApplicationContext());
            ShellSPConfigModule.getInstance().setUserName("");
            ShellSPConfigModule.getInstance().setPassword("");
            UserPrefs.setLoginAccount("");
            UserPrefs.setPassword("");
            // With verification off, the method stops after logout. The token login runs only from
            // StartActivity, because the login helpers cast the context to Activity; other screens
            // forward the link to the start screen instead.
            if (ifNeedVerify) {
                if (context instanceof StartActivity) {
                    // appId 为 9803 时走第三方 token 登录
                    if ("9803".equals(appid)) {
                        // This login passes the token and secret with fixed type and flag
                        // arguments. Its success and init-failure callbacks both continue as a
                        // normal login, since a failed init still counts as signed in.
                        ThirdpartyAccountUtil.startLoginBy3rdToken((Activity) context, token, tokenSecret, "WECHAT", null,
                                "0", eid, new ThirdpartyAccountUtil.LoginByThirdTokenListener() {
                                    @Override
                                    public void onLoginSuccessInitOK() {
                                        loginNormalUpdatePerson(context, uri, false);
                                    }

                                    @Override
                                    public void onLoginSuccessInitFailed() {
                                        loginNormalUpdatePerson(context, uri, false);
                                    }

                                    @Override
                                    public void onLoginFailed(Response rep) {
                                        // On failure, the error is shown and the login screen
                                        // opens on its phone-login fragment; local data is also
                                        // cleared unless the typed user name belongs to a normal
                                        // server.
                                        ToastUtils.showMessage(context, rep.getError().getErrorMessage());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("extra_show_fagment",
                                                PhoneLoginFragment.class.getSimpleName());
                                        ActivityIntentTools.gotoActivityWithBundle(context, LoginActivity.class, bundle);
                                        String userName = UserPrefs.getCurrentInputUserName();
                                        if (!AppPrefs.isNormalServer(userName)) {
                                            ECUtils.logoutAndClearData(context);
                                        }
                                    }

                                    @Override
                                    public void onLoginCancel() {

                                    }
                                }, true);
                    } else {
                        // Default path for every other app id, with the same outcomes as the
                        // branch above: both success callbacks continue to
                        // loginNormalUpdatePerson, and failure shows the message and opens phone
                        // login.
                        startLoginByToken(context, token, tokenSecret, eid, appid, new LoginByTokenListener() {
                            @Override
                            public void onLoginSuccessInitOK() {
                                loginNormalUpdatePerson(context, uri, false);
                            }

                            @Override
                            public void onLoginSuccessInitFailed() {
                                loginNormalUpdatePerson(context, uri, false);
                            }

                            @Override
                            public void onLoginFailed(String error) {
                                ToastUtils.showMessage(context, error);
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_show_fagment",
                                        PhoneLoginFragment.class.getSimpleName());
                                ActivityIntentTools.gotoActivityWithBundle(context, LoginActivity.class, bundle);
                                // Same clean-up rule as the other failure path: data is cleared
                                // only when the current input user name is not on a normal server.
                                String userName = UserPrefs.getCurrentInputUserName();
                                if (!AppPrefs.isNormalServer(userName)) {
                                    ECUtils.logoutAndClearData(context);
                                }
                            }

                            @Override
                            public void onLoginCancel() {

                            }
                        }, true);
                    }
                } else {
                    ActivityIntentTools.gotoStartActivity(context, schemeUri);
                }

            }
        }
    }

    /**
     * Refreshes the person data and, once the update succeeds, opens the home screen with the link
     * plus the verified marker, so the link runs in the new session without being re-checked.
     * Cancel does nothing, and the context is cast to Activity, so it must be one.
     */
    private static void loginNormalUpdatePerson(final Context context, final String schemeUri, boolean isShowLoading) {
        ActivityIntentTools.updatePersonInfoFirstThenIn(context, schemeUri, new UpdatePersonInfoListener() {
            @Override
            public void onUpdateOK() {
                ActivityIntentTools.gotoHomeMainActivity((Activity) context, Uri.parse(addVerified(schemeUri)));
            }

            @Override
            public void onUpdateCancel() {

            }
        }, true, isShowLoading);
    }

    /**
     * 真签到登陆
     */
    public static Chain startLoginByToken(final Context context, final String token, final String tokenSecret,
                                          String eid, String appId, final LoginByTokenListener loginByTokenListener, final boolean isShowLoading) {
        // Shows a loading dialog first; each terminal callback below dismisses it under the same
        // flag, whether the login succeeds, fails or is cancelled.
        if (isShowLoading) {
            LoadingDialog.getInstance().showLoading(
                    context, context.getString(R.string.ext_453)
            );
        }

        // Ads are cleared before switching account.
        AdsManager.delAllAd();

        // Returns the Chain from AccountUtil.loginByToken; the context is cast to Activity here.
        return AccountUtil.getInstance().loginByToken((Activity) context, token, tokenSecret, eid, appId,
                new AccountUtil.LoginListener() {

                    @Override
                    public void onLoginSuccess() {
                        // After a successful login, a new OAuth consumer is built from the
                        // environment's key and secret and given the link's token and secret.
                        // Requests made through HttpManager afterwards are then signed for the new
                        // user. The consumer has to be set before the token is put on it.
                        HttpManager.getInstance()
                                .setAuthConsumer(new CommonsHttpOAuthConsumer(EnvConfig.consumerKey(),
                                        EnvConfig.consumerSecret()));
                        HttpManager.getInstance().getAuthConsumer().setTokenWithSecret(token, tokenSecret);

                        RegisterFlowUtil.getInstance().loginMelveNixSuccessOrFailed(context, true);
                        // loginUserName starts as null, so the bound phone is taken, or the bound
                        // email when no phone is bound. The result is normalized by
                        // AppPrefs.getNormalUserName and saved under "login_user_name".
                        String loginUserName = null;
                        if (TextUtils.isEmpty(loginUserName)) {
                            loginUserName = UserPrefs.getBindPhone();
                            if (TextUtils.isEmpty(loginUserName)) {
                                loginUserName = UserPrefs.getBindEmail();
                            }
                        }
                        AppSPConfigModule.getInstance()
                                .putString("login_user_name", AppPrefs.getNormalUserName(loginUserName));

                        // 登录成功后保存当前用户信息
                        GJBaseTaskPacket<Object> task = new GJBaseTaskPacket<Object>(null) {
                            @Override
                            public void onSuccess(int Id, Object data) {
                                if (isShowLoading) {
                                    LoadingDialog.getInstance().dismissLoading();
                                }
                                if (loginByTokenListener != null) {
                                    loginByTokenListener.onLoginSuccessInitOK();
                                }
                            }

                            @Override
                            public void onFail(int Id, Object data, AbsException exception) {
                                if (isShowLoading) {
                                    LoadingDialog.getInstance().dismissLoading();
                                }
                                if (loginByTokenListener != null) {
                                    loginByTokenListener.onLoginSuccessInitFailed();
                                }
                            }

                            @Override
                            public void doTask(Object data, Context context) throws AbsException {
                                // Builds the user from the shell's context parameters and stores
                                // it in UserPrefs, then initializes RuntimeConfig and sets the
                                // user on it, in that order.
                                User mUser = new User(ShellContextParamsModule.getInstance());
                                UserPrefs.setUser(mUser);
                                RuntimeConfig.init();

                                RuntimeConfig.setUser(mUser);
                                // 更换用户时，保存用户名作为最近登录帐号，仅用于邮箱登录
                                if (!VerifyTools.isEmpty(mUser.email)) {
                                    LoginPersonTemp loginPerson = new LoginPersonTemp();
                                    loginPerson.id = mUser.id;
                                    loginPerson.name = mUser.email;
                                    loginPerson.profile = mUser.profileImageUrl;
                                    if (!StringUtils.isBlank(loginPerson.name)) {
                                        LoginUserDaoHelper mHelper = new LoginUserDaoHelper();
                                        // A record with the same id and name is deleted before the
                                        // insert, so repeated logins leave one entry per account
                                        // rather than duplicates.
                                        if (mHelper.queryByIdAndName(loginPerson.id, loginPerson.name) != null) {
                                            mHelper.deleteLogin(loginPerson.id, loginPerson.name);
                                        }
                                        mHelper.bulkInsert(loginPerson);
                                    }
                                }
                            }
                        };
                        // The task is queued on the concurrent engine, so this callback returns
                        // before the task has run.
                        TaskManager.getInstance().getConcurrentEngineManager().putHttpEngine(task, context);
                    }

                    @Override
                    public void onLoginFailed(Response rep) {
                        if (isShowLoading) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        if (loginByTokenListener != null) {
                            // Only the error message from the response reaches the caller's
                            // listener.
                            loginByTokenListener.onLoginFailed(rep.getError().getErrorMessage());
                        }
                    }

                    @Override
                    public void onLoginCancel() {
                        if (isShowLoading) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        if (loginByTokenListener != null) {
                            loginByTokenListener.onLoginCancel();
                        }
                    }
                }
        );
    }

    /**
     * Callback from updating the person info after login; onUpdateOK leads to the home screen.
     */
    public static interface UpdatePersonInfoListener {

        public void onUpdateOK();

        public void onUpdateCancel();
    }

    /**
     * Results of startLoginByToken. Only onLoginFailed carries data, the error message; the two
     * success callbacks differ only in whether saving the user data afterwards worked.
     */
    public static interface LoginByTokenListener {
        public void onLoginCancel();

        public void onLoginFailed(String error);

        public void onLoginSuccessInitOK();

        /**
         * 可能初始化数据失败，但是也视为登录成功
         */
        public void onLoginSuccessInitFailed();
    }

    /**
     * Returns true and opens the chat only when the parsed host equals "chat" exactly, case
     * included; any other host returns false so the caller keeps routing.
     */
    private static boolean checkJumpChat(Context context, String scheme, SchemeListener schemelistener) {
        boolean ret = false;
        Uri uri = Uri.parse(scheme);
        String host = null;
        if (uri != null) {
            host = uri.getHost();

        }
        if (host != null && SCHEME_CHAT.equals(host)) {
            jumpChat(context, uri, schemelistener);
            ret = true;
        }
        return ret;
    }

    /**
     * Posts the tapped app's URL, with the app attached, as a SchemeAppEvent on the main-thread
     * bus; a null app is ignored.
     */
    public static void parseSchemeUri(ChatAppBean clickedApp) {
        if (clickedApp != null) {
            SchemeAppEvent schemeAppEvent = new SchemeAppEvent(clickedApp.getAppUrl());
            schemeAppEvent.setApp(clickedApp);
            BusProvider.getInstance().postOnMain(schemeAppEvent);
        }
    }

    public static void parseSchemeUri(Context context, String schemeUri, SchemeListener schemelistener) {
        if (schemeUri != null) {
            // Chat links are handled first, and routing ends there.
            if (checkJumpChat(context, schemeUri, schemelistener)) {
                return;
            }
            if (schemeUri.startsWith("melvenix://")) {
                SchemeOutUtil.gotoSchemeWithUri((Activity) context, schemeUri);
            }
            // When ActivityIntentTools can open a target for the whole link, routing ends;
            // otherwise the host picks a branch below.
            if (ActivityIntentTools.gotoTargetActivityByScheme(context, schemeUri)) {
                return;
            }
            Uri uri = Uri.parse(schemeUri);
            if (uri != null) {
                String host = uri.getHost();
                // A URI with no host can't be routed and is dropped without posting UnKnownEvent.
                if (host == null) {
                    return;
                }
                // Called once, before any branch opens a screen.
                UIutils.disableDuplicateCheckOnce(context);

                // Hosts up to appbrand are compared case-sensitively and the rest with
                // equalsIgnoreCase, so "FreeCall" matches freecall but "Chat" does not match chat.
                if (SchemeUtil.SCHEME_CHAT.equals(host)) {
                    jumpChat(context, uri, schemelistener);
                } else if (SchemeUtil.SCHEME_LOCAL.equals(host)) {
                    jumpLocal(context, uri, schemelistener);
                } else if (SchemeUtil.SCHEME_PERSONALSETTING.equals(host)) {
                    jumpPersonanSetting(context, uri, schemelistener);
                } else if (SchemeUtil.SCHEME_TOPIC.equals(host)) {
                    ActivityIntentTools.gotoTargetActivityByScheme(context, schemeUri);
                } else if (SCHEME_START.equals(host)) {
                    ActivityIntentTools.gotoTargetActivityByScheme(context, schemeUri);
                } else if (SCHEME_TODOLIST.equals(host)) {
                    ActivityIntentTools.gotoTargetActivityByScheme(context, schemeUri);
                } else if (SCHEME_TODONew.equals(host)) {
                    ActivityIntentTools.gotoTargetActivityByScheme(context, schemeUri);
                } else if (SCHEME_TODO.equals(host)) {
                    ActivityIntentTools.gotoTargetActivityByScheme(context, schemeUri);
                } else if (SCHEME_SHARE.equals(host)) {
                    ActivityIntentTools.gotoTargetActivityByScheme(context, schemeUri);
                } else if (SCHEME_INVITE.equals(host)) {
                    TrackUtil.traceEvent("invite_mem_add",context.getResources().getString(R.string.invite_mem_add_appinjump));
                    ActivityIntentTools.checkIsAdmin((Activity) context, AndroidUtils.s(R.string.from_todo_notification));
                }else if (SCHEME_VOICEMEETING.equals(host)) {
                    // Voice-meeting links are only forwarded: the listener receives the whole
                    // query string as its third argument, and without a listener nothing happens.
                    if (schemelistener != null) {
                        schemelistener.onCallBack(schemeUri, host, uri.getQuery());
                    }
                } else if (SCHEME_ENTERPRISEAUTH.equals(host)) {
                    Intent intent = new Intent();
                    intent.setClass(context, CompanyAuthenticationActivity.class);
                    context.startActivity(intent);
                } else if (SCHEME_ORGLIST.equals(host)) {
                    gotoOrgActivity(context, uri);
                } else if (SCHEME_APP_DETAIL.equals(host)) {
                    // The detail screen opens only when appid is present; appname may be null.
                    String appId = uri.getQueryParameter(SCHEME_KEY_APP_APPID);
                    String appName = uri.getQueryParameter(SCHEME_KEY_APP_APPNAME);
                    if (appId != null) {
                        ActivityIntentTools.gotoAppDetailActivity(context, appId, appName);
                    }
                } else if (SCHEME_APP_CATEGORY.equals(host)) {
                    gotoAppCategory(context, uri);
                } else if (SCHEME_LIGHTAPP.equals(host)) {
                    jumpLightApp((Activity) context, uri);
                } else if (SCHEME_KEY_TO_USERINFO.equals(host)) {
                    // profile and personinfo links both read the "id" parameter and open the
                    // person screen for a result with REQ_TO_PERSONINFO; a blank id does nothing.
                    String userId = uri.getQueryParameter(SCHEME_PROFILEID);
                    if (!StringUtils.isStickBlank(userId)) {
                        ActivityIntentTools.gotoPersonInfoActivityForResult((Activity) context, userId,
                                REQ_TO_PERSONINFO);
                    }
                } else if (SCHEME_KEY_TO_INVITE.equals(host)) {
                    TrackUtil.traceEvent("invite_mem_add",context.getResources().getString(R.string.invite_mem_add_appinjump));
                    gotoInviteActivity((Activity) context);
                } else if (SCHEME_KEY_TO_PERSONINFO.equals(host)) {
                    String userId = uri.getQueryParameter(SCHEME_PROFILEID);
                    if (!StringUtils.isStickBlank(userId)) {
                        ActivityIntentTools.gotoPersonInfoActivityForResult((Activity) context, userId,
                                REQ_TO_PERSONINFO);
                    }
                } else if (SCHEME_APPBRAND.equals(host)) {
                    jumpAppbrand(context, uri);
                } else if(SCHEME_FREE_CALL.equalsIgnoreCase(host)) {
                    // Free-call links read the phone and receiverid parameters and start the
                    // waiting screen; neither is checked for null here.
                    String teamName = uri.getQueryParameter(SCHEME_KEY_PHONE);
                    String enterpriseId = uri.getQueryParameter(SCHEME_KEY_RECEIVERID);
                    FreeCallWaitingActivity.actionCallingFree((Activity) context, teamName, enterpriseId);
                }else if (SCHEME_CREATETEAM.equalsIgnoreCase(host)) {
                    // The optional name parameter pre-fills the team name (for example
                    // createteam?name=AAAA), and "contactAd" is passed as the source.
                    String teamName = uri.getQueryParameter("name");
                    ActivityIntentTools.gotoCreateEnterpriseAcitivity((Activity) context, teamName, "contactAd");
                }else if (SCHEME_JOIN_TO_FORWARD.equalsIgnoreCase(host)) {
                    // No parameters are read; a JoinToForwardEvent is posted on the main-thread
                    // bus for its subscribers.
                    BusProvider.getInstance().postOnMain(new JoinToForwardEvent());
                } else if (SCHEME_LIVE_VIDEO.equalsIgnoreCase(host)) {
                    ActivityIntentTools.gotoTargetActivityByScheme(context, schemeUri);
                } else if (SCHEME_ZLZ_ZUOYE.equalsIgnoreCase(host)) {
                    ZlzBase.ins().mZlzAction.goZuoyeDetail((Activity) context, uri.getQueryParameter("id"));
                } else if (SCHEME_ZLZ_JIASHU.equalsIgnoreCase(host)) {
                    ZlzBase.ins().mZlzAction.goJiashuDetail((Activity) context, uri.getQueryParameter("id"));
                } else if (SCHEME_ZLZ_BREAK_AUTH.equalsIgnoreCase(host)) {
                    ZlzBase.ins().mZlzAction.goBreakAuth((Activity) context, uri.getQueryParameter("id"));
                } else {
                    // Any host not matched above posts UnKnownEvent on the main-thread bus.
                    BusProvider.getInstance().postOnMain(new UnKnownEvent());
                }
            }
        }
    }

    private static void jumpLightApp(Activity activity, Uri uri) {
        if (uri != null) {
            // Opens the light app with no title; appid and urlparam may each be null.
            String appId = uri.getQueryParameter(SCHEME_KEY_LIGHTAPP_APPID);
            String url = uri.getQueryParameter(SCHEME_KEY_URL_PARAM);
            LightAppJump.gotoLightApp(activity, appId, null, url);
        }
    }

    private static void jumpAppbrand(Context context, Uri uri) {
        if (uri != null) {
            String id = uri.getQueryParameter(SCHEME_KEY_APPBRAND_ID);
            String name = uri.getQueryParameter(SCHEME_KEY_APPBRAND_NAME);
            String logoUrl = uri.getQueryParameter(SCHEME_KEY_APPBRAND_LOGO);
            String type = uri.getQueryParameter(SCHEME_KEY_APPBRAND_TYPE);
            LightAppBrand brand = new LightAppBrand();
            brand.brandId = id;
            brand.brandName = name;
            brand.bannerPath = logoUrl;
            // A missing brandtype reaches parseInt as null, which also throws
            // NumberFormatException, so both missing and non-numeric values fall back to type 1.
            // For example, brandtype=0 gives 0 and brandtype=x gives 1.
            try {
                brand.underlineType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                brand.underlineType = 1;
            }

            // Type 0 opens the category screen with the brand; any other value opens the networked
            // app center with show type 1 and the banner flag.
            if (brand.underlineType == 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle_extra_lightapp", brand);
                ActivityIntentTools.gotoActivityNotFinishWithBundle(context, AppCategoryActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 1);
                bundle.putSerializable("bundle_extra_lightapp", brand);
                bundle.putBoolean("bundle_extra_banner", true);
                ActivityIntentTools.gotoActivityNotFinishWithBundle(context, AppCenterNetActivity.class, bundle);
            }

        }
    }

    /**
     * 跳转到群组或点对点聊天界面
     *
     * @param context
     * @param uri
     * @param schemelistener
     */
    private static void jumpChat(Context context, Uri uri, SchemeListener schemelistener) {

        if (uri != null) {
            String groupId = uri.getQueryParameter(SCHEME_KEY_CHAT_GROUPID);
            String msgId = uri.getQueryParameter(SCHEME_KEY_CHAT_MSGID);
            String userId = uri.getQueryParameter(SCHEME_KEY_CHAT_USERID);
            String personId = uri.getQueryParameter(SCHEME_KEY_CHAT_PERSONID);
            String draft = uri.getQueryParameter(SHCEME_KEY_CHAT_DRAFT);
            String msgSendTime = uri.getQueryParameter(SCHEME_TODOMSG_SENDTIME);
            // Only a null groupId takes the one-to-one path, so an empty groupId still counts as a
            // group. The person must be in the local Cache, otherwise nothing opens.
            if (groupId == null) {
                if (!StringUtils.isStickBlank(personId)) {
                    PersonDetail detail = Cache.getPersonDetail(personId);
                    if (detail != null) {
                        gotoChatActivity(context, detail, draft);
                    }
                }
            } else {
                // With a listener, the chat is not opened here; the listener gets the link, its
                // host and the groupId as its third argument.
                if (schemelistener != null) {
                    schemelistener.onCallBack(uri.toString(), uri.getHost(), groupId);
                } else {
                    // CLEAR_TOP reuses a ChatActivity already in the back stack. msgId, userId and
                    // the send time may be null extras, and draft is added only when it is not
                    // blank.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("msgId", msgId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("msgSendTime", msgSendTime);
                    if (!StringUtils.isStickBlank(draft)) {
                        intent.putExtra("draft", draft);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }

    private static void jumpLocal(Context context, Uri uri, SchemeListener schemelistener) {

        if (uri != null) {
            // Local links do nothing unless they carry func and a listener was given; the listener
            // gets func as its third argument.
            String func = uri.getQueryParameter(SCHEME_KEY_FUNC);
            if (func != null && schemelistener != null) {
                schemelistener.onCallBack(uri.toString(), uri.getHost(), func);
            }
        }
    }

    private static void jumpPersonanSetting(Context context, Uri uri, SchemeListener schemelistener) {

        if (uri != null) {
            // Same rule as local links: without func or a listener, the link is dropped.
            String func = uri.getQueryParameter(SCHEME_KEY_FUNC);
            if (func != null && schemelistener != null) {
                schemelistener.onCallBack(uri.toString(), uri.getHost(), func);
            }
        }
    }

    public static boolean isSchemeUri(String str) {
        if (str != null) {
            Uri uri = Uri.parse(str);
            if (uri == null) {
                return false;
            } else {
                String scheme = uri.getScheme();
                if (StringUtils.isBlank(scheme)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public static void gotoLightAppOrScheme(Context context, String url, String lightAppId, String name, String title,
                                            RecMessageItem appMsg) {
        // Convenience overload without a listener, user id or person detail.
        gotoLightAppOrScheme(context, url, lightAppId, name, title, appMsg, null);
    }

    /**
     * 页面跳转
     *
     * @param context
     * @param url
     * @param lightAppId
     * @param name
     * @param title
     * @param appMsg     公众号发来的消息
     * @param userId     被查看的公众号id
     * @param detail     被查看的公众号
     */
    public static void gotoLightAppOrScheme(Context context, String url, String lightAppId, String name, String title,
                                            RecMessageItem appMsg, SchemeListener listener, String userId, PersonDetail detail) {

        if (!VerifyTools.isEmpty(url) && SchemeUtil.isSchemeUri(url)
                && !StringUtils.isNetUri(url)) {
            // Chat-detail links need the account message. The context is cast to ChatActivity, and
            // a blank group id is sent as "".
            if(SchemeUtil.isChatDetailSchemea(url) && appMsg != null){
                ActivityIntentTools.gotoChatSettingActivityWithMsgId((ChatActivity)context, StringUtils.isBlank(appMsg.groupId)?"":appMsg.groupId,
                        userId, false, appMsg.msgId);
            } else if (SchemeUtil.isGroupFileScheme(url) && appMsg != null) {
                // Group-file links with a message are posted as a GroupFileSchemeEvent; without a
                // message, they fall through to parseSchemeUri.
                BusProvider.postOnMain(new GroupFileSchemeEvent(Uri.parse(url)));
            } else {
                SchemeUtil.parseSchemeUri(context, url,listener);
            }
        } else if (!VerifyTools.isEmpty(lightAppId)) {
            // Statistics for the public account are uploaded before the light app opens, with url
            // passed as the app's page.
            LightStatisticsUtil.uploadStatisticsForPubAcctFromMsgItem(userId, detail, appMsg);
            LightAppJump.gotoLightApp((Activity)context, lightAppId, title, url);
        } else if (StringUtils.isNetUri(url)) {
            LightAppJump.openOnlyUrlInWebView(context, url ,title);
        } else if (!TextUtils.isEmpty(url)) {
            LightAppJump.openOnlyUrlInWebView(context, "http://"+url , title);
        }
    }

    /**
     * 聊天详情的界面直接调用
     *
     * @param url
     * @return
     */
    private static boolean isChatDetailSchemea(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(SCHEME_LOCAL_APP + SCHEME_CHAT_DETAIL);
    }

    /**
     * 是否是群文件的跳转
     *
     * @param url
     * @return
     */
    private static boolean isGroupFileScheme(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(SCHEME_LOCAL_APP + SCHEME_GROUP_FILE);
    }

    public static void gotoLightAppOrScheme(Context context, String url, String lightAppId, String name, String title,
                                            RecMessageItem appMsg, SchemeListener listener) {
        // Overload with a listener but no user id or person detail.
        gotoLightAppOrScheme(context, url, lightAppId, name, title, appMsg, listener, null, null);
    }

    /**
     * Here userId comes before url, unlike in the other overloads; it is passed through with no
     * listener.
     */
    public static void gotoLightAppOrScheme(Context context, String userId, String url, String lightAppId, String name, String title, RecMessageItem appMsg) {
        gotoLightAppOrScheme(context, url, lightAppId, name, title, appMsg, null, userId, null);
    }

    /**
     * 跳到组织列表
     *
     * @param context
     * @param uri
     */
    public static void gotoOrgActivity(Context context, Uri uri) {
        // Opens the organization structure, flagged as coming from a link, with the org id from
        // the "id" parameter, which may be null; uri must not be null.
        Intent intent = new Intent();
        String orgId = uri.getQueryParameter(SCHEME_PROFILEID);
        intent.putExtra("intent_isform_scheme", true);
        intent.putExtra("intent_scheme_orgid", orgId);
        intent.setClass(context, OrganStructureActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳到应用分类
     *
     * @param context
     * @param uri
     */
    private static void gotoAppCategory(Context context, Uri uri) {
        // Opens the app center on the category only when tagid is non-empty; tagname may be null.
        String categoryId = uri.getQueryParameter(SCHEME_KEY_APP_TAGID);
        String categoryName = uri.getQueryParameter(SCHEME_KEY_APP_TAGNAME);
        if (!TextUtils.isEmpty(categoryId)) {
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_SHOW_TYPE", 1);
            AppCategory category = new AppCategory();
            category.categoryId = categoryId;
            category.categoryName = categoryName;
            bundle.putSerializable("BUNDLE_APP_CATEGORY", category);
            ActivityIntentTools.gotoActivityNotFinishWithBundle(context, AppCenterActivity.class, bundle);
        }

    }

    /**
     * Same admin check as the invite branch in parseSchemeUri, but with an empty source string.
     */
    private static void gotoInviteActivity(final Activity mActivity) {
        ActivityIntentTools.checkIsAdmin(mActivity, "");
    }

    /**
     * The third argument varies by link: func for local and personal-setting links, groupId for
     * chat links, and the raw query for voice-meeting links.
     */
    public static interface SchemeListener {
        public void onCallBack(String scheme, String host, String func);
    }

    /**
     * Opens a one-to-one chat from a cached person, passing the whole detail as the header;
     * personDetail must not be null.
     */
    private static void gotoChatActivity(Context context, PersonDetail personDetail, String draft) {
        Intent intent = new Intent();
        intent.putExtra("userId", personDetail.id);
        intent.putExtra("header", personDetail);
        intent.putExtra("title", personDetail.name);
        intent.putExtra("defaultPhone", personDetail.defaultPhone);
        if (!StringUtils.isStickBlank(draft)) {
            intent.putExtra("draft", draft);
        }
        intent.setClass(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Runs only when the user has no birthday set and the remind flag is still on.
     */
    private static void gotoSetBirthdayReminder() {
        if (StringUtils.isStickBlank(Me.get().birthday)) {
            if (UserPrefs.getRemindMeTosetBirthday()) {
                TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                    // Assigned in run and read in success.
                    OpenResponse response;

                    @Override
                    public void success(Object args) {
                        // The remind flag is cleared only when the server reports success; a
                        // failure leaves it set, so the request is sent again on a later call.
                        if (response.isSuccess()) {
                            UserPrefs.setRemindMeToSetBirthday(false);
                        }
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        SetBirthdayReminderRequest request = new SetBirthdayReminderRequest();
                        response = new OpenResponse();
                        HttpRemoter.doRemote(request, response);
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                    }
                });
            }
        }


    }

}
