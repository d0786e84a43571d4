/*
 * Static and singleton helpers for account, app-list and invitation tasks, each wrapping calls to
 * the server. Many helpers build a request and response pair and run HttpRemoter.doRemote inside a
 * TaskManager runnable. That runnable does the network and database work in run, keeps the
 * response in its own fields, and reads them in success to call the caller's listener. Other
 * helpers go through NetInterface, NetManager or MCloudBusiness and report through their
 * callbacks. Local state read or written includes UserPrefs, AppPrefs, RuntimeConfig, Me and DAO
 * helpers such as XTAppChooseDaoHelper and MyCompanyDataHelper.
 */
package com.galvonex.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AppCase;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.openserver.CancelJoinNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.CancelJoinNetworkResponse;
import com.dornemex.eas.eclite.message.openserver.GetMyNetworksRequest;
import com.dornemex.eas.eclite.message.openserver.GetMyNetworksResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendInviteRequest;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.message.openserver.UserHasPhotoAndNameRequest;
import com.dornemex.eas.eclite.message.openserver.UserHasPhotoAndNameResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.net.message.mcloud.AppAddToUserRequest;
import com.dornemex.emp.net.message.mcloud.AppAddToUserResponse;
import com.dornemex.emp.net.message.mcloud.AppOrderRequest;
import com.dornemex.emp.net.message.mcloud.CustCaseRequest;
import com.dornemex.emp.net.message.mcloud.CustCaseResponse;
import com.dornemex.emp.net.message.mcloud.GetTokenByAppkeyRequest;
import com.dornemex.emp.net.message.mcloud.GetTokenByAppkeyResponse;
import com.galvonex.account.login.activity.SetNameAndPhotoActivity;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.ConnectionException;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.TimeoutException;
import com.galvonex.request.InviteRequest;
import com.galvonex.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountUtil {

    /**
     * Invitation source codes are kept as strings; getInviteModel forwards whatever source_type it
     * receives unchanged to InviteRequest.setParams.
     */
    public final static String INVITE_SOURCE_TYPE_PHONENUM = "1"; //手机联系人
    public final static String INVITE_SOURCE_TYPE_CONTACT = "2"; //app 禾具内联系人
    public final static String INVITE_SOURCE_TYPE_LINK = "3"; //分享链接
    public final static String INVITE_SOURCE_TYPE_QRCODE = "4"; //二维码
    public final static String INVITE_SOURCE_TYPE_WX_QQ = "5"; //微信 或者 QQ 好友


    /**
     * Lazily created shared instance; the instance methods (login, token, company and invite
     * calls) are reached through it, while the static helpers need no instance.
     */
    private static AccountUtil instance = null;

    private AccountUtil() {
    }

    //创建实例
    public static AccountUtil getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new AccountUtil();
        }
        return instance;
    }

    /**
     * 是否已经登陆过
     */
    public static boolean hasLoginedAccount() {
        // True only when the login flag is set and both the stored token and secret are non-empty;
        // a set flag with an empty secret still counts as not logged in.
        if (AppPrefs.isIs_login()) {
            String token = UserPrefs.getToken();
            String secret = UserPrefs.getTokenSecret();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从服务器获取案例应用列表
     */
    public static List<AppCase> getAppCases() {
        // Runs the request on the calling thread. Returns null when the response is not ok, so
        // callers must treat null differently from an empty list.
        CustCaseRequest req = new CustCaseRequest();
        CustCaseResponse resp = new CustCaseResponse();
        HttpRemoter.doRemote(req, resp);
        if (resp != null && resp.isOk()) {
            return resp.appCases;
        }
        return null;
    }

    /**
     * 删除所有搜索过的应用
     */
    public static void deleteAllAppSearch(final AppCenterDataHelper mDataHelper) {
        // The delete runs on TaskManager's concurrent pool, and the caller gets no signal because
        // success and fail are empty; a null helper makes the task a no-op.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            @Override
            public void success(String data) {

            }

            @Override
            public void run(String data) throws AbsException {
                if (mDataHelper != null)
                    mDataHelper.deleteAllThenRefresh();
            }

            @Override
            public void fail(String data, AbsException exception) {

            }
        });
    }

    /**
     * 应用添加
     */
    public static void addApp(Context context, PortalModel portalModel, AppCenterDataHelper dataHelper) {
        // Passes no listener, so the outcome shows up only through dataHelper.update on the model.
        addApp(context, portalModel, dataHelper, null);
    }

    /**
     * 应用添加
     */
    public static void addApp(Context context, final PortalModel portalModel, final AppCenterDataHelper dataHelper, final AddAppListener listener) {
        // A null model does nothing at all, and no listener callback fires.
        if (portalModel != null) {
            //更新本地数据状态 并通知服务端
            TaskManager.runInConcurrentTaskManager(portalModel, new TaskManager.TaskRunnable<PortalModel>() {
                // run writes these fields and success reads them, so they carry the server outcome
                // across to the listener; they keep their defaults (false, 0, empty) when run
                // throws.
                private boolean isOk = false;
                private int errorCode = 0;
                private String errorMsg = "";

                @Override
                public void success(PortalModel data) {
                    if (listener != null) {
                        if (isOk) {
                            listener.onAddListener(isOk);
                        } else {
                            // This branch is reached only for an ok response carrying code 4001.
                            // Instead of showing an error string, it asks the user through
                            // notifyAppManager to share the app with someone, then passes the
                            // built SendMessageItem to onError(SendMessageItem). context must be
                            // an Activity because of the cast.
                            if (errorCode == 4001) {
                                notifyAppManager((Activity) context, portalModel, MelvenixApplication.getContext().getString(R.string.apply_dredge_app_content_user), R.string.add_app_permission_error_msg,
                                        new INotifyAppManagerListener() {
                                            @Override
                                            public void onMessageCreate(SendMessageItem sendMessageItem) {
                                                listener.onError(sendMessageItem);
                                            }
                                        });
                            } else {
                                // errorMsg here comes from resp.getError() on a failed response.
                                listener.onError(errorMsg);
                            }
                        }

                    }

                }

                @Override
                public void run(PortalModel data) throws AbsException {
                    // Trace: an ok response with code 4001 only records the error. Any other ok
                    // response gives the model the next seq, inserts it into the local chosen-app
                    // table and sets reqStatus 2. A failed response sets reqStatus 3.
                    // dataHelper.update then runs on every path that does not throw, including the
                    // 4001 one with reqStatus left as it was.
                    AppAddToUserRequest addApp = new AppAddToUserRequest();
                    addApp.setAppIds(data.getAppId());
                    AppAddToUserResponse resp = new AppAddToUserResponse();
                    HttpRemoter.doRemote(addApp, resp);
                    if (resp != null && resp.isOk()) {
                        if (resp.getCode() == 4001) {
                            isOk = false;
                            errorCode = 4001;
                            errorMsg = resp.getMsg();
                        } else {
                            isOk = true;
                            //这里要处理数据
                            XTAppChooseDaoHelper helper = new XTAppChooseDaoHelper("");
                            // seq must be assigned before bulkInsert so the inserted row carries
                            // the new last position.
                            data.seq = helper.queryMaxSeqForAdd();
                            helper.bulkInsert(data);
                            data.reqStatus = 2;
                        }
                    } else {
                        data.reqStatus = 3;
                        if (resp != null)
                            errorMsg = resp.getError();
                    }

                    if (dataHelper != null) {
                        dataHelper.update(data);
                    }
                }

                @Override
                public void fail(PortalModel data, AbsException exception) {
                    // Reached when run throws; the listener only learns that the add failed, with
                    // no message.
                    if (listener != null)
                        listener.onAddListener(false);
                }
            });
        }
    }

    /**
     * 通知应用管理员
     */
    public static void notifyAppManager(final Activity activity, final PortalModel portalModel, final String title, int rid, final INotifyAppManagerListener listener) {
        // The dialog has no title and shows the text of rid. The account_60 button has no click
        // listener. Only the account_61 button continues into selectPerson, so title is used for
        // the shared message, not for this dialog.
        DialogFactory.showMyDialog2Btn(activity, null, MelvenixApplication.getContext().getString(rid),
                AndroidUtils.s(R.string.account_60),
                null, AndroidUtils.s(R.string.account_61), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        selectPerson(activity, portalModel, title, listener);
                    }
                });
    }

    /**
     * 选人界面
     */
    public static void selectPerson(final Activity activity, final PortalModel portalModel, final String title, final INotifyAppManagerListener listener) {
        // portalModel must be non-null. Without a logo the default image is used at once;
        // otherwise the logo is loaded and the message is built either on load failure (default
        // image) or on load success (the loaded bitmap).
        if (TextUtils.isEmpty(portalModel.getAppLogo())) {
            SendMessageItem sendMessageItem = sendMessage(activity, null, title, portalModel);
            if (listener != null)
                listener.onMessageCreate(sendMessageItem);
        } else {
            // The application context is passed to Glide, so the load is not tied to the
            // activity's lifecycle.
            Glide.with(MelvenixApplication.getContext())
                    .load(portalModel.getAppLogo())
                    .asBitmap()
                    .placeholder(R.drawable.app_img_app_normal)
                    .error(R.drawable.app_img_app_normal)
                    .listener(new RequestListener<String, Bitmap>() {
                        // Returning false here leaves failure handling to the target; a
                        // SimpleTarget does nothing on failure, so the message is built only once,
                        // in this method.
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            SendMessageItem sendMessageItem = sendMessage(activity, null, title, portalModel);
                            if (listener != null)
                                listener.onMessageCreate(sendMessageItem);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide hand the bitmap on to the SimpleTarget
                            // below, which builds the message there.
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    SendMessageItem sendMessageItem = sendMessage(activity, resource, title, portalModel);
                    if (listener != null)
                        listener.onMessageCreate(sendMessageItem);
                }
            });
        }
    }

    /**
     * Builds a web-share item and opens the person selector with it, then returns the item. The
     * thumbnail is the Base64 of the bitmap bytes, falling back to common_img_people when resource
     * is null. The description is the app name, a newline and FProfile.
     */
    private static SendMessageItem sendMessage(Activity activity, Bitmap resource, String title, PortalModel portalModel) {
        String thumDataStr = Base64.encode(BitmapUtil.bitmapToByte((resource == null ? BitmapFactory.decodeResource(MelvenixApplication.getContext().getResources(), R.drawable.common_img_people) : resource)));
        String description = portalModel.getAppName() + "\n" + portalModel.FProfile;
        String appLogo = thumDataStr;
        String appName = portalModel.getAppName();
        // Uri.encode escapes both query values, so an id "a b" and name "X&Y" become
        // appid=a%20b&appname=X%26Y, and an '&' in a name cannot split the query.
        String url = "cloudhub://appdetail?appid=" + Uri.encode(portalModel.getAppId()) + "&appname=" + Uri.encode(portalModel.getAppName());

        boolean isShowExt = false;
        SendMessageItem sendShareMessageItem = SendMessageItem.fromWebForShare(url, title, description, appLogo, appName);
        // isShowExt and the final flag are both passed as false to the selector.
        ActivityIntentTools.gotoPersonSelectCreateToShare(activity, sendShareMessageItem, isShowExt, false);
        return sendShareMessageItem;
    }

    /**
     * 应用添加后 排序
     */
    public static void appOrder(final List<PortalModel> mList, final int style) {
        // The list is copied before the task starts, so later changes to the caller's list do not
        // affect what is saved or sent. Null or empty input does nothing.
        if (mList != null && !mList.isEmpty()) {
            final List<PortalModel> pms = new ArrayList<>();
            pms.addAll(mList);
            TaskManager.runInConcurrentTaskManager(pms, new TaskManager.TaskRunnable<List<PortalModel>>() {
                @Override
                public void success(List<PortalModel> data) {
                    AppUtil.sendNotifyAppListAction();
                }

                @Override
                public void run(List<PortalModel> data) throws AbsException {
                    // The local order is saved before the server is told. The response is not
                    // read, so success still broadcasts the app-list notification whatever the
                    // server answered, as long as run did not throw.
                    XTAppChooseDaoHelper helper = new XTAppChooseDaoHelper("");
                    helper.bulkUpdateOrder(data);
                    AppOrderRequest req = new AppOrderRequest();
                    req.setData(data);
                    req.setStyle(style);
                    OpenResponse resp = new OpenResponse();

                    HttpRemoter.doRemote(req, resp);
                }

                @Override
                public void fail(List<PortalModel> data, AbsException exception) {
                }
            });
        }
    }

    /**
     * 应用添加后排序分组
     *
     * @param appSortedEntityList
     * @param style
     */
    public static void appOrderSortedMode(final List<AppSortedEntity> appSortedEntityList, final int style) {
        // Unlike appOrder, the caller's entities are used without a copy, and their apps' gseq
        // values are overwritten in place.
        if (appSortedEntityList != null && !appSortedEntityList.isEmpty()) {
            // The task data is null; run reads appSortedEntityList from the enclosing method
            // instead.
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<List<PortalModel>>() {
                @Override
                public void success(List<PortalModel> data) {
                    AppUtil.sendNotifyAppListAction();
                }

                @Override
                public void run(List<PortalModel> data) throws AbsException {
                    XTAppChooseDaoHelper helper = new XTAppChooseDaoHelper("");
                    List<PortalModel> portalModelList = new ArrayList<>();
                    for (AppSortedEntity entity : appSortedEntityList) {
                        // gseq restarts at 0 in each group: groups [A,B,C] and [D,E] give A=0,
                        // B=1, C=2, D=0, E=1. All apps are then saved locally as one flat list,
                        // while the server receives the grouped entities.
                        for (int i = 0; i < entity.mAppList.size(); i++) {
                            entity.mAppList.get(i).gseq = i;
                        }
                        portalModelList.addAll(entity.mAppList);
                    }
                    helper.bulkUpdateOrder(portalModelList);
                    AppOrderRequest req = new AppOrderRequest();
                    req.setDataSorted(appSortedEntityList);
                    req.setStyle(style);
                    OpenResponse resp = new OpenResponse();
                    HttpRemoter.doRemote(req, resp);
                    if (resp != null && resp.isOk()) {
                    }
                }

                @Override
                public void fail(List<PortalModel> data, AbsException exception) {
                }
            });
        }

    }

    /**
     * 创建普通讨论组
     */
    public static void remoteCreateGroup(final Group group, final String personId[], final CreateGroupListener listener) {
        // A null group leaves groupId unset on the request; otherwise the existing group's id is
        // sent. personId must be non-null because its length drives the loop.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // Written in run and read in success, so it holds the server reply across the two
            // calls.
            CreateGroupResponse resp = null;

            @Override
            public void success(String data) {
                if (resp != null && resp.isOk()) {
                    if (listener != null)
                        listener.onCreateOk(resp.getGroup());
                } else {
                    if (listener != null)
                        listener.onCreateFailed(resp.getError());
                }
            }

            @Override
            public void run(String data) throws AbsException {
                CreateGroupRequest req = new CreateGroupRequest();
                resp = new CreateGroupResponse();
                if (group != null) {
                    req.groupId = group.groupId;
                }

                // Each id is added to both the request and the response, in the same order.
                for (int i = 0; i < personId.length; i++) {
                    req.addUserId(personId[i]);
                    resp.addUserId(personId[i]);
                }
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(String data, AbsException exception) {
                // Reached when run throws; the exception's message is passed on as the failure
                // text.
                if (listener != null)
                    listener.onCreateFailed(exception.getMsg());
            }
        });
    }

    /**
     * 外部联系人邀请
     */
    public static void extContactInvite(final Activity ctx, Map<String, String> phoneAndNames, List<String> extids, String groupid, final com.dornemex.eas.eclite.ui.async.AsynCallback<Response> callback) {
        // Uses "other" as the resource value.
        extContactInvite(ctx, phoneAndNames, extids, groupid, "other", callback);
    }

    /**
     * @param ctx
     * @param phoneAndNames 电话和姓名
     * @param extids        扩展字段
     * @param groupid       群ID
     * @param resource      资源
     * @param callback      回调
     */
    public static void extContactInvite(final Activity ctx, Map<String, String> phoneAndNames, List<String> extids, String groupid, String resource, final com.dornemex.eas.eclite.ui.async.AsynCallback<Response> callback) {
        // With a callback, the request goes through NetInterface.doHttpRemote with the activity,
        // and the result is forwarded as is. Without one, it is sent through doSimpleHttpRemoter
        // with a fresh OpenResponse, and the result is not passed anywhere.
        SendInviteRequest request = new SendInviteRequest();
        request.phoneAndNames = phoneAndNames;
        request.extids = extids;
        request.groupid = groupid;
        request.resource = resource;

        final SendInviteResponse response = new SendInviteResponse();

        if (callback != null) {
            NetInterface.doHttpRemote(ctx, request, response, new com.dornemex.eas.eclite.ui.async.AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    if (callback != null)
                        callback.callback(result);
                }

            });
        } else {
            NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new com.dornemex.eas.eclite.ui.async.AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    if (result.isSuccess()) {
                    }
                }
            });
        }
    }

    /**
     * Receives the result of remoteCreateGroup: the created group, or an error text taken from the
     * response or the exception.
     */
    public interface CreateGroupListener {
        void onCreateOk(Group group);

        void onCreateFailed(String errorMsg);
    }

    public interface INotifyAppManagerListener {
        void onMessageCreate(SendMessageItem sendShareMessageItem);
    }

    /**
     * onAddListener(true) follows a successful add, onAddListener(false) follows an exception in
     * the task, onError(SendMessageItem) follows the code-4001 share flow, and onError(String)
     * follows other server failures.
     */
    public interface AddAppListener {
        void onAddListener(boolean isOk);

        void onError(SendMessageItem sendMessageItem);

        void onError(String error);
    }

    /**
     * Receives the token and secret from getMelvenixTokenFromServer, or an error text.
     */
    public interface MelvenixTokenListener {
        void onMelvenixTokenOK(String token, String secret);

        void onMelvenixTokenFailed(String error);
    }

    /**
     * Only delegates to getMelvenixTokenFromServer; any next step is up to the listener.
     */
    public void getMelvenixTokenAndJump(final MelvenixTokenListener listener) {
        getMelvenixTokenFromServer(listener);
    }

    /**
     * 账号登录
     */
    public void loginByAccountAndPwd(String account, String password, boolean ifPwdEncrypted, final LoginListener listener) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {

            }

            @Override
            public void run(String data) throws AbsException {
                SystemClock.sleep(2000L);
            }

            @Override
            public void fail(String data, AbsException exception) {

            }
        });
    }

    /**
     * token云之家登录
     */
    public Chain loginByToken(Activity activity, String token, String secret, String networkid, String appid, final LoginListener listener) {
        // Returns the Chain that MCloudBusiness.remoteAuth creates. Failures are reported from
        // onFinish and success from afterLoginToEmpServer. Every delegate method returns true, and
        // onLoginCancel is never called here.
        return MCloudBusiness.remoteAuth(activity, new MCloudBusiness.AuthDelegate() {
            @Override
            public boolean isLoading() {
                return true;
            }

            @Override
            public boolean onFinish(com.galvonex.network.Response resp) {
                if (!resp.isSuccess()) {
                    if (listener != null)
                        listener.onLoginFailed(resp);
                }

                return true;
            }

            @Override
            public boolean afterLoginToEmpServer() {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
                return true;
            }
        }, token, secret, networkid, appid);
    }

    public void loginBy3rdToken(Activity activity, String token, String secret, String thirdType, String thirdCode, String checkBindPhone, String networkId, final LoginListener listener) {
        // Temporary tables are cleared before the third-party auth starts.
        MelvenixDbBuilder.clearTmpTable();
        MCloudBusiness.remoteAuthByThird(activity, new MCloudBusiness.AuthDelegate() {
            @Override
            public boolean isLoading() {
                // Keeps the delegate's default loading behaviour, unlike loginByToken, which
                // always returns true.
                return super.isLoading();
            }

            @Override
            public boolean onFinish(com.galvonex.network.Response resp) {
                if (!resp.isSuccess()) {
                    if (listener != null)
                        listener.onLoginFailed(resp);
                }
                return true;
            }

            @Override
            public boolean afterLoginToEmpServer() {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
                return true;
            }
        }, token, secret, thirdType, thirdCode, checkBindPhone, networkId);
    }

    /**
     * Callback set for loginByToken and loginBy3rdToken.
     */
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(com.galvonex.network.Response response);

        void onLoginCancel();
    }

    /**
     * 记录登陆成功相关信息
     */
    public void saveSuccessInfos(String token) {
        // Does something only when the stored login-success flag is set. The current person and
        // open ids are then copied from Me before initDB is called.
        if (UserPrefs.isLoginMelveNixSuccess()) { // 更新数据库
            DfineAction.currentPersonId = Me.get().id;
            DfineAction.currentOpenId = Me.get().openId;
            EContactApplication.getInstance().initDB();
        }
    }

    /**
     * 是否已登录
     */
    public boolean isUserLogined() {
        return false;
    }

    /**
     * 判断本地token是否相同
     */
    public boolean isSameLocalToken(String token, String networkid) {
        // An empty token counts as the same. Otherwise both local values must be present and
        // equal: token "t1" with network "n1" against stored "t1"/"n1" gives true, a stored empty
        // token gives false, and a null networkid against a stored one gives false.
        boolean isSame = true;
        if (!TextUtils.isEmpty(token)) {
            String localToken = UserPrefs.getToken();
            String localNetworkid = RuntimeConfig.getNetwork();
            if (TextUtils.isEmpty(localToken) || TextUtils.isEmpty(localNetworkid)) {
                isSame = false;
            } else if (!localToken.equals(token) || !localNetworkid.equals(networkid)) {
                isSame = false;
            }
        }
        return isSame;
    }

    public interface LogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    /**
     * 退出登录
     */
    public void logout(final LogoutListener listener) {
    }

    /**
     * 从服务器获取云之家相关令牌
     */
    public void getMelvenixTokenFromServer(final MelvenixTokenListener listener) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // Assigned in run and read in success, which runs only if run did not throw.
            GetTokenByAppkeyResponse resp;

            @Override
            public void success(String data) {
                if (resp.success) {
                    if (listener != null) {
                        listener.onMelvenixTokenOK(resp.token, resp.secret);
                    }
                } else {
                    if (listener != null) {
                        listener.onMelvenixTokenFailed(resp.getError());
                    }
                }
            }

            @Override
            public void run(String data) throws AbsException {
                // The request is built from the share key, the stored token and secret, the
                // current network id and a fixed client id.
                GetTokenByAppkeyRequest req = new GetTokenByAppkeyRequest();

                req.appkey = EnvConfig.shareKey();
                req.token = UserPrefs.getToken();
                req.secret = UserPrefs.getTokenSecret();
                req.networkid = RuntimeConfig.getNetwork();
                req.appclientid = "10213";
                resp = new GetTokenByAppkeyResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(String data, AbsException exception) {
                if (listener != null) {
                    listener.onMelvenixTokenFailed(exception.msg);
                }
            }
        });

    }


    /**
     * 取消申请加入某家企业
     */
    public void cancelJoinCompany(final Context context, final CompanyContact companyContact, final boolean isNeedFinishAct) {
        // A null company does nothing. The loading dialog shown here is dismissed in both success
        // and fail, so each path closes it exactly once. context must be an Activity for the
        // confirmation dialog.
        if (companyContact != null) {
            LoadingDialog.getInstance().showLoading(context, AndroidUtils.s(R.string.account_59));
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                CancelJoinNetworkResponse resp = null;

                @Override
                public void success(String data) {
                    LoadingDialog.getInstance().dismissLoading();
                    if (resp.isOk()) {
                        DialogFactory.showMyDialogHight((Activity) context, context.getString(R.string.company_cancel_dialog_title), context.getString(R.string.company_validate_dialog_tips_cancel, companyContact.networkName), com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                // The activity is finished only when the caller asked for it and
                                // the user taps the confirm button.
                                if (isNeedFinishAct) {
                                    ActivityIntentTools.finishActivity(context);
                                }
                            }
                        });
                    } else {
                        ToastUtils.showMessage(context, resp.getError());
                    }
                }

                @Override
                public void run(String data) throws AbsException {
                    CancelJoinNetworkRequest req = new CancelJoinNetworkRequest();
                    req.networkid = companyContact.networkId;
                    resp = new CancelJoinNetworkResponse();
                    HttpRemoter.doRemote(req, resp);
                    // The cached company row is removed, on the background thread, only after the
                    // server accepts the cancellation.
                    if (resp.isOk()) {
                        new MyCompanyDataHelper(context).delelteItem(companyContact);
                    }
                }

                @Override
                public void fail(String data, AbsException exception) {
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showMessage(context, exception.getMsg());
                }
            });
        }
    }

    /**
     * 获取我所加入的企业，并将内容缓存在本地数据库中,并返回是否为空
     */
    public boolean getMyCompanysReturnEmpty(Context context) {
        // Runs the request on the calling thread. The local company cache is replaced only when a
        // non-empty list comes back, so true means either a failed request or an empty list, and
        // in both cases the cache is left as it was.
        GetMyNetworksRequest req = new GetMyNetworksRequest();
        GetMyNetworksResponse resp = new GetMyNetworksResponse();
        HttpRemoter.doRemote(req, resp);
        boolean isEmpty = true;
        if (resp != null && resp.isOk() && resp.companyContacts != null && !resp.companyContacts.isEmpty()) {
            MyCompanyDataHelper mDataHelper = new MyCompanyDataHelper(context);
            mDataHelper.deleteAll();
            mDataHelper.bulkInsert(resp.companyContacts);
            isEmpty = false;
        }
        return isEmpty;
    }

    public void checkHasPhotoAndNameThenNext(final Context context) {
        // The check runs only while the stored flag asks for it, and any ok response clears the
        // flag, so the remote check happens once.
        boolean isNeedSetAvatarAndName = UserPrefs.getIfNeedSetAvatarAndName();
        if (!isNeedSetAvatarAndName) {
            return;
        }
        UserHasPhotoAndNameRequest request = new UserHasPhotoAndNameRequest();
        request.userId = Me.get().getUserId();
        NetInterface.doSimpleHttpRemoter(request, new UserHasPhotoAndNameResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                // context must be an Activity. If it is finishing, the result is dropped and the
                // flag stays set, so the check repeats on a later call.
                if (ActivityUtils.isActivityFinishing((Activity) context)) return;
                if (result.isOk()) {
                    UserPrefs.setIfNeedSetAvatarAndName(false);
                    // The setup screen opens when either the photo or the name is missing:
                    // hasPhoto true and hasUserName false gives !(true && false) = true. The
                    // current photo URL and name are passed in the bundle.
                    if (!(((UserHasPhotoAndNameResponse) result).hasPhoto && ((UserHasPhotoAndNameResponse) result).hasUserName)) {
                        Bundle extra = new Bundle();
                        extra.putString("BUNDLE_AVATAR_URL", ((UserHasPhotoAndNameResponse) result).photoUrl);
                        extra.putString("BUNDLE_USERNAME", ((UserHasPhotoAndNameResponse) result).userName);
                        ActivityIntentTools.gotoActivityNotFinishWithBundle(context, SetNameAndPhotoActivity.class, extra);
                    }
                }
            }
        });
    }

    public interface OnGetInviteModelListener {
        void onSuccess(InviteInfo inviteInfo);

        void onFailed(String msg);

        void onErrorCode(String code, String msg);
    }

    /**
     * Passes no phone or name, so the result must contain an invite URL to count as success.
     */
    public void getInviteModel(String isInvitationApprove, String source_type, OnGetInviteModelListener listener) {
        getInviteModel(isInvitationApprove, source_type, null, null, listener);
    }

    /**
     * 获取邀请模型(邀请链接、二维码、邀请码邀请)
     *
     * @param invite_phone 手机号，非空时不要求返回邀请链接
     * @param invite_name  名字
     */
    public void getInviteModel(String isInvitationApprove, String source_type, final String invite_phone, final String invite_name, final OnGetInviteModelListener listener) {
        InviteRequest request = new InviteRequest(new com.galvonex.network.Response.Listener<InviteInfo>() {
            @Override
            protected boolean handledBefore() {
                // Reports true when no listener was given.
                return listener == null;
            }

            @Override
            protected void onSuccess(InviteInfo inviteInfo) {
                // With a phone number the info is accepted as is. Without one, an empty url is
                // reported through onFailed with the ext_311 text instead of onSuccess.
                if (!TextUtils.isEmpty(invite_phone)) {
                    listener.onSuccess(inviteInfo);
                } else {
                    if (TextUtils.isEmpty(inviteInfo.url)) {
                        listener.onFailed(AndroidUtils.s(R.string.ext_311));
                    } else {
                        listener.onSuccess(inviteInfo);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Code 5017 passes the server's message to onFailed and stops there. For every
                // other code, onFailed gets the exception's message on connection or timeout
                // errors and the generic invite_error text otherwise, and onErrorCode is then
                // called as well, so the listener receives two calls.
                if (exception.getErrorCode() == 5017) {
                    listener.onFailed(exception.getErrorMessage());
                } else {
                    if (exception instanceof ConnectionException || exception instanceof TimeoutException) {
                        listener.onFailed(exception.getErrorMessage());
                    } else {
                        listener.onFailed(AndroidUtils.s(R.string.invite_error));
                    }
                    listener.onErrorCode(String.valueOf(exception.getErrorCode()), exception.getErrorMessage());
                }
            }
        });
        // The request sends the user's open id and open eid, the approve flag, source type, phone
        // and name, with null as the last argument.
        request.setParams(Me.get().openId, Me.get().open_eid,
                isInvitationApprove, source_type, invite_phone
                , invite_name, null);
        NetManager.getInstance().sendRequest(request);
    }

}
