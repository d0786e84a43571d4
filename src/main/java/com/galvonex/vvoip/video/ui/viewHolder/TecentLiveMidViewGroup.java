/*
 * Drives the middle area of the live screen: the creator's setup panel (title, public or private
 * mode, start or invite button) and three mask slots that cover guests whose video link is still
 * being set up. The owning TecentLiveViewHolder feeds video and status events into
 * onVideoDataStatus and showGuestMaskView, and button presses go back to it through
 * gotoInvitePerson and inviteLive. mGuestVideoList holds the accounts already sending video and
 * decides which slot a new invite may use. mMessageMap pairs each pending invite with its timeout
 * message on the holder's UI handler. findAndInitView must run before the other methods, because
 * they rely on the views it looks up.
 */
package com.galvonex.vvoip.video.ui.viewHolder;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.video.bean.LiveMaskView;
import com.galvonex.vvoip.video.bean.LiveMaskView.MaskMode;
import com.galvonex.vvoip.video.bean.LiveVideoStatus;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.ui.TecentLiveActivtiy;
import com.galvonex.vvoip.video.view.AvFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TecentLiveMidViewGroup implements View.OnClickListener {
    private TecentLiveActivtiy mActivity;
    private TecentLiveViewHolder mLiveViewHolder;
    private XVideoGroup mCallGroup;
    /**
     * Filled by findAndInitAvView, where index i holds the view live_invite_view(i+1).
     */
    private ArrayList<LiveMaskView> mLiveMaskViewList = new ArrayList<>();
    /**
     * Accounts other than the creator that are currently sending video, with no duplicates; its
     * size is the number of leading mask slots that are skipped.
     */
    private ArrayList<String> mGuestVideoList = new ArrayList<>();
    /**
     * Latest MSG_INVITE_TIME_OUT message per account, kept so that a newer status can cancel
     * exactly that message.
     */
    private HashMap<String, Message> mMessageMap = new HashMap<>();

    private boolean mMaster;
    private View mInviteGroup;
    private EditText mTitleEdit;
    private TextView mLivePrivateTv;
    private TextView mInviteStartTv, mLivePrivateTipTv;
    private boolean mLivePrivate;

    public TecentLiveMidViewGroup(TecentLiveActivtiy activtiy, TecentLiveViewHolder liveViewHolder, XVideoGroup callGroup, boolean livePrivate) {
        mActivity = activtiy;
        mLiveViewHolder = liveViewHolder;
        mCallGroup = callGroup;
        // True when the current user created the group; only then are the setup panel and the mask
        // slots managed.
        mMaster = Me.get().isCurrentMe(mCallGroup.creatorUid);
        mLivePrivate = livePrivate;
    }

    public void findAndInitView(AvFrameLayout.OnResizeListener resizeListener) {
        AvFrameLayout videoFrameView = (AvFrameLayout) mActivity.findViewById(R.id.av_frameLayout);
        videoFrameView.setResizeListener(resizeListener);
        findAndInitAvView();
        findInviteView();
    }

    private void findInviteView() {
        mInviteGroup = mActivity.findViewById(R.id.live_init_ll);
        // The edit field, mode toggle and start button are looked up only for the creator, so
        // getLiveTitle and their click paths assume mMaster is true.
        if (mMaster) {
            mTitleEdit = (EditText) mActivity.findViewById(R.id.live_title_edit);
            mLivePrivateTv = (TextView) mActivity.findViewById(R.id.live_private_type);
            mLivePrivateTipTv = (TextView) mActivity.findViewById(R.id.live_private_type_tip);
            mLivePrivateTv.setOnClickListener(this);
            mInviteStartTv = (TextView) mActivity.findViewById(R.id.live_invite_start_tv);
            mInviteStartTv.setOnClickListener(this);

            setInviteGroupVisibility(View.VISIBLE);
            initInviteView();
        } else {
            setInviteGroupVisibility(View.GONE);
        }
    }

    /**
     * Sets the mode text, icon, tip and button text from mLivePrivate; it runs at setup and after
     * every toggle.
     */
    private void initInviteView() {
        mLivePrivateTv.setText(mLivePrivate ? R.string.live_private : R.string.live_public);
        mLivePrivateTv.setCompoundDrawables(getDrawable(mLivePrivate ? R.drawable.selector_live_private_btn : R.drawable.selector_live_public_btn),
                null, null, null);
        mLivePrivateTipTv.setText(mLivePrivate ? R.string.live_private_type_tip : R.string.live_public_type_tip);
        mInviteStartTv.setText(mLivePrivate ? R.string.live_invite_person : R.string.live_start_live);
    }

    private void findAndInitAvView() {
        mLiveMaskViewList.add(new LiveMaskView((TextView) mActivity.findViewById(R.id.live_invite_view1)));
        mLiveMaskViewList.add(new LiveMaskView((TextView) mActivity.findViewById(R.id.live_invite_view2)));
        mLiveMaskViewList.add(new LiveMaskView((TextView) mActivity.findViewById(R.id.live_invite_view3)));
    }

    /**
     * The creator's own stream is ignored; a guest is added at most once when shown and removed
     * when hidden, so the list tracks guests who are sending video.
     */
    protected void onVideoDataStatus(boolean show, VvoipPerson person) {
        if (person.account.equals(mCallGroup.creatorUid)) {
            return;
        }

        if (show && !mGuestVideoList.contains(person.account)) {
            mGuestVideoList.add(person.account);
        } else if (!show) {
            mGuestVideoList.remove(person.account);
        }

        if (show && Me.get().isCurrentMe(person.account)) {
            switchGuestVideo();
        }
    }

    private void switchGuestVideo() {
    }

    protected void showGuestMaskView(LiveVideoStatus videoStatus, String account) {
        if (mMaster) {
            if (videoStatus == LiveVideoStatus.STATUS_VIDEO_CONNECTING) {
                // A MSG_INVITE_TIME_OUT message carrying the account fires after 20 s unless a later status for
                // that account cancels it. The message is kept in mMessageMap so it can be found
                // again.
                Message pending = mMessageMap.get(account);
                if (pending != null) {
                    // Passing the stored message's own obj makes removeMessages match it, because
                    // Handler compares that argument by reference.
                    mLiveViewHolder.getUIHandler().removeMessages(TecentLiveViewHolder.MSG_INVITE_TIME_OUT, pending.obj);
                }
                // obtainMessage also records the new message under account, replacing the one just
                // cancelled.
                mLiveViewHolder.getUIHandler().sendMessageDelayed(obtainMessage(TecentLiveViewHolder.MSG_INVITE_TIME_OUT, account), 20000L);
            } else {
                // Any status other than connecting ends the wait, so the entry is dropped and its
                // timeout cancelled.
                Message msg = mMessageMap.remove(account);
                if (msg != null) {
                    mLiveViewHolder.getUIHandler().removeMessages(TecentLiveViewHolder.MSG_INVITE_TIME_OUT, msg.obj);
                }
            }

            switch (videoStatus) {
                case STATUS_VIDEO_CONNECTING:
                    // The search starts after the slots taken by guests already on video; with one
                    // such guest, only slots 1 and 2 are tried. A slot already masked for this
                    // account stops the search, so no account is masked twice. A slot masked for
                    // someone else is passed over, and the first unmasked slot takes the mask and
                    // the account tag. If no slot is free, nothing changes.
                    for (int i = mGuestVideoList.size(); i < mLiveMaskViewList.size(); i++) {
                        if (MaskMode.MODE_MASK == mLiveMaskViewList.get(i).getMaskMode()) {
                            if (account.equals(mLiveMaskViewList.get(i).getTag())) {
                                break;
                            }
                            continue;
                        }

                        mLiveMaskViewList.get(i).setMaskMode(MaskMode.MODE_MASK);
                        mLiveMaskViewList.get(i).setTag(account);
                        break;
                    }
                    break;
                case STATUS_VIDEO_CONNECTED:
                    // Clears the first masked slot in list order, whichever account it is tagged
                    // with.
                    for (LiveMaskView maskView : mLiveMaskViewList) {
                        if (MaskMode.MODE_MASK == maskView.getMaskMode()) {
                            maskView.setMaskMode(MaskMode.MODE_HIDE);
                            break;
                        }
                    }
                    break;
                case STATUS_VIDEO_REJECT:
                    // Scans from the last slot backwards, clears the first masked slot it finds
                    // and shows the live_invite_video_reject toast once.
                    for (int i = mLiveMaskViewList.size() - 1; i >= 0; i--) {
                        if (MaskMode.MODE_MASK == mLiveMaskViewList.get(i).getMaskMode()) {
                            mLiveMaskViewList.get(i).setMaskMode(MaskMode.MODE_HIDE);
                            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.live_invite_video_reject);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the timeout message with what and obj set, and stores it in mMessageMap before it is
     * sent.
     */
    private Message obtainMessage(int code, String account) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = account;
        mMessageMap.put(account, msg);
        return msg;
    }

    private void onMaskViewClick(int index) {
    }

    /**
     * Indexes at or beyond the slot count are ignored.
     */
    protected void hideMaskView(int index) {

        if (index < mLiveMaskViewList.size()) {
            mLiveMaskViewList.get(index).setMaskMode(MaskMode.MODE_HIDE);
        }
    }

    protected void setInviteGroupVisibility(int visibility) {
        mInviteGroup.setVisibility(visibility);
    }

    protected boolean isInviteGroupVisible() {
        return mInviteGroup.getVisibility() == View.VISIBLE;
    }

    protected String getLiveTitle() {
        return mTitleEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_invite_view1:
                onMaskViewClick(0);
                break;
            case R.id.live_invite_view2:
                onMaskViewClick(1);
                break;
            case R.id.live_invite_view3:
                onMaskViewClick(2);
                break;
            // Toggling only flips the flag and redraws; the chosen mode takes effect when the
            // start button is pressed.
            case R.id.live_private_type:
                mLivePrivate = !mLivePrivate;
                initInviteView();
                break;
            case R.id.live_invite_start_tv:
                // An empty title shows a toast and stops. Otherwise the keyboard is hidden,
                // private mode moves on to choosing people, and public mode starts the live with
                // the room id and the typed title.
                if (TextUtils.isEmpty(mTitleEdit.getText().toString())) {
                    ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.live_title_not_empty);
                } else {
                    ActivityUtils.hideInputManager(mActivity);
                    if (mLivePrivate) {
                        mLiveViewHolder.gotoInvitePerson();
                    } else {
                        mLiveViewHolder.inviteLive(mCallGroup.yzjRoomId, mTitleEdit.getText().toString());
                    }
                }
                break;
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * minimum size here; without them the icon would not appear.
     */
    private Drawable getDrawable(int id) {
        Drawable drawable = mActivity.getResources().getDrawable(id);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

}
