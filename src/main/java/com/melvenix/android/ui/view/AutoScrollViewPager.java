/*
 * Turns pages by posting a Runnable on a main-thread handler that advances one page and reposts
 * itself while auto scroll is on. startAutoScroll and stopAutoScroll switch the loop on and off, a
 * touch pauses it by removing the pending post on down and posting again on up or cancel, and
 * detaching from the window removes the post.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every interval (wrapping to the first), pausing while
 * touched.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Milliseconds between turns; a change through setInterval takes effect from the next posting
     * on.
     */
    private long mInterval = 3000;
    private double mDurationFactor = 1.0;
    private boolean mAutoScroll;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps with modulo: with 4 pages, page 3 goes to (3 + 1) % 4 = 0. With one page
                // or none nothing turns, but the loop keeps posting.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            if (mAutoScroll) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * Slows the page turn by this factor (the ViewPager's own scroller is replaced).
     */
    public void setAutoScrollDurationFactor(double factor) {
        mDurationFactor = factor;
        // Swaps ViewPager's private scroller for one that scales each requested duration, e.g. 250
        // ms with factor 3 becomes 750 ms; ViewPager's own interpolator is reused, so only the
        // speed changes. The factor is read on each scroll, so setting it again takes effect on
        // the next turn.
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            Field i = ViewPager.class.getDeclaredField("sInterpolator");
            i.setAccessible(true);
            f.set(this, new Scroller(getContext(), (Interpolator) i.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * mDurationFactor));
                }
            });
        } catch (Exception e) {
            // The default page-turn speed stays.
        }
    }

    public void startAutoScroll() {
        // Clearing first leaves at most one pending post, even when this is called twice.
        stopAutoScroll();
        mAutoScroll = true;
        mHandler.postDelayed(mNext, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoScroll) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mNext);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Posts with the full interval, so the next turn comes a whole interval after the
                // finger lifts.
                mHandler.postDelayed(mNext, mInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
