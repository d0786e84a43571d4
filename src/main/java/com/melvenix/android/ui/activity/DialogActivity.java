/*
 * Asks the user in a dialog-style screen whether to join a file share during a call. The text
 * first names the call creator from Cache, then switches to the sharer's name, loaded on a
 * background task, once a person id comes from the "share_file_person_id" extra or from a
 * share-file bus event. The activity stays on the bus from onCreate to onDestroy, and a
 * finish-share event from the same sharer removes the channel's access code and closes it.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.squareup.otto.Subscribe;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.audio.api.MessageEvent;

public class DialogActivity extends KDBaseActivity implements View.OnClickListener {


    private TextView content;
    private TextView btnLeft;
    private TextView btnRight;
    private int mTaskId;
    private String mPersonId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog_btn_normal);
        BusProvider.register(this);
        content = (TextView) findViewById(R.id.mydialog_content);
        btnLeft = (TextView) findViewById(R.id.mydialog_btn_left);
        btnRight = (TextView) findViewById(R.id.mydialog_btn_right);
        findViewById(R.id.mydialog_title).setVisibility(View.GONE);
        btnLeft.setText(R.string.cancel);
        btnRight.setText(R.string.sure);
        // If the creator is not in Cache, the name falls back to the string ext_56.
        String goupName = getString(R.string.ext_56);
        PersonDetail person = Cache.getExtOrPerson(AgoraManager.getInstance().getCallCreator());
        if (person != null) {
            goupName = person.name;//主持人名字
        }
        content.setText(String.format(getString(R.string.ext_57), goupName));
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        String account = getIntent().getStringExtra("share_file_person_id");
        getPerson(account);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mydialog_btn_left:
                TrackUtil.traceEvent("fileshare_messagebox_cancel");
                finish();
                break;
            case R.id.mydialog_btn_right:
                TrackUtil.traceEvent("fileshare_messagebox_join");
                // Joins and closes only when WPS is installed; otherwise the dialog stays open.
                if (WPSShareFileUtil.isWpsInstalled(this, true)) {
                    WPSShareFileUtil.get().joinSharePlay();
                    finish();
                }
                break;
        }
    }

    @Subscribe
    public void onMessageEvent(final MessageEvent event) {
        // Bus events may arrive on another thread, so the handling is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String account = event.getAccount();
                if (event.isShareFileMsg()) {
                    getPerson(account);
                } else if (event.isFinishShare()) {
                    // Only the sharer remembered by the last getPerson call can end this dialog;
                    // an event about anyone else is ignored.
                    if (account != null && account.equals(mPersonId)) {
                        WPSShareFileUtil.get().removeAccesCode(AgoraManager.getInstance().getChannelId());
                        finish();
                    }
                }
            }
        });
    }

    /**
     * An empty account is ignored, and a new account replaces mPersonId and mTaskId. The name is
     * looked up off the main thread and shown in success; a null person or name leaves the text as
     * it was.
     */
    private void getPerson(String account) {
        if (!TextUtils.isEmpty(account)) {
            mPersonId = account;
            mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                PersonDetail p;

                @Override
                public void run(Object data) throws AbsException {
                    p = XTPersonDataHelper.getInstance().getPersonDetail(account);
                }

                @Override
                public void success(Object data) {
                    if (p != null && p.name != null) {
                        String str = String.format(getString(R.string.ext_312), p.name);
                        content.setText(str);
                    }
                }

                @Override
                public void fail(Object data, AbsException exception) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        // Cancels the last lookup task so that its success callback does not update a destroyed
        // view.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
    }
}
