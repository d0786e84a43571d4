/*
 * Shows the gesture unlock screen: the user's portrait and name, a pattern grid, and a
 * forgot-pattern link. Each finished pattern goes to LockPatternUtils for checking. A match, with
 * the stored key file present, clears the saved failure count and finishes the activity. A miss
 * raises the count kept in AppPrefs and shows how many tries are left. Running out of tries, or
 * confirming the forgot link, turns off the lock and the gesture setting, resets the count and
 * hands off to RegisterFlowUtil to remove the device and log out, while Back sends the user to the
 * home screen instead of past the lock.
 */
package com.melvenix.android.unlockgesture;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.MyDialogBtnEdit;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.account.util.RegisterFlowUtil;

import java.io.File;
import java.util.List;

/**
 * 手势密码解锁主页
 */
public class UnlockGesturePasswordActivity extends MelveNixFragmentActivity {
    /**
     * The default local file name for storing the password.
     */
    private static final String LOCK_PATTERN_FILE = "gesture.key";
    /**
     * The preference that keeps the count of wrong patterns, so that a new instance of this
     * screen goes on from it.
     */
    private static final String FAILED_ATTEMPTS_KEY = "gestureFailedAttempts";
    // 加载账号信息
    private TextView tv_wrongpwd;
    // 忘记密码
    private TextView tv_forgetpwd;
    // 绘制手势密码View
    private LockPatternView mLockPatternView;
    /**
     * Read from AppPrefs when the instance is built, so misses made in an earlier instance still
     * count; it is written back after each miss and reset to 0 in prefs on success or when the
     * lock is dropped.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = AppPrefs.getIntValue(FAILED_ATTEMPTS_KEY, 0);
    // 解锁手势密码错误动画
    private Animation mShakeAnim;
    // 计数器
    public static int COUNTDOWNTIME = 30000;
    private CountDownTimer mCountdownTimer = null;
    // 手势错误提示文案
    private TextView mHeadTextView;
    private MyDialogBtnEdit forgetPwddialog = null;
    private String strPwd;
    private String mPhone;
    private String action = "";
    private Bundle extra = new Bundle();
    private TimerUtils timer;
    public static final String REGISTER_FROMWHERE = "from_register";
    public static final String MOBILE_PHONE_NUMBER = "mPhone";
    public static final String MOBILE_PHONE_ACTION = "action";
    private ImageView user_portrait;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.gesturepassword_unlock);
        user_portrait = (ImageView) findViewById(R.id.gesturepwd_user_im);
        mLockPatternView = (LockPatternView) this
                .findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView
                .setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_wrongpwd_tv);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        // initViews must run before initEvent, which sets a listener on tv_forgetpwd and text on
        // tv_wrongpwd; in the other order both fields would still be null.
        initViews();
        initEvent();
    }

    public void initEvent() {
        tv_forgetpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUpdateTitleDialog();

            }
        });
        String url = UserPrefs.getUser().profileImageUrl;
        // The portrait URL is resized to 180 before loading, with common_img_people passed as the
        // default image.
        url = ImageLoaderUtils.getResizeUrl(url, 180);
        ImageLoaderUtils.displayImage(this, url, user_portrait, R.drawable.common_img_people, false, 12);

        // Despite its name, this view shows the current user's name taken from Me.
        tv_wrongpwd.setText(Me.get().name);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 初始化控件
     */
    public void initViews() {
        tv_forgetpwd = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
        tv_wrongpwd = (TextView) findViewById(R.id.gesturepwd_username_tv);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer may never have been created, hence the null check.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }

