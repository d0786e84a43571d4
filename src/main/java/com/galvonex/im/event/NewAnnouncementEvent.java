/*
 * Marker event with no fields; receivers act on its type alone.
 */
package com.galvonex.im.event;

public class NewAnnouncementEvent {
    // 不需要任何数据的通知
    public NewAnnouncementEvent() {
    }
}
