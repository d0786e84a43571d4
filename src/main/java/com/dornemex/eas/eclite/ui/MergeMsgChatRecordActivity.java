/*
 * Shows a merged, forwarded chat record as a read-only list. The title and merge id come from the
 * launch intent, and a background task fetches the messages by that id and fills a
 * MergeMsgAdapter. Pull-to-refresh repeats the fetch until one succeeds; after that, refresh is
 * disabled. The task id is kept so that a pending fetch is cancelled on destroy, and voice
 * playback is stopped on both pause and destroy.
 */
package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MergeMsgAdapter;
import com.melvenix.android.ui.view.WaterMarkRelativeLayout;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.WaterMarkDrawCanvasUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.message.MergeMsgGetRequest;
import com.dornemex.eas.eclite.message.MergeMsgGetResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 合并转发聊天记录Activity
 */
public class MergeMsgChatRecordActivity extends SwipeBackActivity {
    private String title = "";
    private String mergeId;  //合并转发的消息id
    private ListView listview;
    private WaterMarkRelativeLayout wmrl_water_root;
    private PullToRefreshLayout mRefreshLayout;
    protected MergeMsgAdapter mAdapter; //适配器

    /**
     * Holds -1 until the first load starts. After that it holds the id of the latest load, which
     * onDestroy cancels.
     */
    private int getMergeMsgTask = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_msg_chat_record_activity);
        initViews();
        initData();
    }

    private void initData() {
        loadData();
        // Retries reuse loadData. The listener stays active only until a successful load disables
        // the layout.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    private void loadData() {
        // The spinner is started before the task is queued. Each outcome in the callbacks turns it
        // off, so it never stays spinning.
        mRefreshLayout.setRefreshing(true);
        getMergeMsgTask = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // Written by run on the worker side and read in success. It stays null if run did not
            // reach the assignment.
            MergeMsgGetResponse resp = null;

            @Override
            public void success(String data) {
                // If the activity is finishing, only the indicators are reset, and neither the
                // list nor a toast is touched.
                if (ActivityUtils.isActivityFinishing(MergeMsgChatRecordActivity.this)) {
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setRefreshComplete();
                } else {
                    if (resp != null && resp.isOk()) {
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setRefreshComplete();
                        // After the first good response, refresh is disabled, so the record loads
                        // only once per screen.
                        mRefreshLayout.setEnabled(false);
                        mAdapter = new MergeMsgAdapter(MergeMsgChatRecordActivity.this, resp.mMarkInfoList);
                        listview.setAdapter(mAdapter);
                    } else {
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setRefreshComplete();
                        ToastUtils.showMessage(MergeMsgChatRecordActivity.this, getString(R.string.toast_69));
                    }
                }
            }

            @Override
            public void run(String data) throws AbsException {
                MergeMsgGetRequest mergeMsgGetRequest = new MergeMsgGetRequest();
                mergeMsgGetRequest.mergeId = mergeId;
                resp = new MergeMsgGetResponse();
                HttpRemoter.doRemote(mergeMsgGetRequest, resp);
            }

            @Override
            public void fail(String data, AbsException exception) {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setRefreshComplete();
                ToastUtils.showMessage(MergeMsgChatRecordActivity.this, getString(R.string.toast_69));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(getMergeMsgTask, true);
        VoicePlayer.onDestroy();
    }

    private void initViews() {
        // Both extras are read before the title bar and data load: initTitleBar shows title, and
        // the request sends mergeId.
        title = getIntent().getStringExtra("title");
        mergeId = getIntent().getStringExtra("mergeId");

        initActionBar(this);
        listview = (ListView) findViewById(R.id.common_listView);
        wmrl_water_root = (WaterMarkRelativeLayout) findViewById(R.id.chat_lay);
        wmrl_water_root.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The watermark is drawn from the top (start height 0) in its non-chat mode, using the app
        // name and the user's name as passed through subPhoneOrEmail.
        wmrl_water_root.setIsShowWaterMark(true);
        wmrl_water_root.setIsFromChatActivity(false);
        wmrl_water_root.setStartHeight(0);
        wmrl_water_root.setWaterMarkCompanyName(AndroidUtils.s(com.wang.avi.R.string.app_name));
        wmrl_water_root.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.common_ptr_layout);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(title);
        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen stops any voice message that a list item started, just as onDestroy
        // does.
        VoicePlayer.onDestroy();
    }
}
