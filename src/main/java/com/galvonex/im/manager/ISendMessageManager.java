package com.galvonex.im.manager;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * 发送消息接口
 */
public interface ISendMessageManager {
    /**
     * 发送消息调用接口
     */
    void sendMessage(SendMessageItem msg);

    /**
     * 取消发送
     */
    void cancelAllSending();

    /**
     * 重置消息状态
     */
    void resetMsgStatus();

    /**
     * 当前是否正在发送消息
     */
    boolean isSending();

}
