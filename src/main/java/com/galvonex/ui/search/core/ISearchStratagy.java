/*
 * Contract for a search strategy: search by key or by parameter object, change or reset the page,
 * and release.
 */
package com.galvonex.ui.search.core;

import com.galvonex.ui.search.SearchKeyParam;

/**
 * 状态模式：搜索
 */

public interface ISearchStratagy {

    //开始搜索
    void search(String key);

    public void search(SearchKeyParam param);

    //换页加载
    void changePage(boolean refresh);

    //重置为第一页
    void resetPage();

    void destory();
}
