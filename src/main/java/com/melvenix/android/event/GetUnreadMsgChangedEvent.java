package com.melvenix.android.event;

/**
 * Unread message counts were fetched again.
 */
public class GetUnreadMsgChangedEvent {
}
