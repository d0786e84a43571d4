package com.galvonex.ui.todonoticenew.model;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 待办item完成时的背景动画：缩小、放大出对勾背景、对勾背景缩小、折叠
 */
public class TodoNoticeAnimationModel {

    private static final long DURATION = 200;

    private static void start(View view, Animation animation, Animation.AnimationListener listener) {
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        view.clearAnimation();
        view.startAnimation(animation);
    }

    // 背景缩小消失
    public static void scaleBgDisappearAnimation(View view, Animation.AnimationListener listener) {
        start(view, new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), listener);
    }

    // 背景放大出现
    public static void scaleBgAppearAnimation(View view, Animation.AnimationListener listener) {
        start(view, new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), listener);
    }

    // 对勾背景缩小淡出
    public static void tickBgDisappearAnimation(View view, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0.5f));
        start(view, set, listener);
    }

    // 整行向上折叠
    public static void foldBgDisappearAnimation(View view, Animation.AnimationListener listener) {
        start(view, new ScaleAnimation(1f, 1f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f), listener);
    }
}
