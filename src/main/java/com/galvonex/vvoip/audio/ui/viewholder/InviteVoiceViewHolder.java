/*
 * Shows the members of a voice call who are not in it and lets the user send them a message or
 * phone reminder. Data arrives asynchronously through onPersonListGet from CallParticipantModel.
 * Without a "meetingAllList" extra, all participant ids are fetched first and then compared with
 * "meetingInList"; otherwise the two lists are compared directly. The message and phone reminder
 * lists are requested at the same time, so rows and reminder lists can arrive in any order, and
 * each arrival re-runs the checks that mark rows and set the all-notified flags that onClick
 * reads.
 */
package com.galvonex.vvoip.audio.ui.viewholder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.InviteVoiceItemSource;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.vvoip.audio.bean.XCallGroup;
import com.galvonex.vvoip.audio.model.CallParticipantModel;
import com.galvonex.vvoip.audio.ui.InviteVoiceActivity;

import java.util.ArrayList;
import java.util.List;

public class InviteVoiceViewHolder extends ITopView implements CallParticipantModel.Callback, View.OnClickListener {
    private InviteVoiceActivity mActivity;

    private RecyclerView mPersonRv;
    private XCallGroup mCallGroup;
    private CallParticipantModel mCallParticipantModel;
    private RecyclerViewAdapter mRecyclerAdapter;
    /**
     * Backing list handed to the adapter once; rows are appended to this same instance, never
     * replaced.
     */
    private List<BaseRecyclerSource> mPersonSourceList;
    private ArrayList<String> mMeetingInList;
    private ArrayList<String> mMeetingAllList;
    /**
     * Null until the model reports, which makes the matching checks skip; the phone dialog then
     * counts every row as not called.
     */
    private List<String> mMsgNotifyList;
    private List<String> mPhoneNotifyList;

    /**
     * Once true, a tap on the matching button shows the no-repeat toast instead of sending.
     */
    private boolean mMsgAllNotify = false;
    private boolean mPhoneAllNotify = false;

    public InviteVoiceViewHolder(InviteVoiceActivity activity) {
        mActivity = activity;
        mCallGroup = (XCallGroup) mActivity.getIntent().getSerializableExtra("xcallgroup");
        mMeetingInList = mActivity.getIntent().getStringArrayListExtra("meetingInList");
        mMeetingAllList = mActivity.getIntent().getStringArrayListExtra("meetingAllList");

        mPersonSourceList = new ArrayList<>();
        mRecyclerAdapter = new RecyclerViewAdapter(mActivity, null);
        mRecyclerAdapter.setListResource(mPersonSourceList);
        mCallParticipantModel = new CallParticipantModel(this);
    }

    @Override
    public void onCreateView() {
        mPersonRv = (RecyclerView) mActivity.findViewById(R.id.person_rv);
        // A span count of 1 gives a single-column list.
        mPersonRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
        mPersonRv.setAdapter(mRecyclerAdapter);
        mActivity.findViewById(R.id.tv_msg_invite).setOnClickListener(this);
        mActivity.findViewById(R.id.tv_phone_invite).setOnClickListener(this);

        //如果通话未开始 显示Channel成员列表中未在通话中的成员。
        if (mMeetingAllList == null) {
            mCallParticipantModel.getParticipantIds(mCallGroup);
        } else {
            mCallParticipantModel.getOutMeetingPerson(mMeetingInList, mMeetingAllList);
        }
        //获取已发送信息通知列表
        mCallParticipantModel.getMsgRemindPerson(mCallGroup.channelId);
        //获取已发送电话通知列表
        mCallParticipantModel.getPhoneRemindPerson(mCallGroup.channelId);
    }

    /**
     * A null id list ends the chain here, so no rows are ever shown.
     */
    private void onParticipantIdsGet(List<String> memberIds) {
        if (memberIds != null) {
            mCallParticipantModel.getOutMeetingPerson(mMeetingInList, memberIds);
        }
    }

    @Override
    public void onPersonListGet(CallParticipantModel.PersonStatus status, Object result) {
        switch (status) {
            //获取所有Channel成员列表 用于当通话未开始时 与正在通话成员取差集 获取所有未在通话中的成员列表。
            case STATUS_ALL_PARTICIPANT:
                onParticipantIdsGet((List<String>) result);
                break;
            //获取未在通话中成员列表 用于展示
            case STATUS_NOT_IN_MEETING:
                // The checks run again after rows exist, because reminder lists that arrived while
                // the row list was empty were skipped.
                onOutMeetingPersonGet((List<PersonDetail>) result);
                checkMsgAllNotify();
                checkPhoneAllNotify();
                break;
            //获取已有消息通知列表 用于提醒
            case STATUS_HAS_REMIND_MSG:
                mMsgNotifyList = (List<String>) result;
                checkMsgAllNotify();
                break;
            //获取已有电话通知列表 用于提醒
            case STATUS_HAS_REMIND_PHONE:
                mPhoneNotifyList = (List<String>) result;
                checkPhoneAllNotify();
                break;
        }
    }

    @Override
    public void onInviteToMeeting(boolean situation, XCallGroup group) {
    }

