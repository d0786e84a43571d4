/*
 * Carries one public long field, appadmin_change_updatetime, which is 0 until a sender assigns it.
 */
package com.melvenix.android.event.xtapp;

public class AppAdminChangeEvent {

    public long appadmin_change_updatetime = 0;
}
