/*
 * Defines nothing but the type, which is all the event carries.
 */
package com.melvenix.android.event;

public class PushDialogEvent {

}
