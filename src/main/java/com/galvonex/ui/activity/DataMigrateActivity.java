/*
 * Runs a database migration on a background thread while showing an animated percentage, then
 * hands control to StartActivity with an optional follow-up intent. start() launches it from the
 * application context as a fresh task. The bar first animates 0 to 75 over a fixed time regardless
 * of real progress. On success, the main thread restarts the same animator from its current value
 * to 100, and the animation's end calls upgradeDone. On failure, upgradeDone is called directly
 * and logs the user out. The back key is ignored throughout.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.client.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.YZJLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataMigrateActivity extends KDBaseActivity {
    private static final String TAG = DataMigrateActivity.class.getSimpleName();
    private TextView progressTextView; //进度提示
    private ProgressBar progressBar; //进度条
    /**
     * Serves as both the bar's maximum and the final animation value, so the displayed percent
     * equals the progress.
     */
    private static final int PROGRESS_MAX = 100;
    private ValueAnimator valueAnimator;
    private ValueAnimator.AnimatorUpdateListener valueUpdateListener;
    /**
     * Written by the worker thread after migrate() returns, and read in upgradeDone to choose
     * between logging out and continuing normally.
     */
    private boolean upgradeSuccess;

    /**
     * nextIntent may be null; when given it is stored as the "nextIntent" extra and later passed
     * unchanged to StartActivity.start.
     */
    public static void start(@Nullable Intent nextIntent) {
        Intent intent = new Intent(MelvenixApplication.getContext(), DataMigrateActivity.class);
        if (nextIntent != null) {
            intent.putExtra("nextIntent", nextIntent);
        }
        // NEW_TASK is needed because the launch uses the application context; on API 11+,
        // CLEAR_TASK also removes the activities already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 11) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        MelvenixApplication.getContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_migrate);
        initViews();
        startUpgrade();
    }

    //开始进行数据库升级
    private void startUpgrade() {
        //升级开始显示进度条
        valueAnimator = ValueAnimator.ofInt(0, 75);
        // This phase is timed, not measured: it reaches 75 after 10000 ms and stays there if
        // migration takes longer.
        valueAnimator.setDuration(10000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(getValueUpdateListener());
        valueAnimator.start();

        // A single-thread executor runs the one migration task; shutdown() right after execute
        // still lets that task finish.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                upgradeSuccess = DatabaseMigrateUtils.migrate();
                // A failed migration skips the closing animation and goes straight to upgradeDone.
                if (!upgradeSuccess) {
                    upgradeDone();
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Continues from the bar's current value; for example, if the bar shows
                        // 40, the second phase runs 40 to 100 over 2000 ms instead of jumping.
                        int completeValue = (Integer) valueAnimator.getAnimatedValue();
                        valueAnimator.cancel();
                        // Listeners are cleared before the shared update listener is re-added, so
                        // it is not registered twice. The end listener is added after cancel(), so
                        // cancelling the first phase cannot trigger upgradeDone.
                        valueAnimator.removeAllUpdateListeners();
                        valueAnimator.setIntValues(completeValue, PROGRESS_MAX);
                        valueAnimator.setDuration(2000);
                        valueAnimator.setInterpolator(new AccelerateInterpolator());
                        valueAnimator.addUpdateListener(getValueUpdateListener());
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                upgradeDone();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        valueAnimator.start();
                    }
                });
            }
        });
        executorService.shutdown();
    }

    private void updateProgressText() {
        int progress = progressBar.getProgress();
        // With PROGRESS_MAX at 100 this is the identity; for example, progress 37 displays
        // "（37%）".
        int percent = progress * 100 / PROGRESS_MAX;
        String tag = "（";
        progressTextView.setText(tag + percent + "%）");
        progressTextView.setVisibility(View.VISIBLE);
    }

    private ValueAnimator.AnimatorUpdateListener getValueUpdateListener() {
        // Created lazily once and reused by both animation phases and both addUpdateListener
        // calls.
        if (valueUpdateListener == null) {
            valueUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(animatedValue);
                    updateProgressText();
                }
            };
        }

        return valueUpdateListener;
    }


    private void initViews() {
        progressTextView = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        progressBar.setMax(PROGRESS_MAX);
        progressBar.setProgress(0);
    }

    private void upgradeDone() {
        if (upgradeSuccess) {
            YZJLog.t(TAG);
            YZJLog.i("数据库升级成功");
        } else {
            YZJLog.t(TAG);
            YZJLog.i("数据库升级失败，退出登录");
        }
        // Logout happens before StartActivity is launched, so the next screen starts without the
        // old session.
        if (!upgradeSuccess) {
            //退出登录
            UserManager.logoutUser(this);
        }
        // Null when start() was called without a follow-up intent.
        Intent nextIntent = (Intent) getIntent().getParcelableExtra("nextIntent");
        StartActivity.start(nextIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so migration cannot be interrupted by leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //升级过程中屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //升级过程中屏蔽返回键
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animator and drops its listeners so no further updates reach the progress
        // views after the activity is destroyed.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator = null;
        }
    }
}
