/*
 * Signs a user in and sets up the session through one chained request flow. Each public remoteAuth
 * variant builds a password, token or third-party login request and hands it to the private
 * remoteAuth, which runs it in a Chain. The Chain's callback branches on the type of each finished
 * request. A successful login copies the user into the shell context and Me, then joins a token
 * authorization request, whose success refreshes ads and team prefs and saves the shell settings.
 * The three static singleton modules are the shared state written at every stage, and AuthDelegate
 * lets callers steer silence, loading display and when the chain stops.
 */
package com.dornemex.emp.business;

import android.app.Activity;

import cn.org.renreto.lib.common.ZlzConstants;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AdsManager;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoByEidRequest;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoByEidResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.support.net.ChainAsynCallbak;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.AppParamsResponse;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByThirdTokenRequest;
import com.galvonex.account.login.request.LoginByTokenZlzRequest;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.network.request.Request;
import com.galvonex.request.AuthTokenRequest;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.YZJLog;

public class MCloudBusiness {
    /**
     * Singletons read and written by every login stage below; shellContext holds the live session
     * values, which later steps copy into shellSP, shellAppSP and Me.
     */
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
    private static ShellSPConfigModule shellSP = ShellSPConfigModule.getInstance();
    private static AppSPConfigModule shellAppSP = AppSPConfigModule.getInstance();

    /**
     * 自动使用 UserPrefs.getLoginAccount()  UserPrefs.getPassword() 来登录
     */
    public static Chain remoteAuth(Activity ctx, String accountType, AuthDelegate callback) {
        // Uses the stored login account and password with the current cust3gNo, so a remembered
        // user can sign in again without input.
        return remoteAuth(
                ctx, accountType, callback, shellContext.getCurCust3gNo()
                , UserPrefs.getLoginAccount(), UserPrefs.getPassword()
        );
    }

    /**
     * Same as above with an empty account type, which ends up in LoginRequest.setAccountType.
     */
    public static Chain remoteAuth(Activity ctx, AuthDelegate callback) {
        return remoteAuth(
                ctx, "", callback
        );
    }

    /**
     * Delegates with an empty account type; both paths build the same LoginRequest.
     */
    private static BaseLoginRequest getLoginRequest(String cust3gNo, String userName, String password) {
        return getLoginRequest(cust3gNo, userName, password, "");
    }

    private static BaseLoginRequest getLoginRequest(String cust3gNo, String userName, String password, String accountType) {
        LoginRequest loginReq = new LoginRequest(null);
        // The eid comes from ZlzConstants.ZLZ_EID, not from the cust3gNo argument; the client id
        // "10213" is repeated literally in every request this class builds, including
        // AuthTokenRequest, so the values must be changed together.
        loginReq.setEid(ZlzConstants.ZLZ_EID);
        loginReq.setAppClientId("10213");
        loginReq.setDeviceId(DeviceIDManager.getInstance().getDeviceId());
        loginReq.setDeviceType(AndroidUtils.System.getDeviceModel());
        // The user name is normalized first, so the encoded password below and the name sent to
        // the server use the same normalized form.
        userName = AppPrefs.getNormalUserName(userName);
        String pwd_encode = ShellUtils.encodeLoginInfo(userName, password);
        loginReq.setUserName(userName);
        loginReq.setPassword(pwd_encode);
        loginReq.setAccountType(accountType);
        return loginReq;
    }

    /**
     * Builds a login that reuses an existing token and secret for a given network, adding app
     * version and OS version that the password login does not send.
     */
    private static Request getLoginByTokenRequest(String token, String secret, String networkid, String appid) {
        LoginByTokenZlzRequest request = new LoginByTokenZlzRequest(null);
        request.setToken(token);
        request.setTokenSecret(secret);
        request.setNetworkId(networkid);
        request.setAppClientId("10213");
        request.setDeviceId(DeviceIDManager.getInstance().getDeviceId());
        request.setDeviceType(AndroidUtils.System.getDeviceModel());
        request.setVersion(AndroidUtils.System.getVersionName());
        request.setOsVersion(DeviceTool.getAndroidVersion());
        request.setAppId(appid);
        return request;
    }
    /**
     * Builds a login from a token issued for a third-party account; thirdType, thirdCode and
     * checkBindPhone are passed through unchanged, and the registration source is added.
     */
    private static BaseLoginRequest getLoginByThirdTokenRequest(String token, String secret,String thirdType,String thirdCode,String checkBindPhone,String networkId) {
        LoginByThirdTokenRequest request = new LoginByThirdTokenRequest(null);
        request.setToken(token);
        request.setTokenSecret(secret);
        request.setThirdType(thirdType);
        request.setThirdCode(thirdCode);
        request.setCheckBindPhone(checkBindPhone);
        request.setAppClientId("10213");
        request.setDeviceId(DeviceIDManager.getInstance().getDeviceId());
        request.setDeviceType(AndroidUtils.System.getDeviceModel());
        request.setRegSource(AndroidUtils.getResourceType());
        request.setVersion(AndroidUtils.System.getVersionName());
        request.setNetworkId(networkId);
        return request;
    }

