/*
 * Switches the session to the network whose id arrives in the "networkid" extra, then sends the
 * user either to the home screen or back to login. onCreate first tears down the previous session
 * (EcLite state, push registration) and starts a 3.5-second timer that reveals a back button. It
 * then calls init, which wires that button and runs initParams. initParams sets the shell customer
 * number and, when a token is stored, starts a token login whose listener callbacks finish the
 * switch or fall back through returnAuthFailed and gotoFrame. The two UserPrefs relation flags are
 * cleared on the blank-id path and on each failure or cancel callback.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.utils.DatabaseMigrateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SwitchCompanyActivity extends MelveNixFragmentActivity {
    /**
     * Shared shell context; setShellMode writes the chosen network id into it as the current
     * customer number.
     */
    private ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
    public static final String NETWORKID = "networkid";
    /**
     * Read from the intent in initParams; a blank value means there is nothing to switch to, and
     * the activity leaves at once.
     */
    private String mWbNetworkId;
    /**
     * Request chain returned by startLoginByToken; it stays null when no token is stored, so the
     * back handler checks for null before destroying it.
     */
    private Chain mChain;
    private ImageView mBackIv;
    private Timer mTimer;
    /**
     * Created on the main thread in onCreate, so runnables posted from the timer thread run where
     * views may be touched.
     */
    private Handler mHandler;
    // 记录从起始页进来
    private boolean isFromLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_network);
        DfineAction.insertEnable = false;
        // Decides in gotoFrame whether leaving this screen logs out to the login page or opens the
        // home screen.
        isFromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);

        // The previous session's EcLite state is removed before the login for the new network
        // starts below.
        EcLite.removeNeed();
        EcLite.destroy();

        MelvenixPushManager.unRegisterPush(this);

        mHandler = new Handler();
        mTimer = new Timer();
        // The task runs on the Timer's own background thread, so it posts the visibility change
        // through mHandler instead of touching the view directly.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mBackIv.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // Scheduled before init assigns mBackIv; this is harmless because the task fires 3500 ms
        // later, after mBackIv is set. After that delay the back button appears as the only way
        // out.
        mTimer.schedule(task, 3500);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is swallowed, so the user can only leave through the back image
        // once the timer has shown it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        mBackIv = (ImageView) findViewById(R.id.switch_network_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackIvClickEvent();
            }
        });
        initParams();
    }

    /**
     * Cancels the pending login chain and every HTTP request tied to this activity before
     * navigating away. This keeps late login callbacks from running after finish.
     */
    private void onBackIvClickEvent() {
        if (mChain != null) {
            mChain.destroy();
        }
        HttpManager.getInstance().getConcurrentEngineManager().cancelByContext(SwitchCompanyActivity.this, true);
        gotoFrame();
        finish();
    }

    private void gotoFrame() {
        // From login, logout runs in a background task. Both success and failure open
        // LoginActivity showing XTLoginFragment, and only success resets the launcher badge count
        // to 0.
        if (isFromLogin) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                @Override
                public void success(Object data) {
                    ShortcutBadger.with(getApplicationContext()).count(0);
                    HomeMainFragmentActivity.finishSelf();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
                    com.melvenix.android.util.ActivityIntentTools.gotoActivityWithBundle(SwitchCompanyActivity.this, com.galvonex.account.login.activity.LoginActivity.class, bundle);
                }

                @Override
                public void run(Object data) throws AbsException {
                    UserManager.logoutUser(SwitchCompanyActivity.this);
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    HomeMainFragmentActivity.finishSelf();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
                    com.melvenix.android.util.ActivityIntentTools.gotoActivityWithBundle(SwitchCompanyActivity.this, com.galvonex.account.login.activity.LoginActivity.class, bundle);
                }
            });
        } else {
            // Otherwise runtime config is re-initialised with a fresh Count before the home screen
            // starts.
            RuntimeConfig.init();
            RuntimeConfig.setCount(new Count());
            Intent intent = new Intent(getApplicationContext(), HomeMainFragmentActivity.class);
            startActivity(intent);
        }
    }

    private void initParams() {
        mWbNetworkId = getIntent().getStringExtra(NETWORKID);
        // finish() does not end this method, so the return is needed to skip the login, cookie
        // clearing and database setup below.
        if (StringUtils.isBlank(mWbNetworkId)) {
            gotoFrame();
            finish();
            UserPrefs.setIsChgRelation(false);
            UserPrefs.setIsRelation(false);
            return;
        } else {
            setShellMode();
        }
        // With no stored token no login is attempted, and the activity stays on screen until the
        // back button is used. The cookie clearing and database setup below still run.
        String token = UserPrefs.getToken();
        String secret = UserPrefs.getTokenSecret();
        if (token != null) {
            mChain = SchemeUtil.startLoginByToken(this, token, secret, mWbNetworkId, null, new SchemeUtil.LoginByTokenListener() {

                @Override
                public void onLoginSuccessInitOK() {
                    // Any pending database migration is prepared before person info is refreshed
                    // and the user is sent home.
                    if (DatabaseMigrateUtils.needMigrateDatabase()) {
                        DatabaseMigrateUtils.migratePrepare();
                    }
                    ActivityIntentTools.updatePersonInfoFirstThenIn(SwitchCompanyActivity.this, null,
                            new SchemeUtil.UpdatePersonInfoListener() {
                                @Override
                                public void onUpdateOK() {
                                    // After navigating home, the relation flag becomes true only
                                    // if a relation change was pending; the pending flag is then
                                    // always cleared.
                                    RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(SwitchCompanyActivity.this);
                                    returnMelveNixAuthOK();
                                    finish();
                                    if (UserPrefs.getIsChgRelation()) {
                                        UserPrefs.setIsRelation(true);
                                    } else {
                                        UserPrefs.setIsRelation(false);
                                    }
                                    UserPrefs.setIsChgRelation(false);
                                }

                                @Override
                                public void onUpdateCancel() {
                                    UserPrefs.setIsChgRelation(false);
                                    UserPrefs.setIsRelation(false);
                                }
                            }, false, true);
                }

                @Override
                public void onLoginSuccessInitFailed() {
                    UserPrefs.setIsChgRelation(false);
                    UserPrefs.setIsRelation(false);
                    // The login succeeded but initialisation failed, so a fixed string resource is
                    // shown instead of a server message.
                    returnAuthFailed(getString(R.string.ext_162));
                }

                @Override
                public void onLoginFailed(String msg) {
                    UserPrefs.setIsChgRelation(false);
                    UserPrefs.setIsRelation(false);
                    returnAuthFailed(msg);
                }

                @Override
                public void onLoginCancel() {
                    UserPrefs.setIsChgRelation(false);
                    UserPrefs.setIsRelation(false);
                }

            }, false);
        }


        // Clears cookies in the background whatever the login outcome; success and fail
        // deliberately do nothing.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {//成功和失败都执行
            @Override
            public void success(Object data) {

            }

            @Override
            public void run(Object data) throws AbsException {
                ECUtils.clearCookies(MelvenixApplication.getContext());
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }
        });
        // Called only to initialise the database helper; the returned value is not used.
        MelvenixDbBuilder.getDBHelper();// 初始化人员的
    }

    public void setShellMode() {
        shellContext.setCurCustNo(mWbNetworkId);
    }

    /**
     * Shows a one-button dialog with the message; pressing the button leaves the same way as the
     * back button, but without cancelling requests.
     */
    protected void returnAuthFailed(String msg) {
        DialogFactory.showMyDialog1Btn(this, null, msg, this.getString(R.string.sure), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                gotoFrame();
                finish();
            }
        });
    }

    protected void returnMelveNixAuthOK() {
        melveNixAuthRes();
    }

    /**
     * Runs on a successful switch: it clears shown notifications, broadcasts the login-succeeded
     * action and records a tracking event.
     */
    private void melveNixAuthRes() {
        MelvenixPushManager.cleanNotification(this);
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));

        TrackUtil.traceEvent("band_switch_ok");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a still-pending task from posting to a destroyed activity
        // when it is closed within 3.5 seconds.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected boolean enableUnlock() {
        return true;
    }
}
