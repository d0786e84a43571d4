/*
 * Grabs a red packet when its message is tapped, using the manager's activity and group id.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.text.TextUtils;

import com.melvenix.android.util.RedPacketUtils;
import com.galvonex.im.entity.RedPacketMsgEntity;

public class RedPacketMsgListener {
    private MsgListenerManager manager;

    public RedPacketMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public interface RedPacketMsgCallBack {
        void onClick(RedPacketMsgEntity redPacketMsgEntity);
    }

    public RedPacketMsgCallBack redPacketMsgCallBack = new RedPacketMsgCallBack() {
        @Override
        public void onClick(RedPacketMsgEntity redPacketMsgEntity) {
            // The red packet id is taken from the message's web page URL; if none can be found the
            // tap is ignored.
            String redid = RedPacketUtils.getRedIdFromWebpageUrl(redPacketMsgEntity.webpageUrl);
            if (!TextUtils.isEmpty(redid)) {
                // The message entity and its user list, extension type and template id are passed
                // through, along with fixed values 0 and null.
                RedPacketUtils.grabRedPacket(manager.mActivity, 0, manager.mData.groupId, redid, redPacketMsgEntity,
                        null, redPacketMsgEntity.users, redPacketMsgEntity.redpkgExtType, redPacketMsgEntity.redpkgTemplateId);
            }
        }
    };
}
