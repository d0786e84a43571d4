/*
 * Launch screen that decides where a fresh start of the app should lead. onCreate first checks
 * free internal storage and either exits the process or runs setup: an emulator-model check,
 * reading third-party extras, database and OAuth preparation, then gotoWhere picks login, runs
 * pending upgrade steps, or opens the home screen. getIntent is overridden so every step reads the
 * "nextIntent" wrapped by start() when one exists. The taskDone and countDone flags are shared
 * with a polling worker thread that routes once both are true, which happens when a REQ_CODE_AD
 * result arrives. onDestroy releases the bus registration, task, timer, worker thread and handler
 * messages.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.service.CancelableThread;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.update.UpgradTo30;
import com.melvenix.android.update.UpgradTo509;
import com.melvenix.android.update.UpgradTo608;
import com.melvenix.android.update.UpgradTo700;
import com.melvenix.android.update.UpgradTo701;
import com.melvenix.android.update.UpgradTo810;
import com.melvenix.android.update.upgradTask;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.ProductFlavors;
import com.galvonex.account.login.SchemeControl;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.config.EnvConfig;
import com.galvonex.utils.ShortcutUtil;
import com.galvonex.utils.YZJLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.commons.lang3.StringUtils;

/**
 * @describe ：启动界面
 */
public class StartActivity extends KDBaseActivity {
    /**
     * Identifier of the concurrent task that onDestroy cancels through TaskManager.
     */
    private int taskId;
    /**
     * Created lazily by gotoWhereInThread and cancelled and cleared in onDestroy, so at most one
     * polling thread exists at a time.
     */
    private CancelableThread mWorkThread;

    /**
     * Filled by getIntentFromThirdPartApp from the "source" extra; when it has text, gotoWhere
     * sends a logged-in user to login instead of the home screen.
     */
    private String paramSource;
    private String paramThirdToken;
    private String mUserName;
    /**
     * token and tokenSecret are loaded by initParams and compared in checkFromThirdPartApp, so
     * initParams must run first, as init orders them.
     */
    private String token;
    private String tokenSecret;

    /**
     * taskDone starts true and countDone false, so the worker loop waits until onActivityResult
     * sets countDone.
     */
    private AtomicBoolean taskDone = new AtomicBoolean(true);
    private AtomicBoolean countDone = new AtomicBoolean(false);

    private CountDownTimer countDownTimer;// 启动广告页的计时器
    private CountDownTimer logoViewDownTimer;// logoView的计时器

    private int adResourceId = 0;
    private String adUrl;
    private int adResouceType = -1;
    /**
     * Request code whose result in onActivityResult releases the worker thread to route onward.
     */
    private static final int REQ_CODE_AD = 3;
    private static final int DURATION_SHOW_AD = 850;

    private static final int OPERATION_SMS_TXT = 16;
    private static final int OPERATION_KEEP_STAY = 17;
    private static final int OPERATION_GO_NEXT = 18;

    private static final int TIME_KEEP_STAY = 999;// 停留时间

    /**
     * When set, onDestroy removes its pending OPERATION_KEEP_STAY messages.
     */
    private Handler mHandler;

