/*
 * Shows a list of per-student homework statistics for the group and class passed in the launching
 * Intent. The user can filter it by period, remind every listed student at once, remind one
 * student, or open one student's work. Each action calls request with one of three codes.
 * doInBackground maps that code to a blocking Retrofit call, and onSuccess or onFailure handle the
 * result under the same code. Two fields carry state across a request: mFilter is read when the
 * call is built, and mUserId is read both when the call is built and when its result is applied,
 * so noticeUser sets mUserId before requesting.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.WorkStatisAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.GroupJobStatResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

/**
 * 作业统计
 */

public class WorkStatisActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Request codes passed to request and matched again in doInBackground and onSuccess, so the
     * three values must stay distinct.
     */
    private final int GROUP_JOB_STAT = 1019;//作业统计列表
    private final int ONE_KEY_REMIND = 1020;//一键提醒
    private final int REMIND_USER = 1021;//提醒某人
    private PullToRefreshListView refreshlistview;
    private WorkStatisAdapter mAdapter;
    private TextView tv_reminder;
    /**
     * The period filter is sent with each statistics request and forwarded to MyWorkActivity. The
     * popup sets it to 0 (tv_all), 1 (tv_week) or 2 (tv_month), and the default of 1 matches the
     * week entry.
     */
    private int mFilter = 1;
    /**
     * mUserId is the target of the latest single-student reminder.
     */
    private String mGroupId = "", mUserId = "", mClassId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_statis);
        initView();
    }

    private void initView() {
        tv_title.setText("作业统计");
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        // Only pull-down is enabled, which is why onPullUpToRefresh has no body.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnRefreshListener(this);
        showImgRight(R.drawable.ic_order_by);
        img_right.setOnClickListener(this);

        tv_reminder = (TextView) getViewById(R.id.tv_reminder);
        tv_reminder.setVisibility(View.GONE);
        tv_reminder.setOnClickListener(this);

        mAdapter = new WorkStatisAdapter(this, this);
        refreshlistview.setAdapter(mAdapter);

        // Both ids come from the launching Intent. If an extra is absent the field is null and
        // goes to the request unchanged.
        mGroupId = getIntent().getStringExtra("groupId");
        mClassId = getIntent().getStringExtra("classId");
        // The dialog is shown only for this first load and for one-key remind; cancelDialog closes
        // it later.
        mDialog.show();
        request(GROUP_JOB_STAT);
    }

    /**
     * 单击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_right) {
            popWindow(img_right);
        } else if (viewId == R.id.tv_reminder) {//一键提醒
            mDialog.show();
            request(ONE_KEY_REMIND);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Call<? extends BaseResponse> call;
        Object result = null;
        try {
            RetrofitAction action = new RetrofitAction(this);
            switch (requestCode) {
                case GROUP_JOB_STAT:
                    call = action.groupJobStat(mGroupId, mClassId, mFilter);
                    result = call.execute().body();
                    break;
                case REMIND_USER://提醒某人
                    call = action.remind(mGroupId, mUserId, mClassId);
                    result = call.execute().body();
                    break;
                case ONE_KEY_REMIND:
                    call = action.oneKeyRemind(mGroupId, mClassId);
                    result = call.execute().body();
                    break;
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result still closes the dialog and ends the pull animation, so the screen does
        // not stay in a loading state.
        if (result != null) {
            switch (requestCode) {
                case GROUP_JOB_STAT://作业统计列表
                    cancelDialog();
                    BaseResponse<List<GroupJobStatResponse>> res = (BaseResponse) result;
                    if (res.success) {
                        // The list is replaced rather than appended to, so a refresh or a filter
                        // change never duplicates rows.
                        mAdapter.removeAll();
                        mAdapter.addData(res.getData());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        NToast.shortToast(this, res.getError());
                    }
                    // This check also runs after an error response. A failed first load therefore
                    // shows the no-data view and hides the one-key remind button.
                    if (mAdapter.getCount() == 0) {
                        NoDataView.setViewData(this, refreshlistview, getString(R.string.no_work_count));
                        tv_reminder.setVisibility(View.GONE);
                    } else {
                        tv_reminder.setVisibility(View.VISIBLE);
                    }
                    refreshlistview.onRefreshComplete();
                    break;
                case ONE_KEY_REMIND:
                    cancelDialog();
                    BaseResponse resRemind = (BaseResponse) result;
                    if (resRemind.success) {
                        NToast.shortToast(this, "提醒成功");
                        // Every row is marked as reminded locally, so the list reflects the
                        // reminder without another request.
                        List<GroupJobStatResponse> listData = mAdapter.getDataSet();
                        for (int i = 0; i < listData.size(); i++) {
                            listData.get(i).setHasRemind("1");
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        NToast.shortToast(this, "提醒失败");
                    }
                    break;
                case REMIND_USER://提醒某人
                    BaseResponse userRemind = (BaseResponse) result;
                    if (userRemind.success) {
                        NToast.shortToast(this, "提醒成功");
                        List<GroupJobStatResponse> listData = mAdapter.getDataSet();
                        for (int i = 0; i < listData.size(); i++) {
                            // Only rows whose userId equals mUserId are marked; if several rows
                            // share that id, all of them are.
                            if (mUserId.equals(listData.get(i).getUserId())) {
                                listData.get(i).setHasRemind("1");
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        NToast.shortToast(this, "提醒失败");
                    }
                    break;
            }
        } else {
            cancelDialog();
            refreshlistview.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        cancelDialog();
        refreshlistview.onRefreshComplete();
    }

    public void cancelDialog() {
        // This guard matters for pull-to-refresh and filter reloads, which call cancelDialog
        // without having shown the dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private PopupWindow mPopWindow;

    /**
     * 筛选按钮
     */
    private void popWindow(View v) {
        View contentView = getLayoutInflater().inflate(R.layout.popup_window, null);
        // A new popup is built on every tap and stored in mPopWindow so the item listeners below
        // can dismiss it.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        // A background drawable is set together with focusable so that a touch outside the popup
        // dismisses it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.showAsDropDown(v, 10, 20);

        contentView.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // Changing the filter reloads the list without the dialog, and the new rows
                // replace the old ones on success.
                mFilter = 0;
                request(GROUP_JOB_STAT);
            }
        });

        contentView.findViewById(R.id.tv_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilter = 1;
                mPopWindow.dismiss();
                request(GROUP_JOB_STAT);
            }
        }
        );
        contentView.findViewById(R.id.tv_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilter = 2;
                mPopWindow.dismiss();
                request(GROUP_JOB_STAT);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        request(GROUP_JOB_STAT);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one for the header row that the pull-to-refresh list puts before
        // the data. For example, tapping position 3 opens data index 2.
        Intent intent = new Intent(this, MyWorkActivity.class);
        intent.putExtra("userId", mAdapter.getDataSet().get(position - 1).getUserId());
        intent.putExtra("classId", mClassId);
        intent.putExtra("name", mAdapter.getDataSet().get(position - 1).getName());
        // Passing the filter lets the detail screen use the same period as this list.
        intent.putExtra("filter", mFilter);
        startActivity(intent);
    }

    /**
     * 提醒某人做作业
     */
    public void noticeUser(String userId) {
        // The id is stored before the request because doInBackground builds the call from it and
        // onSuccess uses it to find the rows to mark.
        this.mUserId = userId;
        request(REMIND_USER);
    }
}
