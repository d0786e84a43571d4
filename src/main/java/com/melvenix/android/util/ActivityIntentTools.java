/*
 * Static helpers that build Intents for the app's screens and start them: organisation setup,
 * company lists, login, chat, person info, tasks and share pickers. For each call they decide
 * whether the caller finishes, whether CLEAR_TOP or NEW_TASK is added, and which extras are
 * passed. Background sync checks run through TaskManager; each compares a server-supplied update
 * time with one kept in preferences or Cache and, when it is newer or none is stored, asks
 * GetMsgManager or UpdatePersonInfoUtil to refetch. Sharing calls newFileShare first, which hands
 * images and videos to sendFile, whose upload observables feed sendMsgAndInvoke; other types are
 * sent with HttpRemoter inside a TaskRunnable. A multi-message share first creates a merged
 * message on the server, which clearUpMergeMsg turns into one type 16 item before it is shared
 * like a single message. Each TaskRunnable keeps its result in its own fields, written in run and
 * read later in success.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.org.renreto.lib.utils.NToast;

import com.google.gson.JsonArray;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.Task;
import com.melvenix.android.domain.User;
import com.melvenix.android.event.GetUnreadMsgChangedEvent;
import com.melvenix.android.event.xtapp.ShareMsgEvent;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.ui.activity.FindCompanyActivity;
import com.melvenix.android.ui.activity.FindCompanySearchActivity;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.PlayVideoActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.activity.TeamAssociatedActivity;
import com.melvenix.android.ui.activity.TeamAssociatedIntroduceActivity;
import com.melvenix.android.ui.activity.TimelineMoreAttachmentsActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.fragment.DetailTaskFragment;
import com.melvenix.android.ui.fragment.DiscussTaskFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity;
import com.melvenix.android.ui.userdetail.SetProfileActivity;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.update.UpgradTo600;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MergeMsgCreateRequest;
import com.dornemex.eas.eclite.message.MergeMsgCreateResponse;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendFileMessageRequest;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.message.UpdatePersonInfoUtil;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatMsgTodoActivity;
import com.dornemex.eas.eclite.ui.ChatSettingActivity;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.CreateOrJoinEnterpriseActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.data.db.GlobalDatabase;
import com.galvonex.im.entity.TextMsgEntity;
import com.galvonex.im.manager.SendMsgManager;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.push.PushUtils;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.activity.CompanyIntroduceActivity;
import com.galvonex.ui.activity.XTUserInfoFragmentNewActivity;
import com.galvonex.utils.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类提供跳转到其它页面的工具类，并且 提供相关跳转Activity的方法若出现在其它工具类，请统一一下该类中
 */
public class ActivityIntentTools {

    /**
     * Delegates with a null parent org id, so the target receives "ParentOrgId" as null.
     */
    public static void gotoNavOrgNullActivity(Activity act, boolean isAdmin) {
        gotoNavOrgNullActivity(act, isAdmin, null);
    }

