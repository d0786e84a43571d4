/*
 * Fragment-capable base activity with the same lifecycle duties as KDBaseActivity: portrait lock,
 * Countly calls, the unlock countdown and check, screenshot handling and launch throttling. It
 * also adds helpers that each wrap one fragment transaction. Unlike KDBaseActivity, it has no hook
 * for turning off the unlock, it leaves the window unchanged, it sets no launch animation, and
 * finish slides the screen back.
 */
package com.melvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.base.BaseFragmentActivity;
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
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

public class KDBaseFragmentActivity extends BaseFragmentActivity implements ScreenShotModel.IScreenShotCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Countly.sharedInstance();
        Countly.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
        ScreenShotModel.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();

        NotificationManagerUtil.cancelIconOnStatus();
        Utils.cancelGestureTimer();
        // With no enableUnlock hook, the lock applies whenever AppPrefs.islock is true and
        // UNLOCKTIME is at least UNLOCKDURATIONTIME or at most zero.
        if (AppPrefs.islock() && (RuntimeConfig.UNLOCKTIME >= Utils.UNLOCKDURATIONTIME || RuntimeConfig.UNLOCKTIME <= 0)) {
            ActivityIntentTools.gotoActivityNotFinish(this, UnlockGesturePasswordActivity.class);
        }
        ScreenShotModel.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isClientTop = ActivityIntentTools.isClientTopActivy(this);
        if (!isClientTop) {
            // Restarts the countdown one below the duration, for example 59 for a duration of 60.
            // The next onResume therefore skips the lock unless the value has since moved out of
            // range.
            RuntimeConfig.UNLOCKTIME = Utils.UNLOCKDURATIONTIME - 1;
            Utils.cancelGestureTimer();
            Utils.startGestureCountDuration(RuntimeConfig.UNLOCKTIME);

            // 显示桌面icon角标
            ShortcutBadger.with(getApplicationContext()).count((int) RuntimeConfig.getUnreadMessage());
            // 更新通知消息
            NotificationManagerUtil.showIconOnStatus(this, getIntent());
        } else {
            // Staying inside the app stores 200 without restarting the countdown.
            RuntimeConfig.UNLOCKTIME = 200;
        }
        Countly.sharedInstance().onStop();
    }

    @Override
    public void finish() {
        ActivityUtils.hideInputManager(KDBaseFragmentActivity.this);
        super.finish();
        // Called directly after super.finish, so this slide replaces the default closing
        // animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Adds f into container res with no tag and no back-stack entry, so pressing Back does not
     * remove it.
     */
    public void addAndShowFragment(Fragment f, int res) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(res, f);
        // commit schedules the transaction instead of running it at once, and throws
        // IllegalStateException if the activity state has already been saved.
        ft.commit();

    }

    /**
     * Adds f without a container, so it shows no view; the tag is how it is found later.
     */
    public void addFragment(Fragment f, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(f, tag);
        ft.commit();

    }

    /**
     * Adds the transaction to the back stack, so pressing Back removes the fragment again.
     */
    public void addAndShowFragment(int res, Fragment f, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(res, f, tag);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * With isAddBack true this matches the three-argument form; with false, the add cannot be
     * undone with Back.
     */
    public void addAndShowFragment(int res, Fragment f, String tag, boolean isAddBack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(res, f, tag);
        if (isAddBack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Null is ignored. show reveals a hidden fragment, such as one added by addFragmentThenHide.
     */
    public void showFragment(Fragment f) {
        if (f != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(f);
            ft.commit();
        }
    }

    public void removeFragment(Fragment f) {
        if (f != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(f);
            ft.commit();
        }
    }

    /**
     * Uses commitAllowingStateLoss, so it does not throw after the state is saved, but the attach
     * can be lost if the activity is later restored.
     */
    public void attach(Fragment f) {
        if (f != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.attach(f);
            ft.commitAllowingStateLoss();
        }
    }

    public void detach(Fragment f) {
        if (f != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.detach(f);
            ft.commit();
        }
    }

    /**
     * When getFragment(tag) returns a fragment, that fragment is removed in the same transaction
     * that adds f under the same tag; otherwise f is only added. The open transition and the
     * back-stack entry are each optional.
     */
    public void changeFragment(int replaceLayoutId, Fragment f, String tag, boolean addToBackStack, boolean anim) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment currentFragment = getFragment(tag);
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        ft.add(replaceLayoutId, f, tag);
        if (anim) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Adds f to replaceLayoutId already hidden, for showFragment to reveal later. It allows state
     * loss, so it still goes through after the state has been saved.
     */
    public void addFragmentThenHide(int replaceLayoutId, Fragment f, String tag) {

        if (f != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(replaceLayoutId, f, tag);
            ft.hide(f);
            ft.commitAllowingStateLoss();
        }
    }

    protected void initLayout() {

    }

    protected void initListener() {
    }

    /**
     * Launch throttle state, as in KDBaseActivity: the last allowed launch time in a one-element
     * array shared with UIutils.isDuplicateStart, and the class name of that launch.
     */
    private long[] lastStartTimeInMs = new long[]{0};
    private String lastStartActivityName;

    /**
     * Drops a repeated launch of the same explicit component when isDuplicateStart reports one.
     * Unlike KDBaseActivity, it applies no launch animation.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = MelvenixApplication.getRefWatcher(this);
        refWatcher.watch(this);
    }

    /**
     * 显式设置这次跳转允许重复点击
     */
    public void disableDuplicateCheckOnce() {
        lastStartTimeInMs[0] = 0;
    }

    /**
     * Same flow as KDBaseActivity: upload at once if auto upload is on. Otherwise ask once: the
     * right button turns upload on and sends this file, and the left button records the choice and
     * leaves upload off.
     */
    @Override
    public void screenshot(final String filePath) {
        if (UserPrefs.isEnableAutoUploadScreenshot()) {
            List<Object> objectList = new ArrayList<>();
            objectList.add(filePath);
            MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
        } else {
            if (!UserPrefs.isAutoUploadScreenShotTip()) {
                DialogFactory.showMyDialog2Btn(KDBaseFragmentActivity.this,
                        null,
                        getString(R.string.setting_auto_upload_screenshot_tip_content),
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_left),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                // Recording that the tip was shown stops the dialog from appearing
                                // on later screenshots.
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

}
