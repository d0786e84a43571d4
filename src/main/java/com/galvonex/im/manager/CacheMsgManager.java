/*
 * Keeps the local message cache in step with a send, with static methods and no state of their
 * own. SendMsgManager calls cacheBeforeSend before enqueueing, and SendMsgThread calls
 * cacheAfterSend after each response. On success the provisional record is replaced by the
 * server's version; on failure it is marked failed. Type 9 items skip the provisional record and
 * on success take the withdraw path.
 */
package com.galvonex.im.manager;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

public class CacheMsgManager {

    /**
     * 缓存发送前的消息
     */
    public static void cacheBeforeSend(SendMessageItem sendMessageItem) {
        // Cached early only when the message is not type 9, has a send time, and targets a public
        // account or group; a message with only toUserId is not cached here.
        if (sendMessageItem.msgType != 9
                && !TextUtils.isEmpty(sendMessageItem.sendTime)
                && (!TextUtils.isEmpty(sendMessageItem.publicId)
                || !TextUtils.isEmpty(sendMessageItem.groupId))) {
            RecMessageItem recItem = sendMessageItem.changeToRec(null);
            recItem.sendTime = sendMessageItem.sendTime;
            Cache.cacheMessage(sendMessageItem.groupId, recItem, false);
            Cache.saveLastGroupItem(sendMessageItem.publicId, sendMessageItem.groupId, recItem);
        }
    }

    public static void cacheAfterSend(SendResponse resp, SendMessageItem msgItem) {
        if (resp.isOk()) {
            if (msgItem.msgType == 9) {
                RecMessageItem recItem = msgItem.changeToRec(null);
                if(recItem != null && recItem.ifWithdrawMsg()) {
                    MsgCacheItem.withdrawMsg(msgItem.groupId,recItem);
                }
            } else {
                // A record holding only msgId is enough to find the provisional entry; a delete
                // failure is only logged, so the server version is still cached.
                RecMessageItem tmpRecItem = new RecMessageItem();
                tmpRecItem.msgId = msgItem.msgId;
                try {
                    if (!StringUtils.isBlank(tmpRecItem.msgId)) {
                        Cache.deleteMessage(msgItem.groupId, tmpRecItem);
                    }
                } catch (Exception e) {
                    YZJLog.e("ChatActivity", "deleteMsg: "
                            + e.getMessage());
                }
                RecMessageItem newRecItem = msgItem.changeToRec(resp);
                // Stored under the group id from the response rather than the item's own, so the
                // cached group can differ from the one used before sending.
                Cache.cacheMessage(resp.getGroupId(), newRecItem, false);
                String respGroupId = resp.getGroupId();
                Cache.saveLastGroupItem(msgItem.publicId, respGroupId, newRecItem);
            }
        } else {
            //label.需要缓存到数据库的消息类型
            if (msgItem.msgType != 9) {
                // State 5 is written on the provisional entry keyed by the local msgId; a failed
                // type 9 send changes nothing in the cache.
                MsgCacheItem.updateState(msgItem.groupId, msgItem.msgId, 5);
            }
        }
    }
}
