/*
 * Wraps the SendResponse of one send attempt; SendMsgThread posts it on the main thread after the
 * cache has been updated.
 */
package com.galvonex.im.event;

import com.dornemex.eas.eclite.message.SendResponse;

public class SendMsgEvent {

    private SendResponse response;

    public SendMsgEvent(SendResponse response) {
        this.response = response;
    }

    public SendResponse getResponse() {
        return response;
    }
}
