/*
 * Presenter contract that records a search keyword, loads the history with an animation delay
 * flag, and clears it.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.iview.ISearchHistoryView;

public interface ISearchHistoryPresenter {
    void setView(ISearchHistoryView view);
    void insertOrUpdateHistory(String keyword);
    void getSearchHistoryList(boolean needAnimDelay);
    void clearHistory();
}