    public static Chain remoteAuthByThird(Activity ctx,AuthDelegate callback,String token, String secret,String thirdType,String thirdCode,String checkBindPhone,String networkId) {
        return remoteAuth(ctx, callback, getLoginByThirdTokenRequest(token, secret,thirdType,thirdCode,checkBindPhone,networkId));
    }

    public static Chain remoteAuth(Activity ctx, AuthDelegate callback, String token, String tokenSecret, String networkid, String appid) {
        return remoteAuth(ctx, callback, getLoginByTokenRequest(token, tokenSecret, networkid, appid));
    }

    public static Chain remoteAuth(Activity ctx, String accountType, AuthDelegate callback, String cust3gNo, String userName, String password) {
        return remoteAuth(ctx, callback, getLoginRequest(cust3gNo, userName, password, accountType));
    }

    public static Chain remoteAuth(Activity ctx, AuthDelegate callback, String cust3gNo, String userName, String password) {
        return remoteAuth(ctx, callback, getLoginRequest(cust3gNo, userName, password));
    }

    private static Chain remoteAuth(
            final Activity ctx,
            final AuthDelegate callback,
            Request loginReq) {
        // Returns null, with no chain started, only when no request is given; the shown builders
        // always return a request.
        Chain chain = null;
        if (loginReq == null) {
            return chain;
        }
        // When the caller already shows its own loading state, no default loading dialog is
        // attached to the chain.
        LoadingCallback.DefaultLoadingCallback loadingCallback = callback.isLoading() ? null : new LoadingCallback.DefaultLoadingCallback(ctx);
        final Activity activity = ctx;
        chain = NetInterface.makeChain(
                new ChainAsynCallbak<com.galvonex.network.Response>() {
                    // Called once per finished request in the chain. Every failure branch returns
                    // false and calls onFinish; a true result lets the chain move on to the next
                    // joined request.
                    public boolean process(Request req, com.galvonex.network.Response resp, Chain chain) {
                        boolean result = true;
                        if (req instanceof BaseLoginRequest) {
                            if (!resp.isSuccess()) {
                                // Silent and normal failures both hand the response to onFinish;
                                // only the normal path also records a failed-login event first.
                                if (callback.isSilentMode()) {
                                    callback.onFinish(resp);
                                    result = false;
                                } else {
                                    logLogin(activity, false);
                                    callback.onFinish(resp);
                                    result = false;
                                }
                            } else {
                                BaseLoginRequest.Result response = (BaseLoginRequest.Result) resp.getResult();
                                // The user must be saved into shellContext before the
                                // trusted-device check, because both branches below read from it
                                // (saveOpenInfo copies it into Me).
                                saveLoginResult(response);
                                UserPrefs.setDeviceReliable(response.isTrustedDevice);

                                // An untrusted device is only challenged when the server sent the
                                // trusted-device flag and the app does not skip the check. The
                                // token is kept in HttpRemoter.openToken for the verification
                                // screen, the chain stops, and onFinish is not called on this
                                // path.
                                if (!AppPrefs.isSkipAuthDevice() && response.hasTrustedDeviceParam && !response.isTrustedDevice) {
                                    HttpRemoter.openToken = response.getToken();
                                    // 设备校验
                                    TrustedDevicePhoneActivity.actionToTrustedValid(ctx, response.bindPhone);
                                    return false;
                                } else {
                                    // The token is stored and registered before saveOpenInfo and
                                    // before the auth token request, which is built from
                                    // HttpRemoter.openToken.
                                    AppSPConfigModule.getInstance().setOpenToken(response.getToken());
                                    HttpRemoter.regOpenToken(response.getToken());
                                    saveOpenInfo();
                                    AuthTokenRequest authtokenReq = new AuthTokenRequest(null);
                                    authtokenReq.setParams(HttpRemoter.openToken, "10213",
                                            DeviceIDManager.getInstance().getDeviceId(), null);
                                    // Appends the token authorization as the next step of the same
                                    // chain, so this callback runs again with an AuthTokenRequest.
                                    chain.join(authtokenReq, null);
                                    // The request is gated on the eid from the response, but it
                                    // actually fetches Me's open_eid, which saveOpenInfo has just
                                    // set to that same eid.
                                    remoteGetCompamyContact(ctx, response.getEid());
                                }
                            }
                        } else if (req instanceof LoginByTokenZlzRequest) {
                            if (!resp.isSuccess()) {
                                if (callback.isSilentMode()) {
                                    callback.onFinish(resp);
                                    result = false;
                                } else {
                                    logLogin(activity, false);
                                    callback.onFinish(resp);
                                    result = false;
                                }
                            } else {
                                //保存信息
                                // The token login answers with the same user fields as a password
                                // login (another team's, after a switch).
                                saveLoginResult((BaseLoginRequest.Result) resp.getResult());

                                // The token to register is taken from the request that was sent,
                                // not from the response.
                                String token = ((LoginByTokenZlzRequest) req).getToken();

                                AppSPConfigModule.getInstance().setOpenToken(token);
                                HttpRemoter.regOpenToken(token);
                                saveOpenInfo();
                                AuthTokenRequest authtokenReq = new AuthTokenRequest(null);

                                authtokenReq.setParams(HttpRemoter.openToken, "10213",
                                        DeviceIDManager.getInstance().getDeviceId(), null);
                                chain.join(authtokenReq, null);
                                // The team is read back from shellContext, which saveLoginResult
                                // has just filled from this response.
                                remoteGetCompamyContact(ctx, shellContext.getOpenEid());
                            }
                        } else if (req instanceof AuthTokenRequest) {
                            if (!resp.isSuccess()) {
                                if (callback.isSilentMode()) {
                                    callback.onFinish(resp);
                                    result = false;
                                } else {
                                    logLogin(activity, false);
                                    callback.onFinish(resp);
                                    result = false;
                                }
                            } else {

                                // Reaches this point only after a login branch has registered the
                                // token and joined this request.
                                AdsManager.getAdFromNet("index");
                                // Resets the common-ads timestamp to 0 right before fetching, so
                                // the fetch that follows is not held back by an earlier update
                                // time.
                                TeamPrefs.setCommonAdsLastUpdateTimeFromEvery4Hours(0L);
                                AdsManager.remoteGetCommonAdsFromNet("application");

                                ((EContactApplication) activity.getApplication())
                                        .onMessage((AuthTokenRequest.Result) resp.getResult());

                                // Uses the open eid saved from the login response as the team key
                                // for TeamPrefs and for the saved last and current team.
                                String curCust3gNo = shellContext.getOpenEid();
                                TeamPrefs.init(curCust3gNo);

                                YZJLog.i("dalvikvm-T9", "保存上次企业---" + curCust3gNo);

                                shellAppSP.setLastCust3gNo(curCust3gNo);

                                // Copies the session values from shellContext into shellSP so the
                                // signed-in team, security and app settings are kept beyond this
                                // context object.
                                shellSP.setCust3gNo(curCust3gNo);
                                shellSP.setSecurity(shellContext.getSecurity());
                                shellSP.setCustomerName(Me.get().getCurrentCompanyName());
                                shellSP.setSSOMode(shellContext.isSsoMode());
                                shellSP.setAppID(shellContext.getAppID());
                                shellSP.setCurInstanceName(shellContext.getCurInstanceName());
                                shellSP.setCurResolvedUserName(shellContext.getCurResolvedUserName());

                                // Clears the last update time before the check below, so the cloud
                                // parameters are fetched again for the newly signed-in team.
                                UserPrefs.setMCloudParamLastUpdateTime("");
                                ActivityIntentTools.checkUpdateMCloudParamByHome();
                                ActivityIntentTools.sychExtGroupList();
                                // Asks for the auto-upload screenshot settings and stores the
                                // popup and switch flags in UserPrefs; errors are only logged.
                                ScreenShotModel.getInstance().getAutoUploadScreenShot(new ScreenShotModel.Listener() {
                                    @Override
                                    public void autoUpload(boolean bHasPop, boolean bOpenSwitch) {
                                        super.autoUpload(bHasPop, bOpenSwitch);
                                        UserPrefs.saveAutoUploadScreenShotTip(bHasPop);
                                        UserPrefs.saveEnableAutoUploadScreenShot(bOpenSwitch);
                                    }

                                    @Override
                                    public void success() {
                                        super.success();
                                    }

                                    @Override
                                    public void fail(String str) {
                                        super.fail(str);
                                        YZJLog.e(str);
                                    }
                                });
                                // With AuthDelegate's default (true), the chain ends here:
                                // onFinish gets the token response and the company logo is fetched
                                // again for Me's team. When it returns false, result stays true
                                // and any requests the caller joined after the login run next.
                                if (!callback.afterLoginToEmpServer()) {
                                    // 继续执行链中后续请求
                                } else {
                                    result = false;
                                    callback.onFinish(resp);

                                    if (Me.get() != null && !StringUtils.isStickBlank(Me.get().open_eid)) {
                                        remoteGetCompamyContact(ctx, Me.get().open_eid);
                                    }
                                }

                            }
                        } else {
                            // For any other request type, onFinish runs before the alert, and the
                            // chain stops whether or not the response succeeded.
                            callback.onFinish(resp);
                            if (callback.isSilentMode()) {
                                result = false;
                            } else {
                                ShellDialogUtils.alert(ctx, resp.getError().getErrorMessage());
                                result = false;
                            }
                        }
                        return result;
                    }
                }
                , loadingCallback).join(loginReq, null).execute();
        // The chain is already running when it is returned; callers get it back only to refer to
        // it.
        return chain;

    }

