/*
 * Groups the package-private contract for an app-center screen: the presenter starts queries and
 * page loads by category, index and key, and the view takes back footer state, ad data, a size for
 * the no-data view and a loaded count.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.model.CommonAd;

import java.util.List;

public class AppCenterCapacity {

    interface IAppCenterPresenter extends BasePresenter {
        public void startQueryAppCenter(String key, String categoryType);
        public void startLoadingAppCenter(AppCategory category, int index, String appCenterKey);
    }

    interface IAppCenterView extends BaseView<BasePresenter> {
        public void refreshFooter(LoadingFooter.State state);

        public void setDatas(List<CommonAd> datas);

        public void refreshNoDataView(int size);

        public void onLoadedCount(int count);
    }
}
