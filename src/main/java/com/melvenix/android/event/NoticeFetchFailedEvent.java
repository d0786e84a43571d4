/*
 * Empty class, so instances differ only in identity and the type itself is the message.
 */
package com.melvenix.android.event;

public class NoticeFetchFailedEvent {
}
