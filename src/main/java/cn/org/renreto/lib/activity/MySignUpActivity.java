/*
 * Lists the user's class sign-ups, fetched by a GET to listUserSignup when the activity is created
 * and on each pull-down. Each row shows the class, course and date range. A cancel button appears
 * only for sign-ups whose status is 0. Confirming the cancel sends a DELETE with the classId
 * through cancelSignUp, which calls fetchPlanList again on success. progress_lay is a loading
 * overlay that the first completed fetch hides.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.MyClassSignUp;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Locale;

public class MySignUpActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lv;
    private PlanAdapter mAdapter;
    /**
     * Loading overlay shown until a fetch completes; every onDone sets it to GONE again.
     */
    private LinearLayout progress_lay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sign_up);

        lv = (PullToRefreshListView) getViewById(R.id.list_view);
        progress_lay = (LinearLayout) getViewById(R.id.progress_lay);
        lv.setOnRefreshListener(mRefreshLis);

        mAdapter = new PlanAdapter(this);
        lv.setAdapter(mAdapter);
        tv_title.setText("我的报名");
        fetchPlanList();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            fetchPlanList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    private void fetchPlanList() {
        // Avoids restarting the indicator when a pull-down already set the refreshing state; loads
        // from onCreate and cancelSignUp turn it on here.
        if (!lv.isRefreshing()) {
            lv.setRefreshing();
        }
        String url = UrlConst.getUrl("/zlz/class/signUp/listUserSignup");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<MyClassSignUp> list = JSON.parseArray(data, MyClassSignUp.class);
                mAdapter.update(list);
                ViewHolder holder = ViewHolder.get(mThis, mContentView);
                // An empty array shows v_empty, and its text is set to the no-sign-up message on
                // every load.
                holder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
                holder.setText(R.id.v_empty, "没有“我的报名”记录");
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                // Both the overlay and the refresh indicator are cleared in the completion hook.
                progress_lay.setVisibility(View.GONE);
                lv.onRefreshComplete();
            }
        });
    }


    private class PlanAdapter extends CommonAdapterV2<MyClassSignUp> {

        public PlanAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the button text, visibility and listener are set again on
            // every bind.
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_sign_up_center, position);
            final MyClassSignUp item = getItem(position);
            holder.setText(R.id.tv_title, item.className);
            // Start and end dates are formatted separately by g_long_2_str and joined with a
            // hyphen.
            String dateStr = TimeUtils.g_long_2_str(item.startDate) + "-" + TimeUtils.g_long_2_str(item.endDate);
            holder.setText(R.id.tv_info, item.courseName + " " + dateStr);
            holder.setText(R.id.tv_content, item.description);
            holder.setText(R.id.btn_action, "取消报名");
            // Only status 0 shows the cancel button; every other status hides it.
            holder.setVisible(R.id.btn_action, item.status == 0);
            holder.getView(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The class name is inserted into the confirmation message with the CHINA
                    // locale.
                    String msg = String.format(Locale.CHINA, "确定取消报名《%s》课程吗?", item.className);
                    MessgeDialog deleteDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {

                        @Override
                        public void onItemClick(Object o, int position) {
                            // Only position 0 from the dialog callback cancels; any other position
                            // closes with no request.
                            if (position == 0) {
                                cancelSignUp(item.classId);
                            }
                        }

                    });
                    deleteDialog.setCancelable(true);
                    deleteDialog.show();

                }
            });
            return holder.getConvertView();
        }
    }

    /**
     * Sends a DELETE with the classId. On success the list is reloaded so the row's status and
     * button reflect the server. There is no onDone override, so the overlay is left untouched
     * here.
     */
    private void cancelSignUp(String classId) {
        String url = UrlConst.getUrl("/zlz/class/signUp/cancel");
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        OkHttpHelper.getInstance(mThis).deleteEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                fetchPlanList();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_right) {
        }
    }
}
