/*
 * Manages the participant grid of a voice call screen: a list of item sources is kept in a fixed
 * order (call creator first, then the current user, then the others), handed to a lazily created
 * RecyclerView adapter, and summarised in a "present/total" counter. bindInitView must run first,
 * because notifyDataSetChanged and onParticipantIdsGet write to the views it looks up. Speaker
 * volumes from onVolumeSpeakers are stored on each item, then a short animator walks the visible
 * holders from 0 to 1 so their volume indicators move smoothly. The member button either opens the
 * invite screen or a bottom dialog that sends a message or phone reminder, each at most once per
 * call start time.
 */
package com.galvonex.vvoip.audio.ui.viewholder;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.itemSource.AgoraItemSource;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemView.AgoraItemHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.galvonex.vvoip.audio.api.MediaEvent;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.audio.bean.XCallGroup;
import com.galvonex.vvoip.audio.ui.AgoraVoiceActivity;
import com.galvonex.vvoip.audio.ui.InviteVoiceActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：声呼中间人员列表界面
 */

public class AgoraMidViewGroup implements View.OnClickListener{
    private RecyclerView mPersonRv;
    private TextView mAgoraNumberTv;
    private TextView mAgoraCheckMemberTv;

    /**
     * Every entry is cast to AgoraItemSource. The same list object is handed to the adapter
     * through setListResource, so changes made here show up after the adapter is notified.
     */
    private List<BaseRecyclerSource> mPersonList;
    private List<String> mPersonIdList;
    /**
     * Total number of participants shown after the slash in the counter. It starts at 0 and
     * changes only when a non-empty id list arrives.
     */
    private int mPersonIdSize;
    private HeaderAndFooterRecyclerViewAdapter mGVPersonAdapter;

    private AgoraVoiceActivity mActivity;
    private AgoraVoiceViewHolder mViewHolder;
    private XCallGroup mCallGroup;
    //进度条增长器
    private ValueAnimator mProgressAnimator;
    /**
     * Read by the item holders through getParameter("hostMode"), not directly.
     */
    private boolean mHostMode = false;

    /**
     * Preference keys that store the callStartTime of the last message or phone reminder, used to
     * block a second reminder for the same call.
     */
    private static final String MSG_INVITE_VOICE = "MSG_INVITE_VOICE";
    private static final String PHONE_INVITE_VOICE = "PHONE_INVITE_VOICE";

