/*
 * Searches on-device data through one T9SearchThread that the constructor configures and starts.
 * search(String) passes the key to that thread, and results can only come back through the
 * SearchListener given to the constructor. Parameter-object searches and paging do nothing here.
 * Contacts and external persons are searched only when the TeamPrefs local search setting is on,
 * while the group, public account and display options follow the SearchParam as given.
 */
package com.galvonex.ui.search.core;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.t9.T9SearchThread;
import com.galvonex.ui.search.SearchKeyParam;
import com.galvonex.ui.search.SearchParam;

/**
 * 搜索本地数据
 * */
public class LocalSearchStratagy implements ISearchStratagy {

    /**
     * Set up in the constructor, so search can rely on it being non-null.
     */
    private T9SearchThread mT9SearchThread;

    public LocalSearchStratagy(SearchParam searchParam, T9SearchThread.SearchListener t9SearchListener) {
        initT9SearchThread(searchParam, t9SearchListener);
    }

    private void initT9SearchThread(SearchParam searchParam, T9SearchThread.SearchListener t9SearchListener) {
        // Called only from the constructor, so the field is null here and the setup runs once per
        // instance.
        if (mT9SearchThread == null) {
            //初始化查询thread
            mT9SearchThread = new T9SearchThread(t9SearchListener);
            if (TeamPrefs.getUseLocalSearch())
                mT9SearchThread.setIfSearchContact(searchParam.isSearchContact());
            else
                mT9SearchThread.setIfSearchContact(false);
            mT9SearchThread.setIfSearchGroup(searchParam.isSearchGroup());
            //只有开启本地搜索时才搜索外部联系人
            if (TeamPrefs.getUseLocalSearch())
                mT9SearchThread.setIsSearchExtPerson(searchParam.isSearchExtFriend());
            else
                mT9SearchThread.setIsSearchExtPerson(false);

            mT9SearchThread.setIfSearchPublicAccount(searchParam.isSearchPublic());
            mT9SearchThread.setFilterExitGroup(searchParam.isFilterExitGroup());
            mT9SearchThread.isShowExtraContact(searchParam.isShowExtGroup());
            mT9SearchThread.setFilterSingleGroup(searchParam.isFilterSingleGroup());
            mT9SearchThread.setIsShowMe(searchParam.isShowMe());
            mT9SearchThread.setLimitCount(searchParam.getLimitCount());
            mT9SearchThread.startSearcher();
        }
    }

    @Override
    public void search(String key) {
        mT9SearchThread.waitingToSearch(key);
    }

    @Override
    public void search(SearchKeyParam param) {

    }

    @Override
    public void destory() {
        if (mT9SearchThread != null) {
            mT9SearchThread.destorySeacher();
        }
    }

    @Override
    public void changePage(boolean refresh) {
    }

    @Override
    public void resetPage() {

    }

}