    /**
     * 启动 StartActivity
     * 如果存在 nextIntent 数据，则启动 nextIntent
     *
     * @param nextIntent
     */
    public static void start(@Nullable Intent nextIntent) {
        // Built from the application context, so FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from outside an activity.
        Intent intent = new Intent(MelvenixApplication.getContext(), StartActivity.class);
        if (nextIntent != null) {
            // Stored as a Parcelable extra; the overridden getIntent unwraps it so routing reads
            // the wrapped intent's data and extras.
            intent.putExtra("nextIntent", nextIntent);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // CLEAR_TASK exists from API 11 and, together with NEW_TASK, removes the task's
            // existing activities so this screen becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        MelvenixApplication.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Clears scheme state before gotoWhere consults SchemeControl.checkUserIdAndNetworkId.
        SchemeControl.getInstance().reset();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_start);

        // Paired with BusProvider.unregister in onDestroy.
        BusProvider.register(this);

        // 检测内部存储剩余空间确保可以缓存数据
        if (AndroidUtils.getAvailableInternalMemorySize() < 1024 * 1024 * 5) {
            // Toast needs a thread with a Looper, so this thread prepares one and loops to keep
            // the toast alive while the main thread exits.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_rom_is_full), Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
            try {
                // Blocks the main thread for 1.5 s so the toast can appear before the process is
                // killed; an interruption is ignored.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            this.finish();
            // finish alone would leave the process running; killProcess and System.exit(10) end
            // it.
            Process.killProcess(Process.myPid());
            System.exit(10);
        } else {
            // Order matters: getIntentFromThirdPartApp fills the fields that checkFromThirdPartApp
            // in init reads, and init loads the tokens before goNext routes.
            initLayout();
            checkRunInVirtuanMachine();
            getIntentFromThirdPartApp();
            init();
            goNext();
        }
    }

    /**
     * Routes at once on the main thread, not through the waiting worker thread.
     */
    private void goNext() {
        gotoWhere();
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // Only the NBCB flavor requests READ_PHONE_STATE first (code 2005); if it is denied, a
        // dialog appears whose button finishes the activity.
        if (!ProductFlavors.isNBCB()) {
            checkPermissionsAndStart();
        } else {
            checkPermission(2005, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    checkPermissionsAndStart();
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    PermissionUtil.showDialog(StartActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StartActivity.this.finish();
                        }
                    }, getString(R.string.imei_fail));
                }
            }, new String[]{Manifest.permission.READ_PHONE_STATE});
        }
    }

    /**
     * 检查权限并且 开始
     */
    private void checkPermissionsAndStart() {
        if (ProductFlavors.isNBCB()) {
            // For NBCB an empty IMEI stops here with the same dialog shown for a denied
            // phone-state permission.
            String IMEI = ProductFlavors.getIMEI();
            if (StringUtils.isEmpty(IMEI)) {
                PermissionUtil.showDialog(StartActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StartActivity.this.finish();
                    }
                }, getString(R.string.imei_fail));
                return;
            }
        }

        // Storage permission (1001) is requested first and, only on success, the call permission
        // (2004); a denial at either step shows a dialog whose button finishes the activity.
        checkPermission(1001, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                checkPermission(2004, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        // 通话权限
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        PermissionUtil.showDialog(StartActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StartActivity.this.finish();
                            }
                        }, getString(R.string.permission_phone));
                    }
                }, new String[]{Manifest.permission.CALL_PHONE});
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                PermissionUtil.showDialog(StartActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StartActivity.this.finish();
                    }
                }, getString(R.string.permission_storage));
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void initLayout() {
    }

    private void init() {
        HomeMainFragmentActivity.finishSelf();
        MelvenixDbBuilder.getDBHelper();
        // initParams must precede checkFromThirdPartApp because the latter compares against the
        // token pair the former loads.
        initParams();
        checkFromThirdPartApp();
    }

    /**
     * 启动页几个页面之间跳来跳去，利用 nextintent 在这几个页面中传递；
     *
     * @return
     */
    @Override
    public Intent getIntent() {
        // When start() wrapped a nextIntent, every caller here, including
        // getIntentFromThirdPartApp and goWelcomeActivity, sees that intent instead of the one
        // that launched the activity.
        Intent src = super.getIntent();
        if (src.hasExtra("nextIntent")) {
            return (Intent) src.getParcelableExtra("nextIntent");
        }

        return src;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the launch screen cannot be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 直接启动登录页面
     */
    private void goWelcomeActivity() {
        // Example: data with query "a=1&qing=x" opens LoginActivity on the phone-login fragment
        // with extras a="1" and qing="x"; with no data, or an empty or missing "qing", it falls
        // through to goLoginActivity.
        Uri uri = getIntent().getData();
        if (uri != null) {
            YZJLog.d("melvenix", uri.toString());
            String id = uri.getQueryParameter("qing");
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());

                //从前台传的key-value，都处理到这里
                for (String key : Utils.getQueryParameterNames(uri.getQuery())) {
                    intent.putExtra(key, uri.getQueryParameter(key));
                }

                startActivity(intent);
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                // Returning after finish keeps goLoginActivity from also running.
                return;
            }
        }

        ActivityIntentTools.goLoginActivity(this);
    }

    /**
     * 切换到通讯录、应用、扫码、个人、通知页面
     */
    private void gotoFrame() {
        User user = UserPrefs.getUser();
        // With no saved User nothing happens and this activity stays open.
        if (null != user) {
            Log.e("zlz-Launch", "StartActivity go HomeMainFragmentActivity");
            startActivity(new Intent(this, HomeMainFragmentActivity.class));
            finish();
        }
    }

    /**
     * 初始化网络参数，oauth等
     */
    private void initParams() {
        token = UserPrefs.getToken();
        tokenSecret = UserPrefs.getTokenSecret();

        // Runs before the early return, so it happens whether or not the user is logged in.
        RuntimeConfig.init(true);

        // Only a logged-in state with a non-empty token and secret installs an OAuth consumer on
        // HttpManager.
        if (!AppPrefs.isIs_login() || !com.melvenix.android.util.StringUtils.hasText(token)
                || !com.melvenix.android.util.StringUtils.hasText(tokenSecret)) {
            return;
        }

        OAuthConsumer oauthConsumer = new CommonsHttpOAuthConsumer(EnvConfig.consumerKey(), EnvConfig.consumerSecret());
        oauthConsumer.setTokenWithSecret(token, tokenSecret);
        HttpManager.getInstance().setAuthConsumer(oauthConsumer);
    }

    private void gotoWhereInThread() {
        if (mWorkThread == null) {
            mWorkThread = new CancelableThread() {
                @Override
                public void run() {
                    // Spins without sleeping until both flags are true, then calls gotoWhere from
                    // this worker thread and exits; cancel() ends the loop early.
                    while (!isCancelled()) {
                        if (taskDone.get() && countDone.get()) {
                            gotoWhere();
                            break;
                        }
                    }
                }
            };
            mWorkThread.start();
        }
    }

    /**
     * 确认广告展示后，跳转页面：直接进入应用 or 跳转引导页
     */
    private void gotoWhere() {
        //检测并验证扫码之后的验证操作
        if (SchemeUtil.isNeedVerifyScheme(this) || SchemeControl.getInstance().checkUserIdAndNetworkId(this)) {
            return;
        }

        // 去登录注册页面
        if (!AppPrefs.isIs_login()) {
            // 已升级的版本可标识当前已清理好个人信息数据
            AppPrefs.setHasClearUpdateUserInfos();

            AppSPConfigModule.getInstance().setOpenToken("");
            goWelcomeActivity();
        } else {
            // 如果未标识清理个人信息，但当前是登录状态，则提前清理好个人信息；适用于从未安装过到已安装的版本升级
            if (!AppPrefs.getHasClearUpdateUserInfos()) {
                ECUtils.clearPersonIndex();
                AppPrefs.setHasClearUpdateUserInfos();
            }

            if (!AppPrefs.getUpdateTo30()) {
                upgradTask m = new UpgradTo30(StartActivity.this);
                // A found shortcut sets the check flag so that checkShortcut later does not create
                // a second one.
                if (((UpgradTo30) m).hasShortCut()) {
                    AppPrefs.setCheck_shortCut(true);
                }
                // When hasUpgrad returns true, the user goes to login and updated30 is not
                // recorded, so this check runs again on the next launch.
                if (m.hasUpgrad()) {
                    // 如果 true 则是升级前
                    ActivityIntentTools.goLoginActivity(StartActivity.this);
                    return;
                }
                AppPrefs.updated30();
            }

            // These steps run in order from the oldest version key to the newest; this method
            // itself records no key after calling upgrad.
            if (!AppPrefs.getUpdateToVer("5.0.9.1")) {
                upgradTask m = new UpgradTo509();
                m.upgrad();
            }

            if (!AppPrefs.getUpdateToVer("6_0_8")) {
                upgradTask m = new UpgradTo608();
                m.upgrad();
            }

            if (!AppPrefs.getUpdateToVer("7_0_0_1")) {
                upgradTask m = new UpgradTo700();
                m.upgrad();
            }

            if (!AppPrefs.getUpdateToVer("7_0_1_0")) {
                upgradTask m = new UpgradTo701();
                m.upgrad();
            }

            if (!AppPrefs.getUpdateToVer("8_1_0_1")) {
                upgradTask m = new UpgradTo810();
                m.upgrad();
            }

            // Runs after the upgrade steps so a flag set by UpgradTo30 can suppress shortcut
            // creation.
            checkShortcut();

            if (!AppPrefs.getIfUpTo30Success()) {
                ActivityIntentTools.goLoginActivity(StartActivity.this);
            } else {
                // A non-blank open token is registered with HttpRemoter; a third-party "source"
                // then forces login, otherwise the home screen opens; a blank token leads to
                // goWelcomeActivity.
                String token = AppSPConfigModule.getInstance().getOpenToken();

                if (!com.melvenix.android.util.StringUtils.isBlank(token)) {
                    HttpRemoter.regOpenToken(token);
                    if (com.melvenix.android.util.StringUtils.hasText(paramSource)) {
                        ActivityIntentTools.goLoginActivity(StartActivity.this);
                    } else if (!com.melvenix.android.util.StringUtils.isBlank(token)) {
                        gotoFrame();
                    } else {
                        goWelcomeActivity();
                    }

                } else {
                    goWelcomeActivity();
                }
            }
        }
    }

    private void getIntentFromThirdPartApp() {
        Intent intent = getIntent();
        paramSource = intent.getStringExtra("source");
        paramThirdToken = intent.getStringExtra("third_token");

        // With "UrlEncoded" true the name is decoded as UTF-8 form encoding, e.g. "a%40b+c"
        // becomes "a@b c".
        boolean encoded = intent.getBooleanExtra("UrlEncoded", false);
        if (encoded) {
            try {
                mUserName = URLDecoder.decode(intent.getStringExtra("user_name"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            mUserName = intent.getStringExtra("user_name");
        }


        // Logs only whether a third-party token is present, never its value.
        DebugTool.debug("Get param from third party application.paramThirdToken present ="
                + com.melvenix.android.util.StringUtils.hasText(paramThirdToken));
    }

    private void checkFromThirdPartApp() {

        // Any third-party token logs the current user out, whatever user_name holds.
        if (com.melvenix.android.util.StringUtils.hasText(paramThirdToken)) {
            UserManager.logoutUser(this);
        }
        if (!com.melvenix.android.util.StringUtils.hasText(mUserName)) {
            return;
        }

        // 未登录或第三方传入的账号与当前账号不一致时注销当前用户
        if (!com.melvenix.android.util.StringUtils.hasText(token) || !com.melvenix.android.util.StringUtils.hasText(tokenSecret)
                || !mUserName.equals(UserPrefs.getUserAccount())) {
            UserManager.logoutUser(this);
        }
    }

    private void checkRunInVirtuanMachine() {
        // Device models treated as emulators, compared as whole strings with getDeviceModel.
        String str = "sdk,Droid4X-WIN,NoxW,XXEmulator,MEmu,tiantian";
        if (!com.melvenix.android.util.StringUtils.isBlank(str)) {
            String[] configValues_array = str.split(",");
            List<String> configValues_list = Arrays.asList(configValues_array);
            String phoneModel = com.dornemex.eas.eclite.ui.utils.AndroidUtils.System.getDeviceModel();
            if (configValues_list.contains(phoneModel)) {
                ToastUtils.showMessage(this, this.getString(R.string.toast_no_run_in_vm));
                this.finish();
            }

            // Matched as a substring; finish only schedules the close, so onCreate continues its
            // setup after this returns.
            if (phoneModel.contains("iToolsAVM")) {
                Toast.makeText(this, getString(R.string.toast_no_run_in_vm), Toast.LENGTH_LONG)
                        .show();
                this.finish();
            }
        }
    }

    /**
     * 检测是否需要创建快捷方式
     */
    private void checkShortcut() {
        // The persisted flag limits creation to once, whether set here or by the upgrade step.
        if (!AppPrefs.isCheck_shortCut()) {
            ShortcutUtil.createMainShortcut();
            AppPrefs.setCheck_shortCut(true);
        }
    }

    @Override
    public boolean enableUnlock() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases what this screen holds: loading dialog, bus registration, the task by taskId,
        // the ad timer, the worker thread and pending keep-stay messages.
        LoadingDialog.getInstance().dismissLoading();
        BusProvider.unregister(this);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (mWorkThread != null) {
            // cancel makes isCancelled true so the polling loop ends; clearing the field lets
            // gotoWhereInThread create a new thread.
            mWorkThread.cancel();
            mWorkThread = null;
        }

        if (mHandler != null) {
            mHandler.removeMessages(OPERATION_KEEP_STAY);
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for REQ_CODE_AD, whatever resultCode, sets both flags and starts the worker,
        // which then routes; other codes go to the base class.
        if (requestCode == REQ_CODE_AD) {
            countDone.set(true);
            taskDone.set(true);
            gotoWhereInThread();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
