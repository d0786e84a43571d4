/*
 * Wraps a chat bubble's content so that a touch listener sees each event the bubble intercepts; by
 * default that listener forwards to PopupWindowGrid.onTouch. Merge mode instead makes the bubble
 * take all touches from its children.
 */
package com.galvonex.im.ui.chat.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.dailog.PopupWindowGrid;

public class ChatMsgBubbleView extends FrameLayout {

    private boolean isMergeMode = false;

    private View.OnTouchListener myTouchEvent = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return PopupWindowGrid.onTouch(view, motionEvent);
        }
    };

    public ChatMsgBubbleView(Context context) {
        super(context);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsMergeMode(boolean isMergeMode) {
        this.isMergeMode = isMergeMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMergeMode) {
            // Returning true routes the gesture to this view's own onTouchEvent, so children get
            // no clicks and the listener is skipped.
            return true;
        }

        if (myTouchEvent != null) {
            myTouchEvent.onTouch(this, ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setMyTouchEvent(View.OnTouchListener myTouchEvent) {
        // Passing null turns the forwarding off, since interception checks for null before calling
        // it.
        this.myTouchEvent = myTouchEvent;
    }
}
