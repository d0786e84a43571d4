// Stand-in for SmartRefreshLayout 1.x footer.ClassicsFooter: a text line telling the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Load finished";
    public static String REFRESH_FOOTER_NOTHING = "No more data";
    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight(DensityUtil.dp2px(60));
        setText(REFRESH_FOOTER_PULLING);
    }

    public ClassicsFooter setDrawableSize(float dp) {
        // Only the drawable padding changes; the library's footer also resizes its arrow and
        // progress images, which this TextView lacks.
        setCompoundDrawablePadding(DensityUtil.dp2px(dp) / 2);
        return this;
    }

    public ClassicsFooter setTextSizeTitle(float dp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) return;
        switch (newState) {
            case PullUpToLoad: setText(REFRESH_FOOTER_PULLING); break;
            case ReleaseToLoad: setText(REFRESH_FOOTER_RELEASE); break;
            case Loading: setText(REFRESH_FOOTER_LOADING); break;
            default: break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (!mNoMoreData) setText(REFRESH_FOOTER_FINISH);
        // Returning 0 makes the layout reset at once; the library's footer returns its finish
        // duration, so its finished text stays up a while.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        return true;
    }
}
