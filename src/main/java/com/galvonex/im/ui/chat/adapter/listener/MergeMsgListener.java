/*
 * Opens the merged chat record screen for a tapped merged-message card, passing its mergeId and
 * title as extras after tracing an open event.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.content.Intent;

import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.galvonex.im.entity.MergeMsgEntitiy;

public class MergeMsgListener {

    private MsgListenerManager manager;

    public MergeMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public MergeMsgCallBack mergeMsgCallBack = new MergeMsgCallBack() {
        @Override
        public void onClick(MergeMsgEntitiy mergeMsgEntitiy) {
            TrackUtil.traceEvent("merge_chatlog_open");
            Intent intent = new Intent(manager.mActivity, MergeMsgChatRecordActivity.class);
            intent.putExtra("mergeId", mergeMsgEntitiy.mergeId);
            intent.putExtra("title", mergeMsgEntitiy.title);
            // Starts from the manager's activity, so the manager must hold one when the card is
            // clicked.
            manager.mActivity.startActivity(intent);
        }
    };


    public interface MergeMsgCallBack {
        void onClick(MergeMsgEntitiy mergeMsgEntity);
    }
}
