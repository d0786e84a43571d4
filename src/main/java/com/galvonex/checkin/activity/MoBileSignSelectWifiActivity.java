/*
 * Lists the network the device is connected to, then the last Wi-Fi scan results, with duplicates
 * removed by BSSID, and links the network the user taps to the attendance set id passed in. The
 * add method fills mWifis and the adapter's names together, so one list position indexes both
 * lists. When the server call succeeds, the chosen CheckPointWifiInfo goes back under
 * SELECTWIFIINFOKEY with RESULT_OK and the screen closes. When it fails, a toast is shown and the
 * screen stays open.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.domain.CheckPointWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 为签到点选择并关联Wi-Fi（当前连接与附近的热点）
 */
public class MoBileSignSelectWifiActivity extends SwipeBackActivity {

    /** 同名热点的SSID后缀标记（3个字符） */
    public static final String WIFIINFOREPEATARR = "(R)";
    /**
     * The caller reads the chosen network under this key; MoBileSignSetCheckPointActivity does so.
     */
    public static final String SELECTWIFIINFOKEY = "selectwifiinfokey";

    /**
     * Runs parallel to the adapter's names list: entry i describes row i.
     */
    private final List<CheckPointWifiInfo> mWifis = new ArrayList<>();
    private String mAttendSetId;

    public static void startForResult(Activity activity, String attendSetId, int requestCode) {
        Intent intent = new Intent(activity, MoBileSignSelectWifiActivity.class);
        intent.putExtra("attendSetId", attendSetId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_select_wifi);
        initActionBar(this);
        mAttendSetId = getIntent().getStringExtra("attendSetId");

        // WifiManager is taken from the application context, not the activity, so the system
        // service holds no reference to this activity.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<String> names = new ArrayList<>();
        if (wifiManager != null) {
            WifiInfo current = wifiManager.getConnectionInfo();
            // Skipped when there is no BSSID, for example when not connected to any network.
            if (current != null && !TextUtils.isEmpty(current.getBSSID())) {
                // getConnectionInfo returns a UTF-8 SSID wrapped in double quotes. The quotes are
                // removed so the name matches the unquoted ScanResult.SSID.
                add(current.getSSID().replace("\"", ""), current.getBSSID(), names);
            }
            // No scan is started here; this reads whatever results the system last cached, which
            // may be empty.
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                // The connected network was added first, so if it also shows up in the scan, the
                // scan copy is dropped and the connected network stays at the top.
                for (ScanResult result : results) {
                    add(result.SSID, result.BSSID, names);
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_select_wifi);
        listView.setEmptyView(findViewById(R.id.tv_select_wifi_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mWifis because add appends to both lists in the
                // same order.
                relateWifi(mWifis.get(position));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.check_point_wifi_select_title);
    }

    /**
     * Linear check by BSSID. Two access points both named "Office" with different BSSIDs give two
     * rows, while the same BSSID seen twice gives one. TextUtils.equals treats two nulls as equal.
     * Each row shows the SSID and the BSSID on two lines.
     */
    private void add(String ssid, String bssid, List<String> names) {
        for (CheckPointWifiInfo wifi : mWifis) {
            if (TextUtils.equals(wifi.bssid, bssid)) {
                return;
            }
        }
        CheckPointWifiInfo wifi = new CheckPointWifiInfo();
        wifi.ssid = ssid;
        wifi.bssid = bssid;
        mWifis.add(wifi);
        names.add(ssid + "\n" + bssid);
    }

    private void relateWifi(final CheckPointWifiInfo wifi) {
        // wifi is final so that the success callback can return the same object it sent.
        HttpClientKDCommonPostPacket packet = CommonBusinessPacket.signWifiReleavance(wifi.ssid, wifi.bssid, mAttendSetId);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
            @Override
            public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                Intent data = new Intent();
                data.putExtra(SELECTWIFIINFOKEY, wifi);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                // The activity stays open on failure so the user can try again or pick another
                // network.
                ToastUtils.showMessage(MoBileSignSelectWifiActivity.this, R.string.save_failed);
            }
        });
    }
}
