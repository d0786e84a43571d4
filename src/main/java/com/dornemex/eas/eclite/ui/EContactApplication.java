/*
 * Sets up the process when it starts and re-initialises user state after each login. onCreate
 * registers this instance, starts tracking and crash reporting, loads native libraries, and loads
 * the shell context parameters. If those parameters fail to load, it aborts. Otherwise it points
 * HTTP at their endpoint, loads stored config, and for a remembered, logged-in user restores the
 * current ids, the databases (main process only) and team prefs. onMessage does the login-time
 * work from an auth token result: it parses Me, restarts EcLite, records the person in stored
 * config, rebuilds the databases and clears per-user caches. It then caches the ids that the next
 * onCreate reads. The static pause/resume pair keeps a foreground flag in RuntimeConfig.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.config.SoLibManager;
import com.galvonex.data.db.DBUtils;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.request.AuthTokenRequest;
import com.galvonex.track.CountlyUtil;
import com.galvonex.ui.todonotice.category.TodoNoticeTagManager;
import com.galvonex.ui.todonotice.request.TodoNoticeNetManager;
import com.galvonex.utils.BuglyUtil;
import com.galvonex.utils.YZJLog;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

public class EContactApplication extends Application {

    /**
     * Assigned first thing in onCreate; activityResumed hands it to GetUnreadService, so it must
     * not be called before onCreate.
     */
    private static EContactApplication instance;

    public static EContactApplication getInstance() {
        return instance;
    }

    public static void activityPaused() {
        YZJLog.d("melvenix", "activityVisible set false");
        RuntimeConfig.activityVisible = false;
    }

    public static void activityResumed() {
        YZJLog.d("melvenix", "activityVisible set true");
        // The service starts only on a hidden-to-visible change: paused then resumed starts it,
        // but a resume that follows a resume with no pause between them does not.
        if (!RuntimeConfig.activityVisible)
            GetUnreadService.startService(instance);
        RuntimeConfig.activityVisible = true;
    }

    public static boolean isActivityVisible() {
        return RuntimeConfig.activityVisible;
    }

    private void ensureHeadersDir() {
        final File headersDir = new File(ECContextParameter.getHeaderPicPath());

        // mkdirs also creates missing parent directories; its result is not checked.
        if (!headersDir.exists())
            headersDir.mkdirs();
    }

    public void initDB() {
        initDB(this);
    }

    /**
     * Called after onCreate restores a remembered user and after each login in onMessage, in both
     * cases only from the main process; both stores are reset before T9 starts.
     */
    public static void initDB(Context ctx) {
        StoreManager.reset();
        StoreManager.getInstance();
        PersonalDatabase.reset();
        // the contact search (T9) works on this user's database
        T9.get().startT9(ctx.getApplicationContext());
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public String getCurProcessName(Context context) {

        // Matches this pid against the running processes; the main process is the one whose name
        // equals the package name, and null is returned if no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AndroidUtils.regAppContext(this);
        com.melvenix.android.util.AndroidUtils.regAppContext(this);
        CountlyUtil.init(this);
        BuglyUtil.initBugly(this);
        SoLibManager.loadLibraries(this);
        // The SQLCipher native libraries are only needed, and only loaded, when database
        // encryption is not ignored.
        if (!DBUtils.needIgnoreDBEncryption()) {
            SQLiteDatabase.loadLibs(this);
        }

        // The process cannot run without these parameters, so failure throws and startup stops
        // here; the endpoint set on the next line comes from them.
        if (!ShellContextParamsModule.getInstance().initContext(this).load()) {
            //国际化处理
            throw new RuntimeException(AndroidUtils.s(R.string.init_fail_sure_androidmanifest_set));
        }

        HttpRemoter.setupOpenServerEndPoint(ShellContextParamsModule.getInstance().getOpenEndPoint());

        AppSPConfigModule.getInstance().load();

        // A blank cached name means nobody logged in before, and every user restore step is
        // skipped.
        final String lastUserPersonId = Cache.getLastLoginUserName();
        if (!StringUtils.isBlank(lastUserPersonId)) {
            ECUtils.initXTServiceURL();

            DfineAction.currentPersonId = lastUserPersonId;
            if (ECUtils.isLogin()) {
                DfineAction.currentOpenId = Me.get().openId;
                String processName = getCurProcessName(this);
                YZJLog.i("EMP", "CurProcessName:" + processName);
                // Secondary processes of the same app skip database setup.
                if (this.getPackageName().equals(processName)) {
                    initDB();
                }
                TeamPrefs.init(Me.get().open_eid);
            }
        }

        ShellAppearanceControlModule.getInstance().initContext(this).load();

        ensureHeadersDir();
    }

    public void onMessage(AuthTokenRequest.Result resp) {
        AuthTokenRequest.ExtraData extra = resp.getExtraData();
        // Me is parsed first because every later step reads Me.get().
        if (extra != null) {
            Me.parse(this, extra.getPlainObject());
        }

        final ShellContextParamsModule cm = ShellContextParamsModule.getInstance();
        final String personId = Me.get().id;
        final String lastUserPersonId = Cache.getLastLoginUserName();
        final String last3gNO = Cache.getLast3GNo();

        YZJLog.i("dalvikvm-T9", "last3gNO---" + last3gNO);
        YZJLog.i("dalvikvm-T9", "CurCust3gNo---" + Me.get().open_eid);
        YZJLog.i("dalvikvm-T9", "personId---" + personId);
        YZJLog.i("dalvikvm-T9", "lastUserPersonId---" + lastUserPersonId);
        DfineAction.insertEnable = true;
        // the message services that a switch or logout destroyed take listeners again
        EcLite.init();
        // With a blank personId the user setup is skipped, yet the blank id is still cached at the
        // end, so the next onCreate restores no user.
        if (!StringUtils.isBlank(personId)) {

            DfineAction.currentPersonId = personId;
            DfineAction.currentOpenId = Me.get().openId;

            // The value is openId followed directly by open_eid, e.g. "o1" and "e9" give "o1e9".
            AppSPConfigModule.getInstance().putString("switch_company_current", DfineAction.currentOpenId + Me.get().open_eid);

            // Each login appends, with no duplicate check: logging in as p1 twice gives "p1,p1".
            String login_personid_list = AppSPConfigModule.getInstance().fetchString("Login_Personid_list");
            if (StringUtils.isBlank(login_personid_list)) {
                AppSPConfigModule.getInstance().putString("Login_Personid_list", personId);
            } else {
                AppSPConfigModule.getInstance().putString("Login_Personid_list", login_personid_list + "," + personId);
            }

            final String processName = getCurProcessName(this);
            YZJLog.i("EMP", "CurProcessName:" + processName);
            if (this.getPackageName().equals(processName)) {
                initDB();
            }

            CommonAdPrefs.clear();
            // 清除待办设置的标签缓存信息
            TodoNoticeTagManager.clearTodoTagDB();
            // 清除待办设置的角标配置信息
            TodoNoticeNetManager.getInstance().clearTodoNoticeConfig();
        }

        // These are the values the next onCreate and onMessage read back as the last user.
        Cache.cacheLastLoginUserName(personId);
        Cache.cacheLast3GNo(cm.getCurCust3gNo());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded during startup.
        MultiDex.install(this);
    }
}