    public AgoraMidViewGroup(AgoraVoiceActivity activity, AgoraVoiceViewHolder viewHolder, XCallGroup callGroup){
        mActivity = activity;
        mViewHolder = viewHolder;
        mCallGroup = callGroup;
        mPersonList = new LinkedList<>();
        // Runs from 0 to 1 over 300 ms with no repeat. Each frame passes the current fraction to
        // refreshVisibleViewVolume.
        mProgressAnimator = new ValueAnimator();
        mProgressAnimator.setDuration(300);
        mProgressAnimator.setFloatValues(0,1);
        mProgressAnimator.setStartDelay(0);
        mProgressAnimator.setRepeatCount(0);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curvalue = (float) animation.getAnimatedValue();
                refreshVisibleViewVolume(curvalue);
            }
        });
    }
    /**
     * groupType picks the button label, and that label later decides which branch onClick takes.
     * Only the creator sees the button at first.
     */
    public void bindInitView(boolean groupType){
        mPersonRv = (RecyclerView) mActivity.findViewById(R.id.agora_person_rv);
        mPersonRv.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mAgoraNumberTv = (TextView) mActivity.findViewById(R.id.agora_voice_num_tv);
        mAgoraCheckMemberTv = (TextView) mActivity.findViewById(R.id.agora_voice_member_tv);
        mAgoraCheckMemberTv.setOnClickListener(this);
        mAgoraCheckMemberTv.setVisibility(isCallCreator() ? View.VISIBLE : View.GONE);
        mAgoraCheckMemberTv.setText(groupType ? R.string.voicemeeting_checkin_notin_person : R.string.voicemeeting_notify_person);
    }

    /**
     * 重设群类型
     */
    public void resetGroupType(){
        // Switches the creator's button to the invite label, so later clicks open
        // InviteVoiceActivity instead of the reminder dialog.
        if (isCallCreator()){
            mAgoraCheckMemberTv.setText(R.string.voicemeeting_checkin_notin_person);
        }
    }

    public List<BaseRecyclerSource> getPersonSourceList(){
        return mPersonList;
    }

    public boolean isCallCreator(){
        return Me.get().isCurrentMe(mCallGroup.callCreator);
    }
    /**
     * Compares ignoring case, matching how accounts are compared elsewhere in this class.
     */
    public boolean isCallCreator(String person){
        return mCallGroup.callCreator.equalsIgnoreCase(person);
    }

    private AgoraItemSource getAgoraItemSource(int index){
        return (AgoraItemSource) mPersonList.get(index);
    }

    /**
     * Passed to the adapter: a click forwards the item's account and mute state to the view
     * holder, and getParameter answers only the "creator" and "hostMode" keys, returning null for
     * any other key.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View v, int position) {
            // Positions at or beyond the list size have no item source and are ignored.
            if (position < mPersonList.size()){
                AgoraItemSource itemSource = getAgoraItemSource(position);
                mViewHolder.onPersonClick(itemSource.getPerson().account, itemSource.isMute());
            }
        }

        @Override
        public Object getParameter(String key) {
            if ("creator".equalsIgnoreCase(key)){
                return mCallGroup.callCreator;
            }
            if ("hostMode".equalsIgnoreCase(key)){
                return mHostMode;
            }
            return null;
        }
    };

    /**
     * 刷新 item 的声音水平指示
     * @param percent (0,1)
     */
    private void refreshVisibleViewVolume(float percent){
        // Only attached child views are updated, and the loop is also capped by the list size, so
        // off-screen items get no frame updates.
        for (int i = 0; i < mPersonRv.getChildCount() && i < mPersonList.size(); i++){
            RecyclerView.ViewHolder viewhodler = mPersonRv.getChildViewHolder(mPersonRv.getChildAt(i));
            if (viewhodler!= null && viewhodler instanceof AgoraItemHolder){
                AgoraItemHolder itemHolder = (AgoraItemHolder) viewhodler;
                itemHolder.refreshVolumeUI(percent);
            }
        }
    }

    public void refreshMeetingStatus(boolean hostSpeakMode){
        // An unchanged mode returns early and avoids a full adapter refresh.
        if (mHostMode == hostSpeakMode){
            return;
        }
        mHostMode = hostSpeakMode;
        notifyDataSetChanged();
    }

    public void refreshPersonStatus(String personId, int handUpStatus){
        // Removing and re-adding the item moves it to the slot its new hand-up status calls for.
        // An account that is not in the list is ignored.
        AgoraItemSource itemSource = removePerson(personId);
        if (itemSource != null){
            itemSource.setPersonStatus(handUpStatus);
            addPerson(personId, itemSource, handUpStatus);
            notifyDataSetChanged();
        }
    }

    /**
     * 根据已经在会中的人员，添加人员到列表
     * @param inPersonList
     * @param requestList
     * @param muteList
     */
    public void onAgoraPersonListGet(List<VvoipPerson> inPersonList, List<String> requestList, List<String> muteList){
        // Rebuilds the list from scratch. Each person's mute and request-to-speak flags come from
        // contains lookups in the two account lists, and placement follows addPerson with status
        // -1.
        mPersonList.clear();
        for (VvoipPerson person : inPersonList){
            addPerson(person.account,
                    new AgoraItemSource(person, muteList.contains(person.account), requestList.contains(person.account)));
        }
        notifyDataSetChanged();
    }

    /**
     * 根据矩阵或者手动添加到列表
     * @param account
     * @param itemSource
     * @param handUpStatus  -1 说明不是手动添加
     */
    public void addPerson(String account, AgoraItemSource itemSource, int handUpStatus){
        // The creator always goes to index 0. The current user goes right after the creator if the
        // creator is already at the head, otherwise to index 0.
        if (isCallCreator(account) || Me.get().isCurrentMe(account)){
            if (isCallCreator(account)){
                mPersonList.add(0, itemSource);
            }else {
                //自己排在发起人之后
                if (mPersonList.isEmpty() || !isCallCreator(getAgoraItemSource(0).getPerson().account)){
                    mPersonList.add(0, itemSource);
                }else {
                    mPersonList.add(1, itemSource);
                }
            }
        }else {
            // A status of -1 or lower appends to the end. Any other value is placed by
            // getItemAddIndex.
            if (handUpStatus > -1){ //手动添加，则按照之前的状态排序
                mPersonList.add(getItemAddIndex(handUpStatus), itemSource);
            }else {
                mPersonList.add(itemSource);
            }
        }
    }
    public void addPerson(String account, AgoraItemSource itemSource){
        addPerson(account, itemSource, -1);
    }

    /**
     * Removes the first item whose account matches ignoring case and returns it, or returns null
     * when nothing matches. The loop resets itemSource on every miss, so a null result means no
     * match.
     */
    public AgoraItemSource removePerson(String account){
        AgoraItemSource itemSource = null;
        for (Iterator<BaseRecyclerSource> it = mPersonList.iterator();it.hasNext();){
            itemSource = (AgoraItemSource) it.next();
            if (itemSource.getPerson().account.equalsIgnoreCase(account)){
                it.remove();
                break;
            }else {
                itemSource = null;
            }
        }
        return itemSource;
    }

    /**
     * 获取item在列表中添加的位置
     * @param handUpStatus
     * 状态0排在第一个静音的其他人员前
     * 状态1、2、3排在第一个静音且未申请说话的其他人员前
     * @return
     */
    private int getItemAddIndex(int handUpStatus){
        // Starts at the list size, so a status outside 0 to 3 appends to the end.
        int index = mPersonList.size();
        switch (handUpStatus){
            case 0:
                // Status 0 stops at the first muted person who is neither the creator nor the
                // current user. Example: [creator, me, B unmuted, C muted] gives index 3, so the
                // item goes before C. If no such person exists, the index ends at the list size.
                for (index = 0; index < mPersonList.size(); index++){
                    AgoraItemSource itemSource = getAgoraItemSource(index);
                    if (itemSource.isMute() && !isCallCreator(itemSource.getPerson().account) && !Me.get().isCurrentMe(itemSource.getPerson().account)){
                        break;
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
                // Statuses 1 to 3 also pass over muted people who have asked to speak. Example:
                // [creator, B muted and requesting, C muted] gives index 2.
                for (index = 0; index < mPersonList.size(); index++){
                    AgoraItemSource itemSource = getAgoraItemSource(index);
                    if (itemSource.isMute() && !itemSource.isRequestSpeak() && !isCallCreator(itemSource.getPerson().account) && !Me.get().isCurrentMe(itemSource.getPerson().account)){
                        break;
                    }
                }
                break;
        }
        return index;
    }

    public void notifyDataSetChanged(){
        if (mGVPersonAdapter == null){
            // The first call builds the adapter around mPersonList and attaches it. Later calls
            // only notify it, so the RecyclerView must already be bound.
            RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
            innerAdapter.setListResource(mPersonList);
            mGVPersonAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
            mPersonRv.setAdapter(mGVPersonAdapter);
        }else {
            mGVPersonAdapter.notifyDataSetChanged();
        }
        // Shows present over total, for example "3/5". The creator's button stays visible while
        // fewer people are present than invited.
        mAgoraNumberTv.setText(String.valueOf(mPersonList.size()) + "/" + String.valueOf(mPersonIdSize));
        if (isCallCreator())
            mAgoraCheckMemberTv.setVisibility(mPersonList.size() < mPersonIdSize ? View.VISIBLE: View.GONE);
    }

    public void onVolumeSpeakers(List<MediaEvent.Speaker> speakerList){
        // The flag is reset after each item so a match for one person does not carry over to the
        // next.
        boolean isValueSet = false;
        for (BaseRecyclerSource itemSource : mPersonList){
            for (MediaEvent.Speaker speaker : speakerList){
                if (((AgoraItemSource)itemSource).getPerson().account.equalsIgnoreCase(speaker.mAccount)){
                    ((AgoraItemSource)itemSource).setSpeakVolume(speaker.mVolume);
                    isValueSet = true;
                    break;
                }
            }
            // People missing from this speaker batch get whatever getNewVolume returns instead of
            // a reported volume.
            if (!isValueSet){
                ((AgoraItemSource)itemSource).setSpeakVolume(((AgoraItemSource)itemSource).getNewVolume());
            }
            isValueSet = false;
        }
        // Cancelling before starting restarts the 0 to 1 sweep for each new batch, even if the
        // previous sweep is still running.
        mProgressAnimator.cancel();
        mProgressAnimator.start();
    }

    @Override
    public void onClick(View v) {
        if (R.id.agora_voice_member_tv == v.getId()){
            // The branch depends on the button's current label text compared with the invite
            // string, which bindInitView or resetGroupType set.
            if (AndroidUtils.s(R.string.voicemeeting_checkin_notin_person).equals(mAgoraCheckMemberTv.getText())){
                gotoInviteVoice();
            }else {
                showNotifyDialog();
            }
        }
    }

    public void onParticipantIdsGet(List<String> participantIds){
        mPersonIdList = participantIds;
        // A null or empty list keeps the previous total, but mPersonIdList is still replaced.
        if (mPersonIdList != null && !mPersonIdList.isEmpty())
            mPersonIdSize = mPersonIdList.size();
        mAgoraNumberTv.setText(String.valueOf(mPersonList.size()) + "/" + String.valueOf(mPersonIdSize));
        if (isCallCreator())
            mAgoraCheckMemberTv.setVisibility(mPersonList.size() < mPersonIdSize ? View.VISIBLE: View.GONE);
    }

    private void gotoInviteVoice(){
        TrackUtil.traceEvent("voice_check");
        Intent intent = new Intent();
        intent.setClass(mActivity, InviteVoiceActivity.class);
        intent.putExtra("xcallgroup", mCallGroup);
        // The invite screen receives the call group, the ids already in the meeting and, when
        // known, every participant id as a copy.
        intent.putStringArrayListExtra("meetingInList", getMeetingInPersonList());
        if (mPersonIdList != null){
            intent.putStringArrayListExtra("meetingAllList",new ArrayList<>(mPersonIdList));
        }
        mActivity.startActivity(intent);
    }

    /**
     * 获取会议已经在的人员
     * @return
     */
    private ArrayList<String> getMeetingInPersonList(){
        ArrayList<String> personList = new ArrayList<>();
        for (BaseRecyclerSource itemSource : mPersonList){
            // For groups whose id ends with the outer suffix, ids are built as wbUserId plus that
            // suffix. Otherwise the person detail id is used.
            if (mCallGroup.groupId.endsWith(MelvenixConfiguration.OUTER_ENDING)){
                personList.add(((AgoraItemSource) itemSource).getPerson().personDetail.wbUserId + MelvenixConfiguration.OUTER_ENDING);
            }else {
                personList.add(((AgoraItemSource) itemSource).getPerson().personDetail.id);
            }
        }
        // An empty list falls back to the current user's own id, in the same outer or inner form.
        if (personList.isEmpty()){
            //列表为空时添加自己
            if (mCallGroup.groupId.endsWith(MelvenixConfiguration.OUTER_ENDING)){
                personList.add(Me.get().getExtId());
            }else {
                personList.add(Me.get().id);
            }
        }
        return personList;
    }

    private void showNotifyDialog() {
        final DialogBottom dialogBottom = new DialogBottom(mActivity);
        ArrayList<Integer> itemStrIds = new ArrayList<>();
        itemStrIds.add(R.string.voicemeeting_msg_invite);
        itemStrIds.add(R.string.voicemeeting_phone_invite);
        itemStrIds.add(R.string.cancel);
        dialogBottom.setItemStrsAndListeners(itemStrIds, new DialogBottom.DialogBottomItemStrIDsListener() {
            @Override
            public void onItemStrClick(int itemStrID) {
                dialogBottom.dismiss();
                switch (itemStrID){
                    case R.string.voicemeeting_msg_invite:
                        // The stored start time is compared with this call's start time. If they
                        // match, a toast refuses the reminder; otherwise the time is saved and the
                        // view holder sends the reminder on the call's channel. The phone branch
                        // below uses its own key in the same way.
                        if (AppPrefs.getLongValue(MSG_INVITE_VOICE, 0) == mCallGroup.callStartTime){
                            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_cannot_repeat_notify_msg_person);
                        }else {
                            AppPrefs.putLongValue(MSG_INVITE_VOICE, mCallGroup.callStartTime);
                            mViewHolder.msgRemindPerson(mCallGroup.channelId);
                        }
                        break;
                    case R.string.voicemeeting_phone_invite:
                        if (AppPrefs.getLongValue(PHONE_INVITE_VOICE, 0) == mCallGroup.callStartTime){
                            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_cannot_repeat_notify_phone_person);
                        }else {
                            AppPrefs.putLongValue(PHONE_INVITE_VOICE, mCallGroup.callStartTime);
                            mViewHolder.phoneRemindPerson(mCallGroup.channelId);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
