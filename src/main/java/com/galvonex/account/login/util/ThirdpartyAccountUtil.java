/*
 * Drives third-party account login. startLoginBy3rdToken asks AccountUtil to log in with an
 * external token. On success it installs a new OAuth consumer, stores a login name, and runs a
 * background task that builds the User, saves it to preferences and RuntimeConfig, and records it
 * in the local login history. A bind-phone error opens the phone-binding screen, a no-enterprise
 * error broadcasts login success and checks the company list, and any other failure goes to the
 * caller's listener. A lazily created singleton holds the latest WeChat auth response, which
 * WechatAccountAuth reads back after sending its request.
 */
package com.galvonex.account.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galvonex.account.domain.LoginPersonTemp;
import com.galvonex.account.login.dao.LoginUserDaoHelper;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * 第三方账号帮助类
 */
public class ThirdpartyAccountUtil {

    public final static String EXTRA_FROM_ACTIVITY = "extra_activity_from";
    public final static String FROM_ACTIVITY_JDY = "activity_login_jdy";
    // 第三方登录连接
    public final static String FROM_ACTIVITY_3RD = "activity_login_third";

    //第三方登录类型
    public final static int FROM_WECHAT = 1;
    public final static int FROM_SINA = 2;
    public final static int FROM_QQ = 3;

    public final static String THIRDTYPE_WX = "WECHAT";
    public final static String LOGIN_THIRDTYPE_WX = "WECHAT";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID"; //公众号的appid
    public static final String WX_TOKEN_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo?";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String WX_CODE2TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";

    private static ThirdpartyAccountUtil mInstance;
    /**
     * Account fields shared across the process; reset clears them, but it is only called after
     * login initialization succeeds, so they stay set after a failed attempt.
     */
    public static String userId; // 第三方账号的ID
    public static String name;
    public static String photoUrl;
    public static String doToken; // 第三方账号的加密token
    public static String doTokenSecret;
    public static String wechatToken;

    private SendAuth.Resp mWxResp;

    /**
     * Synchronized so that two threads calling at once cannot each build an instance; every caller
     * shares the one instance that holds mWxResp.
     */
    public static synchronized ThirdpartyAccountUtil get() {
        if (mInstance == null) {
            mInstance = new ThirdpartyAccountUtil();
        }
        return mInstance;
    }

