/*
 * Lists the current user's classes, each with a quit button that opens QuitClassReasonActivity for
 * that class. fetchData replaces the adapter contents on each reply. It is called on every
 * onResume and on each pull-down, so the list also reloads when the user comes back from the
 * reason screen. mHolder wraps the content view and is used both to find the list and to toggle
 * the empty view.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.StudentClassInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;

//我要退学
public class QuitClassActivity extends BaseActivity {
    private PullToRefreshListView lv;
    private ClassAdapter mAdapter;
    private ViewHolder mHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_class);
        tv_title.setText("我要退学");
        // This holder over the whole content view is kept so fetchData can toggle v_empty later.
        mHolder = ViewHolder.get(mThis, mContentView);
        lv = mHolder.getView(R.id.list_view);
        mAdapter = new ClassAdapter(mThis);
        lv.setAdapter(mAdapter);
        // A pull-down only reloads the full list; nothing here pages.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchData();
            }
        });
    }

    @Override
    protected void onResume() {
        // This is the first load, because onCreate does not fetch; it also reloads after returning
        // from another screen.
        super.onResume();
        fetchData();
    }


    private void fetchData() {
        String url = UrlConst.getUrl("/zlz/class/student/getStudentClassList");
        RequestParams params = new RequestParams();
        // Sends the user id from the shared ZlzBase session, so curUser must be set before this
        // screen opens.
        params.put("userId", ZlzBase.ins().curUser.userId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<StudentClassInfo> res = JSON.parseArray(data, StudentClassInfo.class);
                // The parsed list replaces the previous rows instead of being appended to them.
                mAdapter.update(res);
                mHolder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {

                // Stops the pull indicator once the request has finished.
                lv.onRefreshComplete();
            }
        });

    }

    private class ClassAdapter extends BaseAdapter<StudentClassInfo> {

        public ClassAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below set the text and the enabled state;
            // setting them in only one branch would let a recycled row keep another class's state.
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_quit_class, position);
            final StudentClassInfo item = getItem(position);
            holder.setText(R.id.tv_title, item.name);
            String timeStr = TimeUtils.getTimeDay3(item.startDate) + "-" + TimeUtils.getTimeDay3(item.endDate);
            holder.setText(R.id.tv_time, timeStr);
            //leave为1表示已退学
            if (item.leave == 1) {
                holder.setText(R.id.btn_quit, "已退学");
                holder.getView(R.id.btn_quit).setEnabled(false);
            } else {
                holder.setText(R.id.btn_quit, "退学");
                holder.getView(R.id.btn_quit).setEnabled(true);
            }
            // The listener is attached to every row, but a disabled button gets no clicks, so a
            // class already left cannot open the reason screen.
            holder.setOnClickListener(R.id.btn_quit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole class record to the reason screen under the extra key
                    // "startData".
                    startActivity(new Intent(mThis, QuitClassReasonActivity.class).putExtra("startData", item));
                }
            });
            return holder.getConvertView();
        }
    }
}
