/*
 * Pairs a customer-search presenter with its view. The presenter loads local search history, runs
 * remote searches by keyword and group id, and records or clears history entries. The view toggles
 * its empty and history panels and redraws lists of CRMContactBean and SearchHistory.
 */
package com.galvonex.ui.contract;

import com.melvenix.android.domain.SearchHistory;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.domain.CRMContactBean;

import java.util.List;

public interface ICrmCustomerSearch {
    interface ICrmCustomerSearchPresenter{
        void setView(ICrmCustomerSearchView view);
        void startGetLocalSearchHistory();
        void remoteGetSearchResult(String keyword, int groupId, boolean isSearchFromHistory);
        void insertOrUpdateHistory(String keyword);
        void deleteAllHistory();
        /**
         * Takes the bean together with its list position.
         */
        void remoteApplyConcernCustomer(CRMContactBean crmContactBean, int position);
    }

    interface ICrmCustomerSearchView{
        void isShowSearchEmpty(boolean isShow);
        void isShowHistoryView(boolean isShow);
        void refreshSearchListView(List<CRMContactBean> list);
        void showLoadingMoreView(LoadingFooter.State state);
        void refreshHistoryView(List<SearchHistory> historyList);
    }
}
