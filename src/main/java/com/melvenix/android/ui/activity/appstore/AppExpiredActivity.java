/*
 * Shows a notice page for the expired app passed in EXTRA_APP_PORTAL_MODEL, whose text and button
 * differ by whether TeamPrefs marks the current user as app manager. A manager's tap opens a
 * dialog whose confirm button starts the phone dialer. Another user's tap either shows an
 * already-notified dialog or lets them pick a person through AccountUtil, which hands back the
 * message it created. The Otto subscriber compares each shared message with that stored message
 * and, on a match, flags the model so later taps show the dialog instead. Bus and model
 * registrations made in onCreate are undone in onDestroy.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.xtapp.ShareMsgEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;

/**
 * 应用过期提示页面
 */
public class AppExpiredActivity extends SwipeBackActivity implements View.OnClickListener, AppServiceLifeModel.INoteAppExpiredCallback {
    /**
     * 应用
     */
    public static final String EXTRA_APP_PORTAL_MODEL = "extra_app_portal_model";
    /**
     * 应用数据
     */
    private PortalModel mPortalModel;
    /**
     * 事件监听
     */
    private EventClass mEvent = new EventClass();

    /**
     * Reports through the INoteAppExpiredCallback methods of this activity, registered in onCreate
     * and unregistered in onDestroy; both callbacks here are empty.
     */
    private AppServiceLifeModel mAppServiceLifeModel = new AppServiceLifeModel();
    /**
     * 内容视图
     */
    private TextView mContent;

    /**
     * 操作视图
     */
    private TextView mApply;
    /**
     * 发送消息
     */
    private SendMessageItem mSendMessageItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_expired);
        // The model is null when the extra is missing; the views then keep their layout text and
        // get no click listener, so onClick never runs without a model.
        mPortalModel = (PortalModel) getIntent().getSerializableExtra(EXTRA_APP_PORTAL_MODEL);
        initActionBar(this);
        // Registered before any click can happen, so a message shared after selectPerson is always
        // delivered to EventClass.
        BusProvider.register(mEvent);
        mAppServiceLifeModel.register(this);
        mContent = (TextView) findViewById(R.id.tv_content);
        mApply = (TextView) findViewById(R.id.tv_apply);

        if (mPortalModel != null) {
            // onClick reads this preference again instead of storing it, so the click branch
            // follows the value at tap time.
            if (TeamPrefs.getIsAppManager()) {
                mContent.setText(getString(R.string.app_expired_content_app_manager, mPortalModel.getAppName()));

                mApply.setText(R.string.apply_postpone);
            } else {
                mContent.setText(getString(R.string.app_expired_content_app_user, mPortalModel.getAppName()));
                mApply.setText(R.string.notify_app_manager);
            }
            mApply.setOnClickListener(this);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Guards both because the title comes from the app name and the title bar may not exist.
        if (mTitleBar != null && mPortalModel != null) {
            mTitleBar.setTopTitle(mPortalModel.getAppName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply:
                //点击申请延期
                if (TeamPrefs.getIsAppManager()) {
                    DialogFactory.showMyDialog2Btn(this, null, "400-000-0000", getString(R.string.cancel), null, AndroidUtils.s(R.string.app_expired_call), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            // ACTION_DIAL only opens the dialer with the number filled in, so the
                            // user still has to place the call; NEW_TASK is set on the intent
                            // before starting it.
                            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "4000000000"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, false, false);
                } else {
                    // hasNotice is set only by EventClass, once the message created below has been
                    // shared.
                    if (mPortalModel.hasNotice) {
                        DialogFactory.showMyDialog1Btn(this, null, AndroidUtils.s(R.string.app_expired_1), AndroidUtils.s(R.string
                                .app_expired_2), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {

                            }
                        });
                    } else {
                        // The listener keeps the created message so EventClass can recognise it
                        // when its share event arrives.
                        AccountUtil.selectPerson(this, mPortalModel, getString(R.string
                                .apply_postpone_content_user), new AccountUtil.INotifyAppManagerListener() {
                            @Override
                            public void onMessageCreate(SendMessageItem sendMessageItem) {
                                mSendMessageItem = sendMessageItem;
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering both listeners stops bus events and model callbacks from reaching a
        // destroyed activity.
        BusProvider.unregister(mEvent);
        mAppServiceLifeModel.unregister(this);
    }

    /**
     * Success and failure of the notice request leave the page unchanged.
     */
    @Override
    public void noteAppExpiredNoticedSuccess() {
        
    }

    @Override
    public void noteAppExpiredNoticedFail() {

    }

    /**
     * 事件处理
     */
    public class EventClass {
        @Subscribe
        public void onEvent(ShareMsgEvent event) {
            // The null check ignores share events that arrive before selectPerson created a
            // message. A match is by msgId only: if the stored item and the shared item have equal
            // msgId, the next tap shows the notified dialog instead of selectPerson again.
            if (mSendMessageItem !=null && event.getMessageItem().msgId.equals(mSendMessageItem.msgId)){
                mPortalModel.hasNotice = true;
            }
        }
    }
}
