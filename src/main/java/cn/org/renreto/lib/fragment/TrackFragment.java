/*
 * Shows a paged list of learning records whose type comes from the fragment arguments. Page 0
 * loads when the activity is created; pulling down reloads page 0 and pulling up asks for the next
 * page. Each load goes through request, then doInBackground runs the call synchronously, then
 * onSuccess or onFailure handles the result. pageNo is the shared state: it is raised before a
 * pull-up load and lowered again when the load returns nothing, reports no success or fails, so
 * the next pull-up asks for the same page.
 */
package cn.org.renreto.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.HomeWorkReviewActivity;
import cn.org.renreto.lib.adapter.LearnRecordAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.LearnRecordModel;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;

import retrofit2.Call;

/**
 * 学习记录
 */
public class TrackFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final int GET_LEARN_RECORD = 1009;
    private View fragmentView;
    private TextView homework_btn;
    private PullToRefreshListView mList;
    private LearnRecordAdapter mAdapter;
    /**
     * Zero-based page number sent with each record request.
     */
    private int pageNo = 0;
    private String mType;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_record, container, false);
        fragmentView = view;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set with a "type" entry, since getArguments is dereferenced directly.
        mType = getArguments().getString("type");
        mList = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        mAdapter = new LearnRecordAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mList.setOnRefreshListener(this);
        request(GET_LEARN_RECORD);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.homework_btn) {
            Intent intent = new Intent(getActivity(), HomeWorkReviewActivity.class);
            getActivity().startActivity(intent);
        }
    }


    /**
     * Runs the request for the given code; an IOException is rethrown as HttpException, and an
     * unknown code returns null.
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(getActivity());
            Object object = null;
            switch (requestCode) {
                case GET_LEARN_RECORD:
                    Call<BaseResponse<LearnRecordModel>> call = action.learnRecord(mType, pageNo);
                    // execute blocks until the response arrives, which is why this runs in the
                    // background step.
                    object = call.execute().body();
                    break;
            }
            return object;
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null body only ends the refresh; this is also what an unknown request code produces.
        if (result == null) {
            if (pageNo > 0) {
                --pageNo;
            }
            mList.onRefreshComplete();
            return;
        }
        switch (requestCode) {
            case GET_LEARN_RECORD:
                BaseResponse<LearnRecordModel> res = (BaseResponse<LearnRecordModel>) result;
                if (res.success) {
                    if (res.getData() != null && res.getData().getPageData() != null) {
                        // Page 0 replaces the list; later pages append to it.
                        if (pageNo == 0) {
                            mAdapter.removeAll();
                        }
                        mAdapter.addData(res.getData().getPageData());
                        mAdapter.notifyDataSetChanged();
                        // Passes the current page, a page size of 15, the server total and the
                        // list to doPageInfo.
                        res.doPageInfo(pageNo, 15, res.getData().getTotal(), mList);
                    }
                } else {
                    NToast.shortToast(getActivity(), res.getError());
                    if (pageNo > 0) {
                        --pageNo;
                    }
                }
                mList.onRefreshComplete();
                // After any answered load, an empty adapter shows the no-record view.
                if (mAdapter.getCount() == 0) {
                    NoDataView.setViewData(getActivity(), mList, getString(R.string.no_learn_record));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // A failed pull-up is undone so that page is requested again.
        if (pageNo > 0) {
            --pageNo;
        }
        mList.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts over from page 0, which clears old rows once the response succeeds.
        pageNo = 0;
        request(GET_LEARN_RECORD);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before the request; every failure path above rolls this back.
        ++pageNo;
        request(GET_LEARN_RECORD);
    }
}
