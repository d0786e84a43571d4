/*
 * Marker event with no fields and an empty constructor; receivers act on its type alone.
 */
package com.galvonex.im.event;

/**
 * 同步人员事件
 */
public class SyncPersonEvent {

    public SyncPersonEvent() {

    }

}
