package cn.org.renreto.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.NetUtil;
import cn.org.renreto.lib.utils.SpUtils;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;

/**
 * Second step: enter the Wi-Fi password, remember it for each SSID, and start the device search.
 */
public class AddDevicePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPwd;
    EasylinkP2P easyLink;
    private ViewHolder mHolder;
    private final int REQ_CODE_SEARCH_DEVICE = 1001;
    private String wifiId;
    private boolean showPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_pwd);
        easyLink = new EasylinkP2P(mThis);
        initView();
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void initView() {
        mHolder = ViewHolder.get(mThis, mContentView);
        tv_title.setText("连接设备");
        etPwd = (EditText) mHolder.getView(R.id.et_password);
    }

    /**
     * Called from onResume and on every connectivity broadcast, so it can run many times while the
     * user is typing.
     */
    private void refreshState() {
        // 1: connected via WIFI
        if (NetUtil.getNetWorkStatus(this) != 1) {
            mHolder.setText(R.id.tv_wifi_id, "请连接手机WIFI");
            mHolder.setTextColor(R.id.tv_wifi_id, 0xffa41919);
            mHolder.getView(R.id.btn_add).setEnabled(false);
        } else {
            wifiId = easyLink.getSSID();
            String pwd = SpUtils.SpWifi().getString(wifiId, null);
            // A saved password is filled in only when the field is empty, so a refresh never
            // overwrites what the user typed. Saved empty passwords are ignored.
            if (!TextUtils.isEmpty(pwd) && TextUtils.isEmpty(etPwd.getText()))
                etPwd.setText(pwd);
            mHolder.setText(R.id.tv_wifi_id, wifiId);
            mHolder.setTextColor(R.id.tv_wifi_id, 0xff798893);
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
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_SEARCH_DEVICE) {
                // Passes success back so AddDeviceActivity, which checks RESULT_OK for the same
                // request code, also finishes.
                setResult(RESULT_OK);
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
            String pwd = etPwd.getText().toString();
            // An empty password blocks the search, and nothing is saved.
            if (TextUtils.isEmpty(etPwd.getText().toString()))
                NToast.shortToast(mThis, "请输入密码");
            else {
                // wifiId stays null until refreshState has seen Wi-Fi. The password is then not
                // stored, but the search still starts with a null wifiId extra.
                if (wifiId != null)
                    SpUtils.SpWifi().edit().putString(wifiId, pwd).apply();
                Intent intent = new Intent(mThis, SearchDeviceActivity.class).putExtra("passwd", pwd).putExtra("wifiId", wifiId);
                startActivityForResult(intent, REQ_CODE_SEARCH_DEVICE);
            }

        } else if (i == R.id.btn_skip) {

        } else if (i == R.id.btn_go_set_wifi) {
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        } else if (i == R.id.iv_password_state) {
            showPwd = !showPwd;
            mHolder.setImageResource(R.id.iv_password_state, showPwd ? R.drawable.password_show : R.drawable.password_hide);
            PasswordTransformationMethod method = showPwd ? null : new PasswordTransformationMethod();
            etPwd.setTransformationMethod(method);

        }
    }

}
