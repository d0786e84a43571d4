/*
 * Runs a voice-call screen that keeps the display on, sends the volume keys to the call stream,
 * and hands its lifecycle, back key and successful activity results to an AgoraVoiceViewHolder.
 * After the layout and view holder are built, it asks for the microphone permission. The voice API
 * starts only once that permission is granted, and a denial shows a dialog that closes the screen.
 * A receiver registered in onCreate and unregistered in onDestroy detects the home key and has the
 * view holder show the floating ball, which onResume dismisses again.
 */
package com.galvonex.vvoip.audio.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.vvoip.audio.ui.viewholder.AgoraVoiceViewHolder;
import com.galvonex.vvoip.audio.utils.VoiceFloatBall;

import java.util.List;

public class AgoraVoiceActivity extends MelveNixFragmentActivity implements PermissionListener {

    private Handler mHandler;
    /**
     * Extra key and value that HomeBtnReceiver reads to tell a home key press apart from other
     * close-system-dialogs broadcasts.
     */
    private final String REASON = "reason";
    private final String HOME_KEY = "homekey";
    /**
     * onSucceed and onFailed ignore the request code, so this must remain the only permission
     * request made through this listener.
     */
    private static final int REQ_CODE_AUDIO = 1000;
    public static final int REQ_SELECT_GROUP_VOICE_MEETING = 1001;
    public static final int REQ_SELECT_VOICE_MEETING = 1002;
    public static final int REQ_SHAREFILE_INFO = 1003;
    public static final int RECOVER_DURATION = 2000;
    private HomeBtnReceiver mHomeBtnReceiver;

    private AgoraVoiceViewHolder mAgoraViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_agora_voice);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // While this screen is in front, the hardware volume keys change the voice-call volume
        // rather than the ringer or media volume.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        initActionBar(this);

        mHandler = new Handler();
        mAgoraViewHolder = new AgoraVoiceViewHolder(this);
        mAgoraViewHolder.onCreateView();

        mHomeBtnReceiver = new HomeBtnReceiver();
        registerReceiver(mHomeBtnReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The view holder must exist before this check, because a grant reported straight away
        // calls mAgoraViewHolder.initVoiceApi().
        checkPermission(REQ_CODE_AUDIO, this, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * The handler is created in onCreate and is bound to the main thread, so it is null until
     * then.
     */
    public Handler getUIHandler() {
        return mHandler;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleBgColorAndStyle(R.color.transparent, false, false);
        getTitleBar().setRightBtnTextColor(R.color.voicemeeting_organizer);
        getTitleBar().setLeftBtnText(getString(R.string.voicemeeting_hide));
        getTitleBar().setLeftBtnTextColor(R.color.voicemeeting_organizer);
        getTitleBar().setTopTextColor(com.melvenix.lib.R.color.black);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAgoraViewHolder.onResumeView();
        // The floating ball that the home key shows is hidden each time the full screen comes
        // back.
        VoiceFloatBall.get().dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mAgoraViewHolder.onRestartView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgoraViewHolder.onDestroyView();
        // This pairs with the registerReceiver call in onCreate. Without it, the receiver would
        // outlive the activity and leak.
        unregisterReceiver(mHomeBtnReceiver);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAgoraViewHolder.onAttachedToWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK go only to the superclass, so the view holder sees
        // successful results alone.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        mAgoraViewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if the view holder
        // chooses to close it.
        mAgoraViewHolder.onBackPressed();
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        mAgoraViewHolder.initVoiceApi();
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        // Without the microphone the call cannot go on, so the dialog's button finishes the
        // activity.
        PermissionUtil.showDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, AndroidUtils.s(R.string.no_mic_permission));
    }

    // Shows the floating ball when the user presses the home key
    class HomeBtnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String reason = intent.getStringExtra(REASON);
                // Calling equalsIgnoreCase on the constant makes a missing reason extra return
                // false instead of throwing.
                if (HOME_KEY.equalsIgnoreCase(reason)) {
                    mAgoraViewHolder.showFloatBall();
                }
            }
        }
    }

}
