/*
 * Shows how many bytes this app's own uid has received and sent, read through TrafficStats and
 * formatted by StringUtils.getStringBySize. Only the two total fields are filled; the mobile and
 * Wi-Fi fields are bound but left as laid out.
 */
package com.melvenix.android.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

/**
 * 流量统计
 */
public class TrafficMobileBytesActivity extends SwipeBackActivity {
    private TextView tv_receive_mobile_bytes,tv_receive_wifi_bytes,tv_receive_total_bytes; //接收
    private TextView tv_send_mobile_bytes,tv_send_wifi_bytes,tv_send_total_bytes; //发送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilebytes);
        initActionBar(this);
        initViews();
        initMobileBytes();
    }

    private void initViews() {
        tv_receive_mobile_bytes=(TextView) findViewById(R.id.tv_receive_mobile_bytes);
        tv_receive_wifi_bytes=(TextView) findViewById(R.id.tv_receive_wifi_bytes);
        tv_receive_total_bytes=(TextView) findViewById(R.id.tv_receive_total_bytes);

        tv_send_mobile_bytes=(TextView) findViewById(R.id.tv_send_mobile_bytes);
        tv_send_wifi_bytes=(TextView) findViewById(R.id.tv_send_wifi_bytes);
        tv_send_total_bytes=(TextView) findViewById(R.id.tv_send_total_bytes);
    }

    /**
     * The uid comes from the app's own ApplicationInfo; if the lookup or formatting throws, the
     * exception is caught and the text fields keep their layout values.
     */
    private void initMobileBytes() {
        try {
            final PackageManager pm = getPackageManager();
            // 1.获取当前应用程序信息
            final ApplicationInfo ai = pm.getApplicationInfo(
                    getPackageName(), PackageManager.GET_ACTIVITIES);
            // 2.获取当前应用程序设置的userid
            final int uid = ai.uid;
            //获取总Bytes
            tv_receive_total_bytes.setText(StringUtils.getStringBySize(TrafficStats.getUidRxBytes(uid)));
            tv_send_total_bytes.setText(StringUtils.getStringBySize(TrafficStats.getUidTxBytes(uid)));
        } catch (Exception e) {
        }
    }

    /**
     * Hides the right title button and sets the screen title.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.ext_167);
    }
}
