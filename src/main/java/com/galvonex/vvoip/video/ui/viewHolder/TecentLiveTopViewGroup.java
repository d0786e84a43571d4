/*
 * Runs the top strip of the live screen: the title bar, the guest count and the banner for a
 * guest's video request. The creator sees a timer and member count once startLiveView runs. Other
 * users see the title, creator avatar and count, with a MSG_HIDE_GUEST_TITLE message posted 3 s
 * after each show and toggling through handleGuestTitle. Banner and title timeouts are messages on
 * the TecentLiveViewHolder's UI handler that this class cancels and reposts, and clicks go back to
 * that holder for sharing, quitting, inviting or listing members. findAndInitView must run first,
 * because the other methods use the views it looks up.
 */
package com.galvonex.vvoip.video.ui.viewHolder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.util.Utils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.ui.TecentLiveActivtiy;
import com.galvonex.vvoip.video.view.LiveTitleBar;

public class TecentLiveTopViewGroup implements View.OnClickListener {
    private TecentLiveActivtiy mActivity;
    private TecentLiveViewHolder mLiveViewHolder;
    private XVideoGroup mCallGroup;
    private boolean mMaster;
    /**
     * The last guest request received; a click on live_connect_tv sends the video invite to this
     * person's account.
     */
    private VvoipPerson mCurrentRequestPerson;

    //controlView
    private LiveTitleBar mLiveTitleBar;
    private TextView mGuestNumberTv, mGuestRequestTv;
    private LinearLayout mGuestNumberGroup;
    /**
     * mTopViewGroup is the part that slides sideways, and mTopGroupContainer is redrawn after each
     * move.
     */
    private View mRequestGroup, mRequestCheckIm, mTopViewGroup, mTopGroupContainer;
    /**
     * Starts as true, so initTitleView shows the title to guests at once.
     */
    private boolean mTitleShow = true;
    /**
     * Slide the guest count up by the offset from getTranYOffset and back down again; both keep
     * their end position after they finish.
     */
    private TranslateAnimation mTranUp, mTranDown;

    public TecentLiveTopViewGroup(TecentLiveActivtiy activtiy, TecentLiveViewHolder viewHolder, XVideoGroup callGroup) {
        mActivity = activtiy;
        mLiveViewHolder = viewHolder;
        mCallGroup = callGroup;
        mMaster = Me.get().isCurrentMe(mCallGroup.creatorUid);
    }

    protected void findAndInitView() {
        mTopGroupContainer = mActivity.findViewById(R.id.live_top_group_container);
        mTopViewGroup = mActivity.findViewById(R.id.live_top_group);
        mRequestGroup = mActivity.findViewById(R.id.live_request_ll);
        // The banner and the request-check button start INVISIBLE; the button appears in
        // startLiveView and the banner when a request arrives.
        mRequestGroup.setVisibility(View.INVISIBLE);
        mRequestCheckIm = mActivity.findViewById(R.id.live_bottom_btn_check_request);
        mRequestCheckIm.setVisibility(View.INVISIBLE);
        mRequestCheckIm.setOnClickListener(this);
        mActivity.findViewById(R.id.live_connect_tv).setOnClickListener(this);
        mGuestRequestTv = (TextView) mActivity.findViewById(R.id.live_guest_request_name_tv);
        mGuestNumberGroup = (LinearLayout) mActivity.findViewById(R.id.live_guest_member_ll);
        mGuestNumberTv = (TextView) mActivity.findViewById(R.id.live_top_guest_number);

        // Runs last because getTranYOffset measures mGuestNumberGroup, which is looked up just
        // above.
        initTitleView();
    }

    /**
     * Stops the timer started in startLiveView.
     */
    protected void onDestroyView() {
        mLiveTitleBar.tvTimer.stopRecordTime();
    }

