/*
 * Marker event with no fields and a no-argument constructor; only its type means anything to
 * receivers.
 */
package com.galvonex.im.event;

public class ReInitLoaderEvent {
    // 不需要任何数据的通知
    public ReInitLoaderEvent() {}
}
