// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout seen by listeners and creators.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

/**
 * Only a few of the library's RefreshLayout methods are declared here.
 */
public interface RefreshLayout {
    ViewGroup getLayout();
    RefreshLayout setPrimaryColorsId(int... colorIds);
    RefreshLayout finishRefresh();
    RefreshLayout finishRefresh(int delayed);
    RefreshLayout finishLoadMore();
    RefreshLayout finishLoadMore(int delayed);
    RefreshLayout finishLoadMoreWithNoMoreData();
    RefreshLayout setNoMoreData(boolean noMoreData);
    RefreshLayout setEnableRefresh(boolean enabled);
    RefreshLayout setEnableLoadMore(boolean enabled);
    boolean autoRefresh();
    boolean autoRefresh(int delayed);
    boolean isRefreshing();
    boolean isLoading();
}
