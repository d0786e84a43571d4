/*
 * Provisions a device onto Wi-Fi through EasyLink, using the SSID and password from the intent
 * extras. At the same time, a background thread listens for UDP broadcasts and posts each parsed
 * announcement to a binding endpoint. Binding success stops the countdown and the listen loop,
 * then shows the success layout. An EasyLink failure, a failed bind or the end of the 120-second
 * countdown shows the failure layout instead. A connectivity receiver toggles a no-Wi-Fi banner.
 * onDestroy stops EasyLink, the timer, the socket thread and the receiver.
 */
package cn.org.renreto.lib.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.fogcloud.FogDeviceInfo;
import cn.org.renreto.lib.entity.fogcloud.FogDeviceRes;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.NetUtil;

import com.alibaba.fastjson.JSON;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;
import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 搜索设备
 */
public class SearchDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private EasylinkP2P elp2p;
    /**
     * Two-minute countdown, cancelled by a successful bind or by onDestroy.
     */
    private CountDownTimer mTimer;
    private Context mContext;
    /**
     * Assigned on the listener thread in initUdpSocket and nulled by stopSearchDevices.
     */
    private DatagramSocket mUdpSocket;
    private Thread mThread;
    /**
     * Volatile so that the listener thread sees false when it is written from another thread. The
     * loop checks it only between packets, so a receive that is blocked is ended by closing the
     * socket.
     */
    private volatile boolean isReceive = true;
    private ViewHolder mHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        initView();
        elp2p = new EasylinkP2P(mThis);
        EasyLinkParams easyLinkPara = new EasyLinkParams();
        easyLinkPara.ssid = getIntent().getStringExtra("wifiId");      // wifi-ssid
        easyLinkPara.password = getIntent().getStringExtra("passwd");  // wifi密码
        // Same 120 seconds as the countdown started below.
        easyLinkPara.runSecond = 120;
        easyLinkPara.sleeptime = 20;
        // The listener starts before provisioning because binding is driven by UDP packets, not by
        // the EasyLink success callback, which only shows a toast.
        startSearchDevices();//开始搜索设备
        elp2p.startEasyLink(easyLinkPara, new EasyLinkCallBack() {
            @Override
            public void onSuccess(int code, String message) {
                String finalMessage;
                // Restores a missing opening brace, e.g. "\"a\":1}" becomes "{\"a\":1}", so it
                // parses as a JSON object.
                if (!message.startsWith("{")) {
                    finalMessage = "{" + message;
                } else {
                    finalMessage = message;
                }

                // Posted to the UI thread because the toast and views must be touched there.
                SearchDeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSON.parseObject(finalMessage);
                        NToast.shortToast(mThis, "连接成功,正在获取设备信息");
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                SearchDeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHolder.setVisible(R.id.layout_fail, true);
                    }
                });
            }
        });

        //动画
        ObjectAnimator anim = ObjectAnimator.ofFloat(mHolder.getView(R.id.iv_scan), View.ROTATION, 0f, 360f);
        // One full turn every 2000 ms at constant speed, repeating without end.
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setDuration(2000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();

        //倒计时
        mTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 119,500 ms left displays "119s".
                long sec = millisUntilFinished / 1000;
                mHolder.setText(R.id.tv_count_down, sec + "s");
            }

            @Override
            public void onFinish() {
                // Reached only if no bind succeeded, since a successful bind cancels the timer
                // first.
                mHolder.setVisible(R.id.layout_fail, true);
            }
        };
        mTimer.start();
        // Paired with unregisterReceiver in onDestroy. The direct refreshState call sets the
        // banner immediately as well as on later changes.
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        refreshState();
    }

    private void initView() {
        tv_title.setText("连接设备");
        // Must run before the animation, timer and callbacks use mHolder.
        mHolder = ViewHolder.get(mThis, mContentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The outcome of stopping is ignored; both callbacks are empty.
        elp2p.stopEasyLink(new EasyLinkCallBack() {
            @Override
            public void onSuccess(int code, String message) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        mTimer.cancel();
        stopSearchDevices();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only btn_done returns RESULT_OK; the other exits finish with no result set, so the
        // caller sees RESULT_CANCELED.
        if (i == R.id.btn_done) {
            setResult(RESULT_OK);
            finish();
        } else if (i == R.id.btn_search_cancel) {
            finish();
        } else if (i == R.id.btn_go_set_wifi) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (i == R.id.btn_return || i == R.id.btn_wifi_err_back) {
            finish();
        }
    }

    /**
     * 初始化Socket
     */
    private void initUdpSocket() {
        try {
            // Listens on UDP port 9009 with broadcast enabled. If construction throws, mUdpSocket
            // stays unassigned, so the thread skips receiving and the screen closes with a toast.
            mUdpSocket = new DatagramSocket(9009);
            mUdpSocket.setReuseAddress(true);
            mUdpSocket.setBroadcast(true);
        } catch (final Exception e) {
            e.printStackTrace();
            // This method runs on the listener thread, so the toast and finish are posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NToast.shortToast(mThis, "socket初始化失败,请稍后重试");
                    finish();
                }
            });
        }
    }

    /**
     * 广播接收协议相关数据
     */
    private void receiveData() {
        // Each pass receives one datagram, tries to bind, then sleeps 2 s. The loop exits on an
        // IOException (including the socket being closed by stopSearchDevices), on a zero-length
        // packet, or when isReceive is false.
        while (isReceive) {
            // A fresh 1024-byte buffer each pass keeps an earlier packet's bytes out. Longer
            // datagrams are truncated.
            byte[] bufferIn = new byte[1024];
            DatagramPacket packet = new DatagramPacket(bufferIn, bufferIn.length);
            try {
                mUdpSocket.receive(packet); // 阻塞式方法
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if (packet.getLength() > 0) {
            } else {
                break;
            }
            String data = new String(bufferIn).trim();
            try {
                // The envelope's data field is itself a JSON string, parsed a second time into
                // device info. Any parse or null failure is caught and only that packet is
                // skipped.
                FogDeviceRes res = JSON.parseObject(data, FogDeviceRes.class);

                FogDeviceInfo info = JSON.parseObject(res.data, FogDeviceInfo.class);

                // Runs on the listener thread. Every valid packet sends its own bind request until
                // isReceive is cleared.
                bindDevice(info);  //绑定设备
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An interrupt from stopSearchDevices only ends the sleep; the loop then sees
                // isReceive false and exits.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始搜索设备
     */
    public void startSearchDevices() {
        isReceive = true;
        // A new thread is started only when none is alive, so repeated calls don't open a second
        // socket on the port.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    initUdpSocket();
                    if (mUdpSocket != null) {
                        receiveData();
                    }
                }
            });
            mThread.start();
        }
    }

    /**
     * 停止搜索
     */
    public void stopSearchDevices() {
        // The flag is cleared first. Closing the socket makes a blocked receive throw, which
        // breaks the loop.
        isReceive = false;
        if (mUdpSocket != null) {
            if (!mUdpSocket.isClosed()) {
                mUdpSocket.close();
            }
            mUdpSocket.disconnect();
            mUdpSocket = null;
        }
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * 绑定设备
     */
    private void bindDevice(FogDeviceInfo info) {

        String URL = UrlConst.getUrl("/zlz/soundbox/binding");
        RequestParams params = new RequestParams();
        // The device id, the serial (sent as the alias) and the product id come from the parsed
        // announcement.
        params.put("deviceId" , info.fog_v3_deviceid);
        params.put("deviceAlias" , info.fog_v3_devicesn);
        params.put("productId" , info.fog_v3_productid);
        OkHttpHelper.getInstance(mThis).postEnqueue(URL, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mTimer.cancel();
                // Stops the countdown and ends the listen loop after its current sleep. The socket
                // itself stays open until onDestroy.
                isReceive = false;
                NToast.shortToast(mThis,"绑定成功");
                mHolder.setVisible(R.id.layout_suc, true);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis,msg);
                // A failed bind shows the failure layout, but the listener keeps running and may
                // retry on the next packet.
                mHolder.setVisible(R.id.layout_fail, true);
            }
        });
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    };

    /**
     * 刷新网络状态
     */
    private void refreshState() {
        int netWorkStatus = NetUtil.getNetWorkStatus(this);
        // Any status other than TYPE_WIFI shows the banner.
        boolean bShow = netWorkStatus != ConnectivityManager.TYPE_WIFI;
        mHolder.setVisible(R.id.layout_no_wifi, bShow);

    }
}
