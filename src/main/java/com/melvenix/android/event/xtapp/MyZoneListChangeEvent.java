/*
 * Has no members, so the event's type alone tells receivers what happened.
 */
package com.melvenix.android.event.xtapp;

public class MyZoneListChangeEvent {
}
