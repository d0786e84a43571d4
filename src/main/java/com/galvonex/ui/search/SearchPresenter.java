/*
 * Runs one keyword search locally (through a T9 search thread) and on the server at the same time,
 * with one paged server search per result type, and passes every result to the view. start()
 * decides which searches exist, so it must run before any search call. Each text change resets
 * paging and the saved first pages, then fires all of them. Every server callback updates the
 * shared loading and has-more sets, and those two sets drive the list footer. addPage asks for
 * another page only for types whose last reply said more results exist.
 */
package com.galvonex.ui.search;

import android.util.SparseArray;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.t9.T9SearchThread;
import com.galvonex.ui.search.core.LocalSearchStratagy;
import com.galvonex.ui.search.core.SearchFromWebUtils;
import com.galvonex.ui.search.core.WebSearchStratagy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索：本地（联系人、群组、公众号，T9 线程）与服务端（按类型分页：0 联系人、1 外部联系人、
 * 3 聊天记录、4 文件、6 轻应用）同时进行，结果交给 SearchContract.View。
 */
public class SearchPresenter implements SearchContract.Presenter {

    /**
     * Type codes used as keys in mWebs, mFirstPages, mLoading and mHasMore and handed to each
     * WebSearchStratagy; codes 2 and 5 are not used here.
     */
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_EXT_PERSON = 1;
    private static final int TYPE_GROUP_MSG = 3;
    private static final int TYPE_FILE = 4;
    private static final int TYPE_APP = 6;

    private final SearchContract.View mView;
    private final SearchParam mParam;
    private LocalSearchStratagy mLocal;
    /**
     * One server strategy per enabled type, filled only in start() through addWeb; the loops below
     * visit them in key order.
     */
    private final SparseArray<WebSearchStratagy> mWebs = new SparseArray<>();
    /** 每个类型本次搜索的第一页结果 */
    private final SparseArray<List<SearchInfo>> mFirstPages = new SparseArray<>();
    /**
     * Types with a request in flight: added just before each search call and removed in onSuccess
     * or onFailed; while it is non-empty the footer shows Loading.
     */
    private final Set<Integer> mLoading = new HashSet<>();
    /**
     * Types whose latest reply reported more results; addPage requests only these, and
     * updateFooter picks Idle or TheEnd from it.
     */
    private final Set<Integer> mHasMore = new HashSet<>();
    /**
     * Last keyword typed; it stays null until the first text change, and until then addPage
     * requests nothing.
     */
    private String mKey;
    /**
     * Structured query; when it is set, addPage pages with it instead of mKey, and the string form
     * of execTextChangeTask clears it.
     */
    private SearchKeyParam mKeyParam;

    public SearchPresenter(SearchContract.View view, SearchParam param) {
        mView = view;
        mParam = param;
    }

    @Override
    public void start() {
        mView.setPresenter(this);
        // Searching everything (the contacts and message tabs) looks in every local kind: people, outside contacts,
        // groups and public accounts; the other kinds are searched by type.
        if (mParam.isSearchAll()) {
            mParam.setSearchContact(true);
            mParam.setSearchExtFriend(true);
            mParam.setSearchGroup(true);
            mParam.setSearchPublic(true);
        }
        // Without local search mLocal stays null and text changes skip it; when it exists, its
        // listener passes T9 results straight to the view.
        if (mParam.isNeedSearchInLocal()) {
            mLocal = new LocalSearchStratagy(mParam, new T9SearchThread.SearchListener() {
                @Override
                public void onResult(List<SearchInfo> results, String keyword) {
                    mView.t9SearchFinish(results, keyword);
                }
            });
        }
        if (mParam.isNeedSearchWeb()) {
            // With the team's local-search preference on, people and outside contacts get no
            // server strategy, while message, file and app types still go to the server.
            boolean local = TeamPrefs.getUseLocalSearch();
            if (mParam.isSearchContact() && !local) addWeb(TYPE_CONTACT);
            if (mParam.isSearchExtFriend() && !local) addWeb(TYPE_EXT_PERSON);
            if (mParam.isSearchGroupMsg()) addWeb(TYPE_GROUP_MSG);
            if (mParam.isSearchFile()) addWeb(TYPE_FILE);
            if (mParam.isSearchApp()) addWeb(TYPE_APP);
        }
    }