    /**
     * Returns the current cust3gNo only when it is not the default customer number, not blank, and
     * not the literal text "null"; otherwise it returns "". For example, default "A" and current
     * "B" give "B", while current "A" gives "".
     */
    private static String openEid() {
        String defaultCust3gNo = ShellAppearanceControlModule.getInstance().getDefaultCustomerNumber();
        if (!defaultCust3gNo.equals(shellContext.getCurCust3gNo())
                && !StringUtils.isBlank(shellContext.getCurCust3gNo())
                && !"null".equals(shellContext.getCurCust3gNo())) {
            return shellContext.getCurCust3gNo();
        }
        return "";
    }

    /**
     * Does nothing for null. Every field goes into shellSP, but file share, long connection, red
     * package, customer auth, verified, watermark and VIP type go only into shellSP and are not
     * put into shellContext.
     */
    public static void saveIntergrationInfo(AppParamsResponse.CODE_SUCCESS success) {
        if (success != null) {
            shellContext.setContactStyle(success.contactStyle);
            shellContext.setFreeCallEnable(success.freeCallEnable);
            shellContext.setAppID(String.valueOf(success.appId));
            shellContext.setInvitation(success.invitation);
            shellContext.setIsDefaultHidePhone(success.isDefaultHidePhone);
            shellContext.setIsIntergrationMode(success.isIntergrationMode);
            shellContext.setIsInviteApprove(success.isInviteApprove);

            shellContext.setWifiAutoEnable(success.autowifiEnable);
            shellContext.setPhotoSignEnable(success.photoSigninEnable);

            shellContext.setGroupTalk(success.groupTalk);
            //设置 ShellSP


            shellSP.setInvitation(success.invitation);
            shellSP.setIsDefaultHidePhone(success.isDefaultHidePhone);
            shellSP.setIsIntergrationMode(success.isIntergrationMode);
            shellSP.setIsInviteApprove(success.isInviteApprove);
            shellSP.setContactStyle(success.contactStyle);
            shellSP.setFreeCallEnable(success.freeCallEnable);
            shellSP.setWifiAutoEnable(success.autowifiEnable);
            shellSP.setPhotoSignEnable(success.photoSigninEnable);
            shellSP.setGroupTalk(success.groupTalk);
            shellSP.setWpsShareEnable(success.fileShareEnable);
            shellSP.setLongConnEnable(success.longConnEnable);
            shellSP.setRedPackageEnable(success.redPackageEnable);
            shellSP.setCustAuthEnable(success.custAuthEnable);
            shellSP.setEnterVerified(success.enterVerified);
            shellSP.setWaterMarkEnable(success.waterMarkEnable);
            //设置VIP
            shellSP.setVipType(success.vipType);
        }
    }

