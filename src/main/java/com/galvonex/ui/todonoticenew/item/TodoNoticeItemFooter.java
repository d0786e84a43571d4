/*
 * Wraps an inflated footer view whose look follows one of three states: hidden when idle, a
 * spinner with the loading text, or the end text with no spinner. The owner puts getView() into
 * its list and calls setState as a load starts and finishes. The delayed overload posts that same
 * switch onto the view's message queue, so it runs later on the UI thread.
 */
package com.galvonex.ui.todonoticenew.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * 待办列表底部的加载状态：空闲（不显示）、加载中、已全部加载
 */
public class TodoNoticeItemFooter {

    public enum State {
        Idle, TheEnd, Loading
    }

    private final View mView;
    private final ProgressBar mProgress;
    private final TextView mText;
    private State mState = State.Idle;

    public TodoNoticeItemFooter(Context context) {
        // Inflated with no parent, so nothing shows until the caller attaches getView() somewhere.
        mView = LayoutInflater.from(context).inflate(R.layout.view_loading_footer, null);
        mProgress = (ProgressBar) mView.findViewById(R.id.loading_footer_progress);
        mText = (TextView) mView.findViewById(R.id.loading_footer_text);
        // Starts hidden, so the footer takes no space until a load begins.
        setState(State.Idle);
    }

    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                mView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mText.setText(R.string.loading_footer_loading);
                break;
            case TheEnd:
                mView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mText.setText(R.string.loading_footer_end);
                break;
            // Idle hides the whole footer and leaves the spinner and text as they were, since none
            // of it is visible.
            default:
                mView.setVisibility(View.GONE);
                break;
        }
    }

    /** delayMillis 毫秒后再切换状态 */
    public void setState(final State state, long delayMillis) {
        // The posted switch runs after delayMillis and overrides any immediate setState made in
        // the meantime.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delayMillis);
    }
}
