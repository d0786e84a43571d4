/*
 * Runs one class-course screen that plays the course's video attachments and hosts a live chat and
 * a discussion chat side by side. A single learn-start request, sent through request(code), run by
 * doInBackground and handled by onSuccess, supplies the course name, date, attachments and two
 * chat group ids. Those ids, kept in chatIdArr, drive chat fragment creation, the barrage list and
 * the discussion-silence calls. A Timer posts message 1 to the handler every 30 seconds to refresh
 * the online count. mIdentify and mDiscussSilence decide who may speak in each chat, and every
 * change to either re-runs initDiscussSilence and initLiveSilence. A recording overlay joins voice
 * segments up to 60 seconds and sends them through the live chat fragment.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.manager.PreferencesManager;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.GroupStatusRes;
import cn.org.renreto.lib.entity.LearnIdentify;
import cn.org.renreto.lib.entity.LibMessageConstant;
import cn.org.renreto.lib.entity.LibRecMessageItem;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.entity.event.GroupSilenceEvent;
import cn.org.renreto.lib.entity.event.ZlzChatRecordingEvent;
import cn.org.renreto.lib.entity.event.ZlzChatUpdate;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.model.CourseAttachmentInfo;
import cn.org.renreto.lib.model.StartLearningResponse;
import cn.org.renreto.lib.model.ZLZEvent;
import cn.org.renreto.lib.service.IChatZlz;
import cn.org.renreto.lib.service.NetWorkStateReceiver;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.service.UserInfoManager;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.audio.RecordManager;
import cn.org.renreto.lib.utils.audio.RecordStateListener;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.ZLZMediaView;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.dialog.OnDismissListener;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 直播页面
 */
