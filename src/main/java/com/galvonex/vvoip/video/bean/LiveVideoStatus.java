package com.galvonex.vvoip.video.bean;

/**
 * States of a video link request, from request through connecting and connected to rejected or
 * closed.
 */
public enum LiveVideoStatus {
    
    STATUS_VIDEO_REQUEST,
    STATUS_VIDEO_CONNECTING,
    STATUS_VIDEO_CONNECTED,
    STATUS_VIDEO_REJECT,
    STATUS_VIDEO_CLOSED;
    
}
