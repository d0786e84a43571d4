/*
 * Hosts a live video screen and hands nearly all of its events to a TecentLiveViewHolder created
 * in onCreate: pause, resume, back, touch, new intents, activity results and destroy. On start it
 * keeps the screen on and then asks for microphone, camera and storage permissions one after
 * another. The holder's video API is set up only after the storage permission is granted, and a
 * denial at any step shows a dialog whose button closes the activity. A call-state listener runs
 * from create to destroy, pausing the holder while a call rings and resuming it when the line is
 * idle.
 */
package com.galvonex.vvoip.video.ui;

import android.Manifest;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.ui.viewHolder.TecentLiveViewHolder;

import java.util.List;

/**
 * 小视频直播
 */
public class TecentLiveActivtiy extends MelveNixFragmentActivity implements PermissionListener {

    /**
     * Request codes for the permission chain; onSucceed and onFailed switch on them to pick the
     * next permission, the final setup, or the dialog text.
     */
    private static final int REQ_CODE_AUDIO = 1001;
    private static final int REQ_CODE_CAMERA = 1002;
    private static final int REQ_CODE_STORAGE = 1003;

    /**
     * Not read anywhere in this class; results with these or any other codes reach the view holder
     * through onActivityResult only when they are RESULT_OK.
     */
    public static final int REQ_SELECT_LIVE_INVITEE = 1004;
    public static final int REQ_SELECT_LIVE_SHARE = 1005;
    private TecentLiveViewHolder mViewHolder;
    /**
     * Kept so onDestroy can unregister the same instance; it is set to null once removed.
     */
    private LivePhoneStateListener mPhoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_tecent_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Volume keys adjust the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        mViewHolder = new TecentLiveViewHolder(this);
        mViewHolder.onCreateView();
        // First link of the chain: granting audio (1001) requests camera (1002), granting that
        // requests storage (1003), and granting storage calls initVideoApi.
        checkPermission(REQ_CODE_AUDIO, this, new String[]{Manifest.permission.RECORD_AUDIO});
        registerPhoneStateListener();
    }

    private void registerPhoneStateListener() {
        TelephonyManager tpm = (TelephonyManager) getSystemService(Service
                .TELEPHONY_SERVICE);
        mPhoneStateListener = new LivePhoneStateListener();
        tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewHolder.onPauseView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewHolder.onResumeView();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity here unless the view holder
        // does it.
        mViewHolder.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhoneStateListener != null) {
            TelephonyManager tpm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            // LISTEN_NONE stops call-state callbacks that would otherwise reach the view holder
            // after it has been destroyed.
            tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        mViewHolder.onDestroyView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mViewHolder.dispatchTouchEvent(ev);
        // The holder sees every touch, but its result is ignored and normal dispatch still runs.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reuses this screen: its "xvideogroup" extra is cast to XVideoGroup and
        // given to switchRoom.
        mViewHolder.switchRoom((XVideoGroup) intent.getSerializableExtra("xvideogroup"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go only to the superclass, and only RESULT_OK results reach
        // the view holder.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            mViewHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantedList) {
        // Request codes outside the three permission codes are ignored.
        switch (requestCode) {
            case REQ_CODE_AUDIO:
                checkPermission(REQ_CODE_CAMERA, this, new String[]{Manifest.permission.CAMERA});
                break;
            case REQ_CODE_CAMERA:
                checkPermission(REQ_CODE_STORAGE, this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case REQ_CODE_STORAGE:
                mViewHolder.initVideoApi();
                break;
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedList) {
        // Each denied step shows its own message, and the activity closes when the user clicks the
        // dialog button.
        switch (requestCode) {
            case REQ_CODE_AUDIO:
                PermissionUtil.showDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, AndroidUtils.s(R.string.no_mic_permission));
                break;
            case REQ_CODE_CAMERA:
                PermissionUtil.showDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, AndroidUtils.s(R.string.no_camera_permission));
                break;
            case REQ_CODE_STORAGE:
                PermissionUtil.showDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, AndroidUtils.s(R.string.no_sdcard_permission));
                break;
        }
    }

    class LivePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (mViewHolder != null) {
                // Only IDLE and RINGING are handled; OFFHOOK leaves the holder in its current
                // state, which is paused if the phone rang first.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE: // 空闲状态
                        mViewHolder.onResumeView();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING: // 响铃状态
                        mViewHolder.onPauseView();
                        break;
                }
            }
        }
    }
}
