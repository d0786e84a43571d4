/*
 * Wraps the support ViewPager with one flag, set by setNoScroll, that makes both touch hooks
 * return false so no drag starts and no touch is consumed. Only touch is affected, so the page can
 * still be changed in code.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The sticker pager; paging by swipe can be switched off (e.g. while a sticker preview shows).
 */
public class EmojiViewPager extends ViewPager {
    private boolean mNoScroll;

    public EmojiViewPager(Context context) {
        super(context);
    }

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is tested first, so while paging is off the superclass never sees the event and
        // builds no drag state from it.
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onTouchEvent(ev);
    }
}
