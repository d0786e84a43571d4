/*
 * Drives account sign-in and sign-out. Sign-in starts in startVerifyUser, which trades the user
 * name and password for an OAuth token and stores it. startLoginMelveNixByToken then verifies that
 * token through verifyCredentialsPacket, and parseUser builds and saves the User before updating
 * person info and routing to the home screen. Sign-out runs removeDeviceThenLogout, then logout,
 * then clearDataThenStart, and each stage moves on whether its request succeeds or fails, ending
 * on LoginActivity. The static loginAccount carries the typed name from startVerifyUser to
 * parseUser, which consumes and clears it. All calls go through the getInstance singleton.
 */
package com.galvonex.account.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.org.renreto.lib.entity.event.EmptyEvent;

import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionUtil;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientOauthPacket;
import com.melvenix.android.packet.HttpClientVerifyCredentialsPacket;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.account.domain.LoginPersonTemp;
import com.galvonex.account.login.SchemeControl;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.dao.LoginUserDaoHelper;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.LogoutRequest;
import com.galvonex.request.RemoveDeviceRequest;
import com.galvonex.utils.YZJLog;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RegisterFlowUtil {

    /**
     * Private so that callers go through getInstance.
     */
    private RegisterFlowUtil() {
    }

    /**
     * Reports failures as the raw AbsException; verifyToken uses it to wrap a VerifyUserListener.
     */
    public interface RegisterFlowListener {
        void onSuccess(User user);

        void onFailed(AbsException e);
    }

    /**
     * Reports failures already split into a code and message by ExceptionUtil.
     */
    public interface VerifyUserListener {
        void onSuccess(User user);

        void onFailed(int exceptionCode, String errorMsg);
    }

    private static final String tag = "RegisterFlowUtil";
    /**
     * Set by startVerifyUser and read then nulled in parseUser's doTask. It is static, so one
     * value is shared by every caller; on a token-only login it stays null unless startVerifyUser
     * set it earlier.
     */
    public static String loginAccount = null;
    /**
     * Created lazily by getInstance; the same object is returned after the first call.
     */
    private static RegisterFlowUtil instance = null;

    /**
     * Replaced with a new helper on each saveLoginUser call.
     */
    private LoginUserDaoHelper mLoginUserDaoHelper;

    public static RegisterFlowUtil getInstance() {
        if (instance == null)
            instance = new RegisterFlowUtil();
        return instance;
    }

    /**
     * Verifies whatever token pair RuntimeConfig currently holds and does not touch loginAccount,
     * so the saved user gets an email only if startVerifyUser set one.
     */
    public void startLoginMelveNixByToken(final Context ctx, final VerifyUserListener
            listener, boolean isFailedDialogCancelable) {
        String token = RuntimeConfig.getToken();
        String tokenSecret = RuntimeConfig.getTokenSecret();
        verifyToken(ctx, token, tokenSecret, listener, isFailedDialogCancelable);
    }

    /**
     * The consumer is rebuilt with the app key and secret and then given the token, and it must be
     * in place before verifyCredentialsPacket because that packet is built from it. isShowLoading
     * is passed as false, so no dialog is shown on this path.
     */
    private void verifyToken(final Context ctx, String token, String tokenSecret, final VerifyUserListener
            listener, boolean isFailedDialogCancelable) {

        HttpManager.getInstance().setAuthConsumer(new CommonsHttpOAuthConsumer(
                EnvConfig.consumerKey(), EnvConfig.consumerSecret()));
        HttpManager.getInstance().getAuthConsumer().setTokenWithSecret(token,
                tokenSecret);

        // listener goes in both as vListener and inside the wrapper; on success parseUser reports
        // straight to vListener, and on failure the wrapper converts the exception.
        getInstance().verifyCredentialsPacket(ctx, listener, new RegisterFlowListener() {
            @Override
            public void onSuccess(User user) {
                if (null != listener) {
                    listener.onSuccess(user);
                }
            }

            @Override
            public void onFailed(AbsException e) {
                int code = ExceptionUtil.getWeiboExceptionCode(e);
                String errorMsg = ExceptionUtil.getWeiboExceptionMsg(e);

                if (null != listener) {
                    listener.onFailed(code, errorMsg);
                }
            }
        }, false, isFailedDialogCancelable);
    }

    /**
     * A null userName or password returns at once with no callback. The new consumer has no token
     * yet, because this request is what obtains it.
     */
    public void startVerifyUser(final Context context, final String userName, String
            password, final VerifyUserListener mListener, final boolean
                                        isFailedDialogCancelable) {
        if (userName == null || password == null)
            return;
        loginAccount = userName;
        MelvenixDbBuilder.getDBHelper();
        HttpManager.getInstance().setAuthConsumer(new CommonsHttpOAuthConsumer(
                EnvConfig.consumerKey(), EnvConfig.consumerSecret()));
        //验证用户名密码
        HttpClientKDPacket packet = new HttpClientOauthPacket(userName,
                password);

        // The request is queued, and the callbacks below run later when it completes.
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, context,
                new GJHttpCallBack<HttpClientOauthPacket>() {

                    @Override
                    public void onSuccess(int methodId, HttpClientOauthPacket reqPacket) {
                        // The token pair is persisted in UserPrefs as well as held in
                        // RuntimeConfig.
                        UserPrefs.setToken(reqPacket.mOauthToken,
                                reqPacket.mTokenSecret);

                        // The token must be in RuntimeConfig before the next call, because
                        // startLoginMelveNixByToken reads it back from there.
                        RuntimeConfig.setToken(reqPacket.mOauthToken);
                        RuntimeConfig
                                .setTokenSecret(reqPacket.mTokenSecret);
                        YZJLog.d("login", "token received");
                        startLoginMelveNixByToken(context, mListener,
                                isFailedDialogCancelable);
                    }

                    @Override
                    public void onFail(int Id, HttpClientOauthPacket data,
                                       AbsException e) {
                        // A failed credential exchange ends the flow here, and no token is stored.
                        int code = ExceptionUtil.getWeiboExceptionCode(e);
                        String errorMsg = ExceptionUtil.getWeiboExceptionMsg(e);

                        if (null != mListener) {
                            mListener.onFailed(code, errorMsg);
                        }
                    }
                });
    }

    /**
     * 登录失败时跳转到主界面
     */
    public void loginMelveNixSuccessOrFailed(Context ctx, boolean isSuccess) {
        // With true nothing happens; on success the home screen is reached through
        // checkForGotoHomeMainActivity instead.
        if (!isSuccess) {
            ActivityIntentTools.gotoActivity(ctx, HomeMainFragmentActivity.class);
        }
    }
    /**
     * Returns the id from putHttpEngine. Either listener may be null. dismissLoading runs on both
     * paths even when isShowLoading was false.
     */
    public int verifyCredentialsPacket(final Context ctx,
                                       final VerifyUserListener vListener,
                                       final RegisterFlowListener listener, boolean isShowLoading,
                                       final boolean isFailedDialogCancelable) {
        if (isShowLoading) {
            DebugTool.info(tag, "verifyCredentialsPacket == 正在验证登录");
            LoadingDialog.getInstance().showLoading(ctx, AndroidUtils.s(R.string.account_63));
        }

        // Signs with the current consumer, so a token must already be attached to it.
        HttpClientKDPacket packet = new HttpClientVerifyCredentialsPacket(
                HttpManager.getInstance().getAuthConsumer());
        return HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, ctx, new GJHttpCallBack<HttpClientVerifyCredentialsPacket>() {

                    @Override
                    public void onSuccess(int methodId, HttpClientVerifyCredentialsPacket packet) {
                        // Only vListener reaches parseUser; listener is consulted only on failure.
                        JSONObject json = packet.mJSONObject;
                        parseUser(ctx, json, vListener, isFailedDialogCancelable);
                    }

                    @Override
                    public void onFail(int methodId, HttpClientVerifyCredentialsPacket packet, AbsException e) {
                        // The dialog is dismissed before the failure is reported: to listener when
                        // given (verifyToken's wraps vListener), else to vListener, so it is told once.
                        LoadingDialog.getInstance().dismissLoading();
                        if (null != listener) listener.onFailed(e);
                        else if (null != vListener) {
                            int code = ExceptionUtil.getWeiboExceptionCode(e);
                            String errorMsg = ExceptionUtil.getWeiboExceptionMsg(e);

                            vListener.onFailed(code, errorMsg);
                        }
                    }

                });
    }

    /**
     * HolderUser carries the JSON into doTask and the built User out to onSuccess. The TaskManager
     * task runs doTask and then calls onSuccess, or onFail when doTask throws.
     */
    private void parseUser(final Context ctx, final JSONObject json,
                           final VerifyUserListener listener, final boolean
                                   isFailedDialogCancelable) {
        class HolderUser {
            JSONObject json;
            User user;
        }
        HolderUser holder = new HolderUser();
        holder.json = json;

        GJBaseTaskPacket<HolderUser> task = new GJBaseTaskPacket<HolderUser>(
                holder) {

            @Override
            public void onSuccess(int methodId, HolderUser data) {
                // The dialog from verifyCredentialsPacket is closed before any navigation.
                LoadingDialog.getInstance().dismissLoading();
                DebugTool.info(tag, "HolderUser == " + data.user.toString());
                // Passing true makes this call a no-op.
                loginMelveNixSuccessOrFailed(ctx, true);
                // The listener hears of success only from onUpdateOK; if the update is cancelled,
                // no listener call is made.
                ActivityIntentTools.updatePersonInfoFirstThenIn(ctx, null, new SchemeUtil.UpdatePersonInfoListener() {
                    @Override
                    public void onUpdateOK() {
                        // -1 is the value of Activity.RESULT_OK, so a caller started for a result
                        // sees success.
                        if (ctx instanceof Activity) {
                            ((Activity) ctx).setResult(-1);
                        }
                        // Navigation happens before the listener is told, so the listener runs
                        // after the home check.
                        checkForGotoHomeMainActivity(ctx);
                        if (null != listener) {
                            listener.onSuccess(data.user);
                        }
                    }

                    @Override
                    public void onUpdateCancel() {
                    }
                }, isFailedDialogCancelable,true);
            }

            @Override
            public void onFail(int methodId, HolderUser result, AbsException e) {
                // Reached when doTask throws; the dialog is closed and the listener gets the
                // converted code and message.
                LoadingDialog.getInstance().dismissLoading();
                if (null != listener) {
                    int code = ExceptionUtil.getWeiboExceptionCode(e);
                    String errorMsg = ExceptionUtil.getWeiboExceptionMsg(e);

                    listener.onFailed(code, errorMsg);
                }
            }

            @Override
            public void doTask(HolderUser data, Context context)
                    throws AbsException {
                // Reads the json captured from the parameter, the same object as data.json.
                data.user = new User(json);

                // A non-empty photo URL from Me overrides the one parsed from the JSON.
                String photourl = Me.get().open_photoUrl;
                if (!TextUtils.isEmpty(photourl)) {
                    data.user.profileImageUrl = photourl;
                }
                // For example, after startVerifyUser with the name a@b, the email becomes a@b and
                // is saved as the account. loginAccount is then nulled, so a later token-only
                // login leaves the email null and skips saveLoginUser.
                data.user.email = loginAccount;
                UserPrefs.setUserAccount(loginAccount);
                loginAccount = null;

                // The user is stored in prefs and then in RuntimeConfig, after RuntimeConfig.init
                // runs.
                UserPrefs.setUser(data.user);
                RuntimeConfig.init();
                RuntimeConfig.setUser(data.user);

                // Only a user with a non-empty email is added to the saved login list.
                if (!VerifyTools.isEmpty(data.user.email)) {
                    DebugTool.info(tag, "saveLoginUser data.user.email == " + data.user.email);
                    saveLoginUser(data.user);
                } else {
                    DebugTool.info(tag, "data.user.email == null");
                }

            }
        };
        TaskManager.getInstance().getConcurrentEngineManager().putHttpEngine(task, ctx);
    }

    /**
     * Keeps one saved row per id and name pair. A blank name returns before any database access;
     * an existing row is deleted and then reinserted, so the row carries the current profile URL.
     */
    private void saveLoginUser(User user) {
        LoginPersonTemp login = new LoginPersonTemp();
        login.id = user.id;
        login.name = user.email;
        login.profile = user.profileImageUrl;
        if (StringUtils.isBlank(login.name)) {
            return;
        }

        mLoginUserDaoHelper = new LoginUserDaoHelper();
        LoginPersonTemp temp = mLoginUserDaoHelper.queryByIdAndName(login.id, login.name);
        if (null != temp) {
            mLoginUserDaoHelper.deleteLogin(login.id, login.name);
            DebugTool.info(tag, AndroidUtils.s(R.string.exist_and_del) + login.name);
        } else
            DebugTool.info(tag, AndroidUtils.s(R.string.not_exist_and_inset) + login.name);
        mLoginUserDaoHelper.bulkInsert(login);
    }

    /**
     * 清除数据，然后重新开始登录
     */
    private void clearDataThenStart(final Activity act) {

        // Posted on the calling thread before the cleanup task is queued.
        EventBus.getDefault().post(new EmptyEvent.LogoutEvent());

        // run performs the cleanup. success and fail both close the dialog, finish the home screen
        // and open LoginActivity; only success also resets the launcher badge to 0.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void success(Object data) {
                LoadingDialog.getInstance().dismissLoading();
                ShortcutBadger.with(act.getApplicationContext()).count(0);

                HomeMainFragmentActivity.finishSelf();

                // The login screen is opened with an empty Bundle.
                Bundle bundle = new Bundle();

                ActivityIntentTools.gotoActivityWithBundle(act, LoginActivity.class,
                        bundle);
            }

            @Override
            public void run(Object data) throws AbsException {
                // Local data, then emotion data, then the user session are cleared in this order;
                // a thrown AbsException goes to fail.
                ECUtils.cleanData(act);
                EmotionDataManager.getInstance().reset();
                UserManager.logoutUser(act);
            }

            @Override
            public void fail(Object data, AbsException e) {
                LoadingDialog.getInstance().dismissLoading();
                HomeMainFragmentActivity.finishSelf();

                Bundle bundle = new Bundle();

                ActivityIntentTools.gotoActivityWithBundle(act, LoginActivity.class,
                        bundle);
            }
        });
    }

    /**
     * 删除设备后退出（无论删除是否成功）
     */
    public void removeDeviceThenLogout(final Activity activity) {
        // This dialog stays open through logout and is closed only in clearDataThenStart's success
        // or fail.
        LoadingDialog.getInstance().showLoading(activity, AndroidUtils.s(R.string.account_62));
        // Both outcomes call onComplete, so logout proceeds even when device removal fails.
        NetManager.getInstance().sendRequest(new
                RemoveDeviceRequest(new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        onComplete();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        onComplete();
                    }

                    private void onComplete() {
                        logout(activity);
                    }
                }));

    }

    /**
     * 退出
     */
    private void logout(Activity activity) {
        // Both outcomes lead to clearDataThenStart, so local data is cleared even when the server
        // logout fails.
        NetManager.getInstance().sendRequest(new
                LogoutRequest(new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        onComplete();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        onComplete();
                    }

                    private void onComplete() {
                        clearDataThenStart(activity);
                    }
                }));

    }

    /**
     * 跳转到主界面
     */
    public void checkForGotoHomeMainActivity(Context ctx) {
        // When afterLoginCheck returns true, the home screen is not opened here; when it returns
        // false, home opens without finishing the current screen.
        if (!SchemeControl.getInstance().afterLoginCheck(ctx)) {
            ActivityIntentTools.gotoActivityNotFinish(ctx, HomeMainFragmentActivity.class);
        }
    }
}
