/*
 * Facade over the SendMsgThread worker. sendMessage checks the target ids, caches the message
 * provisionally and queues a clone. The cancel and reset calls clear the queue or the send states
 * kept in MsgCacheItem.
 */
package com.galvonex.im.manager;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * 发送消息的manager
 */

public class SendMsgManager implements ISendMessageManager {

    private static class InstanceHolder {
        private static final ISendMessageManager instance = new SendMsgManager();
    }

    public static ISendMessageManager getInstance() {
        return SendMsgManager.InstanceHolder.instance;
    }

    /**
     * Getting the worker singleton here starts its thread as soon as this manager exists.
     */
    private SendMsgManager() {
        SendMsgThread.getInstance();
    }

    /**
     * 发送消息，协议按顺序发送
     */
    @Override
    synchronized
    public void sendMessage(SendMessageItem msg) {
        //判断参数是否为null
        if (msg != null && (!TextUtils.isEmpty(msg.publicId)
                || !TextUtils.isEmpty(msg.groupId) || !TextUtils.isEmpty(msg.toUserId))) {

            //发送消息之前缓存消息
            final SendMessageItem sendMessageItem = (SendMessageItem) msg.clone();
            // Caching runs before the enqueue, so the provisional record exists before the worker
            // can take the item; the caller's own object is never queued.
            CacheMsgManager.cacheBeforeSend(sendMessageItem);
            SendMsgThread.getInstance().add(sendMessageItem);

        }

    }

    @Override
    public void cancelAllSending() {
        // Only waiting items are dropped; an item the worker has already taken still finishes.
        SendMsgThread.getInstance().clear();
        MsgCacheItem.cancelAllSending();
    }

    @Override
    public void resetMsgStatus() {
        // Leaves the queue intact and only calls MsgCacheItem.cancelAllSending.
        MsgCacheItem.cancelAllSending();
    }

    @Override
    public boolean isSending() {
        return SendMsgThread.getInstance().isSending();
    }

}