    /**
     * 根据第三方Token登录
     */
    public static void startLoginBy3rdToken(final Activity context, final String token,
                                            final String secret, final String thirdType, final String thirdCode, final String checkBindPhone, final String networkId, final LoginByThirdTokenListener loginByTokenListener, final boolean isShowLoading) {
        // Each terminal callback below dismisses the dialog only when isShowLoading is true, so
        // showing and dismissing always follow the same flag.
        if (isShowLoading) {
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.ext_453));
        }
        AccountUtil.getInstance().loginBy3rdToken(context, token, secret, thirdType, thirdCode, checkBindPhone, networkId, new AccountUtil.LoginListener() {
            @Override
            public void onLoginCancel() {
                if (isShowLoading) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                if (loginByTokenListener != null) {
                    loginByTokenListener.onLoginCancel();
                }
            }

            @Override
            public void onLoginSuccess() { //登录成功，开始登录初始化
                //获取token,刷新token
                CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(EnvConfig.consumerKey(), EnvConfig.consumerSecret());
                // The fresh consumer, built from the environment's key and secret, replaces
                // HttpManager's consumer and then gets RuntimeConfig's temporary token pair, so
                // later requests are signed for the user who just logged in.
                HttpManager.getInstance().setAuthConsumer(consumer);
                HttpManager.getInstance().getAuthConsumer().setTokenWithSecret(RuntimeConfig.getTmpToken(), RuntimeConfig.getTmpTokenSecret());
                // loginName starts as null, so the bind phone is always taken, falling back to the
                // bind email when the phone is null or empty.
                String loginName = null;
                if (loginName == null || loginName.length() <= 0) {
                    loginName = UserPrefs.getBindPhone();
                    if (loginName == null || loginName.length() <= 0) {
                        loginName = UserPrefs.getBindEmail();
                    }
                }
                AppSPConfigModule.getInstance().putString("login_user_name", AppPrefs.getNormalUserName(loginName));
                // The task's doTask runs first; onSuccess or onFail then closes the dialog and
                // notifies the listener.
                GJBaseTaskPacket<Object> taskHttpData = new GJBaseTaskPacket<Object>(null) {
                    @Override
                    public void onSuccess(int taskId, Object data) {
                        if (isShowLoading) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        if (loginByTokenListener != null) {
                            loginByTokenListener.onLoginSuccessInitOK();
                        }
                        // The static token fields and the stored WeChat response are cleared only
                        // here, after initialization succeeds.
                        ThirdpartyAccountUtil.reset();
                    }

                    @Override
                    public void onFail(int taskId, Object data, AbsException e) {
                        if (isShowLoading) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        if (loginByTokenListener != null) {
                            loginByTokenListener.onLoginSuccessInitFailed();
                        }
                    }

                    @Override
                    public void doTask(Object data, Context context) throws AbsException {
                        // Builds the user from the shell context parameters and makes it current
                        // in both preferences and RuntimeConfig, which is re-initialized first.
                        User user = new User(ShellContextParamsModule.getInstance());
                        UserPrefs.setUser(user);
                        RuntimeConfig.init();
                        RuntimeConfig.setUser(user);
                        // Only users with an email are written to the local login history, keyed
                        // by id and email; a blank name returns without writing a record and
                        // without throwing.
                        if (!VerifyTools.isEmpty(user.email)){
                            LoginPersonTemp person = new LoginPersonTemp();
                            person.id = user.id;
                            person.name = user.email;
                            person.profile = user.profileImageUrl;
                            if (StringUtils.isBlank(person.name)) {
                                return;
                            }
                            LoginUserDaoHelper helper = new LoginUserDaoHelper();
                            LoginPersonTemp t = helper.queryByIdAndName(person.id, person.name);
                            // Deleting any existing row with the same id and name before inserting
                            // keeps the history from holding that pair twice.
                            if (t != null) {
                                helper.deleteLogin(person.id, person.name);
                            }
                            helper.bulkInsert(person);
                        }
                    }
                };
                // Queues the task on the concurrent engine with the activity as context; the
                // callbacks above fire when it completes.
                TaskManager.getInstance().getConcurrentEngineManager().putHttpEngine(taskHttpData, context);
            }

            @Override
            public void onLoginFailed(Response rep) {
                if (isShowLoading) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                // Expects rep and its error to be non-null. A bind-phone code sends the new user
                // to the phone-binding screen, tagged as coming from third-party login; only a
                // StartActivity is finished behind it.
                if (rep.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_THIRD_BIND_PHONE) {// 新用户绑定手机
                    Bundle bundle = new Bundle();
                    bundle.putString(EXTRA_FROM_ACTIVITY, FROM_ACTIVITY_3RD);
                    ActivityIntentTools.gotoActivityNotFinishWithBundle(context, MobileBindInputActivity.class, bundle);
                    if (context instanceof StartActivity) {
                        context.finish();
                    }
                } else if (rep.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {// 未加入企业 加入本地企业列表
                    // A no-enterprise result is handled as a logged-in user without a company; the
                    // listener is not told in this case or in the bind-phone case.
                    context.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                    ActivityIntentTools.checkMyCompanyList(context);
                } else {
                    if (loginByTokenListener != null) {
                        loginByTokenListener.onLoginFailed(rep);
                    }
                }
            }
        });
    }

    /**
     * Also clears the singleton's WeChat response through get(), which creates the instance if
     * none exists yet.
     */
    private static void reset() {
        userId = null;
        name = null;
        photoUrl = null;
        doToken = null;
        doTokenSecret = null;
        wechatToken = null;
        get().setWxResp(null);
    }


    /**
     * Inner, non-static class, so each instance needs an enclosing ThirdpartyAccountUtil.
     * WechatAccountAuth relies on onCreate running before onSendAuth, because sending is skipped
     * while its API is null.
     */
    public abstract class AccountAuth<T> {
        public abstract boolean onCreate(Context context);

        public abstract T onSendAuth();

        public abstract T onRecResult();

        public abstract boolean onFinish();
    }

    /**
     * Maps a FROM_ constant to an auth strategy. Only FROM_WECHAT yields one; the other two
     * constants and any unknown value return null, so callers must check the result.
     */
    public AccountAuth createAuthWay(int way) {

        AccountAuth auth = null;

        switch (way) {
            case FROM_WECHAT:
                auth = new WechatAccountAuth();
                break;
            case FROM_SINA:
                auth = null;
                break;
            case FROM_QQ:
                auth = null;
                break;
        }

        return auth;
    }

    /**
     * 微信第三方账号鉴权类
     */
    private class WechatAccountAuth extends AccountAuth<SendAuth.Resp> {

        private IWXAPI mWxApi;

        @Override
        public boolean onCreate(Context context) {
            // mWxApi is set even when the WeChat app is missing, but only an installed app gets
            // registered; otherwise a toast is shown and false is returned.
            mWxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
            boolean installed;

            if (mWxApi.isWXAppInstalled()) {
                mWxApi.registerApp(WX_APP_ID);
                installed = true;
            } else {
                installed = false;
                ToastUtils.showMessage(context, context.getString(R.string.toast_56));
            }

            return installed;
        }

        @Override
        public SendAuth.Resp onSendAuth() {
            // The result arrives asynchronously through setWxResp, not as this method's return
            // value, so it always returns null.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "melvenix_wechat_account";
            if (mWxApi != null) {
                mWxApi.sendReq(req);
            }
            return null;
        }

        @Override
        public SendAuth.Resp onRecResult() {
            // Returns the response last stored on the singleton, or null if none has arrived yet
            // or it was cleared.
            return ThirdpartyAccountUtil.get().getWxResp();
        }

        @Override
        public boolean onFinish() {
            // Clearing the stored response here means a later login cannot read a stale one.
            if (mWxApi != null) {
                mWxApi.unregisterApp();
            }
            ThirdpartyAccountUtil.get().setWxResp(null);
            return true;
        }

    }

    public SendAuth.Resp getWxResp() {
        return mWxResp;
    }

    /**
     * Accepts any BaseResp but stores only a SendAuth.Resp; other response types leave the current
     * value unchanged, while null clears it.
     */
    public void setWxResp(BaseResp resp) {
        if (resp == null) {
            mWxResp = null;
        } else if (resp instanceof SendAuth.Resp) {
            mWxResp = (SendAuth.Resp) resp;
        }
    }

    /**
     * Callbacks from startLoginBy3rdToken. onLoginFailed receives only failures other than the
     * bind-phone and no-enterprise codes.
     */
    public interface LoginByThirdTokenListener {
        void onLoginCancel();

        void onLoginSuccessInitOK();

        void onLoginSuccessInitFailed();

        void onLoginFailed(Response rep);
    }
}
