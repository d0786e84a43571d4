/*
 * Has no members, so nothing but its type is carried.
 */
package com.melvenix.android.event;

public class UnKnownEvent {

}
