/*
 * Shows push diagnostics and lets the user switch push provider or send feedback. The diagnostics
 * are device ROM, Android version, client version, network type, the chosen push provider and the
 * stored device token. Choosing a provider in the dialog stores it in MelvenixPushManager, marks
 * the choice as manual, refreshes the two labels that show it and registers push again. Feedback
 * joins the label texts into one string, finds the public account with id "XT-10000", opens
 * ChatActivity with that string as a shared object, and then closes this screen.
 */
package com.melvenix.android.ui.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.DistinguishRom;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送设置界面
 */
public class PushSettingActivity extends SwipeBackActivity implements View.OnClickListener {

    private RelativeLayout layout_pushdesign;
    private TextView tv_pushselect, tv_device_model, tv_android_version, tv_client_version, tv_network_model, tv_push_feedback;
    // userId line
    private TextView tv_userId, tv_push_belowdesign, tv_channelId, tv_network_status;
    /**
     * Loaded in initViews and searched by gotoFeedBackActivity for the feedback account.
     */
    private List<PublicAccount> pubAccounts;
    /**
     * Holds exactly one entry, the feedback text, each time feedback is sent; the list is reused
     * and cleared rather than recreated.
     */
    private ArrayList<Object> shareObjects;

    /**
     * initViews runs before initEvents because the listeners attach to the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_setting);
        initActionBar(this);
        initViews();
        initEvents();
    }

    private void initViews() {
        layout_pushdesign = (RelativeLayout) findViewById(R.id.layout_pushdesign);
        tv_pushselect = (TextView) findViewById(R.id.tv_pushselect);
        tv_device_model = (TextView) findViewById(R.id.tv_device_model);
        tv_android_version = (TextView) findViewById(R.id.tv_android_version);
        tv_network_model = (TextView) findViewById(R.id.tv_network_model);
        tv_client_version = (TextView) findViewById(R.id.tv_client_version);
        tv_userId = (TextView) findViewById(R.id.tv_userid);
        tv_push_belowdesign = (TextView) findViewById(R.id.tv_push_belowdesign);
        tv_channelId = (TextView) findViewById(R.id.tv_channelId);
        tv_push_feedback = (TextView) findViewById(R.id.tv_push_feedback);
        tv_network_status = (TextView) findViewById(R.id.tv_network_status);

        // This must be set before initDeviceInfo, which copies this label's text into the push
        // design line.
        tv_pushselect.setText(MelvenixPushManager.getPushType() + AndroidUtils.s(R.string.push));
        initDeviceInfo();

        pubAccounts = Me.getPublicAccounts(this);

    }

    private void initDeviceInfo() {
        tv_device_model.setText(AndroidUtils.s(R.string.push_setting_tv_device_model_text) + DistinguishRom.getRomInfo());
        tv_android_version.setText(AndroidUtils.s(R.string.android_version) + DeviceTool.getSystemVersion());
        tv_client_version.setText(AndroidUtils.s(R.string.push_setting_tv_client_version_text) + AndroidUtils.System.getVersionName());
        tv_network_model.setText(AndroidUtils.s(R.string.push_setting_tv_network_model_text) + DeviceTool.getNetWorkType(this));
        tv_push_belowdesign.setText(AndroidUtils.s(R.string.push_setting_tv_pushdesign_text) + tv_pushselect.getText().toString());
        // Shows the device token that XiaoMiMessageReceiver stores after a successful register.
        tv_userId.setText("userId:" + MelvenixPushManager.getUseDeviceToken());
    }

    private void initEvents() {
        layout_pushdesign.setOnClickListener(this);
        tv_push_feedback.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the provider row and the feedback text get this listener in initEvents.
        switch (v.getId()) {
            case R.id.layout_pushdesign:
                showSelectPushDesignDialog();
                break;
            case R.id.tv_push_feedback:
                gotoFeedBackActivity();
                break;
        }
    }

    /**
     * 推送方案选择对话框
     */
    private void showSelectPushDesignDialog() {
        String[] arrayPushDesign = new String[2];
        arrayPushDesign[0] = AndroidUtils.s(R.string.open_mi_push);
        arrayPushDesign[1] = AndroidUtils.s(R.string.open_huawei_push);
        // Only the exact value "XiaoMi" preselects the first item; "HuaWei" or any other stored
        // type preselects the second.
        int where = 0;
        if ("XiaoMi".equals(MelvenixPushManager.getPushType()))
            where = 0;
        else
            where = 1;
        Dialog alertDialog = new AlertDialog.Builder(this).
                setTitle(AndroidUtils.s(R.string.push_program)).
                setSingleChoiceItems(arrayPushDesign, where, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 stores "XiaoMi" and any other item stores "HuaWei", matching the
                        // order of the two array entries.
                        if (which == 0) {
                            MelvenixPushManager.setPushType("XiaoMi");
                            ToastUtils.showMessage(PushSettingActivity.this, AndroidUtils.s(R.string.change_2_mi_push));
                        } else {
                            MelvenixPushManager.setPushType("HuaWei");
                            ToastUtils.showMessage(PushSettingActivity.this, AndroidUtils.s(R.string.change_2_huawei_push));
                        }
                        // The choice is marked manual, and both labels are refreshed from the
                        // stored type so that later feedback text reflects the new choice.
                        MelvenixPushManager.setIsManualSetPushType(true);
                        tv_pushselect.setText(MelvenixPushManager.getPushType() + AndroidUtils.s(R.string.push));
                        tv_push_belowdesign.setText(AndroidUtils.s(R.string.push_setting_tv_pushdesign_text) + tv_pushselect.getText().toString());

                        // Registration runs again right away under the newly stored type.
                        MelvenixPushManager.registerPush(PushSettingActivity.this);

                        dialog.dismiss();
                    }
                }).
                setNegativeButton(AndroidUtils.s(R.string.ext_580), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                create();
        alertDialog.show();
    }

    private void gotoFeedBackActivity() {
        // Only the first account whose id matches, ignoring case, is used. If none matches, no
        // chat opens, but the open event is still traced.
        for (PublicAccount account : pubAccounts) {
            if (account.getPublicId().equalsIgnoreCase("XT-10000")) {
                informationFeedBack(account);
                break;
            }
        }

        TrackUtil.traceEvent("feedback_open");
    }

    private void informationFeedBack(PublicAccount account) {
        if (shareObjects != null) {
            shareObjects.clear();
        } else {
            shareObjects = new ArrayList<Object>();
        }

        shareObjects.add(collectFeedBackInfo());
        // A user outside the account's members opens a chat with the account itself, carrying its
        // header and title; a member opens the account's chat by id only.
        if (!account.isInMember(Me.get().id)) {//not in member
            gotoChatActivity(account);
        } else {
            gotoManagerGroupChatActivity(account.getPublicId());
        }
    }

    public void gotoChatActivity(PublicAccount pa) {

        Intent intent = new Intent();
        intent.setClass(PushSettingActivity.this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("header", pa);
        intent.putExtra("title", pa.getName());
        intent.putExtra("userId", pa.getPublicId());
        intent.putExtra("shareObject", shareObjects);
        // This screen finishes right after starting the chat, so pressing back returns to the
        // screen before it.
        PushSettingActivity.this.startActivityForResult(intent, 1);
        PushSettingActivity.this.finish();
    }

    private void gotoManagerGroupChatActivity(String publicId) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userId", publicId);
        intent.putExtra("shareObject", shareObjects);
        this.startActivityForResult(intent, 1);
        this.finish();
    }

    /**
     * Joins seven label texts, one per line, in a fixed order; most of them already carry the
     * label prefixes set in initDeviceInfo.
     */
    private String collectFeedBackInfo() {
        String info = tv_device_model.getText().toString() + "\n"
                + tv_android_version.getText().toString() + "\n"
                + tv_client_version.getText().toString() + "\n"
                + tv_push_belowdesign.getText().toString() + "\n"
                + tv_network_model.getText().toString() + "\n"
                + tv_userId.getText().toString() + "\n"
                + tv_channelId.getText().toString();
        return info;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button is hidden, and the left button simply closes the screen.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.about_findbugs_tv_pushsetting_text));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

}
