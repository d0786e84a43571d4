/*
 * Plays recorded voice messages through one process-wide player, keeping the current message and
 * its listener in static fields. A play request first tries doPlay. doPlay stops any running
 * playback, decrypts the locally stored copy into a private scratch file and hands it to
 * VoiceManager. If no local copy exists and no download is pending, downloadAndPlay fetches it on
 * an AsyncTask and calls doPlay again when it finishes, unless another message has become current.
 * rePlay switches between speaker and earpiece routing and restarts the current message. The
 * nested helper requests or abandons transient audio focus so other players pause.
 */
package com.dornemex.eas.eclite;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VoicePlayer {

    public static Context context;
    public static OnPlayListener curOnPlayListener;
    public static RecMessageItem curPlayMessage;
    /**
     * Holds the ids of messages whose download is in flight. Because add returns false for an id
     * already present, a second request for the same message never starts a second download.
     */
    private static Set<String> downloading = Collections
            .synchronizedSet(new HashSet<String>());
    /**
     * Stores the routing last chosen by rePlay. 0 equals AudioManager.MODE_NORMAL, so the default
     * is speaker routing.
     */
    public static int audioManagerMode = 0;

    public static void setAudioManagerMode(int audioManagerMode) {
        VoicePlayer.audioManagerMode = audioManagerMode;
    }

    public static int getAudioManagerMode() {
        return VoicePlayer.audioManagerMode;
    }

    /**
     * Forgets the current message but leaves curOnPlayListener set.
     */
    public static void clear(){
    	VoiceManager.stopPlayAudio();
    	curPlayMessage=null;
    }
    /**
     * Returns an id only while audio is actually playing, so a message that stopped but was not
     * cleared reports null.
     */
    public static String getPlayerVoiceMsgId(){
        if(VoiceManager.isAudioPlaying()&&curPlayMessage!=null){
            return curPlayMessage.msgId;
        }
        return null;
    }
    /**
     * Status 1 is written only when playback was really interrupted. clear() runs in either case,
     * so a stale current message is dropped even when nothing was playing. The return value tells
     * the caller whether anything was stopped.
     */
    public static boolean stopPlay() {
        boolean isPlay = VoiceManager.isAudioPlaying();
        if (isPlay) {
            VoiceManager.stopPlayAudio();
            if (curPlayMessage != null) {
                curPlayMessage.status = 1;
            }
        }
        clear();
        return isPlay;
    }
    /**
     * When isunLoudspeakerphone is true, output goes to the speaker on the music stream in normal
     * mode. When it is false, output goes to the earpiece on the voice-call stream.
     */
    public static void rePlay(Activity aty, AudioManager mAudioManager,boolean isunLoudspeakerphone) {
        VoiceManager.stopPlayAudio();
        if (isunLoudspeakerphone) {
            setAudioManagerMode(AudioManager.MODE_NORMAL);
            aty.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(isunLoudspeakerphone);
        } else {
            setAudioManagerMode(AudioManager.MODE_IN_CALL);
            aty.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            // On Honeycomb and later this replaces the MODE_IN_CALL set just above.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            mAudioManager.setSpeakerphoneOn(isunLoudspeakerphone);
        }
        // Playback was already stopped, so doPlay skips its cancel branch and restarts the same
        // message from the start with the new routing. This depends on curPlayMessage and
        // curOnPlayListener still being set.
        doPlay(curPlayMessage, curOnPlayListener);
    }
    /**
     * 
     * @param message
     *            要播放的消息
     * @param callback
     * @return true 代表对指定消息播放，或指定消息在下载，播放时候
     */
    private static boolean doPlay(RecMessageItem message,
            OnPlayListener callback) {

        // If audio is playing, the old listener gets onCancel and a 300 ms pause before it is
        // dropped. Any exception it throws is only printed.
        if (VoiceManager.isAudioPlaying()) {

            VoiceManager.stopPlayAudio();
            final RecMessageItem cpmsg = curPlayMessage;
            try {
                curOnPlayListener.onCancel();
                SystemClock.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                curOnPlayListener = null;
            }

            // Tapping the message that is already playing works as a toggle. Playback was stopped
            // above, and returning true keeps play() from downloading or restarting it.
            if (cpmsg != null) {//如果当前正在播放
                if (cpmsg.msgId.equals(message.msgId)) {
                    YZJLog.f("tag_voice", "语音失败信息----》 当前正播放相同语音");
                    return true;// 点下的是正在播放的消息，直接返回
                }
            }
        }

        YZJLog.f("tag_voice", "语音信息----》 开始播放语音");
        // The new message becomes current before the file check. A download started afterwards
        // then finds curPlayMessage equal to its own id and is allowed to play.
        curPlayMessage = message;
        curOnPlayListener = callback;
        curOnPlayListener.setRecMessageItem(message);
        String encryptedFile = MessageUtils.genMsgFileName(message.msgId);
        File encryptedFileObj = new File(encryptedFile);
        // The local copy is encrypted. It is decrypted into the private file "voice", which every
        // play overwrites and the finally block deletes.
        if (encryptedFileObj.exists()) {// 该消息已被下载过，这里直接播放
            File deFile = null;
            FileInputStream encryptedInputStream = null;
            try {
                FileOutputStream deOutputStream = AndroidUtils.appCtx().openFileOutput("voice",
                        Context.MODE_PRIVATE);
                encryptedInputStream = new FileInputStream(encryptedFileObj);
                MessageUtils.deCrypt(encryptedInputStream, deOutputStream);

                deFile = AndroidUtils.appCtx().getFileStreamPath("voice");
                // When the stored routing is speaker (MODE_NORMAL), playback uses STREAM_MUSIC.
                int mode = audioManagerMode == AudioManager.MODE_NORMAL ? AudioManager.STREAM_MUSIC
                        : AudioManager.MODE_NORMAL;
                VoiceManager.startPlayAudioWithMediaPlayer(deFile, mode,
                        curOnPlayListener);
                curOnPlayListener.onPlayBegin(null);
                Log.e("AudioManager", audioManagerMode + "");
                // Pushes the stored routing onto the system AudioManager once playback has
                // started.
                setAudioManagerMode();

            } catch (Exception e) {
                YZJLog.f("tag_voice", "语音错误信息----》 Exception :" + (TextUtils.isEmpty(e.getMessage()) ?"":e.getMessage()));
                YZJLog.i("VoicePlayer", e.getMessage(), e);
                if (deFile != null) {
                    deFile.delete();
                }
                // Both the scratch file and the encrypted copy are deleted. Returning false makes
                // play() start a fresh download, so a corrupt file is replaced rather than
                // retried.
                encryptedFileObj.delete();
                curOnPlayListener.onError();
                return false;
            } finally {
                if (encryptedInputStream != null) {
                    try {
                        encryptedInputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (deFile != null) {
                    deFile.delete();
                }
            }
            return true;
        } else {
            // There is no local copy, but a download is running. Returning true stops play() from
            // starting another; onPostExecute will call doPlay when the file arrives.
            if (downloading.contains(message.msgId)) {
                return true;
            }
        }
        // False means there is no local copy and no download pending, so the caller must start
        // one.
        return false;

    }

    /**
     * Only MODE_NORMAL (speaker on) and MODE_IN_CALL (speaker off) are applied. Any other stored
     * value leaves the system mode untouched.
     */
    private static void setAudioManagerMode() {
        AudioManager mAudioManager = (AudioManager) AndroidUtils.appCtx()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManagerMode == AudioManager.MODE_NORMAL) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        } else if (audioManagerMode == AudioManager.MODE_IN_CALL) {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            mAudioManager.setSpeakerphoneOn(false);
        }
    }

    private static void downloadAndPlay(final RecMessageItem message,
            final OnPlayListener onPlayListener, final boolean play) {
        // The whole task is skipped when the id is already in the set.
        if (downloading.add(message.msgId)) {
            onPlayListener.onDownloadBegin();
            new AsyncTask<String, Integer, Boolean>() {

                @Override
                protected Boolean doInBackground(String... params) {
                    try {
                        MessageUtils.getFileFromServer(
                                onPlayListener.getPublicId(), message.msgId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean bool) {

                    // The id is removed before the result is checked, so a failed download can be
                    // requested again.
                    downloading.remove(message.msgId);
                    if (!bool) {
                        AndroidUtils.toastShort(AndroidUtils.s(R.string.ext_456));
                        onPlayListener.onError();
                    } else {
                        onPlayListener.onDownloadEnd();
                        // Plays only when autoplay was asked for and no other message became
                        // current in the meantime. If the user tapped a different message during
                        // the download, curPlayMessage differs and the finished file is kept
                        // without playing.
                        if (play
                                && (curPlayMessage == null || curPlayMessage.msgId
                                        .equals(message.msgId))) {
                            doPlay(message, onPlayListener);
                        }
                    }
                }
            }.execute("");
        }
    }

    /**
     * The listener field is left set after onCancel; only the message is cleared and the player
     * released.
     */
    public static void onDestroy() {
        if (curOnPlayListener != null) {
            curOnPlayListener.onCancel();
        }
        curPlayMessage = null;
        VoiceManager.releasePlayAudio();
    }

    public static void play(RecMessageItem message,
            OnPlayListener onPlayListener, Context ctx) {
        play(message, onPlayListener, ctx, true);
    }

    public static void play(RecMessageItem message,
            OnPlayListener onPlayListener, Context ctx, boolean play) {
        // Stores the context in the static field. A null message does nothing. With play false, a
        // missing file is downloaded but not played.
        context = ctx;
        if (message != null && !doPlay(message, onPlayListener)) {
            downloadAndPlay(message, onPlayListener, play);
        }
    }

    /**
     * A singleton whose context and AudioManager live in static fields. Each getInstance call
     * replaces the context but keeps the first AudioManager until releaseResource resets it.
     */
    public static class OtherPlayerManagerImpl implements OtherPlayerManagerI {

        public static Context otcontext = null;
        public static AudioManager am = null;
        public static OtherPlayerManagerImpl playerManagerImpl = null;

        public static OtherPlayerManagerImpl getInstance(Context ct) {
            otcontext = ct;
            if (playerManagerImpl == null) {
                playerManagerImpl = new OtherPlayerManagerImpl();
            }
            if (am == null) {
                am = (AudioManager) otcontext.getSystemService(Context.AUDIO_SERVICE);
            }
            return playerManagerImpl;
        }

        @Override
        public void pauseOtherPlayer() {
            // Asks for transient focus on the music stream with no listener, so other players
            // pause. replyOtherPlayer abandons it with the same null listener.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        @Override
        public void replyOtherPlayer() {
            am.abandonAudioFocus(null);
        }

        @Override
        public void releaseResource() {
            // Resetting all three fields makes the next getInstance build a new instance and fetch
            // the AudioManager again.
            otcontext = null;
            am = null;
            playerManagerImpl = null;

        }


    }

    public interface OtherPlayerManagerI {

        public void pauseOtherPlayer();

        public void replyOtherPlayer();

        public void releaseResource();
    }

    /**
     * Besides these callbacks, it receives MediaPlayer completion, because doPlay passes it to
     * VoiceManager as the player's listener.
     */
    public interface OnPlayListener extends MediaPlayer.OnCompletionListener {

        public String getPublicId();

        public void onDownloadBegin();

        public void onDownloadEnd();

        /**
         * doPlay calls this with null, not the player.
         */
        public void onPlayBegin(MediaPlayer mp);

        public void onCancel();

        public void onError();

        public void onReplay();

        public void setRecMessageItem(RecMessageItem message);
    }
}
