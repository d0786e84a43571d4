/*
 * Shows a diagnostic screen for the push connection. It displays the connection mode, status,
 * retry and failure or close messages, and request counters. Buttons connect, ping, close, log in
 * and log out. A list sends fixed query commands, and a radio group switches the stored WebSocket
 * mode. Views are filled once in onCreate from PushStatus and UserPrefs. ConnectStatusEvent then
 * refreshes them only while the screen is resumed and registered on the bus.
 */
package com.melvenix.android.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.ConnectStatusEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.LogInFileUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.squareup.otto.Subscribe;
import com.galvonex.push.PushManager;
import com.galvonex.push.PushStatus;
import com.galvonex.push.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class ActPushDemoActivity extends SwipeBackActivity implements View.OnClickListener {
    private ListView queryList;
    private RadioGroup mRadionGroup;
    private TextView tvConnetWay;
    private TextView tvConnetStatus;
    private TextView tvConnetRetry;
    private TextView tvConnetFailed;
    private TextView tvConnetClose;
    private TextView tvCountRound;
    private TextView tvCountWebSocket;
    private TextView tvCountWebSocketRetry;

    private Activity mAct = null;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.about_findbugs_148902877738829241_text));
        mTitleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When DeviceTool.isOnViewClickCount returns true for the title with arguments 5
                // and 1000, the hidden push_demo_layout is shown and the count notice is hidden.
                if (DeviceTool.isOnViewClickCount(v, 5, 1000)) {
                    findViewById(R.id.push_demo_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_count_notice).setVisibility(View.GONE);
                }
            }
        });
        mTitleBar.setRightBtnText(AndroidUtils.s(R.string.clean_log));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the log file runs on the concurrent task manager instead of the UI
                // thread. success and fail are empty, so the user gets no feedback.
                TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                    @Override
                    public void run(String data) throws AbsException {
                        LogInFileUtils.delLogFile();
                    }

                    @Override
                    public void success(String data) {

                    }

                    @Override
                    public void fail(String object, AbsException exception) {

                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause. Status events therefore touch the views only while
        // the screen is in front. Those views were already assigned in onCreate.
        BusProvider.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void onConnetStatusChanged(ConnectStatusEvent event) {
        if (event != null) {
            // A live connection shows "WebSocket". Otherwise a retry count of exactly 2 picks the
            // loop-plus-reconnect wording, and any other count picks the plain reconnect wording.
            // In the status line below, both inner branches test isConnected, so a dropped
            // connection shows the connecting text.
            tvConnetWay.setText(AndroidUtils.s(R.string.act_push_demo_tv_connet_way_text) + (PushStatus.isConnected() ? "WebSocket" : (PushStatus.getRetryCount() == 2 ? AndroidUtils.s(R.string.loop_start_websocket_reconnect) : AndroidUtils.s(R.string.just_websocket_reconnect))));
            tvConnetStatus.setText(AndroidUtils.s(R.string.present_connect_status) + (PushStatus.isConnected() ? AndroidUtils.s(R.string.has_connect) : (PushStatus.isConnected() ? AndroidUtils.s(R.string.unconnect) : AndroidUtils.s(R.string.connecting))));

            // When the event carries no new retry count, the old text is kept and relabelled by
            // swapping the "present" wording for "last time". replaceAll reads the resource string
            // as a regular expression.
            if (event.retryCount > 0) {
                tvConnetRetry.setText(AndroidUtils.s(R.string.act_push_demo_tv_connet_retry_text) + event.retryCount);
            } else {
                tvConnetRetry.setText(tvConnetRetry.getText().toString().replaceAll(AndroidUtils.s(R.string.present), AndroidUtils.s(R.string.lasttime)));
            }
            // A null message keeps the previous failure text and relabels it as from last time,
            // the same way the close line is handled below.
            if (event.failedMsg != null) {
                tvConnetFailed.setText(AndroidUtils.s(R.string.act_push_demo_tv_connet_failed_text) + event.failedMsg);
            } else {
                tvConnetFailed.setText(tvConnetFailed.getText().toString().replaceAll(AndroidUtils.s(R.string.present), AndroidUtils.s(R.string.lasttime)));
            }
            if (event.closeMsg != null) {
                tvConnetClose.setText(AndroidUtils.s(R.string.act_push_demo_tv_connet_close_text) + event.closeMsg);
            } else {
                tvConnetClose.setText(tvConnetClose.getText().toString().replaceAll(AndroidUtils.s(R.string.present), AndroidUtils.s(R.string.lasttime)));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_demo);
        initActionBar(this);
        mAct = this;
        tvConnetWay = (TextView) findViewById(R.id.tv_connet_way);
        tvConnetStatus = (TextView) findViewById(R.id.tv_connet_status);
        tvConnetRetry = (TextView) findViewById(R.id.tv_connet_retry);
        tvConnetFailed = (TextView) findViewById(R.id.tv_connet_failed);
        tvConnetClose = (TextView) findViewById(R.id.tv_connet_close);
        // No event has arrived yet, so the first values come straight from PushStatus.
        tvConnetWay.setText(AndroidUtils.s(R.string.act_push_demo_tv_connet_way_text) + (PushStatus.isConnected() ? "WebSocket" : (PushStatus.getRetryCount() == 2 ? AndroidUtils.s(R.string.loop_start_websocket_reconnect) : AndroidUtils.s(R.string.just_websocket_reconnect))));
        tvConnetStatus.setText(AndroidUtils.s(R.string.present_connect_status) + (PushStatus.isConnected() ? AndroidUtils.s(R.string.has_connect) : (PushStatus.isConnected() ? AndroidUtils.s(R.string.unconnect) : AndroidUtils.s(R.string.connecting))));
        tvConnetRetry.setText(AndroidUtils.s(R.string.act_push_demo_tv_connet_retry_text) + PushStatus.getRetryCount());
        tvConnetFailed.setText(AndroidUtils.s(R.string.act_push_demo_tv_connet_failed_text));
        tvConnetClose.setText(AndroidUtils.s(R.string.act_push_demo_tv_connet_close_text));

        tvCountRound = (TextView) findViewById(R.id.tv_count_round);
        tvCountWebSocket = (TextView) findViewById(R.id.tv_count_websocket);
        tvCountWebSocketRetry = (TextView) findViewById(R.id.tv_count_websocket_retry);

        // In mode 2 both counters come from getRequestCountBy2, with false for polling and true
        // for WebSocket. In any other mode they come from getRequestCount with index 0 or 1.
        tvCountRound.setText(AndroidUtils.s(R.string.act_push_demo_tv_count_round_text) + (2 == AppPrefs.getWebSocketMode() ? UserPrefs.getRequestCountBy2(2, false) : UserPrefs.getRequestCount(0)));
        tvCountWebSocket.setText(AndroidUtils.s(R.string.act_push_demo_tv_count_websocket_text) + (2 == AppPrefs.getWebSocketMode() ? UserPrefs.getRequestCountBy2(2, true) : UserPrefs.getRequestCount(1)));
        tvCountWebSocketRetry.setText(AndroidUtils.s(R.string.act_push_demo_tv_count_websocket_retry_text) + UserPrefs.getWebSocketRetryCount());

        findViewById(R.id.btn_connet).setOnClickListener(this);
        findViewById(R.id.btn_success).setOnClickListener(this);
        findViewById(R.id.btn_failed).setOnClickListener(this);
        findViewById(R.id.btn_userlogin).setOnClickListener(this);
        findViewById(R.id.btn_userlogout).setOnClickListener(this);

        // The position of a tapped row indexes into this same list. PushStatus.getCmdQueryByKey
        // then turns the key into a command, which PushManager tries to send.
        final List<String> queryKeys = new ArrayList<String>();
        queryKeys.add("message");
        queryKeys.add("messageRead");
        queryKeys.add("addressbook");
        queryKeys.add("mCloudParam");
        queryKeys.add("pubAcctChange");
        queryKeys.add("appSub");
        queryKeys.add("exitGroup");
        queryKeys.add("extSystemMsg");

        queryList = (ListView) findViewById(R.id.query_list);
        queryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, queryKeys));
        queryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String queryKey = queryKeys.get(position);
                PushManager.getInstance().trySendMsg(PushStatus.getCmdQueryByKey(queryKey));
            }
        });

        mRadionGroup = (RadioGroup) findViewById(R.id.websocket_group);
        // This listener is set before the initial check below, so that check fires it. Each case
        // writes the mode and calls switchWebsocketModeTask only if the stored mode differs.
        // Selecting the already-stored mode therefore does nothing.
        mRadionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.websocket_group_only_round:
                        if (AppPrefs.getWebSocketMode() != 0) {
                            AppPrefs.setWebSocketMode(0);
                            PushUtils.switchWebsocketModeTask(false);
                        }
                        break;
                    case R.id.websocket_group_only_websocket:
                        if (1 != AppPrefs.getWebSocketMode()) {
                            AppPrefs.setWebSocketMode(1);
                            PushUtils.switchWebsocketModeTask(false);
                        }
                        break;
                    case R.id.websocket_group_2:
                        if (2 != AppPrefs.getWebSocketMode()) {
                            AppPrefs.setWebSocketMode(2);
                            PushUtils.switchWebsocketModeTask(false);
                        }
                        break;
                }
            }
        });
        // An unknown stored mode such as 5 reaches default. Checking the polling-only radio then
        // makes the listener store mode 0 and switch.
        switch (AppPrefs.getWebSocketMode()) {
            case 0:
                mRadionGroup.check(R.id.websocket_group_only_round);
                break;
            case 1:
                mRadionGroup.check(R.id.websocket_group_only_websocket);
                break;
            case 2:
                mRadionGroup.check(R.id.websocket_group_2);
                RadioButton radio = ((RadioButton) findViewById(R.id.websocket_group_2));
                if (radio != null) {
                    // In mode 2 the label also shows the current transport: WebSocket when
                    // connected, otherwise the loop wording.
                    radio.setText(radio.getText().toString() + AndroidUtils.s(R.string.now_doing) + (PushStatus.isConnected() ? "WebSocket" : AndroidUtils.s(R.string.loop)));
                }
                break;
            default:
                mRadionGroup.check(R.id.websocket_group_only_round);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // btn_success sends a ping, and btn_failed closes the connection through PushManager.
        switch (v.getId()) {
            case R.id.btn_connet:
                PushManager.getInstance().connect();
                break;
            case R.id.btn_success:
                PushUtils.sendCmdPing();
                break;
            case R.id.btn_failed:
                PushManager.getInstance().close();
                break;
            case R.id.btn_userlogin:
                PushUtils.userLogin();
                break;

            case R.id.btn_userlogout:
                PushUtils.userLogOut();
                break;

            default:
                break;
        }
    }

}
