package cn.org.renreto.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.utils.NetUtil;
import cn.org.renreto.lib.utils.SpUtils;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;

/**
 * First step of adding a device. It shows the phone's current Wi-Fi and allows moving on only
 * while the phone is on Wi-Fi.
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPwd;
    EasylinkP2P easyLink;
    private ViewHolder mHolder;
    private final int REQ_CODE_SEARCH_DEVICE = 1001;
    private String wifiId;
    private boolean showPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        easyLink = new EasylinkP2P(mThis);
        initView();
        // This registration must stay paired with the unregisterReceiver in onDestroy.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void initView() {
        mHolder = ViewHolder.get(mThis, mContentView);
        tv_title.setText("添加设备");
        etPwd = (EditText) mHolder.getView(R.id.et_password);
    }

    /**
     * Runs on every resume and every connectivity broadcast, so the screen follows Wi-Fi changes
     * made in system settings. Both buttons are disabled unless the network status is 1.
     */
    private void refreshState() {
        // 1: connected via WIFI
        if (NetUtil.getNetWorkStatus(this) != 1) {
            mHolder.setText(R.id.tv_wifi_id, "请连接手机WIFI");
            mHolder.setText(R.id.tv_current_connect, "当前手机未连接WIFI");
            mHolder.setTextColor(R.id.tv_wifi_id, 0xffa41919);
            mHolder.setImageResource(R.id.iv_connect_state, R.drawable.circle_red_bg);
            mHolder.setText(R.id.btn_skip, "提示：手机连接wifi后，方可进入下一步");
            mHolder.getView(R.id.btn_skip).setEnabled(false);
            mHolder.getView(R.id.btn_add).setEnabled(false);
        } else {
            wifiId = easyLink.getSSID();
            mHolder.setText(R.id.tv_wifi_id, wifiId);
            mHolder.setText(R.id.tv_current_connect, "当前手机已连接的WIFI");
            mHolder.setTextColor(R.id.tv_wifi_id, 0xff798893);
            mHolder.setImageResource(R.id.iv_connect_state, R.drawable.circle_green_bg);
            // After the user has skipped once, the skip button shows no label but is still
            // enabled.
            if (SpUtils.SpUser().getBoolean("skip_add", false))
                mHolder.setText(R.id.btn_skip,"");
            else
                mHolder.setText(R.id.btn_skip,"暂未购买设备，跳过");
            mHolder.getView(R.id.btn_skip).setEnabled(true);
            mHolder.getView(R.id.btn_add).setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK closes this screen; a cancel returns the user here. AddDevicePwdActivity
        // passes RESULT_OK back, so a successful search closes both screens.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_SEARCH_DEVICE) {
                finish();
            }
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_add) {
            Intent intent = new Intent(mThis, AddDevicePwdActivity.class);
            startActivityForResult(intent, REQ_CODE_SEARCH_DEVICE);

        } else if (i == R.id.btn_skip) {
            // The flag is saved before navigating, and refreshState reads it to blank the skip
            // label.
            SpUtils.SpUser().edit().putBoolean("skip_add", true).apply();
            // 跳过
            startActivity(new Intent(mThis, BoxPlayItemActivity.class));

        } else if (i == R.id.btn_go_set_wifi) {
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        } else if (i == R.id.iv_password_state) {
            showPwd = !showPwd;
            mHolder.setImageResource(R.id.iv_password_state, showPwd ? R.drawable.password_show : R.drawable.password_hide);
            // A null transformation shows the text in plain form. A new
            // PasswordTransformationMethod masks it again.
            PasswordTransformationMethod method = showPwd ? null : new PasswordTransformationMethod();
            etPwd.setTransformationMethod(method);

        }
    }

}
