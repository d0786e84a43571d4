/*
 * Declares no state at all; receivers can only react to the event's type.
 */
package com.melvenix.android.event;

public class ManagerOrgChangeEvent {

}
