/*
 * A vertical ScrollView that calls a listener when a downward scroll reaches the end of its
 * content, which the host uses to load more.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports when it has been scrolled to the bottom (to load more).
 */
public class MyScrollView extends ScrollView {
    public interface ScrollListener {
        void onScrollToBottom(View view);
    }

    private ScrollListener mListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollListener(ScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // With a child 2000 px tall and a view 800 px tall, scrolling from 1150 to 1200 gives 1200
        // + 800 ≥ 2000, so the listener fires. It fires again on every further downward change at
        // the bottom, and never when scrolling up.
        if (mListener != null && child != null && t > oldt && t + getHeight() >= child.getMeasuredHeight()) {
            mListener.onScrollToBottom(this);
        }
    }
}
