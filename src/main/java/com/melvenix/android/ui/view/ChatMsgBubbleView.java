package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The bubble that holds a chat message's content view. In merge (multi-select forward) mode it
 * takes the touches itself so that a tap selects the message instead of opening its content.
 */
public class ChatMsgBubbleView extends FrameLayout {
    private boolean mMergeMode;

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsMergeMode(boolean mergeMode) {
        mMergeMode = mergeMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mMergeMode || super.onInterceptTouchEvent(ev);
    }
}
