package com.melvenix.android.event;

/**
 * The custom emotions changed.
 */
public class EmotionChangeEvent {
}
