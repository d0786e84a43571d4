/*
 * Static helpers that give a RelativeLayout one of four 300 ms animations and report its progress
 * to the caller's listener. The caller can use onAnimationEnd to chain the next step, such as
 * folding a row once its background has vanished.
 */
package com.galvonex.ui.todonoticenew.model;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * 待办条目处理时的动画：背景缩小消失、重新出现、对勾背景淡出、整行折叠
 */
public class TodoNoticeAnimationModel {

    /**
     * Shared by all four animations, in milliseconds.
     */
    private static final long DURATION = 300;

    /** 背景从原大小缩小到中心消失 */
    public static void scaleBgDisappearAnimation(RelativeLayout view, Animation.AnimationListener listener) {
        // The pivot is the view's own centre (0.5, 0.5), so the background shrinks to a point in
        // the middle.
        start(view, new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), listener);
    }

    /** 背景从中心放大到原大小 */
    public static void scaleBgAppearAnimation(RelativeLayout view, Animation.AnimationListener listener) {
        start(view, new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), listener);
    }

    /** 对勾背景淡出 */
    public static void tickBgDisappearAnimation(RelativeLayout view, Animation.AnimationListener listener) {
        start(view, new AlphaAnimation(1f, 0f), listener);
    }

    /** 整行向上折叠（高度方向缩到 0） */
    public static void foldBgDisappearAnimation(RelativeLayout view, Animation.AnimationListener listener) {
        // Only the Y scale changes and the pivot is the top-left corner, so the row collapses
        // toward its top edge.
        start(view, new ScaleAnimation(1f, 1f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f), listener);
    }

    private static void start(RelativeLayout view, Animation animation, Animation.AnimationListener listener) {
        animation.setDuration(DURATION);
        // Fill-after keeps the last frame, so a vanished view stays hidden instead of snapping
        // back. It does not change the layout size, so a folded row still takes up its space.
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
