/*
 * Shows one user's homework list page by page with pull-to-refresh, and lets drafts be deleted
 * after a confirmation dialog. The two request codes pick the branch taken in doInBackground,
 * which runs a Retrofit call synchronously, and in onSuccess and onFailure, which update the
 * adapter. pageNo is moved forward before a load and stepped back when the load fails or returns
 * nothing usable, so the next pull-up asks for the same page again. mDeleteId is set by
 * delHomeWork and is read both when the delete call is built and when the removed row is searched
 * for.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.dialog.OnDismissListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;

import retrofit2.Call;

public class MyWorkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    TextView tv_reminder;
    PullToRefreshListView refreshlistview;
    MyWorkAdapter mAdapter;
    /**
     * Request codes shared by request, doInBackground, onSuccess and onFailure; the two values
     * must stay distinct.
     */
    private final int GET_MY_WORK = 1022;
    private final int DELETE_MY_WORK = 1023;
    /**
     * A 1-based page counter; when pageNo is 1, a result replaces the list instead of being
     * appended to it.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private String mDeleteId;
    /**
     * Empty strings stand for an absent intent extra and are passed to myHomework unchanged.
     */
    private String userId = "";
    private String classId = "";
    /**
     * Sent unchanged to myHomework; it stays -1 when the intent carries no "filter" extra.
     */
    private int mFilter = -1;
    private MessgeDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_statis);
        initView();
    }

    private void initView() {
        setTitle("我的作业");
        tv_reminder = getViewById(R.id.tv_reminder);
        tv_reminder.setVisibility(View.GONE);
        refreshlistview = getViewById(R.id.refreshlistview);
        // The list starts with pull-down only, so onPullUpToRefresh can fire only after the mode
        // allows pulling from the end.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnRefreshListener(this);
        mAdapter = new MyWorkAdapter(this, this);
        refreshlistview.setAdapter(mAdapter);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            setTitle(getIntent().getStringExtra("name") + "的作业");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("classId"))) {
            classId = getIntent().getStringExtra("classId");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userId"))) {
            userId = getIntent().getStringExtra("userId");
        }
        mFilter = getIntent().getIntExtra("filter", -1);
        request(GET_MY_WORK);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        request(GET_MY_WORK);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moved forward before the request so doInBackground reads the new value; each failure
        // path below steps it back.
        pageNo++;
        request(GET_MY_WORK);
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            Object data = null;
            final RetrofitAction action = new RetrofitAction(this);
            switch (requestCode) {
                case GET_MY_WORK:
                    // pageNo, pageSize and the filters are read when the call is built, so they
                    // must be set before request is called.
                    Call<BaseResponse<HomeWorkData>> call = action.myHomework(pageNo, pageSize, userId, classId, mFilter);
                    data = call.execute().body();
                    break;
                case DELETE_MY_WORK:
                    Call<BaseResponse<String>> call2 = action.homeworkRemove(mDeleteId);
                    data = call2.execute().body();
                default:
                    break;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result (for example a Retrofit body() of null) only stops the pull indicator
        // and closes the progress dialog.
        if (result == null) {
            // Undoes the pull-up increment: if page 3 came back null, pageNo returns to 2. Page 1
            // is never decremented.
            if (requestCode == GET_MY_WORK && pageNo > 1) {
                pageNo--;
            }
            refreshlistview.onRefreshComplete();
            cancelDialog();
            return;
        }
        switch (requestCode) {
            case GET_MY_WORK:
                @SuppressWarnings("unchecked") BaseResponse<HomeWorkData> res = (BaseResponse<HomeWorkData>) result;
                if (res.success) {
                    // A first-page result clears the adapter, which is how pull-down refresh drops
                    // the old rows.
                    if (pageNo == 1) {
                        mAdapter.removeAll();
                    }
                    // A null page list skips only the adapter update; doPageInfo2 below still gets
                    // this page and the total.
                    if (res.getData().getPageData() != null) {
                        mAdapter.addData(res.getData().getPageData());
                        mAdapter.notifyDataSetChanged();
                    }
                    res.doPageInfo2(pageNo, pageSize, res.getData().getTotal(), refreshlistview);
                } else {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    NToast.shortToast(this, res.getError());
                }
                refreshlistview.onRefreshComplete();
                // This check runs after both successful and unsuccessful responses, so the no-data
                // view appears whenever the adapter ends up empty.
                if (mAdapter.getCount() == 0) {
                    NoDataView.setViewData(this, refreshlistview, getString(R.string.no_homework));
                }
                break;
            case DELETE_MY_WORK:
                cancelDialog();
                @SuppressWarnings("unchecked") BaseResponse<String> res2 = (BaseResponse<String>) result;
                if (res2.success) {
                    NToast.shortToast(this, "删除成功");
                    // Removes only the first row whose id matches and then stops, so index shifts
                    // after remove cannot skip a row.
                    for (int i = 0; i < mAdapter.getDataSet().size(); i++) {
                        if (mDeleteId.equals(mAdapter.getDataSet().get(i).getId())) {
                            mAdapter.getDataSet().remove(i);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    NToast.shortToast(this, res2.getError());
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // The same rollback as for a null result, so a failed pull-up can be retried for the same
        // page.
        if (requestCode == GET_MY_WORK && pageNo > 1) {
            pageNo--;
        }
        refreshlistview.onRefreshComplete();
        cancelDialog();
    }

    public void cancelDialog() {
        // mDialog comes from BaseActivity; the delete flow shows it before its request, and each
        // delete outcome (null, answered or failed) closes it here.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void delHomeWork(String id) {
        // Stored before the dialog is shown so the request and the later row removal both use this
        // id.
        mDeleteId = id;
        deleteDialog = new MessgeDialog(this, null, "确定删除作业草稿吗?", "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0 starts the deletion; any other position does nothing here.
                if (position == 0) {
                    mDialog.show();
                    request(DELETE_MY_WORK);
                }
            }
        });
        deleteDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one more than the data index: position 1 opens the first item.
        HomeworkResponse homeworkResponse = mAdapter.getDataSet().get(position - 1);
        Intent intent = new Intent();
        if (homeworkResponse.getStatus() == 0) {//0代表作业草稿
            // Drafts open the editing screen without an id; other statuses open the check screen
            // with the homework id. Both screens receive classCourseId.
            intent.setClass(this, DoHomeWorkActivity.class);
        } else {
            intent.setClass(this, CheckHomeWorkActivity.class);
            intent.putExtra("id", homeworkResponse.getId());
        }
        intent.putExtra("classCourseId", homeworkResponse.getClassCourseId());
        startActivity(intent);
    }
}
