/*
 * A deprecated fragment that lists app cases in a ListView with a divider header and a loading
 * footer. Each time it is created or shown again, it cancels any earlier load and starts a
 * background task that fetches cases through AccountUtil. The adapter shares the appCases list, so
 * success refills that list and notifies the adapter. Tapping a row opens the case's detail page
 * in a web view. A pending load is cancelled on detach.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.domain.AppCase;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.AppCaseAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.galvonex.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用案例
 */
@Deprecated
public class AppCaseFragment extends KDBaseFragment {
    private View noDataView;
    private ListView listView;
    private LoadingFooter mLoadingFooter;

    private AppCaseAdapter mAdapter;
    private List<AppCase> appCases;
    /**
     * -1 until the first load starts; after that it holds the id of the latest load task, so the
     * next load or onDetach can cancel it.
     */
    private int mLoadingTaskId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_app_case, container, false);
        initLayout(view);
        initListener();
        return view;
    }

    private void initLayout(View view) {
        noDataView = view.findViewById(R.id.app_case_nodata);
        listView = (ListView) view.findViewById(R.id.app_case_listview);

        View header = LayoutInflater.from(mActivity).inflate(R.layout.fag_common_app_header_diver, null);
        // Added as non-selectable. List positions are offset by this header, and the item click
        // handler has to subtract it.
        listView.addHeaderView(header, null, false);

        mLoadingFooter = new LoadingFooter(mActivity);
        listView.addFooterView(mLoadingFooter.getView());

        appCases = new ArrayList<>();
        // The adapter keeps this same list instance, which is why loads change it in place (clear,
        // addAll) and never replace it.
        mAdapter = new AppCaseAdapter(mActivity, appCases);
        listView.setAdapter(mAdapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count to turn the ListView position into an adapter index.
                // For example, position 1 with one header is item 0.
                AppCase tmpCase = (AppCase) mAdapter.getItem(position - listView.getHeaderViewsCount());
                if (tmpCase != null)
                    ActivityUtils.gotoNewsWebActivity(mActivity, tmpCase.detailView, tmpCase.title);
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoadAppCases();
    }

    @Override
    public void onShowRepeat(Activity activity) {
        super.onShowRepeat(activity);
        startLoadAppCases();
    }

    private void startLoadAppCases() {
        // Cancels any earlier load first, so an older result cannot overwrite a newer one.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);

        noDataView.setVisibility(View.GONE);
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        mLoadingTaskId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {
                    // Carries the fetched list from run to success on this runnable instance.
                    List<AppCase> tmpCases = null;

                    @Override
                    public void success(String response) {
                        // A null result leaves the list that is already shown as it is, and only
                        // the footer and empty-state view are updated.
                        if (tmpCases != null) {
                            appCases.clear();
                            appCases.addAll(tmpCases);
                            mAdapter.notifyDataSetChanged();
                        }
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        // Shows the no-data view only when the adapter ends up empty. Failure does
                        // the same check below, so old cases stay visible after a failed reload.
                        noDataView.setVisibility(mAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void run(String results) throws AbsException {
                        tmpCases = AccountUtil.getAppCases();
                    }

                    @Override
                    public void fail(String results, AbsException exception) {
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        noDataView.setVisibility(mAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                    }

                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Also cancels a load that is still in flight once the fragment leaves its activity.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
    }

}
