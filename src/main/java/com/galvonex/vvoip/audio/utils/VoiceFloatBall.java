/*
 * Shows a draggable floating ball with a running call timer over other apps while a group voice
 * call is active, and opens the voice call screen when it is tapped. A single lazily built
 * instance owns one inflated view and its WindowManager layout params. showFloatBall adds the view
 * and dismiss removes it, with mShow keeping the two in step so the view is not added twice.
 * onTouch drags the window with the finger and, on release, either treats the gesture as a tap or
 * animates the ball to the nearer screen edge, whose position is saved in AppPrefs and read when
 * the instance is built.
 */
package com.galvonex.vvoip.audio.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.galvonex.vvoip.audio.bean.XCallGroup;

public class VoiceFloatBall implements View.OnTouchListener {
    private static final String VOICE_TIP_INIT_POSX = "VOICE_TIP_INIT_POSX";
    private static final String VOICE_TIP_INIT_POSY = "VOICE_TIP_INIT_POSY";
    /**
     * Gap in pixels kept between the ball and the screen edge after a snap.
     */
    private static final int VOICE_PADDING_WIDTH = 8;
    /**
     * AppPrefs flag that is 0 until the one-time Xiaomi permission hint has been shown, then 1.
     */
    private static final String VOICE_TIP_FLOAT_BALL = "VOICE_TIP_FLOAT_BALL";

    /**
     * Raw pointer position of the previous touch event; each ACTION_MOVE moves the window by the
     * difference from it, not from the down position.
     */
    private float mPrePosX;
    private float mPrePoxY;
    /**
     * True while the view is attached to the WindowManager; guards addView and removeView.
     */
    private boolean mShow = false;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private final int mScreenW;
    private final int mScreenH;

    private View mWholeView;
    private ImageView mImageView;
    private TimerTextView mTimerTextView;
    private XCallGroup mXCallGroup;
    /**
     * Time and raw position of ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag or
     * long press.
     */
    private long mDownTime;
    private float mDownPosX;
    private float mDownPosY;
    /**
     * Measured width of the ball image, used by tranlateView to locate the ball's centre and the
     * right-edge target.
     */
    private final int VOICE_BALL_WIDTH;

