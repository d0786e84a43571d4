/*
 * Provides one shared touch listener. A release within 500 ms of the latest press triggers
 * performClick. Every event is also fed to the view's parent and grandparent, and the event is
 * always consumed. lastClickTime is shared by all views using it.
 */
package com.galvonex.im.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击优化
 */
public class TouchUtils {

    public static View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        long lastClickTime = 0L;//上次按下的时间
        long CLICK_DELAY = 500;//500 毫秒

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //事件优化的处理
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY)
                    v.performClick();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastClickTime = System.currentTimeMillis();
            }
            //事件优化的传递:交给父控件和祖父控件
            View parent1 = (View) v.getParent();
            if (parent1 != null) {
                parent1.onTouchEvent(event);
                View parent2 = (View) parent1.getParent();
                if (parent2 != null) {
                    parent2.onTouchEvent(event);
                }
            }
            return true;
        }
    };
}
