/*
 * Declares the pair of interfaces a CRM customer list screen and its presenter talk through. The
 * presenter's calls cover start-up, reloading, paging, switching data type, search and item taps,
 * and the view's methods cover list data, pull-to-refresh and footer states, and which panels are
 * visible.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.domain.CRMContactBean;

import java.util.List;

/**
 * Contract of the CRM customer list (CrmContactActivity and CRMContactPresenter).
 */
public interface CRMContact {

    /**
     * The screen side; it takes a whole new list and separate flags for each panel.
     */
    interface View {
        Context getContext();

        void resetAdapterSource(List<CRMContactBean> list);

        void startPullToRefresh();

        void completePullToRefresh();

        void showLoadingMoreView(LoadingFooter.State state);

        void selectTagView(int type);

        void showRecyclerView(boolean show);

        void showTagNoDataView(boolean show);

        void showNoDataView(boolean show);

        void showSearchView(boolean show);

        void showTagView(boolean show);

        void notifyViewRefresh();

        void showToast(String msg);
    }

    /**
     * The screen calls these with list positions for taps and with int type codes for the data
     * type.
     */
    interface Presenter {
        void start();

        void refreshData();

        void reLoadAllData();

        void loadMoreData();

        void changeDataType(int type);

        void go2SearchView(Context context);

        void clickItem(int pos);

        void clickRightIconItem(int pos);
    }
}