    private void addWeb(final int type) {
        mWebs.put(type, new WebSearchStratagy(mParam, type, new SearchFromWebUtils.SearchFromWebListener() {
            @Override
            public void onSuccess(String keyWord, int searchType, List<SearchInfo> searchInfos, boolean hasMore) {
                mLoading.remove(searchType);
                if (hasMore) {
                    mHasMore.add(searchType);
                } else {
                    mHasMore.remove(searchType);
                }
                // mFirstPages is cleared on each new keyword, so only the first reply after that
                // is kept and later pages do not overwrite it; a null result is stored as an empty
                // list, so getWebFirstPageData can tell "answered with nothing" (empty) from "no
                // answer yet" (null).
                if (mFirstPages.get(searchType) == null) {
                    mFirstPages.put(searchType, searchInfos == null ? new ArrayList<SearchInfo>() : searchInfos);
                }
                mView.setAdapterKeyword(keyWord);
                // This type was already removed from mLoading, so the flags tell the view which
                // other types are still pending.
                mView.refreshList(searchInfos, mLoading.contains(TYPE_GROUP_MSG), mLoading.contains(TYPE_FILE),
                        mLoading.contains(TYPE_APP), mLoading.contains(TYPE_CONTACT), mLoading.contains(TYPE_EXT_PERSON));
                updateFooter();
            }

            @Override
            public void onFailed(int searchType, String error) {
                // Dropping has-more on failure stops addPage from requesting this type until a
                // later success reports more.
                mLoading.remove(searchType);
                mHasMore.remove(searchType);
                updateFooter();
            }
        }));
    }

    /**
     * Example: mLoading {3} gives Loading; after type 3 succeeds with hasMore true, mLoading is
     * empty and mHasMore is {3}, giving Idle; once every type reports no more, it gives TheEnd.
     */
    private void updateFooter() {
        if (!mLoading.isEmpty()) {
            mView.setFooterState(LoadingFooter.State.Loading);
        } else {
            mView.setFooterState(mHasMore.isEmpty() ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        }
    }

    @Override
    public void execTextChangeTask(String key) {
        mKey = key;
        // Clearing the structured query makes later pages from addPage use the plain keyword.
        mKeyParam = null;
        mView.execTextChangeTask();
        // Cleared before any request goes out, so the first reply to the new keyword becomes that
        // type's first page.
        mFirstPages.clear();
        if (mLocal != null) {
            mLocal.search(key);
        }
        for (int i = 0; i < mWebs.size(); i++) {
            // Paging restarts for each type; the type is marked loading before search() so that a
            // callback arriving during the call removes the mark instead of leaving it set.
            mWebs.valueAt(i).resetPage();
            mLoading.add(mWebs.keyAt(i));
            mWebs.valueAt(i).search(key);
        }
    }

    @Override
    public void execTextChangeTask(SearchKeyParam searchKeyParam) {
        // Only the server strategies run for a structured query; local search is not started.
        mKeyParam = searchKeyParam;
        mKey = searchKeyParam.keyWord;
        mView.execTextChangeTask();
        mFirstPages.clear();
        for (int i = 0; i < mWebs.size(); i++) {
            mWebs.valueAt(i).resetPage();
            mLoading.add(mWebs.keyAt(i));
            mWebs.valueAt(i).search(searchKeyParam);
        }
    }

    @Override
    public void search(SearchKeyParam searchKeyParam) {
        mKeyParam = searchKeyParam;
        for (int i = 0; i < mWebs.size(); i++) {
            mLoading.add(mWebs.keyAt(i));
            mWebs.valueAt(i).search(searchKeyParam);
        }
    }

    /** 下一页：还有更多结果的类型各取下一页 */
    @Override
    public void addPage() {
        // changePage(true) runs for every type, but only types still in mHasMore are requested,
        // and only once a keyword exists.
        for (int i = 0; i < mWebs.size(); i++) {
            int type = mWebs.keyAt(i);
            mWebs.valueAt(i).changePage(true);
            if (mKey != null && mHasMore.contains(type)) {
                mLoading.add(type);
                if (mKeyParam != null) {
                    mWebs.valueAt(i).search(mKeyParam);
                } else {
                    mWebs.valueAt(i).search(mKey);
                }
            }
        }
        // When nothing was requested, the footer keeps its current state.
        if (!mLoading.isEmpty()) {
            updateFooter();
        }
    }

    @Override
    public List<SearchInfo> getWebFirstPageData(int transType) {
        // Null for a type that has not answered since the last reset.
        return mFirstPages.get(transType);
    }

    /**
     * @param reset true 时界面退出，同时停止本地搜索线程
     */
    @Override
    public void destory(boolean reset) {
        // Web searches are stopped and the loading marks dropped, but mHasMore and mFirstPages are
        // kept; with reset false the local search thread keeps running.
        for (int i = 0; i < mWebs.size(); i++) {
            mWebs.valueAt(i).destory();
        }
        mLoading.clear();
        if (reset && mLocal != null) {
            mLocal.destory();
        }
    }
}
