package com.melvenix.android.event;

/**
 * A chat pop-up window should close.
 */
public class PopUpWindowEvent {
}
