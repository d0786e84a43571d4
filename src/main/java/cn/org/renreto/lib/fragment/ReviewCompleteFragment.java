/*
 * Lists homework the user has already reviewed, page by page, and opens CheckHomeWorkActivity for
 * a tapped item in review mode. pageNo is one-based: pull-down and refreshUi reset it to 1 and
 * reload, and pull-up increments it first. onFailure steps pageNo back so that a failed page is
 * retried. The single HAS_COMMENT code ties the synchronous Retrofit call in doInBackground to its
 * handling in onSuccess.
 */
package cn.org.renreto.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.CheckHomeWorkActivity;
import cn.org.renreto.lib.adapter.ReviewAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.HomeworkBaseInfo;
import cn.org.renreto.lib.model.HomeworkBaseInfoData;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;

import retrofit2.Call;

/**
 * desc:-已批阅
 */
public class ReviewCompleteFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private final int HAS_COMMENT = 1019;
    private View fragmentView;
    private PullToRefreshListView refreshlistview;
    private ReviewAdapter mAdapter;
    /**
     * One-based page index; page 1 replaces the adapter's rows, and higher pages append.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.lib_layout_listview, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshlistview = (PullToRefreshListView)getViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);
        // Sets pull-from-start mode; a pull-down reloads from page 1 through refreshUi.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistview.setOnRefreshListener(this);
        mAdapter = new ReviewAdapter(getActivity());
        refreshlistview.setAdapter(mAdapter);
        request(HAS_COMMENT);
        // Attaches the no-reviewed-homework view to the list while the first page is still
        // loading.
        NoDataView.setViewData(getActivity(),refreshlistview,getString(R.string.no_review_complete));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CheckHomeWorkActivity.class);
        // Adapter rows are indexed one below the list position, so a tap at list position 1 reads
        // adapter item 0. That item's class course id and id are passed on.
        intent.putExtra("classCourseId",((HomeworkBaseInfo) mAdapter.getDataSet().get(position - 1)).getClassCourseId());
        intent.putExtra("from","review");
        intent.putExtra("id",((HomeworkBaseInfo) mAdapter.getDataSet().get(position - 1)).getId());
        // Marks the detail screen as opened from the reviewed list.
        intent.putExtra("isReview",true);
        startActivity(intent);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshUi();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request because doInBackground reads pageNo when it runs.
        pageNo++;
        request(HAS_COMMENT);
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(mContext.getApplicationContext());
            Object o = null;
            switch (requestCode){
               case HAS_COMMENT:
                   Call<BaseResponse<HomeworkBaseInfoData>> call = action.hasComment(pageNo,pageSize);
                   // execute() blocks; body() is null for a non-2xx reply, and onSuccess then only
                   // ends the refresh.
                   o = call.execute().body();
                   break;
            }
            return o;
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result!=null){
            switch (requestCode){
                case HAS_COMMENT:
                    BaseResponse<HomeworkBaseInfoData> res = (BaseResponse<HomeworkBaseInfoData>) result;
                    if (res.success){
                        // A successful reply without data leaves the rows untouched, but the
                        // refresh is still ended below.
                        if (res.getData()!=null){
                            if (pageNo == 1){
                                mAdapter.removeAll();
                            }
                            if (res.getData().getPageData()!=null){
                                mAdapter.addData(res.getData().getPageData());
                            }
                            mAdapter.notifyDataSetChanged();
                            // Passes the page number, the page size, the server's total and the
                            // list view to doPageInfo2.
                            res.doPageInfo2(pageNo,pageSize,res.getData().getTotal(),refreshlistview);
                        }
                    }else {
                        NToast.shortToast(getActivity(),res.getError());
                    }
                    refreshlistview.onRefreshComplete();
                    break;
            }
        }else {
            refreshlistview.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Rolls back the pull-up increment. For example, if page 3 fails, pageNo becomes 2 and the
        // next pull-up asks for page 3 again; page 1 stays at 1.
        if (pageNo > 1){
            pageNo--;
        }
        refreshlistview.onRefreshComplete();
    }

    /**
     * Public entry point for a full reload from page 1; pull-down calls it too.
     */
    public void refreshUi(){
        pageNo = 1;
        request(HAS_COMMENT);
    }
}
