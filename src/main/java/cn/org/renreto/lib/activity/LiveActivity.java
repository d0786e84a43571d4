/*
 * Runs a class session screen that plays the course's attachments as video, hosts a live chat and
 * a discussion chat, and overlays the latest discussion messages as a barrage. onCreate sends the
 * learn-start and favorite-status requests; doInBackground and onSuccess switch on the same
 * request codes, and the first successful learn-start stores the two group ids, builds both chat
 * fragments and then fetches the barrage, the user's identity and the discussion silence state.
 * The shared fields chatIdArr, mIdentify and mDiscussSilence feed refreshManageBtn,
 * initDiscussSilence and initLiveSilence, which decide who may speak where. A Timer polls the
 * online count through the main-thread handler, EventBus and socket events refresh silence and
 * barrage state, and a recording panel lets the user record up to 60 seconds of voice in segments
 * and send it to either chat.
 */
package cn.org.renreto.lib.activity;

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
import cn.org.renreto.lib.chatroom.ChatRoomFragment;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsg;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsgResponse;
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
import cn.org.renreto.lib.entity.ZlzWsBean;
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

public class LiveActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Set true by a successful cancel and false by a successful add; while true, leaving through
     * back() or the back key sets RESULT_OK with an empty intent before finishing.
     */
    private boolean cancelFavor;
    /**
     * Mirrors the server's favorite state ("1" or "0" from GET_IS_FAVOR, or the outcome of
     * add/cancel) and decides which request a tap on the favorite icon sends.
     */
    private boolean isFav;
    /**
     * Only the handler reads this code; it removes any queued copies and then calls
     * fetchDiscussState. It shares its value with GET_LEARN_START, but the two reach different
     * dispatchers (handler versus request), so they never meet.
     */
    private final int MSG_FETCH_DISCUSS_SILENCE = 1010;
    /**
     * A new task and Timer are created on every successful learn-start and on the non-reload path
     * of onRestart; onStop cancels both, because a cancelled Timer cannot be scheduled again.
     */
    private MyTimerTask task;
    Timer timer;
    /**
     * Request codes given to request(); doInBackground maps each to one Retrofit call, and
     * onSuccess handles every code except LEARN_END, whose result falls to the default branch.
     */
    private final int GET_LEARN_START = 1010;
    private final int GET_ONLINE_COUNT = 1011;
    private final int GET_IS_FAVOR = 1015;
    private final int ADD_FAVOR = 1023;
    private final int CANCEL_FAVOR = 1024;
    private final int LEARN_END = 1025;
    /**
     * Fragment tags: index 0 is the live chat shown in fragment_live_chat and index 1 the
     * discussion shown in fragment_discuss, the same indexing as chatIdArr.
     */
    private final String[] TAG_ARR = new String[]{"live", "discuss"};
    //0=直播间，1=讨论组
    private String[] chatIdArr = new String[2];
    /**
     * Nothing in this class changes this value; initChat treats the fragment at this index as the
     * one being replaced when it is called for this same index.
     */
    private int curIndex = 0;

    private Button live_btn_left;
    private RelativeLayout live_title_ray;
    private RelativeLayout live_play_ray;
    private RecyclerView recyclerBarrage;
    /**
     * Bound to recyclerBarrage with a reversed layout manager; its item count is capped by
     * maxBarrageNum, so changing that cap needs notifyDataSetChanged to take effect.
     */
    private BarrageAdapter mBarrageAdapter;
    private RelativeLayout video_ray;
    private ZLZMediaView mMediaView;
    private LinearLayout line_ray;
    private TextView txt_online_class_name;
    private ImageView top_img_favority;//收藏
    private RelativeLayout multiple_ray;
    private TextView top_tv_title;
    private ImageView top_title_back;
    private TextView live_tv_title;
    private TextView txt_online_number;
    private TextView txt_live_number;//在线人数
    private TextView txt_live_play;
    private TextView txt_pre;
    private TextView txt_next;
    private ImageView iv_play;
    private ImageView btn_set_discuss;
    /**
     * Read from the launching intent in initView and sent with nearly every request; if the extra
     * is absent it stays null and is sent as null.
     */
    private String classCourseId;
    /**
     * Starts from the optional intent extra and is overwritten by each successful learn-start;
     * fetchIdentify and the speaker-list button need it.
     */
    private String classId;
    //当前page
    private int currentPosition = 0;
    //课程名称
    private String mCourseName;
    private long mCourseDate;
    /**
     * Set by learn-start and sent with the online-count and learn-end calls, so it is null for any
     * of those sent before the first successful learn-start.
     */
    private String learnRecordId;
    //课件列表
    private List<CourseAttachmentInfo> mFiles;
    /**
     * Attachment count; it stays 0 when the course has none, and it bounds txt_pre/txt_next
     * navigation and the "name n/size" title.
     */
    private int mFileSize = 0;
    /**
     * Starts as silenced and is rewritten by fetchDiscussState, GroupSilenceEvent, socket "banned"
     * events and a successful silenceDiscuss; true means ordinary users cannot speak in the
     * discussion.
     */
    private boolean mDiscussSilence = true;
    /**
     * True only when the course date is today; while false the online-count labels are kept empty
     * even when a count arrives.
     */
    boolean isLearning = false;//是否正在学习
    private boolean mToOnLine = false;
    /**
     * True until the first successful learn-start; it gates one-time player and chat setup there,
     * and suppresses the mobile-network toast before that point.
     */
    private boolean isFirst = true;
    private AnimationSet mShowSet;
    private AnimationSet mHideSet;
    /**
     * Null until the identity request succeeds; while null, initDiscussSilence blocks speaking in
     * the discussion and initLiveSilence treats the user as neither manager nor spokesman.
     */
    private LearnIdentify mIdentify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        setHeadVisibility(View.GONE);
        initView();
        //注册订阅者
        EventBus.getDefault().register(this);
        mDialog.show();
        request(GET_LEARN_START);
        request(GET_IS_FAVOR);
        MobclickAgent.onEvent(this, "course_class_start");
        // Copies the stored role into a shared static field, with 0 when nothing has been stored.
        ZlzConstants.mUserRole = PreferencesManager.getInstance(mThis).get("userRole", 0);

        // Both online-count labels stay hidden until refreshManageBtn finds that the user is a
        // manager.
        txt_live_number.setVisibility(View.INVISIBLE);
        txt_online_number.setVisibility(View.INVISIBLE);
        initRecord();
    }

    /**
     * Wraps the content view for views without their own field; the recording panel and the
     * barrage toggle are driven through it.
     */
    private ViewHolder mHolder;

    private void initView() {
        mHolder = ViewHolder.get(mThis, mContentView);
        line_ray = getViewById(R.id.line_ray);
        line_ray.setVisibility(View.GONE);
        btn_left.setOnClickListener(this);
        live_title_ray = getViewById(R.id.live_title_ray);
        live_play_ray = getViewById(R.id.live_play_ray);
        live_play_ray.setOnClickListener(this);
        video_ray = getViewById(R.id.video_ray);
        mMediaView = getViewById(R.id.mediaview);
        top_title_back = getViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        top_tv_title = getViewById(R.id.top_tv_title);
        top_img_favority = getViewById(R.id.top_img_favority);
        top_img_favority.setOnClickListener(this);
        live_tv_title = getViewById(R.id.live_tv_title);
        txt_live_play = getViewById(R.id.txt_live_play);
        txt_live_number = getViewById(R.id.txt_live_number);
        txt_live_number.setOnClickListener(this);
        iv_play = getViewById(R.id.iv_play);
        live_btn_left = getViewById(R.id.live_btn_left);
        live_btn_left.setOnClickListener(this);
        multiple_ray = getViewById(R.id.multiple_ray);
        txt_online_class_name = getViewById(R.id.txt_online_class_name);
        txt_online_number = getViewById(R.id.txt_online_number);
        txt_online_number.setOnClickListener(this);
        txt_pre = getViewById(R.id.txt_pre);
        txt_pre.setOnClickListener(this);
        txt_next = getViewById(R.id.txt_next);
        txt_next.setOnClickListener(this);
        btn_set_discuss = getViewById(R.id.btn_set_discuss);
        btn_set_discuss.setOnClickListener(this);
        // No null check here, so a missing extra leaves classCourseId null for every later request
        // and fragment argument.
        classCourseId = getIntent().getStringExtra("classCourseId");
        // Only overwrites when the extra exists, leaving classId null until learn-start supplies
        // one.
        if (getIntent().getStringExtra("classId") != null) {
            classId = getIntent().getStringExtra("classId");
        }
        iv_play.setImageResource(R.drawable.icon_class_complete);

        initShowAnim();
        initHideAnim();


        vLayoutDiscuss = findViewById(R.id.layout_discuss);
        recyclerBarrage = (RecyclerView) findViewById(R.id.recycle_barrage);
        // reverseLayout is true, so adapter position 0 is drawn at the bottom and later positions
        // stack upward.
        LinearLayoutManager LayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, true);
        recyclerBarrage.setLayoutManager(LayoutManager);
        mBarrageAdapter = new BarrageAdapter();
        recyclerBarrage.setAdapter(mBarrageAdapter);
        // Barrage starts visible; this also sets the barrage switch icon to its "on" state.
        toggleBarrage(true);

        mHolder.setVisible(R.id.iv_is_multi,getIntent().getBooleanExtra("multi_class",false));
    }

    /**
     * Because curIndex is always 0, oldFrag is the existing live fragment for index 0 and null for
     * index 1. A missing fragment is built as a ChatRoomFragment keyed by classCourseId when the
     * slot has no group id, or otherwise by the group factory with the other slot as
     * secondGroupId. Any fragment that differs from oldFrag is passed to changeFragment, which for
     * index 1 happens even when the fragment already existed. Speaking rules are applied only to
     * fragments created in this call.
     */
    private void initChat(int index) {
        //先看看切换到直播或者讨论，是否已经在某个Activity中实例化
        Fragment frag = getFragment(TAG_ARR[index]);
        Fragment oldFrag = index == curIndex ? getFragment(TAG_ARR[curIndex]) : null;
        boolean doCreate = false;
        Bundle b;
        if (frag == null) {
            if (TextUtils.isEmpty(chatIdArr[index])) {
                b = new Bundle();
                b.putString("classCourseId", classCourseId);
                b.putBoolean("isLive", index == 0);
                // The multi-class id is forwarded to the live chat only, never to the discussion.
                if (index == 0 && getIntent().getBooleanExtra("multi_class",false)){
                    b.putString("classCourseIdForBig",getIntent().getStringExtra("multiClassId"));
                }
                frag = new ChatRoomFragment();
                frag.setArguments(b);
            } else {
                b = new Bundle();
                b.putString("groupId", chatIdArr[index]);
                if (index == 0) {
                    // The live chat is given the discussion group as its second target together
                    // with the send_toSecond flag; the discussion only gets the live group id.
                    b.putString("secondGroupId", chatIdArr[1]);
                    b.putBoolean("send_toSecond", true);
                    if (getIntent().getBooleanExtra("multi_class",false)){
                        b.putString("classCourseIdForBig",getIntent().getStringExtra("multiClassId"));
                    }
                } else {
                    b.putString("secondGroupId", chatIdArr[0]);
                }
                frag = ZlzBase.ins().mKdAction.makeChatFragment(b);
            }
            doCreate = true;
        }

        if (frag != oldFrag) {
            //页面切换
            changeFragment(index == 0 ? R.id.fragment_live_chat : R.id.fragment_discuss, oldFrag, frag, TAG_ARR[index]);
            // Newly built fragments get their speaking rules right away from whatever mIdentify
            // and mDiscussSilence hold at this moment; fetchIdentify and fetchDiscussState apply
            // them again when their answers arrive.
            if (doCreate) {
                if (index == 0) {
                    initLiveSilence(frag);
                }
                if (index == 1) {
                    initDiscussSilence(frag);
                }
            }
        }
    }

    /**
     * The show set fades in from transparent while sliding down from one own-height above, over
     * 500 ms. The same set instance is started on several views at once in showVideo and
     * hideVideo.
     */
    private void initShowAnim() {
        mShowSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,
                1);
        TranslateAnimation showAction = new
                TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        mShowSet.addAnimation(alphaAnimation);
        mShowSet.addAnimation(showAction);
        mShowSet.setDuration(500);
    }

    /**
     * The hide set fades out while sliding up by one own-height, linearly, over 500 ms.
     */
    private void initHideAnim() {
        mHideSet = new AnimationSet(true);
        mHideSet.setInterpolator(new LinearInterpolator());
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        TranslateAnimation hiddenAction = new
                TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        mHideSet.addAnimation(alphaAnimation);
        mHideSet.addAnimation(hiddenAction);
        mHideSet.setDuration(500);
    }

    /**
     * Taps are dispatched by view id: navigation, favorites, discussion panel, speaker list,
     * silence switch, barrage switch and the recording panel controls.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.live_play_ray) {
            // The collapsed play area only expands into the video when attachments were loaded.
            if (mFiles != null && mFiles.size() > 0) {
                showVideo();
            }
        } else if (id == R.id.top_title_back) {
            back();
        } else if (id == R.id.top_img_favority) {
            // The dialog shown here is dismissed by cancelDialog in the matching onSuccess case or
            // in onFailure.
            if (!isFav) {
                mDialog.show();
                request(ADD_FAVOR);
            } else {
                mDialog.show();
                request(CANCEL_FAVOR);
            }
        } else if (id == R.id.live_btn_left) {
            back();
        } else if (id == R.id.btn_show_discuss) {
            showDiscuss();
        } else if (id == R.id.btn_close_discuss) {
            hideDiscuss();
        } else if (id == R.id.txt_pre) {
            // Example with 3 files at position 2: it drops to 1, the title becomes "name 2/3",
            // txt_next becomes visible and txt_pre stays visible; reaching 0 hides txt_pre. The
            // loop acts only at i == currentPosition. It releases the current player before adding
            // the new one, and it relies on addVideo placing the NiceVideoPlayer as child 0.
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
        } else if (id == R.id.txt_next) {
            // Example with 3 files at position 1: it moves to 2, which equals mFileSize - 1, so
            // txt_next is hidden and the title reads "name 3/3". txt_pre is made visible after
            // either branch.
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
                // Already on the last file: nothing is loaded and only the next button is hidden.
                txt_next.setVisibility(View.GONE);
            }
            txt_pre.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_speak_man) {
            // The speaker list opens only once a classId is known, either from the intent or from
            // learn-start.
            if (!TextUtils.isEmpty(classId)) {
                startActivity(new Intent(mThis, SpokesmanListActivity.class)
                        .putExtra("classId", classId)
                        .putExtra("classCourseId", classCourseId));
            }
        } else if (id == R.id.btn_set_discuss) {
            // Asks the server for the opposite of the current state; mDiscussSilence changes only
            // in the success callback.
            silenceDiscuss(!mDiscussSilence);
        } else if (id == R.id.btn_barrage) {
            toggleBarrage(!showBarrage);
        } else if (id == R.id.v_record_cover) {
            // A tap outside the panel closes it only when nothing is recording and no clip is
            // held, so a finished recording is not lost by accident.
            if (mRecordManager.isRunning() || mRecordedFile != null) {
                //不能终结
            } else {
                closeRecord();
            }
        } else if (id == R.id.btn_record_cancel) {
            // Discards the clip and resets the panel; the reopen goes through openRecord(), which
            // sets the target to the live chat.
            closeRecord();
            openRecord();
        } else if (id == R.id.btn_record_send) {
            sendRecordFile();
        } else if (id == R.id.btn_start_record) {
            // The record button has three states: while recording it pauses (stopRecord(false));
            // once the total reaches MAX_RECORD_LENGTH it asks whether to re-record; otherwise it
            // starts or continues a segment.
            if (mRecordManager.isRunning()) {
                //停止录音
                stopRecord(false);
            } else if (mRecordedLength >= MAX_RECORD_LENGTH) {
                //已经满了
                showReRecordDialog();
            } else {
                //开始录音
                startRecord();
            }
        }
    }


    /**
     * Releases whichever player the NiceVideoPlayerManager singleton tracks as current, not only
     * one inside mMediaView.
     */
    private void releaseVideo() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * Collapses the video into the title and play bars. With the video hidden the barrage shows up
     * to 5 items, and notifyDataSetChanged makes getItemCount apply the new cap.
     */
    public void hideVideo() {
        video_ray.startAnimation(mHideSet);
        video_ray.setVisibility(View.GONE);
        live_title_ray.startAnimation(mShowSet);
        live_title_ray.setVisibility(View.VISIBLE);
        live_play_ray.startAnimation(mShowSet);
        live_play_ray.setVisibility(View.VISIBLE);
        // The collapsed title copies the class name already shown in txt_online_class_name.
        live_tv_title.setText(txt_online_class_name.getText());
        isShowVideo = false;
        maxBarrageNum = 5;
        mBarrageAdapter.notifyDataSetChanged();
    }

    /**
     * Used when the course has no attachments: the play area is disabled, so its click can never
     * open an empty video.
     */
    public void hideVideoNoAnim() {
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
     * Expands the video and hides the bars; with the video showing the barrage is capped at 3
     * items.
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
     * With no threadMode given, EventBus delivers this on the thread that posts the event, not
     * necessarily the main thread.
     */
    @Subscribe
    public void onEventMainThread(ZLZEvent event) {
        if (event.what == ZLZEvent.TYPE_BOTTOM_CONTAINER) {
            int status = event.getVisibleStatus();
            // Visible status 0 shows the top controls; any other value hides them.
            if (status == 0) {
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
            // Status 1 shows the play icon and 2 the complete icon; other values leave the icon as
            // it is.
            if (status == 1) {
                iv_play.setImageResource(R.drawable.icon_class_play);
            } else if (status == 2) {
                iv_play.setImageResource(R.drawable.icon_class_complete);
            }
        } else if (event.what == ZLZEvent.TYPE_PLAY_EXPAND) {
            hideVideo();
        } else if (event.what == ZLZEvent.TYPE_NET_CHANGE_GPRS) {
            // The mobile-network toast appears only after the first load, and only while the
            // current player is playing or buffering.
            if (!isFirst && NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() != null && (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().isBufferingPlaying() || NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().isPlaying())) {
                NToast.showCenterTopToast(this, "正在使用移动网络播放...");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChatUpdate(ZlzChatUpdate up) {
        // Only updates for the discussion group refresh the barrage; live-group updates do not
        // change it.
        if (TextUtils.equals(up.groupId, chatIdArr[1])) {
            //讨论组
            refreshBarrage();
        }
        int index = curIndex == 0 ? 1 : 0;
        String otherId = chatIdArr[index];
    }

    /**
     * Two sources, chosen by whether the discussion has a group id. Without one, the HTTP message
     * list (count 5) is converted to LibRecMessageItem, and a null list becomes empty, clearing
     * the barrage. With one, the last 5 group messages are reversed before display, and a null
     * result leaves the barrage as it was.
     */
    public void refreshBarrage() {
        if (TextUtils.isEmpty(chatIdArr[1])) {
            SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {

                @Override
                public void onSuccess(String data) {
                    ChatRoomMsgResponse res;
                    res = JSON.parseObject(data, ChatRoomMsgResponse.class);
                    List<ChatRoomMsg> list = res.msgList;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    mBarrageAdapter.updateData(ZlzUtils.chatRoomListToOldMsgList(list));
                }
            };
            String url = UrlConst.getUrl("/zlz/chat/discuss/msgList");
            RequestParams params = new RequestParams();
            params.put("classCourseId", classCourseId);
            params.put("count", 5);
            OkHttpHelper.getInstance(mThis).getEnqueue(url, params, listenerV2);
        } else {
            ZlzBase.ins().mKdAction.fetchGroupLast5Message(chatIdArr[1], new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    List<LibRecMessageItem> list;
                    list = JSON.parseArray(data, LibRecMessageItem.class);
                    if (list != null) {
                        // Reversing changes which message lands at adapter position 0, which the
                        // reversed layout draws at the bottom.
                        Collections.reverse(list);
                        mBarrageAdapter.updateData(list);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChatUpdate(EmptyEvent.UserUpdateEvent up) {
        // Rebinding lets rows with no avatar of their own pick up newly cached user info from
        // UserInfoManager.
        mBarrageAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSilence(GroupSilenceEvent e) {
        // The group id is matched to a slot and the loop stops at the first match. If both the
        // event id and a slot are null, TextUtils.equals counts them as equal, so such an event
        // matches slot 0 while the ids are unset.
        for (int i = 0; i < chatIdArr.length; i++) {
            String id = chatIdArr[i];
            if (TextUtils.equals(e.groupId, id)) {
                // For the live group, silence is worked out again from the user's identity, not
                // from e.silent; only the discussion uses the event's flag directly.
                if (i == 0) {
                    //直播间
                    fetchIdentify();
                } else {
                    mDiscussSilence = e.silent;
                    initDiscussSilence(null);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSilence(ZlzChatRecordingEvent e) {
        // Video pauses while a chat is recording voice and resumes afterwards.
        if (e.isRecording) {
            pauseVideoPlayer();
        } else {
            restartVideoPlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventZlzSocket(ZlzWsBean bean) {
        // Events without params are dropped before cmd is examined.
        if (bean.params == null) {
            return;
        }
        if (TextUtils.equals(bean.cmd, "message")) {
            String tempClassCourseId = bean.params.get("classCourseId");
            // New messages refresh the barrage only when they belong to this course and to the
            // discussion group class.
            if (TextUtils.equals(tempClassCourseId, classCourseId)) {
                String targetGroup = "zlz_discuss";
                if (TextUtils.equals(targetGroup, bean.params.get("groupClass"))) {
                    refreshBarrage();
                }
            }
        } else if (TextUtils.equals(bean.cmd, "event")) {
            String event = bean.params.get("event");
            String targetCCId = bean.params.get("classCourseId");
            if ("banned".equals(event)) {
                if (TextUtils.equals(targetCCId, classCourseId)) {
                    // banned "1" means silenced; any other value, including a missing one, means
                    // not silenced.
                    boolean silence = "1".equals(bean.params.get("banned"));
                    String group = bean.params.get("groupClass");
                    // Live-room bans trigger a refetch of the identity; discussion bans set the
                    // flag and reapply the speaking rules.
                    if ("zlz_play".equals(group)) {
                        fetchIdentify();
                    } else if ("zlz_discuss".equals(group)) {
                        mDiscussSilence = silence;
                        initDiscussSilence(null);
                    }
                }
            } else if ("msg_recall".equals(event)) {
                // Recalls refresh the barrage without checking the course or the group.
                refreshBarrage();
            }
        }
    }

    /**
     * Runs each Retrofit call with blocking execute(). Retrofit's body() is null for unsuccessful
     * HTTP responses, which onSuccess skips; an IOException is wrapped in HttpException; an
     * unknown code returns null.
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Object result = null;
        try {
            RetrofitAction action = new RetrofitAction(this);
            Call<BaseResponse<StartLearningResponse>> call;
            Call<BaseResponse<ComResponse>> callcount;
            Call<BaseResponse<String>> callFavor;
            Call<BaseResponse<String>> callFavorCancel;
            Call<BaseResponse<String>> callFavorIs;
            Call<BaseResponse> callLearnEnd;
            switch (requestCode) {
                case GET_LEARN_START:
                    call = action.getLearnStart(classCourseId);
                    result = call.execute().body();
                    break;
                case GET_ONLINE_COUNT:
                    callcount = action.getOnLineCount(classCourseId, learnRecordId, isLearning);
                    result = callcount.execute().body();
                    break;
                case GET_IS_FAVOR:
                    // The favorite endpoints all take the same fixed "2" as their first argument
                    // together with the course id.
                    callFavorIs = action.isFavor("2", classCourseId);
                    result = callFavorIs.execute().body();
                    break;
                case ADD_FAVOR:
                    callFavor = action.favor("2", classCourseId);
                    result = callFavor.execute().body();
                    break;
                case CANCEL_FAVOR:
                    callFavorCancel = action.favorcancel("2", classCourseId);
                    result = callFavorCancel.execute().body();
                    break;
                case LEARN_END:
                    callLearnEnd = action.learnEnd(classCourseId, learnRecordId);
                    result = callLearnEnd.execute().body();
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }

        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {


        // A null body skips every case, so the dialog is not dismissed through this method in that
        // case.
        if (null != result) {
            switch (requestCode) {
                case GET_LEARN_START:
                    cancelDialog();
                    BaseResponse<StartLearningResponse> res = (BaseResponse) result;
                    if (res.success) {
                        line_ray.setVisibility(View.VISIBLE);
                        StartLearningResponse response = res.getData();
                        learnRecordId = response.getLearnRecordId();
                        classId = response.getClassId();
                        txt_online_class_name.setText(response.getClassName());
                        mCourseName = response.getName();
                        mCourseDate = response.getCourseDate();
                        // Navigation buttons are reset only while the user is still on the first
                        // file, so a reload after navigating keeps them as they are. On the first
                        // load the first attachment is placed in the media view and its controller
                        // is shown through viewTouch without starting playback.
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
                                    CourseAttachmentInfo info = (CourseAttachmentInfo) response.getFile().get(0);
                                    mMediaView.addVideo(info.getUrl(), info.getCoverUrl(), info.getPlaySeconds(), info.getType());
                                    NiceVideoPlayer mNiceVideoPlayer = (NiceVideoPlayer) mMediaView.getChildAt(0);
                                    mNiceVideoPlayer.mController.viewTouch();
                                }
                            }
                        } else {
                            // With no attachments the video area is collapsed without animation
                            // unless it is currently expanded, and it gets a voice cover
                            // background.
                            if (!isShowVideo) {
                                hideVideoNoAnim();
                            }
                            video_ray.setBackgroundResource(R.drawable.voice_cover);
                        }
                        // Example: with 3 files the title becomes "name 1/3"; with a single file
                        // it is just the name.
                        if (mFileSize > 1) {
                            top_tv_title.setText(mCourseName + " 1/" + mFileSize);
                        } else {
                            top_tv_title.setText(mCourseName);
                        }
                        txt_live_play.setText(mCourseName);
                        if (TimeUtils.isToday(response.getCourseDate())) {
                            isLearning = true;
                        } else {
                            isLearning = false;
                            txt_online_number.setText("");
                            txt_live_number.setText("");
                        }
                        // Polling starts at 1 s and repeats every 30 s; each successful
                        // learn-start creates a new timer.
                        task = new MyTimerTask();
                        timer = new Timer();
                        timer.schedule(task, 1000, 30000);
                        // Group ids must be stored before initChat, refreshBarrage and
                        // fetchDiscussState, since all three choose their path by whether
                        // chatIdArr holds an id. A null id skips preloading the group.
                        if (isFirst) {
                            chatIdArr[0] = response.getPlayGroupId();
                            chatIdArr[1] = response.getDiscussGroupId();
                            if (chatIdArr[0] != null) {
                                ZlzBase.ins().mKdAction.asyncLoadGroup(chatIdArr[0]);
                            }
                            if (chatIdArr[1] != null) {
                                ZlzBase.ins().mKdAction.asyncLoadGroup(chatIdArr[1]);
                            }
                            initChat(0);
                            initChat(1);
                            refreshBarrage();
                            fetchIdentify();
                            fetchDiscussState();
                        }
                        isFirst = false;
                    } else {
                        NToast.shortToast(this, res.getError());
                    }

                    break;
                case GET_ONLINE_COUNT:
                    BaseResponse<ComResponse> res_online_count = (BaseResponse) result;
                    if (res_online_count.success) {
                        // Example: a result of 25 puts "25" plus the online suffix in both labels,
                        // but only on a learning day; otherwise both labels are cleared.
                        if (isLearning) {
                            txt_online_number.setText(res_online_count.getData().getResult() + "人在线");
                            txt_live_number.setText(res_online_count.getData().getResult() + "人在线");
                        } else {
                            txt_online_number.setText("");
                            txt_live_number.setText("");
                        }
                    }
                    break;
                case GET_IS_FAVOR:
                    cancelDialog();
                    BaseResponse<ComResponse> res_is_favor = (BaseResponse) result;
                    if (res_is_favor.success) {
                        // The data is compared as the strings "1" and "0"; any other value leaves
                        // isFav and the icon unchanged.
                        if ("1".equals(res_is_favor.getData())) {
                            isFav = true;
                            top_img_favority.setImageResource(R.drawable.icon_favority_press);
                        } else if ("0".equals(res_is_favor.getData())) {
                            isFav = false;
                            top_img_favority.setImageResource(R.drawable.icon_favority_normal);
                        }
                    }
                    break;
                case ADD_FAVOR:
                    cancelDialog();
                    BaseResponse<String> res_add_collect = (BaseResponse) result;
                    if (res_add_collect.success) {
                        // Clearing cancelFavor means a later back press no longer reports
                        // RESULT_OK.
                        cancelFavor = false;
                        isFav = true;
                        top_img_favority.setImageResource(R.drawable.icon_favority_press);
                        NToast.showImageToast(this, "已添加到我的收藏夹", R.drawable.icon_favority_big);
                    } else {
                        NToast.shortToast(this, "收藏失败");
                    }
                    break;
                case CANCEL_FAVOR:
                    cancelDialog();
                    BaseResponse<String> res_canncel_collect = (BaseResponse) result;
                    if (res_canncel_collect.success) {
                        cancelFavor = true;
                        isFav = false;
                        top_img_favority.setImageResource(R.drawable.icon_favority_normal);
                        NToast.shortToast(this, "已取消收藏");
                    } else {
                        NToast.shortToast(this, "取消收藏失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Guarded so that every callback can call it whether or not the dialog is still showing.
     */
    private void cancelDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The base handling runs first, then the dialog is closed, so a failed request never
        // leaves the progress dialog up.
        super.onFailure(requestCode, state, result);
        cancelDialog();
    }
    
    /**
     * Loads the user's role for this class and course, then refreshes the manager buttons and the
     * speaking rules for both chats. classId comes from the intent or from the latest learn-start.
     */
    private void fetchIdentify() {
        String url = UrlConst.getUrl("/zlz/class/learn/identity");
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        params.put("classCourseId", classCourseId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {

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
     * Speaking rules: with no identity the discussion is closed. Otherwise the discussion is open
     * to managers, or to everyone when not silenced, and the live chat is open to managers, to
     * spokesmen, or whenever the discussion is open. Example: an ordinary student while silenced
     * gets false for both; a spokesman while silenced gets false for the discussion and true for
     * live. The live chat is only updated here when the discussion fragment exists.
     */
    private void initDiscussSilence(Fragment frag) {
        if (mContentView != null) {
            ViewHolder holder = ViewHolder.get(mThis, mContentView);
            // The discussion title shows focus mode while silenced and free discussion otherwise.
            holder.setText(R.id.tv_discuss_title, mDiscussSilence ? "讨论区(专注模式)" : "讨论区(自由讨论)");
            //下面是对底部的评论区设置禁言
            if (frag == null) {
                frag = getFragment(TAG_ARR[1]);
            }
            if (frag != null) {
                IChatZlz chatFrag = (IChatZlz) frag;
                if (mIdentify == null) {
                    chatFrag.setSpeakable(false);
                } else {
                    boolean canSpeakDiscuss = true;
                    if (mIdentify.isManager || !mDiscussSilence) {
                        chatFrag.setSpeakable(true);

                    } else {
                        canSpeakDiscuss = false;
                    }
                    chatFrag.setSpeakable(canSpeakDiscuss);
                    boolean canSpeakLive = false;
                    if (mIdentify != null) {
                        if ((mIdentify.isManager || mIdentify.isSpokesman)) {
                            canSpeakLive = true;
                        } else {
                            canSpeakLive = false;
                        }
                    }
                    IChatZlz liveFrag = (IChatZlz) getFragment(TAG_ARR[0]);
                    if (liveFrag != null) {
                        liveFrag.setSpeakable(canSpeakLive || canSpeakDiscuss);
                    }
                }

            }
        }
    }

    /**
     * For the live chat, users who are neither manager nor spokesman (including while mIdentify is
     * null) get a "send to discussion" option. Those who are either get no such option, and
     * instead the discussion gains a share option via live_discuss_share, with 0 meaning none.
     */
    private void initLiveSilence(Fragment frag) {
        if (frag == null) {
            frag = getFragment(TAG_ARR[0]);
        }
        if (frag != null) {
            IChatZlz chatFrag = (IChatZlz) frag;
            chatFrag.setUseNewRecord(true);
            boolean canSpeak = false;
            if (mIdentify != null) {
                if ((mIdentify.isManager || mIdentify.isSpokesman)) {
                    canSpeak = true;
                } else {
                    canSpeak = false;
                }
            }
            chatFrag.setSendToSecond(canSpeak ? null : "发送到讨论区");

            IChatZlz discussFrag = (IChatZlz) getFragment(TAG_ARR[1]);
            if (discussFrag != null) {
                discussFrag.setShareToSecond(canSpeak ? R.string.live_discuss_share : 0);
            }
        }
    }

    /**
     * Chooses the room-status endpoint by course id when the discussion has no group id, or the
     * group-status endpoint otherwise; a result of 1 means silenced, and both paths then update
     * the buttons and the speaking rules.
     */
    private void fetchDiscussState() {
        if (TextUtils.isEmpty(chatIdArr[1])) {
            String url = UrlConst.getUrl("/zlz/chat/getRoomStatus");
            RequestParams params = new RequestParams();
            params.put("classCourseId", classCourseId);
            OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {

                @Override
                public void onSuccess(String data) {
                    GroupStatusRes res = JSON.parseObject(data, GroupStatusRes.class);
                    mDiscussSilence = res.result == 1;
                    refreshManageBtn();
                    initDiscussSilence(null);
                }

            });
        } else {
            String url = UrlConst.getUrl("/zlz/class/learn/getGroupStatus");
            RequestParams params = new RequestParams();
            params.put("groupId", chatIdArr[1]);
            OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {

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
     * Managers see both online-count labels and the silence switch, whose icon follows
     * mDiscussSilence, and the speaker list button unless this is a multi-class session. Everyone
     * else has the switch hidden and the speaker button made invisible.
     */
    private void refreshManageBtn() {
        if (mContentView != null) {
            ViewHolder holder = ViewHolder.get(mThis, mContentView);
            if (mIdentify != null && mIdentify.isManager) {
                txt_live_number.setVisibility(View.VISIBLE);
                txt_online_number.setVisibility(View.VISIBLE);
                if (!getIntent().getBooleanExtra("multi_class",false))
                    holder.setVisibility(R.id.btn_speak_man, View.VISIBLE);
                UiUtils.setViewVisible(btn_set_discuss, true);
                btn_set_discuss.setImageResource(mDiscussSilence ?
                        R.drawable.switch_silence_on : R.drawable.switch_silence_off);
            } else {
                UiUtils.setViewVisible(btn_set_discuss, false);
                holder.setVisibility(R.id.btn_speak_man, View.INVISIBLE);
            }
        }
    }


    /**
     * Sends banned 1 to silence or 0 to open, using the same group-or-course split as
     * fetchDiscussState. Local state and the toast change only in onSuccess, while onDone
     * dismisses the dialog.
     */
    private void silenceDiscuss(final boolean silence) {
        mDialog.show();
        if (TextUtils.isEmpty(chatIdArr[1])) {
            String url = UrlConst.getUrl("/zlz/chat/setRoomStatus");
            RequestParams params = new RequestParams();
            params.put("classCourseId", classCourseId);
            params.put("banned", !silence ? 0 : 1);
            OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {

                @Override
                public void onSuccess(String data) {
                    mDiscussSilence = silence;
                    refreshManageBtn();
                    initDiscussSilence(null);
                    NToast.shortToast(mThis, mDiscussSilence ? "已开启专注模式，学员暂时不可以在讨论区发言"
                            : "已开启自由讨论，学员可以在讨论区自由发言");
                }

                @Override
                public void onDone() {
                    mDialog.dismiss();
                }
            });
        } else {
            String url = UrlConst.getUrl("/zlz/class/learn/setGroupStatus");
            RequestParams params = new RequestParams();
            params.put("groupId", chatIdArr[1]);
            params.put("groupClass", "zlz_discuss");
            params.put("banned", !silence ? 0 : 1);
            OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {

                @Override
                public void onSuccess(String data) {
                    mDiscussSilence = silence;
                    refreshManageBtn();
                    initDiscussSilence(null);
                    NToast.shortToast(mThis, mDiscussSilence ? "已开启专注模式，学员暂时不可以在讨论区发言"
                            : "已开启自由讨论，学员可以在讨论区自由发言");
                }

                @Override
                public void onDone() {
                    mDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //网络状态改变
        if (null == netWorkStateReceiver) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkStateReceiver, filter);
    }

    /**
     * Resumes the current player first. After the first load this reloads learn-start, whose
     * success creates a fresh timer; otherwise the timer is started here directly.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartVideoPlayer();
        if (!isFirst && !mToOnLine) {
            request(GET_LEARN_START);
        } else {
            mToOnLine = false;
            task = new MyTimerTask();
            timer = new Timer();
            timer.schedule(task, 1000, 30000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops polling, pauses playback and reports the end of learning; coming back goes through
     * onRestart, which restarts the polling.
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
        if (!mToOnLine) {
            pauseVideoPlayer();
            mToOnLine = false;
            request(LEARN_END);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideoPlayer();
        MobclickAgent.onPause(this);
        // Paired with the registerReceiver call in onResume.
        unregisterReceiver(netWorkStateReceiver);
    }

    /**
     * Releases the player, reports learn-end once more, and unregisters from the EventBus
     * registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideo();
        request(LEARN_END);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // The player manager gets the key first; after that the recording panel, then the
        // discussion panel each consume one press before the activity finishes.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            if (showRecord) {
                closeRecord();
                return;
            }
            if (vLayoutDiscuss.getVisibility() == View.VISIBLE) {
                hideDiscuss();
                return;
            }
            if (cancelFavor) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * Same result handling as the back key, but it skips the player and panel checks.
     */
    private void back() {
        if (cancelFavor) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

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

    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves the request
     * itself to the handler.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Created during activity construction on the main thread, so its messages run on the main
     * looper and request() is called from there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                request(GET_ONLINE_COUNT);
            } else if (msg.what == MSG_FETCH_DISCUSS_SILENCE) {
                // Removing queued copies first makes several pending triggers collapse into one
                // fetch.
                removeMessages(MSG_FETCH_DISCUSS_SILENCE);
                fetchDiscussState();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Slides the discussion panel up from one own-height below over 300 ms. A ChatRoomFragment is
     * told to poll, and the discussion fragment is shown at once. The live fragment is passed to
     * changeFragment as the outgoing one only when the slide ends.
     */
    private void showDiscuss() {
        CommonUtils.hideKeyboard(this);
        vLayoutDiscuss.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        Fragment frag = getFragment(TAG_ARR[1]);
        if (frag != null && frag instanceof ChatRoomFragment) {
            ((ChatRoomFragment) frag).poll();
        }
        changeFragment(R.id.fragment_discuss, null, frag, TAG_ARR[1]);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                changeFragment(R.id.fragment_live_chat, getFragment(TAG_ARR[0]), null, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vLayoutDiscuss.startAnimation(anim);
    }

    private View vLayoutDiscuss;

    /**
     * Does the reverse of showDiscuss: the live fragment is shown first, and the panel is hidden
     * and the discussion fragment handed out only after the 300 ms slide down.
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
            public void onAnimationEnd(Animation animation) {
                vLayoutDiscuss.setVisibility(View.GONE);
                changeFragment(R.id.fragment_discuss, getFragment(TAG_ARR[1]), null, TAG_ARR[1]);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vLayoutDiscuss.startAnimation(anim);
    }

    /**
     * Only the live chat affects the layout: while its expression panel is open, v_live_ctrl's
     * bottom margin switches to the larger dimension, and back to the default when it closes.
     */
    public void onChatChangeExpression(String groupId, boolean open, int height) {
        if (TextUtils.equals(groupId, chatIdArr[0])) {
            ViewHolder holder = ViewHolder.get(mThis, mContentView);
            View v = holder.getView(R.id.v_live_ctrl);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            int size = getResources().getDimensionPixelSize(R.dimen.live_ctrl_margin_default);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.live_ctrl_margin_show_expression);
            params.bottomMargin = open ? dimensionPixelSize : size;
            v.setLayoutParams(params);
        }
    }

    private boolean showBarrage = true;
    /**
     * Stores the flag that onClick toggles and updates both the list visibility and the switch
     * icon.
     */
    private void toggleBarrage(boolean show) {
        showBarrage = show;
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        holder.setVisible(R.id.recycle_barrage, show);
        holder.setImageResource(R.id.btn_barrage, show ? R.drawable.switch_barrage_on :
                R.drawable.switch_barrage_off);
    }

    //弹幕
    private class BarrageAdapter extends RecyclerView.Adapter {

        /**
         * Holds the full message list; getItemCount shows at most maxBarrageNum of it.
         */
        private ArrayList<LibRecMessageItem> msgList = new ArrayList<>();

        /**
         * Replaces the contents; a null list still clears msgList but skips notifyDataSetChanged.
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
            BarrageHolder bHolder = (BarrageHolder) holder;
            LibRecMessageItem item = msgList.get(position);
            // Avatar order: the message's own avatar, then the cached user's avatar, then the
            // default head image.
            if (item.avatar != null) {
                GlideUtils.loadHead(mThis, item.avatar, bHolder.ivHead);
            } else {
                ZlzUserInfo info = UserInfoManager.getInstance().getUserInfoForId(item.fromUserId);
                if (info != null) {
                    GlideUtils.loadHead(mThis, info.avatar, bHolder.ivHead);
                } else {
                    GlideUtils.loadHead(mThis, R.drawable.common_img_people, bHolder.ivHead);
                }
            }
            // Text messages go through handleTextMsg and show in white; any other type shows its
            // summary in blue.
            if (item.msgType == LibMessageConstant.TYPE_TEXT) {
                bHolder.tvContent.setText(ZlzBase.ins().mKdAction.handleTextMsg(item.content));
                bHolder.tvContent.setTextColor(0xFFFFFFFF);
            } else {
                bHolder.tvContent.setTextColor(0xFF3CBAFF);
                bHolder.tvContent.setText(item.otherMsgContent());
            }
            // Tapping any barrage row opens the discussion panel.
            bHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDiscuss();
                }
            });
        }

        @Override
        public int getItemCount() {
            int size = msgList.size();
            // Example: 8 messages with the video showing (cap 3) gives 3 rows, and with the video
            // hidden (cap 5) gives 5.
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
     * Set by showVideo and hideVideo; onSuccess reads it to avoid collapsing a video the user has
     * expanded.
     */
    private boolean isShowVideo;
    /**
     * Starts at 3, the same cap showVideo uses; hideVideo and hideVideoNoAnim raise it to 5.
     */
    private int maxBarrageNum = 3;


    //录音相关--------------------------------------------------------------------

    private RecordManager mRecordManager;
    /**
     * Path of the accumulated clip; null means nothing has been recorded yet. Later segments are
     * merged into this file.
     */
    private String mRecordedFile;
    /**
     * Total recorded milliseconds over all merged segments.
     */
    private long mRecordedLength;
    /**
     * The limit in milliseconds: 60000 ms is 60 seconds.
     */
    private final int MAX_RECORD_LENGTH = 60000;
    /**
     * True while the panel is open; onRecordFinish deletes any clip that finishes while this is
     * false.
     */
    public boolean showRecord;
    /**
     * Chooses the target chat for sendRecordFile: true sends to the discussion, false to the live
     * chat.
     */
    public boolean recordToDiscuss;

    /**
     * Makes this activity the listener of the shared RecordManager instance.
     */
    private void initRecord() {
        mRecordManager = RecordManager.getInstance();
        mRecordManager.setListener(recListener);
        mRecordManager.minLength = 0L;
    }

    /**
     * Duration is sent in whole seconds: (int) mRecordedLength is divided by 1000, so 12,500 ms
     * becomes 12. If the target fragment is missing nothing is sent and the panel stays as it is.
     */
    private void sendRecordFile() {
        Fragment frag = getFragment(TAG_ARR[recordToDiscuss ? 1 : 0]);
        if (frag != null) {
            IChatZlz chatFrag = (IChatZlz) frag;
            chatFrag.sendVoice(mRecordedFile, (int) mRecordedLength / 1000);
            //关闭后重新开始
            closeRecord();
            openRecord();
        }
    }

    /**
     * Stops any running segment, forgets the clip and its length, and hides the panel; clearing
     * showRecord makes later finish callbacks delete their files.
     */
    private void closeRecord() {
        if (mRecordManager.isRunning()) {
            mRecordManager.stop();
        }
        mRecordedFile = null;
        mRecordedLength = 0L;
        mHolder.setVisible(R.id.layout_record, false);
        mHolder.setVisible(R.id.v_record_cover, false);
        showRecord = false;
    }

    public void openRecord() {
        openRecord(false);
    }

    /**
     * Resets only the panel UI; the clip reference is cleared by closeRecord, which cancel and
     * send call before reopening.
     */
    public void openRecord(boolean toDiscuss) {
        recordToDiscuss = toDiscuss;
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
     * Requests RECORD_AUDIO with request code 2003; only on grant does the button switch to its
     * stop state and recording begin.
     */
    private void startRecord() {

        checkPermission(2003, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedList) {
                mHolder.setBackgroundRes(R.id.btn_start_record, R.drawable.live_record_stop);
                mHolder.setText(R.id.btn_start_record, null);
                mRecordManager.startRecord();
                mHolder.setText(R.id.tv_record_hint, "最长可录制60秒");
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedList) {
                ZlzPermissionUtil.showDialog(mThis, null, "请开启录音权限.");
            }
        }, new String[]{"android.permission.RECORD_AUDIO"});
    }

    private void showReRecordDialog() {
        MessgeDialog cancelDialog = new MessgeDialog(this, null, "重新录制会清空您当前的已录制语音 您确定重新录制吗?", "取消", "确定",
                new OnAlertItemClickListener() {

                    @Override
                    public void onItemClick(Object object, int position) {
                        // Position 0 clears the stored clip reference and length and starts a new
                        // recording.
                        if (position == 0) {
                            mRecordedFile = null;
                            mRecordedLength = 0;
                            startRecord();
                        }
                    }
                });
        cancelDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object object) {

            }
        });
        cancelDialog.setCancelable(true);
        cancelDialog.show();
    }

    /**
     * tooLong marks the 60 s limit: re-record label, limit hint and a 500 ms vibration; otherwise
     * the button shows resume. Both paths stop the manager, whose finish callback then adds the
     * segment.
     */
    private void stopRecord(boolean tooLong) {
        if (tooLong) {
            mHolder.setBackgroundRes(R.id.btn_start_record, R.drawable.live_record_start);
            mHolder.setText(R.id.btn_start_record, "重新录制");
            mHolder.setText(R.id.tv_record_hint, "录制时长已达到上限");
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(500);
        } else {
            mHolder.setBackgroundRes(R.id.btn_start_record, R.drawable.live_record_resume);
            mHolder.setText(R.id.btn_start_record, null);
            mHolder.setText(R.id.tv_record_hint, "继续录制");
        }
        mRecordManager.stop();
    }

    private RecordStateListener recListener = new RecordStateListener() {

        @Override
        public void onRecordStarting() {
            //此时尝试执行录音
        }

        @Override
        public void onRecordStart() {
            mHolder.setVisibleOrInv(R.id.layout_record_send, false);
        }

        // The first segment becomes mRecordedFile. Each later one is appended with mergeAmr and
        // then deleted; if the merge fails a toast is shown and the total length is not increased.
        @Override
        public void onRecordFinish(String path, long length) {
            //录制结束
            if (!showRecord) {
                //录音已关闭,直接删除这段录音
                new File(path).delete();
            } else {
                //显示发送
                mHolder.setVisibleOrInv(R.id.layout_record_send, true);
                //需要merge
                if (mRecordedFile == null) {
                    mRecordedFile = path;
                    mRecordedLength = length;
                } else {
                    boolean b = ZlzUtils.mergeAmr(mRecordedFile, path);
                    new File(path).delete();
                    if (!b) {
                        NToast.shortToast(mThis, "录音出错,请重试");
                        return;
                    }
                    mRecordedLength += length;
                }
                // tv_time shows the merged total, not the length of the last segment.
                mHolder.setText(R.id.tv_time, TimeUtils.getHourMinuteSecondStr(mRecordedLength));
            }
        }

        @Override
        public void onRecordCancel() {
            //录制取消
        }

        @Override
        public void onRecordVolumeChange(int volume) {
        }

        @Override
        public void onRecordTimeChange(int second) {
            // Example: 45,000 ms already recorded and the current segment at 15 s gives 60000 -
            // 45000 - 15000 = 0, so recording stops with the limit message and the shown remaining
            // time is held at 0.
            long remainTime = MAX_RECORD_LENGTH - mRecordedLength - second * 1000;
            if (remainTime <= 0) {
                stopRecord(true);
                remainTime = 0;
            }
            mHolder.setText(R.id.tv_record_time, TimeUtils.getHourMinuteSecondStr(remainTime));
        }

        // A recorder error leaves the button in its resume state so the user can try again.
        @Override
        public void onRecordError() {
            //内部出错
            NToast.shortToast(mThis, "录音失败");
            mHolder.setBackgroundRes(R.id.btn_start_record, R.drawable.live_record_resume);
            mHolder.setText(R.id.btn_start_record, null);
        }

        @Override
        public void onRecordTooShoot() {
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

}