    protected void startLiveView() {

        mLiveTitleBar.masterTitleGroup.setVisibility(View.VISIBLE);
        // 开始计时
        mLiveTitleBar.tvTimer.startRecordTime(0);
        // For the creator the count starts at 1 and then follows onRoomMemberChange.
        mLiveTitleBar.tvNumberLeft.setText("1");
        mRequestCheckIm.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a relative x to the current position, unlike tranTopViewTo, which animates to a fixed
     * end position.
     */
    protected void tranViewDisX(float x) {
        mTopViewGroup.setX(mTopViewGroup.getX() + x);
        mTopGroupContainer.invalidate();
    }

    protected void tranRightOut() {
        tranTopViewTo(false);
    }

    protected void tranLeftIn() {
        tranTopViewTo(true);
    }

    /**
     * Animates X over 250 ms from the current position to 0 when isLeft is true, otherwise to the
     * first value of AndroidUtils.Screen.getDisplay(). The container is invalidated on every frame
     * so the moved group is redrawn.
     */
    private void tranTopViewTo(boolean isLeft) {
        int startX = (int) mTopViewGroup.getX();
        int endX = isLeft ? 0 : AndroidUtils.Screen.getDisplay()[0];
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startX, endX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tranX = (int) animation.getAnimatedValue();
                mTopViewGroup.setX(tranX);
                mTopGroupContainer.invalidate();
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    /**
     * The offset is the group's height, plus half of the action-bar height left over, plus 6 dp.
     * Example: an action bar of 168 px and a measured height of 60 px give a margin of 54, so the
     * offset is 60 + 54 + 18 (6 dp at density 3) = 132 px. Without an actionBarSize attribute, 150
     * px is used.
     */
    private int getTranYOffset(Context context) {
        int tranOffset;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());

            // Measured with unspecified specs, so the group reports its natural height even before
            // layout.
            mGuestNumberGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = mGuestNumberGroup.getMeasuredHeight();

            int margin = (actionBarHeight - height) / 2;
            tranOffset = height + margin + Utils.dip2px(context, 6);
        } else {
            tranOffset = 150;
        }
        return tranOffset;
    }

