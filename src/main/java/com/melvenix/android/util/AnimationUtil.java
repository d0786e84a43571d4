package com.melvenix.android.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.melvenix.client.R;

/**
 * 动画执行类
 */
public class AnimationUtil {

	/**
	 * Fixed duration in milliseconds for every translate animation.
	 */
	private static final long MUNE_LEFT_TOP_SELECT_ANIMATION_TIME = 500;

	/**
	 * 执行平移动画 X方向从 from_x 平移到 to_x ，Y方向从from_y 平移到to_y
	 *
	 * @param view
	 * @param from_x
	 * @param to_x
	 * @param from_y
	 * @param to_y
	 * @param listener 动画监听事件
	 *
	 * @return to_x
	 */
	public static int runTranslateAnimation(View view, int from_x, int to_x, int from_y, int to_y, Animation.AnimationListener listener) {
		TranslateAnimation animation = new TranslateAnimation(from_x, to_x, from_y, to_y);
		
		animation.setDuration(MUNE_LEFT_TOP_SELECT_ANIMATION_TIME);

		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		
		view.startAnimation(animation);
		return to_x;
	}
	
	/**
	 * 执行平移动画 X方向从 from_x 平移到 to_x ，Y方向从from_y 平移到to_y
	 *
	 * @param view
	 * @param from_x
	 * @param to_x
	 * @param from_y
	 * @param to_y
	 *
	 * @return to_x
	 */
	public static int runTranslateAnimation(View view, int from_x, int to_x, int from_y, int to_y) {
		return runTranslateAnimation(view, from_x, to_x, from_y, to_y, null);
	}
	
	/**
	 * 执行逆时针旋转动画
	 *
	 * @param view
	 * @param type 插值器类型：0 线性，1 加速，2 减速，3 先加速后减速
	 * @param duration
	 */
	public static void runAWRolateAnimation(View view, int type, int duration) {
	    
		Animation animation = AnimationUtils.loadAnimation(AndroidUtils.appCtx(), R.anim.animation_aw_rotate);

		// A type outside 0 to 3 keeps the interpolator from the XML resource; the duration below
		// always overrides the resource's.
		if (type == 0) {
			animation.setInterpolator(new LinearInterpolator());
		} else if (type == 1) {
			animation.setInterpolator(new AccelerateInterpolator());
		} else if (type == 2) {
			animation.setInterpolator(new DecelerateInterpolator());
		} else if (type == 3) {
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
		}

		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * 执行顺时针旋转动画
	 *
	 * @param view
	 * @param type 插值器类型：0 线性，1 加速，2 减速，3 先加速后减速
	 * @param duration
	 */
	public static void runCWRolateAnimation(View view, int type, int duration) {

		Animation animation = AnimationUtils.loadAnimation(AndroidUtils.appCtx(), R.anim.animation_cw_rotate);

		if (type == 0) {
			animation.setInterpolator(new LinearInterpolator());
		} else if (type == 1) {
			animation.setInterpolator(new AccelerateInterpolator());
		} else if (type == 2) {
			animation.setInterpolator(new DecelerateInterpolator());
		} else if (type == 3) {
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
		}

		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * 闪动动画
	 *
	 * @param view
	 * @param duration
	 */
	public static void runFlashAnimation(View view, int duration) {
		// Fades from opaque to transparent over duration, then restarts from opaque forever;
		// callers must clear the animation to stop it.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);//闪动动画 代码形式
        alphaAnimation.setDuration(duration);// 设定闪烁时间，从完全明亮到完全透明
        alphaAnimation.setRepeatCount(Animation.INFINITE);//设定闪烁次数 无限次
        view.startAnimation(alphaAnimation);
	}

}
