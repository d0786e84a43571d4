/*
 * Defines the view/presenter pair for search results. The presenter runs searches, paging and
 * text-change tasks. It pushes results to the view through refreshList, addAllData, reloadData,
 * removeData and t9SearchFinish, and sets the loading footer state. The view exposes its current
 * list so the presenter can read the rows.
 */
package com.galvonex.ui.search;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

/**
 * Description: 搜索结果契约类
 */
public interface SearchContract {

    interface View extends BaseView<Presenter> {

        void refreshList(List<SearchInfo> lstPersons, boolean ifSucceed, boolean ifEnable, boolean isCache, boolean refresh, boolean enable);

        void addAllData(List<SearchInfo> dataInfo);

        void setAdapterKeyword(String keyword);

        void notifyDataSetChanged();

        List<SearchInfo> getDataList();

        void reloadData(List<SearchInfo> datas);

        void removeData(List<SearchInfo> searchInfos);

        void execTextChangeTask();

        void t9SearchFinish(final List<SearchInfo> personList, final String key);

        void setFooterState(LoadingFooter.State state);
    }

    interface Presenter extends BasePresenter {

        void search(SearchKeyParam searchKeyParam);

        void execTextChangeTask(String key);

        void destory(boolean reset);

        void addPage();

        List<SearchInfo> getWebFirstPageData(int transType);

        /**
         * This overload takes a full SearchKeyParam; the other overload takes only a key string.
         */
        void execTextChangeTask(SearchKeyParam searchKeyParam);
    }


}
