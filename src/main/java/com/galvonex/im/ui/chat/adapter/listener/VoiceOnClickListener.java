/*
 * Plays voice chat messages and tracks each one's playback status, which the list adapter redraws
 * through manager.wrapper. A click takes the item from the view's tag and starts VoicePlayer with
 * this object as its listener. VoicePlayer then reports download, start, completion, error and
 * cancel back through these callbacks. The callbacks update the status of the item set through
 * setRecMessageItem, switch audio between speaker and earpiece, and hold a wake lock during
 * playback. When one clip completes, the next voice message after it in the list plays
 * automatically.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class VoiceOnClickListener implements View.OnClickListener, VoicePlayer.OnPlayListener {

    private MsgListenerManager manager;

    /**
     * Target of every VoicePlayer callback and of the auto-play search. play does not replace it,
     * so it has to be supplied through setRecMessageItem.
     */
    private RecMessageItem item = null;

    public String groupid;
    /**
     * Records whether the clicked item was already at status 1 before play sets it to 1.
     */
    private boolean isRead = false;

    private String publicId;

    public VoiceOnClickListener(String publicId, String groupid, MsgListenerManager manager) {
        this.groupid = groupid;
        this.publicId = publicId;
        this.manager = manager;
    }

    public void setRecMessageItem(RecMessageItem item) {
        this.item = item;
    }

    private boolean check() {
        return item != null;
    }

    /**
     * Moves an item left at status 4 back to 1 when playback ends or is cancelled.
     */
    private void completionState() {
        if (item.status == 4)
            item.status = 1;
        if (check()) {
        }
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public void onCancel() {
        ((MelvenixApplication) manager.mActivity.getApplication())
                .releaseWakeLock();
        setSpeakerphoneon();
        VoicePlayer.clear();
        completionState();
    }

    @Override
    public void onClick(View v) {

        RecMessageItem item = (RecMessageItem) v.getTag();

        if (item == null) {
            return;
        }
        // Only msgType 3 items are played; any other tagged item is ignored.
        if (item.msgType == 3) {
            isRead = item.status == 1;
            play(item);
        }

    }

    private void play(RecMessageItem item) {
        // Status 3 returns before any state change or playback.
        if (item.status == 3) {
            if (true) {
                return;
            }
        }

        // At status 0, the stored file for this msgId is cleared before playback.
        if (item.status == 0) {
            MessageUtils.clearFile(item.msgId);
        }

        // The item is cached at status 1 and the group's voice count is refreshed, and other
        // players are paused before this one starts.
        item.status = 1;
        manager.wrapper.notifyDataSetChanged();
        Cache.cacheMessage(groupid, item);
        Cache.updateVdCount(groupid);
        VoicePlayer.OtherPlayerManagerImpl.getInstance(manager.mActivity)
                .pauseOtherPlayer();
        VoicePlayer.play(item, this, manager.mActivity);
    }

    private void doAfterVoicePlayComplete() {
        setSpeakerphoneon();
        VoicePlayer.clear();
        completionState();
        if (manager.wrapper.mMessages != null) {
            RecMessageItem next = null;
            // Walks from the end of the list toward the current message, keeping the last voice
            // message it sees, which is the nearest one after the current message. With [A
            // current, B voice, C text, D voice], next becomes D and then B, so B plays. If the
            // current msgId is not in the list, the earliest voice message is chosen.
            for (int i = manager.wrapper.mMessages.size() - 1; i >= 0; i--) {
                RecMessageItem msg = manager.wrapper.mMessages.get(i);
                if (msg.msgId.equals(this.item.msgId)) {
                    break;
                }
                if (msg.msgType == 3) {
                    next = msg;
                }

            }
            if (next != null && next.msgType == 3) {
                this.play(next);
            } else {
                // When no voice message follows, the players that play paused are resumed.
                VoicePlayer.OtherPlayerManagerImpl.getInstance(manager.mActivity)
                        .replyOtherPlayer();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ((MelvenixApplication) manager.mActivity.getApplication())
                .releaseWakeLock();
        item.status = 1;
        manager.wrapper.notifyDataSetChanged();
        doAfterVoicePlayComplete();
    }


    @Override
    public void onDownloadBegin() {
        // Status 2 is set during the download, and onDownloadEnd sets it back to 1.
        item.status = 2;
        if (check()) {
            manager.wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadEnd() {
        item.status = 1;
        if (check()) {
            manager.wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onError() {
        ((MelvenixApplication) manager.mActivity.getApplication())
                .releaseWakeLock();
        setSpeakerphoneon();
        // Status 5 is cached along with the updated voice count, so the failure is stored for the
        // group.
        item.status = 5;
        Cache.cacheMessage(groupid, item);
        Cache.updateVdCount(groupid);
        manager.wrapper.notifyDataSetChanged();
        VoicePlayer.clear();
    }

    private void setSpeakerphoneon() {
        AudioManager audioManager = (AudioManager) AndroidUtils.appCtx()
                .getSystemService(Context.AUDIO_SERVICE);
        // Turns the speaker back on only when the headphone setting is on, neither Bluetooth A2DP
        // nor a wired headset is active, and the speaker is off.
        if (Cache.isUseHeadPhone() && !audioManager.isBluetoothA2dpOn() &&
                !audioManager.isWiredHeadsetOn() && !audioManager.isSpeakerphoneOn())
        {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            manager.mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    private void initSpeakerphone() {
        AudioManager audioManager = (AudioManager) AndroidUtils.appCtx()
                .getSystemService(Context.AUDIO_SERVICE);
        // Routes audio to the earpiece in call mode only when the headphone setting is on, there
        // is no Bluetooth A2DP or wired headset, and the speaker is currently on. Otherwise
        // playback goes to the speaker on the music stream.
        if (Cache.isUseHeadPhone() && !audioManager.isBluetoothA2dpOn() &&
                !audioManager.isWiredHeadsetOn() && audioManager.isSpeakerphoneOn())
        {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            manager.mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audioManager.setSpeakerphoneOn(true);
            manager.mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onPlayBegin(MediaPlayer player) {
        // Audio routing is chosen before status 4 marks the item as playing.
        initSpeakerphone();
        // The wake lock is taken here and released when playback completes, fails or is cancelled.
        item.status = 4;
        if (check()) {

            manager.wrapper.notifyDataSetChanged();
            ((MelvenixApplication) manager.mActivity.getApplication())
                    .acquireWakeLock();
        }
    }

    @Override
    public void onReplay() {

    }

}
