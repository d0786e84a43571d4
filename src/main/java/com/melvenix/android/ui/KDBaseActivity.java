/*
 * Base activity that gives its subclasses portrait lock, a bar-free window at creation, Countly
 * lifecycle calls, a gesture-unlock check and throttled launches. onStop and onResume work
 * together through RuntimeConfig.UNLOCKTIME: leaving the app resets and restarts a countdown, and
 * on return the unlock screen opens once that value is out of range. Screenshots are handled only
 * while the activity is resumed, and runtime permission results go to a stored listener.
 */
package com.melvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.base.BaseActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SmartBarUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.squareup.leakcanary.RefWatcher;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

public class KDBaseActivity extends BaseActivity implements ScreenShotModel.IScreenShotCallback {
    /**
     * Read only once, in onCreate. A subclass that wants the bottom bar must set this to true
     * before super.onCreate runs, for example in a field initializer.
     */
    protected boolean isShowSmartBar = false;

    /**
     * Time of the last allowed launch, kept in a one-element array so that
     * UIutils.isDuplicateStart can read it and change it in place.
     */
    private long[] lastStartTimeInMs = new long[]{0};
    private String lastStartActivityName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before any content view is set, so subclasses call setContentView only
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 禁用底部虚拟按键
        if (!isShowSmartBar) {
            SmartBarUtils.hide(getWindow().getDecorView());
        }

        Countly.sharedInstance();
        Countly.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    public void finish() {
        ActivityUtils.hideInputManager(this);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
        ScreenShotModel.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isClientTop = ActivityIntentTools.isClientTopActivy(this);
        if (!isClientTop) {
            // When the app leaves the foreground, UNLOCKTIME is set one below UNLOCKDURATIONTIME
            // and a new countdown starts from it. For a duration of 60 this stores 59, which is
            // neither at least 60 nor at most 0, so an immediate resume skips the lock.
            RuntimeConfig.UNLOCKTIME = Utils.UNLOCKDURATIONTIME - 1;
            Utils.cancelGestureTimer();
            Utils.startGestureCountDuration(RuntimeConfig.UNLOCKTIME);

            // 显示桌面icon角标
            ShortcutBadger.with(getApplicationContext()).count((int) RuntimeConfig.getUnreadMessage());
            // 更新通知消息
            if (enableUnlock()) {
                NotificationManagerUtil.showIconOnStatus(this, getIntent());
            }
        } else {
            // Staying inside the app does not restart the countdown. The value 200 triggers the
            // lock on resume only if it is at least UNLOCKDURATIONTIME.
            RuntimeConfig.UNLOCKTIME = 200;
        }
        Countly.sharedInstance().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();

        NotificationManagerUtil.cancelIconOnStatus();
        Utils.cancelGestureTimer();
        // The unlock screen opens only when the subclass allows it, locking is on, and UNLOCKTIME
        // is at or above the duration or at or below zero.
        if (enableUnlock() && AppPrefs.islock() && (RuntimeConfig.UNLOCKTIME >= Utils.UNLOCKDURATIONTIME || RuntimeConfig.UNLOCKTIME <= 0)) {
            startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
        }
        // Paired with unregister in onPause, so only the resumed activity receives screenshot
        // callbacks.
        ScreenShotModel.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = MelvenixApplication.getRefWatcher(this);
        // Hands the destroyed activity to the leak watcher, which reports it if it is still
        // reachable later.
        refWatcher.watch(this);
    }

    /**
     * Hook for subclasses: returning false skips the unlock screen on resume and the status-bar
     * notice on stop.
     */
    protected boolean enableUnlock() {
        return true;
    }

    /**
     * startActivity calls also pass through here. A launch with an explicit component is dropped
     * silently when isDuplicateStart reports a repeat; otherwise its class name is remembered.
     * Intents without a component skip the check. Launches that go through slide in from the
     * right.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String targetStartActivityName = component.getClassName();
            if (UIutils.isDuplicateStart(lastStartTimeInMs, TextUtils.equals(targetStartActivityName, lastStartActivityName))) {
                return;
            }
            lastStartActivityName = targetStartActivityName;
        }
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Uploads the file when auto upload is on. Otherwise, if the tip has not yet been shown, a
     * two-button dialog opens: the left button records the tip and turns auto upload off; the
     * right button turns it on, records both flags and uploads this screenshot. After the tip has
     * been shown with auto upload off, screenshots are ignored.
     */
    @Override
    public void screenshot(final String filePath) {
        if (UserPrefs.isEnableAutoUploadScreenshot()) {
            List<Object> objectList = new ArrayList<>();
            objectList.add(filePath);
            MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
        } else {
            if (!UserPrefs.isAutoUploadScreenShotTip()) {
                DialogFactory.showMyDialog2Btn(KDBaseActivity.this,
                        null,
                        getString(R.string.setting_auto_upload_screenshot_tip_content),
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_left),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                ScreenShotModel.getInstance().setAutoUploadScreenShot(false, true, new ScreenShotModel.Listener() {

                                });
                            }
                        },
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_right),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                ScreenShotModel.getInstance().setAutoUploadScreenShot(true, true, new ScreenShotModel.Listener() {

                                });
                                UserPrefs.saveEnableAutoUploadScreenShot(true);
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                List<Object> objectList = new ArrayList<>();
                                objectList.add(filePath);
                                MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
                            }
                        },
                        false,
                        false).show();
            }
        }
    }

    /**
     * 显式设置这次跳转允许重复点击
     */
    public void disableDuplicateCheckOnce() {
        lastStartTimeInMs[0] = 0;
    }

    /**
     * Only the latest listener is kept, so a second checkPermission before the first result
     * arrives replaces it.
     */
    private PermissionListener permissionListener = null;

    protected void checkPermission(final int requestCode,
                                   @NonNull PermissionListener permissionListener,
                                   @NonNull String... permissions) {
        this.permissionListener = permissionListener;
        // When hasPermission reports the permissions as granted, onSucceed is called at once with
        // every requested permission. Otherwise the system request starts and the answer comes
        // back through onRequestPermissionsResult.
        if (PermissionUtil.hasPermission(this, permissions)) {
            List<String> grantedList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                grantedList.add(permissions[i]);
            }
            permissionListener.onSucceed(requestCode, grantedList);
        } else {
            PermissionUtil.requestPermissions(this, requestCode, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are dropped if no listener has been stored. The listener stays in place after it
        // is used.
        if (permissionListener != null) {
            //将requestCode、permissions、grantResults传递给监听者
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
        }

    }


}
