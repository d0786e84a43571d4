/*
 * Owns a footer view inflated from a layout and shows one of three states: Idle hides the whole
 * footer, Loading shows the spinner with a loading text, and TheEnd hides the spinner and shows
 * the end text. The end text can be replaced at any time and is shown at once only if the footer
 * is already in TheEnd. The caller adds getView() to its list.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * List footer for paged loading: a spinner while loading, an end text when nothing more comes.
 */
public class LoadingFooter {
    public enum State {
        Idle, TheEnd, Loading
    }

    private final View mView;
    private final ProgressBar mProgress;
    private final TextView mText;
    private State mState = State.Idle;
    /**
     * Text for TheEnd, kept apart from the view so a change takes effect on the next switch to
     * TheEnd.
     */
    private String mEndText;

    public LoadingFooter(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.view_loading_footer, null);
        mProgress = (ProgressBar) mView.findViewById(R.id.loading_footer_progress);
        mText = (TextView) mView.findViewById(R.id.loading_footer_text);
        mEndText = context.getString(R.string.loading_footer_end);
        // The footer starts hidden.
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
                mText.setText(mEndText);
                break;
            default:
                // Idle hides the whole view and leaves the spinner's own visibility as it was,
                // which is why Loading sets it again.
                mView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the state after delayMillis.
     */
    public void setState(final State state, long delayMillis) {
        // Earlier delayed calls are not cancelled, so one that fires late can replace a state set
        // directly in the meantime.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delayMillis);
    }

    /**
     * The text shown at the end of the list.
     */
    public void setTheText(String text) {
        mEndText = text;
        if (mState == State.TheEnd) {
            mText.setText(text);
        }
    }

    public void setTheText(int resId) {
        setTheText(mView.getContext().getString(resId));
    }

    public void setTheTextColor(int color) {
        mText.setTextColor(color);
    }
}
