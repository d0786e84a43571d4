package com.melvenix.android.event;

/**
 * Has no fields; only the event type is delivered to subscribers.
 */
public class JoinToForwardEvent {
}
