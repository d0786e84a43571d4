/*
 * Shows a paged, pull-to-refresh list of recommended homework and opens a homework's detail screen
 * when a row is tapped. initView loads page 1 behind the progress dialog, and the pull callbacks
 * reset or advance the pageNo field before calling request again. Requests are keyed by
 * GET_EXCELL_HOMEWORK: doInBackground switches on it to fetch pageNo and pageSize with a blocking
 * Retrofit call, and onSuccess switches on it to clear the adapter on page 1 before appending.
 * onFailure steps pageNo back so a failed page is asked for again on the next pull-up. The search
 * icon in the header opens ExcellSearchActivity.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.MyWorkAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.HomeWorkData;
import cn.org.renreto.lib.model.HomeworkResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;

import retrofit2.Call;

public class ExcellHomeWorkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Request code that doInBackground and onSuccess both switch on; any other code makes
     * doInBackground return null.
     */
    private final int GET_EXCELL_HOMEWORK = 1019;
    private PullToRefreshListView refreshlistview;
    private MyWorkAdapter mAdapter;
    private TextView tv_reminder;

    /**
     * Page currently requested, starting at 1, and changed only by the refresh callbacks and
     * onFailure. A value of 1 makes onSuccess replace the adapter's rows instead of appending.
     */
    private int pageNo = 1;
    private int pageSize = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_statis);
        initView();
    }

    private void initView() {
        tv_title.setText("推荐作业");
        tv_reminder = (TextView) getViewById(R.id.tv_reminder);
        tv_reminder.setVisibility(View.GONE);
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        // Only pulling from the top is enabled here; doPageInfo2 in onSuccess is later given the
        // list view together with the page, size and total.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnRefreshListener(this);
        img_right.setImageResource(R.drawable.ic_search);
        img_right.setVisibility(View.VISIBLE);
        img_right.setOnClickListener(this);
        mAdapter = new MyWorkAdapter(this);
        refreshlistview.setAdapter(mAdapter);
        // The dialog is shown only for this first load, and cancelDialog closes it once a response
        // or failure arrives.
        mDialog.show();
        request(GET_EXCELL_HOMEWORK);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_right) {
            Intent intent = new Intent(this, ExcellSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, CheckHomeWorkActivity.class);
        // Positions from the pull-to-refresh list are one ahead of adapter indices, so position 1
        // maps to data set index 0.
        intent.putExtra("id", ((HomeworkResponse) mAdapter.getDataSet().get(i-1)).getId());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes onSuccess clear the adapter before adding the fresh first page.
        pageNo = 1;
        request(GET_EXCELL_HOMEWORK);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before requesting so onSuccess appends rather than clears; onFailure undoes
        // this increment if the request fails.
        pageNo++;
        request(GET_EXCELL_HOMEWORK);
    }

    @Override
    public Object doInBackground(int requestType) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(this);
            Object result = null;
            switch (requestType) {
                case GET_EXCELL_HOMEWORK://推荐作业
                    Call<BaseResponse<HomeWorkData>> excellentHomework = action.excellentHomework(pageNo, pageSize);
                    // execute() blocks until the response arrives, and body() is null for a
                    // non-2xx HTTP status, which onSuccess handles as its null case.
                    result = excellentHomework.execute().body();
                    break;
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            // Network errors reach the caller as HttpException wrapping the original IOException.
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        // A null body dismisses the dialog and stops the refresh indicator, then returns here.
        if (result == null) {
            cancelDialog();
            refreshlistview.onRefreshComplete();
            return;
        }
        switch (requestType) {
            case GET_EXCELL_HOMEWORK:
                cancelDialog();
                BaseResponse<HomeWorkData> res = (BaseResponse<HomeWorkData>) result;
                // When success is false the adapter keeps its current rows and only the server's
                // error text is shown.
                if (res.success) {
                    if (pageNo == 1) {
                        mAdapter.removeAll();
                    }
                    if(res.getData().getPageData()!=null) {
                        mAdapter.addData(res.getData().getPageData());
                        mAdapter.notifyDataSetChanged();
                    }
                    // Called even when pageData is null, using the total from the same response.
                    res.doPageInfo2(pageNo, pageSize, res.getData().getTotal(), refreshlistview);
                } else {
                    NToast.shortToast(this, res.getError());
                }
                refreshlistview.onRefreshComplete();
                // Runs after both success and error responses, so an error on the first load with
                // no rows also shows the no-data message.
                if (mAdapter.getCount() == 0) {
                    NoDataView.setViewData(this, refreshlistview, getString(R.string.no_excell_homework));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int stateCode, Object result) {
        super.onFailure(requestCode, stateCode, result);
        cancelDialog();
        // Undoes the pull-up increment. For example, a failed request for page 3 leaves pageNo at
        // 2, so the next pull-up asks for page 3 again; page 1 is never decremented.
        if (pageNo > 1) {
            pageNo--;
        }
        refreshlistview.onRefreshComplete();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can run after every response
     * whether or not the dialog is still up.
     */
    public void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
