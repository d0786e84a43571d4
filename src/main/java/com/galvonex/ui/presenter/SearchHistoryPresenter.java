/*
 * Keeps a short list of recent search terms for a search screen. getSearchHistoryList runs a DAO
 * query through TaskManager and, in success, puts the stored entries into the view's adapter and
 * shows or hides the history section. insertOrUpdateHistory stores a term and then reloads, and
 * clearHistory deletes all entries and empties the list. The fields are shared: run() in each task
 * replaces or uses them, and success() reads them to update the view. setView must come first,
 * since init creates the DAO helper and list; any task started before that would use null fields.
 */
package com.galvonex.ui.presenter;

import android.text.TextUtils;

import com.melvenix.android.dao.SearchHistoryDaoHelper;
import com.melvenix.android.domain.SearchHistory;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.galvonex.ui.contract.ISearchHistoryPresenter;
import com.galvonex.ui.iview.ISearchHistoryView;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryPresenter implements ISearchHistoryPresenter {
    private ISearchHistoryView mView;

    /**
     * Replaced by each query in getSearchHistoryList rather than filled in place; clearHistory
     * empties it in place.
     */
    private List<SearchHistory> mHistorys;
    private SearchHistoryDaoHelper mHistoryDaoHelper;

    @Override
    public void setView(ISearchHistoryView view) {
        mView = view;
        // init runs on every setView, so attaching a view again builds a new helper and list and
        // reloads from storage.
        init();
    }

    public void init() {
        mHistoryDaoHelper = new SearchHistoryDaoHelper();
        mHistorys = new ArrayList<SearchHistory>();
        getSearchHistoryList(true);
    }

    @Override
    public void getSearchHistoryList(boolean showTitle) {
        // run does the query, then success or fail updates the view; the input is null because the
        // query takes no argument.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
                // View updates are skipped once the activity is finishing.
                if (!ActivityUtils.isActivityFinishing(mView.getActivity())) {
                    if (mHistorys != null && !mHistorys.isEmpty()) {
                        // showTitle is true on the first load from init and false on reloads after
                        // an insert, where the existing UI is only reset.
                        if (showTitle)
                            mView.showHistoryUI(showTitle);
                        else {
                            mView.resetHistoryUI();
                        }
                        // loadData is followed by notifyDataSetChanged so the adapter redraws with
                        // the new entries.
                        mView.getSearchHistoryAdapter().loadData(mHistorys);
                        refreshSearchHistoryList();
                    } else {
                        // A null or empty result hides the history section.
                        mView.showHistoryUI(false);
                    }
                }
            }

            @Override
            public void run(String data) throws AbsException {
                // Passes 6 as the limit; the returned list replaces the field that success reads.
                mHistorys = mHistoryDaoHelper
                        .queryListByLimit(6);
            }

            @Override
            public void fail(String data, AbsException exception) {
                if (!ActivityUtils.isActivityFinishing(mView.getActivity())) {
                    // A failed query hides the section, the same as an empty result.
                    mView.showHistoryUI(false);
                }
            }
        });
    }

    @Override
    public void insertOrUpdateHistory(String search) {
        // TextUtils.isEmpty is true for both null and "", so neither is stored.
        if (!TextUtils.isEmpty(search)) {
            TaskManager
                    .runInConcurrentTaskManager(search, new TaskManager.TaskRunnable<String>() {

                        @Override
                        public void success(String search) {
                            // Reloads after every successful write, with showTitle false so the
                            // section is reset rather than shown again.
                            getSearchHistoryList(false);
                        }

                        @Override
                        public void run(String search) throws AbsException {
                            mHistoryDaoHelper
                                    .insertOrUpdate(search);
                        }

                        @Override
                        public void fail(String search, AbsException exception) {

                        }
                    });

        }
    }

    private void refreshSearchHistoryList() {
        mView.getSearchHistoryAdapter().notifyDataSetChanged();
    }

    @Override
    public void clearHistory() {
        // Tracked before the delete runs, so the click is logged even if the delete fails.
        TrackUtil.traceEvent("clear_search_history_click");
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            @Override
            public void success(String search) {
                if (!ActivityUtils.isActivityFinishing(mView.getActivity())) {
                    // The in-memory list is cleared and reloaded into the adapter so it matches
                    // the emptied store; then the section is hidden.
                    mHistorys.clear();
                    mView.getSearchHistoryAdapter().loadData(mHistorys);
                    refreshSearchHistoryList();
                    mView.showHistoryUI(false);
                }
            }

            @Override
            public void run(String search) throws AbsException {
                mHistoryDaoHelper.deleteAll();
            }

            @Override
            public void fail(String search, AbsException exception) {

            }
        });
    }
}
