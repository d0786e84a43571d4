/*
 * Search history view contract that also exposes its Activity and its history adapter, so a caller
 * can work with them directly.
 */
package com.galvonex.ui.iview;

import android.app.Activity;

import com.galvonex.ui.adapter.SearchHistoryAdapter;

public interface ISearchHistoryView {

    void showHistoryUI(boolean isShow);

    void resetHistoryUI();

    Activity getActivity();

    SearchHistoryAdapter getSearchHistoryAdapter();

}
