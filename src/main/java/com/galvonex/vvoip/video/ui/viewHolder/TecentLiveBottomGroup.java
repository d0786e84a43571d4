/*
 * Runs the bottom area of the live screen: the scrolling discussion list, the host-only panel of
 * guests asking for video, and the input buttons, which differ for the host and for guests. The
 * constructor decides once whether the current user is the creator (the host), and it builds both
 * lists and their adapters before any view exists. findAndInitView must run next, because every
 * other method uses the views it looks up. Chat and status lines go through onLiveTextMsg into
 * mTextSourceList, guest video states are ordered in mRequestMemberList, and button and item
 * clicks are passed on to TecentLiveViewHolder.
 */
package com.galvonex.vvoip.video.ui.viewHolder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.LiveMsgItemSource;
import com.melvenix.android.ui.itemSource.LivePersonItemSource;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.video.api.LiveTextMsg;
import com.galvonex.vvoip.video.bean.LiveVideoStatus;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.ui.TecentLiveActivtiy;
import com.galvonex.vvoip.video.view.ChatEditText;
import com.galvonex.vvoip.video.view.RoundLoadingView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 提供直播底部的操作项
 */

public class TecentLiveBottomGroup implements View.OnClickListener {

    /**
     * Set from the second value of AndroidUtils.Screen.getDisplay() with integer division: half
     * minus 100 for the big list height and a third minus 50 for the small one, e.g. 1920 gives
     * 860 and 590.
     */
    private final int RV_BIG_HEIGHT;
    private final int RV_SMALL_HEIGHT;

    /**
     * True when the current user is the group creator; fixed for the object's life. Only one
     * branch of initInputGroup runs, so the host leaves the guest-only views (edit groups, request
     * button, loading view) null and a guest leaves mShareIm null.
     */
    private final boolean mMaster;
    /**
     * Becomes true the first time the message list is scrolled off its top; nothing shown here
     * sets it back, so the arrow stays available after that.
     */
    private boolean mArrowShowMode = false;
    /**
     * Holds the last value a guest passed to onInputShow; the scroll listener and handleBackPress
     * read it.
     */
    private boolean mInputDialogShowMode = false;
    /**
     * Starts big for the host and small for guests, then flips on each arrow click.
     */
    private boolean mMsgBigMode;

    /**
     * Time the message list last went idle; onLiveTextMsg waits 3000 ms after this before it
     * scrolls to new messages again.
     */
    private long mLastScrollTime = 0;

    private InputMethodManager mImm;

    private TecentLiveActivtiy mActivity;
    private XVideoGroup mCallGroup;
    private TecentLiveViewHolder mLiveViewHolder;
    private StatusPopUpWindow mPopUpWindow;
    private StatusPopUpWindow mNetWorkWindow;

    //底部操作项
    private View mBottomViewGroup;
    private View mBottomGroupContainer;
    private ImageView mShareIm;

    private ImageView mArrowBtn; //升降按钮
    private View mDiscussGroup;  //讨论区
    private RecyclerView mMsgRv;
    private RecyclerViewAdapter mDefaultMsgAdapter;
    private HeaderAndFooterRecyclerViewAdapter mMsgAdapter;

    private RoundLoadingView mRequestLoadingView; //加载动画

    private View mEditOnViewGroup; //编辑框打开状态控件
    private View mEditOffViewGroup; //编辑框关闭状态控件
    private ChatEditText mEditText; //文本编辑框

    private ImageView mRequestIm; //请求按钮

    private View mMemberGroup;   //成员列表
    private View mNoRequestView;  //无请求文字
    private RecyclerView mMemberRv;
    private RecyclerViewAdapter mDefaultRequestMemberAdapter;
    private HeaderAndFooterRecyclerViewAdapter mRequestMemberAdapter;

    private List<BaseRecyclerSource> mTextSourceList;
    private List<BaseRecyclerSource> mRequestMemberList;

    private LinearLayoutManager mLayoutManager;

