/*
 * Shows a dialog-style screen after a share and sends the user onward from it. onCreate reads
 * userId, groupId, appId, appName, shareType and a success flag from the launch intent. It also
 * resolves a Group from the cache when it can. The back-to-app button either broadcasts completion
 * and closes the home screen, or, when an app id is present, brings forward whichever of two
 * selection activities is on the activity stack. The stay button broadcasts completion and, for
 * light-app and red-packet shares, opens a chat from the best id available; other share types go
 * to the home screen. The back key does not close the dialog.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.ActivityStackUtils;

import java.util.List;
import java.util.Map;

public class DialogShareSuccessActivity extends Activity {

    private Button stay_in_paper, back_to_applications;
    /**
     * Points at this activity; the anonymous listeners use it in place of the qualified
     * DialogShareSuccessActivity.this.
     */
    private Activity that = DialogShareSuccessActivity.this;
    private String groupId;
    private String userId;
    private Group group = null;
    private String appid;
    private ImageView mSucIv;
    /**
     * Taken from "extra_show_success" and false when absent; it decides whether the success image
     * shows and whether the text is replaced with the tip string.
     */
    private boolean mShowSucTips = false;
    private TextView mTv_share;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_success);
        userId = this.getIntent().getStringExtra("userId");
        groupId = this.getIntent().getStringExtra("groupId");
        appid = this.getIntent().getStringExtra("appId");

        // Without a group id, the single-chat group for userId is looked up. The Group is then
        // loaded only if some id was found, so group can stay null while groupId is set, and both
        // can be null.
        if (StringUtils.isBlank(groupId)) {
            groupId = Cache.getSingleGroupid(userId);
        }
        if (!StringUtils.isBlank(groupId)) {
            group = Cache.loadGroup(groupId);
        }

        String appName = this.getIntent().getStringExtra("appName");
        Uri uri = getIntent().getData();
        // The extra wins; the URI query is consulted only when the extra is blank and the intent
        // carries data, e.g. data "...?appName=Foo" gives "Foo".
        if (StringUtils.isBlank(appName) && uri != null) {
            appName = uri.getQueryParameter("appName");
        }
        final String shareType = this.getIntent().getStringExtra("shareType");
        stay_in_paper = (Button) this.findViewById(R.id.stay_in_paper);
        back_to_applications = (Button) this.findViewById(R.id.back_to_applications);
        // A blank name is formatted as "" so the label never shows the text "null".
        back_to_applications.setText(String.format(getString(R.string.ext_538), StringUtils.isBlank(appName) ? "" : appName));
        back_to_applications.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(appid)) {
                    that.sendBroadcast(new Intent("light_app_share"));//分享完成广播
                    finish();
                    HomeMainFragmentActivity.finishSelf();
                } else {
                    Map<String, List<Activity>> acts = ActivityStackUtils.getActivityStack();
                    Intent intent;
                    if (acts != null && acts.get(PersonContactsSelectActivity.class.getSimpleName()) != null) {
                        intent = new Intent(DialogShareSuccessActivity.this, PersonContactsSelectActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("cmdFinish", true);
                        startActivity(intent);
                        finish();
                    } else if (acts != null && acts.get(ForwardingSelectActivity.class.getSimpleName()) != null) {
                        intent = new Intent(DialogShareSuccessActivity.this, ForwardingSelectActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("cmdFinish", true);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // Light-app shares leave only one button, labelled with the sure string.
        if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {
            back_to_applications.setVisibility(View.GONE);
            stay_in_paper.setText(R.string.sure);
        } else {
            stay_in_paper.setText(R.string.ext_539);
        }

        stay_in_paper.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The broadcast goes out before the branch, so receivers hear of completion
                // whichever destination follows.
                that.sendBroadcast(new Intent("light_app_share"));// 分享完成广播
                // Chat targets are tried from richest to poorest: the loaded Group, then the bare
                // groupId, then userId; with none of them the dialog just closes.
                if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType) || ShareConstants.ShareTypes.REDPACKET.value().equals(shareType)) {
                    if (group != null) {
                        gotoChatActivity(group);
                    } else if (groupId != null) {
                        ActivityIntentTools.gotoChatActivity(that, groupId, null, null);
                        finish();
                    } else if (userId != null) {
                        Intent intent = new Intent();
                        intent.putExtra("userId", userId);
                        intent.setClass(that, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    ActivityIntentTools.gotoActivity(that, HomeMainFragmentActivity.class);
                }
            }
        });
        mShowSucTips = getIntent().getBooleanExtra("extra_show_success", false);


        mSucIv = (ImageView) findViewById(R.id.iv_share_suc);
        mSucIv.setVisibility(mShowSucTips ? View.VISIBLE : View.GONE);

        mTv_share = (TextView) findViewById(R.id.tv_share);
        if (!mShowSucTips) {
            mTv_share.setText(R.string.tip);
        }
    }

    /**
     * The whole Group goes in as "header" next to its id and name. userId is added only when the
     * participant list has exactly one entry, and that entry's id is used.
     */
    private void gotoChatActivity(Group group) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        this.startActivity(intent);
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the default back handling from starting, so
        // the back key leaves the dialog open.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
