/*
 * Searches people on the server by keyword, one page at a time given by begin and count, and turns
 * the returned ids into SearchInfo items by loading each person from the local person store.
 * startSearchAsy runs startSearchSyn on a TaskManager worker under a lock on this instance and
 * reports through the SearchPersonsCallback. startSearchSyn can also be called on its own and
 * leaves the ids in resultList for getResultList; it reports failures through the callback only
 * when one was given.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.SearchPersonsInfoRequest;
import com.galvonex.response.SearchPersonsInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonsFromWeb {

    public interface SearchPersonsCallback {

        public void onSearchSuccess(String word, List<SearchInfo> resultList, boolean isHasMore);

        public void onError(String error);

    }

    private Context context;
    private SearchPersonsCallback callback;

    public SearchPersonsFromWeb() {
    }

    public SearchPersonsFromWeb(final Context context, final SearchPersonsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns the value from TaskManager.runInConcurrentTaskManager; results come later through
     * the callback.
     */
    public int startSearchAsy(final String key, final int begin, final int count) {
        return TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Stays null when no ids were found, so onSearchSuccess can receive a null list.
            List<SearchInfo> result;
            boolean isHasMore = false;

            @Override
            public void success(Object data) {
                callback.onSearchSuccess(key, result, isHasMore);
            }

            @Override
            public void run(Object data) throws AbsException {
                List<String> resultList;
                // The field is reset first so a failed request yields null here instead of an
                // earlier search's ids.
                synchronized (SearchPersonsFromWeb.this) {
                    SearchPersonsFromWeb.this.resultList = null;
                    startSearchSyn(key, begin, count);
                    resultList = SearchPersonsFromWeb.this.resultList;
                }
                // resultList is a local copy of the instance field taken right after startSearchSyn,
                // so searches running together on one instance do not share it.
                if (resultList != null && resultList.size() > 0) {
                    result = new ArrayList<SearchInfo>();
                    for (int i = 0; i < resultList.size(); i++) {
                        SearchInfo item = new SearchInfo();
                        item.person = XTPersonDataHelper.getInstance().getPersonDetail(resultList.get(i));
                        // A full page means more may follow: with count 20, twenty ids give true
                        // and fifteen give false.
                        item.hasMore = resultList.size() == count;
                        item.searchType = 0;
                        result.add(item);
                    }
                    // result has one item per id, so this matches each item's hasMore.
                    if (result.size() == count) {
                        isHasMore = true;
                    }
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                callback.onError(exception.toString());
            }
        });

    }

    /**
     * Ids from the last successful request; startSearchSyn leaves it unchanged when the request
     * fails.
     */
    private List<String> resultList;

    public void startSearchSyn(String key, int begin, int count) {
        SearchPersonsInfoRequest request = new SearchPersonsInfoRequest(null);
        request.setBegin(begin);
        request.setCount(count);
        request.setWork(key);

        Response<SearchPersonsInfo> resp = NetManager.getInstance().performRequest(request);
        // On failure onError fires here on the calling thread; run() goes on without throwing,
        // with a null result.
        if (resp.isSuccess() && resp.getResult() != null) {
            resultList = resp.getResult().getpList();
        } else {
            if (callback != null)
                callback.onError(resp.getError().getErrorMessage());
        }
    }

    public List<String> getResultList() {
        return resultList;
    }

}