    /**
     * Each adapter is given the same list instance that later code changes in place, so adding or
     * removing items only needs a notify call, never a new adapter. Only the request-member
     * adapter gets an item interface, which turns row clicks into invite or disconnect calls.
     */
    public TecentLiveBottomGroup(TecentLiveActivtiy activtiy, TecentLiveViewHolder liveViewHolder, XVideoGroup callGroup) {
        mActivity = activtiy;
        mLiveViewHolder = liveViewHolder;
        mCallGroup = callGroup;
        mMaster = Me.get().isCurrentMe(mCallGroup.creatorUid);
        mMsgBigMode = mMaster;
        mTextSourceList = new ArrayList<>();
        mRequestMemberList = new ArrayList<>();

        mDefaultMsgAdapter = new RecyclerViewAdapter(mActivity, null);
        mDefaultMsgAdapter.setListResource(mTextSourceList);
        mMsgAdapter = new HeaderAndFooterRecyclerViewAdapter(mDefaultMsgAdapter);

        mDefaultRequestMemberAdapter = new RecyclerViewAdapter(mActivity, mLiveMemberInterface);
        mDefaultRequestMemberAdapter.setListResource(mRequestMemberList);
        mRequestMemberAdapter = new HeaderAndFooterRecyclerViewAdapter(mDefaultRequestMemberAdapter);

        mLayoutManager = new LinearLayoutManager(mActivity);
        // Stacking from the end makes a short chat sit at the bottom, next to the input bar.
        mLayoutManager.setStackFromEnd(true);
        mImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        RV_BIG_HEIGHT = AndroidUtils.Screen.getDisplay()[1] / 2 - 100;
        RV_SMALL_HEIGHT = AndroidUtils.Screen.getDisplay()[1] / 3 - 50;
    }

    /**
     * Order matters: onInputShow(false) runs last because it reads the edit groups from
     * initInputGroup and the arrow from initDiscussGroup.
     */
    protected void findAndInitView() {
        //找到最底部的控件
        mBottomGroupContainer = mActivity.findViewById(R.id.live_bottom_group_container);
        mBottomViewGroup = mActivity.findViewById(R.id.live_bottom_group);
        initDiscussGroup();
        initMemberGroup();
        initInputGroup();
        onInputShow(false);
    }

    private void initDiscussGroup() {
        mDiscussGroup = mActivity.findViewById(R.id.live_discuss_grouprl);
        mArrowBtn = (ImageView) mActivity.findViewById(R.id.live_bottom_btn_arrow);
        // The arrow stays hidden until the list is first scrolled, and after that it is also
        // hidden while the guest's keyboard is open.
        mArrowBtn.setVisibility(View.INVISIBLE);
        mArrowBtn.setOnClickListener(this);
        //聊天区域
        mMsgRv = (RecyclerView) mActivity.findViewById(R.id.live_discuss_rv);
        mMsgRv.setLayoutManager(mLayoutManager);
        mMsgRv.setAdapter(mMsgAdapter);
        mMsgRv.addOnScrollListener(mScrollListener);
        // The host's chat stays hidden until startLiveView makes it visible.
        mMsgRv.setVisibility(mMaster ? View.GONE : View.VISIBLE);
        // Runs before layout, so the animation starts from the list's current height (likely 0 at
        // this point) and grows to the target for the initial mode.
        changeDiscussHeight(mMsgBigMode);
    }

    private void initMemberGroup() {
        mMemberRv = (RecyclerView) mActivity.findViewById(R.id.live_member_rv);
        mMemberRv.setLayoutManager(new LinearLayoutManager(mActivity));
        mMemberRv.setAdapter(mRequestMemberAdapter);
        mNoRequestView = mActivity.findViewById(R.id.no_content_ll);
        mMemberGroup = mActivity.findViewById(R.id.live_member_grouprl);
        // Only showMemberGroup on the host side makes this panel visible.
        mMemberGroup.setVisibility(View.GONE);
        View requestMemberClose = mActivity.findViewById(R.id.live_member_list_close);
        requestMemberClose.setOnClickListener(this);
    }

