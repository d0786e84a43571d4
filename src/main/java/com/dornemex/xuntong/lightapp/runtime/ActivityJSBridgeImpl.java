/*
 * Connects a web page shown in LightAppActivity to native Android features. Each public handler
 * reads the params JSON of a LightAppNativeRequest and fills in a LightAppNativeResponse. Handlers
 * that finish at once just set success or error and return. Handlers that finish later first call
 * resp.setAsynLoadUrl(true) and then deliver the result through callBackByData, which hands the
 * pair to the activity's web view. Handlers that open another screen for a result store the pair
 * in mReq/mResp; onActivityResult forwards to an ActivityJSBridgeImplForResult built around this
 * object, and the public callBack answers the stored pair once and then clears mReq. Share data
 * captured by createPop, and the message extras read at construction, feed the share and forward
 * menu actions.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.QrCodeCameraPreviewActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.melvenix.android.ui.activity.EstablishLeaderActivity;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.SelectLocationActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.LightWebIView;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.CloudHubContactActivity;
import com.dornemex.eas.eclite.ui.contact.LocalMobileContactActivty;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.AcquireTicketRequest;
import com.dornemex.emp.net.message.mcloud.AcquireTicketResponse;
import com.dornemex.emp.net.message.mcloud.GetAdminOpenIdRequest;
import com.dornemex.emp.net.message.mcloud.GetAdminOpenIdResponse;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.location.GetNearAddRessManager;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;
import com.galvonex.utils.OpenIdToPersonIdBuilder;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/**
 * Each instance serves one LightAppActivity. The pending pair, the share fields and the back-key
 * pair are all per instance, and each call that sets them overwrites the previous values, so at
 * most one pending result per kind can be answered.
 */
public class ActivityJSBridgeImpl {

    /**
     * 更新未安装的应用
     */
    private static final int UNINSTALL_APP = 2;
    /**
     * Upper bound on popup rows after createPop merges JS items with preset menu entries; with ten
     * candidate rows only the first seven are kept, through subList.
     */
    public static final int POPUPTITLEITEMSMAXNUM = 7;
    /**
     * Length limit for a text pop button title: a six-character title is cut to its first four
     * characters followed by "...", while a title of four characters or fewer is shown unchanged.
     */
    public static final int POPUPTITLEMAXNUM = 4;

    /**
     * Length limit for each JS popup item label: a label of eight characters keeps its first six
     * and gains "...", while a six-character label is left as it is.
     */
    public static final int POPUPTITLEITEMTITLEMAXNUM = 6;

    /**
     * createPop compares activity.getTitleBgColor() against this value; any other colour selects
     * the white "more" icon and this value selects the default icon.
     */
    private static final int QINGTITLEBARDEFAULTCOLOR = -1;

    /**
     * Request codes passed to startActivityForResult and later matched in result handling, so each
     * must stay distinct; several handlers store mReq/mResp before launching under one of these
     * codes.
     */
    public static final int REQ_SELECTED_FROM = 1;
    public static final int REQ_GETPHOTO = 2;
    public static final int REQ_CUTPHOTO = 3;
    public static final int REQ_SHAREFILE_INFO = 4;
    public static final int REQ_QRCODE_FROM = 5;
    public static final int REQ_DEPARTMENT_FROM = 6;
    public static final int REQ_GETPHOTO_NOT_CUT = 7;
    public static final int REQ_TAKEPHOTO = 8;
    public static final int REQ_TAKEPHOTO_NOT_CUT = 9;
    public static final int REQ_PHOTO_FILTER = 10;
    public static final int REQ_DEPARTMENT_FROM_BLACK = 11;
    public static final int REQ_SELECTED_FROM_BLACK = 12;
    public static final int REQ_SELECTLOCATION_FROM = 13;
    public static final int REQ_GET_PIC = 14;
    public static final int REQ_GET_PHOTO = 15;
    public static final int REQ_SET_DEPTHEADER = 16;
    public static final int REQ_SELECTED_FROM_BLACK_ONLY = 17;
    public static final int REQ_ORG_MANAGE = 18;
    public static final int REQ_ASSIGN_PARENT = 19;
    public static final int REQ_ENTERPRISE_AUTH = 20;
    public static final int REQ_SELECTORGS_BACK = 21;
    public static final int REQ_GOTO_CHAT = 22;
    public static final int REQ_GOTO_SELECT_CLOUDHUB_CONTACT = 23;
    public static final int REQ_GOTO_SELECT_MOBILE_CONTACT = 24;
    public static final int REQ_SELECT_PERSON_IN_GROUP = 25;
    public static final int REQ_GROUP_APP_SORT = 26;
    public static final int REQ_SELECT_LOCAL_FILE=27;

    /**
     * 设置dept header
     */
    public static final String REQ_SET_DEPTHEADER_DEPTNAME = "req_setdeptheader_deptname";
    public static final String REQ_SET_DEPTHEADER_ORGID = "req_setdeptheader_orgid";
    public static final String REQ_SET_DEPTHEADER_RESULT = "req_set_deptheader_result";

    /**
     * Handler message code whose obj is a share-way string; the handler answers it through
     * callBackShare using the stored mReq/mResp pair, and ignores an empty string.
     */
    public static final int SHARE_WHAT = 3;

    /**
     * Pending request answered later by callBack. Each launching handler overwrites it, and
     * callBack clears it after use, so a second result for the same request finds null and
     * callBackByData returns without doing anything.
     */
    private LightAppNativeRequest mReq;
    /**
     * Response that pairs with mReq. It is not cleared after answering; a null mReq alone is
     * enough to stop a repeat answer.
     */
    private LightAppNativeResponse mResp;

    /**
     * Created in the constructor with a reference back to this bridge; it receives every
     * onActivityResult and onDestroy.
     */
    private ActivityJSBridgeImplForResult jsBridgeForResult;

    /**
     * Output file for camera capture. getPicFromCapture replaces it on each run with a fresh path
     * from createFilePhoto and hands the same path to the camera.
     */
    protected File file;
    protected LightAppActivity activity;

    /**
     * Created lazily and reused by socialShare and both showShareOtherDialog variants; each use
     * replaces its click listener, so only the latest caller's listener is active.
     */
    private ShareOtherDialog mShareOtherDialog = null;

    //聊天消息
    private RecMessageItem recMsg = null;
    //聊天消息附件索引
    private int recMsgAttachIndex = 0;
    //群组信息
    private Group group = null;

    /**
     * Taken from shareData.isShowExt in createPop, defaulting to true, and passed to the person
     * picker by forwardShare.
     */
    private boolean sIsShowExt = true;

    /**
     * onDestroy cancels the task with this id only when the id is positive; -1 means no task.
     */
    private int mTaskId = -1;

    // 分享数据
    private String sTitle;
    private String sDescription;
    private String sAppLogo;
    private String sAppName;
    private String sUrl;

    //忽略发过来的JS
    private boolean bIgnoreJs = false;

    /**
     * Receives onResetTitlePop when resetTitlePopAndDefBack runs; while it is null, that call only
     * clears the back flag.
     */
    private LightWebIView mIView;

    public void setIView(LightWebIView mIView) {
        this.mIView = mIView;
    }

    public void setIgnoreJs(boolean bIgnoreJs) {
        this.bIgnoreJs = bIgnoreJs;
    }

    /**
     * Carries the app name and download URL from the last gotoApp fallback to the UNINSTALL_APP
     * handler message.
     */
    class AppInfo {
        private String appName, url;
    }

    /**
     * Bound to the main looper, so work posted here from any thread runs on the UI thread, where
     * dialogs and activity launches are allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UNINSTALL_APP) {// 提示下载未安装的应用
                // Shows a confirm dialog naming the missing app; only the OK button acts, opening
                // appInfo.url in a browser.
                final AppInfo appInfo = (AppInfo) msg.obj;
                DialogFactory.showMyDialog2Btn(activity,
                        AndroidUtils.s(R.string.setting_dialog_update_index_title),
                        String.format(AndroidUtils.s(R.string.ext_488), appInfo.appName),
                        AndroidUtils.s(R.string.cancel), null,
                        AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View paramView) {
                                AndroidUtils.startBrowser(activity, appInfo.url);
                            }
                        });
            } else if (msg.what == SHARE_WHAT) {

                // The share way comes from msg.obj and is answered against the stored pair; an
                // empty string is dropped without any reply.
                String shareWay = (String) msg.obj;
                if (!TextUtils.isEmpty(shareWay)) {
                    callBackShare(shareWay, mReq, mResp);
                }
            }
        }
    };

    /**
     * The intent extras are read here, during construction, so the activity must already hold the
     * intent that started it.
     */
    public ActivityJSBridgeImpl(LightAppActivity act) {
        activity = act;
        jsBridgeForResult = new ActivityJSBridgeImplForResult(this);
        getIntentData(act);
    }

    /**
     * Set by defback when it receives a non-null request and cleared by resetTitlePopAndDefBack;
     * while it is true, onKeyDown consumes the back key and answers the page.
     */
    private boolean isBackDefined = false;

    /**
     * Missing extras leave titleName, recMsg and group null, and leave the attachment index at 0;
     * a null recMsg steers the share and forward actions to the web-page branch.
     */
    private void getIntentData(Activity activity) {
        titleName = activity.getIntent().getStringExtra("titleName");
        recMsg = (RecMessageItem) activity.getIntent().getSerializableExtra("RecMessageItem");
        recMsgAttachIndex = activity.getIntent().getIntExtra("RecMessageItem_IndexAttach", 0);
        group = (Group) activity.getIntent().getSerializableExtra("Group");
    }

    private String titleName;
    /**
     * Set by selectPerson when the "extra" param equals "email"; any other value, or no value,
     * resets it to false.
     */
    protected boolean isNeedEmails = false;

