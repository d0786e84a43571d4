/*
 * Wraps one content view together with three fixed placeholder children and shows exactly one at a
 * time through the ViewFlipper's displayed index. The constructor builds the children in the order
 * the index constants name, setContent swaps only slot 0, and the show methods just move the
 * displayed index.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Holds a screen's content (set with setContent) and flips between it and a loading spinner, an empty note or an error
 * note; a tap on the error note calls the retry listener.
 */
public class LoadingLayout extends ViewFlipper {

    /**
     * These indices equal the order in which the constructor adds the children, so adding,
     * removing or reordering a child there means changing them too.
     */
    private static final int CONTENT = 0;
    private static final int LOADING = 1;
    private static final int EMPTY = 2;
    private static final int ERROR = 3;

    private OnClickListener mRetryListener;

    public LoadingLayout(Context context) {
        super(context);
        // An empty frame keeps slot 0 filled until setContent replaces it, so the later indices
        // stay right from the start.
        addView(new FrameLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout loading = new FrameLayout(context);
        loading.addView(new ProgressBar(context), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(note(context, "暂无数据"), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView error = note(context, "加载失败，点击重试");
        error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set or changed after
                // construction; with none set the tap does nothing.
                if (mRetryListener != null) mRetryListener.onClick(v);
            }
        });
        addView(error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDisplayedChild(CONTENT);
    }

    private TextView note(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xFF999999);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /** Puts the screen's content in place (and shows it). */
    public void setContent(View content) {
        // Removing before inserting at the same index keeps the child count at four and leaves the
        // other slots where the constants expect them.
        removeViewAt(CONTENT);
        addView(content, CONTENT, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDisplayedChild(CONTENT);
    }

    public void setOnRetryListener(OnClickListener l) {
        mRetryListener = l;
    }

    public void showContent() {
        setDisplayedChild(CONTENT);
    }

    public void showLoading() {
        setDisplayedChild(LOADING);
    }

    public void showEmpty() {
        setDisplayedChild(EMPTY);
    }

    public void showError() {
        setDisplayedChild(ERROR);
    }
}
