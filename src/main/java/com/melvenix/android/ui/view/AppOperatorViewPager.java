/*
 * A ViewPager whose touch handling, both swiping and intercepting child touches, can be turned off
 * with setCanSlide.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AppOperatorViewPager extends ViewPager {
    /**
     * Defaults to true, so the pager behaves like a normal ViewPager until this is set to false.
     */
    private boolean bCanSlide = true;

    public AppOperatorViewPager(Context context) {
        super(context);
    }

    public AppOperatorViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setCanSlide(boolean bCanSlide) {
        this.bCanSlide = bCanSlide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When sliding is off, the event is reported as unhandled and super is never called, so
        // swipes cannot change the page.
        return bCanSlide && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return bCanSlide && super.onInterceptTouchEvent(event);
    }
}
