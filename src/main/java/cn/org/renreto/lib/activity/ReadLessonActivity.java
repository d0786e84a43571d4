/*
 * Shows a courseware's book page in a web view and lets the user read it aloud into one or more
 * recorded segments, play the result back and save it. Tapping the record guide button opens the
 * record panel. The start button then toggles RecordManager on and off. Each finished segment
 * arrives in recListener.onRecordFinish: the first becomes mRecordedFile, and later ones are
 * merged into it, with their lengths summed in mRecordedLength. Saving uploads that file, then
 * posts its URL and metadata in commitVoice. A phone-state receiver stops recording when a call
 * rings, and the lifecycle methods hold audio focus while the activity is paused and release the
 * recorder, player and handler on destroy.
 */
package cn.org.renreto.lib.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.service.PhoneCallReceiver;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.audio.RecordManager;
import cn.org.renreto.lib.utils.audio.RecordStateListener;
import cn.org.renreto.lib.widget.VoiceLineView;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReadLessonActivity extends BaseActivity implements View.OnClickListener {

    private WebView wv;
    private String url;

    /**
     * Courseware passed in the "startData" extra. When it is null, no page is loaded, no call
     * receiver is registered, and the homework and listen buttons do nothing.
     */
    private CoursewareInfo mData;

    private ViewHolder mHolder;
    private VoiceLineView vVoiceLine;
    private SeekBar vSeek;

    /**
     * True while the record panel is open. onRecordFinish deletes any segment that finishes while
     * this is false.
     */
    private boolean showRecord;
    /**
     * Set when save is pressed during recording. It is consumed in onRecordFinish to open the save
     * dialog once the last segment is stored, and cleared if merging fails.
     */
    private boolean toSave;
    private RecordManager mRecordManager;
    private MediaPlayer mPlayer;
    /**
     * Path of the accumulated recording, null until the first segment finishes. Later segments are
     * merged into this same file.
     */
    private String mRecordedFile;
    /**
     * Total recorded time in milliseconds across all segments. It is the seek bar's max and is
     * divided by 1000 for the saved "timelong".
     */
    private long mRecordedLength;
    /**
     * Runs the 100 ms playback progress poll; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();
    private Dialog mSaveDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the user reads or records.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_read_lesson);
        tv_title.setText("阅读原文");

        mRecordManager = RecordManager.getInstance();
        // Routes all recorder callbacks to recListener.
        mRecordManager.setListener(recListener);
        mRecordManager.minLength = 0;
        mHolder = ViewHolder.get(mThis, mContentView);
        vVoiceLine = (VoiceLineView) findViewById(R.id.voice_line);
        vSeek = (SeekBar) findViewById(R.id.seek);
        vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The player seeks only when the finger is released. Progress is in milliseconds
            // because the max is mRecordedLength, which matches MediaPlayer.seekTo; for example,
            // progress 12000 seeks to 12 s.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null)
                    mPlayer.seekTo(seekBar.getProgress());
            }
        });
        wv = (WebView) findViewById(R.id.web_view);
        wv.setBackgroundColor(0);
        WebSettings settings = wv.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // allow mixed content
            settings.setMixedContentMode(0);
        }
        mData = (CoursewareInfo) getIntent().getSerializableExtra("startData");
        if (mData != null) {
            // jobStatus 1 labels the button "view homework", anything else "write homework".
            // passLetter switches the listen label between "listen to share" and "listen to
            // guide".
            mHolder.setText(R.id.tv_guide_homework, mData.jobStatus == 1 ? "查看作业" : "写作业");
            mHolder.setText(R.id.tv_guide_listen, mData.passLetter ? "听分享" : "听导读");
            url = mData.bookUrl;
            wv.loadUrl(url);
            // READ_PHONE_STATE is requested, but both callbacks are empty, so the call receiver
            // below is registered whatever the result.
            checkPermission(2005, new ZlzPermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedList) {

                }

                @Override
                public void onFailed(int requestCode, List<String> deniedList) {

                }
            }, new String[]{Manifest.permission.READ_PHONE_STATE});
            // Listens for call-state changes and outgoing calls so PhoneCallReceiver can report
            // ringing calls. It is only registered when mData is present.
            IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            registerReceiver(receiver, filter);
        }
    }

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    @Override
    protected void onResume() {
        // Releases the transient audio focus taken in onPause once the activity is back in front.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Takes transient music-stream focus while the activity is in the background. The focus
        // listener ignores changes, and the grant result leads to no action.
        audioManager = (AudioManager) mThis.getSystemService(Context.AUDIO_SERVICE);
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

            }
        };
        int i = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (i == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {//请求音频焦点成功

        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering fails when onCreate skipped registration because mData was null. Only the
        // "Receiver not registered" case is swallowed; any other IllegalArgumentException is
        // rethrown.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
        // Drops a pending progress runnable so it cannot update views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // Releases focus still held if the activity is destroyed straight from the paused state.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        if (mRecordManager.isRunning())
            mRecordManager.stop();
        if (mPlayer != null) {
            mPlayer.release();
        }
        // mDialog is the progress dialog shown during upload; it is closed here if it is still up.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Asks for RECORD_AUDIO with request code 2003. Only on grant does it switch the labels to
     * recording and "stop", show the voice line and start the recorder. On denial it shows a
     * dialog asking for the permission.
     */
    private void startRecord() {
        checkPermission(2003, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedList) {
                mHolder.setText(R.id.tv_state, "正在录音");
                mHolder.setText(R.id.tv_start_record, "停止录音");
                mHolder.setImageResource(R.id.iv_start_record, R.drawable.ic_read_lesson_stop);
                changeVoiceView(true);
                mRecordManager.startRecord();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedList) {
                ZlzPermissionUtil.showDialog(mThis, null, "请开启录音权限.");
            }
        }, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Switches the labels to paused and "continue" and stops the recorder. The finished segment is
     * stored or merged in onRecordFinish, not here.
     */
    private void stopRecord() {
        mHolder.setText(R.id.tv_state, "暂停录音");
        mHolder.setText(R.id.tv_start_record, "继续录音");
        mHolder.setImageResource(R.id.iv_start_record, R.drawable.ic_read_lesson_play);
        mRecordManager.stop();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_start_record) {
            if (mRecordManager.isRunning()) {
                stopRecord();
            } else {
                startRecord();
            }

        } else if (i == R.id.btn_listen) {
            // Playback is refused while recording or before any segment exists. Otherwise the
            // button toggles between stopping and starting playback.
            if (mRecordManager.isRunning()) {
                NToast.shortToast(mThis, "正在录音,请录音完成后再试听");
            } else if (mRecordedFile == null) {
                NToast.shortToast(mThis, "未开始录音");
            } else {
                // Stopping playback restores the paused label and the total length, and swaps the
                // seek bar back for the voice line.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mHolder.setText(R.id.tv_state, "暂停录音");
                    mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(mRecordedLength));
                    changeVoiceView(true);
                } else {
                    changeVoiceView(false);
                    // The player is rebuilt on every play, so playback starts from the beginning
                    // of the current merged file. A null player means preparing it failed, so the
                    // voice line is restored and nothing plays.
                    initPlayer();
                    if (mPlayer == null) {
                        changeVoiceView(true);
                        return;
                    }
                    mPlayer.start();
                    mHolder.setText(R.id.tv_state, "播放录音");
                    // Self-reposting poll every 100 ms while playing. At 12,300 ms of a 65,000 ms
                    // file, it shows "played/total" and sets the seek progress to 12300. It stops
                    // reposting once the player is null or not playing.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mPlayer != null && mPlayer.isPlaying()) {
                                    int played = mPlayer.getCurrentPosition();
                                    mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(played) + "/" + TimeUtils.getHourMinuteSecondStr(mRecordedLength));
                                    vSeek.setProgress(played);
                                    mHandler.postDelayed(this, 100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                }
            }
        } else if (i == R.id.btn_guide_homework) {
            if (mData != null) {
                final CoursewareInfo item = mData;
                // jobStatus 0 opens homework editing and finishes this screen. Any other value
                // opens the homework view and keeps this screen in the back stack.
                if (item.jobStatus == 0) {
                    final Intent intent = new Intent(mThis, DoHomeWorkActivity.class);
                    intent.putExtra("classCourseId", item.id);
                    intent.putExtra("from", "studentFragment");
                    intent.putExtra("courseware", item);
                    startActivity(intent);
                    finish();
                } else {
                    final Intent intent = new Intent(mThis, CheckHomeWorkActivity.class);
                    intent.putExtra("classCourseId", item.id);
                    startActivity(intent);
                }
            }

        } else if (i == R.id.btn_guide_listen) {
            if (mData != null) {
                final CoursewareInfo item = mData;
                // The class status derived from the course date goes to LiveActivity together with
                // the course and class ids.
                final int classStatus = TimeUtils.getClassStatus(item.courseDate);
                final Intent intent = new Intent(mThis, LiveActivity.class);
                intent.putExtra("classCourseId", item.id);
                intent.putExtra("classId", item.classId);
                intent.putExtra("classStatus", classStatus);
                mThis.startActivity(intent);
            }

        } else if (i == R.id.iv_record_close) {
            // Closing with nothing recorded and the recorder idle hides the panel at once.
            // Otherwise the user must confirm discarding the recording.
            if (mPlayer != null && mPlayer.isPlaying())
                mPlayer.stop();
            if (!mRecordManager.isRunning() && mRecordedFile == null) {
                doAfterCloseRecord();
            } else {
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; the negative button leaves the recording
                        // and the panel as they are. Discarding stops the recorder, deletes the
                        // accumulated file, clears its path and then hides the panel.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mRecordManager.stop();
                            if (mRecordedFile != null) {
                                new File(mRecordedFile).delete();
                                mRecordedFile = null;
                            }
                            doAfterCloseRecord();
                        }
                    }
                };
                new AlertDialog.Builder(mThis)
                        .setMessage("确定取消录音?已录制的声音将会被清除")
                        .setPositiveButton("确定", listener)
                        .setNegativeButton("取消", listener).show();
            }
        } else if (i == R.id.btn_save) {
            // Save is ignored when nothing was recorded and the recorder is idle. While recording,
            // it stops the recorder and defers the dialog to onRecordFinish via toSave, so the
            // upload includes the last segment.
            if (mRecordedFile != null || mRecordManager.isRunning()) {
                if (mRecordManager.isRunning()) {
                    toSave = true;
                    stopRecord();
                } else {
                    showSaveDialog();
                }
            }

        } else if (i == R.id.btn_guide_record) {
            // Opens the record panel and resets its labels to the not-started state with the seek
            // bar hidden. An existing mRecordedFile is kept.
            showRecord = true;
            mHolder.setVisible(R.id.layout_record, true);
            mHolder.setVisible(R.id.layout_guide, false);
            mHolder.setText(R.id.tv_time, "00:00");
            mHolder.setText(R.id.tv_state, "未开始录音");
            mHolder.setText(R.id.tv_start_record, "开始录音");
            mHolder.setImageResource(R.id.iv_start_record, R.drawable.ic_read_lesson_play);
            changeVoiceView(true);

        }
    }

    /**
     * Hides the record panel and zeroes the length. Clearing mRecordedFile is left to the discard
     * path.
     */
    private void doAfterCloseRecord() {
        showRecord = false;
        mRecordedLength = 0;
        mHolder.setVisible(R.id.layout_record, false);
        mHolder.setVisible(R.id.layout_guide, true);
    }

    /**
     * true shows the live voice line and hides the seek bar; false shows the seek bar for
     * playback.
     */
    private void changeVoiceView(boolean isRecording) {
        mHolder.setVisible(R.id.layout_seek, !isRecording);
        mHolder.setVisible(R.id.voice_line, isRecording);
    }

    /**
     * Releases any previous player before building a new one for mRecordedFile. If setting the
     * source or preparing throws IOException, the player is released and left null, which callers
     * check.
     */
    private void initPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mRecordedFile);
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends naturally, the panel returns to paused with the total
                    // length and the voice line shown.
                    if (!mp.isPlaying()) {
                        mHolder.setText(R.id.tv_state, "暂停录音");
                        mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(mRecordedLength));
                        changeVoiceView(true);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private RecordStateListener recListener = new RecordStateListener() {
        @Override
        public void onRecordStarting() {
            // A recording that starts during playback stops the player and switches back to the
            // voice line.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                changeVoiceView(true);
            }
        }

        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecordFinish(String recordedFile, long recordedLength) {
            // A segment that finishes after the panel closed is deleted. Otherwise the first
            // segment becomes mRecordedFile, and a later one is merged into it and its own file
            // deleted; for example, 30,000 ms plus 15,000 ms gives 45,000 ms.
            if (!showRecord) {
                new File(recordedFile).delete();
            } else {
                vVoiceLine.setVolume(0);
                if (mRecordedFile == null) {
                    mRecordedFile = recordedFile;
                    mRecordedLength = recordedLength;
                } else {
                    boolean b = ZlzUtils.mergeAmr(mRecordedFile, recordedFile);
                    new File(recordedFile).delete();
                    // On a failed merge the pending save is dropped, and the player, seek max and
                    // time label are not refreshed. The earlier file path and length remain.
                    if (!b) {
                        NToast.shortToast(mThis, "录音出错,请重试");
                        toSave = false;
                        return;
                    } else {
                        mRecordedLength += recordedLength;
                    }
                }
                // The player is rebuilt so playback covers the merged file, and the seek range is
                // set to the total milliseconds.
                initPlayer();
                vSeek.setMax((int) mRecordedLength);
                mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(mRecordedLength));
                // Completes a save requested while recording; the flag is cleared first so the
                // dialog opens only once.
                if (toSave) {
                    toSave = false;
                    showSaveDialog();
                }
            }
        }

        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onRecordVolumeChange(int volume) {
            // Converts the raw level to decibels with 20·log10; for example, 1000 gives 60. Values
            // of 1 or less give 0, which keeps the logarithm away from zero and negative input.
            int db = 0;
            if (volume > 1) {
                db = (int) (20 * Math.log10(volume));
            }
            vVoiceLine.setVolume(db);
        }

        @Override
        public void onRecordTimeChange(int duration) {
            // duration is in seconds and is added to the stored milliseconds; for example, 45,000
            // ms plus 5 s shows 50,000 ms.
            mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(mRecordedLength + duration * 1000));
        }

        @Override
        public void onRecordError() {
            NToast.shortToast(mThis, "录音失败");
            // After an error the button goes back to its start state.
            mHolder.setImageResource(R.id.iv_start_record, R.drawable.ic_read_lesson_play);
            mHolder.setText(R.id.tv_start_record, "开始录音");
        }

        @Override
        public void onRecordTooShoot() {

        }
    };

    private void showSaveDialog() {
        // The dialog is built once and reused. The default name of course name, user name and
        // current time is only filled at creation, so later opens keep whatever text was there.
        if (mSaveDialog == null) {
            mSaveDialog = new Dialog(mThis, R.style.common_dialog);
            final View v = getLayoutInflater().inflate(R.layout.dialog_read_lesson, null);
            mSaveDialog.setContentView(v);
            final EditText et = (EditText) v.findViewById(R.id.et_content);
            et.setText(mData.name + " " + ZlzBase.ins().curUser.name + " " + TimeUtils.s2_long_2_str(System.currentTimeMillis()));
            v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up through upload and commit. It is dismissed on
                    // upload error or in commitVoice's onDone.
                    mDialog.show();
                    ZlzUtils.uploadFile(mThis, mRecordedFile, new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            // The upload result string is sent as the voiceUrl of the record.
                            commitVoice(et.getText().toString(), data);
                        }

                        @Override
                        public void onError(String msg) {
                            mDialog.dismiss();
                            NToast.shortToast(mThis, "上传失败");
                        }
                    });
                }
            });
            v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveDialog.dismiss();
                }
            });
        }
        mSaveDialog.show();
    }

    /**
     * Posts the recording metadata as JSON; it does nothing without mData. timelong is whole
     * seconds by integer division, so 65,400 ms becomes 65.
     */
    private void commitVoice(String name, String voiceUrl) {
        if (mData != null) {
            final String url = UrlConst.getUrl("/zlz/job/homework/addVoiceRecord");
            HashMap<String, Object> reqMap = new HashMap<>();
            reqMap.put("classCourseId", mData.id);
            reqMap.put("classId", mData.classId);
            reqMap.put("fileName", name);
            reqMap.put("timelong", mRecordedLength / 1000);
            reqMap.put("voiceUrl", voiceUrl);
            reqMap.put("transCoding", 1);
            reqMap.put("bookUrl", mData.bookUrl);
            RequestParams params = new RequestParams();
            params.setJsonParams(JSON.toJSONString(reqMap));
            OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    NToast.shortToast(mThis, "保存成功");
                    if (mSaveDialog != null && mSaveDialog.isShowing()) {
                        mSaveDialog.dismiss();
                    }
                    // After a successful save the user goes to their read list and this screen
                    // closes.
                    startActivity(new Intent(mThis, MyReadListActivity.class));
                    finish();
                }

                @Override
                public void onError(String msg) {
                    NToast.shortToast(mThis, msg);
                }

                @Override
                public void onDone() {
                    // The progress dialog opened by the confirm button is closed here rather than
                    // in each result branch.
                    mDialog.dismiss();
                }
            });
        }
    }

    //增加电话状态监听器
    private BroadcastReceiver receiver = new PhoneCallReceiver() {

        // Only a ringing incoming call has an effect: an active recording is stopped through
        // stopRecord, so the panel shows paused and the segment is kept. The other call events are
        // ignored.
        @Override
        protected void onIncomingCallReceived(Context ctx, String number, Date start) {
            if (mRecordManager.isRunning())
                stopRecord();
        }

        @Override
        protected void onIncomingCallAnswered(Context ctx, String number, Date start) {

        }

        @Override
        protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {

        }

        @Override
        protected void onOutgoingCallStarted(Context ctx, String number, Date start) {

        }

        @Override
        protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {

        }

        @Override
        protected void onMissedCall(Context ctx, String number, Date start) {

        }
    };

}
