/*
 * Base activity that gives every screen extending it a portrait lock, a title bar whose back
 * button finishes, Countly session calls, slide transitions and a LeakCanary watch on destroy.
 * onStop records in RuntimeConfig.UNLOCKTIME whether the app has left the foreground, and onResume
 * reads that value to decide whether to open the gesture unlock screen. While resumed, the
 * activity is registered for screenshot callbacks. The screenshot method handles them by uploading
 * the file, or by asking once about auto-upload. Starts of the same target within 900 ms are
 * dropped through UIutils.isDuplicateStart and a shared timestamp array.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SmartBarUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

public class MelveNixFragmentActivity extends BaseFragmentActivity implements ScreenShotModel.IScreenShotCallback {
    protected TitleBar mTitleBar;
    protected String prePageTitle = null;
    protected boolean isShowSmartBar = false;
    private String lastStartActivityName;
    /**
     * One-element array so UIutils.isDuplicateStart can update the last accepted start time in
     * place. lastStartActivityName holds the class name of that accepted start.
     */
    private long[] lastStartTimeInMs = new long[]{0};

    // 设置是否Activity默认纵向
    private boolean bCustomizeOrientation = false;

    /**
     * The flag is only read in onCreate, so it must be set before this class's onCreate runs.
     * Setting it afterwards leaves the portrait request already made.
     */
    public void setCustomizeOrientation(boolean bCustomizeOrientation) {
        this.bCustomizeOrientation = bCustomizeOrientation;
    }

    /**
     * Looks up the view with id titlebar in the given activity. If it is absent, nothing is
     * configured and mTitleBar stays null. A failure in setSupportActionBar is swallowed so that
     * initTitleBar still sets up the bar.
     */
    protected void initActionBar(Activity activity) {
        mTitleBar = (TitleBar) activity.findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            try {
                setSupportActionBar(mTitleBar);
            } catch (Throwable t) {
                //ignore
            }
            initTitleBar();
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with Countly onStop in onStop, so the analytics session follows the visible
        // lifetime.
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
        // Unregistering here and registering in onResume means only the resumed activity receives
        // screenshot callbacks.
        ScreenShotModel.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the background status icon that onStop shows, once a screen of this class is
        // back in front.
        NotificationManagerUtil.cancelIconOnStatus();
        Utils.cancelGestureTimer();
        // Opens the gesture unlock screen when this screen allows it, the lock is on, and
        // UNLOCKTIME is either at or above Utils.UNLOCKDURATIONTIME or not positive. After a move
        // to the background, onStop leaves the value at UNLOCKDURATIONTIME - 1, which alone meets
        // neither bound. Whether a later resume locks therefore depends on what next changes
        // UNLOCKTIME, such as the countdown started there.
        if (enableUnlock() && AppPrefs.islock()
                && (RuntimeConfig.UNLOCKTIME >= Utils.UNLOCKDURATIONTIME || RuntimeConfig.UNLOCKTIME <= 0)
                ) {
            Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
            startActivity(intent);
        }
        ScreenShotModel.getInstance().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // When this check returns false, the lock countdown is armed and the status icon and badge
        // are updated; otherwise only UNLOCKTIME is reset.
        boolean isClientTop = ActivityIntentTools.isClientTopActivy(this);
        if (enableUnlock() && !isClientTop) {
            // Set one below the threshold, so the onResume check sees a value just short of
            // UNLOCKDURATIONTIME. Any earlier timer is cancelled before a new countdown starts
            // from that value.
            RuntimeConfig.UNLOCKTIME = Utils.UNLOCKDURATIONTIME - 1;
            Utils.cancelGestureTimer();
            Utils.startGestureCountDuration(RuntimeConfig.UNLOCKTIME);
        } else {
            // Reached both by a screen with unlock disabled and by a stop while the app is still
            // on top.
            RuntimeConfig.UNLOCKTIME = 200;
        }
        if (!isClientTop) {
            if (enableShowOnStatus()) {
                NotificationManagerUtil.showIconOnStatus(this, getIntent());
            }
            // The launcher badge shows the unread message count, narrowed to int.
            ShortcutBadger.with(this.getApplicationContext()).count((int) RuntimeConfig.getUnreadMessage());
        }
        Countly.sharedInstance().onStop();
    }

    @Override
    public void finish() {
        // Hides the input method before finishing. The left-in, right-out animation mirrors the
        // right-in, left-out one used when starting.
        ActivityUtils.hideInputManager(this);
        super.finish();
        overridePendingTransition(com.melvenix.client.R.anim.in_from_left, com.melvenix.client.R.anim.out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认纵向显示，若需要适配横向应用设置自定义setCustomizeOrientation(true);
        if (!bCustomizeOrientation) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!isShowSmartBar) {
            SmartBarUtils.hide(getWindow().getDecorView());
        }
        Countly.sharedInstance();
        Countly.onCreate(this);
    }


    protected void initTitleBar() {
        mTitleBar.setBtnStyleDark(true);
        // prePageTitle defaults to the nav_back string and is replaced by a non-empty
        // BUNDLE_TITLEBAR_TITLE extra from the starting intent. The left button shows only the
        // back icon, with empty text.
        prePageTitle = getString(R.string.nav_back);
        if (getIntent() != null) {
            String fromPageTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(fromPageTitle)) {
                prePageTitle = fromPageTitle;
            }
        }
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("");
        // The back button calls finish, so keyboard hiding and the exit animation apply.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MelveNixFragmentActivity.this.finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /*
    * 是否需要解锁，页面不需要解锁时重写，default true
    * */
    protected boolean enableUnlock() {
        return true;
    }

    /*
     * 是否需要显示在状态栏，界面不需要进入后台显示notification icon时重写，default true
     * */
    protected boolean enableShowOnStatus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = MelvenixApplication.getRefWatcher(this);
        // The destroyed activity is handed to the application's RefWatcher, so LeakCanary can
        // report it if it is not garbage collected.
        refWatcher.watch(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Intents without an explicit component skip the duplicate check. Example: starts of one
        // class at 1000 ms and then 1500 ms return early on the second, since 500 < 900, and the
        // stamp stays at 1000. A third start at 2000 ms is accepted and restamps. A start of a
        // different class is always accepted and recorded.
        ComponentName cm = intent.getComponent();
        if (cm != null) {
            String className = cm.getClassName();
            if (UIutils.isDuplicateStart(lastStartTimeInMs, TextUtils.equals(className, lastStartActivityName))) {
                return;
            }
            lastStartActivityName = className;
        }
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(com.melvenix.client.R.anim.in_from_right, com.melvenix.client.R.anim.out_to_left);
    }

    public void startActivityNoTransition(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * 自定义进入和退出动画，参数为两种不同的动画id
     *
     * @param anim_in_id
     * @param anim_out_id
     */
    public void finish(int anim_in_id, int anim_out_id) {
        // Unlike finish(), this overload does not hide the input method.
        super.finish();
        overridePendingTransition(anim_in_id, anim_out_id);
    }

    /**
     * 使用自定义动画启动Activity并等待结果
     *
     * @param intent
     * @param requestCode
     * @param anim_in_id
     * @param anim_out_id
     */
    public void startActivityForResult(Intent intent, int requestCode,
                                       int anim_in_id, int anim_out_id) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(anim_in_id, anim_out_id);
    }

    /**
     * 使用自定义动画启动Activity
     *
     * @param intent
     * @param anim_in_id
     * @param anim_out_id
     */
    public void startActivity(Intent intent, int anim_in_id, int anim_out_id) {
        super.startActivity(intent);
        overridePendingTransition(anim_in_id, anim_out_id);
    }

    @Override
    public void screenshot(final String filePath) {
        // With auto-upload on, the file path is sent at once as a one-item list. Otherwise a
        // two-button prompt appears only until the tip has been recorded as shown. After that,
        // screenshots taken with auto-upload off are ignored.
        if (UserPrefs.isEnableAutoUploadScreenshot()) {
            List<Object> objectList = new ArrayList<>();
            objectList.add(filePath);
            MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
        } else {
            if (!UserPrefs.isAutoUploadScreenShotTip()) {

                Dialog dialog = DialogFactory.showMyDialog2Btn(this,
                        null,
                        getString(com.melvenix.client.R.string.setting_auto_upload_screenshot_tip_content),
                        getString(com.melvenix.client.R.string.setting_auto_upload_screenshot_tip_btn_left),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                // The left button records the tip as shown and turns auto-upload
                                // off through ScreenShotModel. Its result callbacks are empty.
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                ScreenShotModel.getInstance().setAutoUploadScreenShot(false, true, new ScreenShotModel.Listener() {
                                    @Override
                                    public void success() {

                                    }

                                    @Override
                                    public void fail(String error) {
                                    }
                                });
                            }
                        },
                        getString(com.melvenix.client.R.string.setting_auto_upload_screenshot_tip_btn_right),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                // The right button turns auto-upload on in ScreenShotModel and
                                // UserPrefs, records the tip as shown, then uploads the screenshot
                                // that raised this prompt.
                                ScreenShotModel.getInstance().setAutoUploadScreenShot(true, true, new ScreenShotModel.Listener() {
                                    @Override
                                    public void success() {

                                    }

                                    @Override
                                    public void fail(String error) {

                                    }
                                });
                                UserPrefs.saveEnableAutoUploadScreenShot(true);
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                List<Object> objectList = new ArrayList<>();
                                objectList.add(filePath);
                                MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
                            }
                        },
                        false,
                        false);

                // The dialog is shown only if the factory returned one.
                if (null != dialog) dialog.show();
            }
        }
    }

    public void disableDuplicateCheckOnce() {
        // Zeroing makes currentTimeMillis minus 0 far above 900, so the next start passes
        // isDuplicateStart even for the same class. That accepted start then restamps the slot.
        lastStartTimeInMs[0] = 0;
    }
}
