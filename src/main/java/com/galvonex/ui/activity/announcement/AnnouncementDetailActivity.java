/*
 * Displays one announcement passed in through the intent. The title bar's right button either
 * opens the full announcement list or deletes this announcement. onCreate reads the intent extras,
 * then initView fills the text fields and calls setTitle last to configure that button. A delete
 * shows a progress dialog and sends a request. On success it posts AnnouncementChangeEvent,
 * returns RESULT_OK and finishes; on failure it shows the server's error message.
 */
package com.galvonex.ui.activity.announcement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.event.AnnouncementChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.DelAnnouncementRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 描述:公告详情页面
 *
 */
public class AnnouncementDetailActivity extends SwipeBackActivity {
    public static final String ANNOUNCEMENT_DETAIL = "announcement_detail";
    public static final String SHOW_MORE_BTN = "show_more_btn";

    private AnnouncementParam intentParam;
    private AnnouncementEntity announcementEntity;
    /**
     * Comes from the SHOW_MORE_BTN extra, defaulting to false. It decides which mode setTitle
     * applies.
     */
    private boolean showMoreBtn;

    private TextView mTitle;
    private TextView mContent;
    private TextView mPublisher;
    private TextView mPublishTime;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_detail);
        initActionBar(this);
        initIntentData();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_announcement_detail));

        // The delete listener is set here. setTitle, which runs later from initView, sets a
        // list-opening listener when showMoreBtn is true.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("groupnotice_delete");
                delAnnouncement();
            }
        });
    }

    private void setTitle() {
        if (showMoreBtn) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(getString(R.string.more_announcement));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnnouncementDetailActivity.this, AnnouncementListActivity.class);
                    // Forwards the same AnnouncementParam to the list. This screen then finishes,
                    // so going back from the list does not return to it.
                    intent.putExtra(AnnouncementParam.class.getName(), intentParam);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // Without the more button, only a group manager sees the delete button, in the caution
            // color. For other users the button is hidden.
            if (intentParam.isGroupManager()) {
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnTextColor(R.color.caution_fc4);
                mTitleBar.setRightBtnText(getString(R.string.group_announcement_del));
            } else {
                mTitleBar.setRightBtnStatus(View.GONE);
            }
        }
    }

    private void initIntentData() {
        // The parameter extra is keyed by the class name. Both intentParam and announcementEntity
        // must be present: initView reads the entity, and setTitle and delAnnouncement read the
        // parameter.
        intentParam = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
        announcementEntity = getIntent().getParcelableExtra(ANNOUNCEMENT_DETAIL);
        showMoreBtn = getIntent().getBooleanExtra(SHOW_MORE_BTN, false);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.announcement_title);
        mContent = (TextView) findViewById(R.id.announcement_content);
        mPublisher = (TextView) findViewById(R.id.announcement_publisher);
        mPublishTime = (TextView) findViewById(R.id.announcement_publish_time);
        // Lets long content scroll inside its TextView.
        mContent.setMovementMethod(new ScrollingMovementMethod());

        setTextNotNull(mTitle, announcementEntity.getTitle());
        setTextNotNull(mContent, announcementEntity.getContent());
        setTextNotNull(mPublisher, announcementEntity.getPublisher());
        setTextNotNull(mPublishTime, announcementEntity.getPublishTime());

        setTitle();
    }

    private void setTextNotNull(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open before the activity goes away.
        dismissProgress();
    }

    public void showProgress(String message) {
        // Only one dialog exists at a time. A second call while one is showing is ignored, keeping
        // the first message.
        if (mProgressDialog == null) {
            mProgressDialog = DialogFactory.getProgressDlg(this, message);
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so the next showProgress builds a new dialog.
            mProgressDialog = null;
        }
    }

    /**
     * 删除公告
     */
    private void delAnnouncement() {
        showProgress(getString(R.string.delete_announcement_loading));
        DelAnnouncementRequest request = new DelAnnouncementRequest(null);
        // The request targets the notice id from intentParam.
        request.setParam(intentParam.getNoticeId());
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DelAnnouncementRequest.Response>>() {
                    @Override
                    public void accept(Response<DelAnnouncementRequest.Response> response) throws Exception {
                        // A reply that arrives after the screen started finishing is ignored. A
                        // null response only closes the dialog.
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgress();
                        if (response != null) {
                            if (response.isSuccess()) {
                                BusProvider.postOnMain(new AnnouncementChangeEvent());
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showMessage(AnnouncementDetailActivity.this, response.getError().getErrorMessage());
                            }
                        }
                    }
                });
    }
}
