/*
 * Drives a WaveView with property animators: three looping horizontal shifts, an instant water
 * level and a one-time amplitude ramp, all started together. The constructor builds the set once,
 * start shows the wave and runs the set, and cancel ends it. ObjectAnimator finds the setters by
 * property name, so WaveView needs float setters for waveShiftRatio1 to 3, waterLevelRatio and
 * amplitudeRatio.
 */
package com.galvonex.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {
    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
        initAnimation();
    }

    @SuppressLint("NewApi")
    public void start() {
        // The wave is shown before the set starts, so the first animated frames are drawn.
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    @SuppressLint("NewApi")
    private void initAnimation() {
        List<Animator> animators = new ArrayList<Animator>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim1 = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio1", 0f, 1f);
        waveShiftAnim1.setRepeatCount(ValueAnimator.INFINITE);
        // The three layers use 1500, 3000 and 3500 ms, so they drift at different speeds. Each
        // ratio runs linearly from 0 to 1 and then restarts.
        waveShiftAnim1.setDuration(1500);
        waveShiftAnim1.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim1);

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim2 = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio2", 0f, 1f);
        waveShiftAnim2.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim2.setDuration(3000);
        waveShiftAnim2.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim2);

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim3 = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio3", 0f, 1f);
        waveShiftAnim3.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim3.setDuration(3500);
        waveShiftAnim3.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim3);

        // vertical animation.
        // water level is set straight to 0.89 of WaveView.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, 0.89f);
        // A duration of 0 jumps straight to 0.89, so the decelerate interpolator has no visible
        // effect.
        waterLevelAnim.setDuration(0);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        // amplitude animation.
        // wave amplitude grows from 0 to 0.1 once.
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0f, 0.1f);
        amplitudeAnim.setRepeatCount(0);
        amplitudeAnim.setDuration(1000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        // All five animators start at once, and the infinite shifts keep the set running until
        // cancel.
        mAnimatorSet.playTogether(animators);
    }

    @SuppressLint("NewApi")
    public void cancel() {
        if (mAnimatorSet != null) {
            // end() rather than cancel() stops the set and applies the end values, so the water
            // level and amplitude finish at 0.89 and 0.1.
            mAnimatorSet.end();
        }
    }
}