    /** The signed-in user and team of a login's answer, for the shell context (and then Me). */
    private static void saveLoginResult(BaseLoginRequest.Result response) {
        // The response eid becomes the open eid, the current cust3gNo and the last-used cust3gNo
        // at once, so later steps that read any of these see the same team.
        shellContext.setOpenEid(response.getEid());
        shellContext.setCurCust3gNo(response.getEid());
        shellAppSP.setLastCust3gNo(response.getEid());

        shellContext.setoId(response.getOid());
        shellContext.setOpen_bizId(response.getBizId());
        shellContext.setOpen_gender(response.getGender());
        shellContext.setOpen_name(response.getName());
        shellContext.setOpen_photoUrl(response.getPhotoUrl());
        shellContext.setOpenId(response.getOpenId());
        shellContext.setOrgId(response.getOrgId());
        shellContext.setOpen_companyName(response.getCompanyName());
        shellContext.setOpen_wbUserId(response.wbUserId);
        shellContext.setUserName(response.getUserName());
        // The department is assigned to the field directly rather than through a setter like the
        // other values.
        shellContext.open_department = response.department;
    }

    private static void saveOpenInfo() {
        // Needs Me.get() to return an object and shellContext to have been filled by
        // saveLoginResult. gNo and open_eid both take the open eid, and the token is copied before
        // Me is stored.
        Me me = Me.get();
        me.orgId = shellContext.getOrgId();
        me.openId = shellContext.getOpenId();
        me.oId = shellContext.getoId();
        me.open_eid = shellContext.getOpenEid();
        me.gNo = shellContext.getOpenEid();
        me.open_bizId = shellContext.getOpen_bizId();
        me.open_name = shellContext.getOpen_name();
        me.open_photoUrl = shellContext.getOpen_photoUrl();
        me.open_gender = shellContext.getOpen_gender();
        me.open_companyName = shellContext.getOpen_companyName();
        me.userName = shellContext.getUserName();
        RuntimeConfig.copyToken();
        Me.putOpenInfo(me);
    }

