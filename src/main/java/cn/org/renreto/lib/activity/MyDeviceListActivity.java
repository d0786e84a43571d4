/*
 * Shows the user's bound devices in a pull-to-refresh list and lets them unbind one. The list is
 * fetched by a POST to the userDevices endpoint each time the activity resumes and whenever the
 * user pulls down. DeviceAdapter draws each row and wires its buttons. A long press confirms and
 * then calls delDevice, which reloads the whole list through fetchList when the server accepts the
 * unbind. initView must run in onCreate before onResume, because the network callbacks use
 * mAdapter, mHolder and lv.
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
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.fogcloud.SoundBoxInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Locale;

public class MyDeviceListActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Holder over the whole content view, used only to show or hide the v_empty placeholder after
     * each load.
     */
    private ViewHolder mHolder;
    private PullToRefreshListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_list);
        mContext = this;

        initView();
    }

    private void initView() {
        // mThis and mContentView come from BaseActivity, and this runs after setContentView so the
        // holder sees the inflated layout.
        mHolder = ViewHolder.get(mThis, mContentView);
        tv_title.setText("我的设备");
        lv = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        // Only pull-down is enabled, so refreshListener handles refresh only and there is no
        // paging.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.setOnRefreshListener(refreshListener);

        mAdapter = new DeviceAdapter(this);
        lv.setAdapter(mAdapter);
    }

    /**
     * Assigned in initView, so it is null until onCreate has run; fetchList relies on that order.
     */
    private DeviceAdapter mAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the activity returns to
        // the foreground, including after AddDeviceActivity closes.
        fetchList();
    }

    private void fetchList() {
        String url = UrlConst.getUrl("/zlz/soundbox/userDevices");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<SoundBoxInfo> res = JSON.parseArray(data, SoundBoxInfo.class);
                mAdapter.update(res);
                // The empty placeholder is derived from the adapter count after the update, so an
                // empty JSON array shows it and any device hides it.
                mHolder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                super.onDone();
                // The refresh indicator is stopped in the shared completion hook, after the base
                // listener's own onDone.
                lv.onRefreshComplete();
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            fetchList();
        }
    };

    /**
     * Unbinds the device by deviceId, then calls fetchList instead of removing the row locally, so
     * the rows shown always come from a fresh server reply.
     */
    private void delDevice(SoundBoxInfo item) {
        String url = UrlConst.getUrl("/zlz/soundbox/unbinding");
        RequestParams params = new RequestParams();
        params.put("deviceId", item.deviceId);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                fetchList();
                NToast.shortToast(mThis, "删除成功");
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                super.onDone();
                lv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only btn_add is handled; when the opened screen closes, onResume reloads the list.
        if (i == R.id.btn_add) {
            startActivity(new Intent(mThis, AddDeviceActivity.class));

        }
    }

    private class DeviceAdapter extends CommonAdapterV2<SoundBoxInfo> {

        public DeviceAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get reuses convertView when the list recycles a row, so every field and
            // listener below is set again on each call.
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_my_device_list, position);
            final SoundBoxInfo item = getItem(position);
            // The alias is inserted into a fixed label; a null alias prints as "null" through
            // String.format.
            holder.setText(R.id.tv_name, String.format(Locale.CHINA, "向东时光播放器(%s)", item.deviceAlias));
            // Only online == 1 counts as online; any other value, such as 0 or 2, gets the grey
            // icon and the offline label.
            holder.setImageResource(R.id.iv_online, item.online == 1 ? R.drawable.circle_green_bg : R.drawable.circle_grey_bg);
            holder.setText(R.id.tv_online, item.online == 1 ? "在线" : "离线");
            // The listener is set on every bind so that a recycled row never keeps a handler from
            // an earlier position.
            holder.getView(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mThis, AddDeviceActivity.class));
                }
            });
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // item is final so the dialog callback deletes the device from this row even
                    // if the view is later rebound.
                    MessgeDialog deleteDialog = new MessgeDialog(mThis, null, "确定删除设备吗?", "取消", "确定", new OnAlertItemClickListener() {

                        @Override
                        public void onItemClick(Object o, int position) {
                            // Only position 0 from the dialog callback triggers the unbind; any
                            // other position closes with no request.
                            if (position == 0) {
                                delDevice(item);
                            }
                        }

                    });
                    deleteDialog.setCancelable(true);
                    deleteDialog.show();

                    // Returning true consumes the long press, so no ordinary click fires after the
                    // dialog opens.
                    return true;
                }
            });
            return holder.getConvertView();
        }
    }

}
