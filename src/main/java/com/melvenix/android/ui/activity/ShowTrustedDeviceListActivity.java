/*
 * Lists the account's trusted devices, fetched over the network, with an edit toggle passed to the
 * adapter. If UserPrefs does not mark the current device as reliable, a header row showing the
 * device model is added, and tapping it opens phone verification. On return from that screen, the
 * header is removed once the device is reliable, and the list is cleared and fetched again. The
 * device list is shared with the adapter; network results only append to it, and only a refresh
 * empties it.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.TrustDeviceBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.TrustDeviceAdapter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetTrustedDeviceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示信任设备列表
 */
public class ShowTrustedDeviceListActivity extends SwipeBackActivity {

    private List<TrustDeviceBean> deviceList;
    private ListView listview_devices;
    private LinearLayout listview_headerview;

    private LinearLayout ll_trustdevice_root, rl_trustdevice_header;
    private TextView tv_account_safe_devicename;
    private TrustDeviceAdapter deviceAdapter;
    private boolean isTrustDevice = false;
    private boolean isEditMode = false;

    /**
     * Request code for the verification screen; onActivityResult matches it.
     */
    private int toVerdifyPhoneRequset = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_trusteddevice_list);


        // initData must run before initView because setAdapter needs the adapter.
        initData();
        initActionBar(this);
        initView();
        // The fetch starts after the views exist, so the callback can notify an adapter that is
        // already attached.
        remoteGetTrustDeviceList();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_161);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setRightBtnText(R.string.edit);
        mTitleBar.getTopRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeModel();
            }
        });

    }

    private void initData() {
        deviceList = new ArrayList<TrustDeviceBean>();
        deviceAdapter = new TrustDeviceAdapter(deviceList, this);
    }

    private void initView() {
        listview_devices = (ListView) findViewById(R.id.listview_devices);
        boolean isTrustDevice = UserPrefs.isDeviceReliable();//若当前设备不受信任则显示添加受信任设备部分
        if (!isTrustDevice) {
            initHeaderView();
        }
        listview_devices.setAdapter(deviceAdapter);

    }

    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because it is attached through addHeaderView.
        listview_headerview = (LinearLayout) inflater.inflate(R.layout.trusted_device_list_header, null);
        rl_trustdevice_header = (LinearLayout) listview_headerview.findViewById(R.id.rl_trustdevice_header);
        tv_account_safe_devicename = (TextView) listview_headerview.findViewById(R.id.tv_account_safe_devicename);
        // The header shows this handset's model name from Build.MODEL.
        tv_account_safe_devicename.setText(Build.MODEL);
        rl_trustdevice_header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("extra_phone_trusted", Me.get().defaultPhone);
                it.setClass(ShowTrustedDeviceListActivity.this,
                        TrustedDevicePhoneActivity.class);
                startActivityForResult(it, toVerdifyPhoneRequset);
            }
        });

        // The header is added before setAdapter in initView; older ListView versions reject
        // headers added after an adapter is set.
        listview_devices.addHeaderView(listview_headerview);
    }

    //请求受信任设备列表
    private void remoteGetTrustDeviceList() {
        GetTrustedDeviceRequest requset = new GetTrustedDeviceRequest(
                "10213",
                new Response.Listener<List<TrustDeviceBean>>() {

                    @Override
                    protected void onSuccess(
                            List<TrustDeviceBean> trustDeviceList) {
                        // Null or empty results leave the list untouched. Results are appended,
                        // not swapped in, so a refetch needs the list cleared first, as refreshUI
                        // does.
                        if (trustDeviceList != null && trustDeviceList.size() > 0) {
                            deviceList.addAll(trustDeviceList);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // On failure, only a short toast is shown, and the list keeps whatever it
                        // held.
                        T.showShort(ShowTrustedDeviceListActivity.this, exception.getErrorMessage());
                    }
                });
        NetManager.getInstance().sendRequest(requset);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, triggers a refresh; the returned Intent is not
        // read.
        if (toVerdifyPhoneRequset == requestCode) {
            // 刷新界面
            refreshUI();
        }
    }

    private void refreshUI() {
        // listview_headerview is null when the device was already reliable at start, so the
        // removal is only tried for a header that was actually added.
        if (UserPrefs.isDeviceReliable() && listview_headerview != null) {
            // 去除listview 中的头部
            listview_devices.removeHeaderView(listview_headerview);
        }

        // Clearing before the refetch keeps the appended results from duplicating the old rows.
        if (deviceList != null && deviceList.size() > 0) {
            // 清空旧数据, 重新请求设备列表
            deviceList.clear();
            deviceAdapter.notifyDataSetChanged();
        }

        remoteGetTrustDeviceList();
    }

    /**
     * Flips isEditMode, swaps the right button between edit and done, and passes the new mode to
     * the adapter.
     */
    private void changeModel() {

        if (isEditMode) {
            mTitleBar.setRightBtnText(getString(R.string.edit));
            isEditMode = false;
            deviceAdapter.setIsEditModel(isEditMode);

        } else {
            mTitleBar.setRightBtnText(getString(R.string.done));
            isEditMode = true;
            deviceAdapter.setIsEditModel(isEditMode);

        }

    }
}