    private VoiceFloatBall() {
        mWindowManager = (WindowManager) MelvenixApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

        // Screen size is read once here for the start position; a snap reads the width anew.
        mScreenW = mWindowManager.getDefaultDisplay().getWidth();
        mScreenH = mWindowManager.getDefaultDisplay().getHeight();
        mWholeView = View.inflate(MelvenixApplication.getContext(), R.layout.voice_meeting_tip, null);
        mTimerTextView = (TimerTextView) mWholeView.findViewById(R.id.voice_meeting_tv);
        mImageView = (ImageView) mWholeView.findViewById(R.id.voice_meeting_im);

        mWmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST, 8, PixelFormat.TRANSLUCENT);       //设置弹出框属性
        // Restores the position saved after the last snap; without one the ball starts at x equal
        // to the screen width and a quarter of the way down.
        mWmParams.x = AppPrefs.getIntValue(VOICE_TIP_INIT_POSX, mScreenW);
        mWmParams.y = AppPrefs.getIntValue(VOICE_TIP_INIT_POSY, (mScreenH / 4));
        // Top-left gravity makes x and y the window's offset from the screen's top-left corner,
        // which the drag and snap arithmetic relies on.
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The view is not attached yet, so the image is measured with unspecified specs to get its
        // natural width now.
        mImageView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        VOICE_BALL_WIDTH = mImageView.getMeasuredWidth();
    }

    private static VoiceFloatBall mInstance;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized VoiceFloatBall get() {
        if (mInstance == null)
            mInstance = new VoiceFloatBall();
        return mInstance;
    }

    public void showFloatBall(XCallGroup xCallGroup, long startTime) {
        // Ignores the call when the ball is already shown, so the view is not added twice, and
        // when the group is null or its callStatus is not 1.
        if (mShow || xCallGroup == null || 1 != xCallGroup.callStatus) {
            return;
        }
        mXCallGroup = xCallGroup;
        mShow = true;
        mWindowManager.addView(mWholeView, mWmParams);
        mTimerTextView.startRecordTime(startTime);
        mWholeView.setOnTouchListener(this);
        // Runs after the view has been added; it only prompts the user and does not stop the ball
        // from showing.
        checkFloatPermission();
    }

    private void checkFloatPermission() {
        // From Android M on, without overlay permission the user gets a toast and the overlay
        // settings screen for this package, started as a new task from the application context. On
        // older versions from Ice Cream Sandwich, Xiaomi devices get a hint once, tracked by the
        // VOICE_TIP_FLOAT_BALL flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(MelvenixApplication.getContext())) {
            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.no_float_window_permission);
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + MelvenixApplication.getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MelvenixApplication.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                long s = AppPrefs.getLongValue(VOICE_TIP_FLOAT_BALL, 0l);
                if (s == 0l) {
                    ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.open_float_window_permission);
                    AppPrefs.putLongValue(VOICE_TIP_FLOAT_BALL, 1l);
                }
            }
        }
    }

    public void dismiss() {
        // Removes the view only when it was added; mShow is cleared either way, so a later
        // showFloatBall can add it again.
        if (mShow && mWindowManager != null && mWholeView != null) {
            mWindowManager.removeView(mWholeView);
            mWholeView.setOnTouchListener(null);
            mTimerTextView.stopRecordTime();
        }
        mShow = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = event.getRawX();
                mDownPosY = event.getRawY();
                mDownTime = System.currentTimeMillis();
                // The pressed image gives feedback during the gesture; ACTION_UP restores the
                // normal one.
                mImageView.setImageResource(R.drawable.voice_float_ball_press);
                break;

            case MotionEvent.ACTION_MOVE:
                updateWindowPosition(event.getRawX() - mPrePosX, event.getRawY() - mPrePoxY);
                break;

            case MotionEvent.ACTION_UP:
                // A press held 1000 ms or longer snaps to an edge even without movement. A shorter
                // press that moved under 5 px on both axes is a tap and opens the call screen,
                // e.g. down at (100,200) and up at (103,198). Anything else was a drag and snaps.
                if (System.currentTimeMillis() - mDownTime >= 1000) {
                    tranlateView(mWmParams.x);

                } else if (Math.abs(mDownPosX - event.getRawX()) < 5 && Math.abs(mDownPosY - event.getRawY()) < 5) {
                    joinVoiceMT();

                } else {
                    tranlateView(mWmParams.x);
                }
                mImageView.setImageResource(R.drawable.voice_float_ball);
                break;
        }

        // Recorded for every action so the next ACTION_MOVE delta starts here; returning true
        // keeps the rest of the gesture coming to this listener.
        mPrePosX = event.getRawX();
        mPrePoxY = event.getRawY();
        return true;
    }

    private void updateWindowPosition(float xp, float yp) {
        if (mWholeView != null && mWmParams != null) {
            // The float deltas are added and then cast, so any fraction of a pixel is dropped on
            // each move.
            mWmParams.x = (int) (mWmParams.x + xp);
            mWmParams.y = (int) (mWmParams.y + yp);
            mWindowManager.updateViewLayout(mWholeView, mWmParams);
        }
    }

    private void tranlateView(int currentXpos) {
        ValueAnimator translateAnimator = new ValueAnimator();
        translateAnimator.setDuration(300);

        int targetXPos;
        int screenW = mWindowManager.getDefaultDisplay().getWidth();
        int VOICE_BALL_SLOP = screenW / 2;

        // x is the ball's left edge, so comparing it with half the screen minus half the ball
        // compares the ball's centre with the screen's centre. E.g. screen 1080 and ball 120 give
        // a threshold of 480: x 400 snaps to 8, and x 600 snaps to 1080 - 120 - 8 = 952.
        if (VOICE_BALL_SLOP - VOICE_BALL_WIDTH / 2 > currentXpos) {
            targetXPos = VOICE_PADDING_WIDTH;
        } else {
            targetXPos = screenW - VOICE_BALL_WIDTH - VOICE_PADDING_WIDTH;
        }

        translateAnimator.setIntValues(currentXpos, targetXPos);
        translateAnimator.setStartDelay(0);
        translateAnimator.setRepeatCount(0);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWmParams.x = (Integer) animation.getAnimatedValue();
                // The animation can still be running after dismiss, so the layout is updated only
                // while the view is attached.
                if (mShow) {
                    mWindowManager.updateViewLayout(mWholeView, mWmParams);
                }
            }
        });
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Saves the snapped position so the constructor can restore it.
                AppPrefs.putIntValue(VOICE_TIP_INIT_POSX, mWmParams.x);
                AppPrefs.putIntValue(VOICE_TIP_INIT_POSY, mWmParams.y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateAnimator.start();
    }

    private void joinVoiceMT() {
        // The call group travels as the xcallgroup extra; NEW_TASK is needed because the activity
        // is started from the application context.
        Intent intent = new Intent("com.melvenix.client.join.voice");
        intent.putExtra("xcallgroup", mXCallGroup);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MelvenixApplication.getContext().startActivity(intent);
    }
}