    private static void saveOpenIdInMe() {
        // Unlike saveOpenInfo, which sets oId from getoId, this sets Me's oId from the openId
        // value.
        Me me = Me.get();
        me.oId = shellContext.getOpenId();
        Me.putOpenInfo(me);
    }

    /**
     * Records a "success" or "failure" event under "login"; the activity argument is not read, and
     * the callbacks above only pass false.
     */
    private static void logLogin(Activity ctx, boolean success) {
        TrackUtil.traceEvent(success ? "success" : "failure", "login");
    }

    /**
     * Default callback set for the login flow. Override its methods to change behaviour: by
     * default it is not silent, it lets remoteAuth show the default loading dialog, and the chain
     * stops after token authorization.
     */
    public static class AuthDelegate {
        public boolean isSilentMode() {
            return false;
        }

        public boolean isLoading() {
            return false;
        }

        /**
         * The returned value is not read by remoteAuth; it only matters to callers that call it
         * themselves.
         */
        public boolean onFinish(com.galvonex.network.Response resp) {
            return true;
        }

        /**
         * Returning true ends the chain after a successful token authorization and reports through
         * onFinish; returning false lets later joined requests run.
         */
        public boolean afterLoginToEmpServer() {
            return true;
        }
    }

    /**
     * 获取企业信息并保存企业 logo
     */

    public static void remoteGetCompamyContact(final Activity ctx, String eid) {
        // Nothing happens for a blank eid. Otherwise the lookup runs on the concurrent task
        // manager, off the calling thread.
        if (!com.melvenix.android.util.StringUtils.isStickBlank(eid)) {
            TaskManager.runInConcurrentTaskManager
                    (null,

                            new TaskManager.TaskRunnable<Object>() {
                                // Set in run and read in success, so success sees null if run
                                // failed before the response was created.
                                FindNetworkInfoByEidResponse response = null;

                                @Override
                                public void run(Object input) throws AbsException {
                                    FindNetworkInfoByEidRequest request = new FindNetworkInfoByEidRequest();
                                    // The request uses Me's open_eid rather than the eid argument,
                                    // so Me must already hold the intended team.
                                    request.eid = Me.get().open_eid;
                                    response = new FindNetworkInfoByEidResponse();
                                    HttpRemoter.doRemote(request, response);
                                }

                                @Override
                                public void success(Object input) {
                                    // The logo is only saved when the call succeeded and returned
                                    // a company contact; failures leave the stored logo as it was.
                                    if (response != null && response.isSuccess()) {
                                        CompanyContact companyContact = response.companyContact;
                                        if (companyContact != null) {
                                            TeamPrefs.setCurrentCompanyLogo(companyContact.networkPhotoUrl);
                                        }
                                    }
                                }

                                // Failures are ignored: the previous logo stays and the caller is
                                // not told.
                                @Override
                                public void fail(Object input, AbsException e) {

                                }
                            });
        }
    }
}
