/*
 * Lists the user's voice recordings from a GET to voiceRecordList. The list is loaded once in
 * onCreate and again on each pull-down. Tapping a row opens MyReadDetailActivity with the record
 * as the "startData" extra. A long press asks for confirmation and calls delVoice. On success,
 * delVoice removes the record from the adapter's data locally instead of refetching. mList is the
 * initial backing list given to NewsAdapter.
 */
package cn.org.renreto.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import cn.org.renreto.lib.entity.VoiceRecord;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyReadListActivity extends BaseActivity {

    private NewsAdapter mAdapter;
    private PullToRefreshListView lv;
    /**
     * Starts empty and is handed to the adapter, so the list shows nothing until the first
     * response arrives.
     */
    private List<VoiceRecord> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_read_list);

        lv = (PullToRefreshListView) getViewById(R.id.list_view);

        lv.setOnRefreshListener(mRefreshLis);
        // Pull-from-start mode means onPullUpToRefresh in mRefreshLis is never reached.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new NewsAdapter(this, mList);
        lv.setAdapter(mAdapter);
        // The first load starts here, and fetchNews turns on the refresh indicator itself.
        fetchNews(0);
        tv_title.setText("我的录音");
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            fetchNews(0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };


    private void fetchNews(final int page) {

        // A pull-down has already put the list into the refreshing state, so setRefreshing runs
        // only for programmatic loads such as the one from onCreate.
        if (!lv.isRefreshing()) {
            lv.setRefreshing();
        }
        String url = UrlConst.getUrl("/zlz/job/homework/voiceRecordList");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Skips all UI updates when mContentView is null.
                if (mContentView == null) return;
                lv.onRefreshComplete();
                List<VoiceRecord> res = JSON.parseArray(data, VoiceRecord.class);
                // The adapter data is replaced by the parsed list and then redrawn; an empty array
                // leaves the v_empty placeholder visible.
                mAdapter.update(res);
                mAdapter.notifyDataSetChanged();

                ViewHolder holder = ViewHolder.get(mThis, mContentView);
                holder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                lv.onRefreshComplete();
            }
        });
    }

    private class NewsAdapter extends CommonAdapterV2<VoiceRecord> {

        public NewsAdapter(Context mContext) {
            super(mContext);
        }

        public NewsAdapter(Context mContext, List<VoiceRecord> mData) {
            super(mContext, mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_my_read_list, position);
            final VoiceRecord item = getItem(position);
            holder.setText(R.id.tv_name, item.fileName);
            // createTime is passed to new Date as epoch milliseconds and shown through the shared
            // Chinese time format.
            holder.setText(R.id.tv_time, TimeUtils.s_time_format_cn.format(new Date(item.createTime)));

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is sent whole, through the Serializable extra overload that
                    // MyReadDetailActivity reads back with getSerializableExtra.
                    startActivity(new Intent(mThis, MyReadDetailActivity.class).putExtra("startData", item));
                }
            });
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // One listener serves both buttons, and only BUTTON_POSITIVE deletes; the
                    // negative button just closes the dialog.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == AlertDialog.BUTTON_POSITIVE) {
                                delVoice(item);
                            }
                        }
                    };
                    new AlertDialog.Builder(mThis).setMessage("确定删除录音?").setPositiveButton("确定", listener).setNegativeButton("取消", listener).show();
                    return true;
                }
            });
            return holder.getConvertView();
        }
    }

    /**
     * Deletes a recording by id with a GET request.
     */
    private void delVoice(final VoiceRecord item) {
        String url = UrlConst.getUrl("/zlz/job/homework/delVoiceRecord");
        RequestParams params = new RequestParams();
        params.put("id", item.id);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Removal goes through the adapter's own list using VoiceRecord equality. The row
                // disappears without a refetch, so the list can drift from the server until the
                // next pull-down.
                mAdapter.getData().remove(item);
                mAdapter.notifyDataSetChanged();
                NToast.shortToast(mThis, "删除成功");
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        });
    }

}
