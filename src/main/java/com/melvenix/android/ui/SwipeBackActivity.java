package com.melvenix.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Base screen that closes on a swipe to the right that starts at the left edge, unless a
 * subclass turns that off with setSwipeBackEnable(false). It also swaps tab fragments by tag.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {
    private boolean mSwipeBackEnable = true;
    private float mDownX = -1, mDownY;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackEnable) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX() <= edge ? ev.getX() : -1;
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownX >= 0) {
                        float dx = ev.getX() - mDownX, dy = Math.abs(ev.getY() - mDownY);
                        mDownX = -1;
                        // A mostly horizontal move over a third of the screen width closes the screen.
                        if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > 2 * dy
                                && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                            finish();
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Hides the current fragment and shows the new one, adding it under tag on first use.
     */
    public void changeFragment(int containerId, Fragment from, Fragment to, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (from != null && from != to) {
            ft.hide(from);
        }
        if (to.isAdded()) {
            ft.show(to);
        } else {
            ft.add(containerId, to, tag);
        }
        ft.commitAllowingStateLoss();
    }
}