    /**
     * 校验当前展示成员是否全部通知过
     */
    private void checkMsgAllNotify() {
        // Needs both the reminder list and at least one row. Whichever arrives last does the
        // marking.
        if (mMsgNotifyList != null && !mPersonSourceList.isEmpty()) {
            boolean hasAllNotify = true;
            for (int i = 0; i < mPersonSourceList.size(); i++) {
                InviteVoiceItemSource source = (InviteVoiceItemSource) mPersonSourceList.get(i);
                boolean msgNotify = isListed(mMsgNotifyList, source.getPerson());
                if (msgNotify) {
                    // The same notify mark is set by both the message and the phone check, so a
                    // row matched by either list shows as notified.
                    source.setNotify(true);
                }
                // The flag is true only if every shown person is matched. Nothing sets it back to
                // false here.
                hasAllNotify &= msgNotify;
            }
            // Overwrites the flag on every run. For example, 3 rows with 2 matched stores false.
            mMsgAllNotify = hasAllNotify;
        }
    }

    /**
     * 校验当前展示成员是否全部电话通知过
     */
    private void checkPhoneAllNotify() {
        if (mPhoneNotifyList != null && !mPersonSourceList.isEmpty()) {
            boolean hasAllNotify = true;
            for (int i = 0; i < mPersonSourceList.size(); i++) {
                InviteVoiceItemSource source = (InviteVoiceItemSource) mPersonSourceList.get(i);
                boolean phoneNotify = isListed(mPhoneNotifyList, source.getPerson());
                if (phoneNotify) {
                    source.setNotify(true);
                }
                // For example, if all 4 rows are matched in the phone list, the flag becomes true
                // and a phone tap shows the repeat toast.
                hasAllNotify &= phoneNotify;
            }
            mPhoneAllNotify = hasAllNotify;
        }
    }

    /**
     * 获取不在通话中的成员列表
     */
    private void onOutMeetingPersonGet(List<PersonDetail> outMeetingPerson) {
        // Each call appends rows, so the rows accumulate across calls.
        if (outMeetingPerson != null) {
            for (PersonDetail person : outMeetingPerson) {
                mPersonSourceList.add(new InviteVoiceItemSource(person));
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        //通知人数限制
        if (mPersonSourceList.size() > 100) {
            showNotifyErrorDialog(R.id.tv_msg_invite == v.getId());
            return;
        }

        if (R.id.tv_msg_invite == v.getId()) {
            if (mMsgAllNotify) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_cannot_repeat_notify_msg);
            } else {
                // Set before the request goes out, so a second tap shows the repeat toast instead
                // of sending again.
                mMsgAllNotify = true;
                mCallParticipantModel.msgRemindPerson(mCallGroup.channelId);
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_has_send_msg);
            }
            TrackUtil.traceEvent("voice_notification");
        } else {
            if (mPhoneAllNotify) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_cannot_repeat_notify_phone);
            } else {
                showPhoneNotifyDialog();
            }
            TrackUtil.traceEvent("voice_notification");
        }
    }

    /**
     * Iterates mPhoneNotifyList directly, so it must not be null. showPhoneNotifyDialog calls it
     * only in that case.
     */
    private int countPhoneNotNotified() {
        int count = 0;
        for (BaseRecyclerSource item : mPersonSourceList) {
            if (!isListed(mPhoneNotifyList, ((InviteVoiceItemSource) item).getPerson())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Case-insensitive match on three id forms: wbUserId plus OUTER_ENDING, id, and wbUserId. It
     * returns on the first hit, and an empty list gives false.
     */
    private static boolean isListed(List<String> memberIds, PersonDetail person) {
        for (String memberId : memberIds) {
            if (memberId.equalsIgnoreCase(person.wbUserId + MelvenixConfiguration.OUTER_ENDING)
                    || memberId.equalsIgnoreCase(person.id)
                    || memberId.equalsIgnoreCase(person.wbUserId)) {
                return true;
            }
        }
        return false;
    }

    private void showNotifyErrorDialog(boolean msgTag) {
        // The title is empty, there is one button, and the null listener means the button only
        // dismisses.
        DialogFactory.showMyDialog1Btn(mActivity, "", msgTag ?
                AndroidUtils.s(R.string.voicemeeting_msg_notify_error)
                : AndroidUtils.s(R.string.voicemeeting_phone_notify_error), AndroidUtils.s(R.string.i_know_im), null);
    }

    private void showPhoneNotifyDialog() {
        // The count is shown persons not matched by a phone-reminder entry. For example, 12 shown
        // and 5 already called gives 7.
        String dialogTip = AndroidUtils.s(R.string.voicemeeting_phone_tip_xx,
                mPhoneNotifyList == null ? mPersonSourceList.size() :
                        countPhoneNotNotified());
        // Cancel has no listener; only the confirm button sends the phone reminders.
        DialogFactory.showMyDialog2Btn(mActivity, "", dialogTip, AndroidUtils.s(R.string.cancel), null,
                AndroidUtils.s(R.string.sure),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Set only on confirm, so cancelling leaves phone reminders available.
                        mPhoneAllNotify = true;
                        mCallParticipantModel.phoneRemindPerson(mCallGroup.channelId);
                        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.voicemeeting_has_send_phone);
                    }
                });
    }
}
