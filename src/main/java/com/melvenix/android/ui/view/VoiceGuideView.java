/*
 * Shows a guided overlay that steps through four states as the user taps two avatars. refreshUI
 * sets the tips, pointers, rings, buttons and images for each state. An endless 0–1 ValueAnimator
 * from nineoldandroids feeds both CircleProgressView rings, and one bouncing TranslateAnimation
 * drives the pointers. The view starts hidden; show() starts the animations and slides it in, and
 * close() stops them, hides it and notifies the DismissListener. The state survives close(), so
 * show() redraws whichever step was last reached.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.nineoldandroids.animation.ValueAnimator;

public class VoiceGuideView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private CircleProgressView mCircleProgressView1;
    private CircleProgressView mCircleProgressView2;
    private TextView mTipTv1;
    private TextView mTipTv2;
    private TextView mAgainTv;
    private TextView mOkTv;
    private View mViewSpace1;
    private View mViewSpace2;
    private View mViewSpace3;
    private ImageView mAvatar1;
    private ImageView mAvatar2;
    private ImageView mPointer1;
    private ImageView mPointer2;
    private RelativeLayout mPersonRl1;
    private RelativeLayout mPersonRl2;
    private ValueAnimator mProgressAnimator;
    /**
     * Current step. It is not reset by close(), so reopening the guide resumes here.
     */
    private State mCurrentState;
    /**
     * One instance shared by both pointers.
     */
    private Animation mTranslateAm;
    private DismissListener mDismissListener;

    /**
     * Transitions: the first avatar moves 1→2 and 3→4, the second avatar moves 2→3, and 'again'
     * returns to 1 from any step.
     */
    private enum State {
        STATE_1,
        STATE_2,
        STATE_3,
        STATE_4
    }

    public VoiceGuideView(Context context) {
        super(context);
        init(context);
    }

    public VoiceGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. It inflates the layout into this view, wires clicks and
     * builds both animations, leaving the view GONE at step 1.
     */
    private void init(Context context) {
        mContext = context;
        mCurrentState = State.STATE_1;
        LayoutInflater.from(context)
                .inflate(R.layout.voice_guide_layout, this, true);
        mPersonRl1 = findViewById(R.id.rl_person1);
        mPersonRl2 = findViewById(R.id.rl_person2);
        mViewSpace1 = findViewById(R.id.v_space1);
        mViewSpace2 = findViewById(R.id.v_space2);
        mViewSpace3 = findViewById(R.id.v_space3);
        mTipTv1 = findViewById(R.id.tv_tip1);
        mTipTv2 = findViewById(R.id.tv_tip2);
        mAgainTv = findViewById(R.id.tv_tip_again);
        mOkTv = findViewById(R.id.tv_tip_ok);
        mAvatar1 = findViewById(R.id.iv_avatar1);
        mAvatar2 = findViewById(R.id.iv_avatar2);
        mPointer1 = findViewById(R.id.iv_pointer1);
        mPointer2 = findViewById(R.id.iv_pointer2);

        int screenWidth = DensityUtil.getScreenWidth(context);
        // The three spacers share the screen width left after two blocks of
        // DensityUtil.dip2px(context, 70). If that returns 210 on a 1080 px screen, each spacer
        // gets (1080 − 420) / 3 = 220. The widths are set before the first layout pass.
        int chatSpaceWidth = (screenWidth - DensityUtil.dip2px(context, 70) * 2) / 3;

        mViewSpace1.getLayoutParams().width = chatSpaceWidth;
        mViewSpace2.getLayoutParams().width = chatSpaceWidth;
        mViewSpace3.getLayoutParams().width = chatSpaceWidth;

        mCircleProgressView1 = findViewById(R.id.cpv_avatar1);
        mCircleProgressView2 = findViewById(R.id.cpv_avatar2);
        mAvatar1.setOnClickListener(this);
        mAvatar2.setOnClickListener(this);
        mAgainTv.setOnClickListener(this);
        findViewById(R.id.im_close).setOnClickListener(this);
        mOkTv.setOnClickListener(this);

        // x 不移动，y 在 -4 与 8 之间往返
        mTranslateAm = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -4,
                Animation.ABSOLUTE, 8);
        // Repeats forever in reverse: one 250 ms pass moves the pointer one way and the next moves
        // it back.
        mTranslateAm.setRepeatCount(Animation.INFINITE);
        mTranslateAm.setRepeatMode(Animation.REVERSE);
        mTranslateAm.setDuration(250);

        // This runs 0 to 1 and back every 350 ms, without end, and feeds both rings as a volume
        // level while the guide is shown. close() cancels it, as does detaching the view.
        mProgressAnimator = new ValueAnimator();
        mProgressAnimator.setDuration(350L);
        mProgressAnimator.setFloatValues(0f, 1f);
        mProgressAnimator.setStartDelay(0L);
        mProgressAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                refreshVolume((float) animation.getAnimatedValue());
            }
        });

        setVisibility(View.GONE);
    }

    /**
     * Starts the animations, slides the view in, and then lets refreshUI restart or clear each
     * pointer's bounce to match the step, so a pointer hidden in that step is left still.
     */
    public void show() {
        mProgressAnimator.start();
        mPointer1.startAnimation(mTranslateAm);
        mPointer2.startAnimation(mTranslateAm);
        startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top_in));
        setVisibility(View.VISIBLE);
        refreshUI(mCurrentState);
    }

    /**
     * Notifies the dismiss listener synchronously after hiding. The current step is kept.
     */
    public void close() {
        mProgressAnimator.cancel();
        startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top_out));
        setVisibility(View.GONE);
        mPointer1.clearAnimation();
        mPointer2.clearAnimation();
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animator that onDetachedFromWindow cancelled if the view returns while
        // shown. The isStarted check avoids starting it twice.
        if (getVisibility() == View.VISIBLE && !mProgressAnimator.isStarted()) {
            mProgressAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super so that no further volume updates reach the rings.
        mProgressAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Called on each animator frame with a value in 0–1. Each call builds new RingData for both
     * rings, with fixed first two arguments and only the volume changing.
     */
    private void refreshVolume(float volume) {
        mCircleProgressView1.refreshDrawData(new CircleProgressView.RingData(60, 80, volume));
        mCircleProgressView2.refreshDrawData(new CircleProgressView.RingData(10, 30, volume));
    }

    /**
     * Sets the visibility of every tip, pointer, ring and button for the step. Only steps 1 and 4
     * change the bottom alignment rules, so steps 2 and 3 keep those from step 1.
     */
    private void refreshUI(State state) {
        switch (state) {
            case STATE_1: {
                // Step 1 shows tip 1 and bouncing pointer 1, hides both rings, and pins both
                // person blocks to the parent bottom.
                mTipTv1.setVisibility(View.VISIBLE);
                mTipTv1.setText(R.string.voicemeeting_tip_xxxhandup);
                mTipTv2.setVisibility(View.INVISIBLE);
                mPointer1.setVisibility(View.VISIBLE);
                mPointer1.startAnimation(mTranslateAm);
                mPointer2.setVisibility(View.INVISIBLE);
                mPointer2.clearAnimation();
                mCircleProgressView1.setVisibility(View.INVISIBLE);
                mCircleProgressView2.setVisibility(View.INVISIBLE);
                mAgainTv.setVisibility(View.GONE);
                mOkTv.setVisibility(View.GONE);
                mAvatar1.setImageResource(R.drawable.agora_female_handup);
                mAvatar2.setImageResource(R.drawable.agora_male_mute);
                RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) mPersonRl1.getLayoutParams();
                rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mPersonRl1.setLayoutParams(rl1);
                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) mPersonRl2.getLayoutParams();
                rl2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mPersonRl2.setLayoutParams(rl2);
                break;
            }
            case STATE_2: {
                // Step 2 swaps tip 1 and pointer 1 for tip 2 and pointer 2 and shows only the
                // first ring. Tip 2's text comes from the layout.
                mTipTv2.setVisibility(View.VISIBLE);
                mTipTv1.setVisibility(View.INVISIBLE);
                mPointer1.setVisibility(View.INVISIBLE);
                mPointer1.clearAnimation();
                mPointer2.setVisibility(View.VISIBLE);
                mPointer2.startAnimation(mTranslateAm);
                mCircleProgressView1.setVisibility(View.VISIBLE);
                mCircleProgressView2.setVisibility(View.INVISIBLE);
                mAgainTv.setVisibility(View.GONE);
                mOkTv.setVisibility(View.GONE);
                mAvatar1.setImageResource(R.drawable.agora_female_speak);
                mAvatar2.setImageResource(R.drawable.agora_male_mute);
                break;
            }
            case STATE_3: {
                // Step 3 brings back tip 1 with its second text and pointer 1, and shows both
                // rings.
                mTipTv1.setVisibility(View.VISIBLE);
                mTipTv1.setText(R.string.voicemeeting_tip_xxxnoise);
                mTipTv2.setVisibility(View.INVISIBLE);
                mPointer1.setVisibility(View.VISIBLE);
                mPointer1.startAnimation(mTranslateAm);
                mPointer2.setVisibility(View.INVISIBLE);
                mPointer2.clearAnimation();
                mCircleProgressView1.setVisibility(View.VISIBLE);
                mCircleProgressView2.setVisibility(View.VISIBLE);
                mAgainTv.setVisibility(View.GONE);
                mOkTv.setVisibility(View.GONE);
                mAvatar1.setImageResource(R.drawable.agora_female_speak);
                mAvatar2.setImageResource(R.drawable.agora_male_speak);
                break;
            }
            case STATE_4: {
                // The last step has no tips or pointers, shows only the second ring, and adds the
                // 'again' and 'OK' buttons.
                mTipTv1.setVisibility(View.INVISIBLE);
                mTipTv2.setVisibility(View.INVISIBLE);
                mPointer1.setVisibility(View.INVISIBLE);
                mPointer1.clearAnimation();
                mPointer2.setVisibility(View.INVISIBLE);
                mPointer2.clearAnimation();
                mCircleProgressView1.setVisibility(View.INVISIBLE);
                mCircleProgressView2.setVisibility(View.VISIBLE);
                mAgainTv.setVisibility(View.VISIBLE);
                mOkTv.setVisibility(View.VISIBLE);
                mAvatar1.setImageResource(R.drawable.agora_female_mute);
                mAvatar2.setImageResource(R.drawable.agora_male_speak);
                RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) mPersonRl1.getLayoutParams();
                // addRule with 0 removes the ALIGN_PARENT_BOTTOM rule set in step 1, and
                // setLayoutParams applies the change.
                rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                mPersonRl1.setLayoutParams(rl1);
                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) mPersonRl2.getLayoutParams();
                rl2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                mPersonRl2.setLayoutParams(rl2);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A click that does not match the current step, such as the second avatar in step 1, is
        // ignored.
        switch (v.getId()) {
            case R.id.iv_avatar1: {
                if (State.STATE_1 == mCurrentState) {
                    mCurrentState = State.STATE_2;
                    refreshUI(mCurrentState);
                } else if (State.STATE_3 == mCurrentState) {
                    mCurrentState = State.STATE_4;
                    refreshUI(mCurrentState);
                }
                break;
            }
            case R.id.tv_tip_again: {
                mCurrentState = State.STATE_1;
                refreshUI(mCurrentState);
                break;
            }
            case R.id.tv_tip_ok:
            // OK and the close button both close the guide without resetting the step.
            case R.id.im_close: {
                close();
                break;
            }
            case R.id.iv_avatar2: {
                if (State.STATE_2 == mCurrentState) {
                    mCurrentState = State.STATE_3;
                    refreshUI(mCurrentState);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Holds one listener: each call replaces the previous one, and null stops notification.
     */
    public void setOnDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
