/*
 * Lists the leave records of the class behind a chat, and opens the editor to file a new one. Only
 * the chat id comes in the intent; the class id is looked up lazily by fetchGroupInfo, which then
 * calls back into fetchData or goEdit. Both the list load and the apply button go through that
 * lookup until mClassId is known. Pull-down and a successful edit both reload the list.
 * BreakAdapter draws each record with its status and opens its detail screen on tap.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.BreakInfo;
import cn.org.renreto.lib.entity.GroupSimpleInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Locale;

public class MyBreaksActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView lv;

    private BreakAdapter mAdapter;

    /**
     * Group id, sent as "gid" to look up the class.
     */
    private String mChatId;
    /**
     * Null until fetchGroupInfo succeeds; once set, it is reused for every later list load and
     * edit.
     */
    private String mClassId;

    private final int REQ_CODE_EDIT = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_breaks);

        mChatId = getIntent().getStringExtra("chatId");

        lv = (PullToRefreshListView) getViewById(R.id.list_view);
        mAdapter = new BreakAdapter(this);
        lv.setAdapter(mAdapter);
        // Only pull-down does anything; the pull-up callback is empty.
        lv.setOnRefreshListener(mRefreshLis);

        tv_title.setText("请假详情");
        fetchData();
        // This later call replaces the title set just before fetchData, so the screen shows this
        // one.
        tv_title.setText("请假");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_apply) {
            // Applying needs the class id, so an unknown id is fetched first and goEdit runs from
            // the callback.
            if (mClassId == null) {
                fetchGroupInfo(true);
            } else {
                goEdit();
            }
        }
    }

    /**
     * toEdit chooses what follows a successful lookup: true opens the editor, false loads the
     * list.
     */
    private void fetchGroupInfo(final boolean toEdit) {
        String url = UrlConst.getUrl("/zlz/class/group/getGroupInfo");
        RequestParams params = new RequestParams();
        params.put("gid", mChatId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    // Each failure path stops the spinner that fetchData may have started, since
                    // no list load will follow to stop it.
                    lv.onRefreshComplete();
                    NToast.shortToast(mThis, "未找到小组信息");
                } else {
                    GroupSimpleInfo info = JSON.parseObject(data, GroupSimpleInfo.class);
                    // A reply without classId is treated like an empty one and leaves mClassId
                    // null, so the next attempt looks it up again.
                    if (info.classId == null) {
                        lv.onRefreshComplete();
                        NToast.shortToast(mThis, "未找到小组信息");
                        return;
                    }
                    mClassId = info.classId;
                    if (toEdit) {
                        goEdit();
                    } else {
                        fetchData();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                lv.onRefreshComplete();
                NToast.shortToast(mThis, msg);
            }
        });
    }

    private void fetchData() {
        // Shows the spinner for loads not started by a pull, such as the first load and the reload
        // after an edit.
        if (!lv.isRefreshing()) {
            lv.setRefreshing();
        }
        if (mClassId == null) {
            // Defers the list load; fetchGroupInfo(false) calls fetchData again once mClassId is
            // set.
            fetchGroupInfo(false);
        } else {

            String url = UrlConst.getUrl("/zlz/job/leave/recordList");
            RequestParams params = new RequestParams();
            params.put("classId", mClassId);
            OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    lv.onRefreshComplete();
                    List<BreakInfo> res = JSON.parseArray(data, BreakInfo.class);
                    // The whole list is requested at once, so the parsed records replace the
                    // adapter's data instead of being appended.
                    mAdapter.update(res);
                    mAdapter.notifyDataSetChanged();

                    ViewHolder holder = ViewHolder.get(mThis, mContentView);
                    // The empty view is shown exactly when the adapter ends up with no rows.
                    holder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);

                }

                @Override
                public void onError(String msg) {
                    NToast.shortToast(mThis, msg);
                }

                @Override
                public void onDone() {
                    // onDone also runs after an error, so the spinner stops however the request
                    // ends.
                    lv.onRefreshComplete();
                }
            });

        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            fetchData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };


    private void goEdit() {
        startActivityForResult(new Intent(mThis, MyBreakEditActivity.class).putExtra("classId", mClassId), REQ_CODE_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( resultCode == RESULT_OK){
            if (requestCode == REQ_CODE_EDIT){
                // Reloads only when the editor reported a submitted request with RESULT_OK.
                fetchData();
            }

        }
    }

    /**
     * Binds each BreakInfo to a recycled item_my_breaks row through ViewHolder.
     */
    private class BreakAdapter extends CommonAdapterV2<BreakInfo> {

        public BreakAdapter(Context mContext) {
            super(mContext);
        }

        public BreakAdapter(Context mContext, List<BreakInfo> mData) {
            super(mContext, mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_my_breaks, position);

            final BreakInfo info = getItem(position);
            holder.setText(R.id.tv_reason, info.reason);
            holder.setText(R.id.tv_length, String.format(Locale.CHINA,"共%d天",info.leaveDays));
            holder.setText(R.id.tv_time, String.format(Locale.CHINA,"%s-%s",TimeUtils.g_long_2_str(info.start),TimeUtils.g_long_2_str(info.end)));
            holder.setText(R.id.tv_apply_time, String.format(Locale.CHINA,"申请时间:%s",TimeUtils.g_long_2_str(info.createTime)));
            String strChecked;
            // Status 0 reads as pending; any other value reads as finished.
            if (info.status == 0){
                strChecked = "待审核";
            }else {
                strChecked = "审批完成";
            }
            holder.setText(R.id.tv_state, strChecked);
            // Rows are recycled, so the icon is first made visible and then hidden for pending
            // records; status 1 and 2 pick the approved or rejected image.
            holder.setVisible(R.id.iv_pass,true);
            if (info.status == 0){//待审核
                holder.setVisible(R.id.iv_pass,false);
            }else if(info.status == 1){//审批通过
                holder.setImageResource(R.id.iv_pass,R.drawable.ic_agree);
            }else if (info.status == 2){//审批未通过
                holder.setImageResource(R.id.iv_pass,R.drawable.ic_agree_not);
            }
            // A new listener on each bind captures this row's record, so a tap on a reused view
            // opens the detail for the right id.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(BreakDetailActivity.makeIntent(mThis,info.id,false));
                }
            });

            return holder.getConvertView();
        }
    }
}