    /**
     * jsb setWebViewTitle：设置标题
     *
     * @param req
     * @param resp
     */
    public void setWebViewTitle(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Runs on the UI thread because it changes a view. A missing "title" key only prints the
        // stack trace and leaves the old title; resp is never changed here.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    activity.getTitleBar().setTopTitle(req.getParams().getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void hideWebViewTitle(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Hiding is done by setting an empty title string; the title bar itself stays
                // visible.
                activity.getTitleBar().setTopTitle("");
            }
        });
    }


    /**
     * jsb "clipBoard":粘贴版
     *
     * @param req
     * @param resp
     * @throws Exception
     */
    public void clipBoard(final LightAppNativeRequest req, final LightAppNativeResponse resp) throws Exception {
        // Marked asynchronous before anything else, because the answer is always delivered later
        // from the UI-thread runnable through callBackByData, on success and on every error path
        // alike.
        resp.setAsynLoadUrl(true);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject json = req.getParams();
                if (json == null) {
                    resp.setSuccess(false);
                    resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
                    // settedErrRep is true, so callBackByData keeps the error already set here
                    // instead of replacing it with the generic one.
                    callBackByData(null, req, resp, true);
                    return;
                }
                JSONObject data = new JSONObject();
                // "type" selects the operation: "getString" reads the clipboard and "setString"
                // writes "string", which defaults to empty. Any other value, including a missing
                // type, is rejected.
                String type = json.optString("type");
                String string = json.optString("string", "");
                if ("getString".equals(type)) {
                    try {
                        // The pasted text is URL-encoded as UTF-8 before being returned, so "a
                        // b&c" comes back as "a+b%26c". An empty clipboard is returned as is. If
                        // an exception occurs, "string" is simply left out of data.
                        string = com.melvenix.android.util.AndroidUtils.pasteText(activity);
                        if (!TextUtils.isEmpty(string)) {
                            string = URLEncoder.encode(string, "UTF-8");
                        }
                        data.put("string", string);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("setString".equals(type)) {
                    // Copies the given text and leaves data empty, so the page receives an empty
                    // object on success.
                    com.melvenix.android.util.AndroidUtils.copyText(activity, string);
                } else {
                    resp.setSuccess(false);
                    resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
                    callBackByData(null, req, resp, true);
                    return;
                }
                // The data goes onto resp directly. callBackByData is then passed null with
                // settedErrRep true, so it neither replaces the data nor marks the call as failed.
                resp.setData(data);
                callBackByData(null, req, resp, true);
            }
        });

    }

    /**
     * jsb freeCall
     *
     * @param req
     * @param resp
     */
    public void freeCall(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // An openId ending in OUTER_ENDING is checked only in the local person store and answered
        // at once. Any other id goes through a remote lookup and is answered later through
        // callBackByData. Validation failures return synchronously with the error set on resp.
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.analyse_params_error));
            return;
        }
        String oId = json.optString("openId");
        if (StringUtils.isStickBlank(oId)) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        if (oId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            PersonDetail pd = XTPersonDataHelper.getInstance()
                    .getPersonDetail(oId);
            // Local outer contact: not found gives error code 11901, found without a default phone
            // gives 11902, and found with a phone starts the free call and leaves resp successful.
            if (pd != null) {
                if (!TextUtils.isEmpty(pd.defaultPhone)) {
                    FreeCallWaitingActivity.actionCallingFree(activity,
                            pd.defaultPhone, pd.id);
                } else {
                    resp.setSuccess(false);
                    resp.setErrorCode(11902);
                    resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_6));
                }
            } else {
                resp.setSuccess(false);
                resp.setErrorCode(11901);
                resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_7));
            }
        } else {
            GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
            request.setOId(oId);
            request.setToken(HttpRemoter.openToken);
            // Only this remote branch is asynchronous. The local branch above returns its result
            // synchronously, without a callback.
            resp.setAsynLoadUrl(true);
            NetInterface.doSimpleHttpRemoter(request,
                    new GetPersonsByOidsResponse(), new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            // Once the activity is finishing, the callback returns without
                            // answering, so the page never gets a result for this call.
                            if (ActivityUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            if (r.isOk()) {
                                GetPersonsByOidsResponse response = (GetPersonsByOidsResponse) r;
                                PersonDetail pd = response.getPersonDetail();
                                // A successful reply without a person, or with a person who has no
                                // default phone, gives error code 11902. A failed request sets
                                // only the message, with no code.
                                if (pd == null || TextUtils.isEmpty(pd.defaultPhone)) {
                                    resp.setSuccess(false);
                                    resp.setErrorCode(11902);
                                    resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_8));
                                } else {
                                    FreeCallWaitingActivity.actionCallingFree(
                                            activity, pd.defaultPhone, pd.id);
                                }
                            } else {
                                resp.setSuccess(false);
                                resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_7));
                            }
                            callBackByData(null, req, resp, true);
                        }
                    });

        }

    }

    /**
     * jsbridge hideOptionMenu()隐藏标题栏右上角菜单
     *
     * @param req
     * @param resp
     */
    public void hideOptionMenu(LightAppNativeRequest req, LightAppNativeResponse resp) {
        // Delegates to closePop: it dismisses any open popup window and hides the pop button
        // rather than removing its items.
        closePop(req, resp);
    }

    /**
     * 获取网络类型
     *
     * @param req
     * @param resp
     * @throws Exception
     */
    public void getNetworkType(LightAppNativeRequest req, LightAppNativeResponse resp) throws Exception {
        // Synchronous: the network type string from ECUtils goes into data.network_type, and resp
        // is returned at once.
        resp.setSuccess(true);
        JSONObject data = new JSONObject();
        data.put("network_type", ECUtils.getNetworkType(MelvenixApplication.getContext()));
        resp.setData(data);
    }

    /**
     * 通过url scheme意图跳转网外的应用 jsb gotoApp
     *
     * @param req
     * @param resp
     */
    public void gotoApp(LightAppNativeRequest req, LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Map<String, String> param = null;
        String uri = null;
        try {
            uri = json.getString("data");
            param = ECUtils.formatUrlToParam(uri);
            for (String key : param.keySet()) {
                intent.putExtra(key, param.get(key));
            }
            intent.setData(Uri.parse(json.getString("data").substring(0, json.getString("data").indexOf("p?"))));
            activity.startActivity(intent);
        } catch (JSONException e) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            e.printStackTrace();
        } catch (Exception e) {
            final Map<String, String> appParam = param;
            try {
                UIutils.disableDuplicateCheckOnce(activity);
                String url = json.getString("data");
                // Everything before "://" is the package. The class runs from after "://" up to
                // the first "?", or to the end when there is no query.
                String pkg = url.split("://")[0];
                String cls = url.split("://")[1].substring(0, url.split("://")[1].indexOf("?") == -1 ? url.split("://")[1].length() : url.split("://")[1].indexOf("?"));
                ComponentName cn = new ComponentName(pkg, cls);
                intent.setComponent(cn);
                activity.startActivity(intent);
            } catch (Exception ex) {
                try {
                    UIutils.disableDuplicateCheckOnce(activity);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (Exception ex1) {
                    resp.setSuccess(false);
                    resp.setError(String.format(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_12), appParam.get("appName")));
                    AppInfo appInfo = new AppInfo();
                    appInfo.appName = appParam.get("appName");
                    appInfo.url = appParam.get("url");
                    // The install prompt is posted to the main-thread handler because this code
                    // may not run on the UI thread; without a url param, only the error is
                    // reported.
                    if (!TextUtils.isEmpty(appInfo.url)) {
                        Message msg = handler.obtainMessage();
                        msg.what = UNINSTALL_APP;
                        msg.obj = appInfo;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Opens a contact picker preloaded with the share payload. When "selected" is present it opens
     * PersonContactsSelectActivity with whitelist and blacklist filters; otherwise it opens
     * ForwardingSelectActivity with people preselected from personIds. A non-blank params.openId
     * is first resolved to a personId asynchronously, which then becomes selectedPersonId.
     * mReq/mResp are stored for later result handling.
     */
    public void share(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        mReq = req;
        mResp = resp;

        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        String personIds = json.optString("personIds");
        JSONArray ignore = json.optJSONArray("ignore");
        JSONArray selected = json.optJSONArray("selected");
        String theme = json.optString("theme");

        String text = json.optString("text");
        String imageData = json.optString("imageData");
        String lightAppId = json.optString("lightAppId");

        String shareType = json.optString("shareType");
        String appId = json.optString("appId");
        String appName = json.optString("appName");
        String title = json.optString("title");
        String content = json.optString("content");
        String thumbData = json.optString("thumbData");
        String webpageUrl = json.optString("webpageUrl");
        String cellContent = json.optString("cellContent");
        String sharedObject = json.optString("sharedObject");
        String callbackUrl = json.optString("callbackUrl");
        String unreadMonitor = json.optString("unreadMonitor", "1");
        String selectedGroupId = null;
        String selectedPersonId = null;
        String redpkgExtType = null;
        String redpkgTemplateId = null;
        String groupClass = null;
        String openId = null;
        int customStyle = -1;
        String primaryContent = null;
        List<ExclusiveRedPacketPerson> personList = new ArrayList<ExclusiveRedPacketPerson>();
        boolean isShowExt = json.optBoolean("isShowExt", true);

        // All nested fields come from "params". A JSONException partway through, for example a
        // users entry that is not an object, stops the reading, so every field after that point
        // keeps its default: null, or -1 for customStyle.
        if (json.has("params")) {
            try {
                selectedGroupId = json.getJSONObject("params").optString(
                        "groupId");
                groupClass = json.getJSONObject("params").optString(
                        "groupClass");
                selectedPersonId = json.getJSONObject("params").optString(
                        "personId");
                openId = json.getJSONObject("params").optString(
                        "openId");
                JSONArray jsonArray = json.getJSONObject("params").optJSONArray("users");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ExclusiveRedPacketPerson person = new ExclusiveRedPacketPerson();
                        person.avatarUrl = jsonArray.getJSONObject(i)
                                .optString("avatarUrl");
                        person.wbUseId = jsonArray.getJSONObject(i).optString("wbUseId");
                        person.name = jsonArray.getJSONObject(i).optString("name");
                        personList.add(person);
                    }
                }
                redpkgExtType = json.getJSONObject("params").optString(
                        "redpkgExtType");
                if (json.getJSONObject("params").has("redpkgTemplateId")) {
                    redpkgTemplateId = json.getJSONObject("params").optString(
                            "redpkgTemplateId");
                }
                customStyle = json.getJSONObject("params").optInt("customStyle", -1);
                primaryContent = json.getJSONObject("params").optString("primaryContent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final Bundle bundle = new Bundle();
        //分享信息
        bundle.putString("shareType", shareType);
        bundle.putString("appId", appId);
        bundle.putString("appName", appName);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("thumbData", thumbData);
        bundle.putString("webpageUrl", webpageUrl);
        bundle.putString("cellContent", cellContent);
        bundle.putString("sharedObject", sharedObject);
        bundle.putString("callbackUrl", callbackUrl);
        bundle.putString("lightAppId", lightAppId);
        bundle.putString("text", text);
        bundle.putString("imageData", imageData);
        // 主题
        bundle.putString("theme", theme);
        bundle.putString("unreadMonitor", unreadMonitor);
        // A group target takes precedence: a personId is stored only when groupId is empty, so the
        // picker receives at most one of the two.
        if (!VerifyTools.isEmpty(selectedGroupId)) {
            bundle.putString("selectedGroupId", selectedGroupId);
        } else if (!VerifyTools.isEmpty(selectedPersonId)) {
            bundle.putString("selectedPersonId", selectedPersonId);
        }
        bundle.putString("groupClass", groupClass);
        // Optional values are stored only when present, so the picker can tell a missing value
        // from an empty one; customStyle is stored only when it differs from -1.
        if (personList != null && personList.size() > 0) {
            bundle.putSerializable("users", (Serializable) personList);
        }
        if (!StringUtils.isBlank(redpkgExtType)) {
            bundle.putString("redpkgExtType", redpkgExtType);
        }
        if (!TextUtils.isEmpty(redpkgTemplateId)) {
            bundle.putString("redpkgTemplateId", redpkgTemplateId);
        }
        if(!TextUtils.isEmpty(primaryContent)) {
            bundle.putString("primaryContent", primaryContent);
        }
        if(customStyle != -1) {
            bundle.putInt("customStyle", customStyle);
        }
        bundle.putBoolean("intent_extra_extfriend", isShowExt);

        // Blank entries and the current user's own openId are dropped from the whitelist, and an
        // empty result is not stored. For example, ["", myOid, "x"] becomes ["x"].
        if (selected != null) {
            ArrayList<String> blacklist = new ArrayList<String>();
            ArrayList<String> whitelist = new ArrayList<String>();
            for (int i = 0; i < selected.length(); i++) {
                String value = selected.optString(i);
                if (!StringUtils.isStickBlank(value) && !Me.get().oId.equals(value)) {
                    whitelist.add(value);
                }
            }
            if (whitelist != null && !whitelist.isEmpty()) {
                bundle.putStringArrayList("extra_whitelist_lightapp", whitelist);
            }
            // The blacklist is read only inside this branch, so "ignore" has no effect when
            // "selected" is absent.
            if (ignore != null) {
                for (int i = 0; i < ignore.length(); i++) {
                    String value = ignore.optString(i);
                    if (!StringUtils.isStickBlank(value)) {
                        blacklist.add(value);
                    }
                }
                if (blacklist != null && !blacklist.isEmpty()) {
                    bundle.putStringArrayList("extra_blacklist_lightapp", blacklist);
                }
            }
            // 支持openid 转personId
            if (StringUtils.isStickBlank(openId)) {
                ActivityIntentTools.gotoActivitySingleTop(activity,
                        PersonContactsSelectActivity.class, bundle);
            } else {
                // The picker opens only after the openId has been converted, and the converted id
                // overwrites any selectedPersonId taken from params. On a failed conversion the
                // error is set on resp, but no callback is sent.
                new OpenIdToPersonIdBuilder(activity,
                        new OpenIdToPersonIdBuilder.BuilderCallBack() {

                            @Override
                            public void buildSuccess(String personId) {
                                bundle.putString("selectedPersonId", personId);
                                ActivityIntentTools
                                        .gotoActivitySingleTop(activity,
                                                PersonContactsSelectActivity.class,
                                                bundle);
                            }

                            @Override
                            public void buildFail(boolean isFail) {
                                if(isFail){
                                    resp.setSuccess(false);
                                    resp.setError(AndroidUtils.s(R.string.openid_not_exist));
                                }
                            }
                        }).start(openId);
            }
        } else {
            // personIds accepts a JSON array, a comma list or a single id; people missing from the
            // cache are skipped, and so is the current user.
            List<PersonDetail> mSelectedPersons = getPArrayList(personIds);
            if (mSelectedPersons != null && mSelectedPersons.size() > 0) {
                bundle.putSerializable("selected_person_key", (Serializable) mSelectedPersons);
            }
            // 支持openid 转personId
            if (StringUtils.isStickBlank(openId)) {
                ActivityIntentTools.gotoActivitySingleTop(activity, ForwardingSelectActivity.class, bundle);
            } else {
                new OpenIdToPersonIdBuilder(activity, new OpenIdToPersonIdBuilder.BuilderCallBack() {

                    @Override
                    public void buildSuccess(String personId) {
                        bundle.putString("selectedPersonId", personId);
                        ActivityIntentTools.gotoActivitySingleTop(activity, ForwardingSelectActivity.class, bundle);
                    }

                    @Override
                    public void buildFail(boolean isFail) {
                        if(isFail){
                            resp.setSuccess(false);
                            resp.setError(AndroidUtils.s(R.string.openid_not_exist));
                        }
                    }
                }).start(openId);
            }
        }
    }

    /**
     * jsbridge showNavigationBar()显示标题栏
     *
     * @param req
     * @param resp
     */
    public void showNavigationBar(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread because it changes view visibility; resp is left
                // unchanged.
                activity.switchNavigationBar(View.VISIBLE);
            }
        });
    }

    /**
     * jsbridge hideNavigationBar()隐藏标题栏
     *
     * @param req
     * @param resp
     */
    public void hideNavigationBar(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity.switchNavigationBar(View.GONE);
            }
        });
    }

    /**
     * jsb phoneCall
     *
     * @param req
     * @param resp
     */
    public void phoneCall(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        // A blank or missing phone is rejected synchronously. The dial itself is posted to the UI
        // thread using the application context.
        final String phoneNumber = json.optString("phone");
        if (StringUtils.isStickBlank(phoneNumber)) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.phone_is_empty));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IntentUtils.directCallPhone(MelvenixApplication
                        .getContext(), phoneNumber);

            }
        });
    }

    /**
     * jsb gotoChat
     *
     * @param req
     * @param resp
     */
    public void gotoChat(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        // userId must already exist in the local person store; otherwise js_bridge_3 is returned
        // synchronously and no chat opens.
        final String userId = json.optString("userId");
        if (StringUtils.isStickBlank(userId)) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        PersonDetail item = XTPersonDataHelper.getInstance().getPersonDetail(userId);
        if (item == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_3));
            return;
        }
        gotoChatActivity(item, null);
    }

    /**
     * jsb switchCompany
     *
     * @param req
     * @param resp
     */
    public void switchCompany(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        final String eid = json.optString("eid");
        if (StringUtils.isStickBlank(eid)) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        // Starts the company switch first, then finishes the home activity; no result is set on
        // resp.
        ActivityIntentTools.gotoSwitchCompanyActivity(activity, eid);
        HomeMainFragmentActivity.finishSelf();
    }

    public void disableUseWideViewPort(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Delegated to the activity on the UI thread, and the activity receives req and
                // resp so that it can answer.
                activity.disableUseWideViewPort(req, resp);
            }
        });
    }

    /**
     * jsb personInfo
     *
     * @param req
     * @param resp
     */
    public void personInfo(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        // Outer contacts open their profile directly with request code -1. Others are fetched
        // remotely, and the profile opens only on success. A failure is silent, and resp, which is
        // not marked asynchronous, returns at once.
        final String oId = json.optString("openId");
        if (StringUtils.isStickBlank(oId)) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        // 判断是否为外部联系人
        if (oId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            ActivityIntentTools.gotoPersonInfoActivityForResult(activity, oId,
                    -1);
        }else{
            //内部
            GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
            request.setOId(oId);
            request.setToken(HttpRemoter.openToken);
            NetInterface.doSimpleHttpRemoter(request, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {

                @Override
                public void callback(Response r) {
                    if (ActivityUtils.isActivityFinishing(activity)) {
                        return;
                    }
                    if (r.isOk()) {
                        GetPersonsByOidsResponse response = (GetPersonsByOidsResponse) r;
                        PersonDetail pd = response.getPersonDetail();
                        ActivityIntentTools.gotoPersonInfoActivity(activity, pd);
                    }
                }
            });
        }

    }

    /**
     * jsb chat
     *
     * @param req
     * @param resp
     */
    public void chat(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        resp.setAsynLoadUrl(true);
        final String oId = json.optString("openId");
        final String groupId = json.optString("groupId");
        final boolean isPopToRoot = json.optBoolean("''", false);
        final String draft = json.optString("draft");
        if (!StringUtils.isStickBlank(oId)) {// 根据openId进行聊天
            // 对外部人员的聊天特殊处理
            if (oId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                // 添加对已开通外部联系人的聊天
                PersonDetail pd = XTPersonDataHelper.getInstance().getPersonDetail(oId);
                if (pd != null && pd.isExtFriend()) {
                    // When isPopToRoot is true, the chat is started for a result under code 22,
                    // the same value as REQ_GOTO_CHAT; otherwise it is started without a result.
                    if (isPopToRoot) {
                        gotoChatActivity(pd, 22, draft);
                    } else {
                        gotoChatActivity(pd, draft);
                    }
                } else {
                    ActivityIntentTools.gotoPersonInfoActivity(activity, oId, null);
                }

                return;
            }
            // 对公共账号的聊天特殊处理
            else if (oId.startsWith("XT-")) {
                remoteGetPublicAccountsInfo(oId);
            } else {
                GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
                request.setOId(oId);
                request.setToken(HttpRemoter.openToken);
                NetInterface.doSimpleHttpRemoter(request, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (ActivityUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        if (!r.isOk()) {
                            return;
                        }

                        final GetPersonsByOidsResponse resp1 = (GetPersonsByOidsResponse) r;
                        final PersonDetail person = resp1.getPersonDetail();
                        if (person == null) {
                            resp.setSuccess(false);
                            resp.setError(com.melvenix.android.util.AndroidUtils
                                    .s(R.string.js_bridge_3));
                            callBackByData(null, req, resp, true);
                            return;
                        }
                        // After the remote lookup, a local record with the same id is preferred.
                        // If there is none but the person has a wbUserId, an outer PersonDetail is
                        // built with id wbUserId plus OUTER_ENDING, taking its name from userName,
                        // or from name when userName is blank.
                        PersonDetail dbPerson = XTPersonDataHelper.getInstance()
                                .getPersonDetail(person.id);
                        // 先判断是否是联系人
                        if (dbPerson != null) {
                            if (isPopToRoot) {
                                gotoChatActivity(dbPerson, 22, draft);
                            } else {
                                gotoChatActivity(dbPerson, draft);
                            }
                            resp.setSuccess(true);
                            callBackByData(null, req, resp, true);
                        } else if (!StringUtils.isStickBlank(person.wbUserId)) {
                            PersonDetail extPerson = new PersonDetail();
                            extPerson.id = person.wbUserId
                                    + MelvenixConfiguration.OUTER_ENDING;
                            extPerson.name = StringUtils
                                    .isStickBlank(person.userName) ? person.name
                                    : person.userName;
                            extPerson.photoUrl = person.photoUrl;
                            extPerson.status = person.status;
                            extPerson.jobTitle = person.jobTitle;
                            extPerson.defaultPhone = person.defaultPhone;
                            extPerson.department = person.department;
                            gotoChatActivity(extPerson, draft);
                        } else {
                            resp.setSuccess(false);
                            resp.setError(com.melvenix.android.util.AndroidUtils
                                    .s(R.string.js_bridge_3));
                            callBackByData(null, req, resp, true);
                        }
                    }
                });
            }

        } else if (!StringUtils.isStickBlank(groupId)) {
            // The chat opens only after JSChatInitData confirms the group exists.
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing chat screen in the task. A draft is
            // attached only when it is non-blank.
            new JSChatInitData(new ICheckGroupIdExist() {

                @Override
                public void groupIdExist(boolean isExist) {
                    if (isExist) {
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("groupId", groupId);
                        if (!StringUtils.isStickBlank(draft)) {
                            intent.putExtra("draft", draft);
                        }
                        if (isPopToRoot) {
                            activity.startActivityForResult(intent, REQ_GOTO_CHAT);
                        } else {
                            activity.startActivity(intent);
                        }

                        resp.setSuccess(true);
                        callBackByData(null, req, resp, true);
                    } else {
                        resp.setSuccess(false);
                        resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_4));
                        callBackByData(null, req, resp, true);
                    }
                }
            }, groupId).check(groupId);

        } else {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_5));
            callBackByData(null, req, resp, true);
            return;
        }

    }

    /**
     * Finishes the host activity on the UI thread without answering the request.
     */
    public void close(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * jsb selectPerson
     *
     * @param req
     * @param resp
     */
    public void selectPerson(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        mReq = req;
        mResp = resp;

        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        resp.setAsynLoadUrl(true);
        boolean isMult = json.optBoolean("isMulti");
        String extras = json.optString("extra");
        isNeedEmails = "email".equals(extras);
        Bundle bundle = new Bundle();
        PersonContactResultBackType backType = new PersonContactResultBackType();
        backType.setNeedPersonListBack(true);
        bundle.putSerializable("personcontactselect_needresult_type",
                backType);
        bundle.putString("intent_is_from_type_key", "is_from_lightapp");
        bundle.putBoolean("is_multiple_choice", isMult);
        bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
        ActivityIntentTools.gotoActivityForResultWithBundle(activity, PersonContactsSelectActivity.class, bundle, REQ_SELECTED_FROM);
    }

    /**
     * jsb fetchAvatar
     *
     * @param req
     * @param resp
     */
    public void fetchAvatar(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Stores the pair and opens the camera-or-album chooser with REQ_GET_PHOTO. Because that
        // is not REQ_GET_PIC, the choices map to REQ_TAKEPHOTO and REQ_GETPHOTO, the codes without
        // the "NOT_CUT" suffix.
        mReq = req;
        mResp = resp;
        resp.setAsynLoadUrl(true);
        gotoSetPic(REQ_GET_PHOTO);
    }

    /**
     * jsb joinBandCallback
     *
     * @param req
     * @param resp
     */
    public void joinBandCallback(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Expects params to be present. It finishes the web activity in both branches; on success
        // with a non-blank data.eId, it first closes the home activity and starts the company
        // switch.
        JSONObject json = req.getParams();
        boolean joinSuc = json.optBoolean("success");
        json.optString("error");
        json.optInt("errorCode");
        if (joinSuc) {
            JSONObject joinData = json.optJSONObject("data");
            String eid = joinData == null ? "" : joinData.optString("eId");
            if (!StringUtils.isStickBlank(eid)) {
                HomeMainFragmentActivity.finishSelf();
                ActivityIntentTools.gotoSwitchCompanyActivity(activity, eid);
            }
            activity.finish();
        } else {
            activity.finish();
        }
    }

    /**
     * jsb socialShare: 定制第三方分享
     *
     * @param req
     * @param resp
     */
    public void socialShare(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // A null request is dropped without a reply. Otherwise the call is marked asynchronous,
        // and the dialog is configured on the UI thread; the page is answered when the user picks
        // a share target, or at once on an error.
        if (req == null) {
            return;
        }
        final JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        resp.setAsynLoadUrl(true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final String shareWay = json.optString("shareWay");// 分享方式
                int shareType = json.optInt("shareType");
                String shareContent = json.optString("shareContent");

                if (mShareOtherDialog == null) {
                    mShareOtherDialog = new ShareOtherDialog(activity);
                }
                // A tap on a share target answers this request with {"shareType": <target>}; empty
                // targets are ignored.
                mShareOtherDialog.setOnShareItemClickListener(new ShareOtherDialog.OnShareItemClickListener() {

                    @Override
                    public void onItemClicked(final String shareType) {
                        if (!TextUtils.isEmpty(shareType)) {
                            callBackShare(shareType, req, resp);
                        }
                    }
                });
                mShareOtherDialog.shareWay(shareWay);

                MediaMessage media = new MediaMessage();
                try {

                    // shareContent must itself be a JSON string. A parse failure lands in the
                    // catch below and is reported as js_bridge_2.
                    JSONObject contentJson = new JSONObject(shareContent);
                    String text = contentJson.optString("text");
                    Base64.decode(contentJson.optString("imageData"));
                    String title = contentJson.optString("title");
                    String description = contentJson.optString("description");
                    String byteData = contentJson.optString("thumbData");
                    media.thumbDataBase64 = byteData;
                    // The base64 thumbnail is decoded. Anything over 32768 bytes is refused with
                    // error code 413 and answered immediately through callBackShare, so a
                    // 40000-byte thumbnail never reaches the dialog.
                    byte[] thumbData = Base64.decode(byteData);
                    if (thumbData.length > 32768) {
                        resp.setSuccess(false);
                        resp.setErrorCode(413);
                        resp.setError(AndroidUtils.s(R.string.check_send_thumbnail_more_32k));
                        callBackShare(shareWay, req, resp);
                        return;
                    }

                    String webpageUrl = contentJson.optString("webpageUrl");
                    media.shareType = shareType;
                    // shareType 1 shares text and hides QQ, 2 shares a photo URL, and 3 shares a
                    // web page with title, description, thumbnail and URL. Any other value sets
                    // only media.shareType.
                    switch (shareType) {
                        case 1:
                            media.shareContent = text;
                            mShareOtherDialog.setHideQQ(true);
                            break;
                        case 2:
                            media.sharePhotoUrl = contentJson.optString("sharePhotoUrl");
                            if ("qq".equals(shareWay)) {
                                media.sharePhotoUrl = contentJson.optString("sharePhotoUrl");
                            }
                            break;
                        case 3:
                            media.shareTitle = title;
                            media.shareContent = description;
                            media.thumbData = thumbData;
                            media.shareUrl = webpageUrl;
                            if ("qq".equals(shareWay)) {
                                media.shareIconUrl = contentJson.optString("shareIconUrl");
                            }
                            break;
                        default:
                            break;
                    }
                    mShareOtherDialog.initShareDetails(media);
                } catch (Exception e) {
                    e.printStackTrace();
                    resp.setSuccess(false);
                    resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
                    callBackByData(null, req, resp, true);
                }
            }
        });
    }

    /**
     * jsb localFunction：原生功能
     *
     * @param req
     * @param resp
     */
    public void localFunction(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Synchronous. Does nothing when the activity is null or finishing; otherwise a non-blank
        // "name" is passed to LightAppJump together with the optional "param" object.
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        String optName = json.optString("name");
        JSONObject param = json.optJSONObject("param");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!StringUtils.isStickBlank(optName)) {
            LightAppJump.gotoLocalFunctionActivity(activity, optName, param);
        } else {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
        }

    }

    /**
     * jsb groupAppSort
     *
     * @param req
     * @param resp
     */
    public void groupAppSort(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Opens app sorting for the given group for result under REQ_GROUP_APP_SORT. The class
        // depends on the platform level: below Honeycomb, ChatAppSortActivityCompat is used.
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        mReq = req;
        mResp = resp;
        resp.setAsynLoadUrl(true);
        String groupId = json
                .optString("groupId");
        String groupType = json.optString("groupType");
        String groupRange = json
                .optString("groupRange");
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent = new Intent(activity, ChatAppSortActivity.class);
        } else {
            intent = new Intent(activity, ChatAppSortActivityCompat.class);
        }
        intent.putExtra(ChatAppSortActivity.SORT_GROUPID, groupId);
        intent.putExtra(ChatAppSortActivity.SORT_GROUP_RANGE, groupRange);
        intent.putExtra(ChatAppSortActivity.SORT_GROUP_TYPE, groupType);
        activity.startActivityForResult(intent, REQ_GROUP_APP_SORT);
    }

    /**
     * jsb selectFile
     * <p/>
     * 获取文件信息
     *
     * @param req
     * @param resp
     */
    public void selectFile(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Params are optional: without them, no pLink or type extra is sent. When params exist,
        // pLink defaults to false and type to "0". The file screen is KdFileMainActivity when
        // TeamPrefs.isKdYunPanJsEnable() is true, and MyFileActivity otherwise.
        mReq = req;
        mResp = resp;
        resp.setAsynLoadUrl(true);
        JSONObject json = req.getParams();
        Intent intentFile = new Intent();
        if (json != null) {
            boolean pLink = json.optBoolean("pLink", false);
            String type = json.optString("type", "0");
            intentFile.putExtra("pLink", pLink);
            intentFile.putExtra("type", type);
        }
        intentFile.putExtra("selectFileMode", true);
        intentFile.putExtra("extra_show_secfile", false);
        if (TeamPrefs.isKdYunPanJsEnable()) {
            intentFile.setClass(activity, KdFileMainActivity.class);
        } else {
            intentFile.setClass(activity, MyFileActivity.class);
        }
        activity.startActivityForResult(intentFile, REQ_SHAREFILE_INFO);
    }

    /**
     * jsb showFile
     *
     * @param req
     * @param resp
     */
    public void showFile(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        // The preview opens only when JSFileInfo builds a file description from params; a null
        // result is reported synchronously as js_bridge_2.
        JSFileInfo jsFile = JSFileInfo.constructFromJson(json);
        if (jsFile != null) {
            Intent previewActivity = new Intent(activity, FilePreviewActivity.class);
            previewActivity.putExtra("previewfile", jsFile.toKdDocInfo());
            previewActivity
                    .putExtra("fromwherekey", "fromjs");
            activity.startActivity(previewActivity);
        } else {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

    }

    /**
     * jsb scanQRCode
     *
     * @param req
     * @param resp
     */
    public void scanQRCode(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        mReq = req;
        mResp = resp;
        JSONObject json = req.getParams();
        resp.setAsynLoadUrl(true);
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;

        }
        // needResult 1 opens the scanner for result under REQ_QRCODE_FROM and tags it as coming
        // from a light app; any other value opens it plainly. closeWebView 1 finishes the web
        // activity right after the launch.
        int needResult = json.optInt("needResult");
        int closeWebView = json.optInt("closeWebView", 0);
        if (needResult == 1) {
            Bundle bndle = new Bundle();
            bndle.putString("intent_is_from_type_key",
                    "is_from_lightapp");
            ActivityIntentTools.gotoActivityForResultWithBundle(activity,
                    QrCodeCameraPreviewActivity.class, bndle, REQ_QRCODE_FROM);
        } else {
            ActivityIntentTools.gotoActivityNotFinish(activity,
                    QrCodeCameraPreviewActivity.class);
        }
        if (closeWebView == 1) {
            activity.finish();
        }
    }

    /**
     * jsb selectOrg
     *
     * @param req
     * @param resp
     */
    public void selectOrg(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Opens the department picker under REQ_DEPARTMENT_FROM; selectOrgs opens the same screen
        // under REQ_SELECTORGS_BACK with an extra flag, so the two results are handled apart.
        mReq = req;
        mResp = resp;

        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        resp.setAsynLoadUrl(true);
        boolean isMult = json.optBoolean("isMulti");
        Bundle b = new Bundle();
        b.putBoolean("is_multiple_choice", isMult);
        ActivityIntentTools.gotoActivityForResultWithBundle(activity,
                DepartmentSelectActivity.class, b, REQ_DEPARTMENT_FROM);
    }

    /**
     * jsb selectOrgs: 选择部门
     *
     * @param req
     * @param resp
     */
    public void selectOrgs(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        mReq = req;
        mResp = resp;
        JSONObject json = req.getParams();
        resp.setAsynLoadUrl(true);
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        boolean isMult = json.optBoolean("isMulti");
        Bundle b = new Bundle();
        b.putBoolean("is_multiple_choice", isMult);
        b.putBoolean("intent_is_from_selectorgs_bridge", true);
        ActivityIntentTools.gotoActivityForResultWithBundle(activity,
                DepartmentSelectActivity.class, b, REQ_SELECTORGS_BACK);
    }

    /**
     * jsb selectPic 获取调用系统默认的相机拍照或打开图片库
     *
     * @param req
     * @param resp
     */
    public void selectPic(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Missing params or a missing type mean "all". The launch is posted to the main-thread
        // handler. "all" opens the chooser with REQ_GET_PIC, which uses the codes with the
        // "NOT_CUT" suffix; "camera" and "photo" go straight to capture or album. Case is ignored,
        // and any other type launches nothing.
        mReq = req;
        mResp = resp;
        JSONObject json = req.getParams();
        String type;
        if (json == null) {
            type = "all";
        } else {
            type = json.optString("type", "all");
        }

        resp.setAsynLoadUrl(true);
        final String selectType = type;
        handler.post(new Runnable() {

            @Override
            public void run() {
                if ("all".equalsIgnoreCase(selectType)) {
                    gotoSetPic(REQ_GET_PIC);
                } else if ("camera".equalsIgnoreCase(selectType)) {
                    ActivityJSBridgeImpl.this.getPicFromCapture(REQ_TAKEPHOTO_NOT_CUT);
                } else if ("photo".equalsIgnoreCase(selectType)) {
                    ActivityJSBridgeImpl.this.getPicFromContent(REQ_GETPHOTO_NOT_CUT);
                }
            }
        });
    }

    /**
     * jsb selectLocalFile 获取调用系统默认的文件管理器
     *
     * @param req
     * @param resp
     */
    public void selectLocalFile(LightAppNativeRequest req, final LightAppNativeResponse resp) {

        // Opens the system content picker for any file type under REQ_SELECT_LOCAL_FILE; the
        // launch is posted to the main thread.
        mReq = req;
        mResp = resp;

        resp.setAsynLoadUrl(true);
        handler.post(new Runnable() {

            @Override
            public void run() {

                ActivityJSBridgeImpl.this.getFileFromContent(REQ_SELECT_LOCAL_FILE);
            }
        });

    }

    // 选择群组内的人员
    public void selectPersonsInGroup(LightAppNativeRequest req, final LightAppNativeResponse resp) {

        // Opens the multi-select picker for members of one group. A blank groupId is refused. A
        // negative limitCount is clamped to 0, so -5 becomes 0, and a missing one is 0. groupId is
        // sent under both "groupId" and "extra_intent_groupid".
        mReq = req;
        mResp = resp;

        JSONObject json = req.getParams();
        if (json == null) {// 错误
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        resp.setAsynLoadUrl(true);
        int limitCount = json.optInt("limitCount");
        String groupId = json.optString("groupId");
        if (StringUtils.isBlank(groupId)) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.groudid_can_not_empty));
            return;
        }
        if (limitCount < 0) {
            limitCount = 0;
        }

        // 已选人员openId
        JSONArray selectArray = json.optJSONArray("selected");
        // Already-selected openIds are copied as given, and they are passed on only when the list
        // is non-empty.
        ArrayList<String> selected = null;
        if (selectArray != null) {
            selected = new ArrayList<String>();
            String oid;
            for (int i = 0; i < selectArray.length(); i++) {
                oid = (String) selectArray.opt(i);
                selected.add(oid);
            }
        }

        Intent intent = new Intent();
        intent.setClass(activity, SelectReplyContactActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("title", AndroidUtils.s(R.string.choose_receive_person));
        intent.putExtra("is_multiple_choice", true);
        intent.putExtra("limit_count", limitCount);
        intent.putExtra("extra_intent_groupid", groupId);
        if (selected != null && selected.size() > 0) {
            intent.putExtra("selected_person", selected);
        }

        activity.startActivityForResult(intent, REQ_SELECT_PERSON_IN_GROUP);

    }

    /**
     * jsb 选择人员控件
     *
     * @param req
     * @param resp
     */
    public void selectPersons(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // "extra" equal to "only" opens the outside-friends picker under
        // REQ_SELECTED_FROM_BLACK_ONLY. Any other value opens the full contact picker under
        // REQ_SELECTED_FROM_BLACK, with filters, an optional range, and organisation and group
        // views turned on.
        mReq = req;
        mResp = resp;
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        resp.setAsynLoadUrl(true);
        boolean isMult = json.optBoolean("isMulti");
        String extra = json.optString("extra");
        boolean isShowMe = json.optBoolean("isShowMe");

        if ("only".equals(extra)) {// 只选择工商友
            Bundle b = new Bundle();
            b.putBoolean("intent_extra_from_lightapp", true);
            b.putBoolean("is_multiple_choice", isMult);
            ActivityIntentTools.gotoActivityForResultWithBundle(activity, OutSideFriendsActivity.class, b, REQ_SELECTED_FROM_BLACK_ONLY);
        } else {
            JSONArray ja;
            // 兼容ignore与blacklist两种参数
            if (json.optJSONArray("ignore") != null) {
                ja = json.optJSONArray("ignore");
            } else {
                ja = json.optJSONArray("blacklist");
            }
            ArrayList<String> blacklist = null;
            ArrayList<String> whitelist = null;
            if (ja != null) {
                blacklist = new ArrayList<String>();
                for (int i = 0; i < ja.length(); i++) {
                    String value = ja.optString(i);
                    if (!StringUtils.isStickBlank(value)) {
                        blacklist.add(value);
                    }
                }
            }
            // 兼容selected与whitelist两种参数
            if (json.optJSONArray("selected") != null) {
                ja = json.optJSONArray("selected");
            } else {
                ja = json.optJSONArray("whitelist");
            }
            if (ja != null) {
                whitelist = new ArrayList<String>();
                for (int i = 0; i < ja.length(); i++) {
                    String value = ja.optString(i);
                    if (!StringUtils.isStickBlank(value)) {
                        whitelist.add(value);
                    }
                }
            }

            // 选择范围
            JSONArray range = json.optJSONArray("range");

            // The range is passed as JSON text, or as "" when it is absent or empty, so the extra
            // is always present.
            String jsonArray_range = "";
            if (range != null && range.length() > 0) {
                jsonArray_range = range.toString();
            }
            Bundle bundle = new Bundle();
            PersonContactResultBackType backType = new PersonContactResultBackType();
            backType.setNeedPersonListBack(true);
            bundle.putSerializable("personcontactselect_needresult_type",
                    backType);
            bundle.putString("intent_is_from_type_key", "is_from_lightapp");
            bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
            bundle.putBoolean("is_multiple_choice", isMult);
            bundle.putString("js_selectpersons_range", jsonArray_range);
            PersonContactUIInfo uiinfo = new PersonContactUIInfo();
            uiinfo.setShowOrganizationView(true);
            uiinfo.setShowGroupView(true);
            uiinfo.setShowMe(isShowMe);
            bundle.putSerializable("intent_personcontact_select_personcontactuiinfo",
                    uiinfo);

            if (blacklist != null && !blacklist.isEmpty()) {
                bundle.putStringArrayList("extra_blacklist_lightapp", blacklist);
            }
            if (whitelist != null && !whitelist.isEmpty()) {
                bundle.putStringArrayList("extra_whitelist_lightapp", whitelist);
            }

            ActivityIntentTools.gotoActivityForResultWithBundle(activity, PersonContactsSelectActivity.class, bundle, REQ_SELECTED_FROM_BLACK);


        }
    }

    /**
     * 选择部门
     *
     * @param req
     * @param resp
     */
    public void selectDepts(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Like the department pickers above, but with blacklist and whitelist filters read only
        // from those two keys; the result comes under REQ_DEPARTMENT_FROM_BLACK.
        mReq = req;
        mResp = resp;

        JSONObject json = req.getParams();

        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        resp.setAsynLoadUrl(true);

        boolean isMult = json.optBoolean("isMulti");

        //屏蔽名单
        JSONArray ja = json.optJSONArray("blacklist");
        ArrayList<String> blacklist = null;
        ArrayList<String> whitelist = null;
        if (ja != null) {
            blacklist = new ArrayList<String>();
            for (int i = 0; i < ja.length(); i++) {
                String value = ja.optString(i);
                if (!StringUtils.isStickBlank(value)) {
                    blacklist.add(value);
                }
            }
        }

        //选择部门信任名单
        ja = json.optJSONArray("whitelist");
        if (ja != null) {
            whitelist = new ArrayList<String>();
            for (int i = 0; i < ja.length(); i++) {
                String value = ja.optString(i);
                if (!StringUtils.isStickBlank(value)) {
                    whitelist.add(value);
                }
            }
        }

        Bundle b = new Bundle();
        b.putBoolean("is_multiple_choice", isMult);
        if (blacklist != null && !blacklist.isEmpty()) {
            b.putStringArrayList("extra_blacklist_lightapp", blacklist);
        }
        if (whitelist != null && !whitelist.isEmpty()) {
            b.putStringArrayList("extra_whitelist_lightapp", whitelist);
        }

        ActivityIntentTools.gotoActivityForResultWithBundle(activity,
                DepartmentSelectActivity.class, b, REQ_DEPARTMENT_FROM_BLACK);

    }

    /**
     * Expects params to be present. A blank tag is reported as params_empty through
     * callBackByData; otherwise LightAppJump opens the file screen for that tag, and resp is left
     * as it is.
     */
    public void gotoMyFile(LightAppNativeRequest req, LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        String tag = json.optString("tag");
        if (StringUtils.isStickBlank(tag)) {
            resp.setError(AndroidUtils.s(R.string.params_empty));
            callBackByData(null, req, resp, true);
            return;
        }
        LightAppJump.gotoMyFile(activity, tag);

    }

    /**
     * jsb createPop 创建右上角popUp
     *
     * @param req
     * @param resp
     */
    public void createPop(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Builds the title bar's right-side pop button and its menu. Rows come from JS "items",
        // which return their callBackId, and from up to three preset "menuList" entries. A tap on
        // the button reports popTitleCallBackId. shareData is stored for the later share and
        // forward actions. The view work runs on the UI thread and needs the pop button to be a
        // TextView.
        if (bIgnoreJs) {
            return;
        }
        final JSONObject json = req.getParams();
        resp.setAsynLoadUrl(true);
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            callBackByData(null, req, resp, true);
            return;
        }

        final String popTitle = json.optString("popTitle");
        final String popTitleCallBackId = json.optString("popTitleCallBackId");
        JSONObject shareJson = json.optJSONObject("shareData");

        if (shareJson != null) {
            sTitle = shareJson.optString("title");
            sDescription = shareJson.optString("description");
            sAppLogo = shareJson.optString("appLogo");
            sAppName = shareJson.optString("appName");
            sUrl = shareJson.optString("url");
            sIsShowExt = shareJson.optBoolean("isShowExt", true);
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Without a TextView pop button, nothing is shown and the page is not answered,
                // although share data was already stored above.
                if (!(activity.getTitleBar().getPopUpBtn() instanceof TextView)) {
                    return;
                }
                activity.getTitleBar().setPopUpBtnStatus(View.GONE);
                List<StatusPopWindowItem> mItems = new ArrayList<StatusPopWindowItem>();
                if (json.optJSONArray("items") != null) {
                    for (int i = 0; i < json.optJSONArray("items").length(); i++) {
                        JSONObject jsonObject = json.optJSONArray("items").optJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        // Each JS item gets a label cut by POPUPTITLEITEMTITLEMAXNUM and an
                        // optional base64 image decoded to a bitmap; type 0 marks it as a
                        // page-defined row.
                        String imageData = jsonObject.optString("image");
                        String callBackId = jsonObject.optString("callBackId");
                        String title;
                        if (!StringUtils.isBlank((jsonObject.optString("text")))) {
                            title = jsonObject.optString("text");
                        } else {
                            title = "";
                        }
                        StatusPopWindowItem item = new StatusPopWindowItem();
                        item.callBackId = callBackId;
                        if (title.length() > POPUPTITLEITEMTITLEMAXNUM) {
                            title = title.substring(0, POPUPTITLEITEMTITLEMAXNUM) + "...";
                        }
                        item.mTitle = title;
                        if (!StringUtils.isStickBlank(imageData)) {
                            item.mDrawable = new BitmapDrawable(AndroidUtils.Image.bytes2bitmap(Base64.decode(imageData)));
                        }
                        item.type = 0;
                        mItems.add(item);
                    }
                }

                JSONArray menuArray = json.optJSONArray("menuList");
                //预设的菜单
                HashMap<String, String> menuMap = new HashMap<String, String>();
                // The "forward" preset is offered only when an account is logged in; refresh,
                // share and openWithBrowser are always available.
                boolean isLogined = AccountUtil.hasLoginedAccount();
                if (isLogined) {
                    menuMap.put("forward", activity.getResources().getString(R.string.webview_foward));// 应用转发
                }
                menuMap.put("refresh", activity.getResources().getString(R.string.webview_refresh));// 刷新
                menuMap.put("share", activity.getResources().getString(R.string.webview_share));// 分享
                menuMap.put("openWithBrowser", activity.getResources().getString(R.string.webview_open_browser));// 在浏览器打开

                if (menuArray != null && menuArray.length() > 0) {
                    // Only the first three menuList entries are read, and each preset can be used
                    // once because it is removed from the map after use. For example,
                    // ["refresh","refresh","share","forward"] gives refresh and share only.
                    for (int i = 0; i < menuArray.length() && i < 3; i++) {
                        if (menuArray.optString(i) != null) {
                            String title = menuMap.get(menuArray.optString(i));//预设菜单之一
                            if (!StringUtils.isStickBlank(title)) {
                                menuMap.remove(menuArray.optString(i));
                                StatusPopWindowItem item = new StatusPopWindowItem();
                                item.mTitle = title;
                                item.type = 1;
                                mItems.add(item);
                            }
                        }
                    }
                }

                // The cap applies after JS items and presets are merged, so presets past the
                // seventh row are lost.
                if (!mItems.isEmpty() && mItems.size() > POPUPTITLEITEMSMAXNUM) {
                    mItems = mItems.subList(0, POPUPTITLEITEMSMAXNUM);
                }

                // When StringUtils.checkChinese accepts popTitle, the button shows that text, cut
                // by POPUPTITLEMAXNUM and without icon or background. Otherwise it shows a "more"
                // icon chosen by the title bar colour.
                if (StringUtils.checkChinese(popTitle)) {

                    String title = popTitle;
                    if (title.length() > POPUPTITLEMAXNUM) {
                        title = title.substring(0, POPUPTITLEMAXNUM) + "...";
                    }
                    ((TextView) activity.getTitleBar().getPopUpBtn()).setCompoundDrawables(null, null, null, null);
                    ((TextView) activity.getTitleBar().getPopUpBtn()).setBackgroundResource(0);
                    ((TextView) activity.getTitleBar().getPopUpBtn()).setText(title);
                } else {
                    // 设置为右边为一个图标
                    if (activity.getTitleBgColor() != QINGTITLEBARDEFAULTCOLOR) {
                        activity.getTitleBar().setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
                    } else {
                        activity.getTitleBar().setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
                    }
                }
                // 设置最右边的popaction
                activity.getTitleBar().setPopUpBtnStatus(View.VISIBLE);
                activity.getTitleBar().setRightBtnStatus(View.INVISIBLE);
                // Each tap answers the page with popTitleCallBackId and settedErrRep false, so the
                // same request can be answered many times. The window opens only when its list has
                // rows.
                activity.getTitleBar().setTopPopClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("callBackId", popTitleCallBackId);
                            if (ActivityJSBridgeImpl.this.activity.getTitleBar().getPopUpWindow().getListView().getAdapter().getCount() > 0) {
                                ActivityJSBridgeImpl.this.activity.getTitleBar().getPopUpWindow()
                                        .showwindow(ActivityJSBridgeImpl.this.activity.getTitleBar().getPopUpBtn());
                            }
                            callBackByData(json, req, resp, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBackByData(null, req, resp, false);
                        }
                    }
                });

                if (!mItems.isEmpty()) {
                    activity.getTitleBar().setPopUpBtnStatus(View.VISIBLE);
                    activity.getTitleBar().getPopUpWindow().setItem(activity, mItems, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {

                        @Override
                        public void onitemclick(StatusPopWindowItem item, int position) {
                            try {
                                ActivityJSBridgeImpl.this.activity.getTitleBar().getPopUpWindow().dismiss();
                                JSONObject json = new JSONObject();
                                // Type 0 rows answer with their callBackId. Preset rows are
                                // matched by their localized label against the same string
                                // resources used to build them, then forward, reload, share or
                                // open in a browser.
                                if (item.type == 0) {
                                    json.put("callBackId", item.callBackId);
                                    callBackByData(json, req, resp, false);
                                } else {
                                    if (activity.getResources().getString(R.string.webview_foward).equals(item.mTitle)) {
                                        ActivityJSBridgeImpl.this.forwardShare(recMsg, recMsgAttachIndex, group);
                                    } else if (activity.getResources().getString(R.string.webview_refresh).equals(item.mTitle)) {
                                        activity.iWebView.reload();
                                    } else if (activity.getResources().getString(R.string.webview_share).equals(item.mTitle)) {
                                        ActivityJSBridgeImpl.this.showShareOtherDialog(recMsg, recMsgAttachIndex, group);
                                    } else if (activity.getResources().getString(R.string.webview_open_browser).equals(item.mTitle)) {
                                        activity.openBrowser();
                                    }
                                }
                            } catch (JSONException e) {
                                callBackByData(null, req, resp, false);
                            }
                        }
                    });
                } else {
                    ActivityJSBridgeImpl.this.activity.getTitleBar().getPopUpWindow().clearItem();// 如果没有item，就把pop清空
                }
            }
        });
    }

    /**
     * jsb closePop
     *
     * @param req
     * @param resp
     */
    public void closePop(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Dismisses the popup window if it is showing and hides the button; the items stay in the
        // window, and resp is not changed.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (activity.getTitleBar().getPopUpWindow() != null && activity.getTitleBar().getPopUpWindow().isShowing()) {
                    activity.getTitleBar().getPopUpWindow().dismiss();
                }
                // 把最右边的popaction给隐藏掉
                activity.getTitleBar().setPopUpBtnStatus(View.GONE);
            }
        });
    }

    /**
     * 获取部门信息
     *
     * @param req
     * @param resp
     */
    public void getPersonDepartment(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Fetches the current user's own record. The ids are sent as a JSON array holding only
        // Me.get().id. The first returned PersonInfo supplies orgId, department and
        // fulldepartment. Empty or failed replies give js_bridge_9, and any exception gives
        // js_bridge_2.
        PersonsByIdsRequest personsByIdsRequest = new PersonsByIdsRequest();
        ArrayList<String> personArray = new ArrayList<String>();
        personArray.add(Me.get().id);
        JSONArray jsonPersonArray = new JSONArray(personArray);
        personsByIdsRequest.ids = jsonPersonArray.toString();
        resp.setAsynLoadUrl(true);
        NetInterface.doSimpleHttpRemoter(personsByIdsRequest,
                new PersonsByIdsResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        try {
                            if (ActivityUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            if (!r.isOk()) {
                                resp.setSuccess(false);
                                resp.setError(com.melvenix.android.util.AndroidUtils
                                        .s(R.string.js_bridge_9));
                                callBackByData(null, req, resp, true);
                                return;
                            }

                            PersonsByIdsResponse resp1 = (PersonsByIdsResponse) r;
                            if (resp1 == null || resp1.personInfos == null || resp1.personInfos.isEmpty()) {
                                resp.setSuccess(false);
                                resp.setError(com.melvenix.android.util.AndroidUtils
                                        .s(R.string.js_bridge_9));
                                callBackByData(null, req, resp, true);
                                return;
                            }
                            PersonInfo info = resp1.personInfos.get(0);
                            if (info == null) {
                                resp.setSuccess(false);
                                resp.setError(com.melvenix.android.util.AndroidUtils
                                        .s(R.string.js_bridge_9));
                                callBackByData(null, req, resp, true);
                                return;
                            }
                            JSONObject json = new JSONObject();
                            json.put("orgId", info.orgId);
                            json.put("department", info.department);
                            json.put("fulldepartment",
                                    info.fulldepartment);
                            callBackByData(json, req, resp, false);

                        } catch (Exception e) {
                            resp.setSuccess(false);
                            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
                            callBackByData(null, req, resp, true);
                        }

                    }

                });
    }

    public void getAdminOpenId(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // The request uses the current network id from UserPrefs as eid. A blank adminOpenIds
        // value gives js_bridge_10, and the string is returned as is in the adminOpenIds field.
        GetAdminOpenIdRequest getAdminOpenIdRequest = new GetAdminOpenIdRequest();
        getAdminOpenIdRequest.eid = UserPrefs.getNetworkId();
        resp.setAsynLoadUrl(true);
        NetInterface.doSimpleHttpRemoter(getAdminOpenIdRequest, new GetAdminOpenIdResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                try {
                    if (ActivityUtils.isActivityFinishing(activity)) {
                        return;
                    }
                    if (!r.isOk()) {
                        resp.setSuccess(false);
                        resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_9));
                        callBackByData(null, req, resp, true);
                        return;
                    }

                    GetAdminOpenIdResponse resp1 = (GetAdminOpenIdResponse) r;
                    if (StringUtils.isStickBlank(resp1.adminOpenIds)) {
                        resp.setSuccess(false);
                        resp.setError(com.melvenix.android.util.AndroidUtils
                                .s(R.string.js_bridge_10));
                        callBackByData(null, req, resp, true);
                        return;
                    }

                    JSONObject json = new JSONObject();
                    json.put("adminOpenIds", resp1.adminOpenIds);
                    callBackByData(json, req, resp, false);

                } catch (Exception e) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                    callBackByData(null, req, resp, true);
                }
            }
        });
    }


    /**
     * 设置标题栏
     *
     * @param req
     */
    public void setWebViewTitleBar(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Missing params show the bar. When params are present, a missing isShow counts as false,
        // so {} hides the bar. Showing also restores the system status background, and hiding
        // clears it first.
        final JSONObject json = req.getParams();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                boolean isShow = true;
                if (json != null) {
                    isShow = json.optBoolean("isShow");
                }
                if (isShow) {
                    activity.getTitleBar().setVisibility(View.VISIBLE);
                    activity.initSystemStatusBg();
                } else {
                    activity.getTitleBar().clearSystemStatusBg(activity);
                    activity.getTitleBar().setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 关闭webview
     *
     * @param req
     * @param resp
     */
    public void closeWebView(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Finishes the activity on the UI thread, just as close does, without answering the
        // request.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * jsb getLocation
     *
     * @param req
     * @param resp
     */
    public void getLocation(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Asynchronous: the address lookup starts on the UI thread, and the page gets the first
        // POI converted by KDLocation.kdLocationToJson. An empty list, a null first entry, a
        // conversion error or either failure callback all give js_bridge_11.
        resp.setAsynLoadUrl(true);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GetNearAddRessManager manager = new GetNearAddRessManager(activity,
                        new GetNearAddRessManager.GetNearCallBack() {

                            @Override
                            public void onRemoteSuccessCallBack(int poiCount, List<KDLocation> poiList, int type) {
                                if (ActivityUtils.isActivityFinishing(activity)) {
                                    return;
                                }
                                if (poiList != null && !poiList.isEmpty()) {
                                    KDLocation kdLocation = poiList.get(0);
                                    if (kdLocation != null) {
                                        try {
                                            JSONObject json = KDLocation.kdLocationToJson(kdLocation);
                                            callBackByData(json, req, resp, false);
                                        } catch (JSONException e) {
                                            resp.setSuccess(false);
                                            resp.setError(com.melvenix.android.util.AndroidUtils
                                                    .s(R.string.js_bridge_11));
                                            callBackByData(null, req, resp, true);
                                        }
                                    } else {
                                        resp.setSuccess(false);
                                        resp.setError(com.melvenix.android.util.AndroidUtils
                                                .s(R.string.js_bridge_11));
                                        callBackByData(null, req, resp, true);
                                    }
                                } else {
                                    resp.setSuccess(false);
                                    resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_11));
                                    callBackByData(null, req, resp, true);
                                }
                            }

                            @Override
                            public void onRemoteFailCallBack(int errorCode, String error, int type) {
                                resp.setSuccess(false);
                                resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_11));
                                callBackByData(null, req, resp, true);
                            }

                            @Override
                            public void onLocationFailCallBack(int errorCode, String error, int type) {
                                resp.setSuccess(false);
                                resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_11));
                                callBackByData(null, req, resp, true);
                            }
                        });
                manager.getNearAddressByLocation();
            }
        });
    }

    /**
     * jsb selectLocation
     *
     * @param req
     * @param resp
     */
    public void selectLocation(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Missing latitude or longitude read as NaN through optDouble. When isLocation is true,
        // the screen receives a null location instead of the given point. The result arrives under
        // REQ_SELECTLOCATION_FROM.
        mReq = req;
        mResp = resp;
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        resp.setAsynLoadUrl(true);
        double latitude = json.optDouble("latitude");
        double longitude = json.optDouble("longitude");
        boolean isLocation = json.optBoolean("isLocation");
        KDLocation kdLocation = new KDLocation();
        kdLocation.setLatitude(latitude);
        kdLocation.setLongitude(longitude);
        if (isLocation) {
            kdLocation = null;
        }
        Bundle b = new Bundle();
        b.putString("fromwhere", "fromqing");
        b.putSerializable("sign_location", kdLocation);
        ActivityIntentTools.gotoActivityForResultWithBundle(activity, SelectLocationActivity.class, b, REQ_SELECTLOCATION_FROM);
    }

    /**
     * jsb defback
     *
     * @param req
     * @param resp
     */
    public void defback(LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Arms the hardware back key: onKeyDown answers backReq each time back is pressed. The
        // title bar's left button is replaced so that it only finishes the activity, without
        // answering the page.
        backReq = req;
        backResp = resp;

        if (null != req) {
            isBackDefined = true;
        }
        resp.setAsynLoadUrl(true);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }

        });

    }

    /**
     * 设置部门负责人
     *
     * @param req
     * @param resp
     */
    public void setDepartmentHeader(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Expects params to be present. A blank orgId gives params_orgId_empty through
        // callBackByData; otherwise the organisation structure screen opens in edit mode for
        // result under REQ_SET_DEPTHEADER.
        mReq = req;
        mResp = resp;
        resp.setAsynLoadUrl(true);
        JSONObject jsonObject = req.getParams();
        String orgId = jsonObject.optString("orgId");
        if (StringUtils.isStickBlank(orgId)) {
            resp.setError(AndroidUtils.s(R.string.params_orgId_empty));
            callBackByData(null, req, resp, true);
            return;
        }
        gotoNavorgActivity(orgId);
    }

    public void selectCloudhubContact(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Opens CloudHubContactActivity for result under REQ_GOTO_SELECT_CLOUDHUB_CONTACT, with no
        // params read.
        mReq = req;
        mResp = resp;

        resp.setAsynLoadUrl(true);
        Intent intent = new Intent();
        intent.setClass(activity, CloudHubContactActivity.class);
        activity.startActivityForResult(intent, REQ_GOTO_SELECT_CLOUDHUB_CONTACT);
    }

    /**
     * 选择通讯录联系人
     *
     * @param req
     * @param resp
     */
    public void selectMobileContact(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        // Params are optional. min and max default to 0 and isMulti to false, and "selected" is
        // passed on as JSON text. The result comes under REQ_GOTO_SELECT_MOBILE_CONTACT.
        mReq = req;
        mResp = resp;

        resp.setAsynLoadUrl(true);
        JSONObject jsonObject = req.getParams();
        Intent intent = new Intent();
        if (jsonObject != null) {
            boolean isOnlyMobileNum = jsonObject.optBoolean("isOnlyMobileNum", false);
            boolean isMulti = jsonObject.optBoolean("isMulti");
            int min = jsonObject.optInt("min");
            int max = jsonObject.optInt("max");
            JSONArray selected = jsonObject.optJSONArray("selected");

            intent.putExtra("req_select_mobile_contact_ismulti", isMulti);
            intent.putExtra("req_select_mobile_contact_min", min);
            intent.putExtra("req_select_mobile_contact_max", max);
            intent.putExtra("REQ_SELECT_ONLY_MOBILENUMBER", isOnlyMobileNum);
            if (selected != null) {
                intent.putExtra("req_select_mobile_contact_selected", selected.toString());
            }
        }
        intent.setClass(activity, LocalMobileContactActivty.class);
        activity.startActivityForResult(intent, REQ_GOTO_SELECT_MOBILE_CONTACT);

    }

    /**
     * Returns null for blank input and a list, possibly empty, otherwise. Input containing "[" is
     * parsed as a JSON array, and a parse error keeps what was already added. Input with a comma
     * is split without trimming, so "a, b" looks up "a" and " b". Anything else is a single id.
     * Ids missing from Cache, and the current user, are skipped.
     */
    private ArrayList<PersonDetail> getPArrayList(String personIds) {
        ArrayList<PersonDetail> mSelectedPersons = null;
        if (!StringUtils.isStickBlank(personIds)) {
            mSelectedPersons = new ArrayList<PersonDetail>();
            if (personIds.contains("[")) {
                try {
                    org.json.JSONArray json = new org.json.JSONArray(personIds);
                    if (json != null && json.length() > 0) {
                        for (int i = 0; i < json.length(); i++) {
                            String personId = json.optString(i);
                            if (!StringUtils.isStickBlank(personId)) {
                                PersonDetail pd = Cache.getPersonDetail(personId);
                                if (pd != null && !Me.get().isCurrentMe(personId)) {
                                    mSelectedPersons.add(pd);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            } else if (personIds.indexOf(",") != -1) {
                String[] orgPersonIds = personIds.split(",");
                for (String personId : orgPersonIds) {
                    PersonDetail pd = Cache.getPersonDetail(personId);
                    if (pd != null && !Me.get().isCurrentMe(personId)) {
                        mSelectedPersons.add(pd);
                    }
                }
            } else {
                PersonDetail pd = Cache.getPersonDetail(personIds);
                if (pd != null && !Me.get().isCurrentMe(personIds)) {
                    mSelectedPersons.add(pd);
                }
            }
        }
        return mSelectedPersons;
    }

    /**
     * Same extras as the two-argument overload, but the chat is started for a result under
     * reqCode.
     */
    private void gotoChatActivity(PersonDetail item, int reqCode, String draft) {
        Intent intent = new Intent();
        intent.putExtra("userId", item.id);
        intent.putExtra("header", item);
        intent.putExtra("title", item.name);

        intent.putExtra("hasOpened", item.hasOpened());
        intent.putExtra("defaultPhone", item.defaultPhone);
        if (!StringUtils.isStickBlank(draft)) {
            intent.putExtra("draft", draft);
        }
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * CLEAR_TOP brings an existing ChatActivity forward instead of stacking a new one; a draft is
     * attached only when it is non-blank.
     */
    private void gotoChatActivity(PersonDetail item, String draft) {
        Intent intent = new Intent();
        intent.putExtra("userId", item.id);
        intent.putExtra("header", item);
        intent.putExtra("title", item.name);
        intent.putExtra("hasOpened", item.hasOpened());
        intent.putExtra("defaultPhone", item.defaultPhone);
        if (!StringUtils.isStickBlank(draft)) {
            intent.putExtra("draft", draft);
        }

        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Offers camera, album or any file. REQ_GET_PIC maps to the codes with the "NOT_CUT" suffix
     * and any other type to the codes without it. Cancelling passes null values to
     * iWebView.onReceiveValue.
     */
    public void gotoSetPicWithLocalFile(final int req_type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (activity.iWebView != null) {
                    activity.iWebView.onReceiveValue(null, null);
                }
            }
        });
        String[] menu_all = {AndroidUtils.s(R.string.multexpression_item_camera), AndroidUtils.s(R.string.contact_choose_picture), AndroidUtils.s(R.string.myfile_select_file)};
        builder.setTitle(AndroidUtils.s(R.string.ext_173)).setItems(menu_all, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:// 相机
                        getPicFromCapture(req_type == REQ_GET_PIC ? REQ_TAKEPHOTO_NOT_CUT : REQ_TAKEPHOTO);
                        break;
                    case 1:// 相册
                        getPicFromContent(req_type == REQ_GET_PIC ? REQ_GETPHOTO_NOT_CUT : REQ_GETPHOTO);
                        break;
                    case 2:
                        getFileFromContent(REQ_SELECT_LOCAL_FILE);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Camera-or-album chooser. req_type only picks between the two code families: REQ_GET_PIC
     * leads to REQ_TAKEPHOTO_NOT_CUT or REQ_GETPHOTO_NOT_CUT, while REQ_GET_PHOTO leads to
     * REQ_TAKEPHOTO or REQ_GETPHOTO. Cancelling passes null values to the web view.
     */
    public void gotoSetPic(final int req_type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != activity.iWebView) {
                    activity.iWebView.onReceiveValue(null, null);
                }
            }
        });
        String[] menu = {AndroidUtils.s(R.string.multexpression_item_camera), AndroidUtils.s(R.string.contact_choose_picture)};
        builder.setTitle(AndroidUtils.s(R.string.ext_173)).setItems(menu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:// 相机
                        getPicFromCapture(req_type == REQ_GET_PIC ? REQ_TAKEPHOTO_NOT_CUT : REQ_TAKEPHOTO);
                        break;
                    case 1:// 相册
                        getPicFromContent(req_type == REQ_GET_PIC ? REQ_GETPHOTO_NOT_CUT : REQ_GETPHOTO);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();

    }

    private void getPicFromCapture(int req_type) {
        // Each capture gets a fresh path, stored in file before the camera opens, so result
        // handling finds the path that was used for this capture.
        file = ActivityJSBridgeImpl.createFilePhoto();
        Utils.openCameraCapture(activity, req_type, file);
    }

    private void getPicFromContent(int req_type) {
        // If Utils returns no album intent, nothing is launched and the pending request stays
        // unanswered.
        Intent intent = Utils.getPicFromSDCard(activity);
        if ((intent != null)) {
            activity.startActivityForResult(intent, req_type);
        }
    }

    private void getFileFromContent(int req_type) {

        // Any MIME type is allowed, and CATEGORY_OPENABLE limits the results to content that can
        // be opened as a stream.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");//无类型限制
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (intent != null) {
            try {
                activity.startActivityForResult(intent, req_type);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the request, the stored request is answered with the
                // generic error, because settedErrRep is false; callBack then clears mReq.
                callBack(null, false);
            }
        }
    }

    /**
     * Builds IMG_<yyyyMMdd_HHmmss>_<n>.jpg under FileUtils.IMAGE_PATH and tries n from 0 to 99,
     * taking the first name not yet on disk. If all 100 exist, the path with suffix 99 is returned
     * anyway.
     */
    public static File createFilePhoto() {
        File file = null;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        for (int i = 0; i < 100; i++) {
            file = new File(FileUtils.IMAGE_PATH, format.format(date) + "_" + i + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }

    private void gotoCompanyListActivity() {
        // Opens the company list and applies a slide-in-from-right transition.
        ActivityIntentTools.gotoMyCompanyActivity(activity, true, true);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void gotoCreateWorkPlace() {
        Bundle extra = new Bundle();
        // The bound phone is used if present, with the login account as fallback, together with
        // the stored password. The home and current activities are finished after the launch.
        String mPhone = UserPrefs.getBindPhone();
        if (StringUtils.isBlank(mPhone)) {
            mPhone = UserPrefs.getLoginAccount();
        }
        String password = UserPrefs.getPassword();
        extra.putString("mPhone", mPhone);
        extra.putString("password", password);
        Intent i = new Intent(activity, CreateEnterpriseActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtras(extra);
        activity.startActivity(i);
        HomeMainFragmentActivity.finishSelf();
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Returns true when the activity is gone or finishing, and in that case does not touch the
     * dialog. Otherwise it dismisses a showing dialog and returns false.
     */
    private boolean dismissProgressDialog() {
        if (null == activity || activity.isFinishing()) {
            return true;
        }
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        return false;
    }

    /**
     * Shares the current web page with the createPop overrides. A blank URL falls back to the web
     * view URL and a blank title to the web title. Clearing the listener means a pick here does
     * not answer any page request.
     */
    private void showShareOtherDialog() {

        if (mShareOtherDialog == null) {
            mShareOtherDialog = new ShareOtherDialog(activity);
            mShareOtherDialog.setHideSMS(true);
        }
        mShareOtherDialog.setOnShareItemClickListener(null);
        MediaMessage media;
        String sharetitle = sTitle, shareContent = sDescription, shareImgStr = sAppLogo,
                shareAppName = sAppName, shareTargetUrl = sUrl;
        if (StringUtils.isStickBlank(shareTargetUrl)) {
            shareTargetUrl = activity.iWebView.getUrl();
        }
        if (StringUtils.isStickBlank(sharetitle)) {
            sharetitle = activity.iWebView.getWebTitle();
        }
        media = MediaMessage.genMediaMsgFromWeb(shareTargetUrl, sharetitle, shareContent, shareImgStr, shareAppName);
        mShareOtherDialog.setHideBL(false);
        mShareOtherDialog.initShareDetails(media);
    }

    /**
     * 消息分享
     *
     * @param recMsg
     * @param attachIndex
     * @param group
     */
    public void showShareOtherDialog(RecMessageItem recMsg, int attachIndex, Group group) {
        // A null message falls back to sharing the web page. Otherwise the media built from the
        // message is overridden by any non-blank createPop share fields.
        if (null == recMsg) {
            showShareOtherDialog();
            return;
        }
        if (mShareOtherDialog == null) {
            mShareOtherDialog = new ShareOtherDialog(activity);
            mShareOtherDialog.setHideSMS(true);
        }
        mShareOtherDialog.setOnShareItemClickListener(null);
        MediaMessage media;
        media = MediaMessage.getMediaMsgFromRecMsg(recMsg, attachIndex, group);
        if (!StringUtils.isStickBlank(sTitle)) {
            media.shareTitle = sTitle;
        }
        if (!StringUtils.isStickBlank(sDescription)) {
            media.shareContent = sDescription;
        }
        // A custom logo replaces both the thumbnail bytes and their base64 text, and clears the
        // icon URL so that the logo is used.
        if (!StringUtils.isStickBlank(sAppLogo)) {
            media.thumbData = Base64.decode(sAppLogo);
            media.thumbDataBase64 = sAppLogo;
            media.shareIconUrl = null;
        }
        if (!StringUtils.isStickBlank(sAppName)) {
            media.shareAppName = sAppName;
        }
        if (!StringUtils.isStickBlank(sUrl)) {
            media.shareUrl = sUrl;
        }


        // msgType 2 hides QQ and 6 shows it; any other type keeps whatever QQ setting the reused
        // dialog already had.
        if (recMsg.msgType == 2) {
            mShareOtherDialog.setHideQQ(true);
        } else if (recMsg.msgType == 6) {
            mShareOtherDialog.setHideQQ(false);
        }
        mShareOtherDialog.setHideBL(false);

        if (media != null) {
            mShareOtherDialog.initShareDetails(media);
        }
    }

    /**
     * 消息转发
     *
     * @param recMsg
     * @param attachIndex
     * @param group
     */
    public void forwardShare(RecMessageItem recMsg, int attachIndex, Group group) {
        // With no message, the page is forwarded. The title falls back from shareData title to web
        // title to the activity's titleName, and the URL falls back to the web view URL.
        if (null == recMsg) {
            String sharetitle = sTitle, shareContent = sDescription, shareImgStr = sAppLogo,
                    shareAppName = sAppName, shareTargetUrl = sUrl;
            boolean isShowExt = sIsShowExt;
            if (StringUtils.isStickBlank(shareTargetUrl)) {
                shareTargetUrl = activity.iWebView.getUrl();
            }
            if (StringUtils.isStickBlank(sharetitle)) {
                sharetitle = activity.iWebView.getWebTitle();
            }
            if (StringUtils.isStickBlank(sharetitle)) {
                sharetitle = activity.titleName;
            }
            SendMessageItem sendMessageItem = SendMessageItem.fromWebForShare(shareTargetUrl, sharetitle,
                    shareContent, shareImgStr, shareAppName);

            ActivityIntentTools.gotoPersonSelectAndShareWithSendMsg(activity, sendMessageItem, isShowExt,false);

        } else {
            String groupName = "";
            if (group != null) {
                groupName = group.groupName;
            }
            SendMessageItem shareSendMsg;
            // msgType 6 builds from the news item with the group name, or "" without a group;
            // other types build from the message attachment.
            if (recMsg.msgType == 6) {
                shareSendMsg = SendMessageItem.fromNewsForShare(groupName, recMsg, attachIndex, group);
            } else {
                shareSendMsg = SendMessageItem.fromRecMsgForShare(recMsg, attachIndex);
            }
            if (!StringUtils.isStickBlank(sTitle)) {
                // The received message's content is also changed to the custom title.
                recMsg.content = sTitle;
            }
            // Non-blank createPop overrides are written into the param JSON. A logo also clears
            // thumbUrl. If param does not parse, the original param is kept.
            try {
                JSONObject jsonObject = new JSONObject(shareSendMsg.param);
                if (!StringUtils.isStickBlank(sTitle)) {
                    jsonObject.put("title", sTitle);
                }
                if (!StringUtils.isStickBlank(sDescription)) {
                    jsonObject.put("content", sDescription);
                }
                if (!StringUtils.isStickBlank(sAppLogo)) {
                    jsonObject.put("thumbData", sAppLogo);
                    jsonObject.put("thumbUrl", "");
                }
                if (!StringUtils.isStickBlank(sAppName)) {
                    jsonObject.put("appName", sAppName);
                }
                if (!StringUtils.isStickBlank(sUrl)) {
                    jsonObject.put("webpageUrl", sUrl);
                }

                shareSendMsg.param = jsonObject.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Forwarded content is always sent as type 7, under a fresh id taken from
            // System.nanoTime().
            shareSendMsg.msgType = 7;
            shareSendMsg.msgId = "" + System.nanoTime();

            ActivityIntentTools.gotoPersonSelectAndShareWithSendMsg(activity, shareSendMsg, sIsShowExt,false);
        }


    }

    /**
     * Answers with {"shareType": <type>}; if building the JSON fails, null is passed with
     * settedErrRep false, which gives the generic error.
     */
    private void callBackShare(String shareType, LightAppNativeRequest req, LightAppNativeResponse resp) {
        try {
            JSONObject data = new JSONObject();
            data.put("shareType", shareType);
            callBackByData(data, req, resp, false);
        } catch (Exception e) {
            callBackByData(null, req, resp, false);
        }
    }

    /**
     * Does nothing when req or resp is null. Non-null data replaces resp's data and leaves the
     * success flag as it was. Null data with settedErrRep false marks failure with js_bridge_1,
     * and with true keeps what the caller set. The web view always receives the pair through
     * asynloadResult.
     */
    private void callBackByData(JSONObject data, LightAppNativeRequest req, LightAppNativeResponse resp, boolean settedErrRep) {
        if (null == resp || null == req) {
            return;
        }
        if (null != data) {
            resp.setData(data);
        } else {
            if (!settedErrRep) {
                resp.setSuccess(false);
                resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_1));
            }
        }

        activity.iWebView.asynloadResult(req, resp, true);
    }

    public void callBack(JSONObject data, boolean settedErrRep) {
        // Answers the pair stored by the last launching handler; a null mReq makes the call a
        // no-op.
        callBackByData(data, mReq, mResp, settedErrRep);
        // answered once: a later result under the same request code (an operation's) has no request here to answer
        mReq = null;
    }

    /**
     * ============================================== 以下为Activity的生命周期事件 ==============================================
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code, whichever handler launched it, is routed to the helper.
        if (null != jsBridgeForResult) {
            jsBridgeForResult.onActivityResult(requestCode, resultCode, data);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only while defback is armed: each back press answers backReq, keeping the response state
        // as it is, and returns true so the activity does not handle back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackDefined) {
            callBackByData(null, backReq, backResp, true);
            return true;
        }
        return false;
    }

    public void onDestroy() {
        // Dismisses any validation progress dialog, cancels the tracked task when the id is
        // positive, and lets the helper clean up.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        if (mTaskId > 0) {
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
        }
        if (null != jsBridgeForResult) {
            jsBridgeForResult.onDestroy();
        }
    }

    /**
     * JS Bridge
     *
     * @param orgId
     *            组织id
     */
    private void gotoNavorgActivity(String orgId) {
        if (!StringUtils.isStickBlank(orgId)) {
            Intent data = new Intent();
            // These extras put OrganStructureActivity in edit mode and tell it which org's header
            // is being set.
            data.putExtra("intent_isfrom_lightapp_setdetp_header", true);
            data.putExtra("intent_isfrom_lightapp_orgid", orgId);
            data.putExtra("intent_is_editModel", true);
            data.setClass(activity, OrganStructureActivity.class);
            activity.startActivityForResult(data, REQ_SET_DEPTHEADER);
        }
    }

    /**
     * Pair stored by defback and answered by onKeyDown on each back press; replaced by the next
     * defback call.
     */
    private LightAppNativeResponse backResp;
    private LightAppNativeRequest backReq;

    /**
     * jsbridge 验证方式
     *
     * @param req
     * @param resp
     * @throws Exception
     */
    public void validate(final LightAppNativeRequest req, final LightAppNativeResponse resp) throws Exception {
        // Asynchronous: a dialog is shown on the UI thread and the page is answered from its
        // buttons. "password", "touchID" and "gesture" all show the same password dialog, and any
        // other type gives js_bridge_2. A prompt is placed before the default text with a comma.
        resp.setAsynLoadUrl(true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = req.getParams();
                if (null == json) {
                    resp.setSuccess(false);
                    resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
                    callBackByData(null, req, resp, true);
                    return;
                }
                String type = json.optString("type");
                final String lightAppId = json.optString("lightAppId");
                String prompt = json.optString("prompt");
                if ("password".equals(type) || "touchID".equals(type) || "gesture".equals(type)) {
                    String title = "";
                    String text = AndroidUtils.s(R.string.input_yzj_pwd);
                    if (!TextUtils.isEmpty(prompt)) {
                        text = prompt + "," + text;
                    }
                    DialogFactory.showMyDialogPassword(activity,
                            title, text, "",
                            AndroidUtils.s(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                                // Cancel gives error code 13400 with the user-cancel message.
                                @Override
                                public void onBtnClick(View paramView) {
                                    ActivityUtils.hideInputManager(activity);
                                    resp.setSuccess(false);
                                    resp.setErrorCode(13400);
                                    resp.setError(AndroidUtils.s(R.string.user_cancel_check));
                                    callBackByData(null, req, resp, true);
                                }
                            },
                            AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View paramView) {
                                    // The entered password is read from the button view's tag. A
                                    // wrong one gives error code 13401; a correct one shows a
                                    // progress dialog and requests a ticket for lightAppId.
                                    String oldPassword = (String) paramView.getTag();
                                    ActivityUtils.hideInputManager(activity);
                                    if (UserPrefs.validPassword(oldPassword)) {
                                        mProgressDialog = new ProgressDialog(activity);
                                        mProgressDialog.setMessage(AndroidUtils.s(R.string.checkding));
                                        mProgressDialog.setCanceledOnTouchOutside(false);
                                        mProgressDialog.show();
                                        AcquireTicketRequest request = new AcquireTicketRequest();
                                        request.setAppid(lightAppId);
                                        AcquireTicketResponse response = new AcquireTicketResponse();
                                        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
                                            @Override
                                            public void callback(Response r) {
                                                // On success the page receives {"ticket": ...}. A
                                                // failed request gives error code 13402, and a JSON
                                                // error gives ticket_error without a code.
                                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                                if (r.isOk()) {
                                                    try {
                                                        String ticket = ((AcquireTicketResponse) r).getTicket();
                                                        JSONObject data = new JSONObject();
                                                        data.put("ticket", ticket);
                                                        resp.setData(data);
                                                        callBackByData(null, req, resp, true);
                                                    } catch (JSONException e) {
                                                        resp.setSuccess(false);
                                                        resp.setError(AndroidUtils.s(R.string.ticket_error));
                                                        callBackByData(null, req, resp, true);
                                                    }
                                                } else {
                                                    resp.setSuccess(false);
                                                    resp.setErrorCode(13402);
                                                    resp.setError(AndroidUtils.s(R.string.get_ticket_fail));
                                                    callBackByData(null, req, resp, true);
                                                }
                                            }
                                        });
                                    } else {
                                        resp.setSuccess(false);
                                        resp.setErrorCode(13401);
                                        resp.setError(AndroidUtils.s(R.string.pwd_check_error));
                                        callBackByData(null, req, resp, true);
                                    }
                                }
                            }).show();
                } else {
                    resp.setSuccess(false);
                    resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
                    callBackByData(null, req, resp, true);
                }

            }
        });

    }

    /**
     * Shared by validate and onDestroy, so a dialog still showing when the activity is destroyed
     * gets dismissed.
     */
    private ProgressDialog mProgressDialog;

    /**
     * jsbridge 组织架构管理
     *
     * @param req
     * @param resp
     * @throws Exception
     */
    public void orgManage(LightAppNativeRequest req, final LightAppNativeResponse resp) throws Exception {
        // Admins get the organisation screen in edit mode, and the stored pair is answered at once
        // through callBack, since no result is awaited. Others get error code 13501.
        resp.setAsynLoadUrl(true);
        mReq = req;
        mResp = resp;
        if (Me.get().isAdmin()) {
            Intent intent = new Intent();
            intent.putExtra("intent_is_editModel", true);
            intent.setClass(activity, OrganStructureActivity.class);
            activity.startActivity(intent);
            callBack(null, true);
        } else {
            resp.setSuccess(false);
            resp.setErrorCode(13501);
            resp.setError(AndroidUtils.s(R.string.without_admin_permission));
            callBackByData(null, req, resp, true);
        }
    }

    /**
     * jsbridge设置负责人
     *
     * @param req
     * @param resp
     * @throws Exception
     */
    public void assignParent(LightAppNativeRequest req, final LightAppNativeResponse resp) throws Exception {
        // Opens EstablishLeaderActivity for result under REQ_ASSIGN_PARENT with an empty bundle;
        // the stored pair is answered by the result handling.
        resp.setAsynLoadUrl(true);
        mReq = req;
        mResp = resp;
        Bundle bundle = new Bundle();
        ActivityIntentTools.gotoActivityForResultWithBundle(activity, EstablishLeaderActivity.class, bundle, REQ_ASSIGN_PARENT);
    }

    /**
     * jsbridge 企业认证
     *
     * @param req
     * @param resp
     * @throws Exception
     */
    public void enterpriseAuth(LightAppNativeRequest req, final LightAppNativeResponse resp) throws Exception {
        // Opens EnterpriseAuthTypeActivity for result under REQ_ENTERPRISE_AUTH with an empty
        // bundle.
        resp.setAsynLoadUrl(true);
        mReq = req;
        mResp = resp;
        Bundle bundle = new Bundle();
        ActivityIntentTools.gotoActivityForResultWithBundle(activity, EnterpriseAuthTypeActivity.class, bundle, REQ_ENTERPRISE_AUTH);
    }

    /**
     * jsBridge 图片预览
     *
     * @param req
     * @param resp
     */
    public void previewImage(LightAppNativeRequest req, LightAppNativeResponse resp) {
        // Accepts "images", a list of objects with url, orignialUrl and size, or "urls", a list of
        // strings. Both need "current". The viewer opens at the first picture whose thumbnail
        // equals current, or at 0 when none matches. For urls ["a.png","b.gif"] and current
        // "b.gif", it opens at 1. The page is answered as soon as the viewer starts.
        resp.setAsynLoadUrl(true);
        mReq = req;
        mResp = resp;
        JSONObject jsonObject = req.getParams();
        if (jsonObject != null) {
            ArrayList<Picture> list = new ArrayList<Picture>();
            int click_position = 0;
            Bundle bundle = new Bundle();
            JSONArray jsonArrayImages = jsonObject.optJSONArray("images");
            String current;
            if (jsonObject.has("images") && jsonArrayImages != null && jsonArrayImages.length() > 0) {
                //原图和更多按钮
                bundle.putBoolean("extra_ori_btn", true);
                for (int i = 0; i < jsonArrayImages.length(); i++) {
                    JSONObject object = jsonArrayImages.optJSONObject(i);
                    if (object != null) {
                        Picture picture = new Picture();
                        picture.thumbnail_pic = object.optString("url");
                        picture.original_pic = object.optString("orignialUrl");
                        picture.size_pic = object.optInt("size");

                        String extensionName = com.welrirex.imagechoose.util.FileUtils.getExtensionName(TextUtils.isEmpty(picture.original_pic) ? picture.bmiddle_pic : picture.original_pic);
                        // The content type comes from the extension: jpg and png map to
                        // "image/jpg", gif to "image/gif", and anything else to "".
                        if (extensionName.equals("jpg") || extensionName.equals("png")) {
                            picture.contentType = "image/jpg";
                        } else if (extensionName.equals("gif")) {
                            picture.contentType = "image/gif";
                        } else {
                            picture.contentType = "";
                        }
                        list.add(picture);
                    }
                }
                current = jsonObject.optString("current", null);
                if (current == null) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.analyse_error));
                    resp.setErrorCode(-1);
                    callBackByData(null, req, resp, true);
                    return;
                }
            } else if (jsonObject.has("urls")) {
                JSONArray jsonArrayUrls = jsonObject.optJSONArray("urls");
                // An empty or non-array "urls" is reported as a format error with code -1 before
                // current is checked.
                if (jsonArrayUrls == null || (jsonArrayUrls != null && jsonArrayUrls.length() == 0)) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.analyse_error_urls_format_error));
                    resp.setErrorCode(-1);
                    callBackByData(null, req, resp, true);
                    return;
                }
                current = jsonObject.optString("current", null);
                if (current == null) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.analyse_error));
                    resp.setErrorCode(-1);
                    callBackByData(null, req, resp, true);
                    return;
                }

                for (int i = 0; i < jsonArrayUrls.length(); i++) {
                    // Empty url strings are skipped, so positions count only the accepted
                    // pictures.
                    if (!TextUtils.isEmpty(jsonArrayUrls.optString(i))) {
                        String url = jsonArrayUrls.optString(i);
                        Picture picture = new Picture();
                        picture.original_pic = url;
                        picture.thumbnail_pic = url;
                        String extensionName = com.welrirex.imagechoose.util.FileUtils.getExtensionName(url);
                        if (extensionName.equals("jpg") || extensionName.equals("png")) {
                            picture.contentType = "image/jpg";
                        } else if (extensionName.equals("gif")) {
                            picture.contentType = "image/gif";
                        } else {
                            picture.contentType = "";
                        }
                        list.add(picture);
                    }
                }
            } else {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.analyse_error_without_urls));
                resp.setErrorCode(-1);
                callBackByData(null, req, resp, true);
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                Picture picture = list.get(i);
                if (current.equals(picture.thumbnail_pic)) {
                    click_position = i;
                    break;
                }
            }
            boolean showIndex = jsonObject.optBoolean("showIndex", true);
            bundle.putInt("click_positon", click_position);
            bundle.putSerializable("pictures", list);
            bundle.putBoolean("extra_buttons", true);
            bundle.putBoolean("extra_index", showIndex);
            bundle.putBoolean("extra_from_js_bridge", true);
            ActivityIntentTools.gotoActivityNotFinishWithBundle(activity, MultiImagesFrameActivity.class, bundle);
            callBack(null, true);
        } else {
            resp.setSuccess(false);
            resp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
        }
    }

    /**
     * Disarms the back-key override and lets the view reset its title popup; the stored
     * backReq/backResp pair is kept.
     */
    public void resetTitlePopAndDefBack() {
        isBackDefined = false;
        if (mIView != null) {
            mIView.onResetTitlePop();
        }
    }

    /**
     * Runs in the concurrent task manager. run() looks up the id locally and otherwise requests
     * public account info for an array holding just that id; it takes the entry whose id matches
     * and writes all returned persons to the local store. success() opens the chat only when a
     * person was found. Failures are ignored.
     */
    private void remoteGetPublicAccountsInfo(final String id) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Set by run() and read by success(); it stays null when neither source knows the id.
            PersonDetail person = null;

            @Override
            public void success(Object data) {
                if (person != null) {
                    ActivityIntentTools.gotoChatActivity(activity, person, "");
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                PersonDetail dbPerson = XTPersonDataHelper.getInstance()
                        .getPersonDetail(id);
                // 先判断是否是联系人
                if (dbPerson != null) {
                    person = dbPerson;
                } else {
                    PublicAccountsInfoRequest req = new PublicAccountsInfoRequest();
                    JSONArray array = new JSONArray();
                    array.put(id);
                    req.ids = array.toString();
                    PublicAccountsInfoResponse resp = new PublicAccountsInfoResponse();
                    HttpRemoter.doRemote(req, resp);
                    if (resp != null && resp.persons != null && !resp.persons.isEmpty()) {
                        for (int m = 0; m < resp.persons.size(); m++) {
                            if (resp.persons.get(m).id.equals(id)) {
                                person = resp.persons.get(m);
                                break;
                            }
                        }
                    }
                    XTPersonDataHelper.getInstance().bulkUpdatePersonList(resp.persons, false);
                }
            }

            @Override
            public void fail(Object data, AbsException e) {
            }
        });
    }
}
