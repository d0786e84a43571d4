/*
 * Inflates a header view holding a progress bar and shows the bar only in the Loading state. Idle
 * and TheEnd both hide just the bar and leave the header view itself visible. getmProgress hands
 * the bar out so callers can change it directly.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.melvenix.client.R;

/**
 * List header for loading older items: a spinner while loading.
 */
public class LoadingHeader {
    public enum State {
        Idle, TheEnd, Loading
    }

    private final View mView;
    private final ProgressBar mProgress;
    /**
     * Starts Idle, but the bar's visibility comes from the layout until setState is first called.
     */
    private State mState = State.Idle;

    public LoadingHeader(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.view_loading_header, null);
        mProgress = (ProgressBar) mView.findViewById(R.id.loading_header_progress);
    }

    public View getView() {
        return mView;
    }

    public ProgressBar getmProgress() {
        return mProgress;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        mProgress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
    }
}