    protected View getMemberGroup() {
        return mMemberGroup;
    }

    private void initInputGroup() {
        // Host gets camera and share buttons; guests get like, send, edit tip and request-video
        // buttons.
        if (mMaster) {
            mActivity.findViewById(R.id.live_input_group_master).setVisibility(View.VISIBLE);
            mActivity.findViewById(R.id.live_input_group_guest).setVisibility(View.GONE);
            View switchCameraBtn = mActivity.findViewById(R.id.live_bottom_btn_camera);
            switchCameraBtn.setOnClickListener(this);
            mShareIm = (ImageView) mActivity.findViewById(R.id.live_bottom_btn_share);
            mShareIm.setOnClickListener(this);
            mShareIm.setVisibility(View.INVISIBLE);
        } else {
            mActivity.findViewById(R.id.live_input_group_guest).setVisibility(View.VISIBLE);
            mActivity.findViewById(R.id.live_input_group_master).setVisibility(View.GONE);
            View zanBtn = mActivity.findViewById(R.id.live_bottom_btn_zan);
            zanBtn.setOnClickListener(this);
            View sendBtn = mActivity.findViewById(R.id.live_bottom_btn_send);
            sendBtn.setOnClickListener(this);
            View editText = mActivity.findViewById(R.id.live_bottom_edit_tip);
            editText.setOnClickListener(this);
            mRequestLoadingView = (RoundLoadingView) mActivity.findViewById(R.id.live_bottom_btn_request_loading);
            mRequestIm = (ImageView) mActivity.findViewById(R.id.live_bottom_btn_request);
            mRequestIm.setOnClickListener(this);
            mEditOnViewGroup = mActivity.findViewById(R.id.live_input_group_guest_immon);
            mEditOffViewGroup = mActivity.findViewById(R.id.live_input_group_guest_immoff);
            mEditText = (ChatEditText) mActivity.findViewById(R.id.live_bottom_edit_input);
        }
    }

    /**
     * show true keeps the share button hidden and skips the tip; show false reveals the share
     * button and may queue the tip.
     */
    protected void startLiveView(boolean show) {
        mMsgRv.setVisibility(View.VISIBLE);
        if (show) {
            mShareIm.setVisibility(View.INVISIBLE);
        } else {
            mShareIm.setVisibility(View.VISIBLE);
        }
        // The share tip is queued through MSG_SHOW_SHARE_TIP_WINDOW after 500 ms while the stored tip count is
        // below 3. The count rises each time the tip popup is dismissed, so the tip appears at
        // most about three times.
        if (AppPrefs.getLiveShareTip() < 3 && mMaster && !show) {
            mLiveViewHolder.getUIHandler().sendEmptyMessageDelayed(TecentLiveViewHolder.MSG_SHOW_SHARE_TIP_WINDOW, 500);
        }
    }

    /**
     * Moves the bar by a relative delta, so repeated calls add up, e.g. during a drag; the
     * container is redrawn so the shifted child is painted.
     */
    protected void tranViewDisX(float dis) {
        mBottomViewGroup.setX(mBottomViewGroup.getX() + dis);
        mBottomGroupContainer.invalidate();
    }

    protected void tranRightOut() {
        tranTopViewTo(false);
    }

    protected void tranLeftIn() {
        tranTopViewTo(true);
    }

