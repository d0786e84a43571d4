/*
 * Lets the user pick one of their sound box devices and send the BoxPlayItem from the intent to
 * it. fetchList loads the device list into DeviceAdapter on create, on pull-down and from the
 * refresh button. Each row's push button calls pushItem, which sends the device and music ids and
 * closes the screen once the server accepts.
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
import cn.org.renreto.lib.entity.fogcloud.BoxPlayItem;
import cn.org.renreto.lib.entity.fogcloud.SoundBoxInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Locale;

public class BoxPushChooseActivity extends BaseActivity implements View.OnClickListener {
    private BoxPlayItem mPlayItem;
    private ViewHolder mHolder;
    private PullToRefreshListView lv;
    private DeviceAdapter mAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_push_choose);
        // pushItem reads mPlayItem.id, so this screen must be opened with a BoxPlayItem under this
        // key.
        mPlayItem = (BoxPlayItem) getIntent().getSerializableExtra("box_play_item");
        initView();
        fetchList();
    }

    private void initView() {
        mHolder = ViewHolder.get(mThis, mContentView);
        tv_title.setText("推送到设备");
        lv = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        // Only pull-down is enabled because the device list is not paged; each fetch replaces the
        // whole list.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.setOnRefreshListener(refreshListener);
        mAdapter = new DeviceAdapter(this);
        lv.setAdapter(mAdapter);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("刷新");
        btn_right.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * A POST with no parameters; the reply is parsed as a JSON array of SoundBoxInfo and replaces
     * the adapter contents.
     */
    private void fetchList() {
        String url = UrlConst.getUrl("/zlz/soundbox/userDevices");
        RequestParams params = new RequestParams();

        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<SoundBoxInfo> res = JSON.parseArray(data, SoundBoxInfo.class);
                mAdapter.update(res);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                super.onDone();
                // onDone runs after success or error, so the pull-down spinner always stops.
                lv.onRefreshComplete();
            }
        });
    }

    private void pushItem(SoundBoxInfo box) {
        // The dialog stays up until onDone dismisses it, whatever the outcome.
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/soundbox/play");
        RequestParams params = new RequestParams();

        params.put("deviceId", box.deviceId);
        params.put("musicId", mPlayItem.id);
        // getBooleanExtra falls back to false, so list_id is 0 only when the intent holds a
        // boolean true under this key; otherwise it is 1.
        params.put("list_id", !getIntent().getBooleanExtra("box_play_item", false) ? 1 : 0);

        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "推送成功");
                // Closing on success returns to the screen that opened this one; on error the user
                // stays to pick another device.
                finish();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                super.onDone();
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right) {
            fetchList();
        } else if (id == R.id.btn_add) {
            startActivity(new Intent(mThis, AddDeviceActivity.class));
        }
    }

    // 刷新监听
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            fetchList();
        }
    };

    /**
     * Renders one device row with its alias and online state; the row's push button sends the
     * current item to that device.
     */
    private class DeviceAdapter extends CommonAdapterV2<SoundBoxInfo> {

        public DeviceAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_my_device_list, position);
            final SoundBoxInfo item = getItem(position);
            holder.setText(R.id.tv_name, String.format(Locale.CHINA, "向东时光播放器(%s)", item.deviceAlias));
            // Only online == 1 counts as online; any other value shows the grey dot and "离线".
            holder.setImageResource(R.id.iv_online, item.online == 1 ? R.drawable.circle_green_bg : R.drawable.circle_grey_bg);
            holder.setText(R.id.tv_online, item.online == 1 ? "在线" : "离线");
            // The row layout is shared with the device list screen, so the settings button is
            // hidden and the push button shown here.
            holder.setVisible(R.id.btn_set, false);
            holder.setVisible(R.id.btn_push_to_box, true);
            holder.getView(R.id.btn_push_to_box).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushItem(item);
                }
            });
            return holder.getConvertView();
        }
    }
}