    private void initTitleView() {
        int tranOffset = getTranYOffset(mActivity);
        mTranDown = new TranslateAnimation(0, 0, -1 * tranOffset, 0);
        mTranDown.setDuration(250);
        mTranDown.setFillAfter(true);
        mTranUp = new TranslateAnimation(0, 0, 0, -1 * tranOffset);
        mTranUp.setDuration(250);
        mTranUp.setFillAfter(true);
        mLiveTitleBar = (LiveTitleBar) mActivity.findViewById(R.id.live_titlebar);
        mLiveTitleBar.tvCloseRight.setOnClickListener(this);
        mLiveTitleBar.tvShareRight.setOnClickListener(this);
        // If installing the title bar as the action bar fails, the error is printed and setup
        // continues.
        try {
            mActivity.setSupportActionBar(mLiveTitleBar);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The creator starts with both title groups, the share button and the guest count hidden.
        // Guests get the title group, the group title and the guest count, and they see the share
        // button only when privacy is 0.
        if (mMaster) {
            mLiveTitleBar.setSystemStatusBg(mActivity);
            mLiveTitleBar.guestTitleGroup.setVisibility(View.GONE);
            mLiveTitleBar.masterTitleGroup.setVisibility(View.GONE);
            mLiveTitleBar.tvShareRight.setVisibility(View.GONE);
            mGuestNumberGroup.setVisibility(View.GONE);
        } else {
            mLiveTitleBar.guestTitleGroup.setVisibility(View.VISIBLE);
            mLiveTitleBar.masterTitleGroup.setVisibility(View.GONE);
            mLiveTitleBar.tvShareRight.setVisibility(mCallGroup.privacy == 0 ? View.VISIBLE : View.GONE);
            mLiveTitleBar.setGuestTitleBgColor(R.color.live_text_bg);
            mLiveTitleBar.tvTopTitle.setText(mCallGroup.title);
            mGuestNumberGroup.setVisibility(View.VISIBLE);
        }
        // For guests this shows the title and posts the first hide message; for the creator it
        // does nothing.
        showGuestTitle(mTitleShow);
    }


    protected void handleGuestTitle() {
        // Toggles only for guests, and only while the top group is visible.
        if (!mMaster && mTopViewGroup.getVisibility() == View.VISIBLE) {
            mTitleShow = !mTitleShow;
            showGuestTitle(mTitleShow);
        }
    }

    protected void showGuestTitle(boolean show) {
        if (!mMaster) {
            mTitleShow = show;
            // Any pending MSG_HIDE_GUEST_TITLE is dropped first, so only the latest show schedules its 3-second
            // message and a hide cancels it.
            mLiveViewHolder.getUIHandler().removeMessages(TecentLiveViewHolder.MSG_HIDE_GUEST_TITLE);
            // Showing slides the guest count down with mTranDown and hiding slides it up with
            // mTranUp, so the count moves with the title.
            if (mTitleShow) {
                mLiveTitleBar.guestTitleGroup.setVisibility(View.VISIBLE);
                mLiveViewHolder.getUIHandler().sendEmptyMessageDelayed(TecentLiveViewHolder.MSG_HIDE_GUEST_TITLE, 3000L);
                mLiveTitleBar.guestTitleGroup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.top_to_bottom_in));
                mGuestNumberGroup.startAnimation(mTranDown);
            } else {
                mLiveTitleBar.guestTitleGroup.setVisibility(View.GONE);
                mLiveTitleBar.guestTitleGroup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.top_to_bottom_out));
                mGuestNumberGroup.startAnimation(mTranUp);
            }
        }
    }

    /**
     * The creator sees the count in the title bar, and guests see it in the separate count view.
     */
    protected void onRoomMemberChange(int memberSize) {
        if (mMaster) {
            mLiveTitleBar.tvNumberLeft.setText(String.valueOf(memberSize));
        } else {
            mGuestNumberTv.setText(String.valueOf(memberSize));
        }
    }

    /**
     * Only guests show the creator; the avatar is requested at 180 and drawn as a circle.
     */
    protected void onCreatorGet(VvoipPerson person) {
        if (!mMaster) {
            mLiveTitleBar.tvNameLeft.setText(person.personDetail.name);
            String url = ImageLoaderUtils.getResizeUrl(((PersonDetail) person.personDetail).photoUrl, 180);
            ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), url, mLiveTitleBar.imLeftAvatar);
        }
    }

    /**
     * A new request replaces the stored person and restarts the banner's 5-second timeout.
     */
    protected void onRecieveGuestRequest(VvoipPerson request) {
        mGuestRequestTv.setText(request.personDetail.name);
        mCurrentRequestPerson = request;
        showRequestGroup(true);
    }

    protected void showRequestGroup(boolean show) {
        // Each show restarts the 5-second MSG_HIDE_GUEST_REQUEST message, and hiding cancels it.
        mLiveViewHolder.getUIHandler().removeMessages(TecentLiveViewHolder.MSG_HIDE_GUEST_REQUEST);
        if (show) {
            mLiveViewHolder.getUIHandler().sendEmptyMessageDelayed(TecentLiveViewHolder.MSG_HIDE_GUEST_REQUEST, 5000L);
            mRequestGroup.setVisibility(View.VISIBLE);
            mRequestGroup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.in_from_left_fade));
        } else {
            mRequestGroup.setVisibility(View.INVISIBLE);
            mRequestGroup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.out_to_left_fade));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_share_right:
                mLiveViewHolder.shareLive();
                break;
            case R.id.tv_close_right:
                mLiveViewHolder.quitLive();
                break;
            // The banner is hidden before anything is sent, and if no request has arrived yet,
            // nothing is sent.
            case R.id.live_connect_tv:
                showRequestGroup(false);
                if (mCurrentRequestPerson != null) {
                    mLiveViewHolder.sendInviteVideo(mCurrentRequestPerson.account);
                }
                break;
            case R.id.live_bottom_btn_check_request:
                // Opens the member list through the holder.
                mLiveViewHolder.showMemberGroup(true);
                break;
        }
    }
}