    /**
     * Opens XTColleagueOrgNullActivity with the admin flag, the parent org id and the caller's
     * simple class name under "from_activity", so the target can tell who opened it; the caller is
     * left running.
     */
    public static void gotoNavOrgNullActivity(Activity act, boolean isAdmin, String parentId) {
        final Intent intent = new Intent();
        intent.setClass(act, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", isAdmin);
        intent.putExtra("ParentOrgId", parentId);
        intent.putExtra("from_activity", act.getClass().getSimpleName());
        act.startActivity(intent);
    }

    /**
     * Same extras as the three-argument form, plus orgName under "TipsContent"; the caller is not
     * finished.
     */
    public static void gotoNavOrgNullActivity(Activity act, boolean isAdmin, String parentId, String orgName){
        final Intent intent = new Intent();
        intent.setClass(act, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", isAdmin);
        intent.putExtra("ParentOrgId", parentId);
        intent.putExtra("TipsContent", orgName);
        intent.putExtra("from_activity", act.getClass().getSimpleName());
        act.startActivity(intent);
    }

    /**
     * Same as the three-argument form, plus the "intent_isform_scheme" flag so the target can tell
     * a scheme launch from a normal one.
     */
    public static void gotoNavOrgNullActivityFromScheme(Activity act, boolean isAdmin, String parentId, boolean isFromScheme) {
        final Intent intent = new Intent();
        intent.setClass(act, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", isAdmin);
        intent.putExtra("ParentOrgId", parentId);
        intent.putExtra("from_activity", act.getClass().getSimpleName());
        intent.putExtra("intent_isform_scheme", isFromScheme);
        act.startActivity(intent);
    }

    /**
     * 跳转到公司详情页
     */
    public static void gotoCompanyDetailsActivity(Activity act, CompanyContact mCompanyContact, int fromType, String fromWhere) {
        // A null contact makes the whole call a no-op: no tracking event is sent and nothing is
        // opened.
        if (mCompanyContact != null) {
            // The statistics source is derived from fromType before navigating, so one tracking
            // event is sent per successful call.
            TrackUtil.sendCompanyDetailsType(CompanyContact.getStatisticsSourceByFromType(fromType));
            final Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_FROM_TYPE", fromType);
            bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
            // The contact travels as a Serializable extra, so CompanyContact must stay
            // serializable for this screen to open.
            bundle.putSerializable("BUNDLE_COMPANYCONTACT", mCompanyContact);
            // Uses the not-finish variant, so the caller stays on the back stack under the company
            // page.
            gotoActivityNotFinishWithBundle(act, CompanyIntroduceActivity.class, bundle);
        }
    }

    /**
     * 跳转到加入公司详情页
     */
    public static void gotoFindCompanyActivity(Activity act, String fromWhere) {
        //登录时添加公司，从我的公司添加公司才需要统计
        if ("MYCOMPANY".equals(fromWhere)) {
            // Only "MYCOMPANY" and "SETCOMPANY" send a tracking event, each with its own fixed
            // label; any other fromWhere, null included, skips tracking but still navigates.
            TrackUtil.sendCompanySearchType("\u6211\u7684\u5de5\u4f5c\u570f\u53f3\u4e0a\u89d2");
        } else if ("SETCOMPANY".equals(fromWhere)) {
            TrackUtil.sendCompanySearchType("\u6dfb\u52a0\u5de5\u4f5c\u570f");
        }
        // fromWhere is forwarded unchanged, null included, so the search page can branch on where
        // it came from.
        final Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        gotoActivityNotFinishWithBundle(act, FindCompanyActivity.class, bundle);
    }

    /**
     * 跳转到组织关联页面
     */
    public static void gotoTeamAssociatedActivity(Activity act) {
        //首次进入
        if(AppPrefs.getFirstGotoTeamAssociated()){
            // The first-visit flag is cleared before navigating, so the introduction screen shows
            // once per stored preferences; clearing AppPrefs, as cleanCacheThenRestart does,
            // brings it back.
            AppPrefs.setFirstGotoTeamAssociated(false);
            gotoActivityNotFinish(act, TeamAssociatedIntroduceActivity.class);
        } else {
            // Every later visit goes straight to the association screen.
            gotoActivityNotFinish(act, TeamAssociatedActivity.class);
        }
    }

    /**
     * Sends the search tracking event on every call, before the search page opens; the caller is
     * not finished.
     */
    public static void gotoFindCompanySearchActivity(Activity act, String fromWhere) {
        //找公司查询页添加统计
        TrackUtil.traceEvent("invite_company_search_search");
        final Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        gotoActivityNotFinishWithBundle(act, FindCompanySearchActivity.class, bundle);
    }

    /**
     * 跳转到“我的公司”页面
     * 从“我的”页面 点击“我的公司”跳转
     */
    public static void gotoMyCompanyActivity(Activity act, boolean isRefresh, boolean isFinishAct, boolean isFromMe) {
        //设置公司列表 ->从“我的”页面 点击“我的公司”跳转
        if(isFromMe){
            // When coming from the "me" page, any MyCompanyActivity instance that getSelfAct still
            // holds is finished first; finishActivity ignores a null or non-Activity value, so
            // this is safe to call when none exists.
            finishActivity(MyCompanyActivity.getSelfAct());
        }
        // The refresh flag and the from-me flag are both passed, so the company page knows whether
        // to reload and where it was opened from.
        Intent intent = new Intent(act, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", isRefresh);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", isFromMe);
        //简单的处理: 只要跳转到我的公司，在我的公司到首页的时候 调用该flag 若在exited的情况下 生命周期会走onCreat 否则只会走onNewIntent
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started with CLEAR_TOP, so an existing MyCompanyActivity below the caller receives the
        // intent and the screens above it are removed.
        act.startActivity(intent);
        // The caller is finished only after the start call, and only when isFinishAct is true.
        if (isFinishAct)
            act.finish();
    }
    /**
     * 跳转到“我的公司”页面
     * from  me fragment 的切换账号的方法
     */
    public static void gotoMyCompanyActivityWithRightName(Fragment fragment, boolean isRefresh, boolean isFinishAct, boolean isFromMe,String rightName,int requestCode) {
        // Fragment variant: the result comes back to the fragment's onActivityResult under
        // requestCode, and rightName is passed as "mefragment_right_name".
        Intent intent = new Intent(fragment.getActivity(), MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", isRefresh);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", isFromMe);
        intent.putExtra("mefragment_right_name",rightName);

        // Started for result from the fragment, so the result is routed to the fragment rather
        // than its host activity.
        fragment.startActivityForResult(intent,requestCode);
    }
    /**
     * 跳转到“我的公司”页面
     */
    public static void gotoMyCompanyActivity(Activity act, boolean isRefresh, boolean isFinishAct) {
        // Delegates with isFromMe false, so no existing company page instance is finished first.
        gotoMyCompanyActivity(act, isRefresh, isFinishAct, false);
    }

    /**
     * 跳转到“我的公司”页面，而且只能用在登录页面。
     * 跳转完毕之后会关闭登录页面(LoginActivity)
     */
    public static void gotoMyCompanyActivityFromLogin(Activity act) {
        // Always asks for a refresh, marks the launch as from login, clears the top and finishes
        // the caller, so pressing back does not return to the login screen.
        Intent intent = new Intent(act, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", false);
        intent.putExtra("BUNDLE_COM_FROM_LOGIN", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
        act.finish();
    }

    /**
     * 跳转到“创建组织”页面
     */
    public static void gotoCreateEnterpriseAcitivity(Activity act, String defaultCompanyName, String fromWhere) {
        // The bundle carries the phone number, the stored password and a fixed "first" marker for
        // the creation screen.
        Bundle bundle = new Bundle();
        String phoneNo = UserPrefs.getBindPhone();
        // Falls back to the login account when no bound phone is stored; both values come from
        // UserPrefs.
        if (VerifyTools.isEmpty(phoneNo)) {
            phoneNo = UserPrefs.getLoginAccount();
        }
        bundle.putString("mPhone", phoneNo);
        bundle.putString("password", UserPrefs.getPassword());
        bundle.putString("is_first_create", "first");

        //此参数配置是登录页面切换账号的对应转发
        if (!TextUtils.isEmpty(defaultCompanyName)) {
            // The company name key is added only when non-empty, so the target sees it missing
            // rather than blank.
            bundle.putString("BUNDLE_CREATE_COMPANY_NAME", defaultCompanyName);
        }
        // fromWhere is stored as given; the two-argument overload passes "".
        bundle.putString("INTENT_FROMWHERE",fromWhere);
        gotoActivityNotFinishWithBundle(act, CreateEnterpriseActivity.class, bundle);
    }

    /**
     * 跳转到“创建组织”页面
     **/
    public static void gotoCreateEnterpriseAcitivity(Activity act, String defaultCompanyName){
         // Delegates with an empty fromWhere.
         gotoCreateEnterpriseAcitivity(act,defaultCompanyName,"");
    }

    public static void gotoCreateEnterpriseAcitivity(Activity act) {
        // A null default name leaves the company name key out of the bundle.
        gotoCreateEnterpriseAcitivity(act, null);
    }

    /**
     * Finishes the context only when it is an Activity; null fails the instanceof test as well, so
     * nothing happens for null or application contexts.
     */
    public static void finishActivity(Context context){
        if(context != null && context instanceof Activity){
            ((Activity) context).finish();
        }
    }

    /**
     * With a push Uri the home screen is opened directly with that Uri as its data; without one,
     * RegisterFlowUtil decides where to go. The caller is finished in both cases.
     */
    public static void gotoHomeMainActivity(Activity act, Uri firstPushUri) {
        if (firstPushUri != null) {
            final Intent intent = new Intent(act, HomeMainFragmentActivity.class);
            intent.setData(firstPushUri);
            act.startActivity(intent);
        } else {
            RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(act);
        }
        act.finish();
    }

    /**
     * 返回到启动页面
     */
    public static void gotoStartActivity(Context ctx, Uri firstPushUri) {
        // firstPushUri may be null, in which case the start screen gets no data; the context is
        // finished only if it is an Activity.
        final Intent intent = new Intent(ctx, StartActivity.class);
        intent.setData(firstPushUri);
        ctx.startActivity(intent);
        finishActivity(ctx);
    }

    /**
     * 清理所有的缓存，包括账号/网络号和其他相关内容，然后回到登录页
     */
    public static void cleanCacheThenRestart(Context ctx, String msg) {
        // Order matters: enterprise data and every preference store are cleared first and push is
        // deregistered; then home is brought forward with CLEAR_TOP to drop the screens above it;
        // then local data and databases are wiped; and only then is login opened and home
        // finished. HomeMainFragmentActivity.getSelfAct() is dereferenced directly, so a live home
        // instance is required.
        ECUtils.cleanEnterprise();
        AppPrefs.clear();
        AppSPConfigModule.getInstance().clear();
        ShellSPConfigModule.getInstance().clear();
        CommonAdPrefs.clear();
        TeamPrefs.clear();
        UserPrefs.clear();
        // 取消push
        PushUtils.userLogOut();
        // CLEAR_TOP against the live home instance removes every activity above home before login
        // is opened.
        Intent intent = new Intent(HomeMainFragmentActivity.getSelfAct(),HomeMainFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HomeMainFragmentActivity.getSelfAct().startActivity(intent);
        // msg goes to LoginActivity under "ErrorMsg_Xt" so the reason for the logout can be shown
        // there.
        final Bundle b = new Bundle();
        b.putString("ErrorMsg_Xt", msg);

        // Local data is cleaned with the caller's context before the user is logged out and the
        // database helpers are reset.
        ECUtils.cleanDataTask(ctx);

        UserManager.logoutUser(ctx);
        // Both database singletons are reset so the next account opens fresh databases instead of
        // the ones just removed.
        MelvenixDbBuilder.resetDBHelper();
        GlobalDatabase.reset();
        // Deletes app data under the database root directory after the helpers are reset, so no
        // open helper points at deleted files.
        DataCleanManager.cleanApplicationData(ctx,
                ECContextParameter.DB_ROOT_DIRECTORY);

        UIutils.disableDuplicateCheckOnce(HomeMainFragmentActivity.getSelfAct());


        // Login opens on the phone-login fragment.
        b.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        // gotoActivityWithBundle finishes ctx when it is an Activity and otherwise adds NEW_TASK.
        ActivityIntentTools.gotoActivityWithBundle(ctx, LoginActivity.class, b);
        // Home is finished last, after login has been started, so the task is not left empty in
        // between.
        HomeMainFragmentActivity.finishSelf();
    }

    /**
     * Unlike cleanCacheThenRestart, only the enterprise data and the login flag are cleared here;
     * the other preference stores are kept.
     */
    public static void goLoginActivityFromNotHome(Activity c, String msg) {
        ECUtils.cleanEnterprise();
        AppPrefs.setIs_login(false);
        // 取消push
        PushUtils.userLogOut();
        // Home is brought forward with CLEAR_TOP from the caller, and the caller is finished
        // before login starts.
        final Intent homeIntent = new Intent(c,HomeMainFragmentActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(homeIntent);
        c.finish();
        // Login is started from the application context, so gotoActivityWithBundle takes its
        // NEW_TASK branch rather than finishing an activity.
        goLoginActivity(c.getApplicationContext(), msg);
        HomeMainFragmentActivity.finishSelf();
    }

    /**
     * Session-timeout variant: same steps as goLoginActivityFromNotHome, except that home is
     * brought forward through its own instance and c is not finished.
     */
    public static void goLoginActivityBySessionTimeOut(Context c, String msg) {
        ECUtils.cleanEnterprise();
        AppPrefs.setIs_login(false);
        // 取消push
        PushUtils.userLogOut();
        // Relies on a live home instance, because getSelfAct() is used without a null check.
        Intent intent = new Intent(HomeMainFragmentActivity.getSelfAct(),HomeMainFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HomeMainFragmentActivity.getSelfAct().startActivity(intent);
        goLoginActivity(c.getApplicationContext(), msg);
        HomeMainFragmentActivity.finishSelf();
    }

    /**
     * Clears the logged-in data, logs the user out and then opens login with msg; callers pass the
     * application context, so the NEW_TASK branch is used.
     */
    private static void goLoginActivity(Context c, String msg) {
        final Bundle b = new Bundle();
        b.putString("ErrorMsg_Xt", msg);

        ECUtils.logoutAndClearData(c);
        UserManager.logoutUser(c);
        gotoActivityWithBundle(c, LoginActivity.class, b);
    }

    /**
     * Reuses the caller's launch extras so whatever it was started with reaches login; getExtras
     * returns a copy, so adding the fragment key does not change the caller's own intent.
     */
    public static void goLoginActivity(Activity fromActivity) {
        Bundle b = null;
        if (fromActivity.getIntent() != null) {
            b = fromActivity.getIntent().getExtras();
        }
        // A caller started without extras gets an empty bundle, so the fragment key can still be
        // added.
        if (b == null)
            b = new Bundle();
        b.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        // The caller is finished by gotoActivityWithBundle because it is an Activity.
        gotoActivityWithBundle(fromActivity, LoginActivity.class, b);
    }

    /**
     * True only when the shell parameter is exactly "1"; null or any other value gives false.
     */
    public static boolean isIntergrationMode() {
        String isInterationMode = ShellContextParamsModule
                .getInstance().getIsIntergrationMode();
        return "1".equals(isInterationMode) ? true : false;
    }

    /**
     * 根据是否需要大图得到消息图片的地址
     */
    public static String getRecMsgImagePath(RecMessageItem recMsg,
                                            boolean isBigImage) {
        if (recMsg == null) {
            return null;
        }
        ImageController.Image img = new ImageController.Image();
        img.msgId = recMsg.msgId;
        img.isGif = recMsg.isGif;
        if (!isBigImage) {
            img.width = ImageController.SmallSize.x;
            img.height = ImageController.SmallSize.y;
        } else {
            img.width = ImageController.BigSize.x;
            img.height = ImageController.BigSize.y;
        }
        return ImageUtils.makeImageUrl(img);
    }

    /**
     * 得到加密后图片的路径
     *
     * @param imgFile 缓存的大图
     */
    public static String getEncryptImgPath(Context context, RecMessageItem recMsg,
                                           File imgFile) {
        String fileName = null;
        if (recMsg == null || imgFile == null)
            return fileName;

        fileName = MessageUtils.genImageMsgFileName(recMsg.msgId,
                ImageController.BigSize.x, ImageController.BigSize.y);
        return getEncryptPath(imgFile.getAbsolutePath(), fileName);
    }

    /**
     * Returns null if either path is null. If the destination already exists it is returned as is;
     * otherwise the source is encrypted into it through MessageUtils.encrypt. Any exception gives
     * null.
     */
    public static String getEncryptPath(String oriPath, String desPath) {
        if (oriPath == null || desPath == null)
            return null;

        // 当缓存文件已经存在的时候，退出copy流程
        File desFile = new File(desPath);
        // An existing destination is taken as already encrypted; its content is not checked.
        if (desFile.exists()) {
            return desPath;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(oriPath);
            fos = new FileOutputStream(desPath);
            MessageUtils.encrypt(fis, fos);
        } catch (Exception e) {
            YZJLog.i("getEncryptPath", e.getMessage(), e);

            desPath = null;
            // The finally block below still runs after this return, so both streams are closed on
            // failure as well.
            return desPath;
        } finally {
            // closeQuietly accepts null, which covers the case where opening the source stream
            // threw before fos was assigned.
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(fos);
        }
        return desPath;
    }

    public static boolean judgeIsGif(Context context, String fileName) {
        if (fileName == null)
            return false;
        String actual_path = null;
        if (fileName.startsWith("content://")) {
            Uri contrUri = Uri.parse(fileName);
            Cursor cursor = context.getContentResolver().query(contrUri, null,
                    null, null, null);
            // Only the first row's "_data" value is read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                actual_path = cursor.getString(cursor
                        .getColumnIndex("_data"));
                cursor.close();
                if (actual_path.toLowerCase().endsWith(".gif")) {
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (fileName.startsWith("file://")) {
            if (fileName.toLowerCase().endsWith(".gif")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 图片转换
     *
     * @param context       上下文
     * @param fromFile      原图地址
     * @param myCaptureFile 目标地址
     * @param quality       压缩质量
     */
    public static boolean transImage(Context context, Uri fromFile,
                                     File myCaptureFile, int width, int height, int quality,
                                     boolean isHighImage) {

        boolean isGif = false;
        if (fromFile == null)
            return false;
        try {
            isGif = judgeIsGif(context, fromFile.toString());
            if (isGif) {
                if (!isHighImage) {
                    InputStream is1 = context.getContentResolver()
                            .openInputStream(fromFile);
                    // The GIF bytes are streamed straight into the target file, so animation
                    // frames survive.
                    org.apache.commons.io.FileUtils.copyToFile(is1, myCaptureFile);
                    is1.close();
                }
                return true;
            }
            // High-quality requests for non-GIF images stop here, and nothing is written.
            if (isHighImage) {
                return false;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions; with inJustDecodeBounds the decoder
            // returns no pixels.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;

            // 以下两个字段是为了能够回收bitmap
            options.inInputShareable = true;

            InputStream is = context.getContentResolver().openInputStream(
                    fromFile);
            Bitmap btp = BitmapFactory.decodeStream(is, null, options);
            is.close();

            // 获取这个图片的宽和高,由于是图片本身没有缩放过,所以无缩放系数
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // Integer division picks a whole sample factor, and the larger of the two is kept. For
            // example, 1600x1200 into 400x400 gives 4 and 3, so 4 is used; if the source is
            // smaller than the target the factor is 0 and the default of 1 stays.
            int scaleW = originalWidth / width;
            int scaleH = originalHeight / height;

            if (scaleH > scaleW) {
                scaleW = scaleH;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();

            if (scaleW > 1) {
                opts.inSampleSize = scaleW;
            }

            opts.inJustDecodeBounds = false;

            // 以下两个字段是为了能够回收bitmap
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            // The bounds-only decode normally yields null, and this guard allows for that.
            if (btp != null && !btp.isRecycled()) {
                btp.recycle();
            }

            // 载入一个稍大的缩略图
            is = context.getContentResolver().openInputStream(fromFile);
            Bitmap originalBitmap = BitmapFactory.decodeStream(is, null,
                    opts);
            is.close();

            originalWidth = originalBitmap.getWidth();
            originalHeight = originalBitmap.getHeight();

            // 缩放比例
            float scaleWidth = ((float) width) / originalWidth;
            float scaleHeight = ((float) height) / originalHeight;
            Bitmap resizedBitmap = originalBitmap;
            if (scaleWidth < 1 || scaleHeight < 1) {
                Matrix matrix = new Matrix();
                scaleWidth = scaleWidth < scaleHeight ? scaleHeight
                        : scaleWidth;
                matrix.postScale(scaleWidth, scaleWidth);

                resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                        originalWidth, originalHeight, matrix, false);

            }

            FileOutputStream fo = new FileOutputStream(myCaptureFile);// 创建输出流
            try {
                // PNG is lossless, so the quality argument has no effect on the output bytes.
                if (resizedBitmap.compress(Bitmap.CompressFormat.PNG, quality, fo)) {
                    fo.flush();
                    fo.close();
                }
            } finally {
                IOUtils.closeQuietly(fo);
            }
            // 回收bitmap空间
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            if (!resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
        } catch (Exception ex) {
            try {
                YZJLog.i("GET_IMAGE", ex.getMessage(), ex);
            } catch (Exception e) {
                YZJLog.i("GET_IMAGE", e.getMessage(), e);
            }
        }
        // true is returned only from the GIF branch; every other path, a finished PNG write
        // included, ends here with false.
        return false;
    }

    /**
     * 将输入流写入文件
     */
    public static void wirteFile(File tempFile, InputStream is) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 发送广播刷新联系人
     */
    public static void sendBroastcastToRefreshColleague(Context ctx) {
        // Sends the action with no extras; receivers registered for it refresh the recent contacts
        // list. checkUpdatePersonInfo calls this after a successful update.
        final Intent intent = new Intent(
                "com.dornemex.xt.recent_contacts");
        ctx.sendBroadcast(intent);
    }

    /**
     * context must be an Activity because it is cast for the dialog. The dialog's only button
     * calls updatePersonInfoFirstThenIn again with the loading indicator shown, so a failure leads
     * to a retry each time the user confirms.
     */
    public static void updatePersonInfoFailed(final Context context, final String scheme,
                                              final SchemeUtil.UpdatePersonInfoListener updatePersonInfoListener,
                                              final boolean ifTip) {
        DialogFactory.showMyDialog1Btn(((Activity) context), null,
                AndroidUtils.s(R.string.intent_tools_5),
                AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        updatePersonInfoFirstThenIn(context, scheme, updatePersonInfoListener, ifTip, true);
                    }
                }, ifTip, false);
    }

    /**
     * Runs on the serial task manager, so update attempts are queued one after another.
     */
    public static void updatePersonInfoFirstThenIn(final Context context, final String scheme,
                                                   final SchemeUtil.UpdatePersonInfoListener updatePersonInfoListener,
                                                   final boolean ifTip, boolean isShowLoading) {
        if (isShowLoading) {
            LoadingDialog.getInstance().showLoading(context,
                    AndroidUtils.s(R.string.intent_tools_6));
        }
        TaskManager.runInSerialTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // Written in run on the worker and read in success, which TaskManager calls after run
            // completes.
            private boolean hasUpdate = false;

            @Override
            public void success(String data) {
                // The loading dialog is dismissed even when isShowLoading was false; the same
                // happens in fail.
                LoadingDialog.getInstance().dismissLoading();
                if (hasUpdate) {
                    if (updatePersonInfoListener != null)
                        updatePersonInfoListener.onUpdateOK();
                } else {
                    // Without an Activity there is no failure dialog, and the listener is simply
                    // not called.
                    if (context instanceof Activity)
                        updatePersonInfoFailed(context, scheme, updatePersonInfoListener, ifTip);
                }
            }

            @Override
            public void run(String data) throws AbsException {
                // If no last-update time is cached, a full update is fetched and its result
                // decides success; if a time already exists the data counts as present and no
                // request is made.
                String oldTime = Cache.getLastUpdatePersonInfoUpdateTime();
                if (VerifyTools.isEmpty(oldTime))
                    hasUpdate = UpdatePersonInfoUtil.update();
                else
                    hasUpdate = true;
            }

            @Override
            public void fail(String data, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
                if (context instanceof Activity)
                    updatePersonInfoFailed(context, scheme, updatePersonInfoListener, ifTip);
            }
        });
    }

    /**
     * An empty server time makes this a no-op. Otherwise the comparison runs on the concurrent
     * pool, and the contacts refresh broadcast is sent only when an update actually happened;
     * failures are ignored.
     */
    public static void checkUpdatePersonInfo(final Context context, String addressBookLastUpdateTime) {
        if (VerifyTools.isEmpty(addressBookLastUpdateTime)) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(addressBookLastUpdateTime, new TaskManager.TaskRunnable<String>() {
            private boolean hasUpdate = false;

            @Override
            public void success(String mLastUpdateTime) {
                if (hasUpdate)
                    sendBroastcastToRefreshColleague(context);
            }

            @Override
            public void run(String mLastUpdateTime) throws AbsException {
                hasUpdate = checkUpdatePersonInfoTask(context, mLastUpdateTime);
            }

            @Override
            public void fail(String mLastUpdateTime, AbsException exception) {
            }
        });
    }

    /**
     * Runs synchronously, network included, on the calling thread. An update is fetched when
     * nothing is cached or the server time is strictly greater.
     */
    public static boolean checkUpdatePersonInfoTask(Context context, String addressBookLastUpdateTime) {
        boolean hasUpdate = false;
        String oldTime = Cache.getLastUpdatePersonInfoUpdateTime();
        if (VerifyTools.isEmpty(oldTime))
            hasUpdate = UpdatePersonInfoUtil.update();
        else {
            // Times are compared as strings, which matches their order only when both share one
            // fixed-width format. For example "0950" against a stored "1000" gives diff below 0,
            // so nothing is fetched; equal strings also fetch nothing.
            int diff = addressBookLastUpdateTime.compareTo(oldTime);
            if (diff > 0) {
                hasUpdate = UpdatePersonInfoUtil.update();
            }
        }
        return hasUpdate;
    }

    /**
     * An empty time is ignored; otherwise checkUpdateMCloudParamTask runs on the concurrent pool
     * and its outcome is not reported.
     */
    public static void checkUpdateMCloudParam(Context context, String mCloudParamLastUpdateTime) {
        if (VerifyTools.isEmpty(mCloudParamLastUpdateTime)) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(mCloudParamLastUpdateTime, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String mLastUpdateTime) {
            }

            @Override
            public void run(String mLastUpdateTime) throws AbsException {
                checkUpdateMCloudParamTask(mLastUpdateTime);
            }

            @Override
            public void fail(String mLastUpdateTime, AbsException exception) {
            }
        });
    }

    /**
     * The new time is passed to remoteUpdateMCloudParam when nothing is stored or it is strictly
     * greater by string order; the argument must be non-null whenever a stored time exists.
     */
    public static void checkUpdateMCloudParamTask(String mCloudParamLastUpdateTime) {
        String oldTime = UserPrefs.getMCloudParamLastUpdateTime();
        if (VerifyTools.isEmpty(oldTime))
            GetMsgManager.getInstance().remoteUpdateMCloudParam(mCloudParamLastUpdateTime);
        else {
            int diff = mCloudParamLastUpdateTime.compareTo(oldTime);
            if (diff > 0) {
                GetMsgManager.getInstance().remoteUpdateMCloudParam(mCloudParamLastUpdateTime);
            }
        }
    }

    /**
     * Fetches exited groups unconditionally on the concurrent pool; the result and any failure are
     * ignored.
     */
    public static void checkGetExitGroups() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
            }

            @Override
            public void run(String data) throws AbsException {
                GetMsgManager.getInstance().remoteGetExitGroups();
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });
    }

    /**
     * External-group counterpart of checkGetExitGroups, with the same fire-and-forget handling.
     */
    public static void checkGetExitExtGroups() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
            }

            @Override
            public void run(String data) throws AbsException {
                GetMsgManager.getInstance().remoteGetExitExtGroups();
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });
    }

    /**
     * Conditional form that runs on the calling thread: it fetches when nothing is stored or
     * lastUpdateTime is strictly greater by string order.
     */
    public static void checkGetExitGroupsTask(String lastUpdateTime) {
        String oldTime = UserPrefs.getExitGroupsLastUpdateTime();
        if (VerifyTools.isEmpty(oldTime))
            GetMsgManager.getInstance().remoteGetExitGroups();
        else {
            int diff = lastUpdateTime.compareTo(oldTime);
            if (diff > 0) {
                GetMsgManager.getInstance().remoteGetExitGroups();
            }
        }
    }

    /**
     * Same rule as checkGetExitGroupsTask, checked against the external groups' stored time.
     */
    public static void checkGetExitExtGroupsTask(String lastUpdateTime) {
        String oldTime = UserPrefs.getExitExtGroupsLastUpdateTime();
        if (VerifyTools.isEmpty(oldTime))
            GetMsgManager.getInstance().remoteGetExitExtGroups();
        else {
            int diff = lastUpdateTime.compareTo(oldTime);
            if (diff > 0) {
                GetMsgManager.getInstance().remoteGetExitExtGroups();
            }
        }
    }

    /**
     * Fetches only when no time is stored, passing "1" as the time argument; a stored time of any
     * value skips the fetch.
     */
    public static void checkUpdateMCloudParamByHome() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String mLastUpdateTime) {
            }

            @Override
            public void run(String mLastUpdateTime) throws AbsException {
                String oldTime = UserPrefs.getMCloudParamLastUpdateTime();
                YZJLog.i("getMCloudParamLastUpdateTime",
                        "getMCloudParamLastUpdateTime == " + oldTime);
                if (VerifyTools.isEmpty(oldTime))
                    GetMsgManager.getInstance().remoteUpdateMCloudParam("1");
            }

            @Override
            public void fail(String mLastUpdateTime, AbsException exception) {
            }
        });
    }

    /**
     * Both the time and the ids must be non-empty, or nothing is scheduled.
     */
    public static void checkUpdatePublicAccounts(final Context context,
                                                 final String lastUpdateTime, final String ids) {
        if (VerifyTools.isEmpty(lastUpdateTime) || VerifyTools.isEmpty(ids)) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(lastUpdateTime, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String mLastUpdateTime) {
            }

            @Override
            public void run(String mLastUpdateTime) throws AbsException {
                // Uses the captured lastUpdateTime, which is the same value passed to the task as
                // its data.
                checkUpdatePubAcctTask(context, lastUpdateTime, ids);
            }

            @Override
            public void fail(String mLastUpdateTime, AbsException exception) {
            }
        });
    }

    /**
     * Runs on the calling thread and uses the same rule as the other *Task checks: fetch when
     * nothing is stored or the new time is strictly greater by string order, passing the context,
     * the time and the ids through.
     */
    public static void checkUpdatePubAcctTask(Context context,
                                              String lastUpdateTime, String ids) {
        String oldTime = UserPrefs.getPublicAccoutLastUpdateTime();
        if (VerifyTools.isEmpty(oldTime))
            GetMsgManager.getInstance().remoteUpdatePublicAccoutsInfo(context, lastUpdateTime, ids);
        else {
            int diff = lastUpdateTime.compareTo(oldTime);
            if (diff > 0) {
                GetMsgManager.getInstance().remoteUpdatePublicAccoutsInfo(context, lastUpdateTime, ids);
            }
        }
    }

    //任务通知角标
    public static void checkUpdateTodoNoticeInfoTask(long lastUpdateTime) {
        // Numeric variant: a stored value of 0 or less counts as nothing stored.
        long oldTime = TeamPrefs.getLongTeamParam("todo_notice_updatetime");
        if (oldTime <= 0) {
            GetMsgManager.getInstance().remoteSelectTodoInfo(lastUpdateTime);
        } else {
            // Strictly greater only, so a stored 500 with a new 500 fetches nothing, while 501
            // fetches.
            if (lastUpdateTime > oldTime) {
                GetMsgManager.getInstance().remoteSelectTodoInfo(lastUpdateTime);
            }
        }
    }

    /**
     * Calls the manager directly on the calling thread, with no time check.
     */
    public static void checkUpdateOpenStatus() {
        GetMsgManager.getInstance().remoteGetPersonStatus();
    }

    /**
     * Also calls the manager directly on the calling thread, with no time check.
     */
    public static void checkUpdateRelationGroup() {
        GetMsgManager.getInstance().remoteUpdateRelationGroup();
    }

    /**
     * Only positive times schedule a task; 0 or a negative value does nothing.
     */
    public static void checkUpdateTodoNoticeInfo(final long lastUpdateTime) {
        if (lastUpdateTime > 0)
            TaskManager.runInConcurrentTaskManager(lastUpdateTime, new TaskManager.TaskRunnable<Long>() {
                @Override
                public void success(Long mLastUpdateTime) {
                }

                @Override
                public void run(Long mLastUpdateTime) throws AbsException {
                    checkUpdateTodoNoticeInfoTask(mLastUpdateTime);
                }

                @Override
                public void fail(Long mLastUpdateTime, AbsException exception) {
                }
            });
    }

    /**
     * 对于没有管理员权限或邀请权限的用户显示Dialog
     */
    public static void showNotInviteRoleDialog(final Activity activity) {
        // The dialog has only a positive button, which dismisses it and calls
        // AppOperationsUtil.sendAdminMessage with "2"; touching outside does not close it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.intent_tools_3)).setPositiveButton(
                com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.intent_tools_4), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppOperationsUtil.sendAdminMessage(activity, "2");
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * In integration mode a notice is shown and nothing else happens. Admins, and anyone with the
     * invitation setting "1", open the invite screen; everyone else gets the no-permission dialog.
     */
    public static void checkIsAdmin(final Activity activity, String fromwhere) {
        if (checkIntergrationMode(activity))
            return;
        boolean isAdmin = Me.get().isAdmin();
        String invitation = ShellSPConfigModule.getInstance().getInvitation();
        if (isAdmin || "1".equals(invitation)) {
            Bundle b = new Bundle();
            // "IsAdmin" carries only the admin status, so a user allowed in through the invitation
            // setting arrives with false.
            b.putBoolean("IsAdmin", Me.get().isAdmin());
            b.putString("fromwhere", fromwhere);
            gotoActivityNotFinishWithBundle(activity, InviteColleagueActivity.class, b);
        } else {
            showNotInviteRoleDialog(activity);
        }
    }

    /**
     * newFileShare first sets the target and takes over image and video messages; when it returns
     * false, the upload path sends them and this method stops.
     */
    private static void shareSingleMsgToPerson(final Activity mAct, final SendMessageItem msgItem,
                                               final String id, final boolean isNotFinishSelf) {
        if (!newFileShare(mAct, msgItem, null, id, isNotFinishSelf)) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Filled by HttpRemoter in run and read in success.
            SendResponse resp = new SendResponse();
            @Override
            public void success(Object data) {
                /** 避免内部处理时间长，Context已销毁 缓存的引用不释放(内存泄漏) */
                if (!ActivityUtils.isActivityFinishing(mAct)) {
                    ShareMsgEvent shareMsgEvent = new ShareMsgEvent();
                    shareMsgEvent.setMessageItem(msgItem);
                    // ShareMsgEvent is posted whether or not the send succeeded.
                    BusProvider.postOnMain(shareMsgEvent);
                    if (resp.isOk()) {
                        if (!isNotFinishSelf) {
                            final Intent intent = new Intent();
                            // The cached person may be null; the chat still opens, just without
                            // title, open state and phone extras.
                            PersonDetail person = Cache.getPersonDetail(id);
                            intent.setClass(mAct, ChatActivity.class);
                            intent.putExtra("groupId", resp.getGroupId());
                            intent.putExtra("userId", id);
                            intent.putExtra("header", person);
                            if (person != null) {
                                intent.putExtra("title", person.name);
                                intent.putExtra("hasOpened", person.hasOpened);
                                intent.putExtra("defaultPhone", person.defaultPhone);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mAct.startActivity(intent);
                        }
                        // On success the activity finishes even when isNotFinishSelf kept the chat
                        // from opening, and two broadcasts ask the other screens listening for
                        // those actions to close.
                        mAct.finish();
                        final Intent thirstIntent = new Intent("please_finish_yourself");
                        MelvenixApplication.getContext()
                                .sendBroadcast(thirstIntent);
                        final Intent thirstIntent2 = new Intent("finish_thirstIntent_to_personcontactivity");
                        com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx().sendBroadcast(thirstIntent2);
                    } else {
                        String toastStr = com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_351);
                        ToastUtils.showMessage(mAct, toastStr);
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                // Sets the recipient again, as newFileShare already did, so the send below always
                // targets id.
                msgItem.toUserId = id;
                if (msgItem.msgType == 3) {
                    // File-backed types read their path from the item's bundle, "Voice" for type 3
                    // and "BigImg" for type 4, and fall back to localPath when the key is empty.
                    String filePath = msgItem.getBundle().getString("Voice");
                    if(TextUtils.isEmpty(filePath)){
                        filePath = msgItem.localPath;
                    }
                    SendFileMessageRequest req = new SendFileMessageRequest(msgItem, filePath);
                    HttpRemoter.doRemote(req, resp);
                } else if (msgItem.msgType == 4) {
                    String filePath = msgItem.getBundle().getString("BigImg");
                    if(TextUtils.isEmpty(filePath)){
                        filePath = msgItem.localPath;
                    }
                    SendFileMessageRequest req = new SendFileMessageRequest(msgItem, filePath);
                    HttpRemoter.doRemote(req, resp);
                } else if (StringUtils.isStickBlank(msgItem.groupId)
                        && StringUtils.isStickBlank(msgItem.toUserId)
                        && StringUtils.isStickBlank(msgItem.publicId)) {
                    // With no group, user or public id the message is not sent; a toast is shown
                    // and resp stays unset, so success shows the failure toast.
                    com.dornemex.eas.eclite.ui.utils.T.showShort(EContactApplication.getInstance().getApplicationContext(),
                            com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_272));
                } else {
                    SendRequest req = new SendRequest();
                    req.setMessage(msgItem);
                    HttpRemoter.doRemote(req, resp);
                }
                // The sent item is attached to the response so listeners working from resp can see
                // what was sent.
                resp.setSourceMsg(msgItem);
            }

            @Override
            public void fail(Object data, AbsException exception) {
                ToastUtils.showMessage(mAct, mAct.getString(R.string.toast_49));
            }
        });
    }

    /**
     * A null id, or both inputs null, does nothing. A single item, or a list of exactly one, is
     * shared directly; any other list, an empty one included, goes to createMergeMsg with no
     * group, so the merged result is sent to id.
     */
    public static void shareMsgToPerson(final Activity mAct, final SendMessageItem msgItem,
                                        final String id, final List<SendMessageItem> msgItems,
                                        String shareFromGroupId, String groupName, int groupType, boolean isNotFinishSelf) {
        if (id == null || (msgItem == null && msgItems == null)) {
            return;
        }
        if (msgItem != null) {
            shareSingleMsgToPerson(mAct, msgItem, id, isNotFinishSelf);
        } else {
            if (msgItems.size() == 1)
                shareSingleMsgToPerson(mAct, msgItems.get(0), id, isNotFinishSelf);
            else {
                createMergeMsg(mAct, msgItems, null, shareFromGroupId, id, groupName, groupType);
            }
        }
    }

    /**
     * Group counterpart of shareSingleMsgToPerson. group and its participant list must be
     * non-null, because both are dereferenced without checks.
     */
    public static void shareSingleMsgToGroup(final Activity mAct, final SendMessageItem msgItem,
                                             final Group group, final boolean isNotFinishSelf) {
        if (!newFileShare(mAct, msgItem, group, "", isNotFinishSelf)) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            SendResponse resp = new SendResponse();
            @Override
            public void success(Object data) {
                if (!ActivityUtils.isActivityFinishing(mAct)) {
                    ShareMsgEvent shareMsgEvent = new ShareMsgEvent();
                    shareMsgEvent.setMessageItem(msgItem);
                    BusProvider.postOnMain(shareMsgEvent);
                    if (resp.isOk()) {
                        if (!isNotFinishSelf) {
                            final Intent chat_intent = new Intent();
                            chat_intent.setClass(mAct, ChatActivity.class);
                            chat_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            chat_intent.putExtra("groupId", group.groupId);
                            chat_intent.putExtra("header", group);
                            chat_intent.putExtra("title", group.groupName);
                            // A group with a single participant also passes that participant's id,
                            // so the chat can be treated as a one-to-one conversation.
                            if (group.paticipant.size() == 1)
                                chat_intent.putExtra("userId",
                                        group.paticipant.get(0).id);

                            mAct.startActivity(chat_intent);
                        }
                        // As in the person variant, the activity finishes on success and two
                        // broadcasts close the listening screens; a success toast follows.
                        mAct.finish();
                        final Intent thirstIntent = new Intent("please_finish_yourself");
                        MelvenixApplication.getContext().sendBroadcast(thirstIntent);
                        final Intent thirstIntent2 = new Intent("finish_thirstIntent_to_personcontactivity");
                        com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx().sendBroadcast(thirstIntent2);
                        NToast.shortToast(mAct.getApplicationContext(), "\u5206\u4eab\u6210\u529f");
                    } else {
                        String toastStr = mAct.getString(R.string.ext_351);
                        // A banned group gets the more specific ext_352 message in place of the
                        // generic send failure.
                        if (group != null && group.isGroupBanned()) {
                            toastStr = mAct.getString(R.string.ext_352);
                        }
                        ToastUtils.showMessage(mAct, toastStr);
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                // The group id and, for a single participant, the user id are set again on the
                // item before sending.
                msgItem.groupId = group.groupId;
                if (group.paticipant.size() == 1)
                    msgItem.toUserId = group.paticipant.get(0).id;
                if (msgItem.msgType == 3) {
                    String filePath = msgItem.getBundle().getString("Voice");
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = msgItem.localPath;
                    }
                    SendFileMessageRequest req = new SendFileMessageRequest(msgItem, filePath);
                    HttpRemoter.doRemote(req, resp);
                } else if (msgItem.msgType == 4) {
                    String filePath = msgItem.getBundle().getString("BigImg");
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = msgItem.localPath;
                    }
                    SendFileMessageRequest req = new SendFileMessageRequest(msgItem, filePath);
                    HttpRemoter.doRemote(req, resp);
                } else if (StringUtils.isStickBlank(msgItem.groupId)
                        && StringUtils.isStickBlank(msgItem.toUserId)
                        && StringUtils.isStickBlank(msgItem.publicId)) {
                    com.dornemex.eas.eclite.ui.utils.T.showShort(EContactApplication.getInstance().getApplicationContext(),
                            com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_272));
                } else {
                    SendRequest req = new SendRequest();
                    req.setMessage(msgItem);
                    HttpRemoter.doRemote(req, resp);
                }
                resp.setSourceMsg(msgItem);
            }

            @Override
            public void fail(Object data, AbsException exception) {
                ToastUtils.showMessage(mAct, mAct.getString(R.string.toast_48));
            }
        });
    }

    /**
     * Returns early for a null person or an empty list. ids keep the caller's order, while the
     * preview uses the items sorted by send time.
     */
    public static void createMergeMsg(final Activity activity, List<SendMessageItem> sendMsgItems, final PersonDetail personDetail, final String shareFromGroupId, final int shareGroupType) {
        if (personDetail == null || sendMsgItems == null || sendMsgItems.size() <= 0) {
            return;
        }
        final List<String> ids = new ArrayList<>();
        final List<SendMessageItem> sortMsgItems = ShareChatMsgUtil.getShareMsgOrderBySendTime(sendMsgItems);
        for (int index = 0; index < sendMsgItems.size(); index++) {
            ids.add(sendMsgItems.get(index).msgId);
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            MergeMsgCreateResponse resp = new MergeMsgCreateResponse();

            @Override
            public void success(Object data) {
                // A failed response and a thrown failure are both silent here; nothing is sent and
                // no toast is shown.
                if (resp.isOk()) {
                    // A fake person is addressed as a group whose id is the person's id; a real
                    // person is addressed through toUserId. Both are sent through SendMsgManager
                    // rather than HttpRemoter.
                    if (personDetail.isFake) {
                        Group group = new Group();
                        group.groupId = personDetail.id;
                        group.groupName = personDetail.name;
                        group.headerUrl = personDetail.photoUrl;
                        SendMessageItem sendMessageItem =  clearUpMergeMsg(group, group.groupName, resp, sortMsgItems, shareGroupType);
                        sendMessageItem.groupId = personDetail.id;
                        SendMsgManager.getInstance().sendMessage(sendMessageItem);
                    } else {
                        SendMessageItem sendMessageItem = clearUpMergeMsg(null, personDetail.name, resp, sortMsgItems, shareGroupType);
                        sendMessageItem.toUserId = personDetail.id;
                        SendMsgManager.getInstance().sendMessage(sendMessageItem);
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                MergeMsgCreateRequest request = new MergeMsgCreateRequest();
                request.groupId = shareFromGroupId;
                request.msgIds = ids;
                HttpRemoter.doRemote(request, resp);
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }

    /**
     * No null checks: sendMsgItems must be non-null. A non-null id shares the merged item to that
     * person, otherwise to group.
     */
    public static void createMergeMsg(final Activity mAct, final List<SendMessageItem> sendMsgItems,
                                      final Group group, final String shareFromGroupId, final String id,
                                      final String groupName, final int shareGroupType) {
        final List<String> ids = new ArrayList<>();
        final List<SendMessageItem> sortMsgItems = ShareChatMsgUtil.getShareMsgOrderBySendTime(sendMsgItems);
        for (int index = 0; index < sendMsgItems.size(); index++) {
            ids.add(sendMsgItems.get(index).msgId);
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            MergeMsgCreateResponse resp = new MergeMsgCreateResponse();

            @Override
            public void success(Object data) {
                if (!ActivityUtils.isActivityFinishing(mAct)){
                    if (resp.isOk()) {
                        // The merged item has type 16, which newFileShare does not take over, so
                        // it is sent through the normal HttpRemoter path with isNotFinishSelf
                        // false.
                        if (id != null)
                            shareSingleMsgToPerson(mAct, clearUpMergeMsg(group, groupName, resp, sortMsgItems, shareGroupType), id, false);
                        else
                            shareSingleMsgToGroup(mAct, clearUpMergeMsg(group, groupName, resp, sortMsgItems, shareGroupType), group, false);
                    } else {
                        // The server's error text is shown as the toast, both here and in fail.
                        ToastUtils.showMessage(mAct, resp.getError());
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                MergeMsgCreateRequest request = new MergeMsgCreateRequest();
                request.groupId = shareFromGroupId;
                request.msgIds = ids;
                HttpRemoter.doRemote(request, resp);
            }

            @Override
            public void fail(Object data, AbsException exception) {
                ToastUtils.showMessage(mAct, resp.getError());
            }
        });
    }

    /***
     * 合并转发展示
     */
    private static SendMessageItem clearUpMergeMsg(Group group, final String groupName, MergeMsgCreateResponse resp,
                                                   List<SendMessageItem> msg, int shareGroupType) {
        SendMessageItem sendMsgItem = new SendMessageItem();
        if (group != null) {
            sendMsgItem.groupId = group.groupId;
        }
        sendMsgItem.toUserId = Me.get().userId;
        sendMsgItem.msgType = 16;
        sendMsgItem.content = com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_345);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mergeId", resp.mergeId);
            // Type 1 formats the title with ext_346 using the group name and the current user's
            // name; any other type uses ext_348 with the group name only.
            if (shareGroupType == 1) {
                jsonObject.put("title",
                        String.format(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_346), groupName, Me.get().name));
            } else {
                jsonObject.put("title",
                        String.format(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_348), groupName));
            }
            String content = "";
            // The preview holds at most the first three messages, one "name: content" line each,
            // so five messages still give three lines. Newlines inside each content are removed so
            // every message stays on a single line.
            for (int index = 0; index < msg.size() && index < 3; index++) {
                if (TextUtils.isEmpty(msg.get(index).name)) {
                    // This mutates the caller's items: blank names become the current user's name,
                    // and content loses its newlines.
                    msg.get(index).name = Me.get().name;
                }
                msg.get(index).content = msg.get(index).content.replace("\n", "");
                content += msg.get(index).name + ": " + msg.get(index).content;
                content += "\n";
            }
            jsonObject.put("content", content);
            // If any JSON put fails, param stays unset and the item is still returned.
            sendMsgItem.param = jsonObject.toString();
        } catch (JSONException e) {
        }


        return sendMsgItem;
    }

    /**
     * Does nothing when there is no single item and the list is null or empty. A single item, or a
     * list of one, is shared directly; longer lists are merged with no person id, so the result
     * goes to group.
     */
    public static void shareMsgToGroup(Activity mAct, final SendMessageItem msgItem,
                                       final Group group, final List<SendMessageItem> msgItems,
                                       String shareFromGroupId, String groupName, int groupType, boolean isNotFinishSelf) {
        if (msgItem == null && (msgItems == null || msgItems.size() <= 0))
            return;
        if (msgItem != null)
            shareSingleMsgToGroup(mAct, msgItem, group, isNotFinishSelf);
        else {
            if (msgItems.size() == 1)
                shareSingleMsgToGroup(mAct, msgItems.get(0), group, isNotFinishSelf);
            else
                createMergeMsg(mAct, msgItems, group, shareFromGroupId, null, groupName, groupType);
        }
    }

    /**
     * Reads a picker's result intent; if "shareMergeMsgGroupType" is missing the type defaults to
     * 1, which selects the title format that includes the user's name in clearUpMergeMsg.
     */
    public static void forwardToShare(Activity act, Intent data, Group group, boolean isNotFinishSelf) {
        SendMessageItem msgItem = (SendMessageItem) data.getSerializableExtra("ShareMsg");
        @SuppressWarnings({"unchecked"})
        List<SendMessageItem> msgItems = (List<SendMessageItem>) data.getSerializableExtra("ShareMergeMsgs");
        String groupName = data.getStringExtra("ShareMergeMsgGroupName");
        String shareFromGroupId = data.getStringExtra("shareMergeMsgGroupId");
        int groupType = data.getIntExtra("shareMergeMsgGroupType", 1);
        shareMsgToGroup(act, msgItem, group, msgItems, shareFromGroupId, groupName, groupType, isNotFinishSelf);
    }

    /**
     * 分享点
     */
    public static void gotoShareFileInfo(Context ctx, Status status) {
        if (status != null) {
            Intent intent = new Intent(ctx, PersonContactsSelectActivity.class);
            intent.putExtra("grouplist", "create");
            SendMessageItem msgItem = SendMessageItem
                    .fromStatusForShare(status);
            intent.putExtra("ShareMsg", msgItem);
            intent.putExtra("ActionType", 1);
            ctx.startActivity(intent);
        }
    }

    /**
     * Converts the file into a share message and opens the forwarding picker, passing the
     * external-friend and warning flags through.
     */
    public static void gotoShareFileInfo(Context ctx, KdFileInfo fileInfo, boolean canShareExtFriends, boolean is_show_forward_warning) {
        if (fileInfo != null) {
            SendMessageItem msgItem = SendMessageItem
                    .fromFileForShare(fileInfo);
            gotoPersonSelectAndShareWithSendMsg(ctx, msgItem, canShareExtFriends, is_show_forward_warning);
        }
    }

    /**
     * Same picker as the Status variant, with external friends enabled.
     */
    public static void gotoPersonContactsSelectAndShare(final Context context, SendMessageItem msgItem) {
        if (msgItem != null) {
            Intent intent = new Intent(context, PersonContactsSelectActivity.class);
            intent.putExtra("grouplist", "create");
            intent.putExtra("ShareMsg", msgItem);
            intent.putExtra("ActionType", 1);
            intent.putExtra("intent_extra_extfriend", true);
            context.startActivity(intent);
        }
    }

    /**
     * 首页timeline分享点
     */
    public static void gotoShareStatus(final Activity ctx, RecMessageItem msg,
                                       final int attachIndex, Group group) {
        // Delegates to SharedUtil with the message and attachment index.
        if (msg != null) {
            SharedUtil.gotoShareStatusWitRecMsg(ctx, msg, attachIndex);
        }
    }

    /**
     * 跳转到选择分享人的页面
     */
    public static void gotoPersonSelectAndShareWithSendMsg(Activity ctx, SendMessageItem msgItem) {
        // Whether external friends may be picked follows from the message type through
        // SendMessageItem.isCanRelayToExt.
        gotoPersonSelectAndShareWithSendMsg(ctx, msgItem, SendMessageItem.isCanRelayToExt(msgItem.msgType), false);
    }

    /**
     * @param is_show_forward_warning 是否需要显示转发到同事提醒给外部联系人
     */
    public static void gotoPersonSelectAndShareWithSendMsg(Context ctx, SendMessageItem msgItem, boolean isExtFriendes, boolean is_show_forward_warning) {
        gotoPersonSelectAndShareWithSendMsg(ctx, msgItem, isExtFriendes, is_show_forward_warning, false);
    }

    /**
     * A null message does nothing. "not_finish_itself" reaches the picker and can end up as
     * isNotFinishSelf in the share methods above.
     */
    public static void gotoPersonSelectAndShareWithSendMsg(Context ctx, SendMessageItem msgItem, boolean isExtFriendes, boolean is_show_forward_warning, boolean notFinishSelf) {
        if (msgItem != null) {
            Intent intent = new Intent(ctx, ForwardingSelectActivity.class);
            intent.putExtra("grouplist", "create");
            intent.putExtra("intent_extra_extfriend", isExtFriendes);
            intent.putExtra("ShareMsg", msgItem);
            intent.putExtra("ActionType", 1);
            intent.putExtra("is_show_forward_warning", is_show_forward_warning);
            intent.putExtra("not_finish_itself", notFinishSelf);
            ctx.startActivity(intent);
        }
    }

    /**
     * Same extras as gotoPersonSelectAndShareWithSendMsg, but it opens the group list picker.
     */
    public static void gotoGroupSelectAndShareWithSendMsg(Context ctx, SendMessageItem msgItem, boolean isExtFriendes, boolean is_show_forward_warning, boolean notFinishSelf) {
        if (msgItem != null) {
            Intent intent = new Intent(ctx, GroupSelectListActivity.class);
            intent.putExtra("grouplist", "create");
            intent.putExtra("intent_extra_extfriend", isExtFriendes);
            intent.putExtra("ShareMsg", msgItem);
            intent.putExtra("ActionType", 1);
            intent.putExtra("is_show_forward_warning", is_show_forward_warning);
            intent.putExtra("not_finish_itself", notFinishSelf);
            ctx.startActivity(intent);
        }
    }

    /**
     * 跳转到人员选择页面进行分享转发
     */
    public static void gotoPersonSelectCreateToShare(Context ctx, SendMessageItem msgItem, boolean isShowExtFriend, boolean is_show_forward_warning) {
        // Adds "is_from_find_app_admin" true on top of the usual share extras.
        if (msgItem != null) {
            Intent intent = new Intent(ctx, PersonContactsSelectActivity.class);
            intent.putExtra("grouplist", "create");
            intent.putExtra("intent_extra_extfriend", isShowExtFriend);
            intent.putExtra("ShareMsg", msgItem);
            intent.putExtra("is_show_forward_warning", is_show_forward_warning);
            intent.putExtra("ActionType", 1);
            intent.putExtra("is_from_find_app_admin", true);
            ctx.startActivity(intent);
        }
    }

    /**
     * 消息转发
     * RecMessage --> SendMessageItem
     */
    public static void joinToForward(Activity context, List<RecMessageItem> recMsgItems,
                                     final int attachIndex, Group group) {
        // Sends directly to group without opening a picker. Null or empty input, or a null group,
        // does nothing.
        if (context == null || recMsgItems == null || recMsgItems.size() <= 0 || group == null) {
            return;
        }
        //不是合并转发
        if (recMsgItems.size() == 1) {
            //不支持单条转发语音
            if (recMsgItems.get(0).msgType == 3) {
                // A single voice message cannot be forwarded; a toast explains this and nothing is
                // sent.
                String toastStr = context.getString(R.string.single_voice_msg_cannot_forward);
                ToastUtils.showMessage(context, toastStr);
                return;
            }
            SendMessageItem shareSendMsg;
            RecMessageItem recMsg = recMsgItems.get(0);
            String groupName = "";
            if (recMsg.msgType == 6) {
                groupName = "";
                if (group != null) {
                    groupName = group.groupName;
                }
                // News messages (type 6) are converted together with the source group's name;
                // every other type uses fromRecMsgForShare.
                shareSendMsg = SendMessageItem.fromNewsForShare(groupName, recMsg, attachIndex, group);
            } else {
                shareSendMsg = SendMessageItem
                        .fromRecMsgForShare(recMsg, attachIndex);
                /*** 转发图片时，若图片尚未下载，提示用户先下载 */
                if (shareSendMsg.msgType == 4) {
                    // A single image is forwarded from here only once it is in the disk cache;
                    // before that a toast appears and nothing is sent.
                    String imgUrl = SendMessageItem.getMsgImageUrl(recMsg);
                    // A single image is forwarded only once it is in the disk cache; otherwise a
                    // toast asks the user to download it first and nothing is sent.
                    boolean isExistedInCache = ImageLoaderUtils.isExistedInDiskCache(imgUrl);
                    if (!isExistedInCache) {
                        ToastUtils.showMessage(context, context.getString(R.string.toast_47));
                        return;
                    }
                }
            }

            if (shareSendMsg.msgType == 2) {
                // Forward details are added only to text (type 2) with content, in a normal chat
                // group that has a non-empty id other than one fixed id, and only when the message
                // does not already carry a forwarding person.
                if (!TextUtils.isEmpty(recMsg.content) && group != null && group.isChatNormal() && !TextUtils.isEmpty(group.groupId) && !group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    TextMsgEntity textMsgEntity = new TextMsgEntity(recMsg);
                    if (TextUtils.isEmpty(textMsgEntity.forwardPersonName)) {
                        PersonDetail personDetail = Cache.getPersonDetail(recMsg.fromUserId);
                        if (personDetail != null) {
                            groupName = "";
                            if (group != null) {
                                groupName = group.groupName;
                            }
                            if (group != null && group.groupType == 1) {
                                // For group type 1 the label is formatted with
                                // forward_from_single_chat, using the group name and the current
                                // user's name.
                                groupName = String.format(context.getString(R.string.forward_from_single_chat), groupName, Me.get().name);
                            }
                            shareSendMsg.forwardPersonName = personDetail.name;
                            shareSendMsg.forwardGroupName = groupName;
                            if (!TextUtils.isEmpty(recMsg.sendTime)) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                            Locale.US);
                                    // A "yyyy-MM-dd HH:mm:ss" send time is reformatted as "MM-dd
                                    // HH:mm", dropping the year and the seconds; if parsing fails,
                                    // forwardSendTime stays unset.
                                    Date dateTime = sdf.parse(recMsg.sendTime);
                                    sdf = new SimpleDateFormat("MM-dd HH:mm");
                                    shareSendMsg.forwardSendTime = sdf.format(dateTime);
                                } catch (Exception e) {
                                }
                            }
                            try {
                                JSONObject js = new JSONObject();
                                js.put("forwardPersonName", shareSendMsg.forwardPersonName);
                                js.put("forwardGroupName", shareSendMsg.forwardGroupName);
                                js.put("forwardSendTime", shareSendMsg.forwardSendTime);
                                // The JSON replaces any param the converted message already had.
                                shareSendMsg.param = js.toString();
                            } catch (org.json.JSONException e) {
                            }
                        }
                    }
                }
            }
            // isNotFinishSelf is false, so on success the chat opens and this activity finishes.
            shareMsgToGroup(context, shareSendMsg, group, null, group.groupId, group.groupName, group.groupType, false);
        } else {
            //此处为 合并转发
            List<SendMessageItem> shareSendMsgs = new ArrayList<>();
            for (int index = 0; index < recMsgItems.size(); index++) {
                SendMessageItem msgItem = new SendMessageItem();
                RecMessageItem recItem = recMsgItems.get(index);
                msgItem.content = recItem.content;
                msgItem.msgType = recItem.msgType;
                msgItem.msgId = recItem.msgId;
                msgItem.name = recItem.nickname;
                msgItem.sendTime = recItem.sendTime;
                shareSendMsgs.add(msgItem);
            }
            shareMsgToGroup(context, null, group, shareSendMsgs, group.groupId, group.groupName, group.groupType, false);
        }
    }

    /**
     * Opens a picker instead of sending. A null or empty list does nothing; a single voice message
     * is refused with a toast.
     */
    public static void gotoShareMergeMsg(Activity context, List<RecMessageItem> recMsgItems, final int attachIndex, Group group) {
        if (recMsgItems == null || recMsgItems.size() <= 0) {
            return;
        }
        //不是合并转发
        if (recMsgItems.size() == 1) {
            //不支持单条转发语音
            if (recMsgItems.get(0).msgType == 3) {
                String toastStr = context.getString(R.string.single_voice_msg_cannot_forward);
                ToastUtils.showMessage(context, toastStr);
                return;
            }
            //单条转发
            gotoShareFileInfo(context, recMsgItems.get(0), 0, group);
        } else {
            Intent intent = new Intent(context, ForwardingSelectActivity.class);
            intent.putExtra("grouplist", "create");
            List<SendMessageItem> shareSendMsgs = new ArrayList<>();
            for (int index = 0; index < recMsgItems.size(); index++) {
                SendMessageItem msgItem = new SendMessageItem();
                RecMessageItem recItem = recMsgItems.get(index);
                msgItem.content = recItem.content;
                msgItem.msgType = recItem.msgType;
                msgItem.msgId = recItem.msgId;
                msgItem.name = recItem.nickname;
                msgItem.sendTime = recItem.sendTime;
                shareSendMsgs.add(msgItem);
            }
            // The external-friend flag is set only for external groups.
            if (group != null && group.isExtGroup())
                intent.putExtra("intent_extra_extfriend", group.isExtGroup());
            // These keys are what forwardToShare reads back from the picker's result; group must
            // be non-null here.
            intent.putExtra("ShareMergeMsgs", (Serializable) shareSendMsgs);
            intent.putExtra("ShareMergeMsgGroupName", group.groupName);
            intent.putExtra("shareMergeMsgGroupId", group.groupId);
            intent.putExtra("shareMergeMsgGroupType", group.groupType);
            intent.putExtra("ActionType", 1);
            context.startActivity(intent);
        }
    }

    /**
     * 分享点
     * 聊天页面长按本地图片(聊天列表中选择单张图片)
     */
    public static void gotoShareFileInfo(Context ctx, RecMessageItem recItem, final int attachIndex, Group group) {
        // Delegates with the forward warning turned off.
        gotoShareFileInfo(ctx, recItem, attachIndex, group, false);
    }

    /**
     * 聊天页面长按本地图片(聊天列表中选择单张图片)
     */
    public static void gotoShareFileInfo(Context ctx, RecMessageItem recItem, final int attachIndex, Group group, boolean is_show_forward_warning) {
        // Converts the message exactly as joinToForward does, but opens ForwardingSelectActivity
        // rather than sending. An image that is not yet cached shows toast_46 and opens nothing.
        if (recItem != null) {
            Intent intent = new Intent(ctx, ForwardingSelectActivity.class);
            intent.putExtra("grouplist", "create");
            SendMessageItem msgItem = null;
            String groupName = "";
            if (recItem.msgType == 6) {
                groupName = "";
                if (group != null) {
                    groupName = group.groupName;
                }
                msgItem = SendMessageItem.fromNewsForShare(groupName, recItem, attachIndex, group);
            } else {
                msgItem = SendMessageItem.fromRecMsgForShare(recItem, attachIndex);
                /*** 转发图片时，若图片尚未下载，提示用户先下载 */
                if (msgItem.msgType == 4) {
                    String imgUrl = SendMessageItem.getMsgImageUrl(recItem);
                    boolean isExistedInCache = ImageLoaderUtils.isExistedInDiskCache(imgUrl);
                    if (!isExistedInCache) {
                        ToastUtils.showMessage(ctx, ctx.getString(R.string.toast_46));
                        return;
                    }
                }
            }

            if (msgItem.msgType == 2) {
                if (!TextUtils.isEmpty(recItem.content) && group != null &&
                        group.isChatNormal() && !TextUtils.isEmpty(group.groupId) &&
                        !group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    TextMsgEntity textMsgEntity = new TextMsgEntity(recItem);
                    if (TextUtils.isEmpty(textMsgEntity.forwardPersonName)) {
                        PersonDetail personDetail = Cache.getPersonDetail(recItem.fromUserId);
                        if (personDetail != null) {
                            groupName = "";
                            if (group != null) {
                                groupName = group.groupName;
                            }
                            if (group != null && group.groupType == 1) {
                                groupName = String.format(ctx.getString(R.string.forward_from_single_chat), groupName, Me.get().name);
                            }
                            msgItem.forwardPersonName = personDetail.name;
                            msgItem.forwardGroupName = groupName;
                            if (!TextUtils.isEmpty(recItem.sendTime)) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                            Locale.US);
                                    Date dateTime = sdf.parse(recItem.sendTime);
                                    sdf = new SimpleDateFormat("MM-dd HH:mm");
                                    msgItem.forwardSendTime = sdf.format(dateTime);
                                } catch (Exception e) {
                                }
                            }
                            try {
                                JSONObject js = new JSONObject();
                                js.put("forwardPersonName", msgItem.forwardPersonName);
                                js.put("forwardGroupName", msgItem.forwardGroupName);
                                js.put("forwardSendTime", msgItem.forwardSendTime);
                                msgItem.param = js.toString();
                            } catch (org.json.JSONException e) {
                            }
                        }
                    }
                }
            }

            // For external groups the external-friend flag follows from the message type; for
            // other groups the key is not set.
            if (group != null && group.isExtGroup())
                intent.putExtra("intent_extra_extfriend",
                        SendMessageItem.isCanRelayToExt(msgItem.msgType));
            intent.putExtra("intent_extra_from_chatting", true);
            intent.putExtra("ShareMsg", msgItem);
            intent.putExtra("ActionType", 1);
            intent.putExtra("is_show_forward_warning", is_show_forward_warning);
            // The source group id goes under "shareMergeMsgGroupId" even for a single message.
            if (group != null)
                intent.putExtra("shareMergeMsgGroupId", group.groupId);
            ctx.startActivity(intent);
        }
    }

    /**
     * Same conversion and extras as gotoShareFileInfo, but it opens GroupSelectListActivity.
     */
    public static void gotoShareFileInfoV2(Context ctx, RecMessageItem recItem, final int attachIndex, Group group, boolean is_show_forward_warning) {
        if (recItem != null) {
            Intent intent = new Intent(ctx, GroupSelectListActivity.class);
            intent.putExtra("grouplist", "create");
            SendMessageItem msgItem = null;
            String groupName = "";
            if (recItem.msgType == 6) {
                groupName = "";
                if (group != null) {
                    groupName = group.groupName;
                }
                msgItem = SendMessageItem.fromNewsForShare(groupName, recItem, attachIndex, group);
            } else {
                msgItem = SendMessageItem.fromRecMsgForShare(recItem, attachIndex);
                /*** 转发图片时，若图片尚未下载，提示用户先下载 */
                if (msgItem.msgType == 4) {
                    String imgUrl = SendMessageItem.getMsgImageUrl(recItem);
                    if (!ImageLoaderUtils.isExistedInDiskCache(imgUrl)) {
                        ToastUtils.showMessage(ctx, ctx.getString(R.string.toast_46));
                        return;
                    }
                }
            }
            if (msgItem.msgType == 2) {
                if (!TextUtils.isEmpty(recItem.content) && group != null &&
                        group.isChatNormal() && !TextUtils.isEmpty(group.groupId) &&
                        !group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    TextMsgEntity textMsgEntity = new TextMsgEntity(recItem);
                    if (TextUtils.isEmpty(textMsgEntity.forwardPersonName)) {
                        PersonDetail personDetail = Cache.getPersonDetail(recItem.fromUserId);
                        if (personDetail != null) {
                            groupName = "";
                            if (group != null) {
                                groupName = group.groupName;
                            }
                            if (group != null && group.groupType == 1) {
                                groupName = String.format(ctx.getString(R.string.forward_from_single_chat), groupName, Me.get().name);
                            }
                            msgItem.forwardPersonName = personDetail.name;
                            msgItem.forwardGroupName = groupName;
                            if (!TextUtils.isEmpty(recItem.sendTime)) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                            Locale.US);
                                    Date dateTime = sdf.parse(recItem.sendTime);
                                    sdf = new SimpleDateFormat("MM-dd HH:mm");
                                    msgItem.forwardSendTime = sdf.format(dateTime);
                                } catch (Exception e) {
                                }
                            }
                            try {
                                JSONObject js = new JSONObject();
                                js.put("forwardPersonName", msgItem.forwardPersonName);
                                js.put("forwardGroupName", msgItem.forwardGroupName);
                                js.put("forwardSendTime", msgItem.forwardSendTime);
                                msgItem.param = js.toString();
                            } catch (org.json.JSONException e) {
                            }
                        }
                    }
                }
            }
            if (group != null && group.isExtGroup())
                intent.putExtra("intent_extra_extfriend",
                        SendMessageItem.isCanRelayToExt(msgItem.msgType));
            intent.putExtra("intent_extra_from_chatting", true);
            intent.putExtra("ShareMsg", msgItem);
            intent.putExtra("ActionType", 1);
            intent.putExtra("is_show_forward_warning", is_show_forward_warning);
            if (group != null)
                intent.putExtra("shareMergeMsgGroupId", group.groupId);
            ctx.startActivity(intent);
        }
    }

    /**
     * 分享直播至聊天
     */
    public static void shareLive(Activity act, String title, String content, String yzjRoomId,
                                 int reqId) {
        // Builds a type 7 message whose title is the content and whose param JSON holds a footer
        // app name, the description, the title, a link built from yzjRoomId and a thumbnail from
        // the user's photo URL.
        Intent intent = new Intent(act, ForwardingSelectActivity.class);
        SendMessageItem msgItem = new SendMessageItem();
        msgItem.msgType = 7;
        msgItem.content = title;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.share_live_footer));
            jsonObject.put("content", content);
            jsonObject.put("title", title);
            jsonObject.put("webpageUrl", "cloudhub://live?yzjRoomId=" + yzjRoomId);
            jsonObject.put("thumbUrl", ImageUtils.spec180(((Me) Me.get()).photoUrl));
        } catch (JSONException e) {
            // If a put fails, the error is printed and param keeps whatever fields were added
            // before the failure.
            e.printStackTrace();
        }
        msgItem.param = jsonObject.toString();
        intent.putExtra("ShareMsg", msgItem);
        intent.putExtra("ActionType", 1);
        intent.putExtra("not_finish_itself", true);
        // "not_finish_itself" is true and the picker is started for result, so the caller receives
        // reqId when it returns.
        act.startActivityForResult(intent, reqId);
    }

    /**
     * A null intent is ignored.
     */
    public static void gotoPersonContactSelectAct(Context ctx, Intent intent) {
        if (intent != null) {
            ctx.startActivity(intent);
        }
    }

    /**
     * 跳转到搜索页面
     * 搜索人员
     */
    public static void gotoPersonSearchActivity(Activity mActivity, boolean isShowExFreiend, boolean isShowGroup) {
        // Delegates with external-group creation and the external recent list both off.
        gotoPersonSearchActivity(mActivity, isShowExFreiend, isShowGroup, false, false);
    }

    public static void gotoPersonSearchActivity(Activity mActivity, boolean isShowExFreiend, boolean isShowGroup, boolean isCreateExtGroup, boolean isShowExt) {
        final Intent intent = new Intent();
        intent.setClass(mActivity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", isShowExFreiend);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_show_dept_chat", isShowGroup);
        intent.putExtra("intent_extra_create_extgroup", isCreateExtGroup);
        intent.putExtra("is_show_ext_recent_list", isShowExt);
        intent.putExtra("grouplist", "create");
        Bundle b = new Bundle();
        // The result-type object asks the picker to run its business handling before returning,
        // and travels as a Serializable extra.
        PersonContactResultBackType type = new PersonContactResultBackType();
        type.setNeedOperateBusinessBack(true);
        b.putSerializable("personcontactselect_needresult_type", type);
        intent.putExtras(b);
        mActivity.startActivity(intent);
    }


    /**
     * Opens the contact picker in create mode with "createVoice" set, passing the external-friend
     * and light-app flags.
     */
    public static void gotoCreateVoiceMeetingActivity(Activity mActivity, boolean isShowExtFriend, boolean isFromLightApp) {
        final Intent intent = new Intent();
        intent.setClass(mActivity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", isShowExtFriend);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_isfrom_light_app_selectPerson", isFromLightApp);
        intent.putExtra("grouplist", "create");
        intent.putExtra("createVoice", true);
        mActivity.startActivity(intent);
    }

    /**
     * 最新消息、联系人
     * 列表方式
     */
    public static void gotoNewMsgFragmentAct(Activity mActivity, int showType) {
        // Opens NewMsgActivity with the given ShowType and no other extras.
        final Bundle b = new Bundle();
        b.putInt("ShowType", showType);
        gotoActivityNotFinishWithBundle(mActivity, NewMsgActivity.class, b);
    }

    /**
     * Same screen, with the group name and network id added.
     */
    public static void gotoRelationFragmentAct(Activity mActivity, int showType, String groupName, String networkId) {
        final Bundle b = new Bundle();
        b.putInt("ShowType", showType);
        b.putString("GroupName", groupName);
        b.putString("networkId", networkId);
        gotoActivityNotFinishWithBundle(mActivity, NewMsgActivity.class, b);
    }

    /**
     * 保存草稿
     */
    public static void storeDraft(final Context context, final String groupId, final String publicId, String draft) {
        // A null draft is ignored. A draft that is only whitespace is stored as "", while any
        // other draft is passed untrimmed through StringUtils.doCheckLast.
        if (draft == null) {
            return;
        }
        String content = draft.trim();
        if (!TextUtils.isEmpty(content)) {
            content = StringUtils.doCheckLast(draft);
        }
        final String string = content;
        TaskManager.runInConcurrentTaskManager(string, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
            }

            @Override
            public void run(String data) throws AbsException {
                // Type 3 is used when a public id is present and 0 otherwise, the same rule
                // getDraft uses.
                int type = 0;
                if (!TextUtils.isEmpty(publicId)) {
                    type = 3;
                }
                final XTMessageDataHelper dataHelper = new XTMessageDataHelper(context, type, publicId);
                dataHelper.setPublicId(publicId);
                String oriDraft = dataHelper.queryDraftByGroupId(groupId);
                // Nothing is written when both the new and the stored drafts are empty.
                if (TextUtils.isEmpty(data) && TextUtils.isEmpty(oriDraft))
                    return;
                // The update runs whenever the drafts differ, so an empty new draft clears a
                // stored one.
                if (!data.equals(oriDraft))
                    dataHelper.updateDraft(groupId, data);
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });
    }

    /**
     * Queries synchronously on the calling thread. An empty groupId gives null, and the type
     * follows the same public-id rule as storeDraft.
     */
    public static String getDraft(final Context context, final String groupId, final String publicId) {
        if (!TextUtils.isEmpty(groupId)) {
            int type = 0;
            if (!TextUtils.isEmpty(publicId)) {
                type = 3;
            }
            final XTMessageDataHelper dataHelper = new XTMessageDataHelper(context, type, publicId);
            return dataHelper.queryDraftByGroupId(groupId);
        } else {
            return null;
        }
    }

    /**
     * 跳转到公众号的聊天界面
     */
    public static void gotoPublicAccountChatActivity(Context mActivity, String groupName, String publicId) {
        // The wrapper Group has only groupName set, so the public id should be supplied.
        Group g = new Group();
        g.groupName = groupName;
        gotoPublicAccountChatActivity(mActivity, g, publicId);
    }

    /**
     * 根据群组管理者标识跳转到公众号聊天界面或聊天界面
     */
    public static void checkForGotoPublicAccountChatAct(final Activity mActivity, final Group group, final XTMessageDataHelper dataHelper, final String publicId) {
        // A null group does nothing. Participants are loaded on the concurrent pool; when the
        // first one has manager 1 the public account screen opens, otherwise the normal chat. No
        // participants leaves manager at 0.
        if (group == null) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(group, new TaskManager.TaskRunnable<Group>() {
            private int manager = 0;    //管理者 标识

            @Override
            public void success(Group data) {
                if (manager == 1) {
                    //公众号聊天界面
                    gotoPublicAccountChatActivity(mActivity, data, publicId);
                } else {
                    //线性聊天界面
                    gotoChatActivity(mActivity, data, dataHelper, publicId);
                }
            }

            @Override
            public void run(Group data) throws AbsException {
                List<PersonDetail> paticipant = XTMessageDataHelper
                        .loadPaticipant(data.groupId);
                if (paticipant != null && !paticipant.isEmpty()) {
                    manager = paticipant.get(0).manager;
                }
            }

            @Override
            public void fail(Group data, AbsException exception) {

            }
        });
    }

    public static void gotoPublicAccountChatActivity(Context mActivity,
                                                     Group group, String publicId) {
        // Without a public id it is taken from the first participant. If the group has none,
        // participants are loaded from the database on the calling thread and stored on the group.
        if (VerifyTools.isEmpty(publicId)) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = XTMessageDataHelper
                        .loadPaticipant(group.groupId);
                if (group.paticipant != null && group.paticipant.size() > 0) {
                    publicId = group.paticipant.get(0).id;
                }
            } else {
                publicId = group.paticipant.get(0).id;
            }
        }
        final Bundle b = new Bundle();
        // ShowType 3 together with the group itself selects the public account view in
        // NewMsgActivity.
        b.putInt("ShowType", 3);
        b.putString("PublicId", publicId);
        b.putString("GroupName", group.groupName);
        b.putSerializable("CurrentGroup", group);
        gotoActivityNotFinishWithBundle(mActivity, NewMsgActivity.class, b);
    }

    /**
     * 清除未读消息
     */
    public static void clearUnreadCount(final Activity mActivity, final XTMessageDataHelper dataHelper, String groupId) {
        // A null groupId or helper does nothing. The work runs on the concurrent pool: unread is
        // cleared, then the mention count is updated with a flag of 1.
        if (groupId == null || dataHelper == null) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(groupId, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String groupId) {
            }

            @Override
            public void run(String groupId) throws AbsException {
                dataHelper.clearUnreadCount(groupId);
                int push_flag = 1;
                dataHelper.updateMentionUnreadCount(groupId, push_flag);

            }

            @Override
            public void fail(String groupId, AbsException exception) {

            }
        });
    }

    /**
     * The chat opens at once, while the unread count is cleared in the background 500 ms later
     * with a fresh type 0 helper.
     */
    public static void gotoChatActivityFromPush(final Activity mActivity, final String groupId) {
        if (groupId == null) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(groupId, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
            }

            @Override
            public void run(String data) throws AbsException {
                SystemClock.sleep(500);
                XTMessageDataHelper dataHelper = new XTMessageDataHelper(mActivity, 0, null);
                dataHelper.clearUnreadCount(data);
            }

            @Override
            public void fail(String data, AbsException exception) {
            }
        });
        final Intent chat_intent = new Intent();
        chat_intent.setClass(mActivity, ChatActivity.class);
        chat_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        chat_intent.putExtra("groupId", groupId);
        mActivity.startActivity(chat_intent);
    }

    /**
     * Opens the chat with CLEAR_TOP, passing the message id and its send time as extras.
     */
    public static void gotoChatActivity(Context context, String groupId, String msgId, String msgSendTime) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgSendTime", msgSendTime);
        context.startActivity(intent);
    }

    /**
     * 以公众号管理者身份进入聊天界面
     */
    public static void gotoChatActivityByPublicManager(Activity mActivity, String publicId) {
        // Only the public id and "showMenu" are passed; there is no groupId extra.
        final Intent chat_intent = new Intent();
        chat_intent.setClass(mActivity, ChatActivity.class);
        chat_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        chat_intent.putExtra("userId", publicId);
        chat_intent.putExtra("showMenu", true);
        mActivity.startActivity(chat_intent);
    }

    public static void gotoChatActivity(Activity mAct, final Group group,
                                        final XTMessageDataHelper dataHelper, String publicId) {
        // A null group does nothing.
        if (group == null) {
            return;
        }

        // Unread is cleared in the background, 500 ms later, only when a helper is given and the
        // group has unread messages. The count is put into the intent below, so the chat still
        // receives the original number.
        if (dataHelper != null && group.unreadCount > 0) {
            TaskManager.runInConcurrentTaskManager(group.groupId, new TaskManager.TaskRunnable<String>() {
                @Override
                public void success(String groupId) {
                }

                @Override
                public void run(String groupId) throws AbsException {
                    SystemClock.sleep(500);

                    dataHelper.clearUnreadCount(groupId);
                }

                @Override
                public void fail(String groupId, AbsException exception) {
                }
            });
        }
        final Intent chat_intent = new Intent();
        // Groups pinned first open ChatMsgTodoActivity, without CLEAR_TOP and with a tracking
        // event; all other groups open ChatActivity with CLEAR_TOP.
        if (group.isStickFirst()) {
            //群置顶消息指定跳转的类
            chat_intent.setClass(mAct, ChatMsgTodoActivity.class);
            TrackUtil.traceEvent("todo_open");
        } else {
            chat_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            chat_intent.setClass(mAct, ChatActivity.class);
        }
        chat_intent.putExtra("groupId", group.groupId);
        chat_intent.putExtra("groupUnreadCount", group.unreadCount);
        // The public id, the header and the title are added only when the group has an id.
        if (group.groupId != null) {
            chat_intent.putExtra("publicId", publicId);
            chat_intent.putExtra("header", group);
            chat_intent.putExtra("title", group.groupName);
        }

        // A given public id becomes the userId, together with the group's avatar URL when one is
        // present.
        if (!VerifyTools.isEmpty(publicId)) {
            chat_intent.putExtra("userId", publicId);
            if (group.headerUrl != null) {
                chat_intent.putExtra("publicUserAvatar", group.headerUrl);
            }
        } else if (group.isPublicAccount()) {
            // For public account groups without a public id, the sole participant's id is used;
            // participants are loaded from the database if the group has none, and more than one
            // participant means no userId is set.
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = XTMessageDataHelper
                        .loadPaticipant(group.groupId);
                if (group.paticipant != null && group.paticipant.size() == 1) {
                    chat_intent.putExtra("userId", group.paticipant.get(0).id);
                }
            } else if (group.paticipant.size() == 1) {
                chat_intent.putExtra("userId", group.paticipant.get(0).id);
            }
        }
        mAct.startActivity(chat_intent);
        // The new screen enters with the left-to-right animation pair.
        mAct.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    /**
     * personDetail must be non-null. A non-empty eventData marks the chat as opened from customer
     * service and forwards the event data.
     */
    public static void gotoChatActivity(Activity act, PersonDetail personDetail, String eventData) {
        final Intent chat_intent = new Intent();
        if (!TextUtils.isEmpty(eventData)) {
            chat_intent.putExtra("intent_eventdata_from_customer_service", eventData);
            chat_intent.putExtra("intent_is_from_customer_service", true);
        }
        chat_intent.putExtra("userId", personDetail.id);
        chat_intent.putExtra("personDetail", personDetail);
        chat_intent.putExtra("title", personDetail.name);
        chat_intent.putExtra("hasOpened", personDetail.hasOpened());
        chat_intent.putExtra("defaultPhone", personDetail.defaultPhone);
        // The menu is cast to Serializable, so its runtime type must be serializable.
        chat_intent.putExtra("menu", (Serializable) personDetail.menu);
        chat_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        chat_intent.setClass(act, ChatActivity.class);
        act.startActivity(chat_intent);
    }

    public static void gotoChatActivity(Activity mAct, PersonDetail personDetail) {
        gotoChatActivity(mAct, personDetail, null);
    }

    /**
     * 跳转到公众账号详细信息
     */
    public static void gotoPublicInfoActivity(Activity mAct, String publicId,
                                              PersonDetail person) {
        // A blank public id does nothing; the person header is optional.
        if (StringUtils.isStickBlank(publicId)) {
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(mAct, PublicInfoActivity.class);
        intent.putExtra("userId", publicId);
        if (person != null) {
            intent.putExtra("header", person);
        }
        mAct.startActivity(intent);
    }

    /**
     * 根据scheme进行跳转
     */
    public static boolean gotoTargetActivityByScheme(Context context,
                                                     String scheme) {
        // Parses the string into a VIEW intent; true means startActivity did not throw. Null
        // input, or any exception such as no matching activity, gives false.
        if (scheme != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                final Uri uri = Uri.parse(scheme);
                intent.setData(uri);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static void gotoPersonInfoActivity(Activity context, String personId, HeaderController.Header header) {
        // Skips blank ids, a null header, ids starting with "XT-" or "EXT_", and PersonDetail
        // headers whose hasOpened is below 0. Because && binds tighter than ||, that last test
        // applies only when the header is a PersonDetail.
        if (StringUtils.isBlank(personId) || header == null
                || personId.startsWith("XT-")
                || personId.startsWith("EXT_") ||
                header instanceof PersonDetail && ((PersonDetail) header).hasOpened < 0)
            return;

        final Intent intent = new Intent();
        // The TeamPrefs switch chooses between the new and the old user info screen; this pattern
        // repeats in every person-info method below.
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(context, XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(context, XTUserInfoFragmentActivity.class);
        }

        intent.putExtra("userId", personId);
        intent.putExtra("header", header);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * Passes task_id to DiscussTaskFragment, which is started as an activity class.
     */
    public static void gotoDiscussTaskActivity(Activity act, String task_id) {
        final Intent intent = new Intent(act, DiscussTaskFragment.class);
        intent.putExtra("task_id", task_id);
        act.startActivity(intent);
    }

    /**
     * Shows a progress dialog that cannot be dismissed by touching outside, then fetches the task
     * on the serial engine; both callbacks dismiss the dialog first.
     */
    public static void gotoDetailTaskActivity(final Activity act, String task_id) {
        final ProgressDialog mProgressDialog = new ProgressDialog(act);
        mProgressDialog.setMessage(com.dornemex.eas.eclite.ui.utils.AndroidUtils
                .s(R.string.intent_tools_2));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        HttpClientKDCommonGetPacket packet = TaskBusinessPacket.getTask(task_id);
        HttpManager.getInstance().getSerialEngineManager().putHttpEngine(packet,
                act, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        try {
                            Task mTask = new Task(packet.mJsonObject);
                            if (mTask == null) {
                                ToastUtils.showMessage(act, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.toast_44), 0);
                            }
                            String u_id = RuntimeConfig.getUser().getId();
                            boolean canEdit = false;
                            Intent intent;

                            // The task creator is checked first, then the leader; either one opens
                            // the editable CreateTaskFragment, and anyone else gets the read-only
                            // DetailTaskFragment.
                            if (mTask.createUser != null && mTask.createUser.id.equals(u_id)) {
                                canEdit = true;
                            } else if (mTask.leader != null && mTask.leader.id.equals(u_id)) {
                                canEdit = true;
                            }

                            if (canEdit) {
                                intent = new Intent(act, CreateTaskFragment.class);
                            } else {
                                intent = new Intent(act, DetailTaskFragment.class);
                            }
                            intent.putExtra("task", mTask);
                            act.startActivity(intent);
                        } catch (WeiboException e) {
                            e.printStackTrace();

                            ToastUtils.showMessage(act, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.toast_45), 0);
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException e) {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        // Network failures show the no-connection message.
                        ToastUtils.showMessage(act,
                                R.string.no_connection, 0);
                    }
                });
    }

    public static void gotoPlayVideoActivity(Activity act, Attachment att, String timeline_id) {
        // The local path is ATTACHMENT_PATH plus the file id plus the extension taken from the
        // last dot in the file name; a name with no dot adds no extension. For example id "abc"
        // with "clip.mp4" gives ATTACHMENT_PATH + "abc.mp4".
        StringBuffer fileName = new StringBuffer(FileUtils.ATTACHMENT_PATH);
        fileName.append(att.getFileId());
        if (att.getFileName().lastIndexOf('.') != -1) {
            fileName.append(att.getFileName().substring(att.getFileName().lastIndexOf('.')));
        }
        File file = new File(fileName.toString());
        if (file.exists()) {
            Intent intent = new Intent();
            // ".mp4" is searched anywhere in the lower-cased name, so "a.mp4.txt" also counts as a
            // video here.
            if (att.getFileName().toLowerCase().lastIndexOf(".mp4") == -1) {
                // Local files that are not videos are opened through FileOpenUtils.
                FileOpenUtils fileOpen = new FileOpenUtils();
                fileOpen.openFile(att.getFileName(), file, act);
            } else {
                // Local videos play in PlayVideoActivity only when the attachment check also finds
                // the file under the id with ".mp4".
                if (att.getFileName().toLowerCase().lastIndexOf(".mp4") != -1
                        && FileUtils.isAttachmentFileExist(att.getFileId() + ".mp4")) {
                    intent.putExtra("source", FileUtils.ATTACHMENT_PATH
                            + att.getFileId() + ".mp4");
                    intent.setClass(act, PlayVideoActivity.class);
                    act.startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent();
            // Files that are not on disk open the download screen; for videos this happens only
            // when the ".mp4" copy is missing, otherwise nothing opens.
            if (att.getFileName().toLowerCase().lastIndexOf(".mp4") == -1) {
                intent.putExtra("comefrom", "");
                intent.putExtra("attachment", (Serializable) att);
                intent.putExtra("timeline_id", timeline_id);
                intent.setClass(act, DownloadAttachmentActivity.class);
                act.startActivity(intent);
            } else {
                if (att.getFileName().toLowerCase().lastIndexOf(".mp4") == -1
                        || !FileUtils.isAttachmentFileExist(att.getFileId() + ".mp4")) {
                    intent.putExtra("attachment", (Serializable) att);
                    intent.putExtra("timeline_id", timeline_id);
                    intent.setClass(act, DownloadAttachmentActivity.class);
                    act.startActivity(intent);
                }
            }
        }
    }

    /**
     * 跳转到用户信息页面
     */
    public static void gotoUserInfoActivity(Context ctx, User user) {
        final Bundle b = new Bundle();
        // The user id goes under the key Properties.userID, while the name and the image URL use
        // literal keys.
        b.putSerializable(Properties.userID, user.id);
        b.putSerializable("userName", user.getScreenName());
        b.putSerializable("profileImageURL",
                user.profileImageUrl);
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            gotoActivityNotFinishWithBundle(ctx, XTUserInfoFragmentNewActivity.class, b);
        } else {
            gotoActivityNotFinishWithBundle(ctx, XTUserInfoFragmentActivity.class, b);
        }
        // Two contact tracking events are sent after navigating.
        TrackUtil.traceEvent("contact_personinfo");
        TrackUtil.traceEvent("contact_total");
    }

    /**
     * 跳转到个人设置页面
     */
    public static void gotoSettingFragmentActivity(Context c, String label) {
        // Opens the profile settings without finishing the caller and tracks the open with label.
        gotoActivityNotFinish(c, SetProfileActivity.class);
        TrackUtil.traceEvent("settings_personal_open", label);
    }

    /**
     * 跳转到任务新建页面
     */
    public static void gotoTaskActivity(Context ctx, Status status) {
        // A null status does nothing; the owner is added only when the status has a user.
        if (status != null) {
            final Bundle b = new Bundle();
            b.putSerializable("forwardContent", status.text);
            if (status.user != null)
                b.putSerializable("task_owner", status.user.screenName);
            gotoActivityNotFinishWithBundle(ctx, CreateTaskFragment.class, b);
        }
    }

    public static void gotoTaskActivity(Context ctx, RecMessageItem msg) {
        if (msg != null) {
            final Bundle b = new Bundle();
            b.putSerializable("forwardContent", msg.content);
            // The nickname is preferred; otherwise the cached person's name is used, and with
            // neither the owner key is left out.
            if (!StringUtils.isBlank(msg.nickname))
                b.putSerializable("task_owner", msg.nickname);
            else {
                PersonDetail person = Cache.getPersonDetail(msg.fromUserId);
                if (person != null)
                    b.putSerializable("task_owner", person.name);
            }
            gotoActivityNotFinishWithBundle(ctx, CreateTaskFragment.class, b);
        }
    }

    public static int getActionBarHeight(Activity act) {
        // act must be an AppCompatActivity with a support action bar; the value is the bar's
        // current height.
        int actionBarHeight = ((AppCompatActivity) act)
                .getSupportActionBar().getHeight();
        return actionBarHeight;
    }

    public static int getWindowStatusBarHeight(Activity act) {
        return getInternalDimensionSize(act.getResources(),
                "status_bar_height");
    }

    public static int getWindowNavbarHeight(Context mContext) {
        return getInternalDimensionSize(mContext.getResources(),
                "navigation_bar_height");
    }

    /**
     * Looks up a system dimension by name in the "android" package; an unknown name gives resource
     * id 0, so the result is 0.
     */
    public static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Content top minus status bar height; for example a top of 210 and a status bar of 60 give
     * 150. The content view must already be laid out, or its top reads 0.
     */
    public static int getTitleBarHeight(Activity act) {
        int topView = act.getWindow().findViewById(android.R.id.content)
                .getTop();
        int statusBarHeight = ActivityIntentTools
                .getWindowStatusBarHeight(act);
        int currentTitleBarHeight = topView - statusBarHeight;
        return currentTitleBarHeight;
    }

    /**
     * 跳转到Activity
     */
    public static void gotoActivity(Context cxt, Class actClazz) {
        // From an Activity, the target is started and the caller finished; from any other context
        // NEW_TASK is added and nothing is finished.
        final Intent intent = new Intent(cxt, actClazz);
        if (cxt instanceof Activity) {
            ((Activity) cxt).startActivity(intent);
            ((Activity) cxt).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        }
    }

    /**
     * 跳转到Activity
     */
    public static void gotoActivityNotFinish(Context cxt, Class actClazz) {
        // Same as gotoActivity except that the caller is never finished.
        final Intent intent = new Intent(cxt, actClazz);
        if (cxt instanceof Activity) {
            ((Activity) cxt).startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        }
    }

    /**
     * 跳转到Activity,并带有参数
     */
    public static void gotoActivityWithBundle(Context cxt, Class actClazz, Bundle b) {
        // Delegates without CLEAR_TOP, so an Activity caller is finished after the start.
        gotoActivityWithBundle(cxt, actClazz, b, false);
    }

    /**
     * @param clearTop true 清除目标之上的页面再开启，false  不清除
     */
    public static void gotoActivityWithBundle(Context cxt, Class actClazz, Bundle b, boolean clearTop) {
        // The bundle is optional here; CLEAR_TOP is added first, then the Activity or NEW_TASK
        // rule of gotoActivity applies.
        final Intent intent = new Intent(cxt, actClazz);
        if (b != null) {
            intent.putExtras(b);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (cxt instanceof Activity) {
            ((Activity) cxt).startActivity(intent);
            ((Activity) cxt).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        }
    }

    /**
     * 获得上传文件Intent中的文件路径
     */
    public static String getIntentDataFilePath(Activity activity,
                                               Uri activityUri) {
        // Content Uris are resolved through managedQuery and column index 1 of the first row; any
        // other scheme uses the Uri's path. Reading by position means the result depends on the
        // provider's column order.
        String filePath = null;
        if (activityUri != null) {
            if ("content".equals(activityUri.getScheme())) {
                Cursor cursor = activity.managedQuery(activityUri, null, null,
                        null, null);
                cursor.moveToFirst();
                filePath = cursor.getString(1);
            } else {
                filePath = activityUri.getPath();
            }
        }
        return filePath;
    }

    public static String getIntentDataFileName(Activity activity,
                                               Uri activityUri) {
        // Same lookup as getIntentDataFilePath but reads column index 3, or the last path segment
        // for other schemes.
        String fileName = null;
        if (activityUri != null) {
            if ("content".equals(activityUri.getScheme())) {
                Cursor cursor = activity.managedQuery(activityUri, null, null,
                        null, null);
                cursor.moveToFirst();
                fileName = cursor.getString(3);
            } else {
                fileName = activityUri.getLastPathSegment();
            }
        }
        return fileName;
    }

    /**
     * 跳转到Activity
     */
    public static void gotoActivityForResult(Activity activity,
                                             Class activityClass, int rcode) {
        // Plain start for result; the result arrives in activity's onActivityResult under rcode.
        Intent intent = new Intent(activity, activityClass);
        activity.startActivityForResult(intent, rcode);
    }

    /**
     * 跳转到Activity,并带有参数
     */
    public static void gotoActivityNotFinishWithBundle(Context cxt,
                                                       Class actClazz, Bundle b) {
        // The bundle is added without a null check. Unlike gotoActivityNotFinish, no NEW_TASK flag
        // is added for a non-Activity context.
        final Intent intent = new Intent(cxt, actClazz);
        intent.putExtras(b);
        if (cxt instanceof Activity) {
            ((Activity) cxt).startActivity(intent);
        } else {
            cxt.startActivity(intent);
        }
    }

    /**
     * 跳转到Activity,并带有参数
     */
    public static void gotoActivitySingleTop(Context cxt,
                                             Class actClazz, Bundle b) {
        // Adds SINGLE_TOP, so an instance already on top of the task receives the intent instead
        // of a new one being created.
        final Intent intent = new Intent(cxt, actClazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(b);
        if (cxt instanceof Activity) {
            ((Activity) cxt).startActivity(intent);
        } else {
            cxt.startActivity(intent);
        }
    }

    /**
     * 跳转到Activity,并带有参数
     */
    public static void gotoActivityForResultWithBundle(Activity act,
                                                       Class actClazz, Bundle b, int rcode) {
        // Activity form: the result arrives in act's onActivityResult under rcode.
        final Intent intent = new Intent(act, actClazz);
        intent.putExtras(b);
        act.startActivityForResult(intent, rcode);
    }

    /**
     * 跳转到Activity,并带有参数
     */
    public static void gotoActivityForResultWithBundle(Fragment fragment,
                                                       Class actClazz, Bundle b, int rcode) {
        // Fragment form: the result is delivered to the fragment.
        final Intent intent = new Intent(fragment.getActivity(), actClazz);
        intent.putExtras(b);
        fragment.startActivityForResult(intent, rcode);
    }

    /**
     * 用户分享
     */
    public static void startShare(Context ctx, String subject, String title,
                                  String content) {
        // Shares plain text through the system chooser; title becomes the chooser's title and is
        // not put into the share intent.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 跳转到person info页面
     */
    public static void gotoPersonInfoActivity(Activity activity, final PersonDetail person) {
        // Skips a null person, blank ids, "XT-" and "EXT_" ids, and hasOpened below 0.
        if (person == null || StringUtils.isBlank(person.id)
                || person.id.startsWith("XT-")
                || person.id.startsWith("EXT_")
                || person.hasOpened < 0)
            return;

        final Intent intent = new Intent();
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(activity, XTUserInfoFragmentActivity.class);
        }
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);

        activity.startActivity(intent);

        TrackUtil.traceEvent("contact_personinfo");
        TrackUtil.traceEvent("contact_total");
    }

    public static void gotoPersonInfoActivityForResult(Activity activity, String id, int rCode) {
        // By-id form: only the id rules apply, with no hasOpened check and no header extra.
        if (StringUtils.isBlank(id)
                || id.startsWith("XT-")
                || id.startsWith("EXT_"))
            return;

        final Intent intent = new Intent();
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(activity, XTUserInfoFragmentActivity.class);
        }
        intent.putExtra("userId", id);

        activity.startActivityForResult(intent, rCode);

        TrackUtil.traceEvent("contact_personinfo");
        TrackUtil.traceEvent("contact_total");
    }

    /**
     * 跳转到person info页面
     */
    public static void gotoPersonInfoActivityForResult(Activity activity, PersonDetail person,
                                                       int rCode) {
        // Same filters as gotoPersonInfoActivity(Activity, PersonDetail), but the screen is
        // started for a result.
        if (person == null || StringUtils.isBlank(person.id)
                || person.id.startsWith("XT-")
                || person.id.startsWith("EXT_")
                || person.hasOpened < 0)
            return;

        final Intent intent = new Intent();
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(activity, XTUserInfoFragmentActivity.class);
        }
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);

        activity.startActivityForResult(intent, rCode);

        TrackUtil.traceEvent("contact_personinfo");
        TrackUtil.traceEvent("contact_total");
    }

    public static void gotoPersonInfoActivityForResult(Fragment fragment, PersonDetail person,
                                                       int rCode) {
        // Fragment form of the same check; the result is delivered to the fragment.
        if (person == null || StringUtils.isBlank(person.id)
                || person.id.startsWith("XT-")
                || person.id.startsWith("EXT_")
                || person.hasOpened < 0)
            return;

        final Intent intent = new Intent();
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(fragment.getActivity(), XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(fragment.getActivity(), XTUserInfoFragmentActivity.class);
        }
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);

        fragment.startActivityForResult(intent, rCode);

        TrackUtil.traceEvent("contact_personinfo");
        TrackUtil.traceEvent("contact_total");
    }

    /**
     * 跳转到app details页面
     */
    public static void gotoAppDetailActivity(Activity activity, PortalModel portalModel) {
        final Intent intent = new Intent();
        intent.putExtra("portal", portalModel);
        intent.setClass(activity, AppDetailActivity.class);
        // Request code is fixed at 1.
        activity.startActivityForResult(intent, 1);
    }


    /**
     * Opens the detail screen by app id and name without expecting a result.
     */
    public static void gotoAppDetailActivity(Context activity, String appId, String appName) {
        final Intent intent = new Intent();
        intent.putExtra("extra_appId", appId);
        intent.putExtra("extra_appName", appName);
        intent.setClass(activity, AppDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转到app details页面
     */
    public static void gotoAppDetailActivity(Activity activity, PortalModel portalModel,
                                             String category) {
        final Intent intent = new Intent();
        intent.putExtra("portal", portalModel);
        intent.putExtra("category", category);
        intent.setClass(activity, AppDetailActivity.class);
        // Same as the two-argument form plus the category; the request code is again 1.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 跳转到公司列表界面
     */
    public static void gotoSwitchCompanyActivity(final Context mActivity, String wbNetworkId) {
        final Bundle fBundle = new Bundle();
        fBundle.putString("networkid", wbNetworkId);
        fBundle.putInt("fromWhere", 1);
        // The switch screen is started first, and the calling Activity is finished 200 ms later on
        // the main looper.
        gotoActivityNotFinishWithBundle(mActivity, SwitchCompanyActivity.class, fBundle);
        if (mActivity instanceof Activity) {
            // 延迟200ms finish
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) mActivity).finish();
                }
            }, 200);
        }
    }

    public static void gotoSwitchCompanyActivityFromLogin(final Context mActivity, String wbNetworkId, boolean isFromLogin) {
        final Bundle fBundle = new Bundle();
        fBundle.putString("networkid", wbNetworkId);
        // Same as gotoSwitchCompanyActivity plus the from-login flag, with the same delayed
        // finish.
        fBundle.putBoolean("BUNDLE_COM_FROM_LOGIN", isFromLogin);//判断从登陆界面进来的
        fBundle.putInt("fromWhere", 1);
        gotoActivityNotFinishWithBundle(mActivity, SwitchCompanyActivity.class, fBundle);
        if (mActivity instanceof Activity) {
            // 延迟200ms finish
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) mActivity).finish();
                }
            }, 200);
        }
    }

    /**
     * 点击微博附件跳转
     *
     * @param index 3 时打开附件列表，否则打开对应附件
     */
    public static void gotoActivityFromWeiboAttachment(Context context, Status status, int index) {
        // 微博附件
        if (status == null || status.attachment == null || status.attachment.size() == 0
                || !status.isCanOperator()) {
            // Nothing happens without attachments or when the status cannot be operated on.
            return;
        }
        // Index 3 opens the full attachment list with the timeline id; any other index opens that
        // attachment, so it must be in range and context must be an Activity.
        if (index == 3) {
            Intent intent = new Intent();

            if (status.attachment != null
                    && status.attachment.size() > 0) {
                intent.putExtra("timeline_id", status.id);

                intent.putParcelableArrayListExtra(("attachment"),
                        status.attachment);
            }
            intent.putExtra("comefrom", "");
            intent.setClass(context, TimelineMoreAttachmentsActivity.class);

            context.startActivity(intent);
        } else {
            gotoPlayVideoActivity((Activity) context,
                    status.attachment.get(index), status.id);
        }
    }

    /**
     * 判断当前前台任务是否属于本应用
     */
    public static boolean isClientTopActivy(Context context) {

        // Compares the package of the top activity in the first running task with this app's
        // package as a prefix. Any exception, for example an empty list, is logged and gives
        // false.
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                    .getRunningTasks(1);

            if (runningTaskInfos != null) {
                if (runningTaskInfos.get(0).topActivity.getPackageName()
                        .startsWith(context.getPackageName())) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            Log.e("EContactApplication", "isClientTopActivy");
        }

        return false;
    }

    public static String getClientTopActivy(Context context) {
        // Returns the top activity's class name, or "" when no task list is returned or an
        // exception occurs.
        String topClassName = "";
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                    .getRunningTasks(1);

            if (runningTaskInfos != null) {
                topClassName = runningTaskInfos.get(0).topActivity.getClassName();
            } else {
                topClassName = "";
            }

        } catch (Exception e) {
            Log.e("EContactApplication", "isClientTopActivy");
        }

        return topClassName;
    }

    /**
     * chat activity是否在前台
     */
    public static boolean isChatActivityInTaskTop(Context context) {
        String className = ChatActivity.class.getName();
        // Exact class name match, so a subclass or any other chat screen does not count.
        return getClientTopActivy(context).equals(className);
    }

    /**
     * The fetch runs on the concurrent pool, and the unread-changed event is posted only after it
     * succeeds.
     */
    public static void checkUpdateMsgUnread(Context context) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String mLastUpdateTime) {
                GetUnreadMsgChangedEvent event = new GetUnreadMsgChangedEvent();
                BusProvider.postOnMain(event);
            }

            @Override
            public void run(String mLastUpdateTime) throws AbsException {
                GetMsgManager.getInstance().remoteUpdateMsgUnread();
            }

            @Override
            public void fail(String mCloudParamLastUpdateTime, AbsException exception) {
            }
        });
    }

    /**
     * Runs on the calling thread; the fetch and the event happen when nothing is stored or the new
     * time is strictly greater by string order.
     */
    public static void checkUpdateMsgUnreadTask(String lastUpdateTime) {
        String oldTime = ShellSPConfigModule.getInstance().getMsgUnreadLastUpdateTime();
        if (VerifyTools.isEmpty(oldTime)) {
            GetMsgManager.getInstance().remoteUpdateMsgUnread();
            GetUnreadMsgChangedEvent event = new GetUnreadMsgChangedEvent();
            BusProvider.postOnMain(event);
        } else {
            int diff = lastUpdateTime.compareTo(oldTime);
            if (diff > 0) {
                GetMsgManager.getInstance().remoteUpdateMsgUnread();
                GetUnreadMsgChangedEvent event = new GetUnreadMsgChangedEvent();
                BusProvider.postOnMain(event);
            }
        }
    }

    /**
     * External-message counterpart of checkUpdateMsgUnreadTask, with the same string-order rule.
     */
    public static void checkExtUpdateMsgUnreadTask(String lastUpdateTime) {
        String oldTime = UserPrefs.getExtMsgLastReadUpdateTime();
        if (VerifyTools.isEmpty(oldTime)) {
            GetMsgManager.getInstance().remoteExtUpdateMsgUnread();
            GetUnreadMsgChangedEvent event = new GetUnreadMsgChangedEvent();
            BusProvider.postOnMain(event);
        } else {
            int diff = lastUpdateTime.compareTo(oldTime);
            if (diff > 0) {
                GetMsgManager.getInstance().remoteExtUpdateMsgUnread();
                GetUnreadMsgChangedEvent event = new GetUnreadMsgChangedEvent();
                BusProvider.postOnMain(event);
            }
        }
    }

    /**
     * External counterpart of checkUpdateMsgUnread; the event is posted after a successful fetch.
     */
    public static void checkExtUpdateMsgUnread(Context context) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String mLastUpdateTime) {
                GetUnreadMsgChangedEvent event = new GetUnreadMsgChangedEvent();
                BusProvider.postOnMain(event);
            }

            @Override
            public void run(String mLastUpdateTime) throws AbsException {
                GetMsgManager.getInstance().remoteExtUpdateMsgUnread();
            }

            @Override
            public void fail(String mCloudParamLastUpdateTime, AbsException exception) {
            }
        });
    }

    /**
     * 同步当前的外部群组
     */
    public static void sychExtGroupList() {
        // Syncs the current external groups on the concurrent pool and ignores the outcome.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String mLastUpdateTime) {
            }

            @Override
            public void run(String mLastUpdateTime) throws AbsException {
                GetMsgManager.getInstance().sychCurrentExtGroups();
            }

            @Override
            public void fail(String mCloudParamLastUpdateTime, AbsException exception) {
            }
        });
    }

    public static void clearExtUnFriends(final JsonArray updatePerson) {
        // A null or empty array does nothing; each element is read as a string id.
        if (updatePerson == null || updatePerson.size() <= 0) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(updatePerson, new TaskManager.TaskRunnable<JsonArray>() {

            @Override
            public void success(JsonArray data) {
            }

            @Override
            public void run(JsonArray data) throws AbsException {

                List<String> ids = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    ids.add(data.get(i).getAsString());
                }
                XTPersonDataHelper dataHelper = XTPersonDataHelper.getInstance();
                // Ids are cleared in batches of 50; for example 120 ids become the slices 0-50,
                // 50-100 and 100-120.
                int limit = 50;
                if (ids.size() <= limit) {
                    dataHelper.clearExtUnFriends(ids, true);
                } else {
                    for (int i = 0; i < ids.size(); i += limit) {
                        int start = i;
                        int end = start + limit;
                        if (end > ids.size())
                            end = ids.size();
                        List<String> list = ids.subList(start, end);
                        dataHelper.clearExtUnFriends(list, true);
                    }
                }
            }

            @Override
            public void fail(JsonArray data, AbsException exception) {
            }
        });
    }

    /**
     * Refreshes participants whose names are missing. When the group has no participants they are
     * loaded from the database and stored on the group first.
     */
    public static void syncGroupPaticipant(final Group group) {
        if (group == null) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(group, new TaskManager.TaskRunnable<Group>() {

            @Override
            public void success(Group data) {
            }

            @Override
            public void run(Group data) throws AbsException {
                List<String> ids = new ArrayList<>();
                if (data.paticipant == null || data.paticipant.isEmpty()) {
                    data.paticipant = XTMessageDataHelper.loadPaticipant(data.groupId);
                }
                if (data.paticipant == null || data.paticipant.isEmpty()) {
                    return;
                }
                for (PersonDetail detail : data.paticipant) {
                    if (detail == null || detail.id == null) {
                        continue;
                    }
                    // Only participants with an id and an empty name are requested.
                    if (TextUtils.isEmpty(detail.name)) {
                        ids.add(detail.id);
                    }
                }
                // Requests go out in batches of 50, using the same slicing as clearExtUnFriends.
                int limit = 50;
                if (ids.size() <= limit) {
                    sychPaticipants(data, ids);
                } else {
                    for (int i = 0; i < ids.size(); i += limit) {
                        int start = i;
                        int end = start + limit;
                        if (end > ids.size())
                            end = ids.size();
                        List<String> list = ids.subList(start, end);
                        sychPaticipants(data, list);
                    }
                }
            }

            @Override
            public void fail(Group data, AbsException exception) {
            }
        });
    }

    /**
     * Runs the request synchronously on the calling thread. External groups, recognised by their
     * group id, use the ext-id request; all others use the plain id request. The ids are sent as a
     * JSON array string.
     */
    public static void sychPaticipants(Group group, List<String> ids) {
        if (ids == null || ids.isEmpty())
            return;
        JSONArray jsonArray = new JSONArray(ids);
        if (jsonArray == null || jsonArray.length() <= 0)
            return;
        Request req;
        PersonsByIdsResponse resp;
        if (Group.isExtGroupByGroupId(group.groupId)) {
            req = new GetExtPersonsByExtIdsRequest();
            resp = new GetExtPersonsByExtIdsResponse();
            ((GetExtPersonsByExtIdsRequest) req).extids = jsonArray.toString();
        } else {
            req = new PersonsByIdsRequest();
            resp = new PersonsByIdsResponse();
            ((PersonsByIdsRequest) req).ids = jsonArray.toString();
        }
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk() && resp.personInfos != null && !resp.personInfos.isEmpty()) {
            List<PersonDetail> details = new ArrayList<>();
            for (PersonInfo personInfo : resp.personInfos) {
                if (personInfo != null) {
                    PersonDetail changePersonDetail = personInfo.parserToPerson(null);
                    details.add(changePersonDetail);
                }
            }
            // Converted people are bulk-updated, with the same external flag that chose the
            // request.
            XTPersonDataHelper.getInstance().bulkUpdatePersonList(details, Group.isExtGroupByGroupId(group.groupId));
        }
    }

    /**
     * Like sychPaticipants with the external request forced, so results are stored as external
     * people.
     */
    public static void sychPersonsWithExtId(List<String> ids) {
        if (ids == null || ids.isEmpty())
            return;
        JSONArray jsonArray = new JSONArray(ids);
        if (jsonArray.length() <= 0)
            return;
        Request req = new GetExtPersonsByExtIdsRequest();
        PersonsByIdsResponse resp = new GetExtPersonsByExtIdsResponse();
        ((GetExtPersonsByExtIdsRequest) req).extids = jsonArray.toString();
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk() && resp.personInfos != null && !resp.personInfos.isEmpty()) {
            List<PersonDetail> details = new ArrayList<>();
            for (PersonInfo personInfo : resp.personInfos) {
                if (personInfo != null) {
                    PersonDetail changePersonDetail = personInfo.parserToPerson(null);
                    details.add(changePersonDetail);
                }
            }
            XTPersonDataHelper.getInstance().bulkUpdatePersonList(details, true);
        }
    }

    /**
     * Like sychPaticipants with the plain id request forced, so results are stored as internal
     * people.
     */
    public static void synPersonsWithNoCache(List<String> ids) {
        if (ids == null || ids.isEmpty())
            return;
        JSONArray jsonArray = new JSONArray(ids);
        if (jsonArray == null || jsonArray.length() <= 0)
            return;
        Request req = new PersonsByIdsRequest();
        PersonsByIdsResponse resp = new PersonsByIdsResponse();
        ((PersonsByIdsRequest) req).ids = jsonArray.toString();
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk() && resp.personInfos != null && !resp.personInfos.isEmpty()) {
            List<PersonDetail> details = new ArrayList<>();
            for (PersonInfo personInfo : resp.personInfos) {
                if (personInfo != null) {
                    PersonDetail changePersonDetail = personInfo.parserToPerson(null);
                    details.add(changePersonDetail);
                }
            }
            XTPersonDataHelper.getInstance().bulkUpdatePersonList(details, false);
        }
    }

    public static void gotoAppMarketWithPkgName(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // Opens the market details page for pkgName; if that throws, one specific package falls
        // back to a web page in the browser, and other packages get nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            if ("cn.wps.moffice_eng".equals(pkgName)) {
                com.dornemex.eas.eclite.ui.utils.AndroidUtils.startBrowser(context, "http://mo.wps.cn");
            }
        }
    }

    public static void checkMyCompanyList(final Activity mAct) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // Starts as true, so it reads as empty unless run completes.
            private boolean isMyCompanyEmpty = true;

            @Override
            public void success(String data) {
                // An empty company list leads to the create-or-join screen; otherwise a tracking
                // event is sent and the company page opens from login, which finishes mAct.
                if (isMyCompanyEmpty) {
                    gotoCreateOrJoinEnterpriseAcitity(mAct);
                } else {
                    TrackUtil.sendMyCompanyType("\u767b\u5f55\u8fd4\u56de\u65e0\u5df2\u52a0\u5165");
                    gotoMyCompanyActivityFromLogin(mAct);
                }
            }

            @Override
            public void run(String data) throws AbsException {
                isMyCompanyEmpty = AccountUtil.getInstance().getMyCompanysReturnEmpty(mAct);
            }

            @Override
            public void fail(String data, AbsException exception) {
                // If the lookup fails, the create enterprise screen opens instead.
                gotoCreateEnterpriseAcitivity(mAct);
            }
        });
    }

    public static boolean checkIntergrationMode(Activity act) {
        // In integration mode a one-button notice is shown and true is returned, so callers stop
        // what they were doing.
        if (isIntergrationMode()) {
            DialogFactory.showMyDialog1Btn(act, null,
                    AndroidUtils.s(R.string.intent_tools_1),
                    AndroidUtils.s(R.string.btn_dialog_ok), null);
            return true;
        }
        return false;
    }

    public static boolean checkChangedAllow(Activity act, boolean isOk) {
        // Shows a notice when the change is not allowed and returns isOk unchanged.
        if (!isOk) {
            DialogFactory.showMyDialog1Btn(act, null,
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.not_support_change),
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.confirm), null);
        }
        return isOk;
    }

    /**
     * 判断是否首次升级，是则展示功能引导页
     */
    public static boolean checkFirstUp2V6(Activity activity) {
        UpgradTo600 up = new UpgradTo600();
        // The upgrade is recorded before the wizard opens, so the wizard shows only once; true
        // means it was shown.
        if (!up.hasUpgrad()) {
            up.upgrad();
            Bundle b = new Bundle();
            b.putBoolean("Hide_Operator_Btn", true);
            ActivityIntentTools.gotoActivityNotFinishWithBundle(activity, FunctionWizardActivity.class, b);
            return true;
        } else {
            return false;
        }
    }

    public static void orgEmptyRemindToSet(Activity acty, String parentId, boolean finishActivity) {
        // Admin status is taken as isAdmin == 1; the caller is finished after a delay only when
        // asked.
        gotoNavOrgNullActivity(acty, Me.get().isAdmin == 1, parentId);
        if (finishActivity)
            ActivityUtils.finishActivityDelay(acty);
    }

    public static void gotoCreateOrJoinEnterpriseAcitity(Context ctx) {
        final Intent intent = new Intent();
        // Opens the create-or-join screen without finishing the caller.
        intent.setClass(ctx, CreateOrJoinEnterpriseActivity.class);
        ctx.startActivity(intent);
    }

    public static void gotoFindCompanySearchActivityWithValues(Activity act, String fromWhere, String searValues) {
        //找公司查询页添加统计
        TrackUtil.traceEvent("invite_company_search_search");
        // Same as gotoFindCompanySearchActivity plus the preset search text and the create-or-join
        // flag.
        final Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        bundle.putString("company_search_values", searValues);
        bundle.putBoolean("intent_is_from_create_or_join_enterprise", true);
        gotoActivityNotFinishWithBundle(act, FindCompanySearchActivity.class, bundle);
    }

    /**
     * 从轻应用调用分享功能
     */
    public static void shareFromLightApp(Activity activity, Group group) {
        if (activity != null) {
            // Reuses and mutates the activity's own launch intent, retargeting it to the share
            // choice dialog, so every extra it already holds is forwarded. group and its
            // participant list must be non-null.
            Intent intent = activity.getIntent();
            intent.putExtra("groupId", group.groupId);
            if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }
            intent.setClass(activity, DialogShareChoiceActivity.class);
            // Started for result with code 1, using a fade transition.
            activity.startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public static Intent multiForwardToChat(Context ctx, Intent forwardIntent) {
        // A null context gives null.
        if (ctx == null) {
            return null;
        }

        Intent intent = new Intent();
        intent.putExtra("forward_multi_send", true);
        intent.setClass(ctx, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("share_to_other", true);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("multi_forward_and_finish", true);
        // In personal space the intent is only returned, with the confirm-to-end flag, and the
        // caller must start it; otherwise it is started here with CLEAR_TOP and also returned.
        if (UserPrefs.isPersonalSpace()) {
            intent.putExtra("intent_is_confirm_to_end", true);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        }
        return intent;
    }

    /**
     * 跳转到person info页面
     */
    public static void gotoXtUserInfoForResult(Activity activity, PersonDetail person,
                                               int rCode) {
        // Like the other person-info methods but without the hasOpened check.
        if (person == null || StringUtils.isBlank(person.id)
                || person.id.startsWith("XT-")
                || person.id.startsWith("EXT_"))
            return;

        final Intent intent = new Intent();
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(activity, XTUserInfoFragmentActivity.class);
        }
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);

        activity.startActivityForResult(intent, rCode);

        TrackUtil.traceEvent("contact_personinfo");
        TrackUtil.traceEvent("contact_total");
    }

    /**
     * Returns false when it has taken over sending: images (type 4) upload localPath, and videos
     * (type 8 with isVideo and a filePath) upload their files. true means the caller sends
     * directly. For images, msgItem.filePath is overwritten. msgItem first takes the target: the
     * group's id, or else id as toUserId.
     */
    public static boolean newFileShare(final Activity mAct, final SendMessageItem msgItem, final Group group, final String id, final boolean isNotFinishSelf) {
        // With a group, groupId is set and toUserId is left untouched; without one, toUserId is
        // set and groupId is left as it was.
        if (group != null) msgItem.groupId = group.groupId; else msgItem.toUserId = id;
        if (msgItem.msgType == 4) {
            String imagePath = msgItem.localPath;
            List<String> filePaths = new ArrayList<>();
            // The image is uploaded as a single-element list built from localPath, replacing any
            // filePath list the item had.
            filePaths.add(imagePath);
            msgItem.filePath = filePaths;
            sendFile(msgItem.filePath, msgItem.publicId, msgItem.groupId, msgItem.toUserId, false, msgItem, mAct, group, id, isNotFinishSelf);
            return false;
        } else if (msgItem.msgType == 8 && msgItem.isVideo && msgItem.filePath != null) {
            // A video uploads the item's existing filePath list as is.
            sendFile(msgItem.filePath, msgItem.publicId, msgItem.groupId, msgItem.toUserId, msgItem.isVideo, msgItem, mAct, group, id, isNotFinishSelf);
            return false;
        } else {
            return true;
        }
    }

    public static void sendFile(List<String> filePaths, final String publicId, final String groupId,
                                final String toUserId, boolean isVideoMsg, final SendMessageItem msgItem, final Activity mAct,
                                final Group group, final String id, final boolean isNotFinishSelf) {

        // Both branches upload through SendShareLocalFileRequest and then send each resulting item
        // that has a target through sendMsgAndInvoke.
        SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
        sendLocalRequest.setFilePaths(filePaths);
        if (isVideoMsg) {
            getSendVideoObservable(sendLocalRequest, publicId, groupId, toUserId, msgItem, mAct, group, id, isNotFinishSelf).subscribe(new Consumer<List<SendMessageItem>>() {
                @Override
                public void accept(List<SendMessageItem> sendMsgList) throws Exception {
                    // Videos emit one list; the target check is made on the original msgItem,
                    // whose target fields the list items copy.
                    if (sendMsgList != null && sendMsgList.size() > 0 && (!StringUtils.isStickBlank(msgItem.groupId)
                            || !StringUtils.isStickBlank(msgItem.toUserId)
                            || !StringUtils.isStickBlank(msgItem.publicId))) {
                        for (int i = 0; i < sendMsgList.size(); i++) {
                            sendMsgAndInvoke(sendMsgList.get(i), mAct, group, id, isNotFinishSelf);
                        }
                    }
                }
            });

        } else {
            getSendFileObservable(sendLocalRequest, publicId, groupId, toUserId, msgItem, mAct, group, id, isNotFinishSelf).subscribe(new Consumer<SendMessageItem>() {
                @Override
                public void accept(SendMessageItem sendMessageItem) throws Exception {
                    // Files are emitted one item at a time, and each must carry a group, user or
                    // public id to be sent.
                    if (sendMessageItem != null && (!StringUtils.isStickBlank(sendMessageItem.groupId)
                            || !StringUtils.isStickBlank(sendMessageItem.toUserId)
                            || !StringUtils.isStickBlank(sendMessageItem.publicId))) {
                        sendMsgAndInvoke(sendMessageItem, mAct, group, id, isNotFinishSelf);
                    }
                }
            });
        }
    }

    /**
     * Sends synchronously, then does nothing more if the activity is finishing. It is called once
     * per uploaded item, so each successful item opens the chat and finishes the activity.
     */
    private static void sendMsgAndInvoke(SendMessageItem msgItem, Activity mAct, Group group, String id, boolean isNotFinishSelf) {
        SendRequest req = new SendRequest();
        req.setMessage(msgItem);
        SendResponse resp = new SendResponse();
        HttpRemoter.doRemote(req, resp);
        resp.setSourceMsg(msgItem);
        if (!ActivityUtils.isActivityFinishing(mAct)) {
            if (resp.isOk()) {
                if (!isNotFinishSelf) {
                    final Intent chat_intent = new Intent();
                    chat_intent.setClass(mAct, ChatActivity.class);
                    chat_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Person target: groupId comes from the response and the header from the
                    // cache. Group target: "isCreate" is set and the group is passed.
                    if (group == null) {
                        PersonDetail person = Cache.getPersonDetail(id);
                        chat_intent.putExtra("groupId", resp.getGroupId());
                        chat_intent.putExtra("userId", id);
                        chat_intent.putExtra("header", person);
                        if (person != null) {
                            chat_intent.putExtra("title", person.name);
                            chat_intent.putExtra("hasOpened", person.hasOpened);
                            chat_intent.putExtra("defaultPhone", person.defaultPhone);
                        }
                    } else {
                        chat_intent.putExtra("isCreate", true);
                        chat_intent.putExtra("groupId", group.groupId);
                        chat_intent.putExtra("header", group);
                        chat_intent.putExtra("title", group.groupName);
                        if (group.paticipant.size() == 1)
                            chat_intent.putExtra("userId",
                                    group.paticipant.get(0).id);
                    }
                    mAct.startActivity(chat_intent);

                }
                // Only the "please_finish_yourself" broadcast is sent here; the share task methods
                // also send a second one.
                mAct.finish();
                final Intent thirstIntent = new Intent("please_finish_yourself");
                MelvenixApplication.getContext()
                        .sendBroadcast(thirstIntent);
            } else {
                String toastStr = mAct.getString(R.string.ext_351);
                // A banned group gets ext_352 instead of the generic failure text.
                if (group != null && group.isGroupBanned()) {
                    toastStr = mAct.getString(R.string.ext_352);
                }
                ToastUtils.showMessage(mAct, toastStr);
            }
        }
    }

    /**
     * After a successful upload, at least two file infos are expected: index 1 is treated as the
     * video and index 0 supplies the other file id. With fewer than two, an empty list is emitted
     * and nothing is sent.
     */
    public static Observable<List<SendMessageItem>> getSendVideoObservable(SendShareLocalFileRequest sendLocalRequest,
                                                                           final String publicId, final String groupId,
                                                                           final String toUserId, final SendMessageItem msgItem,
                                                                           final Activity mAct, final Group group,
                                                                           final String id, final boolean isNotFinishSelf) {
        return NetManager.getInstance().rxRequest(sendLocalRequest).flatMap(new Function<Response, ObservableSource<List<SendMessageItem>>>() {
            @Override
            public ObservableSource<List<SendMessageItem>> apply(Response response) throws Exception {
                List<SendMessageItem> requests = new ArrayList<>();
                SendMessageItem request;
                if (response != null && response.isSuccess()) {
                    List<KdFileInfo> kdFiles = (List<KdFileInfo>) response.getResult();
                    if (kdFiles.size() > 1) {
                        KdFileInfo videoInfo = kdFiles.get(1);
                        String originPath = FileUtils.ATTACHMENT_PATH + videoInfo.getFileName();
                        String newPath = AccountBusinessPacket.getKdFilePath(videoInfo);
                        // The uploaded video file is renamed from its name under ATTACHMENT_PATH
                        // to the path AccountBusinessPacket derives for it.
                        AccountBusinessPacket.renameDowloadedFile(originPath, newPath);
                        // The converted item receives the target fields passed in, not those of
                        // msgItem.
                        request = SendMessageItem.fromVideoForShare(kdFiles.get(1), kdFiles.get(0).getFileId(), 3, msgItem);
                        request.publicId = publicId;
                        request.groupId = groupId;
                        request.toUserId = toUserId;
                        requests.add(request);
                    }
                } else {
                    SendResponse resp = new SendResponse();
                    // On a failed upload, the original item gets the target and is sent directly
                    // from inside the operator, and an empty list is emitted afterwards.
                    msgItem.publicId = publicId;
                    msgItem.groupId = groupId;
                    msgItem.toUserId = toUserId;
                    resp.setSourceMsg(msgItem);
                    resp.setGroupId(groupId);
                    resp.setSourceMsg(msgItem);
                    sendMsgAndInvoke(msgItem, mAct, group, id, isNotFinishSelf);
                }
                // fromArray with a single List argument emits that list once, as one item.
                return Observable.fromArray(requests);
            }
        });
    }

    /**
     * After a successful upload, each file info becomes its own send item; on failure the original
     * item is sent directly and nothing is emitted.
     */
    public static Observable<SendMessageItem> getSendFileObservable(SendShareLocalFileRequest sendLocalRequest,
                                                                    final String publicId, final String groupId,
                                                                    final String toUserId, final SendMessageItem msgItem,
                                                                    final Activity mAct, final Group group,
                                                                    final String id, final boolean isNotFinishSelf) {
        return NetManager.getInstance().rxRequest(sendLocalRequest).flatMap(new Function<Response, ObservableSource<SendMessageItem>>() {
            @Override
            public ObservableSource<SendMessageItem> apply(Response response) throws Exception {
                List<SendMessageItem> requests = new ArrayList<>();
                if (response != null && response.isSuccess()) {
                    List<KdFileInfo> kdFiles = (List<KdFileInfo>) response.getResult();
                    requests = fileInfoConverToSend(kdFiles, publicId, groupId, toUserId, msgItem);
                } else {
                    SendResponse resp = new SendResponse();
                    msgItem.publicId = publicId;
                    msgItem.groupId = groupId;
                    msgItem.toUserId = toUserId;
                    resp.setSourceMsg(msgItem);
                    resp.setGroupId(groupId);
                    resp.setSourceMsg(msgItem);
                    sendMsgAndInvoke(msgItem, mAct, group, id, isNotFinishSelf);
                }
                // fromIterable emits one item per converted file, and each one reaches sendFile's
                // consumer separately.
                return Observable.fromIterable(requests);
            }
        });
    }

    /**
     * A null list gives null. Otherwise there is one item per file, built from msgItem through
     * fromFileForShare, each with the same public, group and user ids.
     */
    public static List<SendMessageItem> fileInfoConverToSend(List<KdFileInfo> kdFiles, final String publicId, final String groupId, final String toUserId, final SendMessageItem msgItem) {
        List<SendMessageItem> requests;
        if (kdFiles == null) {
            return null;
        } else {
            requests = new ArrayList<>();
            for (int i = 0; i < kdFiles.size(); i++) {
                SendMessageItem newMsgItem = SendMessageItem.fromFileForShare(kdFiles.get(i), msgItem);
                newMsgItem.publicId = publicId;
                newMsgItem.groupId = groupId;
                newMsgItem.toUserId = toUserId;
                requests.add(newMsgItem);
            }
        }
        return requests;
    }


    /**
     * 从消息页面长按选择“设为重要消息”后进入聊天设置页面
     */
    public static void gotoChatSettingActivityWithMsgId(ChatActivity context, String groupid, String userid, boolean isSetName, String messageId) {
        // A blank message id does nothing. Otherwise the keyboard is hidden and chat settings open
        // for result code 11, marked as coming from the save-as-important action.
        if (!StringUtils.isStickBlank(messageId)) {
            ActivityUtils.hideInputManager(context);
            Intent intent = new Intent();
            intent.setClass(context, ChatSettingActivity.class);
            intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
            intent.putExtra("intent_msgid", messageId);
            intent.putExtra("groupId", groupid);
            intent.putExtra("userId", userid);
            intent.putExtra("IsSetName", isSetName);
            context.startActivityForResult(intent, 11);
            context.overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }
}