    /**
     * Animates x over 250 ms from where the bar is now to 0 (left) or to the display width from
     * getDisplay()[0], which puts it off the right edge. The keyboard is hidden in both
     * directions.
     */
    private void tranTopViewTo(boolean left) {
        int targetPos = 0;
        if (!left) {
            targetPos = AndroidUtils.Screen.getDisplay()[0];
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) mBottomViewGroup.getX(), targetPos);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBottomViewGroup.setX((Integer) animation.getAnimatedValue());
                mBottomGroupContainer.invalidate();
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
        ActivityUtils.hideInputManager(mActivity);
    }

    /**
     * Only guests have a loading view; cancelling it stops its timer when the screen goes away.
     */
    protected void onDestroyView() {
        if (mRequestLoadingView != null) {
            mRequestLoadingView.cancelLoading();
        }
    }

    /**
     * 显示分享帮助
     */
    protected void initSharePopWindow() {
        // A new popup is created on every call. Its dismiss listener raises the stored count that
        // startLiveView checks, and that is what limits how often the tip appears.
        mPopUpWindow = new StatusPopUpWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.adminlocation_popupwindow_anim, R.layout.dialog_live_share_tip, R.id.layout_share_tip);
        mPopUpWindow.setFocusable(false);
        mPopUpWindow.setOutsideTouchable(true);
        mPopUpWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        mPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                AppPrefs.setLiveShareTip(AppPrefs.getLiveShareTip() + 1);
            }
        });
        if (!mPopUpWindow.isShowing()) {
            // The negative y offset moves the popup above the share button instead of below it:
            // with a 120 px popup and a 48 px button the offset is -168.
            mPopUpWindow.showAsDropDown(mShareIm, 0, (0 - getViewMeasureHeight(mPopUpWindow.getContentView()) - mActivity.getResources().getDimensionPixelSize(R.dimen.live_bottom_btn_size)));
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the content's natural height before the window is
     * attached; a null view gives 0.
     */
    private int getViewMeasureHeight(View view) {
        int viewHeight = 0;
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewHeight = view.getMeasuredHeight();
        }
        return viewHeight;
    }

    /**
     * Animates the layout height over 250 ms from the current height, so a second toggle during an
     * animation starts from the height it has reached. The icon shows a down arrow when the list
     * is big and an up arrow when it is small.
     */
    private void changeDiscussHeight(boolean big) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mMsgRv.getHeight(), big ? RV_BIG_HEIGHT : RV_SMALL_HEIGHT);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMsgRv.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                mMsgRv.setLayoutParams(lp);
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
        mArrowBtn.setImageResource(big ? R.drawable.live_discuss_arrow_down : R.drawable.live_discuss_arrow_up);
    }

    protected void onInputShow(boolean show) {
        // The host has no text input, so this does nothing for the host.
        if (!mMaster) {
            mInputDialogShowMode = show;
            if (mInputDialogShowMode) {
                //输入框显示
                mEditOnViewGroup.setVisibility(View.VISIBLE);
                mEditOffViewGroup.setVisibility(View.INVISIBLE);
                mArrowBtn.setVisibility(View.INVISIBLE);
            } else {
                mEditOnViewGroup.setVisibility(View.INVISIBLE);
                mEditOffViewGroup.setVisibility(View.VISIBLE);
                // When the keyboard closes, the arrow comes back only if the list has already been
                // scrolled (mArrowShowMode).
                mArrowBtn.setVisibility(mArrowShowMode ? View.VISIBLE : View.INVISIBLE);
            }
            mMsgRv.scrollToPosition(mTextSourceList.size() - 1);
        }
    }

    /**
     * A null message is ignored. The new line is always added to the adapter, but the list scrolls
     * to it only when it is idle and more than 3000 ms have passed since the last scroll stopped.
     * For example, a stop at 10000 ms and a message at 12000 ms gives 2000, so the reader keeps
     * their place.
     */
    protected void onLiveTextMsg(LiveTextMsg msg) {
        if (msg != null) {
            mTextSourceList.add(new LiveMsgItemSource(msg));
            if (mMsgRv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && System.currentTimeMillis() - mLastScrollTime > 3000) {
                mMsgAdapter.notifyItemInserted(mTextSourceList.size());
                mMsgRv.scrollToPosition(mTextSourceList.size() - 1);
            } else {
                mMsgAdapter.notifyItemInserted(mTextSourceList.size());
            }
        }
    }

    /**
     * Closing the member panel comes before hiding the keyboard. Returning false lets the activity
     * handle back itself.
     */
    protected boolean handleBackPress() {
        if (mMemberGroup.getVisibility() == View.VISIBLE) {
            showMemberGroup(false);
            return true;
        }
        if (mInputDialogShowMode) {
            ActivityUtils.hideInputManager(mActivity);
            return true;
        }
        return false;
    }

    protected void onPersonJoin(VvoipPerson person) {
        // A join is announced as a chat line; there is no matching line on leave.
        onLiveTextMsg(new LiveTextMsg(1, person.account, person.personDetail.name, AndroidUtils.s(R.string.live_xx_join, person.personDetail.name)));
    }

    protected void onPersonLeave(VvoipPerson person) {
        // A leaving person is only removed from the request list, so that the panel drops them.
        removeOldPerson(person.account);
    }

    /**
     * 打开/关闭视频
     *
     * @param show true，打开/false 关闭视频
     * @param who  用户信息
     */
    protected void onVideoDataStatus(boolean show, VvoipPerson who) {
        // Video on/off for anyone but the creator is announced by name. The creator turning video
        // off is instead announced to guests as the host leaving, and the host sees nothing for
        // their own change.
        if (!who.account.equals(mCallGroup.creatorUid)) {
            String msg = show ? AndroidUtils.s(R.string.live_xx_video_join, who.personDetail.name)
                    : AndroidUtils.s(R.string.live_xx_video_leave, who.personDetail.name);
            onLiveTextMsg(new LiveTextMsg(1, who.account, who.personDetail.name, msg));
        }

        if (!mMaster && !show && who.account.equals(mCallGroup.creatorUid)) {
            onLiveTextMsg(new LiveTextMsg(2, who.account, "", AndroidUtils.s(R.string.live_caster_leave)));
        }
    }

    /**
     * 改变参会人状态(观众端和主播端分开)
     *
     * @param status  状态
     * @param account 人员账号
     */
    protected void changeRequestStatus(LiveVideoStatus status, String account) {
        // A guest only reacts to their own status: the request button is disabled while connected,
        // and the request spinner stops once connected or rejected. The host moves the person's
        // entry to fit the new status.
        if (!mMaster) {
            //如果是自己的变化
            if (Me.get().isCurrentMe(account)) {
                mRequestIm.setEnabled(LiveVideoStatus.STATUS_VIDEO_CONNECTED != status);
                if (LiveVideoStatus.STATUS_VIDEO_CONNECTED == status
                        || LiveVideoStatus.STATUS_VIDEO_REJECT == status) {
                    mRequestLoadingView.cancelLoading();
                }
            }
        } else {
            LivePersonItemSource oldItemSource = removeOldPerson(account);
            // Accounts not already in the list are ignored, so a status can't add a person; only
            // onRecieveGuestRequest adds entries.
            if (oldItemSource != null) {
                oldItemSource.setLiveStatus(status);
                int addIndex = getItemAddIndex(status);
                // CLOSED and REJECT map to -1, so the entry removed above stays removed.
                if (addIndex >= 0) {
                    mRequestMemberList.add(addIndex, oldItemSource);
                }
                // While the panel is hidden only the list changes; showMemberGroup(true) refreshes
                // the adapter when it opens.
                if (mMemberGroup.getVisibility() == View.VISIBLE) {
                    mRequestMemberAdapter.notifyDataSetChanged();
                    mNoRequestView.setVisibility(mRequestMemberList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * 接收到观众的视频请求
     */
    protected void onRecieveGuestRequest(VvoipPerson person) {
        // Removing first keeps one entry per account even when the same guest asks again.
        removeOldPerson(person.account);
        mRequestMemberList.add(getItemAddIndex(LiveVideoStatus.STATUS_VIDEO_REQUEST), new LivePersonItemSource(person));
        if (mMemberGroup.getVisibility() == View.VISIBLE) {
            mRequestMemberAdapter.notifyDataSetChanged();
            mNoRequestView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取观众视频数量
     */
    protected int getGuestVideoSize() {
        // Counts the CONNECTED or CONNECTING entries at the front of the list and stops at the
        // first other status. getItemAddIndex puts such entries at index 0, so they gather at the
        // front; [CONNECTED, CONNECTING, REQUEST, CONNECTED] gives 2.
        int size = 0;
        for (BaseRecyclerSource itemSource : mRequestMemberList) {
            if (LiveVideoStatus.STATUS_VIDEO_CONNECTED != ((LivePersonItemSource) itemSource).getLiveStatus()
                    && LiveVideoStatus.STATUS_VIDEO_CONNECTING != ((LivePersonItemSource) itemSource).getLiveStatus()) {
                break;
            }
            size++;
        }
        return size;
    }

    /**
     * The account match ignores case, and only the first match is removed. oldItemSource is reset
     * to null on each miss, so the method returns the removed item or null.
     */
    private LivePersonItemSource removeOldPerson(String account) {
        LivePersonItemSource oldItemSource = null;
        Iterator<BaseRecyclerSource> it = mRequestMemberList.iterator();
        while (it.hasNext()) {
            oldItemSource = (LivePersonItemSource) it.next();
            if (oldItemSource.getPerson().account.equalsIgnoreCase(account)) {
                it.remove();
                break;
            }
            oldItemSource = null;
        }
        return oldItemSource;
    }

    /**
     * Connected and connecting entries go to the front. A new request goes in front of the first
     * existing request, or at the end if there is none: [CONNECTED, REQUEST] gives 1, and
     * [CONNECTED] gives 1 as well. Any other status gives 0.
     */
    private int getItemAddIndex(LiveVideoStatus status) {
        int addIndex = 0;
        switch (status) {
            case STATUS_VIDEO_CLOSED:
            case STATUS_VIDEO_REJECT:
                addIndex = -1;
                break;
            case STATUS_VIDEO_CONNECTED:
            case STATUS_VIDEO_CONNECTING:
                addIndex = 0;
                break;
            case STATUS_VIDEO_REQUEST:
                // 插到第一个请求项的位置，没有则放到末尾
                for (addIndex = 0; addIndex < mRequestMemberList.size(); addIndex++) {
                    LivePersonItemSource itemSource = (LivePersonItemSource) mRequestMemberList.get(addIndex);
                    if (LiveVideoStatus.STATUS_VIDEO_REQUEST == itemSource.getLiveStatus()) {
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return addIndex;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the ids of both the host and the guest button sets; only views wired
        // in initInputGroup can arrive here.
        switch (v.getId()) {
            case R.id.live_bottom_btn_arrow:
                mMsgBigMode = !mMsgBigMode;
                changeDiscussHeight(mMsgBigMode);
                break;
            case R.id.live_bottom_btn_camera:
                mLiveViewHolder.switchCamera();
                break;
            case R.id.live_bottom_btn_share:
                mLiveViewHolder.shareLive();
                break;
            case R.id.live_bottom_btn_send:
                sendTextMsg(mEditText.getText().toString());
                break;
            case R.id.live_bottom_edit_tip:
                // The edit field is focused first so that the keyboard, once toggled, types into
                // it.
                mEditText.requestFocus();
                mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.live_bottom_btn_zan:
                mLiveViewHolder.sendZanMsg(getZanMsg());
                break;
            case R.id.live_bottom_btn_request:
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.live_request_video_tip);
                // The spinner runs for up to 60000 ms unless changeRequestStatus cancels it on a
                // connected or rejected status.
                mRequestLoadingView.startLoading(60 * 1000);
                mLiveViewHolder.sendRequestVideo();
                break;
            case R.id.live_member_list_close:
                showMemberGroup(false);
                break;
            default:
                break;
        }
    }

    private String getZanMsg() {
        String msg = "";
        // Picks one of ten strings from the last decimal digit of the current time, e.g. 1234567
        // ms gives 7 and msg7; default only catches a negative remainder, which needs a clock set
        // before 1970.
        switch ((int) (System.currentTimeMillis() % 10)) {
            case 0:
                msg = AndroidUtils.s(R.string.live_zan_msg0);
                break;
            case 1:
                msg = AndroidUtils.s(R.string.live_zan_msg1);
                break;
            case 2:
                msg = AndroidUtils.s(R.string.live_zan_msg2);
                break;
            case 3:
                msg = AndroidUtils.s(R.string.live_zan_msg3);
                break;
            case 4:
                msg = AndroidUtils.s(R.string.live_zan_msg4);
                break;
            case 5:
                msg = AndroidUtils.s(R.string.live_zan_msg5);
                break;
            case 6:
                msg = AndroidUtils.s(R.string.live_zan_msg6);
                break;
            case 7:
                msg = AndroidUtils.s(R.string.live_zan_msg7);
                break;
            case 8:
                msg = AndroidUtils.s(R.string.live_zan_msg8);
                break;
            case 9:
                msg = AndroidUtils.s(R.string.live_zan_msg9);
                break;
            default:
                msg = AndroidUtils.s(R.string.live_zan_msg9);
                break;
        }
        return msg;
    }

    /**
     * Only the host has this panel. Opening it recomputes the empty-state view and refreshes the
     * adapter, because updates made while it was hidden did not notify. The discussion area is
     * hidden while the panel is open.
     */
    protected void showMemberGroup(boolean show) {
        if (mMaster) {
            if (show) {
                mNoRequestView.setVisibility(mRequestMemberList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                mMemberGroup.setVisibility(View.VISIBLE);
                mMemberGroup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.bottom_to_top_in));
                mDiscussGroup.setVisibility(View.INVISIBLE);
                mRequestMemberAdapter.notifyDataSetChanged();
            } else {
                mMemberGroup.setVisibility(View.GONE);
                mMemberGroup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.bottom_to_top_out));
                mDiscussGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发送文字消息
     */
    private void sendTextMsg(String msg) {
        // Empty input shows a toast; the field is cleared only after the text has been handed to
        // the view holder.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.status_notnull);
        } else {
            mLiveViewHolder.sendTextMsg(msg);
            mEditText.setText("");
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //滑动了，就切换到atop模式
            if (recyclerView.computeVerticalScrollOffset() > 0) {
                if (!mArrowShowMode) {
                    mArrowShowMode = true;
                    mArrowBtn.setVisibility(mInputDialogShowMode ? View.INVISIBLE : View.VISIBLE);
                }
                mLayoutManager.setStackFromEnd(false);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Recording when scrolling stops lets onLiveTextMsg hold off auto-scroll for 3000 ms
            // after the user has browsed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mLastScrollTime = System.currentTimeMillis();
            }
        }
    };

    public void showNetWorkError(boolean show) {
        // Created once and reused. It ignores outside touches, so it stays up until
        // showNetWorkError(false) dismisses it. It is shown centred 150 px above the bottom of the
        // window.
        if (mNetWorkWindow == null) {
            mNetWorkWindow = new StatusPopUpWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, R.layout.dialog_live_net_tip, 0);
            mNetWorkWindow.setFocusable(false);
            mNetWorkWindow.setOutsideTouchable(false);
            mNetWorkWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        }
        if (show) {
            if (!mNetWorkWindow.isShowing()) {
                mNetWorkWindow.showAtLocation(mBottomViewGroup, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150);
            }
        } else {
            mNetWorkWindow.dismiss();
        }
    }

    /**
     * position is used directly as an index into mRequestMemberList. A pending request invites the
     * guest, a connected guest is disconnected, and other statuses such as CONNECTING are ignored.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mLiveMemberInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View v, int position) {
            LivePersonItemSource itemSource = (LivePersonItemSource) mRequestMemberList.get(position);
            String account = itemSource.getPerson().account;
            if (LiveVideoStatus.STATUS_VIDEO_REQUEST == itemSource.getLiveStatus()) {
                mLiveViewHolder.sendInviteVideo(account);
            } else if (LiveVideoStatus.STATUS_VIDEO_CONNECTED == itemSource.getLiveStatus()) {
                mLiveViewHolder.disconnectVideo(itemSource.getPerson().account);
            }
        }
    };

}
