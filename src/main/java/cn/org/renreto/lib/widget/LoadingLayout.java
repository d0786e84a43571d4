package cn.org.renreto.lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a screen's content and shows, instead of it, a loading spinner, an empty note or an error
 * note; a tap on the error note calls the retry listener.
 */
public class LoadingLayout extends FrameLayout {

    private View mContent;
    private final ProgressBar mLoading;
    private final TextView mEmpty;
    private final TextView mError;
    private OnClickListener mRetryListener;

    public LoadingLayout(Context context) {
        super(context);
        mLoading = new ProgressBar(context);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mEmpty = note(context, "暂无数据");
        mError = note(context, "加载失败，点击重试");
        mError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) mRetryListener.onClick(v);
            }
        });
        show(null);
    }

    private TextView note(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xFF999999);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    public void setContentView(View content) {
        if (mContent != null) removeView(mContent);
        mContent = content;
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(content);
    }

    public void setOnRetryListener(OnClickListener l) {
        mRetryListener = l;
    }

    private void show(View which) {
        if (mContent != null) mContent.setVisibility(which == mContent ? VISIBLE : GONE);
        mLoading.setVisibility(which == mLoading ? VISIBLE : GONE);
        mEmpty.setVisibility(which == mEmpty ? VISIBLE : GONE);
        mError.setVisibility(which == mError ? VISIBLE : GONE);
    }

    public void showContent() {
        show(mContent);
    }

    public void showLoading() {
        show(mLoading);
    }

    public void showEmpty() {
        show(mEmpty);
    }

    public void showError() {
        show(mError);
    }
}
