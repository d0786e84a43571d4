/*
 * Drives the status strip beside a chat message: a dot, a progress spinner, a resend button, a
 * group-chat tip and an unread-count label. bindView first hides those five indicators, then shows
 * the ones called for by the item's msgType and status and by the unread map in ReferenceData.
 * Because of this, a recycled row does not keep indicators from an earlier message. Click handlers
 * read the group and groupId from the stored ReferenceData when they fire.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.MsgUnreadUsersActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;

/**
 * 消息状态的ViewHolder
 * 消息状态区域包括：信息未阅读的小点、发送消息的重发按钮。
 * 此有关信息状态逻辑的抽离，每个holder也无需关注信息状态，直接调用`bindView`即可。
 */
public class MsgStatusViewHolder {
    private Activity mActivity;
    public View statusView;
    public Button resendBtn;
    public ImageView dot;
    public ProgressBar loading;
    public TextView unreadTips;
    public TextView unreadCount;
    /**
     * Replaced on each bindView that gets non-null arguments. The unread-label listeners read it
     * at click time, so they use the latest bound data.
     */
    private ReferenceData mData;

    public MsgStatusViewHolder(Activity activity, View chatMsgStatusViewHolder){
        this.mActivity = activity;
        statusView = chatMsgStatusViewHolder.findViewById(R.id.chatting_msg_item_status);
        resendBtn = (Button) chatMsgStatusViewHolder.findViewById(R.id.chatting_msg_item_resend);
        dot = (ImageView) chatMsgStatusViewHolder.findViewById(R.id.chatting_msg_item_dot);
        loading = (ProgressBar) chatMsgStatusViewHolder.findViewById(R.id.chatting_msg_item_loading);
        unreadTips = (TextView) chatMsgStatusViewHolder.findViewById(R.id.chatting_msg_item_unread_tips);
        unreadCount = (TextView) chatMsgStatusViewHolder.findViewById(R.id.chatting_msg_item_unread);
    }

    /**
     * 设置消息的状态
     * 包括：是否有未阅读的点，是否发送成功、是否发送失败的重发按钮
     */
    public void bindView(final RecMessageItem item, ReferenceData data) {
        loading.setVisibility(View.GONE);
        resendBtn.setVisibility(View.GONE);
        dot.setVisibility(View.GONE);
        unreadTips.setVisibility(View.GONE);
        unreadCount.setVisibility(View.GONE);

        // When either argument is null, all indicators stay hidden and mData keeps its previous
        // value.
        if (data == null || item == null){
            return;
        }

        mData = data;

        if (item.msgType == 3) {
            statusView.setVisibility(View.VISIBLE);
            if (!Me.get().isCurrentMe(item.fromUserId)) {
                // Only messages from other users get the dot. Once status is no longer 0,
                // INVISIBLE keeps the dot's space rather than collapsing it.
                dot.setVisibility(item.status == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // Status 2 or 3 shows the spinner and status 5 shows the resend button. Only one of these
        // branches can apply.
        if (item.status == 2 || item.status == 3) {
            statusView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else if (item.status == 5) {
            statusView.setVisibility(View.VISIBLE);
            resendBtn.setVisibility(View.VISIBLE);

            // Only the sender's own message gets a resend listener. For anyone else the listener
            // is cleared, so a recycled button cannot resend a different message.
            if (Me.get().isCurrentMe(item.fromUserId)){
                resendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resending needs a ChatActivity host; in any other host the click does
                        // nothing. reSend(item) runs only after the dialog is confirmed.
                        if (mActivity instanceof ChatActivity){
                            DialogFactory.showMyDialog2Btn(mActivity, null, mActivity.getString(R.string.dialog_resend_content), mActivity.getString(R.string.dialog_resend_cancle),
                                    null, mActivity.getString(R.string.dialog_resend_sure), new MyDialogBase.onBtnClickListener() {
                                        @Override
                                        public void onBtnClick(View view) {
                                            ((ChatActivity)mActivity).reSend(item);
                                        }
                                    }, false, false);
                        }
                    }
                });
            } else {
                resendBtn.setOnClickListener(null);
            }
        }
        // 消息未读条数
        if (!item.isLeftShow()
                && data.group != null
                && data.msgUnread != null
                && data.msgUnread.get(item.msgId) != null
                && data.msgUnread.get(item.msgId) > 0) {
            // Reached only for right-side messages whose msgUnread entry is above 0. For example,
            // an entry of 3 in a group chat shows chat_text_multi_unread formatted with 3, while a
            // single chat shows a fixed string with no count.
            statusView.setVisibility(View.VISIBLE);
            if (data.group.groupType == 1) {// 单聊
                unreadCount.setVisibility(View.VISIBLE);
                unreadCount.setText(mActivity.getResources().getString(R.string.chat_text_single_unread));
                unreadCount.setTextColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.guide_fc5));
                unreadCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoMsgUnreadUserAcivity(mData.group, item);
                    }
                });
            } else if (data.group.groupType == 2) {
                // 群聊
                if (UserPrefs.isShowMsgUnreadTip()) {
                    // The tip shows only while the UserPrefs flag is set, and the first click on
                    // the count clears that flag.
                    unreadTips.setVisibility(View.VISIBLE);
                }
                unreadCount.setVisibility(View.VISIBLE);
                unreadCount.setText(mActivity.getResources().getString(R.string.chat_text_multi_unread, data.msgUnread.get(item.msgId)));
                unreadCount.setTextColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.guide_fc5));
                unreadCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserPrefs.isShowMsgUnreadTip())
                            UserPrefs.setShowMsgUnreadTip(false);
                        // Takes the group id from mData.groupId, while the single-chat path uses
                        // group.groupId.
                        Intent it = new Intent(mActivity, MsgUnreadUsersActivity.class);
                        it.putExtra("groupId", mData.groupId);
                        it.putExtra("msgId", item.msgId);
                        mActivity.startActivityForResult(it, 45);
                    }
                });
            }
        }
    }
    /**
     * 单聊未读消息查看跳转
     */
    private void gotoMsgUnreadUserAcivity(Group group, RecMessageItem msg) {
        // Only a single chat (groupType 1) with both a group and a message opens the unread-users
        // screen.
        if (null == group || group.groupType != 1 || null == msg) {
            return;
        }
        Intent it = new Intent();
        it.setClass(mActivity, MsgUnreadUsersActivity.class);
        it.putExtra("groupId", group.groupId);
        it.putExtra("msgId", msg.msgId);
        mActivity.startActivityForResult(it, 45);
    }
}