public class LiveActivityOld extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Switch that flips the discussion group between silenced and free; refreshManageBtn shows it
     * only to managers and sets its icon from mDiscussSilence.
     */
    private ImageView btn_set_discuss;

    // live
    private LinearLayout line_ray;
    private RelativeLayout live_title_ray;
    private RelativeLayout live_play_ray;
    private RelativeLayout video_ray;
    private ImageView top_title_back, top_img_favority;
    private TextView top_tv_title;
    private ZLZMediaView mMediaView;
    private Button live_btn_left;
    private RelativeLayout multiple_ray;
    private TextView live_tv_title, txt_live_play, txt_next, txt_pre, txt_live_number;
    private ImageView iv_play;
    private TextView txt_online_number, txt_online_class_name;

    /**
     * Built once by initShowAnim and initHideAnim and reused for every view that slides in or out.
     */
    private AnimationSet mShowSet;
    private AnimationSet mHideSet;
    /**
     * Set by showVideo and cleared by hideVideo; onSuccess checks it so a course without
     * attachments collapses the video area only when it is not already on screen.
     */
    private boolean isShowVideo;

    /**
     * True after a favorite was successfully cancelled; both exit paths then set result -1, which
     * is Activity.RESULT_OK.
     */
    private boolean cancelFavor;
    private boolean isFav;

    /**
     * Passed to TimeUtils.isLiveClass, which decides whether the online-count labels open the
     * student status screen.
     */
    private long mCourseDate;

    // discuss
    private final String[] TAG_ARR = new String[]{"live", "discuss"};
    /**
     * Group ids filled only on the first successful learn-start: slot 0 is the live group and slot
     * 1 the discussion group. An empty slot means initChat builds no fragment and the discussion
     * requests are skipped.
     */
    private String[] chatIdArr = new String[2];
    private View vLayoutDiscuss;
    /**
     * Index into TAG_ARR of the fragment that initChat treats as the one being replaced.
     */
    private int curIndex = 0;

    private RecyclerView recyclerBarrage;

    private LearnIdentify mIdentify;

    /**
     * Index into mFiles of the attachment in the player. The prev and next handlers keep it within
     * 0..mFileSize-1.
     */
    private int currentPosition = 0;
    private List<CourseAttachmentInfo> mFiles;

    /**
     * Number of attachments; it stays 0 when the course has none, which makes the next button's
     * bound check fail at once.
     */
    private int mFileSize = 0;

    private ViewHolder mHolder;
    private RecordManager mRecordManager;
    /**
     * Path of the recording built so far, or null when nothing is recorded. Later segments are
     * merged into this file.
     */
    private String mRecordedFile;
    /**
     * Total milliseconds across all merged segments, compared with MAX_RECORD_LENGTH to decide
     * between resuming and offering a re-record.
     */
    private long mRecordedLength;

    /**
     * True means focus mode, in which non-managers cannot speak in the discussion. It starts true,
     * so the discussion is treated as silenced until fetchDiscussState returns.
     */
    private boolean mDiscussSilence = true;

    private String mCourseName;

    private NetWorkStateReceiver netWorkStateReceiver;

    /**
     * Whether the recording overlay is open. The recorder's finish callback deletes its file when
     * this is false.
     */
    public boolean showRecord;

    private BarrageAdapter mBarrageAdapter;
    /**
     * Set when the course date is today. It is sent with each online-count request and decides
     * whether counts are shown or blanked.
     */
    boolean isLearning = false;

    /**
     * Set when the online student list is opened, so onStop neither pauses the player nor ends the
     * learn record, and onRestart only restarts the timer.
     */
    private boolean mToOnLine = false;

    private String classCourseId, classId;

    /**
     * True until the first successful learn-start response. Until then network-type events are
     * ignored, and that first response alone loads the first video and sets up the chats.
     */
    private boolean isFirst = true;

    private String learnRecordId;

    /**
     * maxBarrageNum caps the barrage rows: 3 while the video is shown and 5 while it is collapsed.
     */
    private boolean showBarrage = true;
    private int maxBarrageNum = 3;
    /**
     * 60,000 ms cap on one voice message, checked against the merged length plus the running
     * segment.
     */
    private final int MAX_RECORD_LENGTH = 60 * 1000;

    /**
     * Handler message code. The request codes below form a separate set that only request(),
     * doInBackground and onSuccess compare against.
     */
    private final int MSG_FETCH_DISCUSS_SILENCE = 1010;

    /**
     * Request codes passed to request() and switched on in doInBackground and onSuccess.
     */
    private final int GET_LEARN_START = 1010;
    private final int GET_ONLINE_COUNT = 1011;
    private final int GET_IS_FAVOR = 1015;
    private final int ADD_FAVOR = 1023;
    private final int CANCEL_FAVOR = 1024;
    private final int LEARN_END = 1025;

    /**
     * The polling task and its timer. Both are cancelled in onStop and rebuilt as new objects,
     * since a cancelled java.util.Timer cannot schedule again.
     */
    private MyTimerTask task;
    Timer timer;


    /**
     * Created with the activity, so it dispatches on the main looper. Message 1 comes from
     * MyTimerTask and triggers an online-count request.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                request(GET_ONLINE_COUNT);
            } else if (msg.what == MSG_FETCH_DISCUSS_SILENCE) {
                // Clears queued copies of this message so a burst of posts leads to a single
                // status fetch.
                removeMessages(MSG_FETCH_DISCUSS_SILENCE);
                fetchDiscussState();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The order matters: the layout and views must exist before EventBus delivery starts, and the
     * dialog opened here is closed by cancelDialog once the learn-start or favor response arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        setHeadVisibility(View.GONE);
        initView();
        EventBus.getDefault().register(this);

        mDialog.show();
        request(GET_LEARN_START);
        request(GET_IS_FAVOR);


        MobclickAgent.onEvent(this, "course_class_start");
        // Reads the stored role, 0 when absent, into a shared static field.
        ZlzConstants.mUserRole = PreferencesManager.getInstance(mThis).get("userRole", 0);

        // Both online-count labels stay hidden until refreshManageBtn finds that the user is a
        // manager.
        txt_live_number.setVisibility(View.INVISIBLE);
        txt_online_number.setVisibility(View.INVISIBLE);

        // Installs the recorder listener before any record button can be tapped.
        initRecord();
    }

    /**
     * Binds views and click listeners, and reads classCourseId and classId from the intent.
     * classId is replaced later by the one in the learn-start response.
     */
    private void initView() {

        mHolder = ViewHolder.get(mThis, mContentView);
        line_ray = (LinearLayout) getViewById(R.id.line_ray);
        line_ray.setVisibility(View.GONE);
        btn_left.setOnClickListener(this);
        live_title_ray = (RelativeLayout) getViewById(R.id.live_title_ray);
        live_play_ray = (RelativeLayout) getViewById(R.id.live_play_ray);
        live_play_ray.setOnClickListener(this);
        video_ray = (RelativeLayout) getViewById(R.id.video_ray);
        mMediaView = (ZLZMediaView) getViewById(R.id.mediaview);
        top_title_back = (ImageView) getViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        top_tv_title = (TextView) getViewById(R.id.top_tv_title);
        top_img_favority = (ImageView) getViewById(R.id.top_img_favority);
        top_img_favority.setOnClickListener(this);
        live_tv_title = (TextView) getViewById(R.id.live_tv_title);
        txt_live_play = (TextView) getViewById(R.id.txt_live_play);
        txt_live_number = (TextView) getViewById(R.id.txt_live_number);
        txt_live_number.setOnClickListener(this);
        iv_play = (ImageView) getViewById(R.id.iv_play);
        live_btn_left = (Button) getViewById(R.id.live_btn_left);
        live_btn_left.setOnClickListener(this);
        multiple_ray = (RelativeLayout) getViewById(R.id.multiple_ray);
        txt_online_class_name = (TextView) getViewById(R.id.txt_online_class_name);
        txt_online_number = (TextView) getViewById(R.id.txt_online_number);
        txt_online_number.setOnClickListener(this);
        txt_pre = (TextView) getViewById(R.id.txt_pre);
        txt_pre.setOnClickListener(this);
        txt_next = (TextView) getViewById(R.id.txt_next);
        txt_next.setOnClickListener(this);

        btn_set_discuss = (ImageView) getViewById(R.id.btn_set_discuss);
        btn_set_discuss.setOnClickListener(this);

        classCourseId = getIntent().getStringExtra("classCourseId");
        if (getIntent().getStringExtra("classId") != null) {
            classId = getIntent().getStringExtra("classId");
        }
        // Default icon; TYPE_PLAY_STATUS events switch it between play and complete.
        iv_play.setImageResource(R.drawable.icon_class_complete); // 默认都加载完毕图标

        initShowAnim();
        initHideAnim();
        vLayoutDiscuss = findViewById(R.id.layout_discuss);
        recyclerBarrage = (RecyclerView) findViewById(R.id.recycle_barrage);

        // reverseLayout puts position 0 at the bottom, and getItemCount keeps positions 0..max-1,
        // so the rows drawn nearest the bottom are the ones kept.
        LinearLayoutManager LayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        recyclerBarrage.setLayoutManager(LayoutManager);
        mBarrageAdapter = new BarrageAdapter();
        recyclerBarrage.setAdapter(mBarrageAdapter);
        // Sets both the list visibility and the barrage button icon, so the two start in step.
        toggleBarrage(true);

        // 大课模式
        mHolder.setVisible(R.id.iv_is_multi, getIntent().getBooleanExtra("multi_class", false));
    }

    /**
     * Builds the chat fragment for idx if none is tagged yet and its group id is known. The bundle
     * carries its own group and the other group as secondGroupId. The live chat also gets
     * send_toSecond and, in multi-class mode, the intent's multiClassId. Speaking rules are
     * applied only when a fragment was just built, because existing ones already have them.
     */
    private void initChat(int idx) {
        Fragment frag = getFragment(TAG_ARR[idx]);
        Fragment oldFrag = getFragment(TAG_ARR[curIndex]);
        boolean actionBar = false;
        // With an empty group id no fragment is built. If oldFrag is also null the two match and
        // nothing is swapped.
        if (frag == null && !TextUtils.isEmpty(chatIdArr[idx])) {
            Bundle pars = new Bundle();
            pars.putString("groupId", chatIdArr[idx]);
            if (idx == 0) {
                pars.putString("secondGroupId", chatIdArr[1]);
                pars.putBoolean("send_toSecond", true);
                if (getIntent().getBooleanExtra("multi_class", false)) {
                    pars.putString("classCourseIdForBig", getIntent().getStringExtra("multiClassId"));
                }
            } else {
                pars.putString("secondGroupId", chatIdArr[0]);
            }
            // actionBar records that this fragment is new and still needs its speaking rules.
            frag = ZlzBase.ins().mKdAction.makeChatFragment(pars);
            actionBar = true;
        }
        // The container is picked by idx, so each chat lands in its own frame whatever the
        // outgoing fragment is.
        if (frag != oldFrag) {
            changeFragment(idx == 0 ? R.id.fragment_live_chat : R.id.fragment_discuss, oldFrag, frag, TAG_ARR[idx]);
            if (actionBar) {
                if (idx == 0) {
                    initLiveSilence(frag);
                }
                if (idx == 1) {
                    initDiscussSilence(frag);
                }
            }
        }
    }


    /**
     * ViewPager callbacks required by the interface; none of them acts here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Dispatches every click by view id. Several ids are bound through the layout and ViewHolder
     * rather than in initView.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_left) {
            finish();
        } else if (viewId == R.id.live_play_ray) {
            // The video area opens only when the course has attachments.
            if (mFiles != null && mFiles.size() > 0) {
                showVideo();
            }
        } else if (viewId == R.id.top_title_back) {
            back();
        } else if (viewId == R.id.top_img_favority) {
            // isFav picks between add and cancel. The dialog is closed in onSuccess or onFailure
            // for that request.
            if (!isFav) {
                mDialog.show();
                request(ADD_FAVOR);
            } else {
                mDialog.show();
                request(CANCEL_FAVOR);
            }
        } else if (viewId == R.id.live_btn_left) {
            back();
        } else if (viewId == R.id.txt_online_number) {
            // Only while TimeUtils.isLiveClass holds. mToOnLine makes onStop keep the learn record
            // open while the list is shown.
            if (TimeUtils.isLiveClass(mCourseDate)) {
                pauseVideoPlayer();
                mToOnLine = true;
                Intent intent = new Intent(this, StudentStatusActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("classCourseId", classCourseId);
                intent.putExtra("learnRecordId", learnRecordId);
                intent.putExtra("isLearning", isLearning);
                startActivity(intent);
            }
        } else if (viewId == R.id.btn_show_discuss) {
            showDiscuss();
        } else if (viewId == R.id.btn_close_discuss) {
            hideDiscuss();
        } else if (viewId == R.id.txt_pre) {

            // Steps back one attachment. Example: with mFileSize 3 and currentPosition 2, it moves
            // to 1, the title becomes "name 2/3" and next is shown again. Reaching 0 hides prev.
            if (currentPosition > 0) {
                currentPosition--;
                if (currentPosition == 0) {
                    txt_pre.setVisibility(View.GONE);
                }
                top_tv_title.setText(mCourseName + " " + (currentPosition + 1) + "/" + mFileSize);
                txt_live_play.setText(mCourseName);
                txt_next.setVisibility(View.VISIBLE);

                for (int i = 0; i < mFileSize; i++) {
                    if (i == currentPosition) {
                        // The old player is removed and released before the new one is added, so
                        // only one player exists. The new attachment starts playing at once.
                        mMediaView.removeAllViews();
                        releaseVideo();
                        CourseAttachmentInfo info = mFiles.get(currentPosition);
                        mMediaView.addVideo(info.getUrl(), info.getCoverUrl(), info.getPlaySeconds(), info.getType());
                        NiceVideoPlayer mNiceVideoPlayer = (NiceVideoPlayer) mMediaView.getChildAt(0);
                        mNiceVideoPlayer.start();
                    }
                }
            } else {
                NToast.shortToast(this, "没有上一篇啦");
            }
        } else if (viewId == R.id.txt_next) {
            // Steps forward. Example: with mFileSize 3, position 1 becomes 2, the title becomes
            // "name 3/3" and next is hidden because this is the last one.
            if (currentPosition < mFileSize - 1) {
                currentPosition++;
                top_tv_title.setText(mCourseName + " " + (currentPosition + 1) + "/" + mFileSize);
                txt_live_play.setText(mCourseName);

                if (currentPosition == mFileSize - 1) {
                    txt_next.setVisibility(View.GONE);
                }

                for (int i = 0; i < mFileSize; i++) {
                    if (i == currentPosition) {
                        mMediaView.removeAllViews();
                        releaseVideo();
                        CourseAttachmentInfo info = mFiles.get(currentPosition);
                        mMediaView.addVideo(info.getUrl(), info.getCoverUrl(), info.getPlaySeconds(), info.getType());
                        NiceVideoPlayer mNiceVideoPlayer = (NiceVideoPlayer) mMediaView.getChildAt(0);
                        mNiceVideoPlayer.start();
                    }
                }
            } else {
                txt_next.setVisibility(View.GONE);
            }

            // Prev is shown after any tap on next, including a tap that moved nothing.
            txt_pre.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.btn_speak_man) {
            if (!TextUtils.isEmpty(classId)) {
                startActivity(new Intent(mThis, SpokesmanListActivity.class).
                        putExtra("classId", classId)
                        .putExtra("classCourseId", classCourseId)
                );
            }
        } else if (viewId == R.id.btn_set_discuss) {
            // Asks the server for the opposite state; local state and icons change only in
            // silenceDiscuss's success callback.
            silenceDiscuss(!mDiscussSilence);
        } else if (viewId == R.id.btn_barrage) {
            toggleBarrage(!showBarrage);
        } else if (viewId == R.id.txt_live_number) {
            if (TimeUtils.isLiveClass(mCourseDate)) {
                pauseVideoPlayer();
                Intent intent = new Intent(this, StudentStatusActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("classCourseId", classCourseId);
                startActivity(intent);
            }
        } else if (viewId == R.id.v_record_cover) {
            // A tap outside closes the overlay only when nothing is running or recorded, so a
            // stray tap cannot throw away a recording.
            if (!mRecordManager.isRunning() && mRecordedFile == null) {
                closeRecord();
            }
        } else if (viewId == R.id.btn_record_cancel) {
            // Cancel discards the recording by closing the overlay and then reopens it in its
            // start state.
            closeRecord();
            openRecord();
        } else if (viewId == R.id.btn_record_send) {
            sendRecordFile();
        } else if (viewId == R.id.btn_start_record) {
            // The record button has three states. While running it pauses, and stopRecord(false)
            // keeps the segment for merging. At the 60 s total it asks to start over. Otherwise it
            // starts or resumes.
            if (mRecordManager.isRunning()) {
                stopRecord(false);
            } else if (mRecordedLength >= MAX_RECORD_LENGTH) {
                showReRecordDialog();
            } else {
                startRecord();
            }
        }
    }

    /**
     * 释放视频播放资源，播一集释放一次
     * 播放另一集时，已经播放的视频全部都得释放
     */
    private void releaseVideo() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * Slides the video area out and the title and play bar in, copies the class name into the
     * title, and raises the barrage cap to 5. notifyDataSetChanged makes the list re-read
     * getItemCount.
     */
    public void hideVideo() {
        video_ray.startAnimation(mHideSet);
        video_ray.setVisibility(View.GONE);
        live_title_ray.startAnimation(mShowSet);
        live_title_ray.setVisibility(View.VISIBLE);
        live_play_ray.startAnimation(mShowSet);
        live_play_ray.setVisibility(View.VISIBLE);
        live_tv_title.setText(txt_online_class_name.getText());
        isShowVideo = false;
        maxBarrageNum = 5;
        mBarrageAdapter.notifyDataSetChanged();
    }

    /**
     * 不要点击播放功能
     */
    public void hideVideoNoAnim() {
        // Same layout as hideVideo with no animation. The play bar is disabled and the play icon
        // shown because there is nothing to play.
        video_ray.setVisibility(View.GONE);
        live_title_ray.setVisibility(View.VISIBLE);
        live_play_ray.setVisibility(View.VISIBLE);
        live_play_ray.setEnabled(false);
        live_tv_title.setText(txt_online_class_name.getText());
        iv_play.setImageResource(R.drawable.icon_class_play);
        maxBarrageNum = 5;
        mBarrageAdapter.notifyDataSetChanged();
    }

    /**
     * Reverse of hideVideo; the barrage cap drops to 3, leaving room for the player.
     */
    public void showVideo() {
        video_ray.startAnimation(mShowSet);
        video_ray.setVisibility(View.VISIBLE);
        live_title_ray.startAnimation(mHideSet);
        live_title_ray.setVisibility(View.GONE);
        live_play_ray.startAnimation(mHideSet);
        live_play_ray.setVisibility(View.GONE);
        isShowVideo = true;
        maxBarrageNum = 3;
        mBarrageAdapter.notifyDataSetChanged();
    }

    /**
     * The set that runs fades from 0 to 1 and slides down from one own-height above into place
     * over 500 ms, sharing one interpolator.
     */
    private void initShowAnim() {
        mShowSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1.0f);
        TranslateAnimation showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowSet.addAnimation(alphaAnim);
        mShowSet.addAnimation(showAction);
        mShowSet.setDuration(500);
    }

    /**
     * Fades from 1 to 0 and slides up by one own height over 500 ms at a linear rate. It is paired
     * with setVisibility(GONE) in the callers.
     */
    private void initHideAnim() {
        mHideSet = new AnimationSet(true);
        mHideSet.setInterpolator(new LinearInterpolator());
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        TranslateAnimation hiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHideSet.addAnimation(alphaAnim);
        mHideSet.addAnimation(hiddenAction);
        mHideSet.setDuration(500);
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(ZLZEvent event) {
        if (event.what == ZLZEvent.TYPE_BOTTOM_CONTAINER) {
            int visible = event.getVisibleStatus();
            // Status 0 shows the overlay controls, favorite icon and title; any other value hides
            // them.
            if (visible == 0) {
                multiple_ray.setVisibility(View.VISIBLE);
                top_img_favority.setVisibility(View.VISIBLE);
                top_tv_title.setVisibility(View.VISIBLE);
            } else {
                multiple_ray.setVisibility(View.GONE);
                top_img_favority.setVisibility(View.GONE);
                top_tv_title.setVisibility(View.GONE);
            }

        } else if (event.what == ZLZEvent.TYPE_PLAY_STATUS) {
            int status = event.getVisibleStatus();
            // Status 1 shows the play icon, 2 the complete icon; other values leave the icon as it
            // is.
            if (status == 1) {
                iv_play.setImageResource(R.drawable.icon_class_play);
            } else if (status == 2) {
                iv_play.setImageResource(R.drawable.icon_class_complete);
            }
        } else if (event.what == ZLZEvent.TYPE_PLAY_EXPAND) {// 隐藏上一篇下一篇按钮
            hideVideo();
        } else if (event.what == ZLZEvent.TYPE_NET_CHANGE_GPRS) {
            // Network-type changes before the first learn-start response are ignored. Afterwards a
            // toast appears only if a player is buffering or playing.
            if (isFirst) {
                return;
            }
            if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() != null) {
                if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().isBufferingPlaying() || NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().isPlaying()) {
                    NToast.showCenterTopToast(this, "正在使用移动网络播放...");
                }
            }
        }
    }

    /**
     * Only updates to the discussion group reload the barrage, because the barrage shows
     * discussion messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChatUpdate(ZlzChatUpdate up) {
        if (TextUtils.equals(up.groupId, chatIdArr[1])) {
            refreshBarrage();
        }
        String groupId = chatIdArr[curIndex == 0 ? 1 : 0];
    }

    /**
     * Fetches the latest discussion messages, parses them with fastjson into a list, reverses its
     * order and replaces the adapter's data. An empty group id sends no request, and a null parse
     * leaves the barrage as it was.
     */
    public void refreshBarrage() {
        if (!TextUtils.isEmpty(chatIdArr[1])) {
            ZlzBase.ins().mKdAction.fetchGroupLast5Message(chatIdArr[1], new SimpleResultListenerV2() {

                @Override
                public void onSuccess(String data) {
                    List<LibRecMessageItem> list = JSON.parseArray(data, LibRecMessageItem.class);
                    if (list != null) {
                        Collections.reverse(list);
                        mBarrageAdapter.updateData(list);
                    }
                }
            });
        }
    }

    /**
     * User info changed, so rows are rebound and avatars are looked up again in UserInfoManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChatUpdate(EmptyEvent.UserUpdateEvent up) {
        mBarrageAdapter.notifyDataSetChanged();
    }

    /**
     * Matches the event's group against both slots and stops at the first match. For the live
     * group it re-fetches the user's identity, which reapplies both chats' rules. For the
     * discussion it takes the flag from the event and reapplies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSilence(GroupSilenceEvent e) {
        for (int i = 0; i < chatIdArr.length; ++i) {
            String id = chatIdArr[i];
            if (TextUtils.equals(e.groupId, id)) {
                if (i == 0) {
                    fetchIdentify();
                } else {
                    mDiscussSilence = e.silent;
                    initDiscussSilence(null);
                }
                break;
            }
        }
    }

    /**
     * Pauses the video while a chat voice message is recorded and resumes it afterwards, so
     * playback audio and the recording do not overlap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSilence(ZlzChatRecordingEvent e) {
        if (e.isRecording) {
            pauseVideoPlayer();
        } else {
            restartVideoPlayer();
        }
    }

    /**
     * Runs the blocking Retrofit call for requestCode and returns its body, which may be null.
     * IOException is wrapped in HttpException, and an unlisted code returns null.
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(this);
            switch (requestCode) {
                case GET_LEARN_START:
                    Call<BaseResponse<StartLearningResponse>> learnStartCall = action.getLearnStart(classCourseId);
                    return learnStartCall.execute().body();
                case GET_ONLINE_COUNT:
                    Call<BaseResponse<ComResponse>> onLineCountCall = action.getOnLineCount(classCourseId, learnRecordId, isLearning);
                    return onLineCountCall.execute().body();
                case GET_IS_FAVOR:
                    Call<BaseResponse<String>> isFavorCall = action.isFavor("2", classCourseId);
                    return isFavorCall.execute().body();
                case ADD_FAVOR:
                    Call<BaseResponse<String>> favorCall = action.favor("2", classCourseId);
                    return favorCall.execute().body();
                case CANCEL_FAVOR:
                    Call<BaseResponse<String>> cancelFavorCall = action.favorcancel("2", classCourseId);
                    return cancelFavorCall.execute().body();
                case LEARN_END:
                    Call<BaseResponse> learnEnd = action.learnEnd(classCourseId, learnRecordId);
                    return learnEnd.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null body ends handling here for every request code.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case GET_LEARN_START:
                cancelDialog();
                BaseResponse<StartLearningResponse> res = (BaseResponse<StartLearningResponse>) result;
                // A successful learn-start stores the record id, class id, course name and date
                // that later requests and the title use.
                if (res.success) {
                    line_ray.setVisibility(View.VISIBLE);
                    StartLearningResponse response = res.getData();
                    learnRecordId = response.getLearnRecordId();
                    classId = response.getClassId();
                    txt_online_class_name.setText(response.getClassName());
                    mCourseName = response.getName();
                    mCourseDate = response.getCourseDate();
                    // currentPosition is non-zero only on a reload after the user has navigated;
                    // then the buttons and player are left as they are. The first video is added
                    // with its controller touched but not started. Example: 1 file gives neither
                    // prev nor next, 3 files give next only.
                    if (response.getFile() != null && response.getFile().size() > 0) {
                        mFileSize = response.getFile().size();
                        mFiles = response.getFile();
                        if (currentPosition == 0) {
                            if (mFileSize > 1) {
                                txt_pre.setVisibility(View.GONE);
                                txt_next.setVisibility(View.VISIBLE);
                            } else {
                                txt_pre.setVisibility(View.GONE);
                                txt_next.setVisibility(View.GONE);
                            }

                            if (isFirst) {
                                mMediaView.clear();
                                CourseAttachmentInfo info = response.getFile().get(0);
                                mMediaView.addVideo(info.getUrl(), info.getCoverUrl(), info.getPlaySeconds(), info.getType());
                                NiceVideoPlayer mNiceVideoPlayer = (NiceVideoPlayer) mMediaView.getChildAt(0);
                                mNiceVideoPlayer.mController.viewTouch();
                            }
                        }
                    } else {
                        // No attachments: collapse without animation unless the video is already
                        // on screen, and show the voice cover.
                        if (!isShowVideo) {
                            hideVideoNoAnim();
                        }
                        video_ray.setBackgroundResource(R.drawable.voice_cover);
                    }

                    // Example: 3 files at position 0 give "name 1/3"; a single file shows just the
                    // name.
                    if (mFileSize > 1) { // 如果大于1才需要 数/数
                        top_tv_title.setText(mCourseName + " " + (currentPosition + 1) + "/" + mFileSize);
                    } else {
                        top_tv_title.setText(mCourseName);
                    }
                    txt_live_play.setText(mCourseName);

                    // 用课程时间来判断是直播课还是录播课
                    if (TimeUtils.isToday(response.getCourseDate())) {
                        isLearning = true;
                    } else {
                        isLearning = false;
                        txt_online_number.setText("");
                        txt_live_number.setText("");
                    }

                    // Cancels any earlier timer before scheduling a new one, so reloads do not
                    // stack polls. The first count is fetched after 1 s and then every 30 s.
                    if (timer != null) {
                        timer.cancel();
                    }
                    task = new MyTimerTask();
                    timer = new Timer();
                    timer.schedule(task, 1000, 30000); //延时1000ms后执行，30000ms执行一次


                    // Chat setup runs only on the first success. The live fragment is built first
                    // so initChat(1) finds it. mIdentify is still null here, so both chats start
                    // mute until fetchIdentify and fetchDiscussState return and apply the real
                    // rules.
                    if (isFirst) {
                        chatIdArr[0] = response.getPlayGroupId();
                        chatIdArr[1] = response.getDiscussGroupId();
                        if (chatIdArr[0] != null) {
                            ZlzBase.ins().mKdAction.asyncLoadGroup(chatIdArr[0]);
                        }
                        if (chatIdArr[1] != null) {
                            ZlzBase.ins().mKdAction.asyncLoadGroup(chatIdArr[1]);
                        }
                        // 创建聊天界面
                        initChat(0);
                        initChat(1);
                        refreshBarrage();
                        fetchIdentify();
                        fetchDiscussState();
                    }

                    // Cleared after any successful response, with or without chat groups.
                    isFirst = false;
                } else {
                    NToast.shortToast(this, res.getError());
                }
                break;
            // While learning, the count appears on both labels, for example "12人在线". Otherwise
            // both are blanked.
            case GET_ONLINE_COUNT:
                BaseResponse<ComResponse> res1 = (BaseResponse<ComResponse>) result;
                if (res1.success) {
                    if (isLearning) {
                        txt_online_number.setText(res1.getData().getResult() + "人在线");
                        txt_live_number.setText(res1.getData().getResult() + "人在线");
                    } else {
                        txt_online_number.setText("");
                        txt_live_number.setText("");
                    }
                }
                break;
            case GET_IS_FAVOR:
                cancelDialog();
                BaseResponse<ComResponse> res2 = (BaseResponse<ComResponse>) result;
                if (res2.success) {
                    // "1" means already favored and "0" not; any other value leaves the icon and
                    // flag as they are.
                    if ("1".equals(res2.getData())) {
                        isFav = true;
                        top_img_favority.setImageResource(R.drawable.icon_favority_press);
                    } else if ("0".equals(res2.getData())) {
                        isFav = false;
                        top_img_favority.setImageResource(R.drawable.icon_favority_normal);
                    }
                }
                break;
            // Success sets isFav and clears cancelFavor, so leaving no longer reports a cancelled
            // favorite.
            case ADD_FAVOR:
                cancelDialog();
                BaseResponse<String> res3 = (BaseResponse<String>) result;
                if (res3.success) {
                    cancelFavor = false;
                    isFav = true;
                    top_img_favority.setImageResource(R.drawable.icon_favority_press);
                    NToast.showImageToast(this, "已添加到我的收藏夹", R.drawable.icon_favority_big);
                } else {
                    NToast.shortToast(this, "收藏失败");
                }

                break;
            // Success clears isFav and sets cancelFavor, which the back paths turn into result -1.
            case CANCEL_FAVOR:
                cancelDialog();
                BaseResponse<String> res4 = (BaseResponse<String>) result;
                if (res4.success) {
                    cancelFavor = true;
                    isFav = false;
                    top_img_favority.setImageResource(R.drawable.icon_favority_normal);
                    NToast.shortToast(this, "已取消收藏");
                } else {
                    NToast.shortToast(this, "取消收藏失败");
                }
                break;
        }
    }

    /**
     * Guards against a dialog that is missing or already closed, since several responses call
     * this.
     */
    private void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The base class handles the failure first; the dialog is then closed whatever the request
     * was.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        cancelDialog();
    }

    /**
     * Asynchronous GET of the user's role in this class. The parsed identity replaces mIdentify,
     * then manager buttons and both chats' speaking rules are reapplied.
     */
    private void fetchIdentify() {
        String url = UrlConst.getUrl("/zlz/class/learn/identity");
        RequestParams rp = new RequestParams();
        rp.put("classId", classId);
        rp.put("classCourseId", classCourseId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, rp, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mIdentify = JSON.parseObject(data, LearnIdentify.class);
                refreshManageBtn();
                initDiscussSilence(null);
                initLiveSilence(null);
            }
        });
    }

    /**
     * Sets the discussion title to focus or free mode. It resolves the discussion fragment by tag
     * when none is passed and, when present, sets its speaking rule. A manager can always speak,
     * others only when not silenced, and with no identity yet the discussion stays mute. The live
     * chat allows speech for managers, spokesmen, or anyone who may speak in the discussion.
     * Example: an ordinary student under focus mode gets false for both chats, and under free
     * discussion true for both.
     */
    private void initDiscussSilence(Fragment frag) {
        if (mContentView != null) {
            ViewHolder holder = ViewHolder.get(mThis, mContentView);
            holder.setText(R.id.tv_discuss_title, mDiscussSilence ? "讨论区(专注模式)" : "讨论区(自由讨论)");
            if (frag == null) {
                frag = getFragment(TAG_ARR[1]);
            }
            if (frag != null) {
                IChatZlz dis = (IChatZlz) frag;
                if (mIdentify != null) {
                    boolean canSpeak = mIdentify.isManager ? true : !mDiscussSilence;
                    dis.setSpeakable(canSpeak);
                    boolean liveCanSpeak = false;
                    if (mIdentify != null) {
                        liveCanSpeak = mIdentify.isManager || mIdentify.isSpokesman ? true : false;
                    }
                    IChatZlz live = (IChatZlz) getFragment(TAG_ARR[0]);
                    if (live != null) {
                        live.setSpeakable(liveCanSpeak || canSpeak);
                    }
                } else {
                    dis.setSpeakable(false);
                }
            }

        }
    }

    /**
     * Turns on the newer voice mode for the live chat. Users who are neither manager nor spokesman
     * get the send-to-discussion label, while speakers get null. The discussion fragment receives
     * the share string resource for speakers and 0 for others.
     */
    private void initLiveSilence(Fragment frag) {
        if (frag == null) {
            frag = getFragment(TAG_ARR[0]);
        }
        if (frag != null) {
            IChatZlz live = (IChatZlz) frag;
            live.setUseNewRecord(true);
            boolean liveSpeak = false;
            if (mIdentify != null) {
                liveSpeak = mIdentify.isManager || mIdentify.isSpokesman ? true : false;
            }
            live.setSendToSecond(liveSpeak ? null : "发送到讨论区");
            IChatZlz dis = (IChatZlz) getFragment(TAG_ARR[1]);
            if (dis != null) {
                dis.setShareToSecond(liveSpeak ? R.string.live_discuss_share : 0);
            }
        }
    }

    /**
     * 获取讨论区禁言状态
     */
    private void fetchDiscussState() {
        if (!TextUtils.isEmpty(chatIdArr[1])) {
            String url = UrlConst.getUrl("/zlz/class/learn/getGroupStatus");
            RequestParams rp = new RequestParams();
            rp.put("groupId", chatIdArr[1]);
            OkHttpHelper.getInstance(mThis).getEnqueue(url, rp, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    GroupStatusRes res = JSON.parseObject(data, GroupStatusRes.class);
                    mDiscussSilence = res.result == 1;
                    refreshManageBtn();
                    initDiscussSilence(null);
                }

            });
        }
    }

    /**
     * Managers see both online counts, the silence switch with an icon matching mDiscussSilence
     * and, outside multi-class mode, the speaker-list button. Others lose the switch, and the
     * speaker button goes INVISIBLE so the layout keeps its space.
     */
    private void refreshManageBtn() {
        if (mContentView != null) {
            ViewHolder holder = ViewHolder.get(mThis, mContentView);
            if (mIdentify != null && mIdentify.isManager) {
                txt_live_number.setVisibility(View.VISIBLE);
                txt_online_number.setVisibility(View.VISIBLE);
                if (!getIntent().getBooleanExtra("multi_class", false)) {
                    holder.setVisibility(R.id.btn_speak_man, View.VISIBLE);
                }
                UiUtils.setViewVisible(btn_set_discuss, true);
                btn_set_discuss.setImageResource(mDiscussSilence ? R.drawable.switch_silence_on : R.drawable.switch_silence_off);
            } else {
                UiUtils.setViewVisible(btn_set_discuss, false);
                holder.setVisibility(R.id.btn_speak_man, View.INVISIBLE);
            }
        }
    }

    /**
     * Sends banned as 1 or 0 for the discussion group. Local state, icons and speaking rules
     * change only in onSuccess, and onDone closes the dialog opened here.
     */
    private void silenceDiscuss(final boolean silence) {
        if (!TextUtils.isEmpty(chatIdArr[1])) {
            mDialog.show();
            String url = UrlConst.getUrl("/zlz/class/learn/setGroupStatus");
            RequestParams rp = new RequestParams();
            rp.put("groupId", chatIdArr[1]);
            rp.put("groupClass", "zlz_discuss");
            rp.put("banned", silence ? 1 : 0);
            OkHttpHelper.getInstance(mThis).getEnqueue(url, rp, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    mDiscussSilence = silence;
                    refreshManageBtn();
                    initDiscussSilence(null);
                    NToast.shortToast(mThis, mDiscussSilence ? "已开启专注模式，学员暂时不可以在讨论区发言" : "已开启自由讨论，学员可以在讨论区自由发言");
                }

                @Override
                public void onDone() {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * A receiver for connectivity changes is created once and registered on every resume, paired
     * with the unregister in onPause.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkStateReceiver, filter);
    }

    /**
     * Resumes the player. If the first load never succeeded, or the user is returning from the
     * online list, only the polling timer restarts. Otherwise learn-start is requested again, and
     * its handler restarts the timer and refreshes the title.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartVideoPlayer();
        if (isFirst || mToOnLine) {
            // Cleared here, since onStop leaves it set while the online list is open.
            mToOnLine = false;
            task = new MyTimerTask();
            timer = new Timer();
            timer.schedule(task, 1000, 30000); //延时1000ms后执行，30000ms执行一次
        } else {
            request(GET_LEARN_START);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Polling always stops. Unless the online list was opened, the player pauses and the learn
     * record is ended on the server.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

        if (!mToOnLine) { // 到线上不结束播放，直接返回
            pauseVideoPlayer();
            mToOnLine = false;
            request(LEARN_END);
        }
    }

    /**
     * Pauses playback and unregisters the receiver that onResume registered.
     */
    protected void onPause() {
        super.onPause();
        pauseVideoPlayer();
        MobclickAgent.onPause(this);
        unregisterReceiver(netWorkStateReceiver);
    }

    /**
     * Releases every player, ends the learn record and stops EventBus delivery; onCreate
     * registered it.
     */
    public void onDestroy() {
        super.onDestroy();
        releaseVideo();
        request(LEARN_END);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is taken by the first layer that claims it. If the player manager handles it, nothing
     * else happens. Otherwise an open recording overlay closes, then an open discussion panel, and
     * only then does the screen exit, returning result -1 if a favorite was cancelled.
     */
    @Override
    public void onBackPressed() {
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
        } else {
            if (showRecord) {
                closeRecord();
            } else if (vLayoutDiscuss.getVisibility() == View.VISIBLE) {
                hideDiscuss();
            } else {
                if (cancelFavor) {
                    Intent intent = new Intent();
                    setResult(-1, intent);
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Same result rule as onBackPressed, but finishes without checking the overlay or panel.
     */
    private void back() {
        if (cancelFavor) {
            Intent intent = new Intent();
            setResult(-1, intent);
        }
        finish();
    }

    /**
     * Acts on the manager's current player; with none it does nothing. Recording events and onStop
     * use it too.
     */
    public void pauseVideoPlayer() {
        if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() != null) {
            NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().pause();
        }
    }

    public void restartVideoPlayer() {
        if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() != null) {
            NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().play();
        }
    }

    ///////////////////////////////////讨论区//////////////////////////////////////

    private void showDiscuss() {
        CommonUtils.hideKeyboard(this);
        vLayoutDiscuss.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        changeFragment(R.id.fragment_discuss, null, getFragment(TAG_ARR[1]), TAG_ARR[1]);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                changeFragment(R.id.fragment_live_chat, getFragment(TAG_ARR[0]), null, null);
            }
        });
        vLayoutDiscuss.startAnimation(anim);
    }

    /**
     * Puts the live chat back first, then slides the panel down. The panel is hidden, and the
     * discussion passed as outgoing, only when the animation ends, so it stays visible while
     * moving.
     */
    private void hideDiscuss() {
        CommonUtils.hideKeyboard(this);
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(300);
        changeFragment(R.id.fragment_live_chat, null, getFragment(TAG_ARR[0]), TAG_ARR[0]);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vLayoutDiscuss.setVisibility(View.GONE);
                changeFragment(R.id.fragment_discuss, getFragment(TAG_ARR[1]), null, TAG_ARR[1]);
            }
        });
        vLayoutDiscuss.startAnimation(anim);
    }

    /**
     * Only for the live group: moves the control bar's bottom margin between the default and
     * expression-panel dimensions so the bar follows the panel.
     */
    public void onChatChangeExpression(String groupId, boolean show, int height) {
        if (TextUtils.equals(groupId, chatIdArr[0])) {
            ViewHolder holder = ViewHolder.get(mThis, mContentView);
            View v = holder.getView(R.id.v_live_ctrl);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            int m = getResources().getDimensionPixelSize(R.dimen.live_ctrl_margin_default);
            int mEx = getResources().getDimensionPixelSize(R.dimen.live_ctrl_margin_show_expression);
            params.bottomMargin = show ? mEx : m;
            v.setLayoutParams(params);
        }

    }

    ///////////////////////////////////弹幕//////////////////////////////////////
    private class BarrageAdapter extends RecyclerView.Adapter {
        private ArrayList<LibRecMessageItem> msgList = new ArrayList<LibRecMessageItem>();

        /**
         * Replaces the contents with the given list and asks for a full rebind.
         */
        private void updateData(List<LibRecMessageItem> list) {
            msgList.clear();
            if (list != null) {
                msgList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public BarrageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_barrage, parent, false);
            return new BarrageHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BarrageHolder bHolder = (BarrageHolder) holder;
            LibRecMessageItem item = msgList.get(position);
            // Shows the cached avatar of the sender, or a default picture when UserInfoManager
            // does not know the user.
            ZlzUserInfo info = UserInfoManager.getInstance().getUserInfoForId(item.fromUserId);
            if (info != null) {
                GlideUtils.loadHead(mThis, info.avatar, bHolder.ivHead);
            } else {
                GlideUtils.loadHead(mThis, Integer.valueOf(R.drawable.common_img_people), bHolder.ivHead);
            }
            // 2 为文字消息
            if (item.msgType == LibMessageConstant.TYPE_TEXT) {
                bHolder.tvContent.setText(ZlzBase.ins().mKdAction.handleTextMsg(item.content));
                bHolder.tvContent.setTextColor(0xFFFFFFFF);
            } else {
                bHolder.tvContent.setTextColor(0xFF3CBAFF);
                bHolder.tvContent.setText(item.otherMsgContent());
            }
            // Tapping any row opens the discussion panel.
            bHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDiscuss();
                }
            });
        }

        /**
         * Example: 5 messages with the video shown gives 3 rows, and with it collapsed all 5.
         */
        @Override
        public int getItemCount() {
            int size = msgList.size();
            if (size > maxBarrageNum) {
                size = maxBarrageNum;
            }
            return size;
        }

        private class BarrageHolder extends RecyclerView.ViewHolder {
            TextView tvContent;
            ImageView ivHead;

            public BarrageHolder(View itemView) {
                super(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
                ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            }
        }
    }

    /**
     * Keeps showBarrage, the list's visibility and the button icon in step; the barrage button
     * toggles through here.
     */
    private void toggleBarrage(boolean show) {
        showBarrage = show;
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        holder.setVisible(R.id.recycle_barrage, show);
        holder.setImageResource(R.id.btn_barrage, show ? R.drawable.switch_barrage_on : R.drawable.switch_barrage_off);
    }

    ///////////////////////////////////录音//////////////////////////////////////

    private void initRecord() {
        // The listener sends every callback of the shared RecordManager into this activity's
        // overlay state.
        mRecordManager = RecordManager.getInstance();
        mRecordManager.setListener(recListener);
        mRecordManager.minLength = 0L;
    }

    /**
     * Sends the merged file through the live chat. The cast applies before the division, and the
     * result is whole seconds, for example 45,300 ms gives 45. The overlay then resets for a new
     * message. With no live fragment nothing happens.
     */
    private void sendRecordFile() {
        Fragment frag = getFragment(TAG_ARR[0]);
        if (frag != null) {
            IChatZlz liveChat = (IChatZlz) frag;
            liveChat.sendVoice(mRecordedFile, (int) mRecordedLength / 1000);
            closeRecord();
            openRecord();
        }
    }

    /**
     * Stops any running segment and forgets the stored recording. If that segment's finish
     * callback arrives after showRecord is cleared, the file is deleted there.
     */
    private void closeRecord() {
        if (mRecordManager.isRunning()) {
            mRecordManager.stop();
        }
        mRecordedFile = null;
        mRecordedLength = 0;
        mHolder.setVisible(R.id.layout_record, false);
        mHolder.setVisible(R.id.v_record_cover, false);
        showRecord = false;
    }

    /**
     * Shows the overlay in its start state, with the send row hidden but still taking space and
     * the 60 s hint.
     */
    public void openRecord() {
        mHolder.setVisible(R.id.v_record_cover, true);
        mHolder.setVisible(R.id.layout_record, true);
        showRecord = true;
        mHolder.setVisibleOrInv(R.id.layout_record_send, false);
        mHolder.setText(R.id.tv_record_hint, "最长可录制60秒");
        mHolder.setText(R.id.tv_record_time, "点击说话");
        mHolder.setBackgroundRes(R.id.btn_start_record, R.drawable.live_record_start);
        mHolder.setText(R.id.btn_start_record, null);

    }

    /**
     * Requests the microphone permission under code 2003. Only when it is granted does the button
     * show the stop icon and recording begin; a denial shows a dialog.
     */
    private void startRecord() {
        checkPermission(2003, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                mHolder.setBackgroundRes(R.id.btn_start_record, R.drawable.live_record_stop);
                mHolder.setText(R.id.btn_start_record, null);
                mRecordManager.startRecord();
                mHolder.setText(R.id.tv_record_hint, "最长可录制60秒");
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                ZlzPermissionUtil.showDialog(mThis, null, "请开启录音权限.");
            }
        }, new String[]{"android.permission.RECORD_AUDIO"});

    }

    private RecordStateListener recListener = new RecordStateListener() {
        @Override
        public void onRecordStarting() {
        }

        @Override
        public void onRecordStart() {
            mHolder.setVisibleOrInv(R.id.layout_record_send, false);
        }

        // The first segment becomes the stored file. Each later segment is appended with mergeAmr
        // and then deleted, and its length added. Example: 20 s then 15 s gives 35,000 ms. A
        // failed merge keeps the previous total and shows an error toast.
        @Override
        public void onRecordFinish(String path, long length) {
            if (!showRecord) {// 录音界面已关闭
                new File(path).delete();
            } else {
                mHolder.setVisibleOrInv(R.id.layout_record_send, true);
                if (mRecordedFile == null) {
                    mRecordedFile = path;
                    mRecordedLength = length;
                } else {
                    boolean ret = ZlzUtils.mergeAmr(mRecordedFile, path);
                    new File(path).delete();
                    if (!ret) {
                        NToast.shortToast(mThis, "录音出错,请重试");
                        return;
                    }
                    mRecordedLength += length;
                }
                mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(mRecordedLength));
            }
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordVolumeChange(int db) {

        }

        // Remaining time equals 60,000 minus the stored length minus the running seconds. Example:
        // 35,000 ms stored and 25 s running gives 0, so recording stops at the limit and 0 is
        // shown instead of a negative value.
        @Override
        public void onRecordTimeChange(int second) {
            long rest = MAX_RECORD_LENGTH - mRecordedLength - second * 1000;
            if (rest <= 0) {
                stopRecord(true);
                rest = 0;
            }
            mHolder.setText(R.id.tv_record_time, TimeUtils.getHourMinuteSecondStr(rest));
        }

        // Shows a failure toast and sets the start-record icon and text back to their resume
        // state.
        @Override
        public void onRecordError() {
            NToast.shortToast(mThis, "录音失败");
            mHolder.setImageResource(R.id.iv_start_record, R.drawable.live_record_resume);
            mHolder.setText(R.id.tv_start_record, "开始录音");
        }

        @Override
        public void onRecordTooShoot() {

        }
    };

    /**
     * A callback with position 0 discards the stored recording and starts a new one; other
     * positions leave it untouched.
     */
    private void showReRecordDialog() {
        MessgeDialog cancelDialog = new MessgeDialog(this, null, "重新录制会清空您当前的已录制语音 您确定重新录制吗?", "取消", "确定",
                new OnAlertItemClickListener() {
                    @Override
                    public void onItemClick(Object obj, int position) {
                        if (position == 0) {
                            mRecordedFile = null;
                            mRecordedLength = 0;
                            startRecord();
                        }
                    }
                });
        cancelDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object model) {

            }
        });
        cancelDialog.setCancelable(true);
        cancelDialog.show();
    }

    /**
     * At the limit the button offers a re-record, the hint says the limit is reached, and the
     * phone vibrates for 500 ms. A manual pause shows the resume icon instead. In both cases
     * stop() ends the segment, and onRecordFinish stores or merges it.
     */
    private void stopRecord(boolean maxLen) {
        if (maxLen) {
            mHolder.setBackgroundRes(R.id.btn_start_record, R.drawable.live_record_start);
            mHolder.setText(R.id.btn_start_record, "重新录制");
            mHolder.setText(R.id.tv_record_hint, "录制时长已达到上限");
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        } else {
            mHolder.setBackgroundRes(R.id.btn_start_record, R.drawable.live_record_resume);
            mHolder.setText(R.id.btn_start_record, null);
            mHolder.setText(R.id.tv_record_hint, "继续录制");
        }
        mRecordManager.stop();
    }

    /**
     * Runs on the Timer's own thread and only posts message 1, so the online-count request starts
     * from the handler on the main looper.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

}