    /**
     * 关闭解锁页面并记录解锁时间
     */
    @Override
    public void finish() {
        // Set on every finish, including the successful unlock path in onPatternDetected.
        RuntimeConfig.UNLOCKTIME = 200;

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 返回键时回到系统桌面
            Intent intent_back = new Intent(Intent.ACTION_MAIN);
            intent_back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_back.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent_back);
            // Returning true consumes Back, so this activity is not closed and the lock stays in
            // place behind the home screen.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * 忘记手势密码对话框
     */
    private void showUpdateTitleDialog() {
        // Cancel does nothing. Confirm clears the lock flags, the saved failure count and the
        // gesture setting, then asks RegisterFlowUtil to remove the device and log out. The two
        // trailing flags are true here, unlike in showFindBackDialog.
        DialogFactory.showMyDialog2Btn(this, com.melvenix.android.util.AndroidUtils.s(R.string.gesture_password_12),
                com.melvenix.android.util.AndroidUtils.s(R.string.gesture_password_11),
                com.melvenix.android.util.AndroidUtils.s(R.string.btn_dialog_cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View viewBtn) {
                    }
                }, com.melvenix.android.util.AndroidUtils.s(R.string.gesture_password_13), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        AppPrefs.setIslock(false);
                        AppPrefs.setIsLostlock(true);
                        AppPrefs.putIntValue(FAILED_ATTEMPTS_KEY, 0);
                        UserPrefs.saveEnableGesture(false);
                        RegisterFlowUtil.getInstance().removeDeviceThenLogout(UnlockGesturePasswordActivity.this);
                    }
                }, true, true);
    }

    /**
     * Reached when tries run out. Unlike the forgot path, the lock state is cleared and
     * EmotionDataManager is reset at once, before the dialog appears. The dialog has only one
     * button, which leads to device removal and logout, and both of its trailing flags are false.
     */
    private void showFindBackDialog() {
        AppPrefs.setIslock(false);
        AppPrefs.setIsLostlock(true);
        AppPrefs.putIntValue(FAILED_ATTEMPTS_KEY, 0);
        UserPrefs.saveEnableGesture(false);
        EmotionDataManager.getInstance().reset();
        DialogFactory.showMyDialog1Btn(UnlockGesturePasswordActivity.this, com.melvenix.android.util.AndroidUtils.s(R.string.gesture_password_14), com.melvenix.android.util.AndroidUtils.s(R.string.gesture_password_10),
                com.melvenix.android.util.AndroidUtils.s(R.string.gesture_password_13), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View Btn) {
                        RegisterFlowUtil.getInstance().removeDeviceThenLogout(UnlockGesturePasswordActivity.this);
                    }
                }, false, false);
    }

    /**
     * onPatternStart and onPatternCleared remove any pending post of this runnable, so a queued
     * clear cannot wipe a pattern the user is drawing.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };



    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Drops any queued clear before the new drawing begins; patternInProgress is an empty
            // hook.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                // The check is done by LockPatternUtils; this method only reacts to its true or
                // false result.
                if (LockPatternUtils.getInstance(UnlockGesturePasswordActivity.this).checkPattern(pattern)) {
                    // 判断手势密码文件是否存在
                    String dataSystemDirectory = getFilesDir().getAbsolutePath();

                    File unlock_file = new File(dataSystemDirectory, LOCK_PATTERN_FILE);
                    // Success needs both a matching pattern and gesture.key in the app's files
                    // directory. Without the file the grid is cleared and disabled, leaving only
                    // the forgot link or Back.
                    if (unlock_file.exists()) {
                        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                        AppPrefs.putIntValue(FAILED_ATTEMPTS_KEY, 0);
                        UnlockGesturePasswordActivity.this.finish();
                    } else {
                        // 手势密码文件被删除,应该不存在这种情况
                        mLockPatternView.clearPattern();
                        mLockPatternView.setEnabled(false);
                    }
                } else {
                    // 手势密码错误
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                    // The new count is saved at once, so it survives this instance being destroyed
                    // before the next try.
                    mFailedPatternAttemptsSinceLastTimeout++;
                    AppPrefs.putIntValue(FAILED_ATTEMPTS_KEY, mFailedPatternAttemptsSinceLastTimeout);

                    // Remaining tries are 5 minus failures so far: after 3 wrong patterns it shows
                    // 2, and the 5th wrong pattern gives 0. The counter is saved, so a new
                    // instance of this activity goes on from it until the pattern is right or the
                    // lock is cleared.
                    int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                    // From the sixth miss on, retry is negative and neither branch runs, so only
                    // the Wrong display mode marks the miss.
                    if (retry >= 0) {
                        if (retry == 0) {
                            // 手势密码错误次数达到上限,关闭手势密码,重新登录
                            showFindBackDialog();
                        } else {
                            // 显示剩余次数
                            mHeadTextView.setText(AndroidUtils.s(R.string.gesture_password_15, retry));
                            // Text, colour and shake are applied together each time, so repeated
                            // misses replay the shake animation.
                            mHeadTextView.setTextColor(getResources().getColor(R.color.unlock_tv_wrongpwd));
                            mHeadTextView.startAnimation(mShakeAnim);
                        }
                    }
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        // Called from onPatternStart; it has no body.
        private void patternInProgress() {
        }
    };

    @Override
    protected boolean enableUnlock() {
        // Overrides the base class hook and returns false for this screen.
        return false;
    }

    @Override
    protected void initTitleBar() {
        // Only defers to the base title bar setup.
        super.initTitleBar();
    }
}
