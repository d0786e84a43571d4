// Stand-in for SmartRefreshLayout 1.x: what a header or footer view implements.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    /** The view shown above (header) or below (footer) the content. */
    View getView();
    /** Colours from RefreshLayout.setPrimaryColorsId, resolved: background first, then accent. */
    void setPrimaryColors(int... colors);
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
    /** Called when refresh or load finishes; returns how long (ms) to keep the finished state shown. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
