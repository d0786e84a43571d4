/*
 * Runs the screen of a live video room: it takes the room group from the activity's intent, builds
 * a presenter and three view groups (top, middle and bottom), and routes the presenter's callbacks
 * to those groups. The callbacks cover room events, signal events and messages. A callback Handler
 * carries delayed UI work keyed by message codes, such as the network-error banner and the
 * connect-dialog timeout, and onDestroyView removes every code it handles. Touches reach
 * dispatchTouchEvent, which feeds a GestureDetector; horizontal scroll distances add up while the
 * finger moves and are settled on ACTION_UP into a slide-out or slide-back of the top and bottom
 * groups. The invite pickers and sharing come back through onActivityResult by request code.
 */
package com.galvonex.vvoip.video.ui.viewHolder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.video.api.LiveCmdMsg;
import com.galvonex.vvoip.video.api.LiveTextMsg;
import com.galvonex.vvoip.video.bean.LiveVideoStatus;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.model.TecentHubModel;
import com.galvonex.vvoip.video.model.TecentHubPresenter;
import com.galvonex.vvoip.video.ui.TecentLiveActivtiy;
import com.galvonex.vvoip.video.utils.LiveDialogUtil;
import com.galvonex.vvoip.video.view.AvFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TecentLiveViewHolder extends ITopView implements TecentHubPresenter.Callback, AvFrameLayout.OnResizeListener {
    /**
     * Time in milliseconds, 15 s, that the connect dialog may stay open before MSG_AGREE_TIME_OUT
     * dismisses it.
     */
    public static final int AGREE_TIME_OUT = 15 * 1000;
    public static final int NET_WORK_ERROR = 1001;
    public static final int MSG_AGREE_TIME_OUT = 1003;
    public static final int MSG_HIDE_VIDEO_CLOSE_VIEW = 1004;
    /**
     * Read from the "xvideogroup" intent extra and replaced by switchRoom; its title field is
     * written when a live starts or invitees are chosen.
     */
    private XVideoGroup mCallGroup;
    /**
     * True when the current user is the group's creatorUid; it picks the quit dialog and the share
     * title, and decides whether onCreateView starts the live view at once.
     */
    private boolean mMaster;
    /**
     * A non-null group id sends invites to the group member picker instead of the contact picker,
     * and is passed to the middle group as a flag.
     */
    private String mGroupId;
    private TecentLiveActivtiy mActivity;

    private TecentLiveMidViewGroup mMidViewGroup;
    private TecentLiveBottomGroup mBottomViewGroup;
    private TecentLiveTopViewGroup mTopViewGroup;
    private TecentHubPresenter mPresenter;
    private Dialog mClosedDialog;
    private Dialog mConnectDialog;

    /**
     * Asks for the master only when a group is present; the answer arrives later through
     * onMasterGet.
     */
    public void initVideoApi() {
        if(mCallGroup != null) {
            mPresenter.getMasterPerson();
        }
    }

    public Handler getUIHandler() {
        return mHandler;
    }

    /**
     * A null group is ignored; otherwise the presenter switches rooms and the master is fetched
     * again, so mMasterPerson is refreshed for the new room.
     */
    public void switchRoom(XVideoGroup xVideoGroup) {
        if(xVideoGroup != null) {
            mCallGroup = xVideoGroup;
            mPresenter.switchRoom(mCallGroup);
            mPresenter.getMasterPerson();
        }
    }

    /**
     * 20 s invite timeout; a MSG_INVITE_TIME_OUT message must carry the invitee's account String
     * in obj, because the handler casts it and marks that account as rejected.
     */
    public static final int INVITE_TIME_OUT = 20 * 1000;
    public static final int MSG_INVITE_TIME_OUT = 1002;
    public static final int MSG_HIDE_GUEST_TITLE = 1005;
    public static final int MSG_HIDE_GUEST_REQUEST = 1006;
    public static final int MSG_SHOW_SHARE_TIP_WINDOW = 1007;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds this holder, so every case
     * runs on that thread; returning false also lets Handler.handleMessage run, which does nothing
     * by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NET_WORK_ERROR:
                    mBottomViewGroup.showNetWorkError(true);
                    break;
                case MSG_INVITE_TIME_OUT:
                    onGuestVideoStatus(LiveVideoStatus.STATUS_VIDEO_REJECT, (String) msg.obj);
                    break;
                case MSG_AGREE_TIME_OUT:
                    if (mConnectDialog != null) {
                        mConnectDialog.dismiss();
                    }
                    break;
                case MSG_HIDE_VIDEO_CLOSE_VIEW:
                    // obj must be an Integer here; any other type throws ClassCastException on the
                    // cast.
                    mMidViewGroup.hideMaskView((Integer) msg.obj);
                    break;

                case MSG_HIDE_GUEST_TITLE:
                    mTopViewGroup.showGuestTitle(false);
                    break;
                case MSG_HIDE_GUEST_REQUEST:
                    mTopViewGroup.showRequestGroup(false);
                    break;
                case MSG_SHOW_SHARE_TIP_WINDOW:
                    mBottomViewGroup.initSharePopWindow();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Sends single taps to the touch-view hit test and each scroll step's deltas to the swipe
     * tracker; both return the superclass result.
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            handleTouchViewClick(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            handleScroll(distanceX, distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };
    /**
     * True after tranLeftIn and false after tranRightOut; it sets which swipe direction
     * handleScroll follows and onActionUp settles.
     */
    private boolean mCurrentLeft = true;
    private GestureDetector mGestureDetector;
    /**
     * Sums of GestureDetector scroll distances for one gesture (previous minus current position),
     * so a finger moving right gives a negative X sum; onActionUp resets both to zero.
     */
    private float mScrollDisX;
    private float mScrollDisY;
    /**
     * Pixels: the views follow the finger only once the X sum is past 30, and on release a sum
     * past 150 completes the slide instead of snapping back.
     */
    static final private int MIN_SCROLL_DISX = 30;
    static final private int MAX_SCROLL_DISX = 150;
    private View mTouchView;

    /**
     * The intent must carry a non-null "xvideogroup", because creatorUid is read at once; the view
     * groups are only created here and get their views in onCreateView.
     */
    public TecentLiveViewHolder(TecentLiveActivtiy activtiy) {
        this.mActivity = activtiy;
        mCallGroup = (XVideoGroup) mActivity.getIntent().getSerializableExtra("xvideogroup");
        mGroupId = (String) mActivity.getIntent().getStringExtra("groupId");
        mMaster = Me.get().isCurrentMe(mCallGroup.creatorUid);
        mPresenter = new TecentHubPresenter(this);

        mTopViewGroup = new TecentLiveTopViewGroup(activtiy, this, mCallGroup);
        mBottomViewGroup = new TecentLiveBottomGroup(activtiy, this, mCallGroup);
        mMidViewGroup = new TecentLiveMidViewGroup(activtiy, this, mCallGroup, mGroupId != null);
        mGestureDetector = new GestureDetector(activtiy, onGestureListener);
    }

    @Override
    public void onResize(int w, int h) {
        // Treats a height drop of more than 300 as an open soft keyboard: if the second value from
        // getDisplay() is 1920, h of 1200 gives 720 and shows the input; h of 1860 gives 60 and
        // hides it.
        if ((AndroidUtils.Screen.getDisplay()[1] - h) > 300) {
            mBottomViewGroup.onInputShow(true);
        } else {
            mBottomViewGroup.onInputShow(false);
        }
    }

    @Override
    public void onCreateView() {
        // The touch view is the hit area used by handleTouchViewClick. All three groups must find
        // their views before startLiveView calls into them, and a master with a non-empty title
        // starts the live view at once, treating privacy 1 as true.
        mTouchView = mActivity.findViewById(R.id.touch_view);
        mTopViewGroup.findAndInitView();
        mMidViewGroup.findAndInitView(this);
        mBottomViewGroup.findAndInitView();
        if (mMaster && !TextUtils.isEmpty(mCallGroup.title)) {
            startLiveView(1 == mCallGroup.privacy);
        }
    }

    @Override
    public void onPauseView() {
        mPresenter.pause();
    }

    @Override
    public void onResumeView() {
        mPresenter.resume();
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter for this room, then removes each message code the Handler
        // handles, so no delayed message reaches views after destruction.
        mPresenter.release(mCallGroup.yzjRoomId);
        mTopViewGroup.onDestroyView();
        mBottomViewGroup.onDestroyView();
        getUIHandler().removeMessages(NET_WORK_ERROR);
        getUIHandler().removeMessages(MSG_AGREE_TIME_OUT);
        getUIHandler().removeMessages(MSG_INVITE_TIME_OUT);
        getUIHandler().removeMessages(MSG_HIDE_GUEST_TITLE);
        getUIHandler().removeMessages(MSG_HIDE_GUEST_REQUEST);
        getUIHandler().removeMessages(MSG_SHOW_SHARE_TIP_WINDOW);
        getUIHandler().removeMessages(MSG_HIDE_VIDEO_CLOSE_VIEW);
    }

    public void onBackPressed() {
        // The bottom group first gets the chance to consume back; only when it declines is the
        // quit confirmation shown.
        if (!mBottomViewGroup.handleBackPress()) {
            quitLive();
        }
    }

    @Override
    public void onMasterGet(VvoipPerson master) {
        // Kept so shareLive can add the master's name to the share text.
        mMasterPerson = master;
        mTopViewGroup.onCreatorGet(master);
    }

    private VvoipPerson mMasterPerson;

    @Override
    public void onInviteesGet(List<String> invitees) {
    }

    @Override
    public void onLiveFinish() {
        mActivity.finish();
    }

    @Override
    public void onLiveTextMsg(LiveTextMsg msg) {
        mBottomViewGroup.onLiveTextMsg(msg);
    }

    @Override
    public void onLiveCmdMsg(LiveCmdMsg cmd) {
        cmd.getCmd();
    }

    /**
     * Starts at 1 until EVENT_MEMBER_SIZE reports a count; getShareTitle compares it with 100.
     */
    private int mLiveMemberSize = 1;

    @Override
    public void onRoomEvent(TecentHubModel.RoomEvent roomEvent, Object... objects) {
        // objects[0] must be an Integer for EVENT_MEMBER_SIZE and a VvoipPerson for the join,
        // leave and video events; room delete and disconnect show the close tip, whose OK button
        // ends the activity.
        switch (roomEvent) {
            case EVENT_ROOM_DELETE:
                showMtCloseTip(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.live_has_finish));
                break;
            case EVENT_DISCONNECT:
                showMtCloseTip(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.live_has_disconnect));
                break;
            case EVENT_MEMBER_SIZE:
                mLiveMemberSize = (Integer) objects[0];
                mTopViewGroup.onRoomMemberChange(mLiveMemberSize);
                break;
            case EVENT_USR_JOIN:
                mBottomViewGroup.onPersonJoin((VvoipPerson) objects[0]);
                break;
            case EVENT_USR_LEAVE:
                mBottomViewGroup.onPersonLeave((VvoipPerson) objects[0]);
                break;
            case EVENT_VIDEO_ON:
                onVideoDataStatus(true, (VvoipPerson) objects[0]);
                break;
            case EVENT_VIDEO_OFF:
                onVideoDataStatus(false, (VvoipPerson) objects[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the video areas of the middle and bottom groups, then maps on and off to CONNECTED
     * and CLOSED for that person's account.
     */
    private void onVideoDataStatus(boolean isOn, VvoipPerson person) {
        mMidViewGroup.onVideoDataStatus(isOn, person);
        mBottomViewGroup.onVideoDataStatus(isOn, person);
        onGuestVideoStatus(isOn ? LiveVideoStatus.STATUS_VIDEO_CONNECTED : LiveVideoStatus.STATUS_VIDEO_CLOSED, person.account);
    }


    private void onRecieveGuestRequest(VvoipPerson person) {
        mTopViewGroup.onRecieveGuestRequest(person);
        mBottomViewGroup.onRecieveGuestRequest(person);
    }

    /**
     * Keeps the middle group's mask and the bottom group's request state for one account in step.
     */
    protected void onGuestVideoStatus(LiveVideoStatus liveVideoStatus, String account) {
        mMidViewGroup.showGuestMaskView(liveVideoStatus, account);
        mBottomViewGroup.changeRequestStatus(liveVideoStatus, account);
    }

    protected void showMemberGroup(boolean show) {
        mBottomViewGroup.showMemberGroup(show);
    }

    @Override
    public void onSignalEvent(TecentHubModel.SignalEvent signalEvent, Object... objects) {
        // A disconnect posts NET_WORK_ERROR one second later, and a connect removes it, so a drop
        // shorter than a second shows no banner; a connect also hides a banner already shown.
        switch (signalEvent) {
            case EVENT_TIM_CONNECT:
                getUIHandler().removeMessages(NET_WORK_ERROR);
                mBottomViewGroup.showNetWorkError(false);
                break;
            case EVENT_TIM_DISCONNECT:
                getUIHandler().sendEmptyMessageDelayed(NET_WORK_ERROR, 1000);
                break;
            default:
                break;
        }
    }

    private void showMtCloseTip(String message) {
        // A new dialog is built only when none is showing, so a disconnect followed by a room
        // delete shows a single tip.
        if (mClosedDialog == null || !mClosedDialog.isShowing()) {
            mClosedDialog = DialogFactory.showMyDialog1Btn(mActivity, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.voicemeeting_tip), message, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                    onLiveFinish();
                }
            }, false, false);
        }
    }

    private void showConnectVideoDialog() {
        // The timeout is posted before the dialog opens; both buttons remove it, so only an
        // unanswered dialog is dismissed by MSG_AGREE_TIME_OUT.
        getUIHandler().sendEmptyMessageDelayed(TecentLiveViewHolder.MSG_AGREE_TIME_OUT, AGREE_TIME_OUT);
        mConnectDialog = LiveDialogUtil.showLiveConnectDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendRejectVideo();
                getUIHandler().removeMessages(MSG_AGREE_TIME_OUT);
                // Rejecting also marks the current user's usrId as rejected in the view groups;
                // agreeing only sends the answer and waits for the video events.
                onGuestVideoStatus(LiveVideoStatus.STATUS_VIDEO_REJECT, mCallGroup.usrId);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendAgreeVideo();
                getUIHandler().removeMessages(MSG_AGREE_TIME_OUT);
            }
        });
    }

    protected void disconnectVideo(String account) {
        mPresenter.sendCloseVideo(account);
    }

    protected void sendInviteVideo(String account) {
        // Guest video is capped at three: with three already connected a toast is shown and
        // nothing is sent; otherwise the invite is sent and the account shows as connecting.
        if (mBottomViewGroup.getGuestVideoSize() >= 3) {
            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.live_invite_too_much);
        } else {
            mPresenter.sendInviteVideo(account);
            onGuestVideoStatus(LiveVideoStatus.STATUS_VIDEO_CONNECTING, account);
        }
    }

    protected void quitLive() {
        // A master's confirmation asks the presenter to close the live for this room id, while a
        // guest's confirmation finishes the activity directly.
        if (mMaster) {
            DialogFactory.showMyDialog2Btn(mActivity, "", com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.live_master_close_tip), com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_cancel), null, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                    mPresenter.closeLive(mCallGroup.yzjRoomId);
                }
            });
        } else {
            DialogFactory.showMyDialog2Btn(mActivity, "", com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.live_guest_leave_tip), com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_cancel), null, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.voicemeeting_leave), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                    mActivity.finish();
                }
            });
        }
    }

    protected void sendTextMsg(String text) {
        mPresenter.sendTextMsg(text);
    }

    protected void sendZanMsg(String text) {
        // Goes through the sendTextMsg overload that takes a leading int, with 3, instead of the
        // plain text path.
        mPresenter.sendTextMsg(3, text);
    }

    protected void switchCamera() {
        mPresenter.switchCamera();
    }

    protected void sendRequestVideo() {
        mPresenter.sendRequestVideo();
    }

    protected void inviteLive(String liveId, String title) {
        // Starts the live with the given id and title, stores the title for sharing, and switches
        // the UI with false.
        mPresenter.startLive(liveId, title);
        mCallGroup.title = title;
        startLiveView(false);
    }

    protected void shareLive() {
        // Before onMasterGet has run only the title is shared; afterwards "——" and the master's
        // name are appended. The picker result comes back with REQ_SELECT_LIVE_SHARE.
        String content = (mMasterPerson == null) ? mCallGroup.title : mCallGroup.title + "——" + mMasterPerson.personDetail.name;
        ActivityIntentTools.shareLive(mActivity, getShareTitle(), content, mCallGroup.yzjRoomId, TecentLiveActivtiy.REQ_SELECT_LIVE_SHARE);
    }

    private String getShareTitle() {
        // A master's title is formatted with the live title; a guest's depends on mLiveMemberSize,
        // so 99 gives title1 and 100 gives title2 formatted with 100.
        return mMaster ? com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.live_share_master_tille, mCallGroup.title) : (mLiveMemberSize < 100 ? com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.live_share_guest_title1) : com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.live_share_guest_title2, mLiveMemberSize));
    }

    protected void gotoInvitePerson() {
        if (mGroupId == null) {
            inviteContactPerson();
        } else {
            inviteGroupPerson();
        }
    }

    /**
     * 邀请联系人
     */
    private void inviteContactPerson() {
        Intent i = new Intent();
        i.setClass(mActivity, PersonContactsSelectActivity.class);
        // Settings for the contact picker's screen, passed to it as a single extra.
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setShowHeaderCompanyRoleTags(false);
        info.setShowOrganizationView(true);
        info.setShowGroupView(true);
        info.setShowExtraFriendView(true);
        info.setFilterEmptyHeaderView(true);
        info.setShowSelectAll(true);
        i.putExtra("intent_personcontact_select_personcontactuiinfo", info);
        i.putExtra("intent_extra_extfriend", true);
        // Both pickers use request code REQ_SELECT_LIVE_INVITEE, which onActivityResult handles.
        mActivity.startActivityForResult(i, TecentLiveActivtiy.REQ_SELECT_LIVE_INVITEE);
    }

    /**
     * 邀请群组
     */
    private void inviteGroupPerson() {
        Intent intent = new Intent();
        intent.setClass(mActivity, SelectReplyContactActivity.class);
        intent.putExtra("groupId", mGroupId);
        intent.putExtra("title", com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.select_voice_group_participant));
        intent.putExtra("intent_from_vvoip", true);
        intent.putExtra("intent_select_all", true);
        mActivity.startActivityForResult(intent, TecentLiveActivtiy.REQ_SELECT_LIVE_INVITEE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked people are read from the IntentExtraData singleton, not from data, and
        // resultCode is not checked; the extra is cleared even when empty so a later result cannot
        // reuse it.
        switch (requestCode) {
            case TecentLiveActivtiy.REQ_SELECT_LIVE_INVITEE:
                List<PersonDetail> personDetails = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                if (personDetails != null && personDetails.size() > 0) {
                    // The live view is shown before the invite is sent; each chosen person is sent
                    // by wbUserId, and the title comes from the middle group's title input.
                    startLiveView(true);
                    List<String> idStrings = new ArrayList<>();
                    for (PersonDetail detail : personDetails) {
                        idStrings.add(detail.wbUserId);
                    }
                    mPresenter.inviteLive(mCallGroup.yzjRoomId, mMidViewGroup.getLiveTitle(), idStrings);
                    mCallGroup.title = mMidViewGroup.getLiveTitle();
                }
                IntentExtraData.getInstance().clear();
                break;

            // REQ_SELECT_LIVE_SHARE is the request code passed to shareLive.
            case TecentLiveActivtiy.REQ_SELECT_LIVE_SHARE:
                // Shows the share-success toast whenever this request code returns.
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.live_share_succ);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding the invite group also turns on swiping, because handleScroll and onActionUp do
     * nothing while it is visible.
     */
    private void startLiveView(boolean startLive) {
        mTopViewGroup.startLiveView();
        mMidViewGroup.setInviteGroupVisibility(View.GONE);
        mBottomViewGroup.startLiveView(startLive);
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first, so the last scroll step is added before ACTION_UP
        // settles the swipe.
        mGestureDetector.onTouchEvent(ev);
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            onActionUp();
        }
    }

    /*
     * 滑屏事件
     * */
    private void onActionUp() {
        // A mostly vertical gesture only resets the sums. Otherwise, with mCurrentLeft true, an X
        // sum of -200 passes 150 and slides the groups out to the right, while -80 snaps them back
        // in on the left; positive sums in the right state work the same way in reverse.
        if (!mMidViewGroup.isInviteGroupVisible()) {
            if (Math.abs(mScrollDisX) < Math.abs(mScrollDisY)) {
                mScrollDisX = 0;
                mScrollDisY = 0;
                return;
            }
            if (mScrollDisX < 0 && mCurrentLeft) {
                if (Math.abs(mScrollDisX) > MAX_SCROLL_DISX) {
                    mTopViewGroup.tranRightOut();
                    mBottomViewGroup.tranRightOut();
                    mCurrentLeft = false;
                } else {
                    mTopViewGroup.tranLeftIn();
                    mBottomViewGroup.tranLeftIn();
                    mCurrentLeft = true;
                }
            } else if (mScrollDisX > 0 && !mCurrentLeft) {
                if (Math.abs(mScrollDisX) > MAX_SCROLL_DISX) {
                    mTopViewGroup.tranLeftIn();
                    mBottomViewGroup.tranLeftIn();
                    mCurrentLeft = true;
                } else {
                    mTopViewGroup.tranRightOut();
                    mBottomViewGroup.tranRightOut();
                    mCurrentLeft = false;
                }
            }
            mScrollDisX = 0;
            mScrollDisY = 0;
        }
    }

    /**
     * The views move by the negated step only when horizontal motion leads, the X sum is past 30
     * and its sign matches the state. For example, a right drag gives negative distances, so the
     * views shift right while mCurrentLeft is true.
     */
    private void handleScroll(float x, float y) {
        if (!mMidViewGroup.isInviteGroupVisible()) {
            mScrollDisX += x;
            mScrollDisY += y;
            if (Math.abs(mScrollDisX) > Math.abs(mScrollDisY)
                    && Math.abs(mScrollDisX) > MIN_SCROLL_DISX
                    && ((mCurrentLeft && mScrollDisX < 0) || (!mCurrentLeft && mScrollDisX > 0))) {
                mTopViewGroup.tranViewDisX(-1 * x);
                mBottomViewGroup.tranViewDisX(-1 * x);
            }
        }
    }

    private void handleTouchViewClick(MotionEvent ev) {
        // Compares the tap with the touch view's X, Y, width and height. When the member group is
        // visible, only taps above its top count; a counted tap first goes to the bottom group's
        // back handling and, if not consumed, toggles the guest title.
        if (ev.getX() < mTouchView.getWidth() + mTouchView.getX()
                && ev.getX() > mTouchView.getX()
                && ev.getY() < mTouchView.getHeight() + mTouchView.getY()
                && ev.getY() > mTouchView.getY()) {
            if (mBottomViewGroup.getMemberGroup().getVisibility() == View.VISIBLE) {
                if (ev.getY() < mBottomViewGroup.getMemberGroup().getY()) {
                    if (!mBottomViewGroup.handleBackPress()) {
                        mTopViewGroup.handleGuestTitle();
                    }
                }
            } else {
                if (!mBottomViewGroup.handleBackPress()) {
                    mTopViewGroup.handleGuestTitle();
                }
            }
        }
    }
}
